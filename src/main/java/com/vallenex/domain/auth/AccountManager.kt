/*
 * Contract for storing, reading and clearing the signed-in user and its session token.
 */
package com.vallenex.domain.auth

import com.vallenex.domain.model.social.User

interface AccountManager {

    fun saveAccount(user: User)

    fun saveUser(user: User)

    fun loadUser() : User?

    fun isLogged() : Boolean

    fun logout()

    fun clearUserFromPref()

    fun getAccountSessionId(): String?

    fun updateAccount(user: User)
}
