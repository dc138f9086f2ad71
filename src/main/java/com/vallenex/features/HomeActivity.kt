/*
 * Hosts the signed-in home screen. It has a bottom navigation bar that switches four tab fragments
 * in homeFrameLayout, a header with the avatar, notification pin and championship picker, and a
 * hook panel for championships the user has not joined. onCreate sends the user to AuthActivity
 * when no account is logged in, otherwise shows the starting tab and subscribes to the view
 * model's user and hook streams. Each user emission runs updateUi, then pickRightChampionship,
 * then selectChampionship, which either feeds the championship to the current fragment or removes
 * that fragment and shows the hook panel. currentFragment and selectedChampionship are shared by
 * selectFragment, selectChampionship and the navigation listener, so the fragment shown depends on
 * the order these run in.
 */
package com.vallenex.features

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.annotation.IdRes
import android.support.design.internal.BottomNavigationItemView
import android.support.design.widget.BottomNavigationView
import android.support.design.widget.Snackbar
import android.support.v4.app.Fragment
import android.support.v7.widget.ListPopupWindow
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.vallenex.R
import com.vallenex.domain.auth.AccountManager
import com.vallenex.domain.model.social.User
import com.vallenex.domain.model.sport.Championship
import com.vallenex.domain.model.sport.UserChampionship
import com.vallenex.extension.getCompatColor
import com.vallenex.features.auth.AuthActivity
import com.vallenex.features.group.consult.GroupActivity
import com.vallenex.features.group.list.GroupListFragment
import com.vallenex.features.notif.NotifListFragment
import com.vallenex.features.plus.LocaPlusActivity
import com.vallenex.features.profile.ProfileActivity
import com.vallenex.features.pronostic.PronosticListFragment
import com.vallenex.features.stats.StatisticFragment
import com.vallenex.ui.drawable.PinDrawable
import com.vallenex.utils.BottomBarNavigationViewHelper
import com.vallenex.utils.GlideApp
import com.vallenex.utils.rx.SimpleObserver
import com.vallenex.utils.rx.UiError
import com.vallenex.utils.rx.UiModel
import com.trello.rxlifecycle2.android.RxLifecycleAndroid

import kotlinx.android.synthetic.main.activity_home.*

import org.koin.android.ext.android.inject

import timber.log.Timber

class HomeActivity : BaseActivity() {

    /**
     * The tags name fragments in the fragment manager and are mapped to and from bottom navigation
     * item ids by getSelectedItemId and getSelectedTag.
     */
    companion object {
        const val TAG_FRAGMENT_PRONO = "prono"
        const val TAG_FRAGMENT_GROUP = "group"
        const val TAG_FRAGMENT_NOTIF = "notif"
        const val TAG_FRAGMENT_STATISTICS = "statistics"
        const val TAG_FRAGMENT_HOOK = "hook"

        /**
         * Intent extra holding the tag of the tab to open first; when it is absent the pronostic
         * tab is used.
         */
        const val KEY_INTENT_FRAGMENT_TAG = "showGroup"
        const val KEY_INTENT_USER = "user"
    }

    private val accountManager: AccountManager by inject()

    internal val viewModel: HomeViewModel by inject()

    /**
     * Fragment currently placed in homeFrameLayout, or null after removeCurrentFragment, which
     * makes setChampionshipToFragment build a new one.
     */
    private var currentFragment: Fragment? = null
    private var user: User? = null
    /**
     * Null until the first user emission, and while it is null selectFragment and the navigation
     * listener behave as if the championship were joined or not at all.
     */
    private var selectedChampionship: Championship? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Returns before setContentView, so none of the views below are touched for a logged-out
        // user.
        if (accountManager.isLogged().not()) {
            launchAuthActivity()
            return
        }
        setContentView(R.layout.activity_home)
        // selectedChampionship is still null here, so the starting fragment is created with a null
        // championship and gets the real one later through setChampionshipToFragment.
        selectFragment(getDefaultFragmentTag())
        updateTitle(getDefaultFragmentTag())
        // The item is selected before the listener is attached, so this initial selection does not
        // run navigationItemSelectedListener a second time.
        homeNavigationView.selectedItemId = getSelectedItemId(getDefaultFragmentTag())
        homeNavigationView.setOnNavigationItemSelectedListener(navigationItemSelectedListener)

        // Both subscriptions are bound to the activity lifecycle, so the observers stop receiving
        // values when the activity ends.
        viewModel.userSubject
                .compose(RxLifecycleAndroid.bindActivity(lifecycle()))
                .subscribe(userObserver)

