/*
 * Stand-in for Crashlytics (crash reporting, a service that can't be had here): every call is
 * accepted without initialisation, and goes to Logcat.
 */
package com.crashlytics.android

import android.util.Log

object Crashlytics {
    private const val TAG = "Crashlytics"

    @JvmStatic
    fun log(priority: Int, tag: String, msg: String) {
        Log.println(priority, tag, msg)
    }

    @JvmStatic
    fun logException(throwable: Throwable) {
        Log.e(TAG, "exception", throwable)
    }

    @JvmStatic
    fun setUserIdentifier(identifier: String) {
        Log.d(TAG, "user $identifier")
    }

    @JvmStatic
    fun setString(key: String, value: String) {
        Log.d(TAG, "$key = $value")
    }
}
