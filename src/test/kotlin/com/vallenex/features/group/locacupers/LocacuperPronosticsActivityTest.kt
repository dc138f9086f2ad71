/*
 * Tests of the screen that pages through ranked players' predictions, reached from a ranking or
 * the podium with alice signed in. Pages follow rank order, bob, alice, carol and dave with 10, 8,
 * 6 and 4 points. The action bar shows the championship and the current player, and an avatar
 * strip lets the user jump between pages. header finds the header view of a page's fragment once
 * it shows the expected login, and assertPage then checks its points and that predictions follow.
 * The respect test checks the button's label and count on screen and the respecting ids the
 * backend store records.
 */
package com.vallenex.features.group.locacupers

import android.content.Intent
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import backend.BackendServer
import com.vallenex.BackendRule
import com.vallenex.LocaApp
import com.vallenex.R
import com.vallenex.domain.model.social.Group
import com.vallenex.domain.service.RefreshUserService
import com.vallenex.features.group.consult.GroupActivity
import com.vallenex.features.group.koin
import com.vallenex.features.group.openGroup
import com.vallenex.features.group.signInAs
import com.vallenex.features.pronostic.LocacuperHeaderPronosticView
import com.vallenex.start
import com.vallenex.startNext
import com.vallenex.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import retrofit2.Retrofit

/** Other players' predictions, opened from a ranking as alice, and respect. */
@RunWith(RobolectricTestRunner::class)
class LocacuperPronosticsActivityTest {

    @get:Rule
    val backend = BackendRule()

    @Before
    fun setUp() {
        // Every test here acts as alice.
        signInAs("alice@example.com", "alice123")
    }

    @Test
    fun eachRankedPlayerHasAPageReachedBySwipingOrTappingItsAvatar() {
        val general = openGeneralRanking()
        val ranks = general.findViewById<RecyclerView>(R.id.rankRecyclerView)
        waitUntil { ranks.findViewHolderForAdapterPosition(1) != null }
        // The ranking row at position 1 is dave's, so its tap opens the screen on his page, index
        // 3.
        ranks.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // The activity is built from the intent the ranking started, and its controller is kept so
        // the screen can be recreated later.
        val controller = Robolectric.buildActivity(LocacuperPronosticsActivity::class.java, shadowOf(general).nextStartedActivity).setup()
        val screen = controller.get()
        val pager = screen.findViewById<ViewPager>(R.id.locacupersViewPager)
        // The action bar title names the championship and the subtitle names the player of the
        // current page.
        assertEquals(listOf("Premier Cup", "dave"), titles(screen))
        assertPage(screen, 3, "dave", 4)

        // Setting the page stands in for a swipe, and the subtitle follows the new page.
        pager.currentItem = 2
        assertEquals("carol", titles(screen)[1])
        assertPage(screen, 2, "carol", 6)
        pager.currentItem = 1
        assertPage(screen, 1, "alice", 8)
        // The avatars in the strip line up with the pages, so tapping avatar 0 moves the pager to
        // bob's page.
        avatar(screen, 0).performClick()
        assertEquals(0, pager.currentItem)
        assertEquals("bob", titles(screen)[1])
        assertPage(screen, 0, "bob", 10)
        avatar(screen, 3).performClick()
        assertPage(screen, 3, "dave", 4)

        // After recreation the screen is still on dave's page with the same titles.
        controller.recreate()
        assertEquals(listOf("Premier Cup", "dave"), titles(controller.get()))
        assertPage(controller.get(), 3, "dave", 4)
    }

