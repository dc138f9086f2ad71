/*
 * Returns a fresh empty parameter map for a lookup that takes no arguments.
 */
package com.vallenex.di

internal object FcmTokenRetrieverEmptyParams : Function0<Map<String, Any>> {
    override fun invoke(): Map<String, Any> = emptyMap()
}
