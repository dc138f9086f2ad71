/*
 * Tests the prediction screen from the home screen's predictions list: scores entered by taps, the
 * pager moving on after a save, the updated games returned to home, recreation, a penalty winner
 * on a tie, a played game's result view, and sharing. openGame taps a game and starts
 * PronosticActivity from the intent home asked for. It also returns that intent, so the result can
 * be fed back with receiveResult. Pages are found by the tag FragmentPagerAdapter gives each page
 * fragment, so only pages whose fragments currently exist can be read. Saved scores and winners
 * are checked in BackendServer.store.pronos.
 */
package com.vallenex.features.pronostic

import android.content.Intent
import android.os.Looper
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.BackendServer
import com.vallenex.BackendRule
import com.vallenex.R
import com.vallenex.domain.model.social.Locacuper
import com.vallenex.domain.model.sport.Game
import com.vallenex.domain.repository.UserRepository
import com.vallenex.features.HomeActivity
import com.vallenex.features.clickGame
import com.vallenex.features.openPredictions
import com.vallenex.features.pickChampionship
import com.vallenex.features.positionOf
import com.vallenex.features.pronoList
import com.vallenex.features.rowAt
import com.vallenex.shownTexts
import com.vallenex.start
import com.vallenex.startNext
import com.vallenex.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.KoinContext
import org.koin.standalone.StandAloneContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Predictions: entering them, a played game's result and points, sharing. */
@RunWith(RobolectricTestRunner::class)
class PronosticJobsTest {

    @get:Rule
    val backend = BackendRule()

    /** Taps a game of the list and starts the prediction screen it asks for, as Android would. */
    private fun openGame(home: HomeActivity, idGame: Long): Pair<PronosticActivity, Intent> {
        clickGame(home, idGame)
        // nextStartedActivity removes the intent from the queue, so it is read once and used both
        // to start the screen and as the returned request.
        val request = shadowOf(home).nextStartedActivity
        return start<PronosticActivity>(request) to request
    }

    /**
     * Defaults to the pager's current page; the !! fails when the fragment at that position has
     * not been created or has been destroyed.
     */
    private fun page(activity: PronosticActivity, position: Int = activity.findViewById<ViewPager>(R.id.pronosticViewPager).currentItem): View =
            activity.supportFragmentManager.findFragmentByTag("android:switcher:${R.id.pronosticViewPager}:$position")!!.view!!

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Repeated clicks on one view; the score views step up by one per click.
     */
    private fun View.tap(id: Int, times: Int = 1) = repeat(times) { findViewById<View>(id).performClick() }

    /**
     * single fails unless exactly one prediction exists for that user and game.
     */
    private fun pronoOf(user: Long, game: Long) = BackendServer.store.pronos.single { it.userId == user && it.game.id == game }

