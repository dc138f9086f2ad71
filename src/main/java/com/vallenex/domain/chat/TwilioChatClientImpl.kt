/*
 * Owns the single chat client: init creates it from a token or, once it exists, only refreshes the
 * token. On successful creation the callback stores the client, registers the push token, then
 * runs the pending init listener, so that listener already sees client set. logout shuts the
 * client down so the next init starts over.
 */
package com.vallenex.domain.chat

import android.content.Context

import com.vallenex.fcm.FcmTokenRetriever
import com.twilio.chat.CallbackListener
import com.twilio.chat.ChatClient
import com.twilio.chat.StatusListener

import timber.log.Timber

class TwilioChatClientImpl(
    val context: Context,
    private val fcmTokenRetriever: FcmTokenRetriever
) : TwilioChatClient {

    private var chatClient: ChatClient? = null
    /**
     * Holds at most one hook; setInitListener replaces any earlier one, so only the latest
     * deferred lookup runs.
     */
    private var initListener: (() -> Unit)? = null

    private val chatClientCallback = object : CallbackListener<ChatClient>() {
        override fun onSuccess(client: ChatClient?) {
            Timber.d("chatClientCallback onSuccess")
            chatClient = client
            registerDeviceToken()
            initListener?.invoke()
        }
    }

    private val statusPushListener = object : StatusListener() {
        override fun onSuccess() {
            Timber.d("statusPushListener onSuccess")
        }
    }

    override val client: ChatClient?
        get() = chatClient

    private fun registerDeviceToken() {
        chatClient?.registerFCMToken(fcmTokenRetriever.getToken(), statusPushListener)
    }

    override fun isInitialized(): Boolean = chatClient != null

    override fun init(token: String) {
        if (isInitialized()) {
            // An existing client keeps its session and only receives the new token; the result
            // goes to the same logging-only listener as push registration.
            chatClient?.updateToken(token, statusPushListener)
        } else {
            val properties = ChatClient.Properties.Builder().createProperties()
            ChatClient.create(context, token, properties, chatClientCallback)
        }
    }

    override fun logout() {
        if (isInitialized()) {
            // Shuts the client down and drops it, so the next init creates a new client and
            // registers the push token again.
            chatClient?.shutdown()
            chatClient = null
        }
    }

    override fun setInitListener(listener: () -> Unit) {
        initListener = listener
    }

    override fun clearInitListener() {
        initListener = null
    }
}
