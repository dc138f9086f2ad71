/*
 * Number formatting helpers: dp-to-pixel conversion using the system display density, and points
 * or ordinal-position text in which the plural label follows the number as a superscript at 60%
 * size. The Long overloads pass through an Int conversion, and hasLollipop compares an API level.
 */
package com.vallenex.extension

import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.RelativeSizeSpan
import android.text.style.SuperscriptSpan
import com.vallenex.R

/**
 * Truncates rather than rounds: 10 dp at density 2.625 gives 26.25, stored as 26.
 */
fun Int.dpToPx(): Int = (this * Resources.getSystem().displayMetrics.density).toInt()

fun Int.getPointsAsSpan(context: Context): SpannableStringBuilder {
    // The plural form is picked from the number itself, and the label is appended with no space,
    // so both spans cover the last label.length characters; with label "pts", 3 gives "3pts" and
    // the spans cover indices 1 to 4.
    val label = context.resources.getQuantityString(R.plurals.points, this)
    val points = SpannableStringBuilder("$this$label")
    points.setSpan(SuperscriptSpan(),
            points.length - label.length,
            points.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    points.setSpan(RelativeSizeSpan(0.6f),
            points.length - label.length,
            points.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    return points
}

/**
 * Values beyond the Int range wrap around in toInt() before formatting.
 */
fun Long.getPointsAsSpan(context: Context) = this.toInt().getPointsAsSpan(context)

fun Long.getPositionAsSpan(context: Context): SpannableStringBuilder {
    // The plural form is chosen from the Int-converted value, while the text shows the full Long.
    val label = context.resources.getQuantityString(R.plurals.ordinal, this.toInt())
    val positionWithOrdinal = SpannableStringBuilder("$this$label")

    positionWithOrdinal.setSpan(SuperscriptSpan(),
            positionWithOrdinal.length - label.length,
            positionWithOrdinal.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    positionWithOrdinal.setSpan(RelativeSizeSpan(0.6f),
            positionWithOrdinal.length - label.length,
            positionWithOrdinal.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    return positionWithOrdinal
}

/**
 * The receiver is an API level such as Build.VERSION.SDK_INT.
 */
fun Int.hasLollipop(): Boolean {
    return this >= Build.VERSION_CODES.LOLLIPOP
}
