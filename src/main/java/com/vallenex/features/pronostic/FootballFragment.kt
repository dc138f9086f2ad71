/*
 * Shows one football game and lets the user enter a score prediction for it, then shows the
 * official result and points detail once the game is finished. Arguments are read in onCreateView,
 * and onViewCreated fills the views and subscribes to the view model's two subjects. Taps on
 * either side raise that side's score. Saving goes through savePronostic, which may first switch
 * on specialRuleMode so the user must pick a winner; the view model's answer then reaches
 * observer, which calls onPronoSave. The chosen winner is stored in the winner token views
 * themselves: a non-null tag marks the selected side. Sharing follows the same pattern through
 * shareSubject and shareObserver, ending in a system share chooser.
 */
package com.vallenex.features.pronostic

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.view.animation.FastOutLinearInInterpolator
import android.support.v4.view.animation.LinearOutSlowInInterpolator
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.BounceInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.TextView
import com.andrognito.flashbar.Flashbar
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.vallenex.R
import com.vallenex.domain.model.social.Locacuper
import com.vallenex.domain.model.sport.Game
import com.vallenex.domain.model.sport.Score
import com.vallenex.domain.model.sport.SharePronostic
import com.vallenex.extension.animateScale
import com.vallenex.extension.getPointsAsSpan
import com.vallenex.extension.rotateY
import com.vallenex.extension.shake
import com.vallenex.features.BaseFragment
import com.vallenex.features.webview.WebViewActivity
import com.vallenex.ui.drawable.SelectionDrawable
import com.vallenex.utils.GlideApp
import com.vallenex.utils.rx.SimpleObserver
import com.vallenex.utils.rx.UiModel
import com.trello.rxlifecycle2.android.RxLifecycleAndroid
import io.reactivex.Observer
import kotlinx.android.synthetic.main.football_fragment.*
import org.koin.android.ext.android.inject

/**
 * Expects its arguments from newInstance. The host reads results through onPronoSave and
 * selectedWinnerId.
 */
class FootballFragment : BaseFragment() {

    /**
     * Private field
     */

    private val viewModel by inject<FootballPronoViewModel>()
    /**
     * Called with the game returned by a successful save. When it is null, a success changes
     * nothing beyond re-enabling the buttons.
     */
    var onPronoSave: ((Game) -> Unit)? = null
    /**
     * Filled from the arguments in onCreateView. championshipName falls back to an empty string
     * when its key is absent; game and locacuper are null when their keys are absent.
     */
    private var championshipName: String? = null
    private var game: Game? = null
    private var locacuper: Locacuper? = null
    /**
     * When true, opponent taps pick a winner instead of raising a score. It is set by
     * displayWinnerTokenForGame or savePronostic, and cleared only by onButtonResetClick.
     */
    private var specialRuleMode: Boolean = false
    /**
     * Built on the first showSpecialRule call and reused afterwards, so it keeps the message it
     * was built with.
     */
    private var specialRuleFlashbar: Flashbar? = null

    // UI observer
    private val observer: Observer<UiModel<Game>> = object : SimpleObserver<UiModel<Game>>() {

        // Runs for success and failure alike, so the progress bar is hidden and both buttons are
        // usable again, letting the user retry after an error.
        override fun onNext(uiGame: UiModel<Game>) {
            pronoProgressBar.visibility = View.GONE
            buttonSavePronostic.isEnabled = true
            buttonResetPronostic.isEnabled = true

            // A success whose uiObject is null reaches no callback.
            if (uiGame.isOk) {
                uiGame.uiObject?.let { onPronoSave?.invoke(it) }
            } else {
                // With no attached activity, the error is dropped without a message.
                activity?.let {
                    Flashbar.Builder(it)
                            .gravity(Flashbar.Gravity.BOTTOM)
                            .duration(2500)
                            .message(uiGame.error?.message ?: getString(R.string.Oops_an_error_occurred))
                            .backgroundColorRes(R.color.loca_red)
                            .show()
                }
            }
        }
    }

