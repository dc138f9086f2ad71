/*
 * Returns an empty parameter map whenever invoked.
 */
package com.vallenex.di

object SchedulerProviderParametersDefault : Function0<Map<String, Any>> {
    override fun invoke() = mapOf<String, Any>()
}
