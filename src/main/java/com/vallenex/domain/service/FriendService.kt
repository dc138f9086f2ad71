/*
 * Declares Retrofit calls that look up friends relative to a group and send list invitations. Both
 * lookups return Friend lists, and the invite posts a Gson JsonObject body and returns InvitResult
 * items.
 */
package com.vallenex.domain.service

import com.google.gson.JsonObject
import com.vallenex.domain.model.social.Friend
import com.vallenex.domain.model.social.InvitResult
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface FriendService
{

    @GET("users/friends/{idGroup}")
    fun getFriends(
            @Path("idGroup") idGroup: Long): Single<List<Friend>>

    // Retrofit percent-encodes searchText before placing it in the path, so spaces or slashes in
    // the search stay inside a single segment ahead of idGroup.
    @GET("users/search/{searchText}/{idGroup}")
    fun searchFriend(
            @Path("searchText")
            searchText : String,
            @Path("idGroup")
            idGroup : Long) : Single<List<Friend>>


    @POST("list/invite")
    fun inviteFriends(
            @Body
            body: JsonObject): Single<List<InvitResult>>


}
