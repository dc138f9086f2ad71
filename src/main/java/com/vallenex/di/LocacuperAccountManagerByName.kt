/*
 * Packages a registry search as a no-argument function, so the lookup runs each time it is
 * invoked.
 */
package com.vallenex.di

import com.vallenex.domain.auth.AccountManager
import org.koin.KoinContext
import org.koin.core.bean.BeanDefinition

/** Retrieval of [AccountManager] by a given name **/
class LocacuperAccountManagerByName(private val koinContext: KoinContext, private val name: String) : () -> List<BeanDefinition<*>> {
    /**
     * Matches on both the stored name and the AccountManager class, so definitions under any other
     * name are left out.
     */
    override fun invoke(): List<BeanDefinition<*>> = koinContext.beanRegistry.searchByName(name, AccountManager::class)
}
