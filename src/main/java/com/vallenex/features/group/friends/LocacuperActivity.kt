/*
 * Lets the user pick friends to invite into the group passed in the launching intent, then sends
 * the invitations and returns that group as the activity result. Friends load from the view model
 * into a vertical list. Picking one adds it to a horizontal strip, and the list is pushed down by
 * an animated top margin to make room for it; unpicking from either list updates both adapters.
 * Typing in the search field asks the view model for matches after a 300 ms pause, and the list
 * merges them in. When the group has two or fewer places left, an indefinite snackbar offers to
 * enlarge it, through a rewarded video ad when one is loaded.
 */
package com.vallenex.features.group.friends

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.design.widget.Snackbar
import android.support.v4.app.Fragment
import android.support.v4.graphics.ColorUtils
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.WindowManager
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.Transformation
import android.view.inputmethod.EditorInfo
import android.widget.Toast

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.reward.RewardItem
import com.google.android.gms.ads.reward.RewardedVideoAd
import com.google.android.gms.ads.reward.RewardedVideoAdListener
import com.jakewharton.rxbinding2.widget.RxTextView
import com.vallenex.R
import com.vallenex.domain.model.social.Friend
import com.vallenex.domain.model.social.Group
import com.vallenex.domain.model.social.IncreaseLimitResponse
import com.vallenex.domain.model.social.InvitResult
import com.vallenex.extension.fadeIn
import com.vallenex.extension.fadeOut
import com.vallenex.extension.getCompatColor
import com.vallenex.extension.getDrawableCompat
import com.vallenex.extension.hasLollipop
import com.vallenex.extension.hideKeyboard
import com.vallenex.features.BaseActivity
import com.vallenex.utils.rx.SimpleObserver
import com.vallenex.utils.rx.UiModel
import com.trello.rxlifecycle2.android.RxLifecycleAndroid.bindActivity

import fr.castorflex.android.circularprogressbar.CircularProgressDrawable

import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.locacuper_activity.*

import org.koin.android.ext.android.inject

import timber.log.Timber

/**
 * Registers itself as the listener of the rewarded video ad, so the ad callbacks at the end drive
 * the rewarded path of the enlarge flow.
 */
class LocacuperActivity : BaseActivity(), RewardedVideoAdListener {

    companion object {
        /**
         * Used both for the group extra read in onCreate and for the group put into the result
         * intent after a successful invitation.
         */
        const val KEY_INTENT_GROUP = "group"
        /**
         * Callers compare against this code in their result handling; both launch helpers below
         * use it.
         */
        const val REQUEST_CODE = 45
        const val ADMOB_INCREASE_GROUP_REWARDED_ID = "ca-app-pub-0000000000000000/0000000000"

        /**
         * Does nothing when the activity is null.
         */
        fun displayForResult(activity: Activity?, group: Group) {
            activity?.startActivityForResult(Intent(activity, LocacuperActivity::class.java).putExtra(KEY_INTENT_GROUP, group), REQUEST_CODE)
        }

        /**
         * Does nothing when the fragment is null; otherwise the intent is built from the
         * fragment's context.
         */
        fun displayForResult(fragment: Fragment?, group: Group) {
            fragment?.startActivityForResult(Intent(fragment.context, LocacuperActivity::class.java).putExtra(KEY_INTENT_GROUP, group), REQUEST_CODE)
        }
    }

    private val viewModel: LocacuperViewModel by inject()
    /**
     * Set from the intent extra in onCreate. handleIncreaseNumberSuccess changes its limits in
     * place, so the group returned as the result carries any enlargement.
     */
    var group: Group? = null
    /**
     * Holds the indefinite full-group snackbar so a successful enlargement can dismiss it; it
     * stays null when no snackbar was shown.
     */
    var snackbarGroupFull: Snackbar? = null

