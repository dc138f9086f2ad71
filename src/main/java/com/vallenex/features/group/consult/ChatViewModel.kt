/*
 * Connects the chat client's live streams and the chat repository's group operations to subjects
 * the UI observes. Construction subscribes to the client's channel, message-list and added-message
 * streams, wraps raw messages in UiChatMessage, and loads the user once. Enable, join and leave go
 * through the repository. Channel loading, sending, marking read and paging go straight to the
 * client, whose results return through the init subscriptions.
 */
package com.vallenex.features.group.consult

import com.vallenex.domain.auth.AccountManager
import com.vallenex.domain.chat.ChatChannelClient
import com.vallenex.domain.model.social.Group
import com.vallenex.domain.model.social.User
import com.vallenex.domain.repository.ChatRepository
import com.vallenex.features.BaseViewModel
import com.vallenex.features.group.consult.chat.UiChatMessage
import com.vallenex.utils.rx.UiError
import com.vallenex.utils.rx.UiModel
import io.reactivex.subjects.BehaviorSubject
import org.koin.sampleapp.util.ext.with
import org.koin.sampleapp.util.rx.SchedulerProvider
import timber.log.Timber

class ChatViewModel(
    private val repository: ChatRepository,
    private val chatClient: ChatChannelClient,
    val accountManager: AccountManager,
    private val schedulerProvider: SchedulerProvider
) : BaseViewModel() {

    /**
     * Each is a BehaviorSubject, so a late observer still gets the most recent success or error
     * for that operation.
     */
    val enableChatSubject = BehaviorSubject.create<UiModel<Boolean>>()
    val messageChatSubject = BehaviorSubject.create<UiModel<List<UiChatMessage>>>()
    val messageAddedSubject = BehaviorSubject.create<UiModel<UiChatMessage>>()
    val channelChatSubject = BehaviorSubject.create<UiModel<Boolean>>()
    val joinChatSubject = BehaviorSubject.create<UiModel<Boolean>>()
    val leaveChatSubject = BehaviorSubject.create<UiModel<Boolean>>()
    /**
     * Set from accountManager in init; sendMessage reads it, so a null here turns sending into a
     * no-op.
     */
    var user: User?

    init {
        chatClient.channelSubject.subscribe {
            // Any channel result failing isOk becomes the single Twilio connection error rather
            // than a parsed cause.
            if (it.isOk()) {
                channelChatSubject.onNext(UiModel(uiObject = true))
            } else {
                channelChatSubject.onNext(UiModel(error = UiError(UiError.ERROR_TWILIO_CHAT_UNABLE_TO_CONNECT)))
            }
        }

        // Each emission carries a whole list, converted element by element into UiChatMessage;
        // single new messages arrive separately on addedMessageSubject below.
        chatClient.messageSubject.map { messages ->
            messages.map { UiChatMessage(it) }
        }
            .subscribe {
                Timber.d("messages twilio ${it.size}")
                messageChatSubject.onNext(UiModel(uiObject = it))
            }

        chatClient.addedMessageSubject.map { UiChatMessage(it) }
            .subscribe { messageAddedSubject.onNext(UiModel(uiObject = it)) }

        user = accountManager.loadUser()
    }


    fun enableChat(group: Group) {
        repository.enableChat(group)
            .with(schedulerProvider)
            .subscribe(
                {
                    enableChatSubject.onNext(UiModel(uiObject = true))
                },
                {
                    enableChatSubject.onNext(UiModel(error = parseError(it)))
                })
    }


    fun joinChat(group: Group) {
        repository.joinChat(group)
            .with(schedulerProvider)
            .subscribe(
                {
                    joinChatSubject.onNext(UiModel(uiObject = true))
                },
                {
                    joinChatSubject.onNext(UiModel(error = parseError(it)))
                })
    }


    fun leaveChat(group: Group) {
        repository.leaveChat(group)
            .with(schedulerProvider)
            .subscribe(
                {
                    leaveChatSubject.onNext(UiModel(uiObject = true))
                },
                {
                    leaveChatSubject.onNext(UiModel(error = parseError(it)))
                })
    }

    fun activateTwilioChannel(group: Group) {
        Timber.d("activate twilio channel ${group.idList}")
        // The channel is addressed by the group's idList as text; the loaded result comes back
        // through channelSubject in init.
        chatClient.loadChannel("${group.idList}")
    }

    fun sendMessage(group : Group?, message: String) {
        // With no user nothing is sent and nothing is emitted; a null group gives the channel id
        // text "null".
        user?.let { user ->
            chatClient.sendMessage("${group?.idList}", message, user.urlImage, user.login)
        }
    }

    fun setMessagesReaded() {
        chatClient.setMessageReaded()
    }

    fun loadMoreMessages() {
        chatClient.loadMoreMessages()
    }

}
