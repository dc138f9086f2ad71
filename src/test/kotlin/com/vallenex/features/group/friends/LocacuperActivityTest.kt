/*
 * Tests of the friend-invitation screen opened from a group's add button, with alice signed in as
 * creator. openInvitation records the request the group screen sends, passes it through a Parcel
 * and starts the invitation screen with it. invite submits and steps the main looper until the
 * screen finishes. comeBack returns the screen's result to the group screen in the same way and
 * hands over the group it then holds. Along the way the tests check the friend and search lists,
 * the picked list, the full-group enlargement offer and what the backend store records.
 */
package com.vallenex.features.group.friends

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.Parcel
import android.support.v7.widget.RecyclerView
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView
import backend.BackendServer
import com.vallenex.BackendRule
import com.vallenex.R
import com.vallenex.domain.model.social.Group
import com.vallenex.features.group.consult.GroupActivity
import com.vallenex.features.group.openGroup
import com.vallenex.features.group.signInAs
import com.vallenex.shownTexts
import com.vallenex.start
import com.vallenex.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Inviting friends into a group and enlarging it, as its creator alice, from the group's screen. */
@RunWith(RobolectricTestRunner::class)
class LocacuperActivityTest {

    @get:Rule
    val backend = BackendRule()

    @Before
    fun setUp() {
        // Every test here acts as alice, the creator of the groups it opens.
        signInAs("alice@example.com", "alice123")
    }

    @Test
    fun theCreatorInvitesTheFriendsSheKeepsPickedAndTheGroupComesBack() {
        val groupScreen = openGroup(3)
        val (screen, request) = openInvitation(groupScreen)
        val list = screen.findViewById<RecyclerView>(R.id.locacuperSearchRecyclerView)
        // Before any search, the list shows a "My friends" header followed by the friends.
        waitUntil { rows(list) == listOf("My friends", "bob", "carol") }

        screen.findViewById<View>(R.id.addLocacupersButton).performClick()
        // Inviting with no one picked is refused with a toast and nothing is sent.
        assertEquals(screen.getString(R.string.Select_at_least_one_locacuper), ShadowToast.getTextOfLatestToast())

        screen.findViewById<EditText>(R.id.editTextaddLocacuper).setText("RO")
        waitUntil { rows(list) == listOf("Search results", "carol") }
        val login = list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<TextView>(R.id.friendItemTextUser).text as Spanned
        val highlight = login.getSpans(0, login.length, ForegroundColorSpan::class.java).single()
        // The search term is highlighted in the login: "RO" matches "carol" at characters 2 to 4,
        // ignoring case.
        assertEquals(2 to 4, login.getSpanStart(highlight) to login.getSpanEnd(highlight))
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        screen.findViewById<View>(R.id.buttonAddLocacuperCancelSearch).performClick()
        waitUntil { rows(list) == listOf("My friends", "bob", "carol") }
        // carol was picked from the results first, and bob is picked now as the second entry of
        // the picked list.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val picked = screen.findViewById<RecyclerView>(R.id.locacuperAddedRecyclerView)
        waitUntil { picked.findViewHolderForAdapterPosition(1) != null }
        // Tapping bob's entry in the picked list, at position 1, removes him, leaving only carol.
        picked.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals(1, picked.adapter!!.itemCount)

        invite(screen)
        assertEquals(screen.getString(R.string.Invitation_been_success_sended), ShadowToast.getTextOfLatestToast())
        // Only carol, account 3, is recorded as invited to group 3.
        assertEquals(listOf(3L), BackendServer.store.leagues.getValue(3).invited.keys.toList())
        assertEquals(3L, comeBack(groupScreen, request, screen).idList)
    }

    @Test
    fun aFriendPickedAgainWhileHerBadgeShrinksKeepsIt() {
        val (screen, _) = openInvitation(openGroup(3))
        val list = screen.findViewById<RecyclerView>(R.id.locacuperSearchRecyclerView)
        waitUntil { rows(list) == listOf("My friends", "bob", "carol") }
        val bob = list.findViewHolderForAdapterPosition(1)!!.itemView
        // Three quick taps pick, unpick and pick bob again while his badge is still animating.
        repeat(3) { bob.performClick() }
        // Running the main looper 500 ms ahead lets the badge animation finish before its end
        // state is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        // The last tap wins, so bob ends up shown as picked and is the only entry in the picked
        // list.
        assertEquals(View.VISIBLE, bob.findViewById<View>(R.id.friendItemImageSelected).visibility)
        assertEquals(1, screen.findViewById<RecyclerView>(R.id.locacuperAddedRecyclerView).adapter!!.itemCount)
    }

