/*
 * Parcelable point entry whose type code marks consolation points.
 */
package com.vallenex.domain.model.sport

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Point(
    val id: Long?,
    val idTypePoint: Int?,
    val point: Int?,
    val name: String?,
    val imageSuffix: String?,
    val idScore: Long?
) : Parcelable {
    companion object {
        const val TYPE_POINT_CONSOLATION = 0
    }

    /**
     * A null idTypePoint counts as 0, so untyped points are consolation points.
     */
    val isConsolation: Boolean get() = (idTypePoint ?: 0) == TYPE_POINT_CONSOLATION
}
