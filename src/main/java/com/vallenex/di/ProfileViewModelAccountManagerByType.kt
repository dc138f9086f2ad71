package com.vallenex.di

import kotlin.reflect.KClass
import org.koin.KoinContext
import org.koin.core.bean.BeanDefinition

/**
 * Lists all bean definitions registered for [clazz].
 */
class ProfileViewModelAccountManagerByType(
  private val koinContext: KoinContext,
  private val clazz: KClass<*>
) : Function0<List<BeanDefinition<*>>> {
  /**
   * Matches by type only and ignores bean names, returning every definition registered for clazz.
   */
  override fun invoke(): List<BeanDefinition<*>> = koinContext.beanRegistry.searchAll(clazz)
}
