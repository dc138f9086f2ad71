/*
 * Tests the home screen's notifications tab under Robolectric. Each UI test seeds or changes
 * BackendServer.store, opens the tab, taps the row buttons and then checks both the rendered rows
 * and the store. Call openNotifications first in each UI test: it sets home and returns the
 * RecyclerView that rows and clickInRow read. clickInRow waits until the laid-out children match
 * the adapter count again, so the next rows call or row index sees the list after the change. The
 * last test skips the UI and builds NotificationAdapter directly to check how invitations and join
 * requests are merged and ordered.
 */
package com.vallenex.features.notif

import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import backend.BackendServer
import com.vallenex.BackendRule
import com.vallenex.R
import com.vallenex.domain.model.social.Demand
import com.vallenex.domain.model.social.Invitation
import com.vallenex.domain.model.social.NotificationResponse
import com.vallenex.domain.model.social.UserToAccept
import com.vallenex.domain.model.social.WaitingForValidation
import com.vallenex.features.HomeActivity
import com.vallenex.openHome
import com.vallenex.shownTexts
import com.vallenex.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.Date

/** The notifications tab: the invitations I received and the requests to join my groups. */
@RunWith(RobolectricTestRunner::class)
class NotificationsTest {

    /**
     * A getter, not a stored value, so each access reads whatever BackendServer.store holds at
     * that moment rather than one captured when the test instance was built.
     */
    private val store get() = BackendServer.store
    /**
     * Set only by openNotifications; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var home: HomeActivity

    @get:Rule
    val backend = BackendRule()

    /**
     * Int times Long gives Long, so the multiply cannot overflow; hoursAgo(2) subtracts 7,200,000
     * ms from now.
     */
    private fun hoursAgo(hours: Int) = Date(Date().time - hours * 3_600_000L)

    /** Signs in, opens the home screen and taps the notifications tab; returns the list once shown. */
    private fun openNotifications(email: String, password: String): RecyclerView {
        home = openHome(email, password)
        home.findViewById<View>(R.id.navigation_notif).performClick()
        // Right after the tab click, the fragment may not have inflated its list or set an
        // adapter, so the lookup is nullable and is retried until the adapter exists.
        waitUntil { home.findViewById<RecyclerView?>(R.id.notificationRecyclerView)?.adapter != null }
        val list = home.findViewById<RecyclerView>(R.id.notificationRecyclerView)
        // Waits until every item has a laid-out child, so rows() sees the whole list; this holds
        // only while all items fit on screen, because RecyclerView makes no child views for
        // off-screen items.
        waitUntil { list.childCount == list.adapter!!.itemCount }
        return list
    }

    /**
     * One list of shown strings per laid-out child, in child order; the assertions below index
     * into these by column.
     */
    private fun rows(list: RecyclerView) = (0 until list.childCount).map { shownTexts(list.getChildAt(it)) }

    private fun clickInRow(list: RecyclerView, row: Int, button: Int) {
        // After a tap the answered row is removed, and the wait lets the list settle before the
        // test picks the next child index.
        list.getChildAt(row).findViewById<View>(button).performClick()
        waitUntil { list.childCount == list.adapter!!.itemCount }
    }

    @Test
    fun theTabListsInvitationsAndJoinRequests() {
        // Bob's invitation to SundayLeague is in the seed; carol asked earlier to join alice's Legends
        store.leagues.getValue(1).waiting[3] = hoursAgo(1)
        // Account 3's request to league 1 is one hour old, so the list holds a join-request row as
        // well as the seeded invitation.
        val list = openNotifications("alice@example.com", "alice123")

        assertEquals(home.getString(R.string.My_notifications), home.findViewById<TextView>(R.id.homeSubTitleView).text)
        // A join-request row shows four strings and an invitation row five; the extra one is the
        // group tag shown above the message.
        assertEquals(listOf(
                listOf("Premier Cup", "carol wishes to join your group #Legends", "Refuse", "Accept"),
                listOf("Premier Cup", "#SundayLeague", "bob invites you to join the group #SundayLeague", "Ignore", "Join")),
                rows(list))
        // While rows are present the empty-state text is GONE; the next two tests check that it
        // turns VISIBLE once every row has been answered.
        assertEquals(View.GONE, home.findViewById<View>(R.id.notifEmptyTextView).visibility)
    }

