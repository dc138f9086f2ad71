package com.vallenex.di

import com.vallenex.domain.repository.UserRepository
import org.koin.KoinContext
import org.koin.core.bean.BeanDefinition

/**
 * Lists the bean definitions named [name] for [UserRepository].
 */
class ProfileViewModelUserRepositoryByName(
  private val koinContext: KoinContext,
  private val name: String
) : Function0<List<BeanDefinition<*>>> {
  /**
   * Filters by both name and type. The type is fixed to UserRepository, not taken from a
   * parameter.
   */
  override fun invoke(): List<BeanDefinition<*>> = koinContext.beanRegistry.searchByName(name, UserRepository::class)
}
