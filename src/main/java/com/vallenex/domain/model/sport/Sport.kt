/*
 * Parcelable sport description with optional championship lists and numeric sport ids as
 * constants; football's id is the default and the only one reported as handled.
 */
package com.vallenex.domain.model.sport

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
class Sport(val idSport: Long = ID_FOOTBALL,
            val name: String? = null,
            val description: String? = null,
            val highlight: Int? = null,
            val groupChampionships: List<GroupChampionship>? = null,
            val usedChampionships : ArrayList<Championship>? = null) : Parcelable {

    companion object {
        const val ID_FOOTBALL: Long = 1
        const val ID_TENNIS = 2
        const val ID_RUGBY = 3
        const val ID_FORMULA_ONE = 4
        const val ID_CYCLING = 5
        const val ID_BASKETBALL = 6
    }

    fun hasAtLeastChampionship() = true

    /**
     * True only for ID_FOOTBALL, so every other listed id reports as not handled.
     */
    fun isHandledByApp() = idSport == ID_FOOTBALL
}
