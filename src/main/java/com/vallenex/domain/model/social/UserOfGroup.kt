/*
 * Carries a group member's profile, ranking, steps and success/failure percentages, mapped from
 * JSON by Gson.
 */
package com.vallenex.domain.model.social

import com.google.gson.annotations.SerializedName
import com.vallenex.domain.model.sport.Step
import java.util.Date

/**
 * JSON keys VIP and NbRespect fill isVip and respectNumber; only steps lacks a default, and the
 * var fields can change after construction.
 */
data class UserOfGroup(
    val idUser: Long? = null,
    val login : String? = null,
    @SerializedName("VIP")
    val isVip: Boolean? =  false,
    val urlImage: String? = null,
    val urlThumbnail: String? = null,
    val biography: String? = null,
    @SerializedName("NbRespect")
    var respectNumber: Int? = null,
    var respected: Boolean? =  false,
    val ranking : Ranking? = null,
    val date : Date? = null,
    val steps:List<Step>,
    var percentageSuccess : Int? = null,
    var percentageFailed: Int ? = null

)
