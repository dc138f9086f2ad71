/*
 * Each call searches the Koin bean registry for SchedulerProvider definitions bound to the held
 * name, so later registrations are seen.
 */
package com.vallenex.di

import org.koin.KoinContext
import org.koin.core.bean.BeanDefinition
import org.koin.sampleapp.util.rx.SchedulerProvider

class PronosticSchedulerByName(
      private val koinContext: KoinContext,
      private val name: String
    ) : Function0<List<BeanDefinition<*>>>{
    override fun invoke(): List<BeanDefinition<*>> = koinContext.beanRegistry.searchByName(name, SchedulerProvider::class)
}
