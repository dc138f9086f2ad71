package com.vallenex.di

import org.koin.KoinContext
import org.koin.core.bean.BeanDefinition
import kotlin.reflect.KClass

/**
 * Defers the search: lists all beans registered for clazz when invoked.
 */
class CreateAccountViewModelAuthRepositoryByType(private val koinContext: KoinContext,
                          private val clazz: KClass<*>) : Function0<List<BeanDefinition<*>>> {

    override fun invoke(): List<BeanDefinition<*>> = koinContext.beanRegistry.searchAll(clazz)

}
