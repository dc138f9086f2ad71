/*
 * Declares two Retrofit GETs for default rankings, each returning a Locacuper list. One is scoped
 * by a group id and the other by a championship id.
 */
package com.vallenex.domain.service

import com.vallenex.domain.model.social.Locacuper
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Path

interface RankService
{
    @GET("list/ranking/default/{idGroup}")
    fun getDefaultRank(
            @Path("idGroup")
            idGroup: Long): Single<List<Locacuper>>

    @GET("championship/ranking/default/{idChampionship}")
    fun getGeneralRank(
            @Path("idChampionship")
            idChampionship: Long): Single<List<Locacuper>>

}
