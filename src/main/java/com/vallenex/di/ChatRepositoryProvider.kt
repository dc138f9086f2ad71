/*
 * Builds a ChatRepository by resolving a Retrofit and a TwilioChatClient from the Koin context,
 * each with empty parameters and a search over every definition of that type.
 */
package com.vallenex.di

import com.vallenex.domain.chat.TwilioChatClient
import com.vallenex.domain.repository.ChatRepository
import org.koin.dsl.context.Context
import org.koin.dsl.context.ParameterProvider
import retrofit2.Retrofit

class ChatRepositoryProvider(private val context: Context) :
    (ParameterProvider) -> ChatRepository {
    override fun invoke(it: ParameterProvider): ChatRepository {
        val koinContext = context.koinContext
        // Retrofit is resolved before the client, and each cast throws if the resolved value is
        // not of the expected type.
        val retrofit = koinContext.resolveInstance(Retrofit::class,
            { emptyMap<String, Any>() },
            { koinContext.beanRegistry.searchAll(Retrofit::class) }
        ) as Retrofit

        val client = koinContext.resolveInstance(TwilioChatClient::class,
            { emptyMap<String, Any>() },
            { koinContext.beanRegistry.searchAll(TwilioChatClient::class) }
        ) as TwilioChatClient
        return ChatRepository(retrofit, client )
    }
}