    @Test
    fun aPlayerRespectsAnotherAndTakesItBackButNotHerself() {
        val groupScreen = openGroup(1)
        // The podium shows bob first in group 1, and tapping his name opens the predictions
        // screen.
        waitUntil { groupScreen.findViewById<TextView>(R.id.podiumTextViewFirstUser)?.text == "bob" }
        groupScreen.findViewById<View>(R.id.podiumTextViewFirstUser).performClick()
        val screen = startNext<LocacuperPronosticsActivity>(groupScreen)
        val bob = header(screen, 0, "bob")
        // This is the store's own set, so the waits below see the backend's changes to it.
        val bobs = BackendServer.store.accounts.getValue(2).respectedBy
        assertEquals(listOf("Respect", "0 respects"), respect(bob))

        bob.findViewById<View>(R.id.groupUserButtonRespect).performClick()
        // The label and count update at once, while the store catches up asynchronously.
        assertEquals(listOf("Unrespect", "1 respect"), respect(bob))
        waitUntil { bobs == setOf(1L) }
        bob.findViewById<View>(R.id.groupUserButtonRespect).performClick()
        assertEquals(listOf("Respect", "0 respects"), respect(bob))
        waitUntil { bobs.isEmpty() }

        screen.findViewById<ViewPager>(R.id.locacupersViewPager).currentItem = 1
        val alice = header(screen, 1, "alice")
        alice.findViewById<View>(R.id.groupUserButtonRespect).performClick()
        // Respecting oneself is refused with a toast; the label and count stay unchanged and
        // nothing reaches the store.
        assertEquals(screen.getString(R.string.You_already_respect_yourself_are_you), ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("Respect", "0 respects"), respect(alice))
        assertTrue(BackendServer.store.accounts.getValue(1).respectedBy.isEmpty())
    }

    /** The general ranking of alice's first championship, as the group list's "#General" row opens it. */
    private fun openGeneralRanking(): GroupActivity {
        // The championship is set by a blocking call to the user-refresh service through the app's
        // Retrofit instance, which picks alice's first used championship.
        LocaApp.championship = koin<Retrofit>().create(RefreshUserService::class.java).refreshUser().blockingGet().selectFirstUsedChampionship()
        // A null group extra makes GroupActivity show the general ranking instead of a group.
        return start(Intent(RuntimeEnvironment.getApplication(), GroupActivity::class.java).putExtra(GroupActivity.KEY_INTENT_GROUP, null as Group?))
    }

    private fun titles(screen: LocacuperPronosticsActivity) = screen.supportActionBar!!.run { listOf(title.toString(), subtitle.toString()) }

    private fun avatar(screen: LocacuperPronosticsActivity, position: Int) =
            screen.findViewById<RecyclerView>(R.id.locacupersConsultRecyclerView).findViewHolderForAdapterPosition(position)!!.itemView

    /** The header of the page at [position] once it shows [login]. */
    private fun header(screen: LocacuperPronosticsActivity, position: Int, login: String): LocacuperHeaderPronosticView {
        var header: LocacuperHeaderPronosticView? = null
        waitUntil {
            // Pages are found through the tag that ViewPager's fragment adapters give their
            // fragments: the pager id followed by the position.
            val page = screen.supportFragmentManager.findFragmentByTag("android:switcher:${R.id.locacupersViewPager}:$position")?.view
            header = page?.findViewById<RecyclerView>(R.id.pronosticRecyclerView)?.findViewHolderForAdapterPosition(0)?.itemView as? LocacuperHeaderPronosticView
            // Pages bind asynchronously, so the wait only ends once item 0 of the page is a header
            // showing the expected login.
            header?.findViewById<TextView>(R.id.userGroupLogin)?.text == login
        }
        return header!!
    }

    /** The page at [position] shows [login]'s header with their [points], then their predictions. */
    private fun assertPage(screen: LocacuperPronosticsActivity, position: Int, login: String, points: Int) {
        val header = header(screen, position, login)
        // Points are shown as the number followed by "pts", for example "4pts" for dave.
        assertEquals("${points}pts", header.findViewById<TextView>(R.id.pronoHeaderTotalPoints).text.toString())
        // Any item after the header means the player's predictions have loaded.
        assertTrue((header.parent as RecyclerView).adapter!!.itemCount > 1)
    }

    /**
     * The respect button's label followed by the respect count.
     */
    private fun respect(header: View) =
            listOf(header.findViewById<TextView>(R.id.groupUserButtonRespect).text.toString(), header.findViewById<TextView>(R.id.userGroupRespectNumber).text.toString())
}
