/*
 * Reads the JSON attributes of a Twilio chat Message for the author's avatar URL and login, and
 * formats the message timestamp as "dd MMM - HH:mm" in the default locale.
 */
package com.vallenex.extension

import android.annotation.SuppressLint
import com.twilio.chat.Message
import org.json.JSONException
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Returns null when the message has no attributes or the key is missing.
 */
@Throws(JSONException::class)
fun Message.getAvatarUrl(): String? {
    val messageAttribute = this.attributes

    return messageAttribute?.optString("Avatar", null)
}

@Throws(JSONException::class)
fun Message.getAuthorString(): String? {
    val messageAttribute = this.attributes

    // Same null rules as getAvatarUrl, for the "Login" key.
    return messageAttribute?.optString("Login", null)
}

@SuppressLint("SimpleDateFormat")
fun Message.getFormattedDate(): String? {
    // Returns an empty string, not null, when the message has no timestamp.
    var messageDate = ""

    this.timeStampAsDate?.let {
        messageDate = SimpleDateFormat("dd MMM - HH:mm", Locale.getDefault()).format(it)
    }

    return messageDate
}
