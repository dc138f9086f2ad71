/*
 * Runs the group features as a signed-in player would, under Robolectric against the BackendServer
 * test backend: creating, joining, searching, the two kinds of ranking, leaving, sharing and the
 * group challenge, each starting from the groups tab of HomeActivity. The companion helpers find
 * rows of the my-groups list by their shown texts, fetch dialogs by fragment tag after running the
 * main looper, and read OkHttp's count of running calls. Two tests hold the monitor of
 * BackendServer.store while they act, so a call stays running until they release it. The tall
 * screen qualifier gives the lists room to lay out more rows as children.
 */
package com.vallenex.features.group

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.design.widget.BottomNavigationView
import android.support.v4.app.DialogFragment
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import backend.BackendServer
import com.vallenex.BackendRule
import com.vallenex.R
import com.vallenex.features.HomeActivity
import com.vallenex.features.group.add.CreateGroupFragment
import com.vallenex.features.group.consult.GroupActivity
import com.vallenex.features.group.friends.LocacuperActivity
import com.vallenex.features.group.join.JoinGroupActivity
import com.vallenex.features.group.locacupers.LocacuperPronosticsActivity
import com.vallenex.openHome
import com.vallenex.shownTexts
import com.vallenex.start
import com.vallenex.startNext
import com.vallenex.waitUntil
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast
import retrofit2.Retrofit

