/*
 * Searches registered definitions by the stored name, limited to ChampionshipRepository; nothing
 * is looked up until invoke runs, and each call searches again.
 */
package com.vallenex.di

import com.vallenex.domain.repository.ChampionshipRepository
import org.koin.KoinContext
import org.koin.core.bean.BeanDefinition

class PronosticListChampionshipRepositoryByName(private val koinContext: KoinContext, private val name: String) : () -> List<BeanDefinition<*>> {
    override fun invoke(): List<BeanDefinition<*>> = koinContext.beanRegistry.searchByName(name, ChampionshipRepository::class)
}
