/*
 * Stand-in for Stetho (a debug bridge to Chrome's developer tools, not available here): it
 * starts nothing.
 */
package com.facebook.stetho

import android.content.Context

object Stetho {
    @JvmStatic
    fun initializeWithDefaults(context: Context) {
    }
}
