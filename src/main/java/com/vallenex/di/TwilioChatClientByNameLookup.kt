/*
 * Returns the Koin bean definitions registered under the given name for the TwilioChatClient type,
 * searching the registry again on each call.
 */
package com.vallenex.di

import com.vallenex.domain.chat.TwilioChatClient
import org.koin.KoinContext
import org.koin.core.bean.BeanDefinition

class TwilioChatClientByNameLookup(
    private val context: KoinContext,
    private val name: String
) : () -> List<BeanDefinition<*>> {
    override fun invoke(): List<BeanDefinition<*>> {
        return context.beanRegistry.searchByName(name, TwilioChatClient::class)
    }
}
