/*
 * Runs the jobs a user does through real activities under Robolectric: sign-in, account creation,
 * social login, password reset, shared links, info pages and sign-out. The backend replacement is
 * reset before each test. Each flow types into fields with View.type, taps, and then waits on the
 * main looper until the screen or the backend store shows the result. It follows started
 * activities with startNext. The helpers at the end open the sign-in page and find a pager page by
 * its view type.
 */
package com.vallenex.features.auth

import android.accounts.AccountManager
import android.app.Activity
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.TransitionDrawable
import android.net.Uri
import android.os.Looper
import android.support.v4.app.DialogFragment
import android.support.design.widget.BottomNavigationView
import android.support.v4.view.ViewPager
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.EditText
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import backend.BackendServer
import com.vallenex.BackendRule
import com.vallenex.R
import com.vallenex.domain.auth.AccountManager as AppAccountManager
import com.vallenex.domain.model.social.Group
import com.vallenex.domain.repository.PronosticRepository
import com.vallenex.features.HomeActivity
import com.vallenex.features.deeplink.ReceiverActivity
import com.vallenex.features.plus.LocaPlusActivity
import com.vallenex.features.profile.ProfileActivity
import com.vallenex.features.webview.WebViewActivity
import com.vallenex.launchApp
import com.vallenex.shownTexts
import com.vallenex.signIn
import com.vallenex.start
import com.vallenex.startNext
import com.vallenex.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.KoinContext
import org.koin.standalone.StandAloneContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The jobs of issue 8, each run as a user runs it: from the launcher or a link, typing and tapping. */
@RunWith(RobolectricTestRunner::class)
class AuthJobsTest {

    /**
     * The application Robolectric creates for this test, used for strings, the package manager and
     * Android's AccountManager.
     */
    private val app = RuntimeEnvironment.getApplication()

    @get:Rule
    val backend = BackendRule()

    @Test
    fun signedInUserOpensTheHomeScreenWithTheirAvatarAndChampionship() {
        // Signing in first stores the account on the device, so the launcher's HomeActivity stays
        // open rather than handing over to sign-in.
        signIn("alice@example.com", "alice123")

        val home = launchApp<HomeActivity>()

        assertFalse(home.isFinishing)
        val title = home.findViewById<TextView>(R.id.homeTitleView)
        waitUntil { title.text == "Premier Cup" }
        val avatar = home.findViewById<ImageView>(R.id.homeUserIconView)
        // Either drawable type counts, because a transition may still be fading the avatar in.
        waitUntil { avatar.drawable is BitmapDrawable || avatar.drawable is TransitionDrawable }
    }

    @Test
    fun signInWithEmailAndPassword() {
        val auth = openSignIn()
        val page = auth.page<SignInView>()
        val button = page.findViewById<View>(R.id.signInButton)

        // An email with no domain ending keeps the button disabled, even with a valid password.
        page.type(R.id.signInEmailEditText, "alice@example")
        page.type(R.id.signinPasswordEditText, "alice123")
        assertFalse(button.isEnabled)
        page.type(R.id.signInEmailEditText, "alice@example.com")
        // A five-letter password also keeps it disabled. The seven-letter password typed below
        // enables it.
        page.type(R.id.signinPasswordEditText, "alice")
        assertFalse(button.isEnabled)

        page.type(R.id.signinPasswordEditText, "alice12")
        button.performClick()
        // A wrong password brings the server's message back and enables the button again for
        // another try.
        waitUntil { shownTexts(auth.window.decorView).contains("Wrong email or password") }
        assertTrue(button.isEnabled)

        page.type(R.id.signinPasswordEditText, "alice123")
        button.performClick()
        waitUntil { auth.isFinishing }
        // The signed-in account is stored in Android's AccountManager under the app's account
        // type.
        assertTrue(AccountManager.get(app).getAccountsByType(app.getString(R.string.account_type)).isNotEmpty())
        assertHomeOf(startNext(auth), "alice")
    }

