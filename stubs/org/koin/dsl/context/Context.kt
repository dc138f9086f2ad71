/*
 * Stand-in for Koin 0.9 (a dependency injection library not served here): the receiver of a
 * module block, which collects its definitions, and the parameters handed to a definition.
 */
package org.koin.dsl.context

import org.koin.KoinContext
import org.koin.core.bean.BeanDefinition

class Context(val koinContext: KoinContext) {
    val definitions: MutableList<BeanDefinition<*>> = ArrayList()

    inline fun <reified T : Any> bean(name: String = "", noinline definition: (ParameterProvider) -> T): BeanDefinition<T> =
            BeanDefinition(name, T::class, isSingleton = true, definition = definition).also { definitions.add(it) }

    inline fun <reified T : Any> factory(name: String = "", noinline definition: (ParameterProvider) -> T): BeanDefinition<T> =
            BeanDefinition(name, T::class, isSingleton = false, definition = definition).also { definitions.add(it) }

    inline fun <reified T : Any> get(name: String = ""): T = koinContext.get(name)
}

class ParameterProvider(val values: Map<String, Any?>)

fun emptyParameters(): () -> Map<String, Any?> = { emptyMap() }
