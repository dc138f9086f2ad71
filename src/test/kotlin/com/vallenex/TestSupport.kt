package com.vallenex

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.BackendServer
import com.vallenex.domain.repository.AuthRepository
import com.vallenex.features.HomeActivity
import org.junit.rules.ExternalResource
import org.koin.KoinContext
import org.koin.standalone.StandAloneContext
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.URI

/**
 * Starts the backend replacement before each test, fresh from its seed, on the port of the app's API
 * endpoint, and stops it after. It gives the device the ANDROID_ID every Android device has
 * (Robolectric's is null; every request sends it).
 */
class BackendRule : ExternalResource() {
    override fun before() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718")
        BackendServer.start(URI(BuildConfig.API_ENDPOINT).port)
    }

    override fun after() = BackendServer.stop()
}

/** Runs the main looper, while the network works on other threads, until [condition] holds. */
fun waitUntil(timeoutMs: Long = 10_000, condition: () -> Boolean) {
    repeat((timeoutMs / 10).toInt()) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        Thread.sleep(10)
    }
    throw AssertionError("condition not met in $timeoutMs ms")
}

/** Starts the activity an intent names and brings it to the foreground, as Android would. */
@Suppress("UNCHECKED_CAST")
fun <T : Activity> start(intent: Intent): T =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()

/** Starts the launcher activity that the manifest declares. */
fun <T : Activity> launchApp(): T {
    val app = RuntimeEnvironment.getApplication()
    return start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
}

/** Starts the activity that [activity] asked for last. */
fun <T : Activity> startNext(activity: Activity): T = start(shadowOf(activity).nextStartedActivity)

/** Signs in through the app's own repository, which keeps the account on the device. */
fun signIn(email: String, password: String) {
    (StandAloneContext.koinContext as KoinContext).get<AuthRepository>().signIn(email, password).blockingGet()
}

/** The texts of the visible text views under [view], in layout order. */
fun shownTexts(view: View): List<String> = when {
    view.visibility != View.VISIBLE -> emptyList()
    view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
    view is ViewGroup -> (0 until view.childCount).flatMap { shownTexts(view.getChildAt(it)) }
    else -> emptyList()
}

/** Signs in, then starts the app as Android does; returns the home screen once it has loaded the account. */
fun openHome(email: String, password: String): HomeActivity {
    signIn(email, password)
    val home = launchApp<HomeActivity>()
    waitUntil { home.findViewById<View>(R.id.homeActivityProgress).visibility == View.GONE }
    return home
}
