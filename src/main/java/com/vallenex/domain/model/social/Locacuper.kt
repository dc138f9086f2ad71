/*
 * Describes one user's entry with rank, points, images and flags, parcelable for passing between
 * Android components.
 */
package com.vallenex.domain.model.social

import android.os.Parcelable
import com.vallenex.domain.model.sport.Step
import java.util.Date
import kotlinx.android.parcel.Parcelize

@Parcelize
class Locacuper(
        val idUser: Long = 0,
        val creator: Boolean = false,
        val date: Date? = null,
        val connectedUser: Boolean = false,
        val login: String?,
        val rank: Long?,
        val points: Long?,
        val imageUrl: String?,
        val VIP: Boolean = false,
        val thumbnailUrl: String?,
        var percentageSuccess: Int? = null,
        var percentageFailed: Int? = null,
        var steps: List<Step>? = null
): Parcelable
