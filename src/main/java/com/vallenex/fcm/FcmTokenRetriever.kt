package com.vallenex.fcm

/**
 * The push token of this device, null while there is none.
 */
interface FcmTokenRetriever {
    fun getToken(): String?
}
