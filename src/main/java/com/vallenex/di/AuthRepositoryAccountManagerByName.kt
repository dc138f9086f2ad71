/*
 * Defers a bean-registry search for AccountManager definitions registered under the given name,
 * running it only when invoked.
 */
package com.vallenex.di

import com.vallenex.domain.auth.AccountManager
import org.koin.KoinContext
import org.koin.core.bean.BeanDefinition

class AuthRepositoryAccountManagerByName(private val koinContext: KoinContext, private val name:String):Function0<List<BeanDefinition<*>>>{
    override fun invoke(): List<BeanDefinition<*>> = koinContext.beanRegistry.searchByName(name, AccountManager::class )
}
