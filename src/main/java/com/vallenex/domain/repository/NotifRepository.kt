/*
 * Fetches notifications and answers join demands and invitations through NotificationService.
 * Replies to demands send a JSON body with the list id and the user id, while replies to
 * invitations pass only the invitation's idList.
 */
package com.vallenex.domain.repository

import com.google.gson.JsonObject
import com.vallenex.domain.model.social.Invitation
import com.vallenex.domain.model.social.NotificationResponse
import com.vallenex.domain.model.social.UserToAccept
import com.vallenex.domain.model.social.WaitingForValidation
import com.vallenex.domain.service.NotificationService
import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.Retrofit

class NotifRepository(
    retrofit: Retrofit,
    private val notificationService: NotificationService = retrofit.create(NotificationService::class.java)
) : BaseRepository(retrofit) {

    fun getNotifications(): Single<NotificationResponse> {
        return notificationService.retrieveNotification()
    }

    fun rejectDemand(demand: WaitingForValidation, userToAccept: UserToAccept): Completable {
        val body = JsonObject()
        // The two keys come from separate objects: the list from the demand and the user from the
        // user to accept. acceptDemand builds the same body.
        body.addProperty("IdList", demand.idList)
        body.addProperty("IdUser", userToAccept.idUser)
        return notificationService.rejectDemand(body)
    }

    fun acceptDemand(demand: WaitingForValidation, userToAccept: UserToAccept): Completable {
        val body = JsonObject()
        body.addProperty("IdList", demand.idList)
        body.addProperty("IdUser", userToAccept.idUser)
        return notificationService.acceptDemand(body)
    }

    fun acceptInvitation(invitation: Invitation): Completable {
        // A null idList makes no network call and returns a Completable that fails at once with a
        // Throwable that has no message.
        return invitation.idList?.let { notificationService.acceptInvitation(it) } ?: Completable.error(Throwable())
    }

    fun rejectInvitation(invitation: Invitation): Completable {
        return invitation.idList?.let { notificationService.rejectInvitation(it) } ?: Completable.error(Throwable())
    }
}
