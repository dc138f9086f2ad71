/*
 * Stand-in for Stetho's UTF-8 charset holder.
 */
package com.facebook.stetho.common

import java.nio.charset.Charset

object Utf8Charset {
    @JvmField
    val INSTANCE: Charset = Charsets.UTF_8
}
