package com.vallenex.di

import com.vallenex.domain.chat.TwilioChatClient
import org.koin.KoinContext
import org.koin.core.bean.BeanDefinition

/**
 * Candidates narrowed to TwilioChatClient definitions registered under this exact name.
 */
class UserRepositoryTwilioChatClientByName(private val koinContext: KoinContext, private val name: String): Function0<List<BeanDefinition<*>>> {
  override fun invoke(): List<BeanDefinition<*>> {
    return koinContext.beanRegistry.searchByName(name, TwilioChatClient::class)
  }
}
