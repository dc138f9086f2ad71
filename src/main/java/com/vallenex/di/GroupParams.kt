/*
 * Supplies the empty, non-null parameter map used when GroupRepository is resolved.
 */
package com.vallenex.di

object GroupParams: Function0<Map<String, Any>> {

  override operator fun invoke(): Map<String, Any> {
    val m = emptyMap<String, Any>()
    return m
  }
}
