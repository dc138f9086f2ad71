/*
 * Shows the user passed in the launching intent and lets them edit email, username, password and
 * bio, change the avatar, or log out. The save button and the keyboard's send or done action both
 * run local validation, then hand the fields to the view model. The result arrives later on
 * viewModel.updateSubject, which hides the progress bar and shows a green or red snackbar. The
 * userHasBeenRefreshed flag, set by a successful update or an avatar change, decides the result
 * returned on back, while logout returns its own result and finishes.
 */
package com.vallenex.features.profile

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.annotation.StringRes
import android.support.design.widget.Snackbar
import android.support.v7.app.AlertDialog
import android.view.View
import android.view.inputmethod.EditorInfo
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.jakewharton.rxbinding2.view.focusChanges
import com.jakewharton.rxbinding2.widget.editorActionEvents
import com.vallenex.R
import com.vallenex.domain.model.social.User
import com.vallenex.extension.getCompatColor
import com.vallenex.extension.hideKeyboard
import com.vallenex.extension.shake
import com.vallenex.features.BaseActivity
import com.vallenex.utils.GlideApp
import com.trello.rxlifecycle2.android.RxLifecycleAndroid
import kotlinx.android.synthetic.main.profile_activity.*
import org.koin.android.ext.android.inject

class ProfileActivity : BaseActivity() {

    companion object {
        const val REQUEST_CODE = 456
        const val KEY_INTENT_LOGOUT = "logout"
        const val KEY_INTENT_USER = "user"

        /**
         * The user travels as a Parcelable extra under KEY_INTENT_USER, which onCreate reads back;
         * callers match the reply by REQUEST_CODE.
         */
        fun startForResult(activity: Activity, user: User) {
            activity.startActivityForResult(
                    Intent(activity, ProfileActivity::class.java)
                            .putExtra(KEY_INTENT_USER, user), REQUEST_CODE)
        }
    }

