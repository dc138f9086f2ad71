/*
 * Returns the Koin bean definitions registered under the given name for the Retrofit type,
 * searching the registry again on each call.
 */
package com.vallenex.di

import org.koin.KoinContext
import org.koin.core.bean.BeanDefinition
import retrofit2.Retrofit

class RetrofitByNameFallbackLookup(
    private val context: KoinContext,
    private val name: String
) : () -> List<BeanDefinition<*>> {
    override fun invoke(): List<BeanDefinition<*>> {
        return context.beanRegistry.searchByName(name, Retrofit::class)
    }
}
