/*
 * Checks that the home screen's info icon opens a page whose two buttons each start
 * WebViewActivity with the expected title and URL, and that the toolbar's home item then finishes
 * that page.
 */
package com.vallenex.features.plus

import android.view.View
import android.webkit.WebView
import com.vallenex.BackendRule
import com.vallenex.R
import com.vallenex.features.webview.WebViewActivity
import com.vallenex.openHome
import com.vallenex.startNext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem

/** The Loca+ page, from the info icon on the home screen. */
@RunWith(RobolectricTestRunner::class)
class LocaPlusTest {

    @get:Rule
    val backend = BackendRule()

    @Test
    fun theInfoIconLeadsToTheRulesAndFaqPages() {
        val home = openHome("alice@example.com", "alice123")
        home.findViewById<View>(R.id.homeImageViewInfo).performClick()
        val plus = startNext<LocaPlusActivity>(home)
        assertEquals(plus.getString(R.string.loca_plus), plus.title)

        // Each Triple is a button id, the expected page title and the string resource of the URL;
        // the FAQ title is compared as a literal rather than as a resource.
        for ((button, title, url) in listOf(Triple(R.id.buttonRules, plus.getString(R.string.rules), R.string.rules_url),
                Triple(R.id.buttonFaq, "FAQ", R.string.faq_url))) {
            plus.findViewById<View>(button).performClick()
            val page = startNext<WebViewActivity>(plus)
            assertEquals(title, page.title)
            // lastLoadedUrl comes from Robolectric's WebView shadow, so the check sees the URL
            // handed to the WebView without any network access.
            assertEquals(plus.getString(url), shadowOf(page.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        }

        // android.R.id.home is the id the up arrow sends, and handling it must finish the
        // activity.
        plus.onOptionsItemSelected(RoboMenuItem(android.R.id.home))
        assertTrue(plus.isFinishing)
    }
}
