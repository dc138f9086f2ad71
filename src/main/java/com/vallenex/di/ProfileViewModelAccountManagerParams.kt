package com.vallenex.di

/**
 * Empty Koin parameter map for [com.vallenex.features.profile.ProfileViewModel] dependency lookups.
 */
object ProfileViewModelAccountManagerParams : Function0<Map<String, Any>> {
  /**
   * Always empty, so the AccountManager lookup passes no parameters.
   */
  override fun invoke(): Map<String, Any> = emptyMap()
}
