/*
 * Stand-in for Koin 0.9 (a dependency injection library not served here): a definition (how to
 * build one type) and the registry of all definitions.
 */
package org.koin.core.bean

import org.koin.dsl.context.ParameterProvider
import kotlin.reflect.KClass

class BeanDefinition<out T>(
        val name: String = "",
        val clazz: KClass<*>,
        val isSingleton: Boolean = true,
        val definition: (ParameterProvider) -> T
)

class BeanRegistry {
    private val definitions = ArrayList<BeanDefinition<*>>()

    fun declare(definition: BeanDefinition<*>) {
        definitions.add(definition)
    }

    fun searchAll(clazz: KClass<*>): List<BeanDefinition<*>> = definitions.filter { it.clazz == clazz }

    fun searchByName(name: String, clazz: KClass<*>): List<BeanDefinition<*>> =
            definitions.filter { it.name == name && it.clazz == clazz }
}
