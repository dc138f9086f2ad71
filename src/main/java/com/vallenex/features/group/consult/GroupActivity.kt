/*
 * Shows the ranking of either a group or a championship, with a banner ad, colour theming and
 * actions that only apply to a group. displayForResult puts the group in the intent and hands the
 * championship over through the shared LocaApp.championship field. onCreate reads both and clears
 * the shared field, then builds the group layout or, when there is no group, the championship
 * layout. handleData subscribes to the view model's rank stream before asking for the rank, and
 * rankObserver then fills a RankAdapter whose rows open a member's pronostics. When the add-member
 * screen returns OK, the group is replaced and a flag makes the back press report RESULT_OK to the
 * caller.
 */
package com.vallenex.features.group.consult

import android.annotation.TargetApi
import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v4.app.ActivityCompat
import android.support.v4.app.ActivityOptionsCompat
import android.support.v4.graphics.ColorUtils
import android.support.v4.graphics.drawable.DrawableCompat
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.vallenex.LocaApp
import com.vallenex.R
import com.vallenex.domain.auth.AccountManager
import com.vallenex.domain.model.social.Group
import com.vallenex.domain.model.social.Locacuper
import com.vallenex.domain.model.sport.Championship
import com.vallenex.extension.getCompatColor
import com.vallenex.extension.getFont
import com.vallenex.extension.hasLollipop
import com.vallenex.features.BaseActivity
import com.vallenex.features.group.consult.chat.ChatActivity
import com.vallenex.features.group.friends.LocacuperActivity
import com.vallenex.features.group.locacupers.LocacuperPronosticsActivity
import com.vallenex.utils.GlideApp
import com.vallenex.utils.rx.SimpleObserver
import com.vallenex.utils.rx.UiModel
import com.trello.rxlifecycle2.android.RxLifecycleAndroid
import io.reactivex.Observer
import kotlinx.android.synthetic.main.group_activity.*
import org.koin.android.ext.android.inject

class GroupActivity : BaseActivity() {

    /**
     * Set only in onActivityResult after LocacuperActivity returns RESULT_OK, and read in
     * onBackPressed to decide the result sent back to the launcher.
     */
    var refreshGroupOnBackPress = false

    /**
     * A null group puts the screen in championship mode; the menu, share, chat and add actions all
     * depend on it being non-null.
     */
    var group: Group? = null
    var championship: Championship? = null

