/*
 * Supplies an empty parameter map on every call and holds no state.
 */
package com.vallenex.di

object SchedulerParametersDefault : Function0<Map<String, Any>> {
    override fun invoke() = mapOf<String, Any>()
}
