package com.vallenex.fcm

import com.google.firebase.iid.FirebaseInstanceId

class FcmTokenRetrieverImpl : FcmTokenRetriever {
    override fun getToken(): String? = FirebaseInstanceId.getInstance().token
}
