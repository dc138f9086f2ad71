/*
 * Supplies the candidates for a lookup: each call asks the Koin bean registry for every definition
 * matching the class given at construction.
 */
package com.vallenex.di

import org.koin.KoinContext
import org.koin.core.bean.BeanDefinition
import kotlin.reflect.KClass

internal class StatisticsRepositoryAll(context: KoinContext, clazz: KClass<*>) : Function0<List<BeanDefinition<*>>> {
    private val context: KoinContext = context

    private val clazz: KClass<*> = clazz

    override fun invoke(): List<BeanDefinition<*>> {
        return context.beanRegistry.searchAll(clazz)
    }
}
