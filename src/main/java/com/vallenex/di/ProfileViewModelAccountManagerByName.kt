package com.vallenex.di

import com.vallenex.domain.auth.AccountManager
import org.koin.KoinContext
import org.koin.core.bean.BeanDefinition

/**
 * Lists the bean definitions named [name] for [AccountManager].
 */
class ProfileViewModelAccountManagerByName(
  private val koinContext: KoinContext,
  private val name: String
) : Function0<List<BeanDefinition<*>>> {
  /**
   * Filters by both name and type. The type is fixed to AccountManager, not taken from a
   * parameter.
   */
  override fun invoke(): List<BeanDefinition<*>> = koinContext.beanRegistry.searchByName(name, AccountManager::class)
}
