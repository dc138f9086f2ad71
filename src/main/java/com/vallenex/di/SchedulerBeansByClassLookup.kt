/*
 * Searches the bean registry with searchAll for definitions of the class given at construction.
 * The result is not cached, so each call runs a new search.
 */
package com.vallenex.di

import org.koin.KoinContext
import org.koin.core.bean.BeanDefinition
import kotlin.reflect.KClass

class SchedulerBeansByClassLookup(
	private val koinContext: KoinContext,
	private val clazz: KClass<*>
) : () -> List<BeanDefinition<*>> {

	override fun invoke() =
		koinContext.beanRegistry.searchAll(clazz)
}
