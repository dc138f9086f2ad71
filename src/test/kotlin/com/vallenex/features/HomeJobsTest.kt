/*
 * Drives the home screen with the seeded data of the backend replacement. Each test signs in,
 * opens HomeActivity, waits on the main looper for network results, and then reads what the views
 * show. The helpers from HomeTestSupport scroll rows into view and pick championships from the
 * title popup. Some tests edit BackendServer.store before opening the screen to shape the data,
 * and one test reads the bell icon's private pin count through reflection.
 */
package com.vallenex.features

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.support.design.internal.BottomNavigationItemView
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import backend.BackendServer
import com.vallenex.BackendRule
import com.vallenex.R
import com.vallenex.domain.repository.AuthRepository
import com.vallenex.features.group.list.GroupListFragment
import com.vallenex.features.notif.NotifListFragment
import com.vallenex.features.pronostic.PronosticListFragment
import com.vallenex.features.stats.StatisticFragment
import com.vallenex.shownTexts
import com.vallenex.start
import com.vallenex.ui.drawable.PinDrawable
import com.vallenex.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.KoinContext
import org.koin.standalone.StandAloneContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The home screen: predictions tab, championship switch and join, navigation, search, statistics. */
@RunWith(RobolectricTestRunner::class)
class HomeJobsTest {

    @get:Rule
    val backend = BackendRule()

    /**
     * Turns the view's text into a String so that it can be compared with literals.
     */
    private fun text(home: HomeActivity, id: Int) = home.findViewById<TextView>(id).text.toString()

    /**
     * Builds the rank as the screen shows it: the number followed by the ordinal suffix from the
     * plurals resource for that same number.
     */
    private fun rank(home: HomeActivity, rank: Int) = "$rank" + home.resources.getQuantityString(R.plurals.ordinal, rank)

    /**
     * Returns null while the frame holds no fragment. The join tests see this when a championship
     * the user has not joined shows the join view instead.
     */
    private fun tab(home: HomeActivity) = home.supportFragmentManager.findFragmentById(R.id.homeFrameLayout)

    @Test
    fun afterSignInHomeShowsTheChampionshipPredictionsPointsAndHeader() {
        // Signs in directly through the repository to get the User object, which the activity
        // receives as its extra.
        val user = (StandAloneContext.koinContext as KoinContext).get<AuthRepository>().signIn("alice@example.com", "alice123").blockingGet()
        // As AuthActivity.goToHome starts it with the signed-in user
        val home = start<HomeActivity>(Intent(RuntimeEnvironment.getApplication(), HomeActivity::class.java).putExtra("user", user))
        val list = pronoList(home)
        // 16 is the full row count for the first seeded championship. The progress view becoming
        // GONE marks the end of the home screen's own load.
        waitUntil { list.adapter?.itemCount == 16 && home.findViewById<View>(R.id.homeActivityProgress).visibility == View.GONE }

        // The avatar replaces the placeholder
        waitUntil { home.findViewById<ImageView>(R.id.homeUserIconView).drawable is BitmapDrawable }
        assertEquals("Premier Cup", text(home, R.id.homeTitleView))
        assertEquals("My predictions", text(home, R.id.homeSubTitleView))
        // The header fills in once the championship's own refresh has answered
        waitUntil { shownTexts(rowAt(list, 0)) == listOf(rank(home, 2), "67%", "33%", "8pts") }
        assertEquals(listOf("Matchday 3"), shownTexts(rowAt(list, 1)))
        assertEquals(listOf("Matchday 1"), shownTexts(rowAt(list, 11)))
        // Game 101: predicted 2-1, played 2-1, 3 points
        assertEquals(listOf("RLI", " 2 - 1 ", " 2 - 1 ", "3", "BSH"), shownTexts(rowAt(list, positionOf(list, 101))))
        // Alice has one invitation waiting: the bell shows it
        val bell = home.findViewById<BottomNavigationItemView>(R.id.navigation_notif).findViewById<ImageView>(R.id.icon).drawable
        // pin is private to PinDrawable, so it is read through reflection. The bell's drawable
        // must be a PinDrawable, or getInt throws.
        assertEquals(1, PinDrawable::class.java.getDeclaredField("pin").apply { isAccessible = true }.getInt(bell))
    }

