/*
 * Looks up ChatChannelClient bean definitions registered under the name given at construction,
 * querying the Koin bean registry afresh each time it is invoked.
 */
package com.vallenex.di

import com.vallenex.domain.chat.ChatChannelClient
import org.koin.KoinContext
import org.koin.core.bean.BeanDefinition

class ChatChannelClientNamedLookup(private val koinContext: KoinContext,
                               					private val name: String) :
	Function0<List<BeanDefinition<*>>> {

	override fun invoke() =
		koinContext.beanRegistry.searchByName(name, ChatChannelClient::class)
}
