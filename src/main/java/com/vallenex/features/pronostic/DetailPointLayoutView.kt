/*
 * A ConstraintLayout that inflates layout_detail_point into itself and shows one Point. It shows
 * the point value as a formatted span, the point's name, and a red or green gradient depending on
 * isConsolation. The views keep their layout defaults until updateUi is called.
 */
package com.vallenex.features.pronostic

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.vallenex.R
import com.vallenex.domain.model.sport.Point
import com.vallenex.extension.getPointsAsSpan

class DetailPointLayoutView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null,
                                                      defStyle: Int = 0)
    : ConstraintLayout(context, attributeSet, defStyle) {

    init {
        // With attachToRoot set to true, the inflated views become children of this view, which is
        // why findViewById on this view finds them.
        LayoutInflater.from(context).inflate(R.layout.layout_detail_point, this, true)
    }

    fun updateUi(point: Point) {
        // A null point value gives null text, which empties the field.
        findViewById<TextView>(R.id.detailPointTextViewPoints).text = point.point?.getPointsAsSpan(context)
        findViewById<TextView>(R.id.detailPointTextDetail).text = point.name
        handleWinBackground(point)
    }

    private fun handleWinBackground(point: Point) {
        findViewById<View>(R.id.detailPointItemBackground)
                .setBackgroundResource(if (point.isConsolation) R.drawable.prono_red_gradient_and_alpha
                else R.drawable.prono_green_gradient_and_alpha)
    }
}