    // ***************************************************************************************************
    // Adapters
    // ***************************************************************************************************
    private val friendsAdapter = FriendsAdapter({ pickedFriend ->
        friendAddedAdapter.addFriend(pickedFriend)
        // Scrolls the strip to its last position so the friend just picked is in view.
        locacuperAddedRecyclerView.smoothScrollToPosition(friendAddedAdapter.itemCount - 1)

        // Checked after the add, so the first pick expands the strip; later picks find the margin
        // already full and change nothing.
        if (!friendAddedAdapter.friends.isEmpty())
            displayAddedRecyclerView()
    }, { unpickedFriend ->
        friendAddedAdapter.removeFriend(unpickedFriend)

        if (friendAddedAdapter.friends.isEmpty())
            hideAddedRecyclerView()
    })

    /**
     * Removing a friend from the strip must also clear its selection in the search list, both on
     * the visible row and in the search adapter.
     */
    private val friendAddedAdapter: AddLocacuperAdapter = AddLocacuperAdapter({ unpickedFriend ->
        val unpickedFriendPosition = friendsAdapter.getExistingPosition(unpickedFriend)
        if (unpickedFriendPosition != null) {
            // The row is looked up one position after the index that getExistingPosition returns.
            // If that row is scrolled off screen, findViewByPosition gives null, and only the
            // adapter-side unselect below takes effect.
            val friendListItemView = locacuperSearchRecyclerView.layoutManager?.findViewByPosition(unpickedFriendPosition + 1) as? FriendListItemView
            friendListItemView?.unselect()
        }

        friendsAdapter.unselectFriend(unpickedFriend)

        // Here emptiness is read from the search adapter's selection rather than from the strip's
        // own list.
        if (friendsAdapter.selectedFriends.isEmpty())
            hideAddedRecyclerView()
    })



    // ***************************************************************************************************
    // Observers
    // ***************************************************************************************************
    private val friendsObserver = object : SimpleObserver<UiModel<List<Friend>?>>() {
        override fun onNext(uiModel: UiModel<List<Friend>?>) {
            // Failed loads and null lists are ignored, so the list simply stays as it was.
            if (uiModel.isOk)
                uiModel.uiObject?.let { friendsAdapter.addFriends(it) }
        }
    }

    private val searchObserver = object : SimpleObserver<UiModel<List<Friend>?>>() {
        override fun onNext(uiModel: UiModel<List<Friend>?>) {
            if (uiModel.isOk)
                // The results are tagged with the field's text at delivery time; an older search
                // still running was dropped when the latest one started or the text was cleared.
                uiModel.uiObject?.let { friendsAdapter.addSearchResult(editTextaddLocacuper.text.toString(), it) }
        }
    }

    private val invitObserver = object : SimpleObserver<UiModel<List<InvitResult>?>>() {
        override fun onNext(uiModel: UiModel<List<InvitResult>?>) {
            // The button is enabled again on both outcomes; inviteLocacupers disabled it while the
            // request was in flight.
            addLocacupersButton!!.isEnabled = true

            if (uiModel.isOk) {
                Toast.makeText(this@LocacuperActivity, R.string.Invitation_been_success_sended, Toast.LENGTH_LONG).show()
                // The group goes back to the caller under the same key it came in with, including
                // any limits changed by an enlargement.
                setResult(Activity.RESULT_OK, Intent().putExtra(KEY_INTENT_GROUP, group))
                finish()
            } else {
                val snackbar = Snackbar.make(friendsRecyclersContainer,
                        uiModel.error?.message ?: getString(R.string.Oops_an_error_occurred),
                        Snackbar.LENGTH_LONG)
                snackbar.view.setBackgroundColor(getCompatColor(R.color.loca_red))
                snackbar.show()
                // Puts back the arrow icon in place of the spinner that inviteLocacupers set, so
                // the user can retry.
                addLocacupersButton!!.setImageDrawable(getDrawableCompat(R.drawable.ic_arrow_forward_white_24dp))
            }
        }
    }

