/*
 * Lookup function returning all bean definitions the Koin registry holds for the class passed at
 * construction.
 */
package com.vallenex.di

import org.koin.KoinContext
import org.koin.core.bean.BeanDefinition
import kotlin.reflect.KClass

class SignInViewModelProviderSearchAllScheduler(private val koinContext: KoinContext, private val clazz : KClass<*>) : () -> List<BeanDefinition<*>> {
    override operator fun invoke() = koinContext.beanRegistry.searchAll(this.clazz)
}
