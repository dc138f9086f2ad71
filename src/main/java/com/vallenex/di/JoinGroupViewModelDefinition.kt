/*
 * Creates a JoinGroupViewModel from a GroupRepository and a SchedulerProvider, both resolved
 * through the Koin context held by the definition. Candidates are found by type, not by name.
 */
package com.vallenex.di

import com.vallenex.domain.repository.GroupRepository
import com.vallenex.features.group.join.JoinGroupViewModel
import org.koin.KoinContext
import org.koin.dsl.context.Context
import org.koin.dsl.context.ParameterProvider
import org.koin.sampleapp.util.rx.SchedulerProvider

internal class JoinGroupViewModelDefinition(
      private val context: Context
    ) : Function1<ParameterProvider, JoinGroupViewModel> {
    override fun invoke(it: ParameterProvider): JoinGroupViewModel {
        val koinContext: KoinContext = context.koinContext
        // JoinGroupBeansSearch serves both lookups, with only the KClass argument changing between
        // them; each cast throws ClassCastException if the resolved instance has another type.
        return JoinGroupViewModel(koinContext.resolveInstance(GroupRepository::class, JoinGroupEmptyParams, JoinGroupBeansSearch(koinContext, GroupRepository::class)) as GroupRepository, koinContext.resolveInstance(SchedulerProvider::class, JoinGroupSchedulerParams, JoinGroupBeansSearch(koinContext, SchedulerProvider::class)) as SchedulerProvider)
    }
}
