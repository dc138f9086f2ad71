/*
 * Describes a user as a Parcelable read from JSON, where Gson maps some fields by the given
 * serialized names. Its methods walk the nested tree of sports, championship groups and
 * championships, in list order, to pick one championship, test for any, or flatten them all.
 */
package com.vallenex.domain.model.social

import android.annotation.SuppressLint
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.vallenex.domain.model.sport.Championship
import com.vallenex.domain.model.sport.Sport

import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
class User(
    var login : String? = null,
    var idUser : Long? = null,
    var socialId : String? = null,
    var sessionKey : String? = null,
    var socialFilled : Boolean = false,
    @SerializedName("NbListAllowed") val nombreListAllowed : Int? = 0,
    @SerializedName("IdSocialType") var socialType : Int? = 0,
    val email : String? = null,
    val VIP : Boolean = false,
    var urlImage : String? = null,
    var twilioToken : String? = null,
    var biography : String? = null,
    @SerializedName("NbNotifications") val notifNumber : Int? = null,
    @SerializedName("NbRespect") val respectNumber : Int = 0,
    val sports: ArrayList<Sport>? = null) : Parcelable {

    companion object {
        const val ID_CHAMPIONSHIP_WORLD_CUP: Long = 25
    }

    /**
     * Scans in list order and returns the first championship whose userChampionship is set.
     * Because forEach is inline, the return inside the nested lambdas exits the whole function.
     */
    fun selectFirstUsedChampionship() : Championship? {
        this.sports?.forEach {
            it.groupChampionships?.forEach {
                it.championships?.forEach {
                    if(it.userChampionship != null) {
                        return it
                    }
                }
            }
        }

        // Reached when sports is null or no championship has a userChampionship.
        return null
    }

    /**
     * Null when a list on the way is null or empty.
     */
    fun selectFirstChampionship() : Championship? {
        return this.sports?.firstOrNull()?.groupChampionships?.firstOrNull()?.championships?.firstOrNull()
    }

    /**
     * Reads each sport's usedChampionships instead of the group tree. It returns true at the first
     * non-empty list, and false when sports is null.
     */
    fun hasAtLeastOneChampionship() : Boolean {
        sports?.forEach { sport ->
            sport.usedChampionships?.let {
                if(it.isNotEmpty()) return true
            }
        }
        return false
    }

    /**
     * Builds a new list on every read. Null levels are skipped, so the result can be empty but is
     * never null.
     */
    val allChampionship : ArrayList<Championship> get() {
        val championships = ArrayList<Championship>()
        sports?.forEach { sport ->
            sport.groupChampionships?.forEach { group ->
                group.championships?.forEach { championship ->
                    championships.add(championship)
                }
            }
        }
        return championships
    }


}
