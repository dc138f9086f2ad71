/*
 * Draws clouds drifting left to right behind this layout's children. An endless ValueAnimator is
 * used only as a frame clock. Each update moves every cloud by speed times the real elapsed
 * seconds, then redraws. A cloud that passes the right edge is sent back just off the left edge
 * with a new row, speed and bitmap. A size change discards all clouds and builds them again
 * against the new height, because each cloud's y range depends on it.
 */
package com.vallenex.ui.widget.slidingcloud

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.jaldavex.androidusermodule.extension.consume
import com.vallenex.R
import com.vallenex.extension.getBitmapFromVectorDrawable

/**
 * Displays clouds moving through the background of the app.
 */
class CloudView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    RelativeLayout(context, attrs, defStyleAttr),
    ValueAnimator.AnimatorUpdateListener {

    private var cloudNumber: Int = 4
    private var cloudWidth: Int = Cloud.DEFAULT_WIDTH
    private var slideInObjects = ArrayList<Cloud>()
    private var animator: ValueAnimator = ValueAnimator.ofFloat(0f, 1f)
    var startTime: Long = 0L
    var prevTime: Long = 0L
    private val cloudMatrix = Matrix()
    /**
     * The bitmaps load on the first addCloud, from a resize, when a Context is sure to be usable.
     */
    private val bitmaps: ArrayList<Bitmap> by lazy {
        arrayListOf<Bitmap>().apply {
            add(
                context.getBitmapFromVectorDrawable(
                    R.drawable.ic_clouds
                )
            )
            add(
                context.getBitmapFromVectorDrawable(
                    R.drawable.ic_another_cloud
                )
            )
        }
    }

    init {
        parseAttrs(attrs)
        // A ViewGroup skips onDraw unless this flag is cleared.
        setWillNotDraw(false)
        animator.addUpdateListener(this)
        animator.repeatCount = ValueAnimator.INFINITE
        // The animator's value is never read, so duration only sets how often it repeats. Frames
        // keep coming throughout.
        animator.duration = 3000
        setLayerType(View.LAYER_TYPE_NONE, null)
    }

    private fun parseAttrs(attrs: AttributeSet?) {
        attrs?.let {
            context.obtainStyledAttributes(it,
                                           R.styleable.CloudView).consume { array ->
                cloudNumber = array.getInt(R.styleable.CloudView_cloudNumber, 4)
                cloudWidth = array.getInt(R.styleable.CloudView_cloudWidth, Cloud.DEFAULT_WIDTH)
            }
        }
    }

    private fun addCloud(quantity: Int) {
        var randomNumber: Int
        var randomElement: Bitmap
        var cloud: Cloud

        for (i in 0 until quantity) {
            // Rounding yields 0 to size, and size is pulled back to the last index. With two
            // bitmaps, index 1 is picked about three times in four.
            randomNumber = Math.round(Math.random() * bitmaps.size).toInt()
            if (randomNumber == bitmaps.size) {
                randomNumber--
            }

            randomElement = bitmaps[randomNumber]
            cloud = Cloud(height.toFloat(), randomElement, cloudWidth)
            slideInObjects.add(cloud)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // Clouds are rebuilt because their y positions were drawn from the old height.
        slideInObjects.clear()
        addCloud(cloudNumber)
        animator.cancel()
        // prevTime is reset, so the first delta after start does not count time spent before the
        // resize.
        startTime = System.currentTimeMillis()
        prevTime = startTime
        animator.start()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val size = slideInObjects.size
        var cloud: Cloud

        for (i in 0 until size) {
            cloud = slideInObjects[i]
            // The two translations cancel except for (x, y), even for odd sizes, since both halves
            // truncate toward zero.
            cloudMatrix.setTranslate((-cloud.width / 2).toFloat(), (-cloud.height / 2).toFloat())
            cloudMatrix.postTranslate(cloud.width / 2 + cloud.x, cloud.height / 2 + cloud.y)
            cloud.bitmap?.let { canvas.drawBitmap(it, cloudMatrix, null) }
        }
    }

    fun pause() = animator.cancel()

    fun resume() {
        // The first delta after a pause starts from now, as after a size change.
        prevTime = System.currentTimeMillis()
        animator.start()
    }

    override fun onAnimationUpdate(animation: ValueAnimator) {
        val tick = System.currentTimeMillis()
        // The elapsed time is in seconds. For example, 16 ms gives 0.016, so a speed of 40 px/s
        // moves 0.64 px.
        val deltaT = (tick - prevTime) / 1000f
        prevTime = tick

        val size = slideInObjects.size
        var cloud: Cloud
        var randomNumber: Int
        var randomElement: Bitmap

        for (i in 0 until size) {
            cloud = slideInObjects[i]
            cloud.x += cloud.speed * deltaT

            if (cloud.x > width) {
                // Placing the cloud exactly one width left makes it re-enter at once, unlike the
                // staggered start.
                cloud.x = ((0 - cloud.width).toFloat())
                cloud.changeY(height.toFloat())
                cloud.changeSpeed()
                randomNumber = Math.round(Math.random() * bitmaps.size).toInt()
                if (randomNumber == bitmaps.size) randomNumber--

                randomElement = bitmaps[randomNumber]
                cloud.changeBitmap(randomElement)
            }
        }

        invalidate()
    }
}
