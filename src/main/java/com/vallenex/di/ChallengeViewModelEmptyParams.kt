package com.vallenex.di

/**
 * Empty Koin parameter map used when resolving a
 * [com.vallenex.features.group.consult.ChallengeViewModel] dependency.
 */
object ChallengeViewModelEmptyParams : Function0<Map<String, Any>> {
  /**
   * Always empty, so the lookup that uses it passes no parameters.
   */
  override fun invoke(): Map<String, Any> = emptyMap()
}
