/*
 * Returns beanRegistry.searchAll for the class given at construction;
 * PronosticListViewModelDefinition supplies SchedulerProvider::class.
 */
package com.vallenex.di

import org.koin.KoinContext
import org.koin.core.bean.BeanDefinition
import kotlin.reflect.KClass

class PronosticListSchedulerProviderAll(private val koinContext: KoinContext, private val clazz: KClass<*>) : () -> List<BeanDefinition<*>> {
    override fun invoke(): List<BeanDefinition<*>> = koinContext.beanRegistry.searchAll(clazz)
}
