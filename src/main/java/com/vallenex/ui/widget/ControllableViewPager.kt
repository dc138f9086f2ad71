/*
 * Extends ViewPager so that swiping can be switched off and page changes can run for a fixed
 * duration. Both constructors call postInitViewPager, which reads the styled attributes and passes
 * the duration to changeSpeed. changeSpeed uses reflection to swap ViewPager's internal scroller
 * for a FixedSpeedScroller. The touch overrides check isScrollEnable on every event.
 */
package com.vallenex.ui.widget

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.animation.Interpolator

import com.jaldavex.androidusermodule.extension.consume
import com.vallenex.R

class ControllableViewPager : ViewPager {

    private var isScrollEnable = true

    private var mScroller: FixedSpeedScroller? = null

    constructor(context: Context) : super(context) {
        postInitViewPager(null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        postInitViewPager(attrs)
    }

    private fun postInitViewPager(attrs: AttributeSet?) {
        // Without attributes the duration stays 0, and a missing scrollDuration attribute gives
        // -1. Both fail the positive check in changeSpeed, so the stock scroller is kept.
        var duration = 0
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ControllableViewPager, 0, 0)
            typedArray?.consume {
                // index 1: scroll enabled flag, index 0: scroll duration
                isScrollEnable = it.getBoolean(R.styleable.ControllableViewPager_scrollEnabled, true)
                duration = it.getInt(R.styleable.ControllableViewPager_scrollDuration, -1)
            }
        }

        changeSpeed(duration)
    }

    // Replaces ViewPager's private scroller so page changes use a fixed duration
    private fun changeSpeed(duration: Int) {
        if (duration > 0) {
            try {
                val mScrollerField = ViewPager::class.java.getDeclaredField("mScroller")
                val interpolatorField =
                        ViewPager::class.java.getDeclaredField("sInterpolator")
                mScrollerField.isAccessible = true
                interpolatorField.isAccessible = true
                // The new scroller reuses ViewPager's static interpolator, so only the duration
                // changes; any exception along the way leaves the original scroller in place.
                mScroller = FixedSpeedScroller(context, interpolatorField.get(null)
                        as Interpolator, duration)
                mScrollerField.set(this, mScroller)
            } catch (e: Exception) {
            }

        }
    }

    /**
     * When scrolling is disabled, both overrides return false, so the pager neither consumes nor
     * intercepts touches and they still reach child views; pages then change only through calls
     * from code.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return if (isScrollEnable) super.onTouchEvent(event) else false
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        return if (isScrollEnable) super.onInterceptTouchEvent(event) else false
    }
}
