package com.vallenex.di

import org.koin.KoinContext
import org.koin.core.bean.BeanDefinition
import org.koin.sampleapp.util.rx.SchedulerProvider

/**
 * Defers the search for SchedulerProvider beans registered under name until this lookup is
 * invoked.
 */
class CreateAccountViewModelSchedulerProviderByName(private val koinContext: KoinContext,
                            private val name: String) : Function0<List<BeanDefinition<*>>> {

    override fun invoke(): List<BeanDefinition<*>> = koinContext.beanRegistry.searchByName(name, SchedulerProvider::class)

}
