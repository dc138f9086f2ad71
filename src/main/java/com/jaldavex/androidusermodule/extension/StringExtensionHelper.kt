/*
 * Holds a regex matching any non-ASCII character and builds random strings of a chosen length from
 * the 52 upper- and lower-case ASCII letters.
 */
package com.jaldavex.androidusermodule.extension

import java.util.Random

class StringExtensionHelper {
    companion object {

        // Matches every character outside the ASCII range
        const val ACCENT_REGEX = "[^\\p{ASCII}]"

        fun generateString(characherCount: Int): String {
            val upperCaseLetters = "abcdefghijklmnopqrstuvwxyz".toUpperCase()
            val source = "abcdefghijklmnopqrstuvwxyz" + upperCaseLetters
            val chars = source.toCharArray()
            // A count of zero returns an empty string, while a negative count makes this
            // constructor throw.
            val sb = StringBuilder(characherCount)
            val random = Random()
            for (i in 0 until characherCount) {
                sb.append(chars[random.nextInt(chars.size)])
            }
            return sb.toString()
        }
    }
}
