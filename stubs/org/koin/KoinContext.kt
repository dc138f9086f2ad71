/*
 * Stand-in for Koin 0.9 (a dependency injection library not served here): the container. A
 * lookup must find exactly one definition; a singleton is built once and shared, a factory
 * builds anew on every lookup.
 */
package org.koin

import org.koin.core.bean.BeanDefinition
import org.koin.core.bean.BeanRegistry
import org.koin.dsl.context.ParameterProvider
import org.koin.dsl.context.emptyParameters
import org.koin.error.DependencyResolutionException
import org.koin.error.NoBeanDefFoundException
import kotlin.reflect.KClass

class KoinContext {
    val beanRegistry = BeanRegistry()
    val propertyResolver = PropertyRegistry()
    private val instances = HashMap<BeanDefinition<*>, Any?>()

    @Synchronized
    fun <T> resolveInstance(clazz: KClass<*>, parameters: () -> Map<String, Any?>,
                            definitionResolver: () -> List<BeanDefinition<*>>): T {
        val definitions = definitionResolver()
        val definition = when (definitions.size) {
            1 -> definitions[0]
            0 -> throw NoBeanDefFoundException("No definition found for $clazz")
            else -> throw DependencyResolutionException("${definitions.size} definitions found for $clazz")
        }
        // A definition that asks, directly or not, for its own type recurses here without end in
        // this stub, whereas Koin tracks its resolution stack and throws on such a cycle.
        val build = { definition.definition(ParameterProvider(parameters())) }
        @Suppress("UNCHECKED_CAST")
        return (if (definition.isSingleton) instances.getOrPut(definition, build) else build()) as T
    }

    inline fun <reified T : Any> get(name: String = "", noinline parameters: () -> Map<String, Any?> = emptyParameters()): T =
            if (name.isEmpty()) resolveInstance(T::class, parameters) { beanRegistry.searchAll(T::class) }
            else resolveInstance(T::class, parameters) { beanRegistry.searchByName(name, T::class) }

    class PropertyRegistry {
        val properties = HashMap<String, Any>()
    }
}
