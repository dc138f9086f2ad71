/*
 * Builds a Retrofit instance by resolving an OkHttpClient from the Koin context and passing it,
 * with the endpoint from BuildConfig, to createRetrofit.
 */
package com.vallenex.di

import com.vallenex.BuildConfig
import okhttp3.OkHttpClient
import org.koin.dsl.context.Context
import org.koin.dsl.context.ParameterProvider
import retrofit2.Retrofit

class RetrofitProvider(private val context: Context) :
    (ParameterProvider) -> Retrofit {
    override fun invoke(it: ParameterProvider): Retrofit {
        val koinContext = context.koinContext
        // The client is resolved with no parameters, searching every OkHttpClient definition
        // rather than a named one, and the cast throws on any other type.
        val client = koinContext.resolveInstance(OkHttpClient::class,
            { emptyMap<String, Any>() },
            { koinContext.beanRegistry.searchAll(OkHttpClient::class) }
        ) as OkHttpClient

        // The base URL comes from the build config, not from the provider's parameters.
        return createRetrofit(client, BuildConfig.API_ENDPOINT)
    }
}
