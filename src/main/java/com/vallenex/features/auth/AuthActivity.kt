/*
 * Runs the sign-in screen: a pager switches between home, sign-in and create-account pages, and
 * its Facebook action starts a Facebook login. The result returns through onActivityResult to the
 * callback manager, whose success handler passes the access token to the view model. The view
 * model's user subject decides the outcome: a user opens the home screen, an error shows a red
 * snackbar. Back presses on the inner pages return to the home page instead of leaving.
 */
package com.vallenex.features.auth

import android.content.Intent
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.design.widget.Snackbar

import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.vallenex.R
import com.vallenex.domain.model.social.User
import com.vallenex.extension.getCompatColor
import com.vallenex.features.BaseActivity
import com.vallenex.features.HomeActivity
import com.vallenex.ui.widget.ControllableViewPager
import com.vallenex.utils.rx.UiError
import com.vallenex.utils.rx.UiModel
import com.trello.rxlifecycle2.android.RxLifecycleAndroid

import org.koin.android.ext.android.inject

import timber.log.Timber

import java.util.Arrays

class AuthActivity : BaseActivity() {
    private val viewModel : FacebookLoginViewModel by inject()
    /**
     * Must receive every onActivityResult call, otherwise the registered Facebook callback never
     * fires.
     */
    private val facebookCallbackManager = CallbackManager.Factory.create()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.auth_activity)

        findViewById<ControllableViewPager>(R.id.authViewPager).adapter = AuthViewPagerAdapter(
            onSignInClick = {
                findViewById<ControllableViewPager>(R.id.authViewPager).setCurrentItem(AuthViewPagerAdapter.POSITION_SIGN_IN)
            },
            onCreateAccountClick = {
                findViewById<ControllableViewPager>(R.id.authViewPager).setCurrentItem(AuthViewPagerAdapter.POSITION_CREATE_ACCOUNT)
            },
            onBackHomeClick = {
                findViewById<ControllableViewPager>(R.id.authViewPager).setCurrentItem(AuthViewPagerAdapter.POSITION_HOME)
            },
            onFacebookConnectClick = {
                signInWithFacebook()
            }
        )
        // Open on the home page, from which the sign-in and create-account pages are reached.
        findViewById<ControllableViewPager>(R.id.authViewPager).setCurrentItem(AuthViewPagerAdapter.POSITION_HOME)

        initFacebook()

        // Bound to the activity lifecycle, so this subscription is disposed when the activity is
        // destroyed.
        viewModel.userSubject
            .compose(RxLifecycleAndroid.bindActivity(lifecycle()))
            .subscribe ({ uimodel: UiModel<User> ->
                when(uimodel.isOk) {
                    // A success model without a user does nothing, as does an error model without
                    // an error.
                    true -> uimodel.uiObject?.let { user ->
                        goToHome(user)
                    }
                    else -> uimodel.error?.let{ error ->
                        handleSignInFacebookError(error)
                    }
                }
            })
    }

    private fun initFacebook() {
        LoginManager.getInstance().registerCallback(facebookCallbackManager,
            object : FacebookCallback<LoginResult> {
                override fun onSuccess(loginResult: LoginResult) {
                    // Obtient un jeton d'accès et le transmet pour l'authentification

                    val accessToken = loginResult.accessToken

                    Timber.d("accessToken " + accessToken)

                    // Only the token string is passed on; the outcome comes back through the view
                    // model's user subject.
                    signInWithFacebookToken(accessToken.token)
                }

                override fun onCancel() {
                }

                // Facebook SDK failures are shown directly here, without going through the view
                // model's error parsing.
                override fun onError(e: FacebookException) {
                    Snackbar.make(findViewById<ConstraintLayout>(R.id.authActivityRootView), getString(R.string.Error_during_facebook_auth), Snackbar.LENGTH_LONG)
                        .apply {
                            this.view.setBackgroundColor(this@AuthActivity.getCompatColor(R.color.loca_red))
                        }.show()
                    Timber.e(e)
                }
            })
    }

    private fun signInWithFacebookToken(accessToken: String) {
        viewModel.authWithFacebook(accessToken)
    }

    private fun handleSignInFacebookError(error: UiError) {
        // Codes 0f and 1f are the ones BaseViewModel.parseError assigns to generic failures and to
        // UnknownHostException; any other code shows the error's own message, or a generic text
        // when it has none.
        val message = when (error.errorCode) {
            0f -> getString(R.string.error_occured_during_connexion)
            1f -> getString(R.string.no_network_available)
            else -> error.message ?: getString(R.string.Oops_an_error_occurred)
        }
        Snackbar.make(findViewById<ConstraintLayout>(R.id.authActivityRootView), message, Snackbar.LENGTH_LONG)
            .apply {
                this.view.setBackgroundColor(this@AuthActivity.getCompatColor(R.color.loca_red))
            }.show()
    }

    private fun signInWithFacebook() {
        // Requests the profile, friends and email read permissions; the result arrives later
        // through onActivityResult.
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "user_friends", "email"))
    }

    override fun onBackPressed() {
        // Also reached from the toolbar home button when no parent activity is declared, through
        // BaseActivity.
        when(findViewById<ControllableViewPager>(R.id.authViewPager).currentItem) {
            AuthViewPagerAdapter.POSITION_SIGN_IN, AuthViewPagerAdapter.POSITION_CREATE_ACCOUNT -> findViewById<ControllableViewPager>(R.id.authViewPager).setCurrentItem(AuthViewPagerAdapter.POSITION_HOME)
            else -> super.onBackPressed()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // Forwarded first so the Facebook SDK can dispatch the login result to the registered
        // callback.
        facebookCallbackManager.onActivityResult(requestCode, resultCode, data)

        super.onActivityResult(requestCode, resultCode, data)
    }

    fun goToHome(user:User){
        startActivity(Intent(this, HomeActivity::class.java).apply {
            putExtra(HomeActivity.KEY_INTENT_USER, user)
        })
        // Finishing removes the sign-in screen from the back stack, so Back from home does not
        // return here.
        finish()
    }
}
