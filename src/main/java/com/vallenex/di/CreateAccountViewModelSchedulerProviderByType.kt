package com.vallenex.di

import org.koin.KoinContext
import org.koin.core.bean.BeanDefinition
import kotlin.reflect.KClass

/**
 * Lists all beans registered for clazz. The search happens only when invoked.
 */
class CreateAccountViewModelSchedulerProviderByType(private val koinContext: KoinContext,
                          private val clazz: KClass<*>) : Function0<List<BeanDefinition<*>>> {

    override fun invoke(): List<BeanDefinition<*>> = koinContext.beanRegistry.searchAll(clazz)

}
