package com.vallenex.di

/**
 * Parameter supplier for lookups that pass no injection parameters; always empty.
 */
object UserRepositoryNamedRetrofitParams: Function0<Map<String, Any>> {
  override fun invoke(): Map<String, Any> {
    return emptyMap()
  }
}
