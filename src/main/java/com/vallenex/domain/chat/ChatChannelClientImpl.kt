/*
 * Binds one chat channel at a time and republishes its events through BehaviorSubjects, which
 * replay the latest value to new subscribers. loadChannel fetches the channel, waiting for the
 * shared client to be created if needed, and channelCallback stores it and attaches
 * channelListener. Full synchronization triggers the newest page, and loadMoreMessages pages
 * backwards through the same listener. Sending and marking read act on currentChannel and do
 * nothing before a channel is loaded.
 */
package com.vallenex.domain.chat

import com.twilio.chat.CallbackListener
import com.twilio.chat.Channel
import com.twilio.chat.ChannelListener
import com.twilio.chat.ErrorInfo
import com.twilio.chat.Member
import com.twilio.chat.Message

import io.reactivex.subjects.BehaviorSubject

import org.json.JSONObject

import timber.log.Timber

class ChatChannelClientImpl(private val chatClient: TwilioChatClient) : ChatChannelClient {

    companion object {
        /**
         * Page size for both the first fetch after synchronization and each older page.
         */
        const val GET_MESSAGE_COUNT = 10
    }

    /**
     * Set by every successful channel callback, to null too when the lookup yields none; each
     * later action reads it.
     */
    var currentChannel: Channel? = null
    /**
     * Index of the oldest message seen so far; null until a non-empty page arrives.
     */
    var lastMessageIndexLoaded: Long? = null

    val chanSubject: BehaviorSubject<ChannelModel> = BehaviorSubject.create()
    val messSubject: BehaviorSubject<List<Message>> = BehaviorSubject.create()
    val messAddedSubject: BehaviorSubject<Message> = BehaviorSubject.create()

    override val channelSubject: BehaviorSubject<ChannelModel>
        get() = chanSubject
    override val messageSubject: BehaviorSubject<List<Message>>
        get() = messSubject
    override val addedMessageSubject: BehaviorSubject<Message>
        get() = messAddedSubject

    /**
     * Outcomes of sendMessage are only logged; callers are not told whether a send failed.
     */
    private val sendMessagesListener = object : CallbackListener<Message>() {
        override fun onSuccess(message: Message?) {
            Timber.d("twilio message sended onSuccess $message")
        }

        override fun onError(errorInfo: ErrorInfo?) {
            Timber.e("twilio messages sended onError ${errorInfo?.message}")
        }
    }

    /**
     * Shared by the latest-page and older-page fetches, so subscribers get each page as a whole
     * list and cannot tell which fetch produced it; an empty page is still emitted but leaves the
     * index as it was.
     */
    private val messagesListener = object : CallbackListener<List<Message>>() {
        override fun onSuccess(messages: List<Message>?) {
            // Remember the oldest loaded message to page backwards from it
            if (messages != null && messages.isNotEmpty()) {
                lastMessageIndexLoaded = messages.first().messageIndex
            }
            if (messages != null) {
                messSubject.onNext(messages)
            }
        }

        override fun onError(errorInfo: ErrorInfo?) {
            Timber.e("twilio messagesListener onError ${errorInfo?.message}")
        }
    }

    /**
     * A successful lookup that yields no channel is still reported as an error model, so
     * subscribers always get a ChannelModel and can check isOk. channelListener is declared below
     * but is only read when onSuccess runs, after construction.
     */
    private val channelCallback = object : CallbackListener<Channel>() {
        override fun onSuccess(channel: Channel?) {
            Timber.d("twilio channelListener onSuccess")
            currentChannel = channel
            if (channel != null) {
                chanSubject.onNext(ChannelModel(channel = channel))
                channel.addListener(channelListener)
            } else {
                chanSubject.onNext(ChannelModel(error = ErrorInfo(10, "")))
            }
        }

        override fun onError(errorInfo: ErrorInfo?) {
            chanSubject.onNext(ChannelModel(error = errorInfo))
            Timber.e("twilio channelListener error ${errorInfo?.message}")
        }
    }

    /**
     * Only message additions and synchronization changes are acted on; the other channel events
     * are ignored.
     */
    private val channelListener = object : ChannelListener {
        override fun onMessageAdded(message: Message?) {
            Timber.d("twilio onMessageAdded ${message?.messageBody} ${message?.author}")
            message?.let {
                messAddedSubject.onNext(it)
            }
        }

        override fun onSynchronizationChanged(channel: Channel?) {
            Timber.d("twilio onSynchronizationChanged ${channel?.sid}  ${channel?.synchronizationStatus} ")
            // Fetch the latest messages once the channel is fully synchronized
            if (channel != null && channel.synchronizationStatus == Channel.SynchronizationStatus.ALL) {
                Timber.d("twilio get last  message " + channel.attributes)
                channel.messages?.getLastMessages(GET_MESSAGE_COUNT, messagesListener)
            }
        }

        override fun onMemberAdded(member: Member?) {}

        override fun onMemberDeleted(member: Member?) {}

        override fun onMemberUpdated(member: Member?, reason: Member.UpdateReason?) {}

        override fun onMessageDeleted(message: Message?) {}

        override fun onMessageUpdated(message: Message?, reason: Message.UpdateReason?) {}

        override fun onTypingEnded(channel: Channel?, member: Member?) {}

        override fun onTypingStarted(channel: Channel?, member: Member?) {}
    }

    /**
     * Channels can only be looked up through a created client; the deferred branch runs the lookup
     * from the creation callback and then clears the listener, so a later client creation does not
     * repeat it.
     */
    override fun loadChannel(channelId: String) {
        if (chatClient.client == null) {
            Timber.d("twilio Wait for init listener ")
            // Defer the channel lookup until the chat client has been created
            chatClient.setInitListener {
                Timber.d("twilio init channel $channelId")
                chatClient.client?.channels?.getChannel(channelId, channelCallback)
                chatClient.clearInitListener()
            }
        } else {
            Timber.d("client initialized - >twilio init channel $channelId")
            chatClient.client?.channels?.getChannel(channelId, channelCallback)
        }
    }

    override fun loadMoreMessages() {
        // Nothing is requested until a non-empty page has set the index, or once it is 0. For
        // example, at index 25 this asks for up to 10 messages up to 24, as the fetch includes the
        // index it is given.
        lastMessageIndexLoaded?.let { index ->
            if (index > 0L) {
                currentChannel?.messages?.getMessagesBefore(index - 1, GET_MESSAGE_COUNT, messagesListener)
            }
        }
    }

    /**
     * With no channel loaded, the message is dropped and no callback runs. org.json's put removes
     * a key given a null value, so a null avatar or login leaves that attribute out.
     */
    override fun sendMessage(
        listId: String,
        message: String,
        urlAvatar: String?,
        loginUser: String?
    ) {
        val attributes = JSONObject()
        attributes.put("Avatar", urlAvatar)
        attributes.put("Login", loginUser)
        val options = Message.options()
            .withBody(message)
            .withAttributes(attributes)
        currentChannel?.messages?.sendMessage(options, sendMessagesListener)
    }

    /**
     * Marks every message in the current channel as consumed; only success is logged.
     */
    override fun setMessageReaded() {
        currentChannel?.messages?.setAllMessagesConsumedWithResult(object : CallbackListener<Long>() {
            override fun onSuccess(count: Long?) {
                Timber.d("messageReadOnSucess $count")
            }
        })
    }
}
