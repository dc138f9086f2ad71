/*
 * Returns an empty parameter map for a StatisticsRepository lookup that takes no arguments.
 */
package com.vallenex.di

internal object StatisticsRepositoryEmptyParams : Function0<Map<String, Any>> {
    override fun invoke(): Map<String, Any> = emptyMap()
}