    @Test
    fun switchingChampionshipFromTheTitleShowsItsPredictions() {
        val home = openPredictions("alice@example.com", "alice123")
        val list = pronoList(home)

        pickChampionship(home, "Continental Cup")

        // Picking the other championship reloads the list. It has 9 rows, header and titles
        // included.
        waitUntil { list.adapter?.itemCount == 9 }
        assertEquals("Continental Cup", text(home, R.id.homeTitleView))
        // Row 0 is the header, which now shows the new championship's rank, shares and points.
        assertEquals(listOf(rank(home, 1), "100%", "0%", "4pts"), shownTexts(rowAt(list, 0)))
        assertEquals(listOf("Semi-finals"), shownTexts(rowAt(list, 1)))
    }

    @Test
    fun joiningAChampionshipShowsItsGames() {
        val home = openPredictions("bob@example.com", "bob123")
        pickChampionship(home, "Continental Cup")
        // For a user who has not joined, the predictions fragment leaves the frame and the join
        // container is shown.
        waitUntil { tab(home) == null }
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.hookContainer).visibility)

        home.findViewById<View>(R.id.hookChampionshipButton).performClick()

        waitUntil { home.findViewById<RecyclerView?>(R.id.pronosticRecyclerView)?.adapter?.itemCount == 9 }
        assertEquals(View.GONE, home.findViewById<View>(R.id.hookContainer).visibility)
        // The store's account with key 2 must now list championship id 2 among those it has
        // joined.
        assertTrue(2L in BackendServer.store.accounts.getValue(2).joined)
        assertEquals(listOf("Semi-finals"), shownTexts(rowAt(pronoList(home), 1)))
    }

    @Test
    fun bottomNavigationSwitchesTabsAndBackReturnsToPredictionsThenLeaves() {
        val home = openPredictions("bob@example.com", "bob123")
        // Each triple holds a bottom-bar item, the fragment type it must show and the subtitle it
        // must set.
        for ((item, type, subtitle) in listOf(Triple(R.id.navigation_group, GroupListFragment::class.java, "My groups"),
                Triple(R.id.navigation_statistics, StatisticFragment::class.java, "Statistics"),
                Triple(R.id.navigation_notif, NotifListFragment::class.java, "My notifications"))) {
            home.findViewById<View>(item).performClick()
            waitUntil { type.isInstance(tab(home)) }
            assertEquals(subtitle, text(home, R.id.homeSubTitleView))
        }

        // Back from another tab returns to the predictions and does not leave the screen.
        home.onBackPressed()
        waitUntil { tab(home) is PronosticListFragment }
        assertEquals("My predictions", text(home, R.id.homeSubTitleView))
        assertFalse(home.isFinishing)

        // From the join view of a championship bob has not joined, Back leaves too
        pickChampionship(home, "Continental Cup")
        waitUntil { tab(home) == null }
        home.onBackPressed()
        // Back from the join view, with no fragment in the frame, finishes the activity.
        assertTrue(home.isFinishing)
    }

    @Test
    fun searchFiltersThePredictionsAndCancelClearsIt() {
        val home = openPredictions("alice@example.com", "alice123")
        val list = pronoList(home)
        val cancel = home.findViewById<View>(R.id.buttonPronoCancelSearch)

        // Typing alone filters the list, with no submit needed. The query leaves 3 rows.
        home.findViewById<EditText>(R.id.editTextPronoSearch).setText("lions")
        waitUntil { list.adapter?.itemCount == 3 }
        assertEquals(View.VISIBLE, cancel.visibility)
        // While a filter is on, row 0 is a game row and not the header. Its first and last texts
        // are the two team codes.
        assertEquals(listOf("RLI", "GEA"), shownTexts(rowAt(list, 0)).let { listOf(it.first(), it.last()) })

        cancel.performClick()
        waitUntil { list.adapter?.itemCount == 16 }
        assertEquals("", home.findViewById<EditText>(R.id.editTextPronoSearch).text.toString())
        // Cancel clears the field and hides itself as INVISIBLE, not GONE, so its space stays.
        assertEquals(View.INVISIBLE, cancel.visibility)
    }

    @Test
    fun aSearchStaysAppliedWhenThePredictionsAreRefreshed() {
        val home = openPredictions("alice@example.com", "alice123")
        home.findViewById<EditText>(R.id.editTextPronoSearch).setText("lions")
        waitUntil { pronoList(home).adapter?.itemCount == 3 }

        // Picking the championship already shown still reloads it. The progress bar going GONE
        // marks the end of the reload, after which the filter must still leave 3 rows.
        pickChampionship(home, "Premier Cup")
        waitUntil { home.findViewById<View>(R.id.pronoListProgressBar).visibility == View.GONE }
        assertEquals(3, pronoList(home).adapter?.itemCount)
    }

    @Test
    fun statisticsShowEachGameSharesAndTheEmptyTextOnlyWithoutPredictions() {
        // Removing every prediction for championship id 2 before opening the screen makes that
        // championship's statistics empty.
        BackendServer.store.pronos.removeAll { it.game.championshipId == 2L }
        val home = openPredictions("alice@example.com", "alice123")
        home.findViewById<View>(R.id.navigation_statistics).performClick()
        // Both are lambdas, so each check looks up the view in place now and not one that has
        // since been replaced.
        val stats = { home.findViewById<RecyclerView>(R.id.statsRecyclerView) }
        val empty = { home.findViewById<View>(R.id.statsEmptyTextView).visibility }
        // 7 rows, one for each game of the first championship that has predictions.
        waitUntil { stats()?.adapter?.itemCount == 7 }
        // Game 101: bob, alice and dave saw a home win, carol an away win
        assertTrue(shownTexts(rowAt(stats(), 0)).containsAll(listOf("RLI\n\n75%", "DRAW\n\n0%", "BSH\n\n25%", "4 predictions")))

        pickChampionship(home, "Continental Cup")
        waitUntil { stats().adapter?.itemCount == 0 }
        // The empty text shows only when the list has no rows, and it goes again below when rows
        // come back.
        assertEquals(View.VISIBLE, empty())

        pickChampionship(home, "Premier Cup")
        waitUntil { stats().adapter?.itemCount == 7 }
        assertEquals(View.GONE, empty())
    }

    @Test
    fun statisticsKeepThePickedChampionshipWhenTheirViewIsMadeAgain() {
        // Same data setup as the test above, so the second championship has no statistics.
        BackendServer.store.pronos.removeAll { it.game.championshipId == 2L }
        val home = openPredictions("alice@example.com", "alice123")
        home.findViewById<View>(R.id.navigation_statistics).performClick()
        waitUntil { home.findViewById<RecyclerView?>(R.id.statsRecyclerView)?.adapter?.itemCount == 7 }
        pickChampionship(home, "Continental Cup")
        waitUntil { home.findViewById<RecyclerView>(R.id.statsRecyclerView).adapter?.itemCount == 0 }

        // As a back-stack return does, the fragment's view is made again
        val statistics = tab(home)!!
        // Detaching and then attaching with commitNow destroys and rebuilds the fragment's view at
        // once. The rebuilt view must load the championship picked before, not the default one,
        // which is why 0 rows are expected.
        home.supportFragmentManager.beginTransaction().detach(statistics).commitNow()
        home.supportFragmentManager.beginTransaction().attach(statistics).commitNow()
        // When statistics loading ends, its progress bar becomes INVISIBLE, not GONE.
        waitUntil { home.findViewById<View>(R.id.statsProgressBar).visibility == View.INVISIBLE }
        assertEquals(0, home.findViewById<RecyclerView>(R.id.statsRecyclerView).adapter?.itemCount)
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.statsEmptyTextView).visibility)
    }
}
