/*
 * Defers a by-name registry search until invoked; the target type is always SchedulerProvider, so
 * instances differ only in the name they carry.
 */
package com.vallenex.di

import org.koin.KoinContext
import org.koin.core.bean.BeanDefinition
import org.koin.sampleapp.util.rx.SchedulerProvider

class SchedulerByNameSearch(private val koinContext: KoinContext, private val name: String) : Function0<List<BeanDefinition<out Any?>>> {

  override operator fun invoke(): List<BeanDefinition<out Any?>> {
    return koinContext.beanRegistry.searchByName(name, SchedulerProvider::class)
  }
}
