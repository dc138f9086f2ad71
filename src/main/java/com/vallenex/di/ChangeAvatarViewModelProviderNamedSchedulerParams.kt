/*
 * Supplies an empty String-to-Any map each time it is invoked.
 */
package com.vallenex.di

object ChangeAvatarViewModelProviderNamedSchedulerParams : () -> Map<String, Any> {
    override fun invoke(): Map<String, Any> = emptyMap<String, Any>()
}