    /**
     * Mirrors observer for share requests: it undoes what enableSharePronostic disabled, then
     * either opens the chooser or shows the error.
     */
    private val shareObserver: Observer<UiModel<SharePronostic>> = object : SimpleObserver<UiModel<SharePronostic>>() {
        override fun onNext(uiShare: UiModel<SharePronostic>) {

            // Re-enabled before the result is checked, so a failed share can be tried again.
            buttonSharePronostic.isEnabled = true
            pronoProgressBar.visibility = View.GONE

            if (uiShare.isOk) {
                uiShare.uiObject?.let {
                    sharePronostic(it)
                }
            } else {
                activity?.let {
                    Flashbar.Builder(it)
                            .gravity(Flashbar.Gravity.BOTTOM)
                            .duration(2500)
                            .message(uiShare.error?.message ?: getString(R.string.Oops_an_error_occurred))
                            .backgroundColorRes(R.color.loca_red)
                            .show()
                }
            }
        }
    }


    /**
     * Empty text reads as -1, so the first increaseHome on an empty field shows 0, while "2"
     * becomes 3. Any non-numeric text would make toInt throw; only this class writes digits into
     * the field.
     */
    private val homePronostic: Int
        get() = if (textViewPronoHome.text.toString().isEmpty()) -1 else textViewPronoHome.text.toString().toInt()


    /**
     * Same rule as homePronostic for the away field.
     */
    private val awayPronostic: Int
        get() = if (textViewPronoAway.text.toString().isEmpty()) -1 else textViewPronoAway.text.toString().toInt()


    /**
     * The away tag is checked first, so if both tags were set the away id would win. The result is
     * null when there is no game or neither token is tagged.
     */
    val selectedWinnerId: Int?
        get() = game?.let { game ->
            when {
                winnerTokenViewAway.tag != null -> game.idOpponentAway
                winnerTokenViewHome.tag != null -> game.idOpponentHome
                else -> null
            }
        }

    companion object {
        const val KEY_INTENT_CHAMPIONSHIP_NAME = "championshipName"
        const val KEY_INTENT_GAME = "game"
        const val KEY_INTENT_LOCACUPER = "locacuper"

        /**
         * locacuper defaults to null, and a null value is stored in the bundle as such. That null
         * is what later allows the share button to appear.
         */
        fun newInstance(championshipName: String,
                        game: Game,
                        locacuper: Locacuper? = null) =
                FootballFragment().apply {
                    arguments = Bundle().apply {
                        putString(KEY_INTENT_CHAMPIONSHIP_NAME, championshipName)
                        putParcelable(KEY_INTENT_GAME, game)
                        putParcelable(KEY_INTENT_LOCACUPER, locacuper)
                    }
                }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Arguments are copied into fields here, before onViewCreated reads them to fill the
        // views.
        return inflater.inflate(R.layout.football_fragment, container, false)
                .also {

                    arguments?.let {
                        championshipName = it.getString(KEY_INTENT_CHAMPIONSHIP_NAME, "")
                        game = it.getParcelable(KEY_INTENT_GAME)
                        locacuper = it.getParcelable(KEY_INTENT_LOCACUPER)
                    }
                }
    }

