/*
 * Singleton function object that returns an empty String-to-Any map each time it is invoked.
 */
package com.vallenex.di

internal object OtherEmptyParams : (() -> Map<String, Any>) {
    operator override fun invoke() = mapOf<String, Any>()
}
