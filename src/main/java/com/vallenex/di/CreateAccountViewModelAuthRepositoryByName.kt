package com.vallenex.di

import com.vallenex.domain.repository.AuthRepository
import org.koin.KoinContext
import org.koin.core.bean.BeanDefinition

/**
 * Defers the search for AuthRepository beans registered under name until invoked.
 */
class CreateAccountViewModelAuthRepositoryByName(private val koinContext: KoinContext,
                       private val name: String) : Function0<List<BeanDefinition<*>>> {

    override fun invoke(): List<BeanDefinition<*>> = koinContext.beanRegistry.searchByName(name, AuthRepository::class)

}
