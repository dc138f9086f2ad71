/*
 * Each call searches the Koin bean registry for all definitions of the held class and returns them
 * as a list.
 */
package com.vallenex.di

import org.koin.KoinContext
import org.koin.core.bean.BeanDefinition
import kotlin.reflect.KClass

class PronosticSchedulerBeans(
      private val koinContext: KoinContext,
      private val clazz: KClass<*>
    ) : Function0<List<BeanDefinition<*>>>{
    override fun invoke(): List<BeanDefinition<*>> = koinContext.beanRegistry.searchAll(clazz)
}
