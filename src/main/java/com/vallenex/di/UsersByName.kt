/*
 * When invoked, returns registry definitions matching the stored name among UserRepository beans;
 * construction alone performs no search.
 */
package com.vallenex.di

import com.vallenex.domain.repository.UserRepository
import org.koin.KoinContext
import org.koin.core.bean.BeanDefinition

class UsersByName(private val koinContext: KoinContext, private val name: String) : () -> List<BeanDefinition<*>> {
    override fun invoke(): List<BeanDefinition<*>> = koinContext.beanRegistry.searchByName(name, UserRepository::class)
}
