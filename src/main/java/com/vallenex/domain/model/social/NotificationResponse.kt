/*
 * Holds pending invitations and validation entries, and sums them into one count.
 */
package com.vallenex.domain.model.social

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class NotificationResponse (
    val invitations: List<Invitation>? = null,
    val waitingForValidations: ArrayList<WaitingForValidation>? = null
) : Parcelable {

    /**
     * Adds the invitation count to the number of users awaiting acceptance across all validation
     * entries, with null lists counting as zero; for example, 2 invitations plus entries with 3
     * and null users gives 5.
     */
    fun count(): Int {

        val invitationSize: Int = invitations?.size ?: 0

        var usersToAcceptSize = 0


        waitingForValidations?.let {
            for (elem in it) {
                usersToAcceptSize += elem.usersToAccept?.size ?: 0
            }
        }

        return invitationSize + usersToAcceptSize
    }

}
