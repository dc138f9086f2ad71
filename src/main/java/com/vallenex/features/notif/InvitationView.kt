/*
 * Fills a card with one invitation to a group and reports the user's answer through two callbacks.
 * Assigning invitation stores it and redraws the card with the championship name, the share code
 * as a "#" tag in the primary colour, an oval badge and a message built from a localized format.
 * Join and ignore pass that same Invitation to the callback set at click time, and assigning null
 * leaves the previous content.
 */
package com.vallenex.features.notif

import android.annotation.SuppressLint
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

import com.vallenex.R
import com.vallenex.domain.model.social.Invitation
import com.vallenex.extension.fetchPrimaryColor
import com.vallenex.extension.getCompatColor
import com.vallenex.extension.getFont
import com.vallenex.utils.TypefaceSpan

class InvitationView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
): CardView(
    context, attrs, defStyleAttr
) {

    var onInvitationAccepted: ((Invitation) -> Unit)? = null
    var onInvitationRejected: ((Invitation) -> Unit)? = null

    var invitation: Invitation? = null
        set(value) {
            field = value
            value?.let { invite -> updateUi(invite) }
        }

    @SuppressLint("SetTextI18n")
    private fun updateUi(invitation: Invitation) {
        findViewById<Button>(R.id.invitationButtonJoin).setTextColor(makeButtonStateList())
        findViewById<TextView>(R.id.invitationTextViewChampionshipName).text = invitation.championship
        // A null shareCode shows here as "#null", while buildText substitutes an empty string for
        // it.
        findViewById<TextView>(R.id.textViewGroupName).text = "#".plus(invitation.shareCode)
        val shapeDrawable = ShapeDrawable(OvalShape())
        shapeDrawable.paint.color = context.getCompatColor(R.color.loca_blue_light)
        findViewById<ImageView>(R.id.invitationImageViewChampionship).background = shapeDrawable
        buildText(invitation)
        findViewById<Button>(R.id.invitationButtonJoin).setOnClickListener { onInvitationAccepted?.invoke(invitation) }
        findViewById<Button>(R.id.invitationButtonIgnore).setOnClickListener { onInvitationRejected?.invoke(invitation) }
    }

    private fun buildText(invitation: Invitation) {
        val ssb = SpannableStringBuilder()
        val login = invitation.login
        val share = invitation.shareCode ?: ""
        val format = context.getString(R.string.invitation_message)
        // The format receives the login first and the share code second; the login must be
        // non-null, because the !! below throws otherwise.
        val text = String.format(format, login, share)
        ssb.append(text)
        // indexOf finds the first occurrence, so the login spans land wherever the login text
        // first appears in the formatted message, even if that is inside the format's own words.
        val index = text.indexOf(login!!)
        val color = context.fetchPrimaryColor()
        findViewById<TextView>(R.id.textViewGroupName).setTextColor(color)
        ssb.setSpan(TypefaceSpan(context.getFont(R.font.gotham_rnd_medium)), index, index +
                login.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        ssb.setSpan(ForegroundColorSpan(color), index, index + login.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // This span covers the final share.length + 1 characters. With share "X7" and a
        // 30-character text it spans 27 to 30; with an empty share it covers only the last
        // character.
        ssb.setSpan(
            TypefaceSpan(context.getFont(R.font.gotham_rnd_medium)), text.length -
                    share.length - 1, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        findViewById<TextView>(R.id.invitationTextViewMessage).setText(ssb, TextView.BufferType.SPANNABLE)
    }

    /**
     * This is the same state list as on the demand card: pressed uses prono_black and every other
     * state the primary colour, with the pressed entry first because the empty set matches any
     * state.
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

}
