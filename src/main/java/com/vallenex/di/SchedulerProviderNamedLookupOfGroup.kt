/*
 * Runs the same query as SchedulerProviderNamedLookup: it searches SchedulerProvider definitions
 * by the constructor-supplied name and repeats the search per call.
 */
package com.vallenex.di

import org.koin.KoinContext
import org.koin.core.bean.BeanDefinition
import org.koin.sampleapp.util.rx.SchedulerProvider

class SchedulerProviderNamedLookupOfGroup(private val koinContext: KoinContext,
                               					private val name: String) :
	Function0<List<BeanDefinition<*>>> {

	override fun invoke() =
		koinContext.beanRegistry.searchByName(name, SchedulerProvider::class)
}
