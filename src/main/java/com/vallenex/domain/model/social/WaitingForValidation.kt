/*
 * Groups a validation request's list, sport, championship and share code with its pending users.
 */
package com.vallenex.domain.model.social

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Not a data class, so equality is by reference; usersToAccept may be null rather than empty.
 */
@Parcelize
class WaitingForValidation(
    val id: Long? = null,
    val idList: Long? = null,
    val idSport: Long? = null,
    val championship : String? = null,
    val shareCode: String? = null,
    val usersToAccept : List<UserToAccept>? = null
) : Parcelable
