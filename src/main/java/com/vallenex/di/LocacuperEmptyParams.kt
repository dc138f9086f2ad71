/*
 * Singleton function object that supplies an empty parameter map when LocacuperRepositoryFactory
 * resolves Retrofit from Koin.
 */
package com.vallenex.di

internal object LocacuperEmptyParams : (() -> Map<String, Any>) {
    operator override fun invoke() = mapOf<String, Any>()
}
