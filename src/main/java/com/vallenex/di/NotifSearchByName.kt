/*
 * Queries the Koin bean registry for definitions registered under the given name. The type
 * searched is always Retrofit, whatever name is passed.
 */
package com.vallenex.di

import retrofit2.Retrofit

internal class NotifSearchByName(private val koinContext : org.koin.KoinContext, private val name : kotlin.String) : (() -> List <org.koin.core.bean.BeanDefinition<*>>) {
    operator override fun invoke() = koinContext.beanRegistry.searchByName(name, Retrofit :: class)
}
