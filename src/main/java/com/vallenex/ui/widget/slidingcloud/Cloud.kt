/*
 * Holds the position, speed, size and scaled bitmap of one cloud, all chosen at random. The
 * constructor sets them once, and the change methods choose them again when the cloud is recycled.
 * Width is fixed at creation, while height follows the aspect ratio of whichever bitmap is set.
 */
package com.vallenex.ui.widget.slidingcloud

import android.graphics.Bitmap
import com.vallenex.extension.dpToPx

/**
 * Represents a cloud moving through the background.
 */
class Cloud(yRange: Float, originalBitmap: Bitmap, width: Int = DEFAULT_WIDTH) {
    var bitmap: Bitmap? = null
    var y: Float = 0f
    var x: Float = 0f
    var speed: Float = 0f
    var width: Int = width
    var height: Int = 0

    init {
        // Set the size of the cloud using the desired width and the range up to twice the value.
        this.width = (width.dpToPx() + Math.random().toFloat() * width.dpToPx()).toInt()
        height = (this.width * (originalBitmap.height.toFloat() / originalBitmap.width)).toInt()

        changeY(yRange)
        // The cloud starts one to four widths left of the view, so clouds enter at staggered
        // times.
        x = 0 - (this.width + Math.random().toFloat() * (this.width * 3))
        changeSpeed()
        changeBitmap(originalBitmap)
    }

    fun changeY(yRange: Float) {
        // The top is random in [0, yRange - width), so it goes negative when yRange is smaller
        // than the width.
        y = Math.random().toFloat() * (yRange - width)
    }

    fun changeBitmap(bitmap: Bitmap) {
        height = (width * (bitmap.height.toFloat() / bitmap.width)).toInt()

        // A zero width or height keeps the unscaled bitmap.
        this.bitmap = if (width > 0 && height > 0) Bitmap.createScaledBitmap(
            bitmap, width, height, true
        ) else bitmap
    }

    fun changeSpeed() {
        // This is 20 to 70 dp per second, since CloudView multiplies it by elapsed seconds.
        speed = +20.dpToPx() + Math.random().toFloat() * 50.dpToPx()
    }

    companion object {
        const val DEFAULT_WIDTH: Int = 80
    }
}
