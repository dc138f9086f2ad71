/*
 * When invoked, searches the bean registry for definitions with the stored name among
 * SchedulerProvider types; the search runs on each call, not at construction.
 */
package com.vallenex.di

import org.koin.KoinContext
import org.koin.core.bean.BeanDefinition
import org.koin.sampleapp.util.rx.SchedulerProvider

class LocacupersSchedulerProviderByName(private val koinContext: KoinContext, private val name: String) : () -> List<BeanDefinition<*>> {
    override fun invoke(): List<BeanDefinition<*>> = koinContext.beanRegistry.searchByName(name, SchedulerProvider::class)
}
