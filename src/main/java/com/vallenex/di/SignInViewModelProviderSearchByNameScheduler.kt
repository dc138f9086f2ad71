/*
 * Lookup function returning the bean definitions the Koin registry finds for the given name
 * together with the SchedulerProvider class.
 */
package com.vallenex.di

import org.koin.KoinContext
import org.koin.core.bean.BeanDefinition
import org.koin.sampleapp.util.rx.SchedulerProvider

class SignInViewModelProviderSearchByNameScheduler(private val koinContext: KoinContext, private val name : String) : () -> List<BeanDefinition<*>> {
    override operator fun invoke() = koinContext.beanRegistry.searchByName(this.name, SchedulerProvider::class)
}