    @Test
    fun theCreatorEnlargesAFullGroupAndTheEnlargedGroupComesBack() {
        // Capping group 1 at its 3 current players makes it full, so the invitation screen offers
        // enlargement in a snackbar.
        BackendServer.store.leagues.getValue(1).userMax = 3
        val groupScreen = openGroup(1)
        val (screen, request) = openInvitation(groupScreen)
        val offer = screen.snackbarGroupFull!!.view
        assertEquals(screen.getString(R.string.Your_group_is_full_you_can_increase_the_user_number),
                offer.findViewById<TextView>(android.support.design.R.id.snackbar_text).text.toString())

        offer.findViewById<View>(android.support.design.R.id.snackbar_action).performClick()
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertTrue(shownTexts(ShadowDialog.getLatestDialog().window!!.decorView)
                .containsAll(listOf("Woop woop!", "Your group has been enlarged by 5 places")))
        // The enlargement adds 5 places, so the cap goes from 3 to 8 and the subtitle reads
        // players over cap, "3/8".
        assertEquals("3/8", screen.findViewById<TextView>(R.id.addLocacuperSubtitleView).text.toString())
        assertEquals(8, BackendServer.store.leagues.getValue(1).userMax)

        val list = screen.findViewById<RecyclerView>(R.id.locacuperSearchRecyclerView)
        screen.findViewById<EditText>(R.id.editTextaddLocacuper).setText("dave")
        // dave is not one of alice's friends, so he is only reachable through search.
        waitUntil { rows(list) == listOf("Search results", "dave") }
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        invite(screen)
        // The group handed back carries the new cap of 8.
        assertEquals(8, comeBack(groupScreen, request, screen).userMax)
    }

    /** Taps the group screen's add button; the invitation screen it asks for, and that request. */
    private fun openInvitation(groupScreen: GroupActivity): Pair<LocacuperActivity, Intent> {
        groupScreen.findViewById<View>(R.id.groupButtonAdd).performClick()
        // The request is kept so comeBack can answer exactly that request.
        val request = shadowOf(groupScreen).nextStartedActivityForResult.intent
        // Passing the request through a Parcel makes the screen receive it as it would on a
        // device.
        return start<LocacuperActivity>(parceled(request)) to request
    }

    /**
     * Taps invite and waits until the screen closes. Its spinner then turns for good (the closed screen is not
     * destroyed here), so from now on frames only come as the clock is moved on (Robolectric resets this after
     * the test), rather than until none is left.
     */
    private fun invite(screen: LocacuperActivity) {
        // The paused Choreographer stops the endlessly spinning progress indicator from keeping
        // the looper busy forever.
        ShadowChoreographer.setPaused(true)
        screen.findViewById<View>(R.id.addLocacupersButton).performClick()
        // Each step advances the clock by one 16 ms frame and sleeps 10 ms so the backend's thread
        // can answer; 1000 steps bound the wait.
        for (i in 1..1000) {
            if (screen.isFinishing) break
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            Thread.sleep(10)
        }
        assertTrue(screen.isFinishing)
    }

    /** [intent] as the activity it goes to receives it: through a parcel, as Android hands it over. */
    private fun parceled(intent: Intent): Intent {
        val parcel = Parcel.obtain()
        intent.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        // Without this class loader the Group parcelable in the extras could not be read back.
        return Intent.CREATOR.createFromParcel(parcel).apply { setExtrasClassLoader(Group::class.java.classLoader) }
    }

    /** Hands [screen]'s result back to [groupScreen]; the group it then holds. */
    private fun comeBack(groupScreen: GroupActivity, request: Intent, screen: Activity): Group {
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        // The result intent is parceled too before the group screen receives it.
        shadowOf(groupScreen).receiveResult(request, Activity.RESULT_OK, parceled(shadowOf(screen).resultIntent))
        // After an accepted result the group screen marks itself to refresh the group when it goes
        // back.
        assertTrue(groupScreen.refreshGroupOnBackPress)
        return groupScreen.group!!
    }

    private fun rows(list: RecyclerView) =
            (0 until list.adapter!!.itemCount).mapNotNull { list.findViewHolderForAdapterPosition(it) }.map { shownTexts(it.itemView).first() }
}
