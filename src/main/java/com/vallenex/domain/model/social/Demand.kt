/*
 * Pairs a pending-validation entry with a user to accept as a parcelable notification, ordered and
 * dated by that user's date.
 */
package com.vallenex.domain.model.social

import android.os.Parcelable
import com.vallenex.features.notif.Notification
import java.util.Date
import kotlinx.android.parcel.Parcelize

@Parcelize
class Demand(
    val waitingForValidation: WaitingForValidation,
    val userToAccept: UserToAccept
): Parcelable, Notification{
    override fun compareTo(other: Notification): Int {
        // If this side's date is null, the result is 0, so it sorts as equal.
        return userToAccept.date?.compareTo(other.notificationDate) ?:0
    }

    override val notificationDate: Date?
      get() = userToAccept.date

}
