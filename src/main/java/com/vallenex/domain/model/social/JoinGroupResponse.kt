/*
 * Gson-deserialized model holding a list of sports and an integer count.
 */
package com.vallenex.domain.model.social

import com.google.gson.annotations.SerializedName
import com.vallenex.domain.model.sport.Sport

data class JoinGroupResponse(
        @SerializedName("Sports")
        val sportJoined: List<Sport>? = null,
        val nbListAllowed: Int = 0)
