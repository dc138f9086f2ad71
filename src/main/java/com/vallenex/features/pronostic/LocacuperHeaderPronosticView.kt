/*
 * Shows one group member's ranking summary, join date, bio, avatar and respect counter in a header
 * layout. Assigning `user` fills every view through update, and updateRespect redraws only the
 * respect button and counter. Clicking the respect button changes `respected` and `respectNumber`
 * on that same UserOfGroup object, asks the view model to respect or unrespect, then redraws. The
 * view model is looked up only on the first click, because the click handler is the only place it
 * is used.
 */
package com.vallenex.features.pronostic

import android.annotation.SuppressLint
import android.content.Context
import android.support.constraint.ConstraintLayout
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.format.DateUtils
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Toast

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.vallenex.R
import com.vallenex.domain.model.social.UserOfGroup
import com.vallenex.extension.getCompatColor
import com.vallenex.extension.getFont
import com.vallenex.extension.getPointsAsSpan
import com.vallenex.extension.getPositionAsSpan
import com.vallenex.utils.GlideApp
import com.vallenex.utils.TypefaceSpan

import kotlin.jvm.JvmOverloads

import kotlinx.android.synthetic.main.prono_header_locacuper_total_item_content.view.*

import org.koin.KoinContext
import org.koin.dsl.context.emptyParameters
import org.koin.standalone.StandAloneContext

class LocacuperHeaderPronosticView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    // Resolved lazily from the global Koin context
    private val viewModel : LocacuperHeaderPronosticViewModel by lazy {
        (StandAloneContext.koinContext as KoinContext).get<LocacuperHeaderPronosticViewModel>("", emptyParameters())
    }

    /**
     * Setting a user redraws everything. Changing the object's fields later is not shown until
     * update or updateRespect runs again.
     */
    var user : UserOfGroup? = null
        set(value) {
            field = value
            update()
        }


    init{
        // The layout is attached to this view, so the synthetic accessors can find the children.
        // The click listener can only be set after this inflation.
        LayoutInflater.from(context).inflate(R.layout.prono_header_locacuper_total_item_content, this, true)
        groupUserButtonRespect.setOnClickListener{ onButtonRespectClick() }
    }

    @SuppressLint("SetTextI18n")
    private fun update(){
        // With no user, whatever the views already show stays in place.
        val user = user?: return

        pronoHeaderTotalRank.text = user.ranking?.totalRank?.getPositionAsSpan(context)

        // A missing percentage is shown as "0%".
        pronoHeaderTotalSuccessfull.text = "${user.percentageSuccess ?: 0}%"
        pronoHeaderTotalFailed.text = "${user.percentageFailed ?: 0}%"

        pronoHeaderTotalPoints.text = user.ranking?.totalPoint?.getPointsAsSpan(context)

        groupUserButtonRespect.isSelected = user.respected == true
        userGroupLogin.text = user.login
        // When the date is null, userGroupDate keeps its previous text.
        user.date?.let{
            userGroupDate.text = DateUtils.formatDateTime(
                    context, it.time, DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR
            )
        }
        userGroupBio.text = user.biography
        // The avatar is cropped to a circle and faded in, with the logo shown as a placeholder
        // until the image loads.
        GlideApp
                .with(context)
                .load(user.urlImage)
                .transition(DrawableTransitionOptions.withCrossFade())
                .apply(RequestOptions().circleCrop())
                .placeholder(R.drawable.locacup_logo)
                .into(userGroupImageView)

        updateRespect(user)

    }

    private fun updateRespect(user: UserOfGroup){
        groupUserButtonRespect.isSelected = user.respected == true
        groupUserButtonRespect.setText(if(user.respected == true) R.string.Unrespect else R.string.Respect)
        // A null respectNumber leaves the counter text unchanged.
        user.respectNumber?.let{ respectNumber ->
            val respectNumberStrFormat = context.resources.getQuantityString(R.plurals.respect_number, respectNumber)
            val respectNumberStr = String.format(respectNumberStrFormat, respectNumber)

            // This is the character count of the number, for example 2 for 12. The colour and font
            // spans cover that many characters from the start, so they fall exactly on the number
            // only when the plural text begins with it.
            val numberLength = "$respectNumber".length

            val spanStr = SpannableStringBuilder(respectNumberStr)
            val colorSpan = ForegroundColorSpan(context.getCompatColor(R.color.loca_blue_light))
            spanStr.setSpan(colorSpan, 0, numberLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)


            val typeface = context.getFont(R.font.gotham_rnd_medium)
            val spanFont = TypefaceSpan(typeface)
            spanStr.setSpan(spanFont, 0, numberLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            userGroupRespectNumber.text = spanStr
        }


    }

    private fun onButtonRespectClick(){
        val user = user?: return
        // The flag and count change locally before the repository call finishes, so the button
        // reacts immediately.
        if(user.respected == true){
            user.respectNumber = user.respectNumber?.minus(1)
            user.respected = false
            viewModel.unrespect(user)
        }else{
            // A member can't respect their own profile. The check compares idUser with the
            // logged-in account.
            if(viewModel.userIsMySelf(user)){
                Toast.makeText(context, R.string.You_already_respect_yourself_are_you, Toast.LENGTH_LONG).show()
            }else{
                user.respectNumber = user.respectNumber?.plus(1)
                user.respected = true
                viewModel.respect(user)
            }

        }
        // Redraws the button and counter from the changed user object.
        updateRespect(user)

    }
}
