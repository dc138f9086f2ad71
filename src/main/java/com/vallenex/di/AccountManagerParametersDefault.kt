/*
 * Supplies an empty parameter map, built anew on every invocation.
 */
package com.vallenex.di

object AccountManagerParametersDefault : Function0<Map<String, Any>> {
    override fun invoke() = mapOf<String, Any>()
}