    /**
     * Each side gets its own SelectionDrawable, started at once. Whether the circles are seen
     * depends on the visibility set by savePronostic and the winner selection methods.
     */
    private fun activeCircularIndicator() {
        val selectionDrawableHome = SelectionDrawable(Color.WHITE)
        val selectionDrawableAway = SelectionDrawable(Color.WHITE)
        circleIndicatorAway.background = selectionDrawableAway
        circleIndicatorHome.background = selectionDrawableHome
        selectionDrawableHome.start()
        selectionDrawableAway.start()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both subscriptions are made once the view exists and end with it through RxLifecycle.
        // A result that a subject already holds belongs to an earlier view of this page, so it
        // is not replayed.
        viewModel.pronoSubject
                .skip(if (viewModel.pronoSubject.hasValue()) 1 else 0)
                .compose(RxLifecycleAndroid.bindFragment(lifecycle()))
                .subscribe(observer)

        viewModel.shareSubject
                .skip(if (viewModel.shareSubject.hasValue()) 1 else 0)
                .compose(RxLifecycleAndroid.bindFragment(lifecycle()))
                .subscribe(shareObserver)

        // Without a game, only the championship name is shown, and the tap listeners are still
        // set.
        pronoTextViewChampionship.text = championshipName
        game?.let { game ->
            game.date?.let { date ->
                val dateText = DateUtils.formatDateTime(activity,
                        date.time,
                        DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_WEEKDAY)

                pronoTextViewDate.text = dateText
                val timeText = DateUtils.formatDateTime(activity,
                        date.time,
                        DateUtils.FORMAT_SHOW_TIME)

                pronoTextViewTime.text = timeText
            }
            // Once the game has begun, the tap targets are disabled, and disabled views do not
            // fire their click listeners, so the prediction cannot change.
            pronoReboundImageViewHome.isEnabled = !game.hasBegan()
            pronoReboundImageViewAway.isEnabled = !game.hasBegan()
            textViewPronoHome.isEnabled = !game.hasBegan()
            textViewPronoAway.isEnabled = !game.hasBegan()
            textViewAway.isEnabled = !game.hasBegan()
            textViewHome.isEnabled = !game.hasBegan()

            textViewHome.text = game.nameOpponentHome
            textViewAway.text = game.nameOpponentAway

            // INVISIBLE rather than GONE keeps the space these buttons take in the layout.
            buttonSavePronostic.visibility = if (game.hasBegan()) View.INVISIBLE else View.VISIBLE
            buttonResetPronostic.visibility = if (!game.hasBegan()) View.VISIBLE else View.INVISIBLE

            // Sharing is offered only outside a locacuper context, and only for a begun game that
            // has a prediction.
            if (locacuper == null) {
                buttonSharePronostic.visibility = if (game.hasBegan() && game.isPronosticed()) View.VISIBLE else View.GONE
            } else {
                buttonSharePronostic.visibility = View.GONE
            }

            // Must run while the game is known. It moves the score fields above the result card
            // when details are shown.
            handleDetailPoint(game)

            GlideApp.with(this)
                    .load(game.imageUrlOpponentHome)
                    .error(R.drawable.locacup_logo)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(pronoReboundImageViewHome)

            GlideApp.with(this)
                    .load(game.imageUrlOpponentAway)
                    .error(R.drawable.locacup_logo)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(pronoReboundImageViewAway)

            // Restores a saved prediction. A side with no saved score stays empty and reads as -1,
            // so its first tap shows 0.
            game.scorePrognostic?.scoreOpponentHome?.toInt()?.let { scoreOpponentHome ->
                textViewPronoHome.text = "$scoreOpponentHome"
            }
            game.scorePrognostic?.scoreOpponentAway?.toInt()?.let { scoreOpponentAway ->
                textViewPronoAway.text = "$scoreOpponentAway"
            }

            // Runs after the saved scores are shown. It may put the page straight into winner mode
            // for a saved draw.
            displayWinnerTokenForGame(game)
        }

        // The listeners are wired even when game is null.
        handleAction()

        activeCircularIndicator()
    }