    @Test
    fun createAnAccount() {
        val auth = start<AuthActivity>(Intent(app, AuthActivity::class.java))
        auth.page<AuthHomeView>().findViewById<View>(R.id.createAccountButton).performClick()
        assertEquals(AuthViewPagerAdapter.POSITION_CREATE_ACCOUNT, auth.findViewById<ViewPager>(R.id.authViewPager).currentItem)
        val page = auth.page<CreateAccountView>()
        val button = page.findViewById<View>(R.id.createAccountSignUpButton)

        page.type(R.id.createAccountEmailEditText, "bob@example.com")
        page.type(R.id.createAccountUsernameEditText, "erin")
        page.type(R.id.createAccountPasswordEditText, "erin123")
        // A four-letter username keeps sign-up disabled, while the six-letter one typed next
        // enables it.
        assertFalse(button.isEnabled)
        page.type(R.id.createAccountUsernameEditText, "erin99")
        button.performClick()
        // This email already belongs to a seeded account, so creating the account fails with that
        // message.
        waitUntil { shownTexts(auth.window.decorView).contains(app.getString(R.string.Email_already_exists)) }

        page.type(R.id.createAccountEmailEditText, "erin@example.com")
        button.performClick()
        waitUntil { auth.isFinishing }
        // The new account appears in the backend store with the login and email that were typed.
        assertTrue(BackendServer.store.accounts.values.any { it.login == "erin99" && it.email == "erin@example.com" })
        assertHomeOf(startNext(auth), "erin99")
    }

    @Test
    fun signInWithFacebookFromBothPages() {
        val first = start<AuthActivity>(Intent(app, AuthActivity::class.java))
        first.page<SignInView>().findViewById<View>(R.id.signInFacebookButton).performClick()
        waitUntil { first.isFinishing }
        // The social sign-in must leave exactly one account with a social id; single fails
        // otherwise.
        val player = BackendServer.store.accounts.values.single { it.socialId != null }
        assertHomeOf(startNext(first), player.login)

        val second = start<AuthActivity>(Intent(app, AuthActivity::class.java))
        second.page<CreateAccountView>().findViewById<View>(R.id.createAccountFacebookButton).performClick()
        waitUntil { second.isFinishing }
        // The store must still hold 5 accounts after the second social sign-in, and the home
        // screen must show the same login as the first time.
        assertEquals(5, BackendServer.store.accounts.size)
        assertHomeOf(startNext(second), player.login)
    }

