/*
 * When invoked, looks up TwilioChatClient definitions by the stored name in the bean registry of
 * the KoinContext given at construction.
 */
package com.vallenex.di

import com.vallenex.domain.chat.TwilioChatClient
import org.koin.KoinContext
import org.koin.core.bean.BeanDefinition

class AuthRepositoryTwilioChatClientByName(private val koinContext: KoinContext, private val name:String):Function0<List<BeanDefinition<*>>>{
    override fun invoke(): List<BeanDefinition<*>> = koinContext.beanRegistry.searchByName(name, TwilioChatClient::class )
}
