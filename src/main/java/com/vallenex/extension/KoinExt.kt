package com.vallenex.extension

import android.view.View
import org.koin.Koin
import org.koin.KoinContext
import org.koin.dsl.context.emptyParameters
import org.koin.error.MissingPropertyException
import org.koin.standalone.StandAloneContext

/**
 * This method gets the instance of the service using Koin framework.
 * @param name the name of the service to be injected
 * @return LazyService
 */
inline fun <reified T : Any> View.inject(name: String = ""): Lazy<T> = lazy { get<T>(name)  }

/**
 * The parameters lambda is noinline because it is captured by lazy and passed on as a value.
 */
inline fun <reified T : Any> View.inject(name: String = "", noinline parameters: () -> Map<String, Any?>): Lazy<T> = lazy { get<T>(name, parameters)  }

inline fun <reified T : Any> View.get(name: String = ""): T {
    // The cast exposes resolveInstance, beanRegistry and propertyResolver.
    val koinContext = StandAloneContext.koinContext as KoinContext
    // An empty name resolves by type alone; a non-empty name must match both name and type.
    return if (name.isEmpty()) {
        val clazz = T::class
        koinContext.resolveInstance(clazz, emptyParameters()) { koinContext.beanRegistry.searchAll(clazz) }
    } else {
        koinContext.resolveInstance(T::class, emptyParameters()) { koinContext.beanRegistry.searchByName(name, T::class) }
    }
}

inline fun <reified T : Any> View.get(name: String = "", noinline parameters: () -> Map<String, Any?>): T {
    val koinContext = StandAloneContext.koinContext as KoinContext
    return if (name.isEmpty()) {
        val clazz = T::class
        koinContext.resolveInstance(clazz, parameters) { koinContext.beanRegistry.searchAll(clazz) }
    } else {
        koinContext.resolveInstance(T::class, parameters) { koinContext.beanRegistry.searchByName(name, T::class) }
    }
}


/**
 * This method gets the value of a Koin property.
 * @param key the key of the property to be injected.
 * @return Lazy the lazy property value.
 */
inline fun <reified T : Any> View.property(key: String): Lazy<T> =
        lazy {
            val koinContext = StandAloneContext.koinContext as KoinContext
            // For a reified Int, T::class.java is the boxed java.lang.Integer, so Kotlin Int is
            // matched by "Integer", not "Int".
            val keyName = T::class.java.simpleName
            var property = koinContext.propertyResolver.properties[key]
            val value: T?

            // String properties are converted to the requested numeric type
            if (property is String && keyName != "String") {
                // A string that does not parse, such as "12a" for Int, becomes null and is then
                // reported as missing.
                property = when (keyName) {
                    "Integer" -> property.toIntOrNull()
                    "Float" -> property.toFloatOrNull()
                    else -> property
                }
                value = property as T?
            } else {
                // A stored value of another type yields null here instead of a ClassCastException.
                value = property as? T
            }
            value ?: throw MissingPropertyException("Can't find property '$key'")
        }

/**
 * This method gets the value of a Koin property.
 * @param key the key of the property to be injected.
 * @param defaultValue the default value of the property.
 * @return Lazy the lazy property value.
 */
inline fun <reified T : Any> View.property(key: String, defaultValue: T): Lazy<T> =
        lazy {
            val koinContext = StandAloneContext.koinContext as KoinContext
            val keyName = T::class.java.simpleName
            var property = koinContext.propertyResolver.properties[key]
            val found: T?

            // String properties are converted to the requested numeric type
            if (property is String && keyName != "String") {
                property = when (keyName) {
                    "Integer" -> property.toIntOrNull()
                    "Float" -> property.toFloatOrNull()
                    else -> property
                }
                found = property as? T
            } else {
                found = property as? T
            }
            // The default covers an absent key, an unparsable string and a value of another type
            // alike.
            val value = found ?: defaultValue
            Koin.logger.debug("[Property] get $key << '$value'")
            value
        }
