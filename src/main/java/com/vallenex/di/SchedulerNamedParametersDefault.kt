/*
 * Yields an empty parameter map each time it is invoked.
 */
package com.vallenex.di

object SchedulerNamedParametersDefault : Function0<Map<String, Any>> {
    override fun invoke() = mapOf<String, Any>()
}
