/*
 * Calls ChatService to join, enable or leave a group's chat, keyed by the group's idList. Join and
 * enable pass any Twilio token in the response to the shared chat client before emitting the
 * unchanged response, while leave does not touch the client.
 */
package com.vallenex.domain.repository

import com.vallenex.domain.chat.TwilioChatClient
import com.vallenex.domain.model.social.ChatResponse
import com.vallenex.domain.model.social.Group
import com.vallenex.domain.service.ChatService
import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.Retrofit

class ChatRepository(
    retrofit: Retrofit,
    private val chatClient: TwilioChatClient,
    private val chatService: ChatService = retrofit.create(ChatService::class.java)
) : BaseRepository(retrofit) {

    fun joinChat(group: Group): Single<ChatResponse> {
        return chatService.joinChat(group.idList).map {
            // also returns the same response, so the token is used only as a side effect; a null
            // token skips init.
            it.also { chatResponse ->
                chatResponse.twilioToken?.let { chatClient.init(it) }
            }
        }
    }

    fun enableChat(group: Group): Single<ChatResponse> {
        return chatService.enableChat(group.idList).map {
            it.also { chatResponse ->
                chatResponse.twilioToken?.let { chatClient.init(it) }
            }
        }
    }

    fun leaveChat(group: Group): Completable {
        return chatService.leaveChat(group.idList)
    }
}
