/*
 * Supplies an empty parameter map through a stateless, no-argument function object.
 */
package com.vallenex.di

object PronosticRepositoryParams : Function0<Map<String, Any>>{
    override fun invoke(): Map<String, Any> = emptyMap<String, Any>()
}
