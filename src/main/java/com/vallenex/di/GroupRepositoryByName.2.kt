package com.vallenex.di

import com.vallenex.domain.repository.GroupRepository
import org.koin.KoinContext
import org.koin.core.bean.BeanDefinition

/** Retrieval of [GroupRepository] by a given name **/
class GroupRepositoryByName(private val koinContext: KoinContext, private val name: String) : () -> List<BeanDefinition<*>> {
    /**
     * Narrows candidates to GroupRepository definitions registered under name; none match if the
     * name is absent.
     */
    override fun invoke(): List<BeanDefinition<*>> = koinContext.beanRegistry.searchByName(name, GroupRepository::class)
}
