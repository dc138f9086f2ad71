/*
 * Checks the sign-in rules under Robolectric: the create-account view model's field checks, how
 * BaseViewModel.parseError turns failures into float error codes, the texts the sign-in screen and
 * forgot-password dialog show when the backend cannot be reached, and whether LocaInterceptor adds
 * the session key. The view model and AccountManager come from the Koin standalone context, so
 * they are the app's own bindings. The interceptor test ends every call in a stub interceptor, so
 * no request leaves the client.
 */
package com.vallenex.features.auth

import android.content.DialogInterface
import android.os.Looper
import android.support.v4.app.DialogFragment
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.EditText
import android.widget.TextView
import backend.BackendServer
import com.vallenex.BackendRule
import com.vallenex.R
import com.vallenex.domain.auth.AccountManager
import com.vallenex.domain.interceptor.LocaInterceptor
import com.vallenex.domain.model.social.User
import com.vallenex.features.BaseViewModel
import com.vallenex.shownTexts
import com.vallenex.waitUntil
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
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
import retrofit2.HttpException
import retrofit2.Response
import java.net.ConnectException
import java.net.UnknownHostException

/** The rules the sign-in jobs rest on: field checks, error codes and their texts, the session key. */
@RunWith(RobolectricTestRunner::class)
class AuthRulesTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so the standalone context is read again on each use rather than captured when the
     * test instance is built.
     */
    private val koin get() = StandAloneContext.koinContext as KoinContext

    @get:Rule
    val backend = BackendRule()

    @Test
    fun emailPasswordAndUsernameRules() {
        val viewModel = koin.get<CreateAccountViewModel>()

        // A plus tag and a multi-part domain still pass. Below, an empty string, a missing at
        // sign, an empty domain, a domain without a dot, an empty local part and a space all fail.
        // Each failing case is passed as the assertion message so a failure names it.
        assertTrue(viewModel.emailIsValid("bob.smith+cup@example.co.uk"))
        listOf("", "bob", "bob@", "bob@example", "@example.com", "bob smith@example.com")
                .forEach { assertFalse(it, viewModel.emailIsValid(it)) }
        assertTrue(viewModel.passwordIsValid("abc123"))
        // The five-character "abc12" fails where the six-character "abc123" passes, and six spaces
        // also fail, so length alone is not enough. Quotes in the message make blank inputs
        // visible.
        listOf("", "abc12", "      ").forEach { assertFalse("'$it'", viewModel.passwordIsValid(it)) }
        assertTrue(viewModel.usernameIsValid("player"))
        // The six letters of "player" pass and the five of "playr" do not.
        assertFalse(viewModel.usernameIsValid("playr"))
    }

    @Test
    fun failuresBecomeErrorCodes() {
        // Wraps a 409 response with a JSON content type and the given body in Retrofit's
        // HttpException, the form parseError receives from failed calls.
        fun httpError(body: String) =
                HttpException(Response.error<Any>(409, ResponseBody.create(MediaType.parse("application/json"), body)))
        val viewModel = BaseViewModel()

        // When the body is JSON with error and errorCode, the message and the code are read from
        // it. The code is a float, so 409.1 keeps its decimal part.
        val serverError = viewModel.parseError(httpError("""{"error":"This email is already used","errorCode":409.1}"""))
        assertEquals(409.1f, serverError.errorCode)
        assertEquals("This email is already used", serverError.message)
        // A body that is not JSON gives code 0. An unknown host gives 1 while a refused connection
        // gives 0, so the two network failures are told apart.
        assertEquals(0f, viewModel.parseError(httpError("<html>busy</html>")).errorCode)
        assertEquals(1f, viewModel.parseError(UnknownHostException()).errorCode)
        assertEquals(0f, viewModel.parseError(ConnectException()).errorCode)
    }

    @Test
    fun failuresWithoutAServerMessageShowTheScreensOwnText() {
        // With the server stopped, both requests below fail without a server message, so each
        // screen must fall back to its own string resource.
        BackendServer.stop()
        val auth = openSignIn()
        val page = auth.page<SignInView>()
        page.type(R.id.signInEmailEditText, "alice@example.com")
        page.type(R.id.signinPasswordEditText, "alice123")
        page.findViewById<View>(R.id.signInButton).performClick()
        // The failure arrives asynchronously, so the check waits for the text instead of asserting
        // once.
        waitUntil { shownTexts(auth.window.decorView).contains(app.getString(R.string.error_occured_during_connexion)) }

        page.findViewById<View>(R.id.signInTextViewPasswordForget).performClick()
        // Running the main looper commits the dialog fragment before it is looked up by its tag.
        shadowOf(Looper.getMainLooper()).idle()
        // The cast expects ForgotPasswordFragment to build an AlertDialog; the field and button
        // below are found inside it.
        val dialog = (auth.supportFragmentManager.findFragmentByTag(ForgotPasswordFragment.TAG) as DialogFragment).dialog as AlertDialog
        dialog.findViewById<EditText>(R.id.forgetPasswordEditText)!!.setText("alice@example.com")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val info = dialog.findViewById<TextView>(R.id.forgetPasswordtextViewInfo)!!
        waitUntil { info.text.toString() == app.getString(R.string.Oops_an_error_occurred) }
    }

    @Test
    fun requestsCarryTheSessionKeyOnlyWhileSignedIn() {
        val accountManager = koin.get<AccountManager>()
        val interceptor = LocaInterceptor(app, koin.get(), accountManager)
        // The second interceptor answers 204 without calling proceed, so the chain ends there. The
        // request it is handed is the one LocaInterceptor passed on, headers included.
        val client = OkHttpClient.Builder().addInterceptor(interceptor).addInterceptor { chain ->
            okhttp3.Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(204).message("")
                    .body(ResponseBody.create(null, "")).build()
        }.build()
        // Returns the request attached to the stub's response, which is the request after
        // LocaInterceptor changed it, not the one built here.
        fun send(): okhttp3.Request = client.newCall(Request.Builder().url("http://localhost/api/v2/users").build()).execute().request()

        val signedOut = send()
        assertNull(signedOut.header("BOC_SESSION_KEY"))
        // Saving an account on the same AccountManager the interceptor holds is what makes the
        // next request carry its session key.
        accountManager.saveAccount(User(login = "alice", sessionKey = "key-1"))
        val signedIn = send()
        assertEquals("key-1", signedIn.header("BOC_SESSION_KEY"))
        // Only checks that the ThumbPrint values of the signed-out and signed-in requests differ.
        assertNotEquals(signedOut.header("ThumbPrint"), signedIn.header("ThumbPrint"))

        accountManager.logout()
        assertNull(send().header("BOC_SESSION_KEY"))
        // Logging out on an account manager that is already signed out must not throw.
        accountManager.logout()
    }
}
