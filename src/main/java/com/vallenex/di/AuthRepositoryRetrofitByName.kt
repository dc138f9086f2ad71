/*
 * Holds a name and, when invoked, asks the bean registry for Retrofit definitions registered under
 * that name.
 */
package com.vallenex.di

import org.koin.KoinContext
import org.koin.core.bean.BeanDefinition
import retrofit2.Retrofit

class AuthRepositoryRetrofitByName(private val koinContext: KoinContext, private val name:String):Function0<List<BeanDefinition<*>>>{
    override fun invoke(): List<BeanDefinition<*>> = koinContext.beanRegistry.searchByName(name, Retrofit::class )
}
