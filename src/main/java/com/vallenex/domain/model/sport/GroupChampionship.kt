/*
 * Parcelable group of championships; Parcelize generates the parceling, and every field except the
 * championships list has a default.
 */
package com.vallenex.domain.model.sport

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class GroupChampionship(
    val idGroupChampionship: Long = 0L,
    val name: String? = null,
    val highlight: Int? = null,
    val imageSuffix: String? = null,
    val championships: List<Championship>?
) : Parcelable