    private val increaseObserver = object : SimpleObserver<UiModel<IncreaseLimitResponse?>>() {
        override fun onNext(uiModel: UiModel<IncreaseLimitResponse?>) {
            if (uiModel.isOk) {
                // The indefinite snackbar would otherwise stay on screen after the group has been
                // enlarged.
                snackbarGroupFull?.dismiss()
                snackbarGroupFull = null
                uiModel.uiObject?.let { handleIncreaseNumberSuccess(it) }
                // numberAdded is read from the same response whose limits were just applied to the
                // group.
                val message = String.format(getString(R.string.Group_has_been_enlarge), uiModel.uiObject?.numberAdded)
                AlertDialog.Builder(this@LocacuperActivity, R.style.LocaDialog)
                        .setTitle(R.string.Woop_woop)
                        .setMessage(message)
                        .setPositiveButton(R.string.OK, null)
                        .show()
            } else {
                // Failures only show a dialog; the full-group snackbar stays, so the user can try
                // to enlarge again.
                AlertDialog.Builder(this@LocacuperActivity, R.style.LocaDialog)
                        .setTitle(R.string.Oops)
                        .setMessage(uiModel.error?.message ?: getString(R.string.Oops_an_error_occurred))
                        .setPositiveButton(R.string.Yes, null)
                        .show()
            }
        }
    }



    // ***************************************************************************************************
    // Behaviour
    // ***************************************************************************************************
    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        // Activity style based on group's color
        group = intent.getParcelableExtra(KEY_INTENT_GROUP)
        // Window colours are applied before super.onCreate and setContentView. Both adapters get
        // the group before any friend data reaches them.
        group?.let {
            initColorGroupActivity(it)
            friendsAdapter.group = it
            friendAddedAdapter.group = it
        }
        // After this point the synthetic view properties become usable, once setContentView has
        // run below.
        super.onCreate(savedInstanceState)

