/*
 * A text view that paints a down-arrow bitmap just past the right end of its widest text line,
 * centred vertically in the view. init loads the bitmap and spacing once and sets an end padding
 * that leaves room for the arrow. onDraw draws the text first and then the arrow, but only while
 * drawArrow is set.
 */
package com.vallenex.ui.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet

import com.vallenex.R
import com.vallenex.extension.getBitmapFromVectorDrawable

class ExpandableIconTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : AppCompatTextView(context, attrs, defStyleAttr) {

    private var mDrawablePadding: Int = 0
    private var mBitmapArrowDown: Bitmap? = null

    /**
     * Changing the flag invalidates the view, so the arrow appears or disappears on the next draw.
     */
    var drawArrow: Boolean = true
        set(value) {
            field = value
            invalidate()
        }

    init {
        init()
    }

    private fun init() {
        mDrawablePadding = resources.getDimensionPixelSize(R.dimen.expandable_textview_drawable_padding)
        mBitmapArrowDown = context.getBitmapFromVectorDrawable(R.drawable.ic_arrow_down_white)
        setPadding(0, 0, resources.getDimensionPixelSize(R.dimen.expandable_text_view_paddingEnd), 0)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (drawArrow) {
            drawArrow(canvas)
        }
    }

    private fun drawArrow(canvas: Canvas) {
        // Before the first layout pass there are no line positions to measure.
        if (layout == null) return

        var layoutLineMaxWidth = 0.0f
        // For example, lines ending at 120 and 180 px with 8 px of padding put the arrow's left
        // edge at 188; if every line ends at 0, nothing is drawn.
        for (i in 0 until lineCount) {
            if (layoutLineMaxWidth < layout.getLineRight(i)) {
                layoutLineMaxWidth = layout.getLineRight(i)
            }
        }

        mBitmapArrowDown?.let {
            if (layoutLineMaxWidth > 0) {
                canvas.drawBitmap(it, layoutLineMaxWidth + mDrawablePadding,
                        (height / 2.0f) - (it.height / 2.0f), null)
            }
        }
    }
}
