/*
 * Supplies the candidates for a named lookup: each call searches the Koin bean registry by the
 * stored name, restricted to SchedulerProvider definitions.
 */
package com.vallenex.di

import org.koin.KoinContext
import org.koin.core.bean.BeanDefinition
import org.koin.sampleapp.util.rx.SchedulerProvider

private class StatisticsSchedulerByName(context: KoinContext, name: String) : Function0<List<BeanDefinition<*>>> {
    private val context: KoinContext = context

    private val name: String = name

    override fun invoke(): List<BeanDefinition<*>> {
        return context.beanRegistry.searchByName(name, SchedulerProvider::class)
    }
}
