package com.vallenex.di

/**
 * Empty Koin parameter map for [com.vallenex.features.profile.ProfileViewModel] dependency lookups.
 */
object ProfileViewModelNamedAccountManagerParams : Function0<Map<String, Any>> {
  /**
   * Always empty, so any lookup that uses it passes no parameters.
   */
  override fun invoke(): Map<String, Any> = emptyMap()
}
