/*
 * Supplies the candidates for a named lookup: each call searches the Koin bean registry for
 * definitions registered under the stored name, restricted to StatisticsRepository.
 */
package com.vallenex.di

import com.vallenex.domain.repository.StatisticsRepository
import org.koin.KoinContext
import org.koin.core.bean.BeanDefinition

private class StatisticsRepositoryByName(context: KoinContext, name: String) : Function0<List<BeanDefinition<*>>> {
    private val context: KoinContext = context

    private val name: String = name

    override fun invoke(): List<BeanDefinition<*>> {
        return context.beanRegistry.searchByName(name, StatisticsRepository::class)
    }
}
