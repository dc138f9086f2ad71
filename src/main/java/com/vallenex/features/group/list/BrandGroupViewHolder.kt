/*
 * Binds a group row that shows the group's image, loaded with a Glide cross-fade. If the group has
 * a special color, it tints the title, the rank and two buttons with that color and gives the row
 * a pressed-state foreground in it. Otherwise it restores the default colors and the theme's
 * selectable background. updateGroup runs the base binding first, then the image, then the colors.
 * Both branches set every tinted view and the foreground, so a recycled holder never keeps the
 * previous group's colors.
 */
package com.vallenex.features.group.list

import android.annotation.TargetApi
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.StateListDrawable
import android.graphics.drawable.shapes.RectShape
import android.content.res.ColorStateList
import android.os.Build
import android.support.v4.graphics.ColorUtils
import android.view.View
import android.widget.FrameLayout
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.vallenex.R
import com.vallenex.domain.model.social.Group
import com.vallenex.extension.getCompatColor
import com.vallenex.extension.hasLollipop
import com.vallenex.utils.GlideApp
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.brand_group_list_item.view.*

class BrandGroupViewHolder(
    itemView: View,
    containerView: View?
) : GroupViewHolder(itemView, containerView), LayoutContainer {

    override fun updateGroup(group: Group) {
        super.updateGroup(group)
        GlideApp.with(itemView.context)
            .load(group.urlImage)
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(containerView!!.brandGroupImageView)

        handleSpecialColor(group)
    }

    private fun handleSpecialColor(group: Group) {
        if (group.hasSpecialColor()) {
            // colorArgb must be in a form that Color.parseColor accepts, such as "#FF336699";
            // otherwise Color.parseColor throws IllegalArgumentException.
            val color = Color.parseColor(group.colorArgb)
            containerView!!.groupItemTextViewTitle.setTextColor(color)
            containerView!!.groupItemTextViewRank.setTextColor(color)
            containerView!!.groupItemButtonChat.setTextColor(color)
            containerView!!.groupItemButtonConsult.setTextColor(color)
            (itemView as FrameLayout).foreground = createForeground(color)
        } else {
            containerView!!.groupItemTextViewRank.setTextColor(itemView.context.getCompatColor(R.color.prono_black))
            containerView!!.groupItemTextViewTitle.setTextColor(itemView.context.getCompatColor(R.color.prono_black))
            containerView!!.groupItemButtonChat.setTextColor(itemView.context.getCompatColor(R.color.loca_blue_light))
            containerView!!.groupItemButtonConsult.setTextColor(itemView.context.getCompatColor(R.color.loca_blue_light))
            // Reads the theme's selectableItemBackground drawable, and recycles the TypedArray
            // once that drawable has been taken.
            val typedArray = itemView.context
                .obtainStyledAttributes(intArrayOf(android.R.attr.selectableItemBackground))
            (itemView as FrameLayout).foreground = typedArray.getDrawable(0)
            typedArray.recycle()
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private fun createForeground(color: Int): Drawable {
        return if (Build.VERSION.SDK_INT.hasLollipop()) {
            // The pressed state maps to the group color and every other state, given by the empty
            // state set, maps to 0, which is transparent, so the ripple shows only while the row
            // is touched.
            val colorStateList = ColorStateList(
                arrayOf<IntArray>(intArrayOf(android.R.attr.state_pressed), IntArray(0)),
                intArrayOf(color, 0)
            )
            RippleDrawable(colorStateList, null, null)
        } else {
            StateListDrawable().apply {
                val shape = ShapeDrawable(RectShape())
                // An alpha of 190 out of 255 makes the overlay about 75% opaque, so the row's
                // content still shows through it.
                val colorWithAlpha = ColorUtils.setAlphaComponent(color, 190)
                shape.paint.color = colorWithAlpha
                // Only the pressed state is added, so in any other state the list drawable matches
                // nothing and draws nothing.
                addState(intArrayOf(android.R.attr.state_pressed), shape)
            }
        }
    }
}
