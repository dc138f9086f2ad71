/*
 * Displays one game as a list row. Setting game rebinds every child view: it loads both team logos
 * with Glide, writes the short team names and the predicted score, and then shows either the final
 * result with points or the kick-off date. When a predicted or final score is level but names a
 * winner, a WinnerSpan crown marks the winner's side of the text. The row background is chosen
 * last, from whether the game is finished and how the prediction scored. Child views are looked up
 * by id on each bind, so the inflated layout must contain all of them or the casts throw.
 */
package com.vallenex.features.pronostic

import android.annotation.SuppressLint
import android.content.Context
import android.support.constraint.ConstraintLayout
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.vallenex.R
import com.vallenex.domain.model.sport.Game
import com.vallenex.utils.GlideApp
import java.text.SimpleDateFormat
import java.util.Locale

class PronosticListItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Every assignment rebinds all views, while assigning null leaves whatever was shown before.
     */
    var game: Game? = null
        set(value) {
            field = value
            updateViews()
        }

    @SuppressLint("SetTextI18n")
    private fun updateViews() {
        game?.let { game ->
            GlideApp.with(this).load(game.thumbnailUrlOpponentHome)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(findViewById(R.id.pronosticImageViewHome) as ImageView)

            GlideApp.with(this).load(game.thumbnailUrlOpponentAway)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(findViewById(R.id.pronosticImageViewAway) as ImageView)

            val pronoListItemOpponentHomeName =
                findViewById(R.id.pronosticListItemNameOpponentHome) as TextView
            pronoListItemOpponentHomeName.text = game.shortNameOpponentHome
            val pronoListItemOpponentAway =
                findViewById(R.id.pronosticListItemNameOpponentAway) as TextView
            pronoListItemOpponentAway.text = game.shortNameOpponentAway

            // Otherwise the prediction text is cleared, so a game bound earlier to this view does
            // not leave its prediction behind.
            if (game.isPronosticed()) {
                displayPrognostic(game)
            } else {
                val prognostic = findViewById(R.id.pronosticListTextViewProno) as TextView
                prognostic.text = ""
            }
            val point = findViewById(R.id.textViewPronoListItemPoint) as TextView
            point.text = game.totalPointAsString
            // The two branches mirror each other. A finished game clears the date and shows result
            // and points, and an open game shows the date and clears result and points, so each of
            // these fields is reset on every bind.
            if (game.finished) {
                displayResult(game)
            } else {
                formatDate(game)
                val result = findViewById(R.id.pronosticListTextViewResult) as TextView
                result.text = ""
                point.text = ""
            }
            handleWinBackground()
        }
    }

    private fun displayResult(game: Game) {
        val pronosticDate = findViewById(R.id.pronosticListTextViewDate) as TextView
        pronosticDate.text = ""
        val strResult: String = game.resultAsString
        val result = findViewById(R.id.pronosticListTextViewResult) as TextView
        result.text = game.resultAsString
        game.scoreFinal?.run {
            // On a draw with a known winner, a crown marks the winning side
            if (idOpponentWinner == null || scoreOpponentAway != scoreOpponentHome) result.text =
                strResult else {
                // The crown goes on the first character for a home winner and on the last
                // character otherwise, so for a five-character result string it lands at index 0
                // or index 4.
                val pos: Int =
                    if (idOpponentWinner == game.idOpponentHome) 0 else (strResult.length - 1)
                val alignment: Int =
                    if (idOpponentWinner == game.idOpponentHome) WinnerSpan.ALIGNMENT_LEFT else WinnerSpan.ALIGNMENT_RIGHT
                val spannable = SpannableStringBuilder(strResult)
                // The span covers exactly one character, so only that character is replaced by
                // text plus crown.
                spannable.setSpan(WinnerSpan(context, alignment), pos, pos + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                result.text = spannable
            }
        }
    }

    /**
     * Uses the same crown logic as displayResult, applied to the predicted score instead of the
     * final one.
     */
    private fun displayPrognostic(game: Game) {
        val strPrognostic: String = game.pronosticAsString
        val prognostic = findViewById(R.id.pronosticListTextViewProno) as TextView
        prognostic.text = game.pronosticAsString
        game.scorePrognostic?.run {
            if (idOpponentWinner == null || scoreOpponentAway != scoreOpponentHome) prognostic.text =
                strPrognostic else {
                val pos: Int =
                    if (idOpponentWinner == game.idOpponentHome) 0 else (strPrognostic.length - 1)
                val alignment: Int =
                    if (idOpponentWinner == game.idOpponentHome) WinnerSpan.ALIGNMENT_LEFT else WinnerSpan.ALIGNMENT_RIGHT
                val spannable = SpannableStringBuilder(strPrognostic)
                spannable.setSpan(WinnerSpan(context, alignment), pos, pos + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                prognostic.text = spannable
            }
        }
    }

    private fun formatDate(game: Game) {
        val date = game.date
        val pronosticDate = findViewById(R.id.pronosticListTextViewDate) as TextView
        // Produces two lines, the day and short month name above a 24-hour time, in the device
        // locale.
        val formatter = SimpleDateFormat("dd MMM\nHH:mm", Locale.getDefault())
        val dateAsString = formatter.format(date)
        pronosticDate.text = dateAsString
    }

    private fun handleWinBackground() {
        game?.let { game ->

            val backgroundId: Int = if (game.finished) {
                when (game.scorePrognostic) {
                    null -> R.drawable.prono_list_item_bg_gray_gradient
                    else -> if ((game.scorePrognostic)!!.hasPoint()) {
                        if ((game.scorePrognostic)!!.hasConsolationPoint())
                            R.drawable.prono_list_item_bg_red_gradient
                        else
                            R.drawable.prono_list_item_bg_green_gradient

                    } else {
                        R.drawable.prono_list_item_bg_gray_gradient
                    }
                }
            } else {
                R.drawable.prono_list_item_bg_blue_gradient
            }

            findViewById<View>(R.id.pronoListItemGradientView).setBackgroundResource(backgroundId)
        }
    }
}
