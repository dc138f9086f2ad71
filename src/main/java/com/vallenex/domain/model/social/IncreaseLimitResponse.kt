/*
 * Nullable counts after a limit increase; numberAdded is read from key NbAddedUser.
 */
package com.vallenex.domain.model.social

import com.google.gson.annotations.SerializedName

data class IncreaseLimitResponse(
    val placeLeft: Int?,
    @SerializedName("NbAddedUser") val numberAdded: Int?,
    val userMax: Int?)
