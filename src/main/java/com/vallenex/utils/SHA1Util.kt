package com.vallenex.utils

import java.security.MessageDigest

object SHA1Util {

    /**
     * The SHA-1 of the text's UTF-8 bytes, in lower-case hex.
     */
    fun hash(text: String): String {
        val md = MessageDigest.getInstance("SHA-1")
        return convertToHex(md.digest(text.toByteArray(Charsets.UTF_8)))
    }

    fun convertToHex(data: ByteArray): String = data.joinToString("") { String.format("%02x", it) }
}
