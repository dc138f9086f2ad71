/*
 * Supplies a view pager with three pages (sign-in, home, create-account), building each one when
 * the pager asks and removing it when destroyed. The constructor callbacks are wired into each
 * page's click properties, so both form pages send cancel back home and Facebook to one handler.
 */
package com.vallenex.features.auth

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup

class AuthViewPagerAdapter(
        val onSignInClick: () -> Unit,
        val onCreateAccountClick: () -> Unit,
        val onBackHomeClick: () -> Unit,
        val onFacebookConnectClick: () -> Unit) : PagerAdapter() {

    /**
     * Home sits at 1, between sign-in and create-account.
     */
    companion object {
        const val POSITION_SIGN_IN = 0
        const val POSITION_HOME = 1
        const val POSITION_CREATE_ACCOUNT = 2
    }

    override fun getCount(): Int {
        return 3
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // A position outside 0..2 gets an empty View; with getCount at 3 the pager does not ask
        // for one.
        val view = when (position) {
            POSITION_HOME -> buildHomeView(container.context)
            POSITION_SIGN_IN -> buildSignInView(container.context)
            POSITION_CREATE_ACCOUNT -> buildCreateAccountView(container.context)
            else -> View(container.context)
        }
        container.addView(view)
        return view
    }

    private fun buildSignInView(context: Context): View {
        return SignInView(context = context).apply {
            onCancelClick = { this@AuthViewPagerAdapter.onBackHomeClick() }
            onFacebookClick = { this@AuthViewPagerAdapter.onFacebookConnectClick() }
        }
    }

    private fun buildCreateAccountView(context: Context): View {
        return CreateAccountView(context).apply {
            onCancelClick = { this@AuthViewPagerAdapter.onBackHomeClick() }
            onFacebookClick = { this@AuthViewPagerAdapter.onFacebookConnectClick() }
        }
    }

    private fun buildHomeView(context: Context): View {
        return AuthHomeView(context).apply {
            // Qualified so the lambdas call the adapter's callbacks, not the view's own properties
            onCreateAccountClick = { this@AuthViewPagerAdapter.onCreateAccountClick() }
            onSignInClick = { this@AuthViewPagerAdapter.onSignInClick() }
        }
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // The cast holds because instantiateItem always returns the View it added.
        container.removeView(obj as View)
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // The page object is the view itself, so plain equality identifies it.
        return `object` == view
    }
}
