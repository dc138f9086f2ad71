/*
 * Returns an empty parameter map, whose values may be null, on every call.
 */
package com.vallenex.di

private object GroupRepositoryEmptyParams : Function0<Map<String, Any?>> {
    override fun invoke(): Map<String, Any?> = emptyMap()
}