    @Test
    fun acceptingAnInvitationJoinsTheGroupAndIgnoringOneDropsIt() {
        // A second league whose invitation message names account 3, so the list holds two
        // invitations to order and answer.
        val outsiders = store.addLeague(1, "Outsiders", store.accounts.getValue(3), false, null)
        // The invited map is keyed by the invited account, here 1, and holds 3L with a date two
        // hours back.
        outsiders.invited[1] = 3L to hoursAgo(2)
        val list = openNotifications("alice@example.com", "alice123")
        // Column 2 is the message in an invitation row; the two-hour-old Outsiders invitation
        // comes before the seeded one.
        assertEquals(listOf("carol invites you to join the group #Outsiders", "bob invites you to join the group #SundayLeague"),
                rows(list).map { it[2] })

        // Row 1 is the invitation to league 2. Joining must add account 1 to its members and also
        // remove the invitation, which the next line checks.
        clickInRow(list, 1, R.id.invitationButtonJoin)
        waitUntil { 1L in store.leagues.getValue(2).members }
        assertFalse(1L in store.leagues.getValue(2).invited)
        // Once the joined row has gone, the Outsiders invitation is the only row left, at child 0.
        clickInRow(list, 0, R.id.invitationButtonIgnore)
        // Ignoring clears the invitation without adding a member, and with no rows left the empty
        // text shows.
        waitUntil { outsiders.invited.isEmpty() }
        assertFalse(1L in outsiders.members)
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.notifEmptyTextView).visibility)

        // Switching to the groups tab checks that the joined league now appears in account 1's
        // group list.
        home.findViewById<View>(R.id.navigation_group).performClick()
        waitUntil { home.findViewById<RecyclerView?>(R.id.myGroupsRecyclerView)?.adapter != null }
        val groups = home.findViewById<RecyclerView>(R.id.myGroupsRecyclerView)
        // The joined group may sit past the laid-out rows, so each retry scrolls to the last
        // position before reading the shown texts.
        waitUntil {
            groups.scrollToPosition(groups.adapter!!.itemCount - 1)
            shownTexts(groups).contains("#SundayLeague")
        }
        // Read after scrolling to the end, so a missing #Outsiders is not just an off-screen row.
        assertFalse(shownTexts(groups).contains("#Outsiders"))
    }

    @Test
    fun acceptingAJoinRequestAddsThePlayerAndRefusingOneDropsIt() {
        // Dave's request to join bob's SundayLeague is in the seed; carol asks later
        store.leagues.getValue(2).waiting[3] = Date(Date().time + 60_000)
        // Account 3's request is dated one minute in the future, so it sorts after the seeded
        // request from account 4 and the row order is fixed.
        val list = openNotifications("bob@example.com", "bob123")
        // A join-request row has no group-tag column, so the message is column 1 here rather than
        // 2.
        assertEquals(listOf("dave wishes to join your group #SundayLeague", "carol wishes to join your group #SundayLeague"),
                rows(list).map { it[1] })

        // Accepting child 0 adds account 4 to league 2; that row goes away, so account 3's request
        // moves up to child 0.
        clickInRow(list, 0, R.id.demandButtonAccept)
        waitUntil { 4L in store.leagues.getValue(2).members }
        // Refusing empties the waiting map, and the next check confirms account 3 did not become a
        // member.
        clickInRow(list, 0, R.id.demandButtonRefuse)
        waitUntil { store.leagues.getValue(2).waiting.isEmpty() }
        assertFalse(3L in store.leagues.getValue(2).members)
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.notifEmptyTextView).visibility)
    }

    @Test
    fun anAnswerTheServerRefusesIsToldOnTheScreen() {
        // Puts a join request next to the seeded invitation, so both kinds of row are on screen
        // before the store is changed.
        store.leagues.getValue(1).waiting[3] = hoursAgo(1)
        val list = openNotifications("alice@example.com", "alice123")
        // Meanwhile carol withdraws her request and bob his invitation
        store.leagues.getValue(1).waiting.remove(3)
        // Both entries are removed after the list has loaded, so the screen still offers both
        // answers while the server no longer holds either one.
        store.leagues.getValue(2).invited.remove(1)
        // On each retry the main looper is advanced by 500 ms, so that delayed UI work such as a
        // snackbar runs before the whole window's texts are searched.
        fun told(message: String) = waitUntil {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            shownTexts(home.window.decorView).contains(message)
        }

        // Child 0 is the join request. The next tap also targets child 0, with the invitation's
        // join button, so by then the invitation row is first.
        clickInRow(list, 0, R.id.demandButtonAccept)
        told("This request does not exist")
        clickInRow(list, 0, R.id.invitationButtonJoin)
        told("This invitation does not exist")
    }

    /** Invitations and join requests are merged, one row per player waiting, oldest first. */
    @Test
    fun notificationsAreListedOldestFirstWhateverTheirKind() {
        // A waiting user whose id and login are both the given name, dated the given number of
        // hours back.
        fun user(login: String, hours: Int) = UserToAccept(idUser = login, login = login, date = hoursAgo(hours), userUrlThumbnail = null)
        // Two invitations aged 2 and 5 hours, plus two waiting lists: list 3 with users aged 1 and
        // 4 hours, list 4 with one user aged 3 hours.
        val response = NotificationResponse(
                listOf(Invitation(idList = 1, login = "ann", date = hoursAgo(2)), Invitation(idList = 2, login = "ben", date = hoursAgo(5))),
                arrayListOf(WaitingForValidation(idList = 3, usersToAccept = listOf(user("cid", 1), user("dan", 4))),
                        WaitingForValidation(idList = 4, usersToAccept = listOf(user("eve", 3)))))

        // The four callbacks are no-ops because only the merged list is checked, never a button.
        val adapter = NotificationAdapter(response, {}, {}, {}, {})

        // Oldest first across both kinds: 5h, 4h, 3h, 2h, 1h, whether the entry is an Invitation
        // or a Demand; the elvis falls back to the Demand's user login.
        assertEquals(listOf("ben", "dan", "eve", "ann", "cid"), adapter.notifications.map {
            (it as? Invitation)?.login ?: (it as Demand).userToAccept.login
        })
        // Each Demand keeps the WaitingForValidation it came from, so the 4-hour user at index 1
        // still points to list 3.
        assertTrue(adapter.notifications[1] is Demand && (adapter.notifications[1] as Demand).waitingForValidation.idList == 3L)
    }
}
