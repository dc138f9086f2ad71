/*
 * Packages a registry search as a no-argument function, so the lookup runs each time it is
 * invoked.
 */
package com.vallenex.di

import com.vallenex.domain.repository.UserRepository
import org.koin.KoinContext
import org.koin.core.bean.BeanDefinition

/** Retrieval of [UserRepository] by a given name **/
class LocacuperUserRepositoryByName(private val koinContext: KoinContext, private val name: String) : () -> List<BeanDefinition<*>> {
    /**
     * Matches on both the stored name and the UserRepository class, so definitions under any other
     * name are left out.
     */
    override fun invoke(): List<BeanDefinition<*>> = koinContext.beanRegistry.searchByName(name, UserRepository::class)
}
