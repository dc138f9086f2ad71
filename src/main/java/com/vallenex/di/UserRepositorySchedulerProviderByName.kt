package com.vallenex.di

import org.koin.KoinContext
import org.koin.core.bean.BeanDefinition
import org.koin.sampleapp.util.rx.SchedulerProvider

/**
 * Candidates narrowed to SchedulerProvider definitions registered under this exact name.
 */
class UserRepositorySchedulerProviderByName(private val koinContext: KoinContext, private val name: String): Function0<List<BeanDefinition<*>>> {
  override fun invoke(): List<BeanDefinition<*>> {
    return koinContext.beanRegistry.searchByName(name, SchedulerProvider::class)
  }
}
