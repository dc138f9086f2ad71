/*
 * Parcelable friend record; every field has a default, so it can be built without arguments.
 */
package com.vallenex.domain.model.social

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Friend(
    val idUser: Long = 0,
    val login: String? = null,
    val urlImage: String? = null,
    val socialID: String? = null,
    val type: Int = 0,
    ): Parcelable
