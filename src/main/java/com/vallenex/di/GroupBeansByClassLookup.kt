/*
 * Asks the bean registry's searchAll for definitions of the class fixed at construction, and
 * repeats the search on every call.
 */
package com.vallenex.di

import org.koin.KoinContext
import org.koin.core.bean.BeanDefinition
import kotlin.reflect.KClass

class GroupBeansByClassLookup(
	private val koinContext: KoinContext,
	private val clazz: KClass<*>
) : () -> List<BeanDefinition<*>> {

	override fun invoke() =
		koinContext.beanRegistry.searchAll(clazz)
}
