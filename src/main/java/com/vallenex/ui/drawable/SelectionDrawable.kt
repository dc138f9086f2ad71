/*
 * Draws one stroked ring in the middle of its bounds and animates it with a ValueAnimator that
 * runs from 0 to 1 over one second and repeats without end. Each animation frame stores the value
 * in progress and invalidates the drawable. draw then works out the ring's radius and alpha from
 * that value, so the ring grows as it fades. start, stop and isRunning go straight to the
 * animator.
 */
package com.vallenex.ui.drawable

import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.support.annotation.ColorInt

/**
 * A ring of the given colour that pulses (grows and fades) once started.
 */
class SelectionDrawable(@ColorInt color: Int) : Drawable(), Animatable {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.color = color
        style = Paint.Style.STROKE
    }
    private var progress = 0f
    private val animator = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = 1000
        repeatCount = ValueAnimator.INFINITE
        addUpdateListener {
            progress = it.animatedValue as Float
            invalidateSelf()
        }
    }

    override fun draw(canvas: Canvas) {
        // The ring's room is half the shorter side. For bounds of 100 by 80, maxRadius is 40 and
        // the stroke width is 5.
        val maxRadius = Math.min(bounds.width(), bounds.height()) / 2f
        paint.strokeWidth = maxRadius / 8
        paint.alpha = (255 * (1 - progress)).toInt()
        // With bounds of 100 by 80, the radius goes from 17.5 at progress 0 to 35 at progress 1.
        // Taking off the stroke width keeps the outer edge of the stroke, at 37.5, inside the 40
        // of room.
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), (maxRadius - paint.strokeWidth) * (0.5f + progress / 2), paint)
    }

    override fun start() = animator.start()

    override fun stop() = animator.cancel()

    override fun isRunning() = animator.isRunning

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    override fun getOpacity() = PixelFormat.TRANSLUCENT
}
