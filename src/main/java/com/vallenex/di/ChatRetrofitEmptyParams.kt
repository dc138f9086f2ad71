/*
 * A no-argument function that returns an empty parameter map.
 */
package com.vallenex.di

object ChatRetrofitEmptyParams : () -> Map<String, Any> {
    override fun invoke(): Map<String, Any> {
        return emptyMap()
    }
}
