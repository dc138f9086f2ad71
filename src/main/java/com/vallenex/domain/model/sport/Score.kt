/*
 * Parcelable prognostic score holding home and away results, winner details, linked games and
 * awarded points; two helpers query the points list.
 */
package com.vallenex.domain.model.sport

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Score(
    val idPrognostic: Long? = null,
    val scoreOpponentHome: Int? = null,
    val scoreOpponentAway: Int? = null,
    val idOpponentWinner: Int? = null,
    val nameWinner: String? = null,
    val imageUrlSuffixWinner: String? = null,
    val nbPoint: Int? = null,
    val gameFinalId: Long? = null,
    val gamePronoId: Long? = null,
    val gameForFinal: Game? = null,
    val gameForProno: Game? = null,
    val points : List<Point>? = null
) : Parcelable {
    /**
     * Unlike Point.isConsolation, a null idTypePoint does not match here, so an untyped point is
     * not counted as consolation.
     */
    fun hasConsolationPoint(): Boolean {
        return points
            ?.filter { it.idTypePoint == Point.TYPE_POINT_CONSOLATION}
            ?.any() ?: false
    }

    fun hasPoint(): Boolean = !points.isNullOrEmpty()
}
