/*
 * Wraps a type lookup as a no-argument function; each call runs the Koin registry's searchAll for
 * the stored class, so results reflect the registry at call time.
 */
package com.vallenex.di

import org.koin.KoinContext
import org.koin.core.bean.BeanDefinition
import kotlin.reflect.KClass

class LocacuperBeansSearch(private val koinContext: KoinContext, private val clazz: KClass<*>) : Function0<List<BeanDefinition<out Any?>>> {

  override operator fun invoke(): List<BeanDefinition<out Any?>> {
    return koinContext.beanRegistry.searchAll(clazz)
  }
}
