/*
 * Builds a GroupViewModel on demand from the Koin context: invoke resolves a GroupRepository, then
 * a SchedulerProvider, each with an empty parameter map and a search object that runs only when
 * resolution needs it, and passes both to the constructor.
 */
package com.vallenex.di

import com.vallenex.domain.repository.GroupRepository
import com.vallenex.features.group.consult.GroupViewModel
import org.koin.dsl.context.Context
import org.koin.dsl.context.ParameterProvider
import org.koin.sampleapp.util.rx.SchedulerProvider

internal class GroupViewModelFactory(private val context: Context) : (ParameterProvider) -> GroupViewModel {

  // Each dependency is resolved by type among all registered bean definitions.
  override operator fun invoke(it: ParameterProvider): GroupViewModel {
    val groupRepository: GroupRepository = context.koinContext.resolveInstance(GroupRepository::class, GroupParams, GroupBeansSearch(context.koinContext, GroupRepository::class))
    // Uses the SchedulerProvider params and search objects, the same pair the Locacuper factory
    // uses for this dependency.
    val schedulerProvider: SchedulerProvider = context.koinContext.resolveInstance(SchedulerProvider::class, SchedulerProviderParams, SchedulerProviderBeansSearch(context.koinContext, SchedulerProvider::class))
    // A new view model is built on every invocation; if either resolution throws, the constructor
    // is never reached.
    val viewmodel: GroupViewModel = GroupViewModel(groupRepository, schedulerProvider)
    return viewmodel
  }
}
