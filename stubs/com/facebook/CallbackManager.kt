/*
 * Stand-in for the Facebook login SDK (a sign-in service that can't be had here): the login result
 * goes straight to the registered callback (see LoginManager), so there is no activity result to
 * route.
 */
package com.facebook

import android.content.Intent

class CallbackManager private constructor() {

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean = false

    object Factory {
        fun create() = CallbackManager()
    }
}
