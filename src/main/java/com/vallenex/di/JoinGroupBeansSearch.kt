/*
 * Each call searches the Koin bean registry for all definitions of the held class; the join-group
 * definition builds one search per dependency type.
 */
package com.vallenex.di

import org.koin.KoinContext
import org.koin.core.bean.BeanDefinition
import kotlin.reflect.KClass

class JoinGroupBeansSearch(
      private val koinContext: KoinContext,
      private val clazz: KClass<*>
    ) : Function0<List<BeanDefinition<*>>>{
    override fun invoke(): List<BeanDefinition<*>> = koinContext.beanRegistry.searchAll(clazz)
}
