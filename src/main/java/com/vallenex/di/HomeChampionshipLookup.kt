/*
 * Returns the Koin bean definitions registered under the given name for ChampionshipRepository.
 * The registry is searched again on each invocation.
 */
package com.vallenex.di

import com.vallenex.domain.repository.ChampionshipRepository
import org.koin.KoinContext
import org.koin.core.bean.BeanDefinition

class HomeChampionshipLookup(private val koinContext: KoinContext,
                             private val name: String) : Function0<List<BeanDefinition<*>>> {

    override fun invoke(): List<BeanDefinition<*>> = koinContext.beanRegistry.searchByName(name, ChampionshipRepository::class)

}
