/*
 * Looks up GroupRepository bean definitions by the name given at construction, querying the Koin
 * bean registry again on each invocation.
 */
package com.vallenex.di

import com.vallenex.domain.repository.GroupRepository
import org.koin.KoinContext
import org.koin.core.bean.BeanDefinition

class GroupRepositoryNamedLookup(private val koinContext: KoinContext,
                               					private val name: String) :
	Function0<List<BeanDefinition<*>>> {

	override fun invoke() =
		koinContext.beanRegistry.searchByName(name, GroupRepository::class)
}
