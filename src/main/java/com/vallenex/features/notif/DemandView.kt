/*
 * Fills a card with one request to join a group and reports the user's answer through two
 * callbacks. Assigning demand is the only entry point: the setter stores the value and redraws the
 * card with the championship name, an oval badge behind the championship image, the requester's
 * picture loaded through Glide and a styled message. The accept and refuse buttons pass that same
 * Demand to whichever callback is set when the click happens.
 */
package com.vallenex.features.notif

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.support.v7.widget.CardView
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.request.RequestOptions
import com.vallenex.R
import com.vallenex.domain.model.social.Demand
import com.vallenex.extension.fetchPrimaryColor
import com.vallenex.extension.getCompatColor
import com.vallenex.extension.getFont
import com.vallenex.utils.GlideApp
import com.vallenex.utils.TypefaceSpan

class DemandView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : CardView(
    context, attrs, defStyleAttr
) {

    /**
     * These are read only when a button is clicked, not when the demand is bound, so they can be
     * set before or after demand; while one is null its button does nothing.
     */
    var onDemandAccepted: ((Demand) -> Unit)? = null
    var onDemandRejected: ((Demand) -> Unit)? = null

    /**
     * Setting null stores it but leaves the previously drawn content and click listeners in place.
     */
    var demand: Demand? = null
        set(value) {
            field = value
            value?.let { demand -> updateUi(demand) }
        }

    /**
     * Pressed text turns prono_black and every other state uses the primary colour. The pressed
     * entry must stay first, because the list uses the first entry that matches and the empty
     * state set matches every state.
     */
    private fun makeButtonStateList(): ColorStateList {
        val states = arrayOf(
            intArrayOf(android.R.attr.state_pressed),
            intArrayOf()
        )
        val color = intArrayOf(
            context.getCompatColor(R.color.prono_black),
            context.fetchPrimaryColor()
        )
        return ColorStateList(states, color)
    }

    private fun updateUi(demand: Demand) {
        findViewById<Button>(R.id.demandButtonAccept).setTextColor(makeButtonStateList())
        findViewById<TextView>(R.id.demandTextViewChampionshipName).text =
            demand.waitingForValidation.championship
        val shapeDrawable = ShapeDrawable(OvalShape())
        shapeDrawable.paint.color = context.getCompatColor(R.color.loca_blue_light)
        findViewById<ImageView>(R.id.imageViewChampionship).background = shapeDrawable

        // The full image takes precedence over the thumbnail. With neither, the picture is
        // cleared, so a reused row does not keep the previous user's.
        if (demand.userToAccept.urlImage != null) {
            GlideApp.with(this)
                .load(demand.userToAccept.urlImage)
                .apply(RequestOptions.circleCropTransform())
                .into(findViewById<ImageView>(R.id.demandListItemImageView))
        }
        else if (demand.userToAccept.userUrlThumbnail != null) {
            GlideApp.with(this)
                .load(demand.userToAccept.userUrlThumbnail)
                .apply(RequestOptions.circleCropTransform())
                .into(findViewById<ImageView>(R.id.demandListItemImageView))
        }
        else GlideApp.with(this).clear(findViewById<ImageView>(R.id.demandListItemImageView))
        buildMessage(demand)

        // Each bind replaces both listeners, so a reused card reports the demand it currently
        // shows rather than an earlier one.
        findViewById<Button>(R.id.demandButtonAccept).setOnClickListener {
            onDemandAccepted?.invoke(demand)
        }

        findViewById<Button>(R.id.demandButtonRefuse).setOnClickListener {
            onDemandRejected?.invoke(demand)
        }
    }

    private fun buildMessage(demand: Demand) {
        val ssb = SpannableStringBuilder()
        // The trailing space belongs to loginText, so the login spans below cover it too; login
        // must be non-null or the !! throws.
        val loginText = demand.userToAccept.login!!.plus(" ")
        val groupText = context.getString(R.string.wish_to_join_yout_group)
        val groupId = " #".plus(demand.waitingForValidation.shareCode)

        ssb.append(loginText)
        ssb.append(groupText)
        ssb.append(groupId)
        val color = context.fetchPrimaryColor()
        // The spans are placed from the pieces' lengths. With login "ana" (loginText length 4), a
        // 20-character group text and share code "X7" (groupId " #X7", length 4), the login spans
        // cover 0 to 4 and the code spans cover 24 to 28, leaving the middle text in the default
        // style.
        ssb.setSpan(
            TypefaceSpan(context.getFont(R.font.gotham_rnd_medium)), 0, loginText.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        ssb.setSpan(
            TypefaceSpan(context.getFont(R.font.gotham_rnd_medium)), loginText.length +
                    groupText.length,
            loginText.length + groupText.length + groupId.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        ssb.setSpan(ForegroundColorSpan(color), 0, loginText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        ssb.setSpan(
            ForegroundColorSpan(color),
            loginText.length + groupText.length,
            loginText.length + groupText.length + groupId.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        findViewById<TextView>(R.id.demandTextMessage).setText(ssb, TextView.BufferType.SPANNABLE)
    }
}
