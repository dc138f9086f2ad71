/*
 * Builds an OkHttpClient by resolving an Interceptor from the Koin context, with empty parameters
 * and a search over every Interceptor definition, then passing it to createOkHttpClient.
 */
package com.vallenex.di

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import org.koin.dsl.context.Context
import org.koin.dsl.context.ParameterProvider

class OkHttpClientProvider(private val context: Context) :
    (ParameterProvider) -> OkHttpClient {
    override fun invoke(it: ParameterProvider): OkHttpClient {
        val koinContext = context.koinContext
        // The cast throws if the resolved value is not an Interceptor.
        val interceptor = koinContext.resolveInstance(Interceptor::class,
            { emptyMap<String, Any>() },
            { koinContext.beanRegistry.searchAll(Interceptor::class) }
        ) as Interceptor

        return createOkHttpClient(interceptor)
    }
}
