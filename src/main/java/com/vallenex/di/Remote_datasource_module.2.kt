package com.vallenex.di

import android.content.Context
import com.facebook.stetho.okhttp3.StethoInterceptor
import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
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
import org.koin.android.ext.koin.androidApplication
import org.koin.dsl.module.applicationContext
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

val GENERAL_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:sszzz"

/**
 * Every binding is a factory, so each injection builds a new instance, including a new
 * OkHttpClient and Retrofit.
 */
val remoteDatasourceModule = applicationContext {
    factory { StatisticsRepository(get()) }
    factory { createLocaInterceptor(androidApplication().applicationContext, get(), get()) }
    factory { FcmTokenRetrieverImpl() as FcmTokenRetriever }
    factory { createOkHttpClient(get()) }
    factory { createRetrofit(get(), LocaConfig.getServiceUrlHTTP()) }
}

fun createLocaInterceptor(context: Context, tokenRetriever: FcmTokenRetriever, accountManager: AccountManager): Interceptor =
        LocaInterceptor(context, tokenRetriever, accountManager)

/**
 * OkHttp runs application interceptors before network ones whatever the add order, so Stetho sees
 * each request after locaInterceptor has changed it. Connect and read each time out after 15
 * seconds.
 */
fun createOkHttpClient(locaInterceptor: Interceptor): OkHttpClient =
        OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .addNetworkInterceptor(StethoInterceptor())
                .addInterceptor(locaInterceptor)
                .build()

fun createRetrofit(okHttpClient: OkHttpClient, url: String): Retrofit =
        Retrofit.Builder()
                .baseUrl(url)
                .client(okHttpClient)
                .addConverterFactory(buildGsonConverter())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()

private fun buildGsonConverter(): GsonConverterFactory {
    val gson = GsonBuilder()
            .setDateFormat(GENERAL_DATE_FORMAT)
            .registerTypeAdapter(UserResponse::class.java, UserResponseAdapter())
            .setFieldNamingStrategy(FieldNamingPolicy.UPPER_CAMEL_CASE)
            .create()
    return GsonConverterFactory.create(gson)
}
