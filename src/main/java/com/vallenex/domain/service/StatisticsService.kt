/*
 * Declares one Retrofit GET that returns a championship's GameStatistics list, with the
 * championship id filling the URL path.
 */
package com.vallenex.domain.service

import com.vallenex.domain.model.GameStatistics
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Path

interface StatisticsService
{
    @GET("statistics/{idChampionship}")
    fun getStatisticsForChampionship(
        @Path("idChampionship")
        idChampionship: Long): Single<List<GameStatistics>>
}
