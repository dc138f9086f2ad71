/*
 * Always yields an empty parameter map when invoked, holding no state.
 */
package com.vallenex.di

object FallbackEmptyParams : () -> Map<String, Any> {
    override fun invoke(): Map<String, Any> {
        return emptyMap()
    }
}
