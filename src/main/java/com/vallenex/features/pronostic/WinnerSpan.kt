/*
 * Replaces one character of text with that same character plus a crown drawable painted over it,
 * shifted left or right according to horizontalAlignment. getSize reports the plain text width, so
 * layout is unchanged, and draw paints the text and then the crown inside a saved and restored
 * canvas state. The drawable gets bounds set to its intrinsic size and is held through a weak
 * reference, which is reloaded if it has been collected.
 */
package com.vallenex.features.pronostic

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ReplacementSpan
import com.vallenex.R
import com.vallenex.extension.getDrawableCompat
import java.lang.ref.WeakReference

class WinnerSpan(
    private val context: Context,
    private val horizontalAlignment: Int = ALIGNMENT_LEFT
) : ReplacementSpan() {
    private var mDrawableRef: WeakReference<Drawable>? = null

    override fun getSize(
        paint: Paint?,
        text: CharSequence?,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        return paint?.measureText(text, start, end)?.toInt() ?: 0
    }

    override fun draw(
        canvas: Canvas?, text: CharSequence?, start: Int, end: Int, x: Float,
        top: Int, y: Int, bottom: Int, paint: Paint?
    ) {
        val drawableWinner = getCachedDrawable()
        canvas?.save()
        canvas?.drawText(text, start, end, x, y.toFloat(), paint)
        // The crown is drawn over the character, vertically centred on the line top
        var transY: Float =
            (top - (drawableWinner?.getBounds()?.height() ?: 0) / 2).toFloat()
        val charWidth = paint?.measureText(text, start, end)?.toInt() ?: 0
        // With x 100, a 20-pixel character and a 24-pixel crown, left alignment starts the crown
        // at 110 and right alignment at 86, which puts its right edge on the character's centre.
        val x = if (horizontalAlignment == ALIGNMENT_LEFT) {
            x + charWidth / 2
        } else {
            x + charWidth / 2 - (drawableWinner?.getBounds()?.width() ?: 0)
        }
        canvas?.translate(x, transY)
        drawableWinner?.draw(canvas)
        canvas?.restore()
    }

    private fun getCachedDrawable(): Drawable? {
        var drawable: Drawable? = null
        var wr: WeakReference<Drawable>? = mDrawableRef
        if (wr != null) drawable = wr.get()
        if (drawable == null) {
            drawable = getDrawable()
            mDrawableRef = WeakReference(drawable)
        }
        return drawable
    }

    private fun getDrawable(): Drawable {
        val drawableWinner: Drawable = context.getDrawableCompat(R.drawable.ic_crown_yellow_12dp)
        drawableWinner.setBounds(
            0,
            0,
            drawableWinner.intrinsicWidth,
            drawableWinner.intrinsicHeight
        )
        return drawableWinner
    }

    companion object {
        const val ALIGNMENT_LEFT = 0
        const val ALIGNMENT_RIGHT = 1
    }
}
