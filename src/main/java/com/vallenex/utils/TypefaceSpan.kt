/*
 * Swaps the paint's typeface during both drawing and measuring, so layout widths match what is
 * drawn. Bold or italic that the old typeface had but the new one lacks is imitated on the paint.
 */
package com.vallenex.utils

import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.MetricAffectingSpan

class TypefaceSpan(private val typeface: Typeface?) : MetricAffectingSpan() {

    override fun updateDrawState(drawState: TextPaint) {
        apply(drawState)
    }

    override fun updateMeasureState(paint: TextPaint) {
        apply(paint)
    }

    private fun apply(paint: Paint) {
        // A null typeface leaves the paint untouched.
        typeface?.apply {

            // The kept bits are the old style minus the new one. For example, BOLD_ITALIC (3) with
            // a BOLD typeface leaves ITALIC (2), which gets faked.
            val styleToBeApplied = (paint.typeface?.style ?: 0) and this.style.inv()

            if ((styleToBeApplied and Typeface.BOLD) != 0) {
                paint.isFakeBoldText = true
            }

            if ((styleToBeApplied and Typeface.ITALIC) != 0) {
                paint.textSkewX = -0.25f
            }

            paint.typeface = this
        }
    }
}
