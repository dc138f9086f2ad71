/*
 * Passed to resolveInstance for the chat client; invoking it searches the bean registry for
 * definitions of clazz.
 */
package com.vallenex.di

import org.koin.KoinContext
import org.koin.core.bean.BeanDefinition
import kotlin.reflect.KClass

class AuthRepositoryTwilioChatClientByType(private val koinContext: KoinContext, private val clazz: KClass<*>):Function0<List<BeanDefinition<*>>>{
    override fun invoke(): List<BeanDefinition<*>> = koinContext.beanRegistry.searchAll(clazz)
}
