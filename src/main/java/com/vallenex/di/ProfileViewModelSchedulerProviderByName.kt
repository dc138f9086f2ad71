package com.vallenex.di

import org.koin.KoinContext
import org.koin.core.bean.BeanDefinition
import org.koin.sampleapp.util.rx.SchedulerProvider

/**
 * Lists the bean definitions named [name] for [SchedulerProvider].
 */
class ProfileViewModelSchedulerProviderByName(
  private val koinContext: KoinContext,
  private val name: String
) : Function0<List<BeanDefinition<*>>> {
  /**
   * Filters by both name and type. The type is fixed to SchedulerProvider, not taken from a
   * parameter.
   */
  override fun invoke(): List<BeanDefinition<*>> = koinContext.beanRegistry.searchByName(name, SchedulerProvider::class)
}
