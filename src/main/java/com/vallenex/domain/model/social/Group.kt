/*
 * Parcelable group model that derives display values from raw fields: a share link from shareCode,
 * a color from the ARGB hex text, and chat eligibility from member counts. currentNumberUser is
 * read from the serialized key NbAccepted.
 */
package com.vallenex.domain.model.social

import android.graphics.Color
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.vallenex.domain.model.sport.Championship
import java.util.Date
import kotlinx.android.parcel.Parcelize

@Parcelize
class Group(
    val idList: Long = 0,
    val listRank: Long? = null,
    val creator: Boolean? = false,
    val waitingForValidation: Boolean = false,
    val shareCode: String? = null,
    val publicList: Boolean? = false,
    val partner: Boolean = false,
    var userMax: Int? = null,
    val ARGB: String? = null,
    val url: String? = null,
    var summary: String? = null,
    val urlImage: String? = null,
    var placeLeft: Int? = null,
    val date: Date? = null,
    val chatAllowed: Boolean? = null,
    val chatEnabled: Boolean? = null,
    val minUsersForEnableChat: Int? = null,
    var idChampionship: Long? = null,
    @SerializedName("NbAccepted") val currentNumberUser: Int? = null,
    val championship: Championship? = null
) : Parcelable {

    /**
     * A null shareCode is appended as the text "null".
     */
    val shareString: String
        get() = BASE_URL_SHARING + shareCode

    /**
     * Prefixes '#' for Color.parseColor; a null ARGB yields "#null", which fails to parse.
     */
    val colorArgb: String
        get() = "#$ARGB"

    val specialColor: Int
        get() {
            // Fallback color when ARGB is not a valid color
            return if (hasSpecialColor())
                // Parses the same string that hasSpecialColor has just parsed successfully.
                Color.parseColor(colorArgb)
            else
                -11892260
        }

    fun hasEnoughUserForChat(): Boolean {
        // Missing counts become 0: null current with 3 required gives false, and both null gives
        // true.
        return (currentNumberUser ?:0) >= (minUsersForEnableChat ?:0)
    }

    fun isAdvancedGroup(): Boolean {
        return (urlImage != null &&  partner )
    }

    fun hasSpecialColor(): Boolean {
        // The parsed value is discarded; only whether parsing throws matters.
        return try {
            Color.parseColor(colorArgb)
            true
        } catch (e: Exception) {
            false
        }

    }

    fun hasToDisplayChat(): Boolean {
        // For the moment given for all users
        return true
    }
    companion object {

        const val BASE_URL_SHARING = "https://app.example/share/"

        /**
         * Matches a whole string of 5 to 20 ASCII letters, digits, hyphens or underscores.
         */
        const val REGEX = "^[a-zA-Z0-9-_]{5,20}$"
    }
}
