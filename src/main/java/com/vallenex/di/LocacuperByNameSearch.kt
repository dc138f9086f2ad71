/*
 * Defers a by-name registry search until invoked; the target type is always LocacuperRepository,
 * so instances differ only in the name they carry.
 */
package com.vallenex.di

import com.vallenex.domain.repository.LocacuperRepository
import org.koin.KoinContext
import org.koin.core.bean.BeanDefinition

class LocacuperByNameSearch(private val koinContext: KoinContext, private val name: String) : Function0<List<BeanDefinition<out Any?>>> {

  override operator fun invoke(): List<BeanDefinition<out Any?>> {
    return koinContext.beanRegistry.searchByName(name, LocacuperRepository::class)
  }
}
