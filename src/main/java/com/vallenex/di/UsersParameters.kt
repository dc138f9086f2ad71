/*
 * Supplies no parameters: each invoke returns an empty read-only map, the same as the other
 * Parameters objects.
 */
package com.vallenex.di

object UsersParameters : () -> Map<String,Any> {
    override fun invoke(): Map<String,Any> = emptyMap()
}
