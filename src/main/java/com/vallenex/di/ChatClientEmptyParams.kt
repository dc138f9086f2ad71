/*
 * Supplies an empty parameter map each time it is invoked.
 */
package com.vallenex.di

object ChatClientEmptyParams : () -> Map<String, Any> {
    override fun invoke(): Map<String, Any> {
        return emptyMap()
    }
}
