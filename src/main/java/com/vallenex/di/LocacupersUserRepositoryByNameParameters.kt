/*
 * Empty parameter supplier for the by-name UserRepository lookup; every call returns emptyMap().
 */
package com.vallenex.di

object LocacupersUserRepositoryByNameParameters : () -> Map<String,Any> {
    override fun invoke(): Map<String,Any> = emptyMap()
}
