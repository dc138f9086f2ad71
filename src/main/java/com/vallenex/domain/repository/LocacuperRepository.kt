/*
 * Lists, searches and invites friends for a group through FriendService, passing the group's
 * idList each time.
 */
package com.vallenex.domain.repository

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.vallenex.domain.model.social.Friend
import com.vallenex.domain.model.social.Group
import com.vallenex.domain.model.social.InvitResult
import com.vallenex.domain.service.FriendService
import io.reactivex.Single
import retrofit2.Retrofit

class LocacuperRepository(
    retrofit: Retrofit,
    private val locacuperService: FriendService = retrofit.create(FriendService::class.java)
) : BaseRepository(retrofit) {

    fun getFriends(group: Group): Single<List<Friend>> {
        return locacuperService.getFriends(group.idList)
    }

    fun inviteFriends(group: Group, friends: List<Friend>): Single<List<InvitResult>> {
        val body = JsonObject()
        body.addProperty("IdList", group.idList)
        // Only idUser is sent. An empty friends list still sends the request with an empty IdUsers
        // array, since Gson turns the list into a JSON array.
        val ids = friends.map { it.idUser }
        body.add("IdUsers", Gson().toJsonTree(ids))
        return locacuperService.inviteFriends(body)
    }

    fun searchFriends(group: Group, search: String): Single<List<Friend>> {
        // The search text comes first here, then the group id.
        return locacuperService.searchFriend(search, group.idList)
    }
}
