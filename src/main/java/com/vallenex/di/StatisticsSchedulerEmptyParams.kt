/*
 * Returns an empty parameter map for a SchedulerProvider lookup that takes no arguments.
 */
package com.vallenex.di

internal object StatisticsSchedulerEmptyParams : Function0<Map<String, Any>> {
    override fun invoke(): Map<String, Any> = emptyMap()
}
