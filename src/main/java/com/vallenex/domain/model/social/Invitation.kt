/*
 * Holds an invitation's ids, share code, user login, images and date; it is parcelable for Android
 * transfer and ordered among notifications by date.
 */
package com.vallenex.domain.model.social

import android.os.Parcelable
import com.vallenex.features.notif.Notification
import java.util.Date
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Invitation(
        val id: Long? = 0,
        val idList: Long? = null,
        val idSport: Long? = null,
        val championship: String? = null,
        val shareCode: String? = null,
        val login: String? = null,
        val userUrlImage: String? = null,
        val userUrlThumbnail: String? = null,
        val date: Date? = null
): Parcelable, Notification {

    override fun compareTo(other: Notification): Int {
        // When this invitation has no date the result is 0, so an undated invitation compares
        // equal to any notification.
        return date?.compareTo(other.notificationDate) ?: 0
    }

    override val notificationDate: Date?
        get() = date
}
