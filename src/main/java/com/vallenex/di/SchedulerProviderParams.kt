/*
 * Supplies the empty, non-null parameter map both factories pass when resolving SchedulerProvider.
 */
package com.vallenex.di

object SchedulerProviderParams: Function0<Map<String, Any>> {

  override operator fun invoke(): Map<String, Any> {
    val m = emptyMap<String, Any>()
    return m
  }
}
