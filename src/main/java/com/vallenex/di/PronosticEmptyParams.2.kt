package com.vallenex.di

/**
 * Supplies an empty parameter map for resolving Retrofit.
 */
internal object PronosticEmptyParams : (() -> Map<String, Any>) {
    operator override fun invoke() = mapOf<String, Any>()
}
