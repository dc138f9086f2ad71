/*
 * A Scroller whose scrolls always take a set duration: the value given at construction, or 1000 ms
 * by default. That value replaces whatever duration the caller passes to the five-argument
 * startScroll.
 */
package com.vallenex.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.view.animation.Interpolator
import android.widget.Scroller

class FixedSpeedScroller : Scroller {

    /**
     * This value is a duration in milliseconds, not a speed.
     */
    private var scrollSpeed = 1000

    constructor(context: Context) : super(context)

    constructor(context: Context, interpolator: Interpolator, speed: Int) : super(context, interpolator) {
        this.scrollSpeed = speed
    }

    @SuppressLint("NewApi")
    constructor(context: Context, interpolator: Interpolator, flywheel: Boolean, speed: Int) : super(context, interpolator, flywheel) {
        this.scrollSpeed = speed
    }

    override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
        // Ignore received duration, use fixed one instead
        super.startScroll(startX, startY, dx, dy, scrollSpeed)
    }
}
