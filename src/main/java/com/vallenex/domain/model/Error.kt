/*
 * Gson model for an error response, mapping its error text and numeric code.
 */
package com.vallenex.domain.model

import com.google.gson.annotations.SerializedName

data class Error(
    @SerializedName("error")
    val message: String? = null,

    @SerializedName("errorCode")
    val errorCode: Float? = 0f
)
