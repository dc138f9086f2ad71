/*
 * Declares Retrofit calls that enable, join and leave the chat of a list, addressed by the list id
 * in the path. Enable and join reply with a ChatResponse, while leave completes without a body.
 */
package com.vallenex.domain.service

import com.vallenex.domain.model.social.ChatResponse
import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.http.DELETE
import retrofit2.http.PUT
import retrofit2.http.Path

interface ChatService
{
    @PUT("list/enablechat/{idList}")
    fun enableChat(
            @Path("idList")
            idList : Long): Single<ChatResponse>

    @PUT("list/joinchat/{idList}")
    fun joinChat(
            @Path("idList")
            idList : Long): Single<ChatResponse>

    @DELETE("list/leavechat/{idList}")
    fun leaveChat(
            @Path("idList")
            idList : Long) : Completable
}
