/*
 * Loads championship details and hooks the user onto a championship through ChampionshipService.
 * Both calls go through the with extension using the injected SchedulerProvider. refreshPronostic
 * also writes the detail and two computed percentages back onto the Championship it was given, so
 * the caller's object changes when the Single emits.
 */
package com.vallenex.domain.repository

import com.vallenex.domain.model.sport.Championship
import com.vallenex.domain.model.sport.ChampionshipDetail
import com.vallenex.domain.model.sport.UserChampionship
import com.vallenex.domain.service.ChampionshipService
import com.vallenex.utils.PercentageCalculator
import io.reactivex.Single
import org.koin.sampleapp.util.ext.with
import org.koin.sampleapp.util.rx.SchedulerProvider
import retrofit2.Retrofit

class ChampionshipRepository(
    retrofit: Retrofit,
    private val schedulerProvider: SchedulerProvider,
    private val championshipService: ChampionshipService = retrofit.create(ChampionshipService::class.java)
) : BaseRepository(retrofit) {

    fun refreshPronostic(championship: Championship): Single<ChampionshipDetail> {
        return championshipService.retrieveChampionship(championship.idChampionship).with(schedulerProvider)
                .map {
                    championship.setDetail(it)
                    // Index 0 goes to the failed share and index 1 to the success share, so the
                    // computed result needs at least two entries.
                    val percentages = PercentageCalculator(it.steps).computePercentage()
                    championship.percentageFailed = percentages[0]
                    championship.percentageSuccess = percentages[1]
                    it
                }
    }

    fun hookChampionship(championship: Championship): Single<UserChampionship> {
        return championshipService.hookChampionship(championship.idChampionship).with(schedulerProvider)
    }

}
