/*
 * Declares a holder for the chat client: token-based creation, shutdown, and a hook run once the
 * client exists.
 */
package com.vallenex.domain.chat

import com.twilio.chat.ChatClient

interface TwilioChatClient {
    val client: ChatClient?

    fun clearInitListener()

    fun init(token: String)

    fun isInitialized(): Boolean

    fun logout()

    fun setInitListener(listener: () -> Unit)
}
