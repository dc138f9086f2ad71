package com.vallenex.di

import org.koin.KoinContext
import org.koin.core.bean.BeanDefinition
import kotlin.reflect.KClass

/**
 * Lookup candidates: every bean definition registered for clazz, whatever its name.
 */
class ChampionshipRepositoryRetrofitByType(private val koinContext: KoinContext, private val clazz: KClass<*>): Function0<List<BeanDefinition<*>>> {
  override fun invoke(): List<BeanDefinition<*>> {
    return koinContext.beanRegistry.searchAll(clazz)
  }
}
