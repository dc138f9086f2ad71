/*
 * Draws the span's image centred between the line's top and bottom. It shifts the canvas to the
 * image's start and restores the canvas afterwards, so later drawing is not moved.
 */
package com.vallenex.ui.span

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.support.annotation.DrawableRes
import android.text.style.ImageSpan

/**
 * An image span centred vertically on the line of text.
 */
class VerticalImageSpan(context: Context, @DrawableRes resourceId: Int, verticalAlignment: Int)
    : ImageSpan(context, resourceId, verticalAlignment) {

    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float,
                      top: Int, y: Int, bottom: Int, paint: Paint) {
        val drawable = drawable
        canvas.save()
        // With top 0, bottom 40 and an image 20 pixels high, the image starts at y 10.
        canvas.translate(x, top + (bottom - top - drawable.bounds.height()) / 2f)
        drawable.draw(canvas)
        canvas.restore()
    }
}
