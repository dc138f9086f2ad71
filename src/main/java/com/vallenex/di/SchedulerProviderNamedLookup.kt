/*
 * Looks up SchedulerProvider bean definitions under the name given at construction, querying the
 * Koin bean registry afresh on each call.
 */
package com.vallenex.di

import org.koin.KoinContext
import org.koin.core.bean.BeanDefinition
import org.koin.sampleapp.util.rx.SchedulerProvider

class SchedulerProviderNamedLookup(private val koinContext: KoinContext,
                               					private val name: String) :
	Function0<List<BeanDefinition<*>>> {

	override fun invoke() =
		koinContext.beanRegistry.searchByName(name, SchedulerProvider::class)
}
