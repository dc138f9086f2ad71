/*
 * Carries a championship's loaded detail, which Championship.setDetail copies into an existing
 * Championship.
 */
package com.vallenex.domain.model.sport

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ChampionshipDetail(
    val idSport: Long,
    var totalPoint: Long?,
    var totalRank: Long?,
    val name: String?,
    val imageSuffix: String?,
    val steps : ArrayList<Step>) :
    Parcelable
