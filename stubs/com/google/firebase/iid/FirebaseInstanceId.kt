/*
 * Stand-in for Firebase's instance id (push tokens). Firebase is a push service that can't be had
 * here, so this device never gets a push token.
 */
package com.google.firebase.iid

class FirebaseInstanceId private constructor() {

    val token: String? = null

    companion object {
        private val instance = FirebaseInstanceId()

        @JvmStatic
        fun getInstance(): FirebaseInstanceId = instance
    }
}
