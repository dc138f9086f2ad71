/*
 * Yields an empty parameter map on each call and stores nothing between calls.
 */
package com.vallenex.di

object GroupParametersDefault : Function0<Map<String, Any>> {
    override fun invoke() = mapOf<String, Any>()
}
