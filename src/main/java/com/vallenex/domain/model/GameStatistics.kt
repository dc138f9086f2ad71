/*
 * Holds one game's prediction percentages and both opponents' details as a Parcelable value that
 * can be passed between Android components, and derives a rounded draw percentage from the two win
 * percentages.
 */
package com.vallenex.domain.model

import android.os.Parcelable
import java.util.Date
import kotlinx.android.parcel.Parcelize

@Parcelize
data class GameStatistics(
        val homeWinnerPercent: Float? = null,
        val awayWinnerPercent: Float? = null,
        val equalsPercent: Float? = null,
        val nbPrognostic: Long? = null,
        val idGame: Long? = null,
        val idOpponentHome: Int? = null,
        val idOpponentAway: Int? = null,
        val threshold: Int? = null,
        val nameOpponentHome: String? = null,
        val shortNameOpponentHome: String? = null,
        val imageUrlOpponentHome: String? = null,
        val thumbnailUrlOpponentHome: String? = null,
        val nameOpponentAway: String? = null,
        val shortNameOpponentAway: String? = null,
        val imageUrlOpponentAway: String? = null,
        val thumbnailUrlOpponentAway: String? = null,
        val date: Date? = null,
        val location: String? = null,
        val specialRule: Int? = null,
        val gameIdParent: Long? = null

) : Parcelable {

    /**
     * A missing win percentage counts as 0, and the result is rounded to a whole number: home 45.4
     * and away 30.3 give 24.3, returned as 24.0.
     */
    val drawPercent: Float
        get() = Math.round((100f - (homeWinnerPercent ?: 0f)).toDouble() - (awayWinnerPercent ?: 0f)).toFloat()
}