    @Test
    fun forgottenPassword() {
        val auth = openSignIn()
        auth.page<SignInView>().findViewById<View>(R.id.signInTextViewPasswordForget).performClick()
        // Idling shows the dialog fragment that the click committed.
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = auth.supportFragmentManager.findFragmentByTag(ForgotPasswordFragment.TAG) as DialogFragment
        val dialog = fragment.dialog as AlertDialog
        val send = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
        val info = dialog.findViewById<TextView>(R.id.forgetPasswordtextViewInfo)!!

        dialog.findViewById<EditText>(R.id.forgetPasswordEditText)!!.setText("bob@example")
        send.performClick()
        // An invalid email is rejected on the device. The text is already set, so there is no
        // wait.
        assertEquals(app.getString(R.string.Email_is_invalid), info.text.toString())

        dialog.findViewById<EditText>(R.id.forgetPasswordEditText)!!.setText("nobody@example.com")
        send.performClick()
        // An unknown email is rejected by the server, so the message only comes after the request
        // returns.
        waitUntil { info.text.toString() == "This email does not exist" }

        dialog.findViewById<EditText>(R.id.forgetPasswordEditText)!!.setText("bob@example.com")
        send.performClick()
        // A known email closes the dialog, and the confirmation appears as a toast.
        waitUntil { !dialog.isShowing }
        assertEquals(app.getString(R.string.We_sent_you_an_email_with_the_instruction), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun sharedGroupLinkSendsTheJoinRequestAndOpensTheGroupsTab() {
        signIn("carol@example.com", "carol123")
        val link = Intent(Intent.ACTION_VIEW, Uri.parse(Group(shareCode = "SundayLeague").shareString))
        // The activity for the link is found through the manifest's intent filters, as Android
        // would resolve it.
        link.component = app.packageManager.resolveActivity(link, 0)!!.activityInfo.run { ComponentName(packageName, name) }

        val receiver = start<ReceiverActivity>(link)

        waitUntil { receiver.isFinishing }
        assertEquals(app.getString(R.string.demand_has_been_send), ShadowToast.getTextOfLatestToast())
        // The store's league with key 2 must now hold account 3 among its waiting members.
        assertTrue(3L in BackendServer.store.leagues[2]!!.waiting)
        val home = startNext<HomeActivity>(receiver)
        // The home screen opened after the link must have the groups tab selected.
        assertEquals(R.id.navigation_group, home.findViewById<BottomNavigationView>(R.id.homeNavigationView).selectedItemId)
    }

    @Test
    fun sharedPredictionLinkOpensTheFullLinkInTheWebView() {
        signIn("alice@example.com", "alice123")
        // Turning on sharing for prediction 1 gives the URL that the link carries.
        val url = koin().get<PronosticRepository>().enableSharePronostic(1).blockingGet().shareUrl!!

        val receiver = start<ReceiverActivity>(Intent(Intent.ACTION_VIEW, Uri.parse(url)).setClass(app, ReceiverActivity::class.java))

        // ReceiverActivity finishes during its own setup, so no wait is needed.
        assertTrue(receiver.isFinishing)
        val web = startNext<WebViewActivity>(receiver)
        assertEquals(app.getString(R.string.Pronostics), web.title)
        // The web view loads the link's full URL unchanged.
        assertEquals(url, shadowOf(web.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
    }

    @Test
    fun rulesAndFaqOpenFromTheInfoButton() {
        signIn("alice@example.com", "alice123")
        val home = launchApp<HomeActivity>()
        home.findViewById<View>(R.id.homeImageViewInfo).performClick()
        val plus = startNext<LocaPlusActivity>(home)

        plus.findViewById<View>(R.id.buttonRules).performClick()
        val rules = startNext<WebViewActivity>(plus)
        assertEquals(app.getString(R.string.rules), rules.title)
        // Each button opens WebViewActivity with its own title and the URL taken from its string
        // resource.
        assertEquals(app.getString(R.string.rules_url), shadowOf(rules.findViewById<WebView>(R.id.webView)).lastLoadedUrl)

        plus.findViewById<View>(R.id.buttonFaq).performClick()
        val faq = startNext<WebViewActivity>(plus)
        assertEquals("FAQ", faq.title)
        assertEquals(app.getString(R.string.faq_url), shadowOf(faq.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
    }

    @Test
    fun signOutFromTheProfileEndsTheSessionEverywhere() {
        signIn("alice@example.com", "alice123")
        // The session key is read before sign-out, so that the server side can be checked
        // afterwards.
        val key = koin().get<AppAccountManager>().getAccountSessionId()
        val home = launchApp<HomeActivity>()
        waitUntil { home.findViewById<TextView>(R.id.homeTitleView).text == "Premier Cup" }
        home.findViewById<View>(R.id.homeUserIconView).performClick()
        // The request is peeked and not taken, so startNext can still take it below. Its intent is
        // needed to deliver the result back.
        val request = shadowOf(home).peekNextStartedActivityForResult()
        val profile = startNext<ProfileActivity>(home)

        profile.findViewById<View>(R.id.progileLogOut).performClick()
        // Idling shows the confirmation dialog. The second idle lets the positive button's work
        // run.
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as AlertDialog)
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(profile.isFinishing)
        // The local account goes once the server has answered
        waitUntil { AccountManager.get(app).getAccountsByType(app.getString(R.string.account_type)).isEmpty() }
        // The session key read before sign-out must no longer be known to the store.
        assertNull(BackendServer.store.session(key))
        // Robolectric does not return results on its own, so the profile's result is handed to the
        // home screen by hand. The home screen must then finish and ask for AuthActivity.
        shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(profile).resultIntent)
        assertTrue(home.isFinishing)
        val auth = startNext<AuthActivity>(home)
        assertEquals(AuthViewPagerAdapter.POSITION_HOME, auth.findViewById<ViewPager>(R.id.authViewPager).currentItem)
    }

    private fun koin() = StandAloneContext.koinContext as KoinContext

    /**
     * Checks that the home screen stays open, loads the first championship, and that the account
     * saved on the device has the expected login.
     */
    private fun assertHomeOf(home: HomeActivity, login: String) {
        assertFalse(home.isFinishing)
        waitUntil { home.findViewById<TextView>(R.id.homeTitleView).text == "Premier Cup" }
        assertEquals(login, koin().get<AppAccountManager>().loadUser()!!.login)
    }
}

/** Opens the app signed out and taps "sign in" on the first page. */
internal fun openSignIn(): AuthActivity {
    // With no account saved, HomeActivity hands over to AuthActivity, and startNext follows that
    // handover.
    val auth = startNext<AuthActivity>(launchApp<HomeActivity>())
    auth.page<AuthHomeView>().findViewById<View>(R.id.signInButton).performClick()
    assertEquals(AuthViewPagerAdapter.POSITION_SIGN_IN, auth.findViewById<ViewPager>(R.id.authViewPager).currentItem)
    return auth
}

/** The pager page of type [T] (all three pages are laid out). */
internal inline fun <reified T : View> AuthActivity.page(): T {
    val pager = findViewById<ViewPager>(R.id.authViewPager)
    // single fails unless exactly one child of the pager is of type T.
    return (0 until pager.childCount).map { pager.getChildAt(it) }.filterIsInstance<T>().single()
}

/** Types [text] into the field [id] under this view. */
internal fun View.type(id: Int, text: String) {
    findViewById<EditText>(id).setText(text)
    // Idling after setText lets any work posted by the field's listeners run before the caller
    // checks the result.
    shadowOf(Looper.getMainLooper()).idle()
}
