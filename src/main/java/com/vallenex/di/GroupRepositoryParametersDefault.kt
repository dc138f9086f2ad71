/*
 * Returns an empty parameter map; nothing is kept between calls.
 */
package com.vallenex.di

object GroupRepositoryParametersDefault : Function0<Map<String, Any>> {
    override fun invoke() = mapOf<String, Any>()
}