    private val viewModel: ProfileViewModel by inject()
    private var user: User? = null
    /**
     * Read only in onBackPressed to decide whether RESULT_OK is set.
     */
    private var userHasBeenRefreshed = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.profile_activity)

        // If the extra is absent, user stays null and the whole block is skipped: fields start
        // empty and tapping the avatar does nothing, yet saving still works.
        user = intent.getParcelableExtra(ProfileActivity.KEY_INTENT_USER)
        user?.let { user ->

            GlideApp.with(this)
                    .load(user.urlImage)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .apply(RequestOptions().circleCrop())
                    .placeholder(R.drawable.locacup_logo)
                    .into(profileImageViewUser)

            // A null email is shown as an empty field.
            profileEmailEditText.setText(user.email ?: "")
            profileUsernameEditText.setText(user.login)
            profileBioEditText.setText(user.biography)

            // The fragment gets the user read from the intent, not any later value stored by an
            // update; its callback marks the profile refreshed and reloads the avatar with the
            // same circle crop and placeholder.
            profileImageViewUser.setOnClickListener {
                AvatarListFragment().apply {
                    setUser(user)
                    setOnAvatarChange { url ->
                        userHasBeenRefreshed = true
                        GlideApp.with(this@ProfileActivity)
                                .load(url)
                                .transition(DrawableTransitionOptions.withCrossFade())
                                .apply(RequestOptions().circleCrop())
                                .placeholder(R.drawable.locacup_logo)
                                .into(this@ProfileActivity.profileImageViewUser)
                    }
                }.show(supportFragmentManager, "avatarList")
            }
        }

        profileButtonSave.setOnClickListener { sendUpdate() }
        // Only send or done actions trigger a save, and the subscription is disposed with the
        // activity lifecycle.
        profilePasswordEditText.editorActionEvents()
                .compose(RxLifecycleAndroid.bindActivity(lifecycle()))
                .subscribe {
                    if (it.actionId() == EditorInfo.IME_ACTION_SEND || it.actionId() == EditorInfo.IME_ACTION_DONE)
                        sendUpdate()
                }

        // Progress is hidden on both outcomes; on success the stored user is replaced by the
        // returned object, and on failure the error message, or a fallback string when it is null,
        // is shown.
        viewModel.updateSubject
                .compose(RxLifecycleAndroid.bindActivity(lifecycle()))
                .subscribe {
                    profileProgressBar.visibility = View.GONE
                    if (it.isOk) {
                        userHasBeenRefreshed = true
                        user = it.uiObject
                        Snackbar.make(profileContainerView,
                                getString(R.string.Your_profile_hasbeen_successfully_updated),
                                Snackbar.LENGTH_LONG).apply {
                            view.setBackgroundColor(getCompatColor(R.color.loca_green_light))
                        }.show()
                    } else
                        displaySnackBarError(it.error?.message
                                ?: getString(R.string.Error_during_user_update))
                }

        progileLogOut.setOnClickListener {
            AlertDialog.Builder(this, R.style.LocaDialog)
                    .setMessage(R.string.Are_you_sure_to_logout)
                    .setTitle(R.string.Log_out)
                    .setPositiveButton(R.string.Yes) { _, _ -> logout() }
                    .setNegativeButton(R.string.No, null)
                    .show()
        }

        // On gaining focus the bio field scrolls the view down to a y equal to
        // profileContainerEdit's height; losing focus does nothing.
        profileBioEditText.focusChanges()
                .compose(RxLifecycleAndroid.bindActivity(lifecycle()))
                .subscribe {
                    if (it) profileScrollView.smoothScrollTo(0, profileContainerEdit.height)
                }
    }

    /**
     * The result carries logout=true so the caller can tell a logout from a plain profile change.
     */
    internal fun logout() {
        viewModel.logout()
        setResult(Activity.RESULT_OK, Intent().putExtra(KEY_INTENT_LOGOUT, true))
        finish()
    }

    /**
     * Checks run in order and stop at the first failure, so only one error shows at a time and the
     * failing field shakes.
     */
    private fun sendUpdate() {
        profileEmailEditText.hideKeyboard()
        profileUsernameEditText.hideKeyboard()
        profilePasswordEditText.hideKeyboard()

        val email = profileEmailEditText.text.toString()
        val username = profileUsernameEditText.text.toString()
        val password = profilePasswordEditText.text.toString()

        when {
            !viewModel.emailIsValid(email) -> {
                profileEmailEditText.shake()
                displaySnackBarError(R.string.Email_is_invalid)
            }
            // For example "alice" has 5 characters and is rejected; "alice1" passes.
            username.length < 6 -> {
                profileUsernameEditText.shake()
                displaySnackBarError(R.string.Username_is_to_short)
            }
            // An empty password passes and is sent as null; "abc" is rejected while "abcdef" is
            // accepted.
            password.isNotEmpty() && password.length < 6 -> {
                profilePasswordEditText.shake()
                displaySnackBarError(R.string.Password_must_contains_at_least_6_character)
            }
            else -> {
                profileProgressBar.visibility = View.VISIBLE
                // The second argument is always null from this screen; the bio is sent without
                // validation.
                viewModel.updateUserInfo(
                        username,
                        null,
                        email,
                        if (password.isEmpty()) null else password,
                        profileBioEditText.text.toString())
            }
        }
    }

    private fun displaySnackBarError(message: String) {
        Snackbar.make(profileContainerView, message, Snackbar.LENGTH_LONG).apply {
            view.setBackgroundColor(getCompatColor(R.color.loca_red))
        }.show()
    }

    /**
     * Resolves the string resource and delegates to the red snackbar overload.
     */
    private fun displaySnackBarError(@StringRes message: Int) {
        displaySnackBarError(getString(message))
    }

    override fun onBackPressed() {
        // RESULT_OK is set only after a successful update or an avatar change; otherwise the caller gets
        // the default result. No user data is attached.
        if (userHasBeenRefreshed)
            setResult(Activity.RESULT_OK)
        super.onBackPressed()
    }
}
