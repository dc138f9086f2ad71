/*
 * Builds a LocacuperViewModel on demand from the Koin context: invoke resolves a
 * LocacuperRepository, a GroupRepository and a SchedulerProvider in that order, each by type with
 * an empty parameter map, and hands them to the constructor in the same order.
 */
package com.vallenex.di

import com.vallenex.domain.repository.GroupRepository
import com.vallenex.domain.repository.LocacuperRepository
import com.vallenex.features.group.friends.LocacuperViewModel
import org.koin.dsl.context.Context
import org.koin.dsl.context.ParameterProvider
import org.koin.sampleapp.util.rx.SchedulerProvider

internal class LocacuperViewModelFactory(private val context: Context) : (ParameterProvider) -> LocacuperViewModel {

  // Each dependency is resolved by type among all registered bean definitions.
  override operator fun invoke(it: ParameterProvider): LocacuperViewModel {
    val locacuperRepository: LocacuperRepository = context.koinContext.resolveInstance(LocacuperRepository::class, LocacuperParams, LocacuperBeansSearch(context.koinContext, LocacuperRepository::class))
    // Reuses the Group params and search objects, so this GroupRepository is resolved exactly as
    // in GroupViewModelFactory.
    val groupRepository: GroupRepository = context.koinContext.resolveInstance(GroupRepository::class, GroupParams, GroupBeansSearch(context.koinContext, GroupRepository::class))
    val schedulerProvider: SchedulerProvider = context.koinContext.resolveInstance(SchedulerProvider::class, SchedulerProviderParams, SchedulerProviderBeansSearch(context.koinContext, SchedulerProvider::class))
    // A fresh view model is created per call; if any of the three resolutions throws, nothing is
    // constructed.
    val viewmodel: LocacuperViewModel = LocacuperViewModel(locacuperRepository, groupRepository, schedulerProvider)
    return viewmodel
  }
}