        viewModel.hookSubject
                .compose(RxLifecycleAndroid.bindActivity(lifecycle()))
                .subscribe(hookObserver)

        handleUser()

        homeUserIconView.setOnClickListener {
            // Does nothing until a user has come from the intent, storage or a refresh.
            user?.let { ProfileActivity.startForResult(this, it) }
        }

        BottomBarNavigationViewHelper.disableShiftMode(homeNavigationView)
        homeImageViewInfo.setOnClickListener {
            startActivity(Intent(this@HomeActivity, LocaPlusActivity::class.java))
        }
    }

    /**
     * Receives the result of hookToChampionship started from the hook panel button.
     */
    private val hookObserver = object : SimpleObserver<UiModel<UserChampionship>>() {
        override fun onNext(value: UiModel<UserChampionship>) {
            if (value.isOk) {
                value.uiObject?.let {
                    // Attaching the returned link and reselecting the same championship reruns
                    // selectChampionship, which hides or shows the hook panel and the tab
                    // fragment.
                    selectedChampionship?.userChampionship = it
                    selectChampionship(selectedChampionship)
                }
            } else {
                // An error without a message shows nothing.
                value.error?.let {
                    it.message?.let {
                        val snack = Snackbar.make(homeCoordinatorLayout, it, Snackbar.LENGTH_LONG)
                        snack.view.setBackgroundColor(getCompatColor(R.color.loca_red))
                        snack.show()
                    }
                }
            }
        }
    }

    private fun getDefaultFragmentTag(): String {
        return intent.getStringExtra(KEY_INTENT_FRAGMENT_TAG) ?: TAG_FRAGMENT_PRONO
    }

    @IdRes
    private fun getSelectedItemId(tag: String): Int {
        // Unknown tags, including TAG_FRAGMENT_HOOK, fall back to the pronostic item.
        return when (tag) {
            TAG_FRAGMENT_GROUP -> R.id.navigation_group
            TAG_FRAGMENT_PRONO -> R.id.navigation_prono
            TAG_FRAGMENT_STATISTICS -> R.id.navigation_statistics
            TAG_FRAGMENT_NOTIF -> R.id.navigation_notif
            else -> R.id.navigation_prono
        }
    }

    private val userObserver = object : SimpleObserver<UiModel<User>>() {
        override fun onNext(value: UiModel<User>) {
            // The progress bar is hidden on both success and error.
            homeActivityProgress.visibility = View.GONE
            if (value.isOk) {
                value.uiObject?.let { updateUi(it) }
            } else {
                value.error?.let { error -> displayError(error) }
            }
        }
    }

    /**
     * Returning false for an unknown item rejects the selection; otherwise it is accepted even
     * when no fragment is shown.
     */
    private val navigationItemSelectedListener = BottomNavigationView.OnNavigationItemSelectedListener { item ->
        val tag = when (item.itemId) {
            R.id.navigation_group -> TAG_FRAGMENT_GROUP
            R.id.navigation_prono -> TAG_FRAGMENT_PRONO
            R.id.navigation_statistics -> TAG_FRAGMENT_STATISTICS
            R.id.navigation_notif -> TAG_FRAGMENT_NOTIF
            else -> return@OnNavigationItemSelectedListener false
        }
        // The tab only switches for a joined championship. Otherwise only the title and selected
        // item change, and setChampionshipToFragment later builds the fragment from that selected
        // item.
        if (selectedChampionship?.isUsedByUser == true) {
            selectFragment(tag)
        }
        updateTitle(tag)
        true
    }

    private fun displayError(error: UiError) {
        val message = getString(R.string.Enable_to_refresh_your_informations)
        val snackbar = Snackbar.make(homeCoordinatorLayout, message, Snackbar.LENGTH_INDEFINITE)
        // Retry shows the progress bar again; userObserver hides it on the next emission.
        snackbar.setAction(R.string.Retry) {
            homeActivityProgress.visibility = View.VISIBLE
            viewModel.refreshUser()
            snackbar.dismiss()
        }
        snackbar.setActionTextColor(Color.WHITE)
        snackbar.view.setBackgroundColor(getCompatColor(R.color.loca_red))
        snackbar.show()
        Timber.e("error ${error.message}")
    }

    private fun updateTitle(tag: String?) {
        // An unknown or null tag clears the subtitle.
        homeSubTitleView.text = when (tag) {
            TAG_FRAGMENT_GROUP -> {
                getString(R.string.My_Groups)
            }
            TAG_FRAGMENT_PRONO -> {
                getString(R.string.My_pronostics)
            }
            TAG_FRAGMENT_STATISTICS -> {
                getString(R.string.Statistic)
            }
            TAG_FRAGMENT_NOTIF -> {
                getString(R.string.My_notifications)
            }
            else -> ""
        }
    }

    private fun updateUi(user: User) {
        this.user = user
        GlideApp.with(this)
                .load(user.urlImage)
                .placeholder(R.drawable.locacup_logo)
                .transition(DrawableTransitionOptions.withCrossFade())
                .apply(RequestOptions.circleCropTransform())
                .into(homeUserIconView)
        // A null notification count shows a pin of 0.
        setPin(user.notifNumber ?: 0)
        pickRightChampionship()
    }

    private fun setPin(count: Int) {
        // A new drawable replaces the notification item's icon on every user update.
        val pinDrawable = PinDrawable.create(this, R.drawable.ic_nav_bell_notif_selector)
        pinDrawable.setPin(count)
        (homeNavigationView.findViewById<BottomNavigationItemView>(R.id.navigation_notif))
                .findViewById<ImageView>(R.id.icon)
                .setImageDrawable(pinDrawable)
    }

    private fun selectFragment(tag: String?) {
        // Runs before the guard below, so for an unjoined championship currentFragment becomes the
        // looked-up fragment but nothing is committed.
        currentFragment = supportFragmentManager.findFragmentByTag(tag)

        // No fragment while the selected championship is not joined by the user
        selectedChampionship?.let {
            if (!it.isUsedByUser) {
                return
            }
        }

        // A fragment already found under the tag and of the matching type is already shown, so it
        // returns without a transaction; a found fragment of another type is reused and committed
        // again.
        currentFragment = if (currentFragment == null) {
            newFragmentByTag(tag)
        } else {
            when {
                tag == TAG_FRAGMENT_PRONO && currentFragment is PronosticListFragment -> {
                    return
                }
                tag == TAG_FRAGMENT_GROUP && currentFragment is GroupListFragment -> {
                    return
                }
                tag == TAG_FRAGMENT_NOTIF && currentFragment is NotifListFragment -> {
                    return
                }
                tag == TAG_FRAGMENT_STATISTICS && currentFragment is StatisticFragment -> {
                    return
                }
                else -> currentFragment
            }
        }

        supportFragmentManager.beginTransaction().apply {
            // The fragment is added under its tag so later findFragmentByTag calls find it.
            replace(R.id.homeFrameLayout, currentFragment!!, tag)
            commit()
        }
    }

    private fun handleUser() {
        // A user passed in the intent is drawn once the screen is laid out, when the tab fragment
        // has its view. A stored user is only kept for the profile click until the refresh below
        // returns. The refresh always runs.
        user = intent.getParcelableExtra(KEY_INTENT_USER)
        if (user == null) {
            user = accountManager.loadUser()
        } else {
            user?.let { homeNavigationView.post { updateUi(it) } }
        }
        // Stays visible until userObserver gets the refresh result.
        homeActivityProgress.visibility = View.VISIBLE
        viewModel.refreshUser()
    }

    private fun pickRightChampionship() {
        user?.let {
            handleTitleSpinner(it.allChampionship)
            // Prefers the first joined championship, e.g. with [A unjoined, B joined] B is shown;
            // a null result leaves the selection unchanged.
            val championship = it.selectFirstUsedChampionship() ?: it.selectFirstChampionship()
            selectChampionship(championship)
        }
    }

    private fun handleTitleSpinner(championships: ArrayList<Championship>) {
        // With one championship or none, the arrow is hidden and both click listeners are cleared.
        homeTitleView.drawArrow = championships.size > 1
        if (championships.size > 1) {
            homeSubTitleView.setOnClickListener { openChampionshipWindow(championships) }
            homeTitleView.setOnClickListener { openChampionshipWindow(championships) }
        } else {
            homeTitleView.setOnClickListener(null)
            homeSubTitleView.setOnClickListener(null)
        }
    }

    private fun openChampionshipWindow(championships: ArrayList<Championship>) {
        // The popup is anchored under the title and closes itself once a championship is picked.
        val popup = ListPopupWindow(this)
        popup.setAnchorView(homeTitleView)
        val adapter = HomeChampionshipListAdapter(championships)
        popup.setAdapter(adapter)
        popup.setOnItemClickListener { _, _, position, _ ->
            selectChampionship(championships[position])
            popup.dismiss()
        }
        popup.show()
    }

    /**
     * A null championship leaves the title, panel and fragment as they are.
     */
    private fun selectChampionship(championship: Championship?) {

        if (championship != null) {
            selectedChampionship = championship
            homeTitleView.text = championship.name

            // A joined championship hides the hook panel and gets a fragment; an unjoined one
            // shows the panel and clears homeFrameLayout.
            if (championship.isUsedByUser) {
                hideHookInterface()
                setChampionshipToFragment(championship)
            } else {
                displayHookInterface()
                removeCurrentFragment()
            }
        }
    }

    private fun removeCurrentFragment() {
        if (currentFragment != null) {
            supportFragmentManager.beginTransaction().apply {
                remove(currentFragment!!)
                commit()
            }
            // Cleared so setChampionshipToFragment knows to build a fresh fragment.
            currentFragment = null
        }
    }

    private fun hideHookInterface() {
        hookContainer.visibility = View.GONE
    }

    private fun displayHookInterface() {
        hookContainer.visibility = View.VISIBLE
        // The listener reads selectedChampionship on click, so it hooks whichever championship is
        // selected at that moment.
        hookChampionshipButton.setOnClickListener {
            selectedChampionship?.let {
                viewModel.hookToChampionship(it)
            }
        }
    }

    private fun setChampionshipToFragment(championship: Championship) {
        if (championship.isUsedByUser) {
            if (currentFragment == null) {
                // The tab comes from the bottom bar's selected item, which may have changed while
                // no fragment was shown.
                this.selectFragment(getSelectedTag(homeNavigationView.selectedItemId))
            } else {
                (currentFragment as? PronosticListFragment?)?.updateChampionship(championship)
                (currentFragment as? GroupListFragment?)?.updateChampionship(championship)
                (currentFragment as? StatisticFragment?)?.updateChampionship(championship)
            }
        }
    }

    /**
     * Group fragments get the championship through a property, the pronostic and statistics
     * fragments through newInstance, and the notification fragment gets none.
     */
    private fun newFragmentByTag(tag: String?): Fragment {
        return when (tag) {
            TAG_FRAGMENT_GROUP -> GroupListFragment().apply { championship = selectedChampionship }
            TAG_FRAGMENT_PRONO -> PronosticListFragment.newInstance(selectedChampionship)
            TAG_FRAGMENT_STATISTICS -> StatisticFragment.newInstance(selectedChampionship)
            TAG_FRAGMENT_NOTIF -> NotifListFragment()
            else -> return PronosticListFragment()
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            // Refreshes the group list only if the group fragment is the one shown.
            requestCode == GroupActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK -> {
                if (currentFragment != null && currentFragment is GroupListFragment) {
                    (currentFragment as GroupListFragment).refreshList()
                }
            }
            requestCode == ProfileActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK -> {
                // A logout flag from the profile screen sends the user to AuthActivity and closes
                // this one; any other OK result refreshes the user.
                if (data?.getBooleanExtra(ProfileActivity.KEY_INTENT_LOGOUT, false) == true) {
                    startActivity(Intent(this, AuthActivity::class.java))
                    finish()
                } else {
                    viewModel.refreshUser()
                }
            }
        }
    }

    private fun launchAuthActivity() {
        startActivity(Intent(this, AuthActivity::class.java))
        finish()
    }

    override fun onBackPressed() {
        // Back from any other tab returns to the pronostic tab first. Setting selectedItemId runs
        // the navigation listener, and only a second back press leaves.
        if (homeNavigationView.selectedItemId == R.id.navigation_prono) {
            super.onBackPressed()
        } else {
            homeNavigationView.selectedItemId = R.id.navigation_prono
        }
    }

    private fun getSelectedTag(selectedId: Int): String {
        // Inverse of getSelectedItemId; an unknown id gives the pronostic tag.
        return when (selectedId) {
            R.id.navigation_group -> TAG_FRAGMENT_GROUP
            R.id.navigation_notif -> {
                TAG_FRAGMENT_NOTIF
            }
            R.id.navigation_prono -> TAG_FRAGMENT_PRONO
            R.id.navigation_statistics -> TAG_FRAGMENT_STATISTICS
            else -> TAG_FRAGMENT_PRONO
        }
    }
}
