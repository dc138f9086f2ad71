/*
 * Declares a per-channel chat API whose results arrive through three BehaviorSubjects: the loaded
 * channel, pages of messages, and each newly added message.
 */
package com.vallenex.domain.chat

import com.twilio.chat.Message

import io.reactivex.subjects.BehaviorSubject

interface ChatChannelClient {
    val channelSubject: BehaviorSubject<ChannelModel>
    val messageSubject: BehaviorSubject<List<Message>>
    val addedMessageSubject: BehaviorSubject<Message>

    fun loadChannel(channelId: String)

    fun loadMoreMessages()

    fun sendMessage(listId: String, message: String, urlAvatar: String?, loginUser: String?)

    fun setMessageReaded()
}
