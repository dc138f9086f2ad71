/*
 * Supplies no parameters: each call returns Kotlin's shared empty read-only map.
 */
package com.vallenex.di

object LocacupersSchedulerProviderByNameParameters : () -> Map<String,Any> {
    override fun invoke(): Map<String,Any> = emptyMap()
}
