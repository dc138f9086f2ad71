/*
 * Starts the app from its manifest launcher with no account saved, with BackendRule running the
 * backend replacement. HomeActivity finishes at once and asks for AuthActivity, and that
 * activity's pager must be on its home page. The visible texts of that page are printed, and they
 * must include the labels of both the sign-in and the create-account buttons.
 */
package com.vallenex

import android.support.v4.view.ViewPager
import android.widget.Button
import com.vallenex.features.HomeActivity
import com.vallenex.features.auth.AuthActivity
import com.vallenex.features.auth.AuthHomeView
import com.vallenex.features.auth.AuthViewPagerAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The app as Android starts it: LocaApp from the manifest, then the launcher activity. Also the
 * README's start command, which prints what the first screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @get:Rule
    val backend = BackendRule()

    @Test
    fun signedOutUserLandsOnTheSignInPage() {
        assertTrue(RuntimeEnvironment.getApplication() is LocaApp)
        val home = launchApp<HomeActivity>()
        // With no account on the device, the home screen is already finishing once its setup is
        // done.
        assertTrue(home.isFinishing)

        val auth = startNext<AuthActivity>(home)
        val pager = auth.findViewById<ViewPager>(R.id.authViewPager)
        assertEquals(AuthViewPagerAdapter.POSITION_HOME, pager.currentItem)
        // The pager also lays out pages other than the current one, so the page is picked by its
        // type. single fails if the pager holds no AuthHomeView or more than one.
        val page = (0 until pager.childCount).map { pager.getChildAt(it) }.single { it is AuthHomeView }
        val texts = shownTexts(page)
        println("First screen (${auth.javaClass.simpleName}): $texts")
        assertTrue(texts.contains(page.findViewById<Button>(R.id.signInButton).text.toString()))
        assertTrue(texts.contains(page.findViewById<Button>(R.id.createAccountButton).text.toString()))
    }
}
