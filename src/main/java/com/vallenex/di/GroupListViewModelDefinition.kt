/*
 * Builds a GroupListViewModel by resolving a Retrofit instance and a SchedulerProvider from the
 * Koin context held by the definition. Each lookup pairs an empty parameter map with a search over
 * all beans of that class.
 */
package com.vallenex.di

import com.vallenex.features.group.list.GroupListViewModel
import org.koin.KoinContext
import org.koin.dsl.context.Context
import org.koin.dsl.context.ParameterProvider
import org.koin.sampleapp.util.rx.SchedulerProvider
import retrofit2.Retrofit

internal class GroupListViewModelDefinition(
      private val context: Context
    ) : Function1<ParameterProvider, GroupListViewModel> {
    override fun invoke(it: ParameterProvider): GroupListViewModel {
        val koinContext: KoinContext = context.koinContext
        // Retrofit is resolved before SchedulerProvider, and each result is cast, so a bean of
        // another type throws ClassCastException.
        return GroupListViewModel(koinContext.resolveInstance(Retrofit::class, GroupListRetrofitParams, GroupListRetrofitBeans(koinContext, Retrofit::class)) as Retrofit, koinContext.resolveInstance(SchedulerProvider::class, GroupListSchedulerParams, GroupListSchedulerBeans(koinContext, SchedulerProvider::class)) as SchedulerProvider)
    }
}
