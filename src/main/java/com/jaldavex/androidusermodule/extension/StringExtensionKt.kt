/*
 * String helpers that take the first character, strip accents by NFD decomposition plus the shared
 * non-ASCII regex, and remove every space.
 */
package com.jaldavex.androidusermodule.extension

import java.text.Normalizer

fun String.firstCharacter(): String {
    // Throws on an empty string because index 1 is past its end.
    return substring(0,1)
}

fun String.removeAccent(): String {
    // Decompose accented characters, then drop the non-ASCII marks
    val string = Normalizer.normalize(this, Normalizer.Form.NFD)
    return string.replace(Regex(StringExtensionHelper.ACCENT_REGEX), "")
}

fun String.fullTrim(): String {
    return this.trim().replace(" ", "")
}
