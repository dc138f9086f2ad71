/*
 * Returns an empty parameter map whenever invoked and keeps no state.
 */
package com.vallenex.di

object ChatClientParametersDefault : Function0<Map<String, Any>> {
    override fun invoke() = mapOf<String, Any>()
}
