/*
 * Lookup function returning the bean definitions the Koin registry finds for the given name
 * together with the TwilioChatClient class.
 */
package com.vallenex.di

import com.vallenex.domain.chat.TwilioChatClient
import org.koin.KoinContext
import org.koin.core.bean.BeanDefinition

class TwilioChatClientProviderSearchByName(private val koinContext: KoinContext, private val name : String) : () -> List<BeanDefinition<*>> {
    override operator fun invoke() = koinContext.beanRegistry.searchByName(this.name, TwilioChatClient::class)
}
