/*
 * Returns the Koin bean definitions registered under the given name for the Interceptor type,
 * searching the registry again on each call.
 */
package com.vallenex.di

import okhttp3.Interceptor
import org.koin.KoinContext
import org.koin.core.bean.BeanDefinition

class InterceptorByNameLookup(
    private val context: KoinContext,
    private val name: String
) : () -> List<BeanDefinition<*>> {
    override fun invoke(): List<BeanDefinition<*>> {
        return context.beanRegistry.searchByName(name, Interceptor::class)
    }
}
