/*
 * Finds ChatRepository bean definitions registered under the constructor-supplied name in the Koin
 * bean registry, and reruns the search on every call.
 */
package com.vallenex.di

import com.vallenex.domain.repository.ChatRepository
import org.koin.KoinContext
import org.koin.core.bean.BeanDefinition

class ChatRepositoryNamedLookup(private val koinContext: KoinContext,
                               					private val name: String) :
	Function0<List<BeanDefinition<*>>> {

	override fun invoke() =
		koinContext.beanRegistry.searchByName(name, ChatRepository::class)
}

/**
 * Supplies no parameters, so each call yields an empty map.
 */
object ChatRepositoryParametersDefault : Function0<Map<String, Any>> {
    override fun invoke() = mapOf<String, Any>()
}