        // AdMob
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this)
        // The ad is requested right away, so it may already be loaded when the user taps Enlarge.
        rewardedVideoAd?.rewardedVideoAdListener = this
        loadRewardedVideo()

        // View
        setContentView(R.layout.locacuper_activity)

        // ViewModel
        viewModel.friendsSubject
                .compose(bindActivity(lifecycle()))
                .subscribe(friendsObserver)

        // Each subject is subscribed before getFriends, inviteFriends or enlargeGroupSize can be
        // called below or from a tap, and bindActivity ends each subscription at the matching
        // lifecycle event.
        viewModel.invitSubject
                .compose(bindActivity(lifecycle()))
                .subscribe(invitObserver)

        viewModel.increaseSubject
                .compose(bindActivity(lifecycle()))
                .subscribe(increaseObserver)

        group?.let { group ->
            // Search friends for this group
            viewModel.getFriends(group)

            // Display group infos
            addLocacuperTitleView.text = "#${group.shareCode}"
            // For example, a group with 8 members and a limit of 10 shows "8/10".
            addLocacuperSubtitleView.text = "${group.currentNumberUser}/${group.userMax}"

            // Color group
            initColorGroupLayout(group)

            // Group will be full ?
            handleIncreaseGroup(group)
        }

        // Recyclers initialisation
        locacuperSearchRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // The horizontal strip holds picked friends; the vertical list holds all friends plus
        // search results.
        locacuperAddedRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        locacuperAddedRecyclerView.adapter = friendAddedAdapter
        locacuperSearchRecyclerView.adapter = friendsAdapter

        // Also subscribes the search results stream.
        initEditTextSearch()

        // Hides the keyboard before sending, so it does not cover the result snackbar or toast.
        addLocacupersButton!!.setOnClickListener {
            editTextaddLocacuper.hideKeyboard()
            inviteLocacupers()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun handleIncreaseNumberSuccess(increaseLimitResponse: IncreaseLimitResponse) {
        // Changes the shared group object in place rather than replacing it, so later reads of
        // group and the result intent see the new limits.
        group?.userMax = increaseLimitResponse.userMax
        group?.placeLeft = increaseLimitResponse.placeLeft
        addLocacuperSubtitleView.text = "${group?.currentNumberUser}/${group?.userMax}"
    }

    /**
     * Runs once from onCreate with the group as it came in the intent.
     */
    private fun handleIncreaseGroup(group: Group) {
        // String to display on snackbar (depending on group place left)
        val nonNullPlaceLeft = group.placeLeft ?: 0
        // Examples: placeLeft 1 or 2 gives the almost-full text, 0 gives the full text, and 3 or
        // more gives no snackbar. A null placeLeft counts as 0 for the range test, but the second
        // test reads the raw value, so null also gives no snackbar.
        val groupIsFullString: String? = if (nonNullPlaceLeft in (1..2)) {
            getString(R.string.Your_group_is_almost_full_you_can_increase_the_user_number)
        } else if (group.placeLeft == 0) {
            getString(R.string.Your_group_is_full_you_can_increase_the_user_number)
        } else null

        // Display snackbar
        if (groupIsFullString != null) {
            // Indefinite, so it stays until increaseObserver dismisses it after a successful
            // enlargement.
            snackbarGroupFull = Snackbar.make(locacuperCoordinatorLayout, groupIsFullString, Snackbar.LENGTH_INDEFINITE)

            snackbarGroupFull?.view?.setBackgroundColor(getCompatColor(R.color.loca_red))
            snackbarGroupFull?.setActionTextColor(Color.WHITE)
            snackbarGroupFull?.setAction(R.string.Enlarge) {
                // When an ad is shown, the enlargement waits for onRewarded. With no ad loaded, or
                // none available, the group is enlarged directly.
                if (displayAd())
                    Timber.d("watching video")
                else
                    viewModel.enlargeGroupSize(group)
            }

            snackbarGroupFull?.show()
        }
    }

    /**
     * Colours the widgets after setContentView; the layout's own colours stay when the group has
     * no special colour.
     */
    private fun initColorGroupLayout(group: Group) {
        if (group.hasSpecialColor()) {
            val rgbGroupColor = group.specialColor
            // Lays translucent black (alpha 0x55, about a third) over the group colour. For
            // example, opaque white becomes about 0xFFAAAAAA.
            val rgbGroupColorShade25 = ColorUtils.compositeColors(0x55000000, rgbGroupColor)
            // The state sets are matched in order: the pressed state gets the darker shade, and
            // the empty set matches every other state and gets the plain colour.
            val addLocacupersButtonColorStateList = ColorStateList(arrayOf(intArrayOf(android.R.attr.state_pressed), intArrayOf()), intArrayOf(rgbGroupColorShade25, rgbGroupColor))

            addLocacupersButton.backgroundTintList = addLocacupersButtonColorStateList
            addLocacuperToolbar.setBackgroundColor(rgbGroupColor)
            locacuperAddedRecyclerView.setBackgroundColor(rgbGroupColorShade25)
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private fun initColorGroupActivity(group: Group) {
        // Status and navigation bar colours can only be set from Lollipop on, hence the version
        // check alongside the annotation.
        if (group.hasSpecialColor() && Build.VERSION.SDK_INT.hasLollipop()) {
            val rgbGroupColor = group.specialColor
            val rgbGroupColorShade25 = ColorUtils.compositeColors(0x55000000, rgbGroupColor)

            // Without this flag the window does not draw the system bar backgrounds, and the
            // colours set below would not show.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.navigationBarColor = rgbGroupColorShade25
            window.statusBarColor = rgbGroupColorShade25
        }
    }

    private fun displayAddedRecyclerView(){
        val searchRecyclerViewLayoutParams = locacuperSearchRecyclerView.layoutParams as ConstraintLayout.LayoutParams
        val finalTopMargin = resources.getDimensionPixelSize(R.dimen.addedRecyclerViewHeight)
        // A full top margin means the strip is expanded, so repeated picks do not restart the
        // expand. A pick during a collapse expands again from where the collapse stands.
        if (searchRecyclerViewLayoutParams.topMargin < finalTopMargin) {
            // Stops a running collapse, so its per-frame margin writes do not fight the expansion.
            locacuperSearchRecyclerView.clearAnimation()

            val topMarginStartSize = searchRecyclerViewLayoutParams.topMargin

            val expandAnimation = object : Animation() {
                override fun applyTransformation(interpolatedTime: Float, t: Transformation?) {
                    val p = locacuperSearchRecyclerView.layoutParams as ConstraintLayout.LayoutParams
                    // The margin grows from where it is to the target. From 0 with a 120 px dimen,
                    // interpolatedTime 0.5 gives 60 px.
                    p.topMargin = topMarginStartSize + ((finalTopMargin - topMarginStartSize) * interpolatedTime).toInt()
                    locacuperSearchRecyclerView.layoutParams = p
                }
            }
            // Each frame writes the margin into the layout params, so the list is laid out again
            // as the strip slides into view.
            expandAnimation.interpolator = AccelerateDecelerateInterpolator()
            expandAnimation.duration = 300
            locacuperSearchRecyclerView.startAnimation(expandAnimation)

            locacuperAddedRecyclerView.fadeIn()
        }
    }

    /**
     * Runs when the strip becomes empty. A margin of 0 means it is already collapsed, and nothing
     * happens.
     */
    private fun hideAddedRecyclerView(){
        val searchRecyclerViewLayoutParams = locacuperSearchRecyclerView.layoutParams as ConstraintLayout.LayoutParams
        val currentTopMargin = searchRecyclerViewLayoutParams.topMargin
        if (currentTopMargin > 0) {
            locacuperSearchRecyclerView.clearAnimation()

            val collapseAnimation = object : Animation() {
                override fun applyTransformation(interpolatedTime: Float, t: Transformation?) {
                    val p = locacuperSearchRecyclerView.layoutParams as ConstraintLayout.LayoutParams
                    // Shrinks from the margin captured at start down to 0. From 120 px,
                    // interpolatedTime 0.25 gives 120 - 30 = 90 px.
                    p.topMargin = currentTopMargin - (currentTopMargin * interpolatedTime).toInt()
                    locacuperSearchRecyclerView.layoutParams = p
                }
            }
            collapseAnimation.duration = 300
            locacuperSearchRecyclerView.startAnimation(collapseAnimation)

            locacuperAddedRecyclerView.fadeOut()
        }
    }

    private fun inviteLocacupers(){
        // Sending with an empty strip is refused with a toast, and no request is made.
        if (friendAddedAdapter.friends.isEmpty())
            Toast.makeText(this, R.string.Select_at_least_one_locacuper, Toast.LENGTH_LONG).show()
        else {
            // Disabled to block a second submission while the request runs; invitObserver enables
            // it again.
            addLocacupersButton!!.isEnabled = false
            group?.let {
                viewModel.inviteFriends(it, friendAddedAdapter.friends)
            }

            val progressDrawable = CircularProgressDrawable.Builder(this)
                    .color(Color.WHITE)
                    .strokeWidth(3F)
                    .build()

            // The spinner replaces the button icon until invitObserver restores the arrow on
            // failure, or the activity finishes on success.
            addLocacupersButton.setImageDrawable(progressDrawable)
            progressDrawable.start()
        }
    }

    private fun initEditTextSearch() {
        // Listen text changes
        val textChangesObservable = RxTextView.textChanges(editTextaddLocacuper)
        // skipInitialValue ignores the empty text present at subscription. debounce forwards text
        // only after 300 ms without typing, and it emits off the main thread, so observeOn comes
        // before any view is touched.
        textChangesObservable.skipInitialValue()
                .debounce(300, TimeUnit.MILLISECONDS)
                .compose(bindActivity(lifecycle()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { text ->
                    when {
                        // Non-empty text starts a search for the current group and shows the clear
                        // button.
                        text.isNotEmpty() -> {
                            group?.let {
                                viewModel.searchFriends(it, text.toString())
                            }
                            buttonAddLocacuperCancelSearch!!.visibility = View.VISIBLE
                        }
                        else -> {
                            // Empty text, including the clear button's reset, drops the pending
                            // search and removes the shown results.
                            viewModel.clearSearch()
                            friendsAdapter.clearSearchResult()
                            buttonAddLocacuperCancelSearch!!.visibility = View.INVISIBLE
                        }
                    }
                }

        // Clear search button
        buttonAddLocacuperCancelSearch!!.setOnClickListener {
            // Setting empty text goes through the debounced stream above, which clears the search.
            editTextaddLocacuper!!.setText("")
        }

        // Hide keyboard on done pressed
        val textViewEditorActionObservable = RxTextView.editorActionEvents(editTextaddLocacuper)
        textViewEditorActionObservable.compose(bindActivity(lifecycle()))
                .subscribe {
                    // Other editor actions are ignored.
                    if (it.actionId() == EditorInfo.IME_ACTION_DONE) {
                        editTextaddLocacuper!!.clearFocus()
                        editTextaddLocacuper.hideKeyboard()
                    }
                }

        viewModel.searchSubject
                .compose(bindActivity(lifecycle()))
                .subscribe(searchObserver)
    }

    // ***************************************************************************************************
    // AdMob
    // ***************************************************************************************************
    private var rewardedVideoAd: RewardedVideoAd? = null

    /**
     * Returns true only when an ad instance exists and has finished loading; the caller then
     * leaves the enlargement to onRewarded.
     */
    private fun displayAd(): Boolean {
        rewardedVideoAd?.let {
            if (it.isLoaded) {
                rewardedVideoAd?.show()
                return true
            }
        }
        return false
    }

    /**
     * The same instance is loaded again after each close, so the next Enlarge tap can show a fresh
     * ad.
     */
    private fun loadRewardedVideo() {
        rewardedVideoAd?.loadAd(ADMOB_INCREASE_GROUP_REWARDED_ID, AdRequest.Builder().build())
    }

    override fun onRewarded(reward: RewardItem) {
        Timber.d("onRewarded! currency: ${reward.type} amount: ${reward.amount}")
        // Earning the reward is what triggers the enlargement request; closing the video without
        // the reward sends nothing.
        group?.let { viewModel.enlargeGroupSize(it) }
    }

    override fun onRewardedVideoAdLeftApplication() {
        Timber.d("onRewardedVideoAdLeftApplication")
    }

    override fun onRewardedVideoAdClosed() {
        Timber.d("onRewardedVideoAdClosed")
        // Reloads after every close, rewarded or not, so displayAd can succeed on the next tap.
        loadRewardedVideo()
    }

    override fun onRewardedVideoAdFailedToLoad(errorCode: Int) {
        // After a failed load, displayAd returns false and Enlarge enlarges the group without an
        // ad.
        Timber.d("onRewardedVideoAdFailedToLoad $errorCode")
    }

    override fun onRewardedVideoAdLoaded() {
        Timber.d("onRewardedVideoAdLoaded")
    }

    override fun onRewardedVideoAdOpened() {
        Timber.d("onRewardedVideoAdOpened")
    }

    override fun onRewardedVideoStarted() {
        Timber.d("onRewardedVideoStarted")
    }

    override fun onRewardedVideoCompleted() {
        Timber.d("onRewardedVideoCompleted")
    }

    /**
     * The ad instance is paused, resumed and destroyed along with the activity.
     */
    override fun onPause() {
        super.onPause()
        rewardedVideoAd?.pause(this)
    }

    override fun onResume() {
        super.onResume()
        rewardedVideoAd?.resume(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        rewardedVideoAd?.destroy(this)
    }
}
