/*
 * Supplies an empty map with nullable values on every call.
 */
package com.vallenex.di

object LocacuperNamedParams: Function0<Map<String, Any?>> {

  override operator fun invoke(): Map<String, Any?> {
    val m = emptyMap<String, Any?>()
    return m
  }
}