    private val viewModel: GroupViewModel by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Null when the launcher passed no group, which selects the championship branch below.
        group = intent.getParcelableExtra<Group>(KEY_INTENT_GROUP)
        // The championship does not travel in the intent; displayForResult stores it in this
        // shared field, and clearing it after the read stops a later launch from picking up a
        // stale value.
        championship = LocaApp.championship
        // it's usefulness is finished
        LocaApp.championship = null
        // Runs before super.onCreate and setContentView; it only touches the window, so no views
        // are needed yet.
        group?.let { initColorGroupActivity(it) }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.group_activity)
        setSupportActionBar(groupToolbar)

        group?.let { group ->
            title = "#" + group.shareCode
            // The banner ad appears only for groups without a cover image; with an image the
            // banner is hidden and the cover is loaded into groupCoverImageView instead.
            if (group.urlImage != null) {
                groupActivityBannerView.visibility = View.GONE
            } else
                loadBannerAd()

            if (group.urlImage != null){
                GlideApp.with(this)
                        .load(group.urlImage)
                        .into(groupCoverImageView)
            } else {
                groupSlidingView.visibility = View.VISIBLE
            }

            initColorGroupLayout(group)
            initColorGroupActivity(group)
            // Comparing with true treats a null creator flag as not the creator, so the add button
            // stays hidden.
            groupButtonAdd.visibility = if (group.creator == true) View.VISIBLE else View.GONE
            groupButtonAdd.setOnClickListener {
                LocacuperActivity.displayForResult(this, group)
            }
        } ?: run {
            // championship
            groupButtonShare.visibility = View.GONE
            // Share, add and chat all need a group, so championship mode hides them; the toolbar
            // title comes from the championship name when one was handed over.
            groupButtonAdd.visibility = View.GONE
            groupActivityButtonChat.visibility = View.GONE
            championship?.let { championship ->
                groupToolbar.title = championship.name
                title = championship.name
                groupSlidingView.visibility = View.VISIBLE
            }
            loadBannerAd()
        }

        groupCollapsingToolbar.setCollapsedTitleTextColor(Color.WHITE)
        groupCollapsingToolbar.setExpandedTitleColor(Color.WHITE)
        groupCollapsingToolbar.setExpandedTitleTextAppearance(R.style.GroupToolbarTitleAppearence)
        groupCollapsingToolbar.setExpandedTitleTypeface(getFont(R.font.gotham_rnd_medium))
        groupCollapsingToolbar.setCollapsedTitleTypeface(getFont(R.font.gotham_rnd_medium))

        groupButtonShare.setOnClickListener {
            group?.let { shareGroup(it) }
        }

        groupActivityButtonChat.setOnClickListener {
            group?.let { ChatActivity.display(this, it) }
        }

        // The layout manager is set here so that rankObserver only has to attach an adapter when
        // the ranking arrives.
        rankRecyclerView.setLayoutManager(LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false))
        // observe
        handleData()
    }

    /**
     * Makes the banner visible before loading; the listener only logs each ad event and does not
     * change the layout.
     */
    private fun loadBannerAd() {
        groupActivityBannerView.visibility = View.VISIBLE
        val adRequest = AdRequest.Builder()
                .build()

        groupActivityBannerView.setAdListener(object : AdListener() {
            override fun onAdLoaded() {
                timber.log.Timber.d("group onAdLoaded")
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                timber.log.Timber.d("group onAdFailedToLoad " + errorCode)
            }

            override fun onAdOpened() {
                timber.log.Timber.d("group onAdOpened")
            }

            override fun onAdLeftApplication() {
                timber.log.Timber.d("group onAdLeftApplication")
            }

            override fun onAdClosed() {
                timber.log.Timber.d("group onAdClosed")
            }
        })

        groupActivityBannerView.loadAd(adRequest)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // The challenge menu is inflated only in group mode; returning true still shows the
        // (empty) menu in championship mode.
        if (group != null) {
            menuInflater.inflate(R.menu.group_menu, menu)
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when {
            // Only the challenge item is handled; returning false for others leaves them to the
            // default handling.
            item.itemId == R.id.action_challenge -> {
                displayChallenge()
                true
            }
            else -> false
        }
    }

    /**
     * Every emission hides the progress bar. A successful value with a null list leaves the
     * current adapter untouched. A failed value shows an indefinite red snackbar with the error
     * message, or a generic message when there is none.
     */
    private val rankObserver: Observer<UiModel<List<Locacuper>>> = object : SimpleObserver<UiModel<List<Locacuper>>>() {
        override fun onNext(value: UiModel<List<Locacuper>>) {
            groupDetailProgressBar.visibility = View.GONE
            if (value.isOk) {
                value.uiObject?.let { locacupers ->
                    rankRecyclerView.adapter = RankAdapter(locacupers, group) { locacuper -> displayLocacupersPronostic(locacuper) }
                }
            } else {
                val snackbar = Snackbar.make(groupRootLayout, value.error?.message ?: getString(R.string.Oops_an_error_occurred), Snackbar.LENGTH_INDEFINITE)
                snackbar.view.setBackgroundColor(snackbar.context.getCompatColor(R.color.loca_red))
                snackbar.show()
            }
        }
    }

    private fun handleData() {
        // The subscription is tied to the activity lifecycle and is made before getRank is called,
        // so the rank request's result goes through rankObserver.
        viewModel.rankSubject.compose(RxLifecycleAndroid.bindActivity(lifecycle())).subscribe(rankObserver)
        groupDetailProgressBar.visibility = View.VISIBLE
        group?.let { group ->
            viewModel.getRank(group)
        }
        // Group and championship requests both feed the same rankSubject; if both were set, each
        // result would replace the adapter in turn.
        championship?.let { viewModel.getRank(it) }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private fun initColorGroupActivity(group: Group) {
        // Both conditions must hold: the group has a special colour and the SDK check passes,
        // matching the Lollipop-only window APIs used below.
        if (group.hasSpecialColor() && Build.VERSION.SDK_INT.hasLollipop()) {
            // color chosen for the group
            val colorSecondary = group.specialColor
            // Darken the navigation bar with the group's color
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            // Composites black at alpha 0x55 (about one third) over the group colour to darken it;
            // for example, white 0xFFFFFFFF becomes about 0xFFAAAAAA.
            window.navigationBarColor = ColorUtils.compositeColors(0x55000000, colorSecondary)
        }
    }

    /**
     * Without a special colour the theme's default colours remain; otherwise the buttons, progress
     * bar and toolbar scrims use the colour and its darkened variant.
     */
    private fun initColorGroupLayout(group: Group) {
        if (group.hasSpecialColor()) {
            val colorSecondary = group.specialColor
            val colorSecondaryDark = ColorUtils.compositeColors(0x55000000, colorSecondary)

            // Fab tint for the pressed and default states
            val states = arrayOf(intArrayOf(android.R.attr.state_pressed), intArrayOf())
            // Colours pair by index with states; the empty state matches anything, so it must come
            // after the pressed state for the pressed colour to ever apply.
            val colors = intArrayOf(colorSecondaryDark, colorSecondary)
            val backgroundTintList = ColorStateList(states, colors)

            groupButtonShare.backgroundTintList = backgroundTintList
            DrawableCompat.setTint(groupButtonAdd.getDrawable(), colorSecondary)
            groupDetailProgressBar.setSmoothProgressDrawableColor(group.specialColor)
            groupCollapsingToolbar.setStatusBarScrimColor(colorSecondaryDark)
            groupCollapsingToolbar.setContentScrimColor(colorSecondary)
            DrawableCompat.setTint(groupActivityButtonChat.getDrawable(), colorSecondary)
        }
    }

    /**
     * Builds a plain-text share message and lets the user pick the target app.
     */
    private fun shareGroup(group: Group) {
        val sharingIntent = Intent(android.content.Intent.ACTION_SEND)
        sharingIntent.type = "text/plain"
        val user = accountManager.loadUser()
        // The arguments fill the string's placeholders in this order: rank, member count, share
        // code, share string and the user's login, which is empty when no user is loaded.
        val shareBody = String.format(getString(R.string.social_message), group.listRank,
                group.currentNumberUser, group.shareCode,
                group.shareString, user?.login ?: "")

        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.app_name))
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody)
        startActivity(Intent.createChooser(sharingIntent, getString(R.string.Share_with)))
    }

    /**
     * Resolved lazily through Koin, so it is only fetched when shareGroup first reads it.
     */
    private val accountManager: AccountManager by inject()

    internal fun displayLocacupersPronostic(locacuper: Locacuper) {
        // The full ranking list is passed when the adapter is a RankAdapter; before the ranking
        // loads the adapter is absent and null is passed.
        LocacuperPronosticsActivity.display(this, group, championship, (rankRecyclerView.adapter as? RankAdapter)?.users, locacuper)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the add-member screen's successful result counts; the returned group replaces the
        // current one and becomes null if the result carries no group.
        if (requestCode == LocacuperActivity.REQUEST_CODE && RESULT_OK == resultCode) {
            refreshGroupOnBackPress = true
            group = data?.getParcelableExtra<Group>(KEY_INTENT_GROUP)
        }
    }

    override fun onBackPressed() {
        // RESULT_OK tells the activity that launched this screen with REQUEST_CODE that the group
        // changed.
        if (refreshGroupOnBackPress)
            setResult(Activity.RESULT_OK)
        super.onBackPressed()
    }

    private fun displayChallenge() {
        group?.let { group ->
            if (group.creator == true) {
                // The creator gets the editing dialog; its callback writes the new summary into
                // the in-memory group, so a later read shows it without reloading.
                UpdateChallengeFragment.newInstance(group).apply {
                    show(supportFragmentManager, "updateChallenge")
                    onChallengeUpdated = { summary -> group.summary = summary }
                }
            } else {
                // Non-creators see a read-only dialog; a null or empty summary falls back to the
                // "not yet defined" message.
                AlertDialog.Builder(this, R.style.LocaDialog)
                        .setTitle(R.string.Challenge)
                        .setMessage(group.summary.takeIf { it?.isNotEmpty() == true } ?: getString(R.string.The_creator_has_not_yet_define_the_challenge_of_the_group))
                        .setPositiveButton(R.string.OK, null)
                        .show()
            }
        }
    }

    companion object {
        const val REQUEST_CODE = 101
        const val KEY_INTENT_GROUP = "group"

        /**
         * Does nothing for a null activity. The championship is stored in LocaApp.championship
         * before the start, because onCreate reads it from there rather than from the intent.
         */
        fun displayForResult(
                activity: Activity?,
                championship: Championship? = null,
                group: Group? = null, sharedImageView: View? = null) {
            activity?.let {
                val intentGroup = Intent(it, GroupActivity::class.java)
                        .putExtra(KEY_INTENT_GROUP, group)

                LocaApp.championship = championship

                // start the share animation if available
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && sharedImageView != null) {
                    ActivityCompat.startActivityForResult(it, intentGroup,
                            REQUEST_CODE, ActivityOptionsCompat
                            .makeSceneTransitionAnimation(it, sharedImageView,
                                    it.getString(R.string.group_image_transitionname))
                            .toBundle())
                } else it.startActivityForResult(intentGroup, REQUEST_CODE)
            }
        }
    }

}
