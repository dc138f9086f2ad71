/*
 * Builds a TwilioChatClientImpl for the Koin container from the Android application context and an
 * FcmTokenRetriever resolved from Koin with empty parameters and a search over all its
 * definitions.
 */
package com.vallenex.di

import com.vallenex.domain.chat.TwilioChatClient
import com.vallenex.domain.chat.TwilioChatClientImpl
import com.vallenex.fcm.FcmTokenRetriever
import org.koin.android.ext.koin.androidApplication
import org.koin.dsl.context.Context
import org.koin.dsl.context.ParameterProvider

internal class TwilioChatClientDefinition(private val context: Context) : Function1<ParameterProvider, TwilioChatClient> {
    override fun invoke(__installerParams: ParameterProvider): TwilioChatClient {
        // The Application's applicationContext is passed, a context that lives as long as the
        // process, and the token retriever's result is cast with as.
        return TwilioChatClientImpl(     //: TwilioChatClient - is return of the current function
            context = context.androidApplication().applicationContext,                   //applicationContext
            fcmTokenRetriever = context.koinContext.resolveInstance(FcmTokenRetriever::class, FcmTokenRetrieverEmptyParams, FcmTokenRetrieverAll(context.koinContext, FcmTokenRetriever::class)) as FcmTokenRetriever
        )
    }
}
