/*
 * Tests the profile screen reached from the home avatar: saving edited fields, picking an avatar
 * from a dialog grid, a failing avatar change seen through its view model, and the input checks
 * made before saving. openHomeAndProfile sets home, and openProfile stores the intent that started
 * the profile. back hands the profile's result to home against that same intent, so a test must
 * open the profile through these helpers before calling back. Checks read the UI (field texts, the
 * last snackbar, the centre pixel of shown images) and account 1 in the backend store. Native
 * graphics mode gives decoded bitmaps real pixels, which the colour comparisons need.
 */
package com.vallenex.features.profile

import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.LayerDrawable
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import backend.BackendServer
import backend.Store
import com.vallenex.BackendRule
import com.vallenex.R
import com.vallenex.domain.auth.AccountManager
import com.vallenex.features.HomeActivity
import com.vallenex.openHome
import com.vallenex.signIn
import com.vallenex.startNext
import com.vallenex.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.KoinContext
import org.koin.standalone.StandAloneContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.net.URL

/** The profile screen, opened from the avatar on the home screen: editing the account and the avatar. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ProfileTest {

    /**
     * Looks AccountManager up in Koin's standalone context on every access, so each read gets
     * whatever instance is registered at that time.
     */
    private val accountManager get() = (StandAloneContext.koinContext as KoinContext).get<AccountManager>()
    /**
     * Account 1, whose credentials the tests sign in with; as a getter it reads the current store
     * each time.
     */
    private val alice get() = BackendServer.store.accounts.getValue(1)
    private lateinit var home: HomeActivity
    /**
     * The intent home issued for the profile, kept so that back can deliver the result against it.
     */
    private lateinit var request: Intent

    @get:Rule
    val backend = BackendRule()

    /** Taps the avatar on the home screen. */
    private fun openProfile(): ProfileActivity {
        home.findViewById<View>(R.id.homeUserIconView).performClick()
        // Peeking reads the intent but leaves it queued, so it is still there for startNext.
        request = shadowOf(home).peekNextStartedActivity()
        return startNext(home)
    }

    private fun openHomeAndProfile(): ProfileActivity {
        home = openHome("alice@example.com", "alice123")
        return openProfile()
    }

    /** Presses Back on the profile screen and hands its result to the home screen, as Android does. */
    private fun back(profile: ProfileActivity) {
        profile.onBackPressed()
        // receiveResult calls home's onActivityResult with the profile's result code and intent,
        // matched to the request that started the profile.
        shadowOf(home).receiveResult(request, shadowOf(profile).resultCode, shadowOf(profile).resultIntent)
    }

    private fun ProfileActivity.field(id: Int) = findViewById<EditText>(id)

    /**
     * The bio is written only when one is given; with null the field keeps whatever it held.
     */
    private fun ProfileActivity.fill(email: String, username: String, password: String, bio: String? = null) {
        field(R.id.profileEmailEditText).setText(email)
        field(R.id.profileUsernameEditText).setText(username)
        field(R.id.profilePasswordEditText).setText(password)
        bio?.let { field(R.id.profileBioEditText).setText(it) }
    }

    /** The view and all the views under it. */
    private fun views(view: View): List<View> =
            listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

    /** The message of the snackbar shown last, if any. */
    private fun snackbar(profile: ProfileActivity) =
            (views(profile.findViewById(R.id.profileContainerView)).lastOrNull { it.id == R.id.snackbar_text } as TextView?)?.text?.toString()

    /** The colour at the centre of the image a view shows. */
    private fun shownColour(view: ImageView): Int? {
        var drawable = view.drawable
        // Nested LayerDrawables are unwrapped by always taking the top, last layer until a plain
        // drawable is reached.
        while (drawable is LayerDrawable) drawable = drawable.getDrawable(drawable.numberOfLayers - 1)
        // Anything that is not a bitmap gives null, which never equals a colour, so callers' waits
        // keep retrying.
        val bitmap = (drawable as? BitmapDrawable)?.bitmap ?: return null
        return bitmap.getPixel(bitmap.width / 2, bitmap.height / 2)
    }

    /**
     * Downloads the image and returns its top-left pixel. Comparing it with the centre pixel on
     * screen only matches when the avatar image is one colour throughout.
     */
    private fun colourOf(url: String) = URL(url).openStream().use { BitmapFactory.decodeStream(it).getPixel(0, 0) }

    @Test
    fun savingTheProfileUpdatesTheServerAndTheHomeScreen() {
        val profile = openHomeAndProfile()
        assertEquals("alice", profile.field(R.id.profileUsernameEditText).text.toString())
        assertEquals("alice@example.com", profile.field(R.id.profileEmailEditText).text.toString())

        profile.fill("alicia@example.com", "alicia", "secret9", "Goalkeeper")
        profile.findViewById<View>(R.id.profileButtonSave).performClick()
        // Saving is asynchronous, so the store is polled until the new login lands before the
        // other fields are compared.
        waitUntil { alice.login == "alicia" }
        assertEquals(listOf("alicia@example.com", "secret9", "Goalkeeper"), listOf(alice.email, alice.password, alice.biography))
        waitUntil { snackbar(profile) == profile.getString(R.string.Your_profile_hasbeen_successfully_updated) }

        // Back on the home screen, the account is refreshed: the profile opened again shows the new values
        back(profile)
        // Polls the locally loaded user until it has the new login, so the profile is reopened
        // only after the refresh.
        waitUntil { accountManager.loadUser()?.login == "alicia" }
        val again = openProfile()
        assertEquals(listOf("alicia@example.com", "alicia", "Goalkeeper"),
                listOf(R.id.profileEmailEditText, R.id.profileUsernameEditText, R.id.profileBioEditText).map { again.field(it).text.toString() })
    }

    @Test
    fun pickingAnAvatarSavesItAndShowsItOnTheProfileAndHomeScreens() {
        val profile = openHomeAndProfile()
        // Tapping the avatar shows AvatarListFragment as a dialog, found below by its avatarList
        // tag.
        profile.findViewById<View>(R.id.profileImageViewUser).performClick()
        lateinit var grid: RecyclerView
        // The dialog and its grid appear asynchronously, so the lookup is redone on each retry
        // until the grid has one laid-out child per Store.AVATARS entry.
        waitUntil {
            val dialog = (profile.supportFragmentManager.findFragmentByTag("avatarList") as AvatarListFragment).dialog!!
            grid = views(dialog.findViewById(android.R.id.content)).filterIsInstance<RecyclerView>().single()
            grid.childCount == Store.AVATARS
        }
        // avatarUrl is called with 4 while child 3 is tapped; the wait below shows that grid
        // position 3 carries this URL.
        val url = BackendServer.store.avatarUrl(4)
        grid.getChildAt(3).performClick()
        waitUntil { alice.urlImage == url }
        // After a successful pick the dialog is dismissed and its fragment is gone.
        waitUntil { profile.supportFragmentManager.findFragmentByTag("avatarList") == null }
        val colour = colourOf(url)
        // The avatar is redrawn asynchronously, so its centre colour is polled until it matches
        // the downloaded image.
        waitUntil { shownColour(profile.findViewById(R.id.profileImageViewUser)) == colour }

        back(profile)
        // The home icon only changes once back has delivered the profile's result.
        waitUntil { shownColour(home.findViewById(R.id.homeUserIconView)) == colour }
    }

    @Test
    fun anAvatarChangeThatFailsIsReportedToTheAvatarList() {
        // Signs in without opening any screen, so the view model is driven directly, outside any
        // activity.
        signIn("alice@example.com", "alice123")
        val viewModel = (StandAloneContext.koinContext as KoinContext).get<ChangeAvatarViewModel>()
        val url = BackendServer.store.avatarUrl(4)
        // Stopping the server before the call makes the avatar request fail.
        BackendServer.stop()
        viewModel.changeAvatar(url)
        // The failure arrives as a value whose isOk is false; a null value or true keeps the wait
        // going.
        waitUntil { viewModel.imageSubject.value?.isOk == false }
    }

    /** Email, then username (6 characters at least), then password (empty, or 6 characters at least): the first wrong one is told. */
    @Test
    fun theProfileChecksItsInputBeforeSaving() {
        val profile = openHomeAndProfile()
        val save = profile.findViewById<View>(R.id.profileButtonSave)

        // All three fields are wrong, yet only the email message is expected, because checking
        // stops at the first failing field.
        profile.fill("alice@example", "alice", "abc")
        save.performClick()
        waitUntil { snackbar(profile) == profile.getString(R.string.Email_is_invalid) }
        profile.fill("alice@example.com", "alice", "abc")
        save.performClick()
        // A 5-character username fails the 6-character minimum while the password is still wrong.
        waitUntil { snackbar(profile) == profile.getString(R.string.Username_is_to_short) }
        profile.fill("alice@example.com", "alicia", "abc")
        // Pressing Done on the password field runs the same checks as the save button.
        profile.field(R.id.profilePasswordEditText).onEditorAction(EditorInfo.IME_ACTION_DONE)
        waitUntil { snackbar(profile) == profile.getString(R.string.Password_must_contains_at_least_6_character) }
        // None of the rejected attempts reached the server, so the login is unchanged.
        assertEquals("alice", alice.login)

        // A refusal from the server is told with its own message
        profile.fill("bob@example.com", "alicia", "")
        // The email already belongs to another account, so the server refuses and its message is
        // shown word for word.
        save.performClick()
        waitUntil { snackbar(profile) == "This email is already used" }
        assertEquals("alice@example.com", alice.email)

        // An empty password leaves the password as it was
        profile.fill("alice@example.com", "alicia", "")
        // An empty password passes the local check, so this save goes through.
        save.performClick()
        waitUntil { alice.login == "alicia" }
        assertEquals("alice123", alice.password)
    }
}
