/*
 * Builds a ChatChannelClientImpl for the Koin container by resolving its TwilioChatClient
 * dependency from the Koin context on each invocation.
 */
package com.vallenex.di

import com.vallenex.domain.chat.ChatChannelClient
import com.vallenex.domain.chat.ChatChannelClientImpl
import com.vallenex.domain.chat.TwilioChatClient
import org.koin.dsl.context.Context
import org.koin.dsl.context.ParameterProvider

internal class ChatChannelClientDefinition(private val context: Context) : Function1<ParameterProvider, ChatChannelClient> {
    override fun invoke(__installerParams: ParameterProvider): ChatChannelClient {
        // The chat client is resolved with empty parameters and a search over every
        // TwilioChatClient definition, then cast with as, so a mismatched instance throws
        // ClassCastException here.
        return ChatChannelClientImpl(     //: ChatChannelClient - is return of the current function
            chatClient = context.koinContext.resolveInstance(TwilioChatClient::class, TwilioChatClientEmptyParams, TwilioChatClientAll(context.koinContext, TwilioChatClient::class)) as TwilioChatClient
        )
    }
}
