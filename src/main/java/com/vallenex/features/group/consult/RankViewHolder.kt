/*
 * Binds one ranked user into a list row: name, point total, rank position and a circle-cropped
 * avatar loaded with a crossfade. When the row's group has a special color, the row gets a
 * pressed-state background in that color and the points text is tinted with it. On Lollipop and
 * later that background is a ripple wrapping the layout's original background. On older versions
 * it is a translucent rectangle shown only while pressed.
 */
package com.vallenex.features.group.consult

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.StateListDrawable
import android.graphics.drawable.shapes.RectShape
import android.os.Build
import android.support.v4.graphics.ColorUtils
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.vallenex.R
import com.vallenex.domain.model.social.Group
import com.vallenex.domain.model.social.Locacuper
import com.vallenex.extension.getPositionAsSpan
import com.vallenex.extension.hasLollipop
import com.vallenex.utils.GlideApp

import kotlinx.android.extensions.LayoutContainer

class RankViewHolder(itemView: View, val group: Group? = null, override val containerView: View? = itemView) : RecyclerView.ViewHolder(itemView), LayoutContainer {

    /** The layout's own background, before any bind replaced it. */
    private val layoutBackground: Drawable? = itemView.background

    @SuppressLint("SetTextI18n")
    fun setLocacuper(user: Locacuper, position: Int) {
        containerView!!.findViewById<TextView>(R.id.rankItemTextView).text = user.login
        // Points are shown with a unit suffix, so 120 points become "120pts".
        containerView!!.findViewById<TextView>(R.id.rankItemTextviewPoint).text = "${user.points}pts"
        // A null rank sets the rank text to null rather than showing a placeholder.
        containerView!!.findViewById<TextView>(R.id.rankItemtextviewRank).text = user.rank?.getPositionAsSpan(itemView.context)

        GlideApp.with(itemView).load(user.thumbnailUrl)
                .transition(DrawableTransitionOptions.withCrossFade())
                .apply(RequestOptions.circleCropTransform())
                .into(containerView!!.findViewById<ImageView>(R.id.rankImageViewUser))

        if(group != null && group.hasSpecialColor()) {
            itemView.background = createForeground(group.specialColor )
            containerView!!.findViewById<TextView>(R.id.rankItemTextviewPoint).setTextColor(group.specialColor)
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private fun createForeground(color: Int): Drawable {
        return if (Build.VERSION.SDK_INT.hasLollipop()) {
            val rippleColor = ColorStateList(
                    arrayOf(intArrayOf(android.R.attr.state_pressed), intArrayOf()),
                    intArrayOf(color, Color.TRANSPARENT))

            // The layout's own background is kept as the ripple's content.
            RippleDrawable(
                    rippleColor,
                    layoutBackground,
                    null)
        } else {
            val stateListDrawable = StateListDrawable()
            val shapeDrawable = ShapeDrawable(RectShape())
            // An alpha of 190 out of 255 leaves the color about 75% opaque. Only the pressed state
            // is added, so the row shows no background when it is not pressed.
            shapeDrawable.paint.color = ColorUtils.setAlphaComponent(color, 190)
            stateListDrawable.addState(intArrayOf(android.R.attr.state_pressed), shapeDrawable)
            stateListDrawable
        }
    }
}
