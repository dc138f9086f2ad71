/*
 * Parcelable per-championship user totals: mutable points and rank, null until assigned.
 */
package com.vallenex.domain.model.sport

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class UserChampionship(val id: Long = 0,
                            var totalPoint: Long? = null,
                            var totalRank: Long? = null) : Parcelable
