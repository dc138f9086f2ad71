/*
 * Holds one pending user's ids, login, images and request date.
 */
package com.vallenex.domain.model.social

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize
import java.util.Date

@Parcelize
data class UserToAccept(
    val idUser: String? = null,
    val login : String? = null,
    val urlImage: String? = null,
    val date : Date? = null,
    val idWaiting: Long? = null,
    val userUrlThumbnail: String?
) : Parcelable
