/*
 * Packages a registry search as a no-argument function, so the lookup runs each time it is
 * invoked.
 */
package com.vallenex.di

import org.koin.KoinContext
import org.koin.core.bean.BeanDefinition
import org.koin.sampleapp.util.rx.SchedulerProvider

/** Retrieval of [SchedulerProvider] by a given name **/
class PasswordSchedulerProviderByName(private val koinContext: KoinContext, private val name: String) : () -> List<BeanDefinition<*>> {
    /**
     * Matches on both name and class, so it finds RxModuleBlock's definition only when given the
     * name that definition was registered with.
     */
    override fun invoke(): List<BeanDefinition<*>> = koinContext.beanRegistry.searchByName(name, SchedulerProvider::class)
}
