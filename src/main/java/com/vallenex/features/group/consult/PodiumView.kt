/*
 * Shows three podium columns, either as a ranking of the first three users or as the draw,
 * home-win and away-win shares of a game. setUsers and updateGameStatistics fill in labels,
 * avatars and click handlers, store their input, then call animateColumms. animateColumms takes
 * the game-statistics path whenever statistics have been stored, and the user path only otherwise.
 * Each column then grows from zero height after a delay, and the column view's tag marks it as
 * started so that later calls leave it alone.
 */
package com.vallenex.features.group.consult

import android.annotation.SuppressLint
import android.content.Context
import android.support.v4.view.animation.FastOutSlowInInterpolator
import android.support.v7.widget.CardView
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.Transformation
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.request.RequestOptions
import com.vallenex.R
import com.vallenex.domain.model.GameStatistics
import com.vallenex.domain.model.social.Locacuper
import com.vallenex.extension.dpToPx
import com.vallenex.utils.GlideApp

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.ArrayList
import java.util.concurrent.TimeUnit

import timber.log.Timber

class PodiumView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : CardView(context, attrs, defStyleAttr) {

    private var users: ArrayList<Locacuper>? = null
    private var gameStatistics: GameStatistics? = null
    /**
     * Read when a tap happens, so it can be set before or after setUsers.
     */
    var onLocacuperSelected: ((Locacuper) -> Unit)? = null
    override fun onFinishInflate() {
        super.onFinishInflate()

        // Both fields are still null when inflation finishes unless a setter already ran, so this
        // call normally does nothing.
        animateColumms()
    }

    private fun animateColumms() {

        // Once statistics are stored, this branch always wins and users are ignored.
        if (gameStatistics != null) {
            animateWithGameStatistics()
        } else if (users != null) {

            // Fixed heights of 120, 90 and 60 dp with delays of 0, 300 and 600 ms, so first place
            // starts first and rises highest.
            animateColumn(findViewById(R.id.podiumTextViewFirstPoint), 120.dpToPx(), 800, 0)
            animateColumn(findViewById(R.id.podiumTextViewSecondPoint), 90.dpToPx(), 600, 300)
            animateColumn(findViewById(R.id.podiumTextViewThirdPoint), 60.dpToPx(), 500, 600)

        }

    }

    private fun animateWithGameStatistics() {
        val gameStatistics = this.gameStatistics ?: return
        // Every outcome column is scaled against the same 90 dp maximum.
        val maxHeight = 90.dpToPx()
        animateColumn(findViewById(R.id.podiumTextViewFirstPoint), computeHeightWithPercentage(maxHeight, gameStatistics.drawPercent), 500, 0)
        animateColumn(findViewById(R.id.podiumTextViewSecondPoint), computeHeightWithPercentage(maxHeight, gameStatistics.homeWinnerPercent), 500, 0)
        animateColumn(findViewById(R.id.podiumTextViewThirdPoint), computeHeightWithPercentage(maxHeight, gameStatistics.awayWinnerPercent), 500, 0)


    }

    /**
     * A null percentage gives height 0; for example, a base of 270 px and 25f give 270 * 0.25 =
     * 67.5, truncated to 67.
     */
    private fun computeHeightWithPercentage(baseHeight: Int, percentage: Float?): Int {
        return (baseHeight * ((percentage ?: 0f) / 100f)).toInt()
    }

