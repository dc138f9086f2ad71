/*
 * Packages a registry search as a no-argument function, so the lookup runs each time it is
 * invoked.
 */
package com.vallenex.di

import com.vallenex.domain.repository.AuthRepository
import org.koin.KoinContext
import org.koin.core.bean.BeanDefinition

/** Retrieval of [AuthRepository] by a given name **/
class PasswordAuthRepositoryByName(private val koinContext: KoinContext, private val name: String) : () -> List<BeanDefinition<*>> {
    /**
     * Matches on both the stored name and the AuthRepository class, so definitions under any other
     * name are left out.
     */
    override fun invoke(): List<BeanDefinition<*>> = koinContext.beanRegistry.searchByName(name, AuthRepository::class)
}
