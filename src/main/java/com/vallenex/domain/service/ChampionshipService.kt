/*
 * Declares Retrofit endpoints for one championship, each keyed by its id in the URL. A GET on
 * championships/{id} reads its detail, and a POST on that same path returns a UserChampionship. A
 * DELETE on it leaves the championship and reports only success or failure.
 */
package com.vallenex.domain.service

import com.vallenex.domain.model.sport.ChampionshipDetail
import com.vallenex.domain.model.sport.UserChampionship
import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface ChampionshipService
{
    @GET("championships/{idChampionship}")
    fun retrieveChampionship(
            @Path("idChampionship")
            idChampionship : Long) : Single<ChampionshipDetail>

    @POST("championships/{idChampionship}")
    fun hookChampionship(
            @Path("idChampionship")
            idChampionship : Long) : Single<UserChampionship>

    @DELETE("championships/{idChampionship}")
    fun quitChampionship(
            @Path("idChampionship")
            idChampionship : Long): Completable

}
