/*
 * Stand-in for the Facebook login SDK (a sign-in service that can't be had here): a login always
 * succeeds, on the main thread, with the access token of a local stand-in account. The token is
 * made on the first login and kept in SharedPreferences, so it is the same each time on one device.
 */
package com.facebook.login

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import java.util.UUID

class LoginManager private constructor() {
    private var callback: FacebookCallback<LoginResult>? = null

    fun registerCallback(callbackManager: CallbackManager, callback: FacebookCallback<LoginResult>) {
        this.callback = callback
    }

    fun logInWithReadPermissions(activity: Activity, permissions: Collection<String>) {
        val preferences = activity.getSharedPreferences("facebook-stand-in", Context.MODE_PRIVATE)
        val token = preferences.getString(KEY_TOKEN, null)
                ?: "local-${UUID.randomUUID()}".also { preferences.edit().putString(KEY_TOKEN, it).apply() }
        Handler(Looper.getMainLooper()).post { callback?.onSuccess(LoginResult(AccessToken(token))) }
    }

    companion object {
        private const val KEY_TOKEN = "token"
        private val instance = LoginManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
