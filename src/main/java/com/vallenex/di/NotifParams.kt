/*
 * Supplies an empty map on every call; unlike GroupParams, its value type admits null.
 */
package com.vallenex.di

object NotifParams: Function0<Map<String, Any?>> {

  override operator fun invoke(): Map<String, Any?> {
    val m = emptyMap<String, Any?>()
    return m
  }
}
