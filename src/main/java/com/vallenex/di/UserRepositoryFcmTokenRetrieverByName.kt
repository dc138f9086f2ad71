package com.vallenex.di

import com.vallenex.fcm.FcmTokenRetriever
import org.koin.KoinContext
import org.koin.core.bean.BeanDefinition

/**
 * Candidates narrowed to FcmTokenRetriever definitions registered under this exact name.
 */
class UserRepositoryFcmTokenRetrieverByName(private val koinContext: KoinContext, private val name: String): Function0<List<BeanDefinition<*>>> {
  override fun invoke(): List<BeanDefinition<*>> {
    return koinContext.beanRegistry.searchByName(name, FcmTokenRetriever::class)
  }
}
