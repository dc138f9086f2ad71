/*
 * Builds a StatisticsViewModel for the Koin container by resolving a StatisticsRepository and a
 * SchedulerProvider from the shared Koin context and passing them as named constructor arguments.
 */
package com.vallenex.di

import com.vallenex.domain.repository.StatisticsRepository
import com.vallenex.features.stats.StatisticsViewModel
import org.koin.dsl.context.Context
import org.koin.dsl.context.ParameterProvider
import org.koin.sampleapp.util.rx.SchedulerProvider

internal class StatisticsViewModelDefinition(private val context: Context) : Function1<ParameterProvider, StatisticsViewModel> {
    override fun invoke(__installerParams: ParameterProvider): StatisticsViewModel {
        // The repository is resolved before the scheduler provider; each lookup gets empty
        // parameters and a search over all definitions of its own class, and its result is cast
        // with as.
        return StatisticsViewModel(     //: StatisticsViewModel - is return of the current function
            repository = context.koinContext.resolveInstance(StatisticsRepository::class, StatisticsRepositoryEmptyParams, StatisticsRepositoryAll(context.koinContext, StatisticsRepository::class)) as StatisticsRepository,
            schedulerProvider = context.koinContext.resolveInstance(SchedulerProvider::class, StatisticsSchedulerEmptyParams, StatisticsSchedulerAll(context.koinContext, SchedulerProvider::class)) as SchedulerProvider
        )
    }
}
