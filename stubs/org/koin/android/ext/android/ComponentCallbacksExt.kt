/*
 * Stand-in for Koin 0.9's Android extensions (a dependency injection library not served here):
 * starting the container and injecting into activities and fragments.
 */
package org.koin.android.ext.android

import android.app.Application
import android.content.ComponentCallbacks
import org.koin.KoinContext
import org.koin.core.bean.BeanDefinition
import org.koin.dsl.context.Context
import org.koin.dsl.context.emptyParameters
import org.koin.dsl.module.Module
import org.koin.standalone.StandAloneContext

/**
 * Starts a new container holding the application and the definitions of the modules.
 */
fun Application.startKoin(application: Application, modules: List<Module>) {
    val koinContext = KoinContext()
    koinContext.beanRegistry.declare(BeanDefinition(clazz = Application::class) { application })
    modules.forEach { module -> Context(koinContext).apply(module).definitions.forEach { koinContext.beanRegistry.declare(it) } }
    StandAloneContext.koinContext = koinContext
}

inline fun <reified T : Any> ComponentCallbacks.inject(name: String = "", noinline parameters: () -> Map<String, Any?> = emptyParameters()): Lazy<T> =
        lazy { StandAloneContext.koinContext.get<T>(name, parameters) }