    private fun animateColumn(view: TextView, targetHeight: Int, duration: Long, delay: Long) {

        Timber.d("animateColumn $delay")

        // Emits the duration once after the delay, and the animation is built on the main thread.
        Observable.just(duration)
                .delay(delay, TimeUnit.MILLISECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {

                    Timber.d("view.tag ${view.tag}")
                    Timber.d("view.animation ${view.animation}")

                    // Because the tag is set to true when an animation starts, each column
                    // animates at most once for the lifetime of this view.
                    if (view.animation == null && view.tag == null) {

                        val isEmpty = view.text.toString().isEmpty()
                        // The point text must be empty or a plain integer; empty text becomes -1,
                        // which turns off the counting effect.
                        val finalPoints = if (isEmpty) -1 else view.text.toString().toInt()
                        // part * interpolatedTime * 100 equals finalPoints * interpolatedTime; for
                        // example, 250 points at time 0.5 show 125.
                        val part = if (finalPoints > 0) finalPoints / 100f else 0f
                        // The column starts collapsed so that it grows from the bottom of its
                        // layout.
                        view.layoutParams.height = 0

                        // Grows the column and counts the displayed points up to their final value
                        val animation: Animation = object : Animation() {
                            override fun applyTransformation(interpolatedTime: Float, t: Transformation) {

                                Timber.d("applyTransformation $interpolatedTime")
                                view.layoutParams.height = (targetHeight * interpolatedTime).toInt()
                                if (finalPoints > 0) {
                                    // The last frame writes the exact value, so truncation cannot
                                    // leave the text showing 249 instead of 250.
                                    view.text = if (interpolatedTime == 1f) "" + finalPoints else "" + (part * interpolatedTime * 100).toInt()
                                }
                                view.requestLayout()
                            }

                            // The height changes on every frame, so the bounds change too.
                            override fun willChangeBounds(): Boolean {
                                return true
                            }
                        }
                        // Keeps the final state after the animation ends instead of reverting it.
                        animation.fillAfter = true
                        animation.interpolator = FastOutSlowInInterpolator()
                        animation.duration = it

                        view.tag = true
                        Timber.d("startAnimation for $view")
                        // The column becomes visible only as its growth begins.
                        view.visibility = View.VISIBLE
                        view.startAnimation(animation)
                    }
                }

    }

    @SuppressLint("SetTextI18n")
    fun setUsers(users: ArrayList<Locacuper>) {
        this.users = users


        // List order decides the podium place: index 0 is first. Entries past index 2 are not
        // shown, and slots with no entry keep their earlier content.
        if (!users.isEmpty()) {
            val user = users[0]

            // A null score is shown as 0, and this text is what animateColumn later parses and
            // counts up to.
            findViewById<TextView>(R.id.podiumTextViewFirstPoint).text = "" + (user.points ?: 0)
            findViewById<TextView>(R.id.podiumTextViewFirstUser).text = user.login

            GlideApp.with(this).load(user.thumbnailUrl)
                    .apply(RequestOptions.circleCropTransform())
                    .into(findViewById(R.id.podiumImageViewAvatarFirst))

            // Captures this slot's user; the name, the points column and the avatar share this
            // listener.
            val listener = View.OnClickListener {
                onLocacuperSelected?.invoke(user)
            }

            findViewById<TextView>(R.id.podiumTextViewFirstUser).setOnClickListener(listener)
            findViewById<TextView>(R.id.podiumTextViewFirstPoint).setOnClickListener(listener)
            findViewById<ImageView>(R.id.podiumImageViewAvatarFirst).setOnClickListener(listener)

        }


        if (users.size > 1) {
            val user = users[1]

            findViewById<TextView>(R.id.podiumTextViewSecondPoint).text = "" + (user.points ?: 0)
            findViewById<TextView>(R.id.podiumTextViewSecondUser).text = user.login

            val listener = View.OnClickListener {
                onLocacuperSelected?.invoke(user)
            }

            GlideApp.with(this).load(user.thumbnailUrl)
                    .apply(RequestOptions.circleCropTransform())
                    .into(findViewById(R.id.podiumImageViewAvatarSecond))

            findViewById<TextView>(R.id.podiumTextViewSecondUser).setOnClickListener(listener)
            findViewById<TextView>(R.id.podiumTextViewSecondPoint).setOnClickListener(listener)
            findViewById<ImageView>(R.id.podiumImageViewAvatarSecond).setOnClickListener(listener)

        }

        if (users.size > 2) {
            val user = users[2]

            findViewById<TextView>(R.id.podiumTextViewThirdPoint).text = "" + (user.points ?: 0)
            findViewById<TextView>(R.id.podiumTextViewThirdUser).text = user.login


            val listener = View.OnClickListener {
                onLocacuperSelected?.invoke(user)
            }

            findViewById<TextView>(R.id.podiumTextViewThirdPoint).setOnClickListener(listener)
            findViewById<TextView>(R.id.podiumTextViewThirdUser).setOnClickListener(listener)
            findViewById<ImageView>(R.id.podiumImageViewAvatarThird).setOnClickListener(listener)

            GlideApp.with(this).load(user.thumbnailUrl)
                    .apply(RequestOptions.circleCropTransform())
                    .into(findViewById(R.id.podiumImageViewAvatarThird))

        }

        // Runs after the point texts are set, because the animation reads its target number from
        // them.
        animateColumms()

    }

    @SuppressLint("SetTextI18n")
    fun updateGameStatistics(gameStatistics: GameStatistics) {

        // From now on animateColumms uses the statistics path, even if setUsers is called again.
        this.gameStatistics = gameStatistics

        findViewById<TextView>(R.id.podiumTextViewFirstUser).isSingleLine = false
        findViewById<TextView>(R.id.podiumTextViewFirstUser).maxLines = 3
        // The first column is reused for the draw share, with the label and percent on separate
        // lines; its avatar is hidden.
        findViewById<TextView>(R.id.podiumTextViewFirstUser).text = "${context.getString(R.string.draw_result).toUpperCase()}\n\n${gameStatistics.drawPercent.toInt()}%"
        findViewById<ImageView>(R.id.podiumImageViewAvatarFirst).visibility = View.GONE

        findViewById<TextView>(R.id.podiumTextViewSecondUser).isSingleLine = false
        findViewById<TextView>(R.id.podiumTextViewSecondUser).maxLines = 3

        // If the short name is null, the label keeps its previous text.
        gameStatistics.shortNameOpponentHome?.let {
            findViewById<TextView>(R.id.podiumTextViewSecondUser).text = "${it.toUpperCase()}\n\n${gameStatistics.homeWinnerPercent?.toInt()}%"
        }

        GlideApp.with(this).load(gameStatistics.imageUrlOpponentHome)
                .into(findViewById(R.id.podiumImageViewAvatarSecond))

        findViewById<TextView>(R.id.podiumTextViewThirdUser).isSingleLine = false
        findViewById<TextView>(R.id.podiumTextViewThirdUser).maxLines = 3
        gameStatistics.shortNameOpponentAway?.let {
            findViewById<TextView>(R.id.podiumTextViewThirdUser).text = "${it.toUpperCase()}\n\n${gameStatistics.awayWinnerPercent?.toInt()}%"
        }

        GlideApp.with(this).load(gameStatistics.imageUrlOpponentAway)
                .into(findViewById(R.id.podiumImageViewAvatarThird))

        // Fills the total prediction count into the localized format string.
        findViewById<TextView>(R.id.podiumTotalPronostics).text = String.format(context.getString(R.string.total_pronostics), gameStatistics.nbPrognostic)
        animateColumms()
    }

    /**
     * Gives all three columns the same background color.
     */
    fun setUniqueColor(color: Int) {
        findViewById<TextView>(R.id.podiumTextViewFirstPoint).setBackgroundColor(color)
        findViewById<TextView>(R.id.podiumTextViewSecondPoint).setBackgroundColor(color)
        findViewById<TextView>(R.id.podiumTextViewThirdPoint).setBackgroundColor(color)
    }
}
