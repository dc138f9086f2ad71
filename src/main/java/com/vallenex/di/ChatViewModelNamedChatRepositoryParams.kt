package com.vallenex.di

/**
 * Empty Koin parameter map.
 */
object ChatViewModelNamedChatRepositoryParams : Function0<Map<String, Any>> {
  /**
   * Always empty, so any lookup that uses it passes no parameters.
   */
  override fun invoke(): Map<String, Any> = emptyMap()
}
