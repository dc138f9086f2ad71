/*
 * Lookup function returning the bean definitions the Koin registry finds for the given name and
 * the AuthRepository class.
 */
package com.vallenex.di

import com.vallenex.domain.repository.AuthRepository
import org.koin.KoinContext
import org.koin.core.bean.BeanDefinition

class SignInViewModelProviderSearchByNameAuthRepo(private val koinContext: KoinContext, private val name : String) : () -> List<BeanDefinition<*>> {
    override operator fun invoke() = koinContext.beanRegistry.searchByName(this.name, AuthRepository::class)
}