    /**
     * A finished game with a prediction shows the result card and points detail. A finished game
     * without one leaves the card's visibility as the layout sets it, and an unfinished game hides
     * the card.
     */
    private fun handleDetailPoint(game: Game) {
        if (game.finished) {
            if (game.isPronosticed()) {
                footballResultCardView.visibility = View.VISIBLE
                (textViewPronoHome.layoutParams as ConstraintLayout.LayoutParams).bottomToTop = R.id.footballResultCardView
                // Without a context the height becomes 0, which for ConstraintLayout means the
                // size comes from the constraints.
                val minHeightDetail = context?.resources?.getDimensionPixelSize(R.dimen.minHeightButtonPronosticWithDetail)
                        ?: 0
                (textViewPronoHome.layoutParams as ConstraintLayout.LayoutParams).height = minHeightDetail
                (textViewPronoAway.layoutParams as ConstraintLayout.LayoutParams).bottomToTop = R.id.footballResultCardView
                (textViewPronoAway.layoutParams as ConstraintLayout.LayoutParams).height = minHeightDetail
                game.scoreFinal?.let { scoreFinal ->

                    val officialResult = game.resultAsString
                    // Builds the text from the official_result_format resource with the result
                    // string in it.
                    val footballOfficialResultText = String.format(getString(R.string.official_result_format, officialResult))

                    // Chooses which character carries the crown span. For a home winner it is the
                    // first character of the result, counted from the end of the text; otherwise
                    // it is the last character. With a 13-character text ending in a 5-character
                    // result, a home winner gives index 8 and any other winner gives 12.
                    val posWinner =
                            if (scoreFinal.idOpponentWinner == game.idOpponentHome)
                                footballOfficialResultText.length - officialResult.length
                            else
                                footballOfficialResultText.length - 1

                    // This is true when the winner id differs from the home opponent's id, and it
                    // puts the crown on the right.
                    val winnerIsAway =
                            scoreFinal.idOpponentWinner != game.idOpponentHome

                    val officialResultString = SpannableStringBuilder(footballOfficialResultText)

                    // The crown appears only when the final scores are level, the case where the
                    // winner id decides the game. Any other result is shown as plain text.
                    when {
                        scoreFinal.scoreOpponentAway == scoreFinal.scoreOpponentHome ->
                            context?.let {
                                officialResultString.setSpan(WinnerSpan(it, if (winnerIsAway) WinnerSpan.ALIGNMENT_RIGHT else WinnerSpan.ALIGNMENT_LEFT), posWinner, posWinner + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                            }
                    }
                    footballOfficialResultTextView.text = officialResultString
                }
                // The info icon opens the rules page; nothing happens without a context.
                imageViewTextInfoRules.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        context?.let { context -> WebViewActivity.displayForRules(context) }
                    }
                })
                // The total comes from nbPoint. One detail row is appended per point entry, and a
                // null points list adds no rows.
                game.scorePrognostic?.let { scorePrognostic ->
                    context?.let { context ->
                        footballTotalPointsTextView.text = scorePrognostic.nbPoint?.getPointsAsSpan(context)
                    }
                    scorePrognostic.points?.forEach { point ->
                        val pointView = LayoutInflater.from(context)
                                .inflate(R.layout.layout_detail_point_view, footballDetailContainer, false)
                        (pointView as? DetailPointLayoutView)?.updateUi(point)
                        footballDetailContainer.addView(pointView)

                    }
                }

            }
        } else {
            footballResultCardView.visibility = View.GONE
        }
    }

    /**
     * Restores winner mode for a saved prediction only when the game has the penalty rule and the
     * saved scores are level. The token animates on the first global layout, once the view has
     * been measured, and the listener removes itself so this happens only once. If neither
     * winnerIsHome nor winnerIsAway is true, nothing changes.
     */
    private fun displayWinnerTokenForGame(game: Game) {
        if (game.isPronosticed() && game.hasPenaltyRule()) {
            if (game.scorePrognostic?.scoreOpponentAway != game.scorePrognostic?.scoreOpponentHome) {
                return
            }
            if (game.winnerIsHome()) {
                specialRuleMode = true
                winnerTokenViewHome.also { homeWinnerToken ->
                    homeWinnerToken.viewTreeObserver.addOnGlobalLayoutListener(
                            object : ViewTreeObserver.OnGlobalLayoutListener {
                                override fun onGlobalLayout() {
                                    displayWinnerToken(winnerTokenViewHome)
                                    winnerTokenViewHome.viewTreeObserver.removeOnGlobalLayoutListener(this)
                                }
                            })
                }
            } else if (game.winnerIsAway()) {
                specialRuleMode = true
                winnerTokenViewAway.also { awayWinnerToken ->
                    awayWinnerToken.viewTreeObserver.addOnGlobalLayoutListener(
                            object : ViewTreeObserver.OnGlobalLayoutListener {
                                override fun onGlobalLayout() {
                                    displayWinnerToken(winnerTokenViewAway)
                                    winnerTokenViewAway.viewTreeObserver.removeOnGlobalLayoutListener(this)
                                }
                            })
                }
            }
        }
    }

    /**
     * Animation
     */

    private fun bounce(view: TextView, text: String) {
        // Centre pivots make the text shrink toward and grow from its middle.
        view.pivotX = view.width / 2.0f
        view.pivotY = view.height / 2.0f
        // Shrinks over 300 ms, swaps the text, then after a 100 ms delay bounces back in over 300
        // ms.
        val zoomOut = AnimatorSet()
        zoomOut.playTogether(
                ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 0.0f),
                ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 0.0f)
        )
        zoomOut.interpolator = DecelerateInterpolator()
        zoomOut.setDuration(300)
                .addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        // The text is replaced only at zero scale, so the old value is never seen
                        // switching to the new one.
                        view.text = text
                        val zoomIn = AnimatorSet()
                        zoomIn.playTogether(
                                ObjectAnimator.ofFloat(view, "scaleX", 0.0f, 1.0f),
                                ObjectAnimator.ofFloat(view, "scaleY", 0.0f, 1.0f)
                        )
                        zoomIn.interpolator = BounceInterpolator()
                        zoomIn.setDuration(300).startDelay = 100
                        zoomIn.start()
                    }
                })
        zoomOut.start()
    }

    /**
     * Reads the current text through homePronostic, so each tap adds one to what is shown. There
     * is no upper limit.
     */
    private fun increaseHome() {
        textViewPronoHome.rotateY()
        textViewPronoHome.animateScale(1.3f)
        textViewPronoHome.text = "${homePronostic + 1}"
    }

    private fun increaseAway() {
        textViewPronoAway.rotateY()
        textViewPronoAway.animateScale(1.3f)
        textViewPronoAway.text = "${awayPronostic + 1}"
    }

    /**
     * The fields read "0" only after the 300 ms shrink ends, so reading homePronostic right after
     * reset still returns the old value.
     */
    private fun reset() {
        bounce(textViewPronoAway, "0")
        bounce(textViewPronoHome, "0")
    }

    /**
     * Returns true and shows a message only for games with the penalty rule. With a parent game,
     * it is true when the parent's resultDelta plus this prediction's home-minus-away difference
     * is 0: a resultDelta of 1 and a prediction of 1-2 give 1 + (-1) = 0. Without a parent, any
     * level prediction counts, and two empty fields (-1 and -1) also count as level. A parent with
     * a null resultDelta never triggers it.
     */
    private fun hasSpecialRule(): Boolean {
        game?.let { game ->
            if (game.hasPenaltyRule()) {
                val gameParent = game.gameParent
                if (gameParent != null) {
                    val gameParentResultDelta = gameParent.resultDelta
                    val pronosticResultDelta = homePronostic - awayPronostic
                    if (gameParentResultDelta != null && (gameParentResultDelta + pronosticResultDelta) == 0) {
                        showSpecialRule(
                                String.format(
                                        getString(R.string.select_winner_because_game_parent),
                                        gameParent.scoreFinal?.scoreOpponentHome,
                                        gameParent.scoreFinal?.scoreOpponentAway))
                        return true
                    }
                } else if (homePronostic == awayPronostic) {
                    showSpecialRule(getString(R.string.select_winner_after_overtime))
                    return true
                }
            }
        }
        return false
    }

    private fun showSpecialRule(message: String) {
        // The builder runs only while the field is null. If activity is missing it stays null and
        // the build is tried again on the next call.
        if (specialRuleFlashbar == null) {
            specialRuleFlashbar = activity?.let {
                Flashbar.Builder(it)
                        .gravity(Flashbar.Gravity.BOTTOM)
                        .backgroundColorRes(R.color.loca_red)
                        .message(message)
                        .enableSwipeToDismiss()
                        .build()
            }
        }
        specialRuleFlashbar?.show()
    }

    /**
     * Action
     */

    private fun handleAction() {
        // Each side has three tap targets (name, logo and score), and all three go through the
        // same handler.
        textViewHome.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                onHomeOpponentClick()
            }
        })

        pronoReboundImageViewHome.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                onHomeOpponentClick()
            }
        })

        textViewPronoHome.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                onHomeOpponentClick()
            }
        })

        textViewAway.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                onAwayOpponentClick()
            }
        })

        pronoReboundImageViewAway.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                onAwayOpponentClick()
            }
        })

        textViewPronoAway.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                onAwayOpponentClick()
            }
        })
        // Saving is two-step when a draw needs a winner; see savePronostic.
        buttonSavePronostic.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                savePronostic()
            }
        })

        buttonResetPronostic.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                onButtonResetClick()
            }
        })

        buttonSharePronostic.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                enableSharePronostic()
            }
        })
    }

    /**
     * The button stays disabled and the progress bar stays visible until shareObserver gets a
     * result. Nothing happens when game is null.
     */
    private fun enableSharePronostic() {
        game?.let { game ->
            buttonSharePronostic.isEnabled = false
            pronoProgressBar.visibility = View.VISIBLE
            viewModel.sharePronostic(game)
        }
    }

    /**
     * Builds a plain-text message from both short names and the share URL, and lets the user pick
     * the target app through a chooser.
     */
    private fun sharePronostic(share: SharePronostic?) {
        game?.let { game ->
            val shareIntent = Intent(Intent.ACTION_SEND)

            shareIntent.type = "text/plain"
            val shareMessage = String.format(
                    getString(R.string.share_pronostic_message),
                    game.shortNameOpponentHome,
                    game.shortNameOpponentAway, share?.shareUrl)

            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name))
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage)

            startActivity(Intent.createChooser(shareIntent, getString(R.string.Share_with)))
        }
    }

    /**
     * The same tap either picks this side as winner or raises its score, depending on
     * specialRuleMode.
     */
    private fun onHomeOpponentClick() {
        if (specialRuleMode) {
            selectHomeWinner()
        } else {
            increaseHome()
        }
    }

    private fun onAwayOpponentClick() {
        if (specialRuleMode) {
            selectAwayWinner()
        } else {
            increaseAway()
        }
    }

    /**
     * If the away token is showing, it shrinks away before the home token appears; otherwise the
     * home token appears at once. Hiding both circles and dismissing the message ends the prompt.
     */
    private fun selectHomeWinner() {
        if (winnerTokenViewAway.visibility == View.VISIBLE) {
            displayWinnerToken(winnerTokenViewHome, winnerTokenViewAway)
        } else {
            displayWinnerToken(winnerTokenViewHome)
        }
        circleIndicatorAway.visibility = View.INVISIBLE
        circleIndicatorHome.visibility = View.INVISIBLE
        specialRuleFlashbar?.dismiss()
    }

    /**
     * Mirror of selectHomeWinner for the away side.
     */
    private fun selectAwayWinner() {
        if (winnerTokenViewHome.visibility == View.VISIBLE) {
            displayWinnerToken(winnerTokenViewAway, winnerTokenViewHome)
        } else {
            displayWinnerToken(winnerTokenViewAway)
        }
        circleIndicatorAway.visibility = View.INVISIBLE
        circleIndicatorHome.visibility = View.INVISIBLE
        specialRuleFlashbar?.dismiss()
    }

    /**
     * Public, so a host can reset as well. Tokens are hidden and their tags cleared only in winner
     * mode, then the mode is cleared and both scores animate to 0.
     */
    fun onButtonResetClick() {
        if (specialRuleMode) {
            hideWinnerToken(winnerTokenViewHome)
            hideWinnerToken(winnerTokenViewAway)
            specialRuleFlashbar?.dismiss()
        }
        specialRuleMode = false
        reset()
    }

    /**
     * Reads the same tags that selectedWinnerId uses.
     */
    private fun winnerIsSelected(): Boolean =
            winnerTokenViewAway.tag != null || winnerTokenViewHome.tag != null

    /**
     * Outside winner mode, the first press checks hasSpecialRule. A tie under the penalty rule
     * turns winner mode on, shows the circles and shakes the button without saving. Any other
     * prediction is saved at once without a winner. In winner mode, a press with no token selected
     * shakes the button; with a token selected, the score is saved along with the winner id.
     * Either save disables both buttons until observer re-enables them.
     */
    private fun savePronostic() {
        if (specialRuleMode) {
            if (!winnerIsSelected()) {
                buttonSavePronostic.shake()
            } else {
                val score = Score(scoreOpponentAway = awayPronostic,
                        scoreOpponentHome = homePronostic,
                        idOpponentWinner = selectedWinnerId)
                game?.let { game ->
                    viewModel.updatePronostic(game, score)
                }
                buttonSavePronostic.isEnabled = false
                buttonResetPronostic.isEnabled = false
            }
        } else {
            specialRuleMode = true
            specialRuleMode = hasSpecialRule()
            if (specialRuleMode) {
                showSpecialRule(getString(R.string.select_winner_after_overtime))
                circleIndicatorAway.visibility = View.VISIBLE
                circleIndicatorHome.visibility = View.VISIBLE
                buttonSavePronostic.shake()
            } else {
                // Empty fields are sent as -1 here, since Score takes the values from
                // homePronostic and awayPronostic.
                val score = Score(scoreOpponentAway = awayPronostic,
                        scoreOpponentHome = homePronostic)
                game?.let { game ->
                    viewModel.updatePronostic(game, score)
                }
                buttonSavePronostic.isEnabled = false
                buttonResetPronostic.isEnabled = false
                pronoProgressBar.visibility = View.VISIBLE
            }
        }
    }

    /**
     * The tags change before any animation runs, so selectedWinnerId reflects the new pick at
     * once. The old token shrinks for 200 ms; then the new one zooms in and the old one is made
     * invisible. With no view to remove, the new token simply zooms in.
     */
    private fun displayWinnerToken(view: View, viewToDissapear: View?) {
        view.tag = true
        viewToDissapear?.tag = null
        viewToDissapear?.let { v ->
            AnimatorSet().apply {
                playTogether(
                        ObjectAnimator.ofFloat(v, "scaleX", 1.0f, 0.0f),
                        ObjectAnimator.ofFloat(v, "scaleY", 1.0f, 0.0f))
                interpolator = FastOutLinearInInterpolator()
                duration = 200
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        displayWinnerToken(view)
                        v.visibility = View.INVISIBLE
                    }
                })
            }.run {
                start()
            }
        } ?: run {
            displayWinnerToken(view)
        }
    }

    /**
     * Visibility is set when the zoom starts, so a token that was INVISIBLE appears at scale 0 and
     * grows with a bounce.
     */
    private fun displayWinnerToken(winnerView: View) {
        winnerView.tag = true
        val zoomIn = AnimatorSet()
        zoomIn.playTogether(
                ObjectAnimator.ofFloat(winnerView, "scaleX", 0.0f, 1.0f),
                ObjectAnimator.ofFloat(winnerView, "scaleY", 0.0f, 1.0f))
        zoomIn.interpolator = BounceInterpolator()
        zoomIn.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                winnerView.visibility = View.VISIBLE
            }
        })
        zoomIn.start()
    }

    /**
     * The tag is cleared before the shrink starts, so winnerIsSelected is false at once. The view
     * becomes INVISIBLE only when the animation ends.
     */
    private fun hideWinnerToken(tokenView: View) {
        AnimatorSet().apply {
            tokenView.tag = null
            playTogether(
                    ObjectAnimator.ofFloat(tokenView, "scaleX", 1.0f, 0.0f),
                    ObjectAnimator.ofFloat(tokenView, "scaleY", 1.0f, 0.0f))
            interpolator = LinearOutSlowInInterpolator()
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    tokenView.visibility = View.INVISIBLE
                }
            })
        }.run {
            start()
        }
    }

}
