/*
 * A no-argument function that returns an empty parameter map.
 */
package com.vallenex.di

object RetrofitEmptyParams : () -> Map<String, Any> {
    override fun invoke(): Map<String, Any> {
        return emptyMap()
    }
}
