/*
 * Loads per-game statistics for a championship by passing its idChampionship to a
 * Retrofit-generated StatisticsService, and returns the service's Single unchanged.
 */
package com.vallenex.domain.repository

import com.vallenex.domain.model.GameStatistics
import com.vallenex.domain.model.sport.Championship
import com.vallenex.domain.service.StatisticsService
import io.reactivex.Single
import retrofit2.Retrofit

class StatisticsRepository(
        retrofit: Retrofit,
        private val service: StatisticsService = retrofit.create(StatisticsService::class.java)) : BaseRepository(retrofit){

    fun getStatistics(championship: Championship): Single<List<GameStatistics>> {
        return service.getStatisticsForChampionship(championship.idChampionship)
    }
}
