/*
 * Each call searches the Koin bean registry for PronosticRepository definitions registered under
 * the held name and returns the matches as a list.
 */
package com.vallenex.di

import com.vallenex.domain.repository.PronosticRepository
import org.koin.KoinContext
import org.koin.core.bean.BeanDefinition

class PronosticByName(
      private val koinContext: KoinContext,
      private val name: String
    ) : Function0<List<BeanDefinition<*>>>{
    override fun invoke(): List<BeanDefinition<*>> = koinContext.beanRegistry.searchByName(name, PronosticRepository::class)
}