/** The group jobs as a signed-in player runs them, from the groups tab of the home screen. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class GroupJobsTest {

    @get:Rule
    val backend = BackendRule()

    @Test
    fun groupsTabShowsCreateJoinTheGeneralRankAndMyGroupsWithRanks() {
        // Expected rows: create and join buttons, then the general ranking at rank 2, then each
        // group with its rank, player count and two buttons.
        val home = openGroupsTab("alice@example.com", "alice123")
        assertEquals(listOf(
                listOf(home.getString(R.string.New_group), home.getString(R.string.Join_group)),
                listOf("2", "#General", home.getString(R.string.billions_locacupers)),
                listOf("2", "#Legends", "3 locacupers", home.getString(R.string.Consult), home.getString(R.string.Chat))
        ), rows(home).map { shownTexts(it) })
    }

    @Test
    fun createGroupCreatesItAndOffersToInviteFriends() {
        val home = openGroupsTab("alice@example.com", "alice123")
        // The name "Five a side" appears as "#Five-a-side" and is stored with the share code
        // "Five-a-side".
        val dialog = openCreateDialog(home, "Five a side")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil { row(home, "#Five-a-side") != null }
        assertFalse(dialog.isShowing)
        assertEquals(1L, BackendServer.store.leagues.values.single { it.shareCode == "Five-a-side" }.creatorId)

        // After creation a second dialog offers to add players. Accepting it, then running the
        // looper, leads to a started LocacuperActivity.
        val offer = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(shownTexts(offer.window!!.decorView).contains(home.getString(R.string.Do_you_want_to_add_locacupers_for_ths_group)))
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(LocacuperActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }

    @Test
    fun createTappedAgainBeforeTheAnswerSendsOneRequest() {
        val home = openGroupsTab("alice@example.com", "alice123")
        val dialog = openCreateDialog(home, "Five a side")
        // While the monitor is held, the first call stays running. The 300 ms sleep leaves time
        // for a second request to start, and the count must still be 1.
        synchronized(BackendServer.store) {
            repeat(2) { dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick() }
            waitUntil { runningCalls() > 0 }
            Thread.sleep(300)
            assertEquals(1, runningCalls())
        }
        waitUntil { row(home, "#Five-a-side") != null }
    }

    @Test
    fun joinAGroupFoundByNameThenItWaitsForItsCreator() {
        val home = openGroupsTab("carol@example.com", "carol123")
        rows(home)[0].findViewById<Button>(R.id.groupListJoinGroupButton).performClick()
        // The intent is kept and started by hand, so the same intent can later return this
        // screen's result to home.
        val request = shadowOf(home).nextStartedActivity
        val join = start<JoinGroupActivity>(request)
        val list = join.findViewById<RecyclerView>(R.id.joinGroupRecyclerView)
        assertEquals("Premier Cup", join.findViewById<TextView>(R.id.joinGroupTitleView).text.toString())
        waitUntil { shownTexts(list).isNotEmpty() }
        assertEquals(listOf(join.getString(R.string.Featured_groups), "#Legends", "3 locacupers", join.getString(R.string.Join)), shownTexts(list))

        // Lowercase "sunday" finds "#SundayLeague". The header at position 0 changes to the
        // search-result text, so position 1 is the first result.
        join.findViewById<EditText>(R.id.editTextJoinGroup).setText("sunday")
        waitUntil { shownTexts(list).contains("#SundayLeague") }
        assertEquals(join.getString(R.string.Search_result), shownTexts(list)[0])
        list.getChildAt(1).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil { shownTexts(join.window.decorView).contains(join.getString(R.string.demand_has_been_send)) }
        // The join request puts store user 3 on the group's waiting list, not among its members.
        assertTrue(3L in BackendServer.store.leagues.getValue(2).waiting)
        assertFalse(3L in BackendServer.store.leagues.getValue(2).members)

        join.onBackPressed()
        assertEquals(Activity.RESULT_OK, shadowOf(join).resultCode)
        // Handing RESULT_OK back for the kept intent makes home reload its list, so the new group
        // appears.
        shadowOf(home).receiveResult(request, Activity.RESULT_OK, null)
        waitUntil { row(home, "#SundayLeague") != null }
        row(home, "#SundayLeague")!!.performClick()
        // Tapping a group that still awaits the creator's validation shows a toast and starts no
        // screen.
        assertEquals(home.getString(R.string.You_must_wait_for_the_validation_of_the_creator), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(home).nextStartedActivity)
    }

    @Test
    fun aSearchClearedBeforeItsAnswerLeavesTheFeaturedGroups() {
        val join = openJoinScreen(openGroupsTab("carol@example.com", "carol123"), "#Legends")
        val list = join.findViewById<RecyclerView>(R.id.joinGroupRecyclerView)
        val featured = shownTexts(list)
        // The search call is held open while the search is cancelled. Sleeping and idling inside
        // the lock runs the cancel's work before any answer can arrive.
        synchronized(BackendServer.store) {
            join.findViewById<EditText>(R.id.editTextJoinGroup).setText("sunday")
            waitUntil { runningCalls() > 0 }
            join.findViewById<View>(R.id.buttonJoinGroupCancelSearch).performClick()
            Thread.sleep(500)
            idle()
        }
        // After the lock is released, the late answer completes. The short sleep and idle deliver
        // anything it posted, and the list must still equal the featured list read before the
        // search.
        waitUntil { runningCalls() == 0 }
        Thread.sleep(100)
        idle()
        assertEquals(featured, shownTexts(list))
    }

    @Test
    fun groupRankingShowsThePodiumAndATapOpensThePlayersPredictions() {
        val home = openGroupsTab("alice@example.com", "alice123")
        row(home, "#Legends")!!.performClick()
        val group = startNext<GroupActivity>(home)
        assertEquals("#Legends", group.title)
        waitUntil { group.findViewById<RecyclerView>(R.id.rankRecyclerView).childCount > 0 }
        val podium = group.findViewById<RecyclerView>(R.id.rankRecyclerView).getChildAt(0)
        // The podium's three places are ordered by points: 10, 8, 6.
        assertEquals(listOf("bob", "alice", "carol", "10", "8", "6"), listOf(R.id.podiumTextViewFirstUser, R.id.podiumTextViewSecondUser,
                R.id.podiumTextViewThirdUser, R.id.podiumTextViewFirstPoint, R.id.podiumTextViewSecondPoint, R.id.podiumTextViewThirdPoint)
                .map { podium.findViewById<TextView>(it).text.toString() })
        // Three players fit in the podium, so the adapter holds a single item.
        assertEquals(1, group.findViewById<RecyclerView>(R.id.rankRecyclerView).adapter!!.itemCount)

        podium.findViewById<TextView>(R.id.podiumTextViewSecondUser).performClick()
        val predictions = shadowOf(group).nextStartedActivity
        assertEquals(LocacuperPronosticsActivity::class.java.name, predictions.component!!.className)
        // Tapping the second place passes position 1, so positions count from 0.
        assertEquals(1, predictions.getIntExtra(LocacuperPronosticsActivity.KEY_INTENT_POSITION, -1))
    }

    @Test
    fun generalRankingListsEveryPlayerOfTheChampionship() {
        val home = openGroupsTab("alice@example.com", "alice123")
        rows(home)[1].performClick()
        val general = startNext<GroupActivity>(home)
        assertEquals("Premier Cup", general.title)
        val ranks = general.findViewById<RecyclerView>(R.id.rankRecyclerView)
        // Two children: the podium and one row for the fourth player.
        waitUntil { ranks.childCount == 2 }
        assertEquals(listOf("bob", "alice", "carol"), listOf(R.id.podiumTextViewFirstUser, R.id.podiumTextViewSecondUser,
                R.id.podiumTextViewThirdUser).map { ranks.getChildAt(0).findViewById<TextView>(it).text.toString() })
        assertEquals(listOf("dave", "4pts", "4th"), listOf(R.id.rankItemTextView, R.id.rankItemTextviewPoint, R.id.rankItemtextviewRank)
                .map { ranks.getChildAt(1).findViewById<TextView>(it).text.toString() })
        // The general ranking hides the share button that groups show.
        assertEquals(View.GONE, general.findViewById<View>(R.id.groupButtonShare).visibility)
    }

    @Test
    fun leaveAGroupFromItsMenu() {
        val home = openGroupsTab("alice@example.com", "alice123")
        chooseInRowMenu(home, "#Legends", R.id.action_leave)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        // The row is gone right after idling, before the backend has recorded the leave.
        assertNull(row(home, "#Legends"))
        waitUntil { 1L !in BackendServer.store.leagues.getValue(1).members }
        // Once user 1 has left, the store lists user 2 as the group's creator.
        assertEquals(2L, BackendServer.store.leagues.getValue(1).creatorId)
    }

    @Test
    fun shareAGroupFromItsMenuWithItsLink() {
        val home = openGroupsTab("alice@example.com", "alice123")
        chooseInRowMenu(home, "#Legends", R.id.action_share)
        val chooser = shadowOf(home).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        // The share text is built from the group's name, player count and rank, with a link ending
        // in its share code.
        assertEquals("Join my Loca group #Legends: 3 players, ranked 2. https://app.example/share/Legends",
                share.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun theCreatorEditsTheChallengeOtherMembersReadIt() {
        val home = openGroupsTab("bob@example.com", "bob123")
        row(home, "#Legends")!!.performClick()
        val legends = startNext<GroupActivity>(home)
        // On a group this player cannot edit, the challenge opens as a read-only dialog with the
        // summary and no edit field.
        shadowOf(legends).clickMenuItem(R.id.action_challenge)
        val read = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(shownTexts(read.window!!.decorView).contains(BackendServer.store.leagues.getValue(1).summary))
        assertTrue(read.findViewById<EditText>(R.id.updateChallengeEditText) == null)

        row(home, "#SundayLeague")!!.performClick()
        val sunday = startNext<GroupActivity>(home)
        shadowOf(sunday).clickMenuItem(R.id.action_challenge)
        // On SundayLeague the challenge opens the fragment tagged "updateChallenge" with an edit
        // field. Reopening it after the save shows the new text prefilled.
        val edit = dialogOf(sunday, "updateChallenge")
        edit.findViewById<EditText>(R.id.updateChallengeEditText)!!.setText("Most exact scores")
        edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil { BackendServer.store.leagues.getValue(2).summary == "Most exact scores" }

        shadowOf(sunday).clickMenuItem(R.id.action_challenge)
        assertEquals("Most exact scores", dialogOf(sunday, "updateChallenge").findViewById<EditText>(R.id.updateChallengeEditText)!!.text.toString())
    }

    companion object {

        /**
         * Runs everything queued on the main looper, so posted clicks, fragment transactions and
         * callbacks take effect.
         */
        fun idle() = shadowOf(Looper.getMainLooper()).idle()

        /** The app's requests still waiting for the backend's answer. */
        fun runningCalls() = (koin<Retrofit>().callFactory() as OkHttpClient).dispatcher().runningCallsCount()

        /** Signs in, starts the app and opens the groups tab once the championship is known. */
        fun openGroupsTab(email: String, password: String): HomeActivity {
            val home = openHome(email, password)
            // Selecting the nav item switches tabs. More than 2 rows means at least one group was
            // listed after the create/join row and the general row.
            home.findViewById<BottomNavigationView>(R.id.homeNavigationView).selectedItemId = R.id.navigation_group
            waitUntil { rows(home).size > 2 }
            return home
        }

        /**
         * Only laid-out children are returned, and an empty list when the RecyclerView is absent,
         * so rows off the screen are not seen.
         */
        fun rows(home: HomeActivity): List<View> =
                home.findViewById<RecyclerView>(R.id.myGroupsRecyclerView)?.let { list -> (0 until list.childCount).map { list.getChildAt(it) } }
                        ?: emptyList()

        /**
         * The first row whose texts include the title, or null, which the leave test relies on.
         */
        fun row(home: HomeActivity, title: String): View? = rows(home).firstOrNull { shownTexts(it).contains(title) }

        fun chooseInRowMenu(home: HomeActivity, title: String, itemId: Int) {
            row(home, title)!!.findViewById<View>(R.id.groupItemButtonMore).performClick()
            // Runs the item on the latest popup menu as if it were chosen; the idle then runs the
            // work it posted.
            ShadowPopupMenu.getLatestPopupMenu().menu.performIdentifierAction(itemId, 0)
            idle()
        }

        /** Taps New group and types [name] in the dialog that opens. */
        fun openCreateDialog(home: HomeActivity, name: String): AlertDialog {
            rows(home)[0].findViewById<Button>(R.id.groupListCreateGroupButton).performClick()
            return dialogOf(home, CreateGroupFragment.TAG).also { it.findViewById<EditText>(R.id.createGroupEditText)!!.setText(name) }
        }

        /** Taps Join group and opens the join screen once it lists [featured]. */
        fun openJoinScreen(home: HomeActivity, featured: String): JoinGroupActivity {
            rows(home)[0].findViewById<Button>(R.id.groupListJoinGroupButton).performClick()
            val join = startNext<JoinGroupActivity>(home)
            waitUntil { shownTexts(join.findViewById(R.id.joinGroupRecyclerView)).contains(featured) }
            return join
        }

        /** The dialog of the dialog fragment shown under [tag]. */
        fun dialogOf(activity: android.support.v4.app.FragmentActivity, tag: String): AlertDialog {
            // Idling first commits a pending fragment transaction, so the tag lookup finds the
            // fragment.
            idle()
            return (activity.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).dialog as AlertDialog
        }
    }
}
