/*
 * One-shot View animations (shake, Y flip, scale pulse, fades) plus hiding the soft keyboard. Each
 * animation starts immediately and is not returned, so callers cannot cancel it or listen for its
 * end.
 */
package com.vallenex.extension

import android.animation.AnimatorSet
import android.animation.Keyframe
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

fun View.shake() {
    // The offset swings between -20 and +20 pixels every 0.16 of the run, which is 80 ms at 500
    // ms, and ends back at 0.
    val animator = ObjectAnimator.ofPropertyValuesHolder(
            this,
            PropertyValuesHolder.ofKeyframe(
                    "translationX",
                    Keyframe.ofFloat(0f, 0f),
                    Keyframe.ofFloat(.1f, -20f),
                    Keyframe.ofFloat(.26f, 20f),
                    Keyframe.ofFloat(.42f, -20f),
                    Keyframe.ofFloat(.58f, 20f),
                    Keyframe.ofFloat(.74f, -20f),
                    Keyframe.ofFloat(.90f, 20f),
                    Keyframe.ofFloat(1f, 0f)
            )
    )

    animator.duration = 500
    animator.start()
}

fun View.rotateY() {
    // 0 to 180 to 0 degrees: the view is mirrored halfway, at 150 ms, and finishes in its original
    // orientation.
    val animator = ObjectAnimator.ofFloat(
            this,
            "rotationY",
            0f,
            180f,
            0f
    )

    animator.duration = 300
    animator.start()
}


fun View.animateScale(scale: Float) {
    // The pivot is taken from the current size, so on a view that is not yet laid out both values
    // are 0 and scaling happens around the top-left corner.
    this.pivotX = this.width / 2f
    this.pivotY = this.height / 2f

    val animator = AnimatorSet().apply {
        // Each axis runs from its current scale to the target and then to 1, so animateScale(1.2f)
        // grows to 1.2 and settles at 1 within 300 ms, whatever the starting scale.
        playTogether(
                ObjectAnimator.ofFloat(this@animateScale, "scaleX", this@animateScale.scaleX, scale, 1f),
                ObjectAnimator.ofFloat(this@animateScale, "scaleY", this@animateScale.scaleY, scale, 1f)
        )
    }

    animator.duration = 300
    animator.start()
}

fun View.fadeIn(duration: Int) {
    // Animates alpha from its current value without changing visibility, so a faded-out view still
    // takes space and receives touches.
    this.animate()
            .setDuration(duration.toLong())
            .alpha(1f)
            .start()
}

fun View.fadeIn() {
    this.fadeIn(300)
}

fun View.fadeOut() {
    this.fadeOut(300)
}

fun View.fadeOut(duration: Int) {
    this.animate()
            .setDuration(duration.toLong())
            .alpha(0f)
            .start()
}

/**
 * Uses the view's window token, so it only acts while the view is attached to a window.
 */
fun View.hideKeyboard() {
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(windowToken, 0)
}
