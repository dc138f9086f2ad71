/*
 * Keeps the signed-in user in two places: a system account of the app's account type, which holds
 * the login as its name, the session token under x_token and the email, and a preferences file
 * with profile fields. Every lookup finds accounts by type and uses the first one, so login status
 * follows the system account, not the preferences. updateAccount replaces the account by removing
 * it and saving the user again once removal completes.
 */
package com.vallenex.domain.auth

import android.accounts.Account
import android.accounts.AccountManagerCallback
import android.accounts.AccountManagerFuture
import android.annotation.SuppressLint
import android.content.Context
import com.vallenex.R
import com.vallenex.domain.model.social.User

class AccountManagerImpl(val context: Context) : AccountManager {

    companion object {
        const val KEY_PREF_USER = "user"
        const val KEY_EMAIL = "email"
    }

    override fun saveAccount(user: User) {
        val accountType = context.getString(R.string.account_type)

        val am = android.accounts.AccountManager.get(context)

        val account = Account(user.login, accountType)

        // If an account with this name already exists, this returns false, and the token and email
        // below are still written onto that account.
        am.addAccountExplicitly(account, null, null)
        am.setAuthToken(account, "x_token", user.sessionKey)
        am.setUserData(account, KEY_EMAIL, user.email)


        saveUser(user)
    }

    override fun saveUser(user: User) {
        // Preferences cannot hold null, so a null idUser is stored as 0 and a null socialType as
        // -1. loadUser reads these back as 0 and -1, not as null.
        context.getSharedPreferences(KEY_PREF_USER,Context.MODE_APPEND)
                .edit()
                .putString("username", user.login)
                .putLong("idUser",user.idUser ?: 0)
                .putString("socialId",user.socialId)
                .putInt("socialType",user.socialType ?: -1)
                .putBoolean("socialFilled",user.socialFilled)
                .putString("urlImage",user.urlImage)
                .putString("bio",user.biography)
                .apply()
    }

    override fun loadUser() : User? {
        // Preferences are read only while a system account exists, so stale preferences without an
        // account give null.
        if (isLogged()) {
            val pref = context.getSharedPreferences(KEY_PREF_USER,Context.MODE_APPEND)

            with(User()) {
                this.login = pref.getString("username", null)
                this.socialId = pref.getString("socialId",null)
                this.idUser = pref.getLong("idUser", 0)
                this.socialType = pref.getInt("socialType", -1) // -1 signifie type null
                this.socialFilled = pref.getBoolean("socialFilled",false)
                this.urlImage = pref.getString("urlImage",null)
                this.biography = pref.getString("bio",null)


                return this
            }
        }
        return null
    }

    override fun isLogged(): Boolean {
        val am = android.accounts.AccountManager.get(context)
        val accounts = am.getAccountsByType(context.getString(R.string.account_type))

        return accounts.isNotEmpty()
    }

    override fun logout() {
        val am = android.accounts.AccountManager.get(context)

        val accounts = am.getAccountsByType(context.getString(R.string.account_type))
        // Only the first account is removed, with a no-op callback. Preferences are cleared at
        // once, without waiting for removal to finish.
        if (accounts.isNotEmpty()) android.accounts.AccountManager.get(context).removeAccount(accounts[0],{},null)
        clearUserFromPref()
    }

    @SuppressLint("WrongConstant")
    override fun clearUserFromPref() {
        context.getSharedPreferences(KEY_PREF_USER,Context.MODE_APPEND).edit().clear().apply()
    }

    override fun getAccountSessionId(): String? {
        val accountType = context.getString(R.string.account_type)
        val am = android.accounts.AccountManager.get(context)
        val accounts = am.getAccountsByType(accountType)


        // peekAuthToken returns the cached token without prompting, or null if none is set.
        return if (accounts.isNotEmpty()) am.peekAuthToken(accounts[0], "x_token")
        else null
    }

    override fun updateAccount(user: User) {
        val am = android.accounts.AccountManager.get(context)

        // The token is copied onto the user first because the account holding it is removed next,
        // and saveAccount writes user.sessionKey as the new token.
        user.sessionKey = getAccountSessionId()

        val accountType = context.getString(R.string.account_type)
        val accounts = am.getAccountsByType(accountType)

        android.accounts.AccountManager.get(context).apply {
            if (accounts.isNotEmpty()) {
                // saveAccount runs only in this callback, after removal finishes. If no account
                // exists, nothing is saved.
                removeAccount(accounts[0], object : AccountManagerCallback<Boolean> {
                    override fun run(future: AccountManagerFuture<Boolean>?) {
                        if (future!!.isDone)
                            saveAccount(user)
                    }
                }, null)
            }
        }
    }
}