    @Test
    fun enteringPredictionsSavesThemAndSwipingBackShowsTheSavedOneOnce() {
        val home = openPredictions("alice@example.com", "alice123")
        val (prono, request) = openGame(home, 111)
        // The not yet started games, latest first: 112, 111, 110, 109, 108
        val pager = prono.findViewById<ViewPager>(R.id.pronosticViewPager)
        // The screen opens on the tapped game, 111, second in the latest-first order, so at
        // position 1.
        assertEquals(1, pager.currentItem)
        // The ad area is GONE on this game not yet played; the played-game test below expects it
        // VISIBLE.
        assertEquals(View.GONE, prono.findViewById<View>(R.id.pronosticAdView).visibility)

        with(page(prono)) {
            assertEquals("Black Wolves", text(R.id.textViewHome))
            // The first tap shows 0 and each further tap adds 1, so three taps give 2 and two taps
            // give 1.
            tap(R.id.textViewHome, 3)
            tap(R.id.textViewPronoAway, 2)
            assertEquals("2", text(R.id.textViewPronoHome))
            assertEquals("1", text(R.id.textViewPronoAway))
            tap(R.id.buttonSavePronostic)
        }
        // A successful save moves the pager on to the next game.
        waitUntil { pager.currentItem == 2 }
        // The winner stays null because 2-1 is not a tie.
        assertEquals(listOf(2, 1, null), pronoOf(1, 111).let { listOf(it.home, it.away, it.winner) })
        // Game 110 at 0-0: the pager moves on to game 109, and game 111's page loses its view
        with(page(prono)) {
            // One tap on each side gives 0-0.
            tap(R.id.textViewPronoHome)
            tap(R.id.textViewPronoAway)
            tap(R.id.buttonSavePronostic)
        }
        waitUntil { pager.currentItem == 3 }

        // Swiping back to game 110 makes game 111's page again, with its saved score
        pager.currentItem = 2
        // Idling the main looper lets the pager create the page at position 1 again before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, pager.currentItem)
        // The page made again must show the saved 2, not an empty score.
        assertEquals("2", page(prono, 1).text(R.id.textViewPronoHome))

        prono.onBackPressed()
        // The games saved on this screen come back in the order they were saved, under
        // KEY_INTENT_GAMES_UPDATED.
        val updated = shadowOf(prono).resultIntent.getParcelableArrayListExtra<Game>(PronosticActivity.KEY_INTENT_GAMES_UPDATED)!!
        assertEquals(listOf(111L, 110L), updated.map { it.idGame })
        shadowOf(home).receiveResult(request, shadowOf(prono).resultCode, shadowOf(prono).resultIntent)
        val list = pronoList(home)
        // Score text is padded with spaces, as in " 2 - 1 ".
        waitUntil { shownTexts(rowAt(list, positionOf(list, 111))).contains(" 2 - 1 ") }
        // The updated game replaces its row, so the list still has 16 items.
        assertEquals(16, list.adapter!!.itemCount)
    }

    @Test
    fun aRecreatedScreenKeepsItsGamesAndTheSavedPredictions() {
        val home = openPredictions("alice@example.com", "alice123")
        clickGame(home, 111)
        // Built with buildActivity so that the controller can recreate the activity later in the
        // test.
        val screen = Robolectric.buildActivity(PronosticActivity::class.java, shadowOf(home).nextStartedActivity).setup()
        // A local function, because after recreate screen.get() returns a new activity whose
        // current page must be looked up again.
        fun saveNilNil() = with(page(screen.get())) {
            tap(R.id.textViewPronoHome)
            tap(R.id.textViewPronoAway)
            tap(R.id.buttonSavePronostic)
        }
        saveNilNil()
        waitUntil { screen.get().findViewById<ViewPager>(R.id.pronosticViewPager).currentItem == 2 }

        // A rotation makes the screen again
        screen.recreate()
        val pager = screen.get().findViewById<ViewPager>(R.id.pronosticViewPager)
        // The five games and the current position survive recreation.
        assertEquals(5, pager.adapter!!.count)
        assertEquals(2, pager.currentItem)
        saveNilNil()
        waitUntil { pager.currentItem == 3 }

        screen.get().onBackPressed()
        val updated = shadowOf(screen.get()).resultIntent.getParcelableArrayListExtra<Game>(PronosticActivity.KEY_INTENT_GAMES_UPDATED)!!
        // The updated list survives recreation as well: 111 was saved before it and 110 after.
        assertEquals(listOf(111L, 110L), updated.map { it.idGame })
    }

    @Test
    fun aTieOnAPenaltyGameAsksForTheWinnerBeforeSaving() {
        val home = openPredictions("alice@example.com", "alice123")
        pickChampionship(home, "Continental Cup")
        // Picking a championship reloads the list; waiting for its 9 items makes sure game 205 is
        // present before it is tapped.
        waitUntil { pronoList(home).adapter?.itemCount == 9 }
        val (prono, _) = openGame(home, 205)
        val page = page(prono)
        page.tap(R.id.textViewPronoHome, 2)
        // Two taps on each side make a 1-1 tie.
        page.tap(R.id.textViewPronoAway, 2)

        page.tap(R.id.buttonSavePronostic)
        // On a tie the save shows the winner indicators instead of saving, and nothing is stored
        // yet.
        waitUntil { page.findViewById<View>(R.id.circleIndicatorHome).visibility == View.VISIBLE }
        assertTrue(BackendServer.store.pronos.none { it.userId == 1L && it.game.id == 205L })

        // Tapping the home team's name picks it, so the prediction is stored with winner 1.
        page.tap(R.id.textViewHome)
        page.tap(R.id.buttonSavePronostic)
        // The last page saved: the screen closes
        waitUntil { prono.isFinishing }
        // The prediction is saved as 1-1 with winner 1.
        assertEquals(listOf(1, 1, 1), pronoOf(1, 205).let { listOf(it.home, it.away, it.winner) })
        assertEquals(prono.getString(R.string.all_matches_were_predicted), ShadowToast.getTextOfLatestToast())
        // The result code tells home that predictions changed.
        assertEquals(PronosticActivity.RESULT_CODE_PRONO_CHANGE, shadowOf(prono).resultCode)
    }

