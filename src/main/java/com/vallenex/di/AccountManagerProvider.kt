/*
 * Koin factory function that builds an AccountManagerImpl from the Android application context
 * reached through the Koin DSL context.
 */
package com.vallenex.di

import com.vallenex.domain.auth.AccountManager
import com.vallenex.domain.auth.AccountManagerImpl
import org.koin.android.ext.koin.androidApplication
import org.koin.dsl.context.Context
import org.koin.dsl.context.ParameterProvider

class AccountManagerProvider(private val context: Context) : (ParameterProvider) -> AccountManager {
    override fun invoke(it: ParameterProvider): AccountManager {
        // The ParameterProvider argument is not read; only the DSL context feeds construction.
        val applicationContext = context.androidApplication().applicationContext
        return AccountManagerImpl(applicationContext)
    }
}
