package com.vallenex.di

import org.koin.KoinContext
import org.koin.core.bean.BeanDefinition
import retrofit2.Retrofit

/**
 * Candidates narrowed to Retrofit definitions registered under this exact name.
 */
class UserRepositoryRetrofitByName(private val koinContext: KoinContext, private val name: String): Function0<List<BeanDefinition<*>>> {
  override fun invoke(): List<BeanDefinition<*>> {
    return koinContext.beanRegistry.searchByName(name, Retrofit::class)
  }
}
