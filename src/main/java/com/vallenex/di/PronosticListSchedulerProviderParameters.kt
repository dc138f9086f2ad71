/*
 * Parameters for the SchedulerProvider lookup in PronosticListViewModelDefinition; always an empty
 * map.
 */
package com.vallenex.di

object PronosticListSchedulerProviderParameters : () -> Map<String,Any> {
    override fun invoke(): Map<String,Any> = emptyMap()
}
