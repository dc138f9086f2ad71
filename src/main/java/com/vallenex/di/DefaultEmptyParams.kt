/*
 * Returns an empty map, used as a parameter set with no entries.
 */
package com.vallenex.di

object DefaultEmptyParams : () -> Map<String, Any> {
    override fun invoke(): Map<String, Any> {
        return emptyMap()
    }
}
