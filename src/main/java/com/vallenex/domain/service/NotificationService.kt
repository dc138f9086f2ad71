/*
 * Declares Retrofit calls for notifications: one GET fetches them all as a NotificationResponse,
 * and the rest answer them. Join demands on a list are accepted or refused with a JSON body.
 * Invitations are accepted or refused by an id in the path. The answering calls return
 * Completable, reporting only success or failure.
 */
package com.vallenex.domain.service

import com.google.gson.JsonObject
import com.vallenex.domain.model.social.NotificationResponse
import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface NotificationService
{
    @GET("notifications")
    fun retrieveNotification() : Single<NotificationResponse>

    @POST("notification/acceptintolist")
    fun acceptDemand(
            @Body body: JsonObject): Completable

    @POST("notification/refusalfromlist")
    fun rejectDemand(
            @Body body: JsonObject): Completable

    @POST("notification/acceptinvite/{idInvitation}")
    fun acceptInvitation(
            @Path("idInvitation") idInvitation: Long): Completable

    @POST("notification/refusalinvite/{idGroup}")
    fun rejectInvitation(
            @Path("idGroup") idGroup: Long): Completable
}
