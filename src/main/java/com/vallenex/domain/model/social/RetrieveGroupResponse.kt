/*
 * Holds the allowed list number and the groups read from "Lists".
 */
package com.vallenex.domain.model.social

import com.google.gson.annotations.SerializedName

data class RetrieveGroupResponse(
    val NbListAllowed: Int = 0,
    @SerializedName("Lists")
    val groups: List<Group>
)
