/*
 * Builds a PronosticListViewModel by resolving a ChampionshipRepository and then a
 * SchedulerProvider from the captured context, each with an empty parameter supplier and a
 * searchAll-based definition supplier.
 */
package com.vallenex.di

import com.vallenex.domain.repository.ChampionshipRepository
import com.vallenex.features.pronostic.PronosticListViewModel
import org.koin.dsl.context.Context
import org.koin.dsl.context.ParameterProvider
import org.koin.sampleapp.util.rx.SchedulerProvider

internal class PronosticListViewModelDefinition(private val context: Context) : (ParameterProvider) -> PronosticListViewModel {
    /**
     * Both lookups run each time invoke is called; the as casts throw ClassCastException if a
     * resolved bean has another type.
     */
    override fun invoke(it: ParameterProvider): PronosticListViewModel  =   PronosticListViewModel(context.koinContext.resolveInstance(ChampionshipRepository::class, PronosticListChampionshipRepositoryParameters, PronosticListChampionshipRepositoryAll(clazz = ChampionshipRepository::class, koinContext = context.koinContext)) as ChampionshipRepository,
             context.koinContext.resolveInstance(SchedulerProvider::class, PronosticListSchedulerProviderParameters, PronosticListSchedulerProviderAll(clazz = SchedulerProvider::class, koinContext = context.koinContext)) as SchedulerProvider,

    )

}
