/*
 * Builds a FootballPronoViewModel by resolving its two constructor dependencies, a
 * PronosticRepository and then a SchedulerProvider, from the koinContext of the Context captured
 * at construction.
 */
package com.vallenex.di

import com.vallenex.domain.repository.PronosticRepository
import com.vallenex.features.pronostic.FootballPronoViewModel
import org.koin.dsl.context.Context
import org.koin.dsl.context.ParameterProvider
import org.koin.sampleapp.util.rx.SchedulerProvider

internal class FootballPronoViewModelDefinition(private val context: Context) : (ParameterProvider) -> FootballPronoViewModel {
    /**
     * Each call asks koinContext again, passing a parameter supplier and a bean-definition
     * supplier; the as casts throw ClassCastException if a resolved object has another type.
     */
    override fun invoke(it: ParameterProvider): FootballPronoViewModel  =   FootballPronoViewModel(context.koinContext.resolveInstance(PronosticRepository::class, PronosticRepositoryParams, PronosticRepositoryBeans(context.koinContext, PronosticRepository::class)) as PronosticRepository,
             context.koinContext.resolveInstance(SchedulerProvider::class, PronosticSchedulerParams, PronosticSchedulerBeans(context.koinContext, SchedulerProvider::class)) as SchedulerProvider,

    )

}
