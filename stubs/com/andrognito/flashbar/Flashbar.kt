/*
 * Stand-in for flashbar (a message bar library that can't be had here): the bar its Builder
 * describes, shown at the bottom of the activity as a support-library Snackbar. Without a duration
 * it stays until dismissed; with swipe-to-dismiss enabled, a tap on the bar dismisses it.
 */
package com.andrognito.flashbar

import android.app.Activity
import android.support.annotation.ColorRes
import android.support.design.widget.Snackbar
import android.support.v4.content.ContextCompat

class Flashbar private constructor(private val snackbar: Snackbar) {

    fun show() = snackbar.show()

    fun dismiss() = snackbar.dismiss()

    enum class Gravity { BOTTOM }

    class Builder(private val activity: Activity) {
        private var duration = Snackbar.LENGTH_INDEFINITE
        private var message = ""
        @ColorRes private var backgroundColorRes = 0
        private var swipeToDismiss = false

        fun gravity(gravity: Gravity) = this

        fun duration(milliseconds: Long) = apply { duration = milliseconds.toInt() }

        fun message(message: String) = apply { this.message = message }

        fun backgroundColorRes(@ColorRes colorId: Int) = apply { backgroundColorRes = colorId }

        fun enableSwipeToDismiss() = apply { swipeToDismiss = true }

        fun build(): Flashbar {
            val snackbar = Snackbar.make(activity.findViewById(android.R.id.content), message, duration)
            if (backgroundColorRes != 0) {
                snackbar.view.setBackgroundColor(ContextCompat.getColor(activity, backgroundColorRes))
            }
            if (swipeToDismiss) {
                snackbar.view.setOnClickListener { snackbar.dismiss() }
            }
            return Flashbar(snackbar)
        }

        fun show(): Flashbar = build().also { it.show() }
    }
}