    @Test
    fun aPlayedGameShowsItsResultPointsAndAdPlace() {
        val home = openPredictions("alice@example.com", "alice123")
        // Game 101 is already played and holds account 1's 2-1 prediction.
        val (prono, _) = openGame(home, 101)
        val page = page(prono)

        // Alice predicted 2-1, the exact result: 3 points, the winning colours
        assertEquals(ContextCompat.getColor(prono, R.color.loca_green_light), page.findViewById<TextView>(R.id.textViewPronoHome).currentTextColor)
        assertEquals("2", page.text(R.id.textViewPronoHome))
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.footballResultCardView).visibility)
        // A double space separates the label from the padded score.
        assertEquals("Official result:  2 - 1 ", page.text(R.id.footballOfficialResultTextView))
        assertEquals("3pts", page.text(R.id.footballTotalPointsTextView))
        val details = page.findViewById<ViewGroup>(R.id.footballDetailContainer)
        // The first detail row is a DetailPointLayoutView that shows a label and its points.
        assertEquals(listOf("Exact score", "3pts"), shownTexts(details.getChildAt(0) as DetailPointLayoutView))
        // On a played game the save button is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, page.findViewById<View>(R.id.buttonSavePronostic).visibility)
        // The banner's place is shown; the ad stand-in never fills it
        val ad = prono.findViewById<ViewGroup>(R.id.pronosticAdView)
        assertEquals(View.VISIBLE, ad.visibility)
        // The banner container is visible but has no children.
        assertEquals(0, ad.childCount)

        // Another player's game: bob predicted 1-0, the right outcome
        val users = (StandAloneContext.koinContext as KoinContext).get<UserRepository>()
        val bob = Locacuper(idUser = 2, login = "bob", rank = 1, points = 10, imageUrl = null, thumbnailUrl = null)
        // Fetches account 2's steps for championship 1 synchronously, treats a null game list as
        // empty, and takes game 101 from them.
        val game = users.getLocacuperInfos(bob, 1).blockingGet().steps.flatMap { it.games.orEmpty() }.single { it.idGame == 101L }
        // Opens the screen for another player's prediction; startNext then builds it from home.
        PronosticActivity.display(home, "Premier Cup", game, bob)
        val bobPage = page(startNext(home))
        assertEquals("1", bobPage.text(R.id.textViewPronoHome))
        // A single point is written "1pt", while three are written "3pts".
        assertEquals("1pt", bobPage.text(R.id.footballTotalPointsTextView))
        // The share button is GONE on another player's prediction.
        assertEquals(View.GONE, bobPage.findViewById<View>(R.id.buttonSharePronostic).visibility)
    }

    @Test
    fun sharingAPredictionHandsItsLinkToTheShareSheet() {
        val home = openPredictions("alice@example.com", "alice123")
        val (prono, _) = openGame(home, 101)

        page(prono).tap(R.id.buttonSharePronostic)

        // The chooser is started asynchronously, so the test waits for it before reading the
        // intent.
        waitUntil { shadowOf(prono).peekNextStartedActivity() != null }
        val chooser = shadowOf(prono).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        // The chooser wraps an ACTION_SEND intent whose text ends with the share path for
        // prediction 1.
        assertEquals("RLI - BSH: see my prediction on Loca! ${BackendServer.store.baseUrl}/sharePro/1", share.getStringExtra(Intent.EXTRA_TEXT))
        // Sharing also marks the prediction as shared in the store.
        assertTrue(BackendServer.store.pronos[0].shared)
    }
}
