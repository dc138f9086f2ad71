/*
 * Builds the Koin module for remote data access: repositories as shared singletons or per-lookup
 * instances, a header interceptor, one OkHttpClient and one Retrofit. The helper functions chain
 * by type: the interceptor from createLocaInterceptor goes into createOkHttpClient, and that
 * client goes into createRetrofit with a base URL and the Gson converter from buildGsonConverter.
 */
package com.vallenex.di

import android.content.Context
import com.facebook.stetho.okhttp3.StethoInterceptor
import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import com.vallenex.BuildConfig
import com.vallenex.domain.auth.AccountManager
import com.vallenex.domain.interceptor.LocaInterceptor
import com.vallenex.domain.repository.StatisticsRepository
import com.vallenex.domain.user.UserResponse
import com.vallenex.domain.user.UserResponseAdapter
import com.vallenex.fcm.FcmTokenRetriever
import com.vallenex.fcm.FcmTokenRetrieverImpl
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.android.ext.koin.androidApplication
import org.koin.dsl.module.applicationContext
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Gson uses this pattern to write java.util.Date fields and tries it first when reading them.
 */
val GENERAL_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:sszzz"

// REMOTE DATA SOURCE
val remoteDatasourceModule = applicationContext {
    bean { StatisticsRepository(get()) }
    bean(definition = ChatRepositoryProvider(this))
    bean(definition = LocacuperRepositoryFactory(this))
    bean(definition = NotifRepositoryFactory(this))
    bean(definition = GroupRepositoryFactory(this))
    bean(definition = PronosticRepositoryFactory(this))
    bean(definition = ChampionshipRepositoryFactory(this))

    // factory builds a new instance on every lookup, unlike the bean definitions, which are built
    // once and shared.
    factory(definition = UserRepositoryDefinition(this))
    factory(definition = AuthRepositoryDefinition(this))

    // Both get() calls resolve by parameter type, so an AccountManager must be registered in some
    // loaded module or this bean fails on first use.
    bean { createLocaInterceptor(androidApplication().applicationContext, get(), get()) }
    // The cast registers the bean under the interface type, which is what get() asks for above.
    bean { FcmTokenRetrieverImpl() as FcmTokenRetriever }
    // One shared client.
    bean(definition = OkHttpClientProvider(this))
    // RetrofitProvider resolves the single OkHttpClient bean declared above.
    bean(definition = RetrofitProvider(this))

}

fun createLocaInterceptor(context: Context, tokenRetriever: FcmTokenRetriever, accountManager: AccountManager): Interceptor =
        LocaInterceptor(context, tokenRetriever, accountManager)

/**
 * Stetho is a network interceptor, so it sees each request as sent on the wire, after both
 * application interceptors have run.
 */
fun createOkHttpClient(locaInterceptor: Interceptor): OkHttpClient =
        OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .addNetworkInterceptor(StethoInterceptor())
                // OkHttp runs application interceptors in the order they are added, so
                // the logger sees each request before the header interceptor changes it.
                .addInterceptor(
                        HttpLoggingInterceptor().apply {
                            level = BuildConfig.HTTP_LOG_LEVEL
                        }
                ).addInterceptor(locaInterceptor)
                .build()

/**
 * Retrofit's baseUrl rejects a URL whose path does not end in a slash; a base ending in api/ plus
 * users/login gives api/users/login.
 */
fun createRetrofit(okHttpClient: OkHttpClient, url: String): Retrofit =
        Retrofit.Builder()
                .baseUrl(url)
                .client(okHttpClient)
                .addConverterFactory(buildGsonConverter())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()

/**
 * UPPER_CAMEL_CASE capitalises each field's first letter, so idUser maps to the JSON name IdUser.
 * UserResponse is handled by its registered adapter instead.
 */
private fun buildGsonConverter(): GsonConverterFactory {
    val gson = GsonBuilder()
            .setDateFormat(GENERAL_DATE_FORMAT)
            .registerTypeAdapter(UserResponse::class.java, UserResponseAdapter())
            .setFieldNamingStrategy(FieldNamingPolicy.UPPER_CAMEL_CASE)
            .create()
    return GsonConverterFactory.create(gson)
}
