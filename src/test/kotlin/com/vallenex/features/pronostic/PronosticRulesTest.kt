/*
 * Checks the game, step and championship rules behind the prediction screens with hand-built model
 * objects: which games can still be predicted, how a played game is judged and counted, where the
 * penalty winner's crown span sits, how PronosticAdapter replaces a saved game, when a second leg
 * asks for a winner, and sharing a prediction without an id. pronosticScreen hands games to
 * PronosticActivity through LocaApp's static fields, then builds and sets up the activity with a
 * plain intent. score, point and played keep the fixtures short. score sums the given points into
 * nbPoint, and leaves both null when no point is given.
 */
package com.vallenex.features.pronostic

import android.content.Intent
import android.support.v4.view.ViewPager
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.vallenex.LocaApp
import com.vallenex.R
import com.vallenex.domain.model.sport.Championship
import com.vallenex.domain.model.sport.Game
import com.vallenex.domain.model.sport.Point
import com.vallenex.domain.model.sport.Score
import com.vallenex.domain.model.sport.Step
import com.vallenex.shownTexts
import com.vallenex.waitUntil
import com.vallenex.utils.PercentageCalculator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Date

/** The rules the prediction screens rest on. */
@RunWith(RobolectricTestRunner::class)
class PronosticRulesTest {

    /**
     * One day in milliseconds, as a Long so that inDays multiplies in Long; inDays(-1) is
     * 86,400,000 ms before now.
     */
    private val day = 24 * 3600_000L
    private fun inDays(days: Int) = Date(System.currentTimeMillis() + days * day)
    /**
     * Only the steps vary; the championship id is 1 and the other arguments are fixed.
     */
    private fun championship(vararg steps: Step) = Championship(1, "Cup", null, null, null, false, null, null, 1, null,
            steps = steps.toList(), groups = null, userChampionship = null)
    /**
     * score(2, 1, null, point(2, 3)) has one point and nbPoint 3. With no points both fields stay
     * null, as in the waiting game below, whose points text is "...".
     */
    private fun score(home: Int?, away: Int?, winner: Int? = null, vararg points: Point) =
            Score(scoreOpponentHome = home, scoreOpponentAway = away, idOpponentWinner = winner, points = points.toList().takeIf { points.isNotEmpty() },
                    nbPoint = points.sumOf { it.point ?: 0 }.takeIf { points.isNotEmpty() })
    /**
     * A point with only a type and a value; every other field is null.
     */
    private fun point(type: Int, value: Int) = Point(null, type, value, null, null, null)
    /**
     * A finished game from the day before, opponents 1 at home and 2 away, with a final score of
     * 2-1.
     */
    private fun played(id: Long, prognostic: Score?) = Game(idGame = id, idOpponentHome = 1, idOpponentAway = 2, date = inDays(-1),
            finished = true, scoreFinal = score(2, 1), scorePrognostic = prognostic)

    /** Starts the prediction screen for [games] as PronosticActivity.display does (a single game when one is given). */
    private fun pronosticScreen(vararg games: Game): PronosticActivity {
        // One game goes through LocaApp.game and several through LocaApp.games, so a test's games
        // stay in those static fields after it ends.
        if (games.size == 1) LocaApp.game = games[0] else LocaApp.games = arrayListOf(*games)
        val intent = Intent(RuntimeEnvironment.getApplication(), PronosticActivity::class.java)
        return Robolectric.buildActivity(PronosticActivity::class.java, intent).setup().get()
    }

    /**
     * The page fragment's tag from FragmentPagerAdapter; the !! fails if that page has not been
     * created.
     */
    private fun page(activity: PronosticActivity, position: Int) =
            activity.supportFragmentManager.findFragmentByTag("android:switcher:${R.id.pronosticViewPager}:$position")!!.view!!

    @Test
    fun onlyGamesNotStartedAndNotFullyPredictedCanStillBePredicted() {
        val open = Game(idGame = 1, date = inDays(1))
        val predicted = Game(idGame = 2, date = inDays(1), scorePrognostic = score(1, 0))
        val halfPredicted = Game(idGame = 3, date = inDays(1), scorePrognostic = score(1, null))
        val started = Game(idGame = 4, date = inDays(-1))
        val later = Step(idStep = 2, games = mutableListOf(Game(idGame = 5, date = inDays(2))))
        // Game 5 sits in a child step, and the parent step holds one open, one fully predicted,
        // one half-predicted and one started game.
        val cup = championship(Step(idStep = 1, stepChildren = mutableListOf(later), games = mutableListOf(open, predicted, halfPredicted, started)))

        assertTrue(started.hasBegan())
        assertFalse(open.hasBegan())
        assertEquals(listOf(true, false), listOf(predicted, halfPredicted).map { it.isPronosticed() })
        // Predicted and started games are left out, and the child step's game 5 is listed before
        // the parent's games 1 and 3.
        assertEquals(listOf(5L, 1L, 3L), cup.getGamesToPronostics().map { it.idGame })
        // The next game is 1, not 5, even though 5 comes first in the list above.
        assertEquals(1L, cup.getNextGameToPronostic()?.idGame)
    }

    @Test
    fun aPlayedGameIsASuccessAFailureOrNullAndTheSharesFollow() {
        // A scored prediction is a success; a prediction with only a consolation point of 0 is a
        // failure; no prediction gives null; a prediction with no points is none of these.
        val exact = played(1, score(2, 1, null, point(2, 3)))
        val missed = played(2, score(0, 1, null, point(Point.TYPE_POINT_CONSOLATION, 0)))
        val notPredicted = played(3, null)
        val waiting = played(4, score(1, 0))
        val games = listOf(exact, missed, notPredicted, waiting)

        assertEquals(listOf(true, false, false, false), games.map { it.isSuccess() })
        assertEquals(listOf(false, true, false, false), games.map { it.isFailed() })
        assertEquals(listOf(false, false, true, false), games.map { it.isNull() })
        // The points text is the summed points, "0" without a prediction, and "..." while a played
        // game's prediction has no points yet.
        assertEquals(listOf("3", "0", "0", "..."), games.map { it.totalPointAsString })
        // A game not yet played shows an empty points text.
        assertEquals("", Game(date = inDays(1), scorePrognostic = score(1, 0)).totalPointAsString)
        // resultDelta is 1 for this game's 2-1 final score, and null for a default Game without
        // scores.
        assertEquals(1, exact.resultDelta)
        assertNull(Game().resultDelta)

        // The not predicted game is left out; a child step counts with its parent
        val step = Step(idStep = 1, games = mutableListOf(exact, missed, notPredicted),
                stepChildren = mutableListOf(Step(idStep = 2, games = mutableListOf(waiting))))
        // Counts are 1 success, 1 failure and 3 predicted games, including the waiting game in the
        // child step; the game without a prediction is not counted.
        assertEquals(listOf(1, 1, 3), step.getGameResultsSum().toList())
        // One of three as an Int gives 33 for both shares.
        assertEquals(listOf(33, 33), PercentageCalculator(listOf(step)).computePercentage())
        // No steps gives zeros instead of dividing by zero.
        assertEquals(listOf(0, 0), PercentageCalculator(emptyList()).computePercentage())
    }

    @Test
    fun theCrownMarksTheTeamThatWonADrawOnPenalties() {
        val context = RuntimeEnvironment.getApplication()
        fun crown(game: Game, viewId: Int): Pair<Int, Int>? {
            // Inflates a fresh list item without a parent for each call.
            val item = LayoutInflater.from(context).inflate(R.layout.prono_list_item, null) as PronosticListItem
            item.game = game
            // Text that is not Spanned cannot carry a crown, so the result is null.
            val text = item.findViewById<TextView>(viewId).text as? Spanned ?: return null
            val span = text.getSpans(0, text.length, WinnerSpan::class.java).singleOrNull() ?: return null
            // The span's start index paired with its alignment, read by reflection through
            // alignment().
            return text.getSpanStart(span) to alignment(span)
        }
        fun drawn(winner: Int?) = Game(idGame = 1, idOpponentHome = 1, idOpponentAway = 2, date = inDays(-1), finished = true,
                specialRule = Game.SPECIAL_RULE_PENALTY, scoreFinal = score(1, 1, winner), scorePrognostic = score(0, 0, winner))
        // The index of the last character of " 1 - 1 ", which is 6.
        val last = " 1 - 1 ".length - 1

        // Winner 1, the home team, puts the crown at index 0 aligned left; winner 2 puts it on the
        // last character aligned right.
        assertEquals(0 to WinnerSpan.ALIGNMENT_LEFT, crown(drawn(1), R.id.pronosticListTextViewResult))
        assertEquals(last to WinnerSpan.ALIGNMENT_RIGHT, crown(drawn(2), R.id.pronosticListTextViewResult))
        assertEquals(last to WinnerSpan.ALIGNMENT_RIGHT, crown(drawn(2), R.id.pronosticListTextViewProno))
        // No crown when the draw has no winner or when the game has no prediction.
        assertNull(crown(drawn(null), R.id.pronosticListTextViewResult))
        assertNull(crown(played(1, null), R.id.pronosticListTextViewResult))

        // The game's page marks the official result the same way
        val page = page(pronosticScreen(drawn(2).copy(scorePrognostic = score(0, 0, 2, point(0, 0)))), 0)
        val result = page.findViewById<TextView>(R.id.footballOfficialResultTextView).text as Spanned
        val span = result.getSpans(0, result.length, WinnerSpan::class.java).single()
        // On the page too, winner 2 puts the crown on the last character, aligned right.
        assertEquals(result.length - 1 to WinnerSpan.ALIGNMENT_RIGHT, result.getSpanStart(span) to alignment(span))
    }

    /**
     * Reads WinnerSpan's private horizontalAlignment field by reflection.
     */
    private fun alignment(span: WinnerSpan) =
            WinnerSpan::class.java.getDeclaredField("horizontalAlignment").apply { isAccessible = true }.getInt(span)

    @Test
    fun aSavedGameReplacesItsRowAndChildStepsAreListedOnce() {
        val game = Game(idGame = 7, date = inDays(1))
        val cup = championship(Step(idStep = 1, name = "Final", games = mutableListOf(game),
                stepChildren = mutableListOf(Step(idStep = 2, name = "Replay", games = mutableListOf(Game(idGame = 8, date = inDays(2)))))))
        val adapter = PronosticAdapter(cup) {}
        // One step with a child step, each holding one game, gives 5 adapter items.
        assertEquals(5, adapter.itemCount)

        // replaceGame takes the updated games and swaps out the entry with the same id; the item
        // count is unchanged.
        adapter.replaceGame(arrayListOf(game.copy(scorePrognostic = score(2, 0))))

        assertEquals(5, adapter.itemCount)
        // gamesByPosition holds one entry per game: the child's game 8 first, then game 7.
        assertEquals(listOf(8L, 7L), (0 until adapter.gamesByPosition.size()).map { adapter.gamesByPosition.valueAt(it).idGame })
        // Entry 1 is now the replaced game 7, with its predicted home score of 2.
        assertEquals(2, adapter.gamesByPosition.valueAt(1).scorePrognostic?.scoreOpponentHome)
    }

    @Test
    fun aSecondLegAsksForTheWinnerOnlyWhenTheTwoLegsTie() {
        // A first leg finished 2-0 a week earlier.
        val firstLeg = Game(idGame = 1, date = inDays(-7), finished = true, scoreFinal = score(2, 0))
        // The second leg swaps the sides, with opponent 2 at home, and links back to the first leg
        // through gameParent.
        fun secondLeg(id: Long) = Game(idGame = id, idOpponentHome = 2, idOpponentAway = 1, date = inDays(1),
                specialRule = Game.SPECIAL_RULE_PENALTY, gameParent = firstLeg)
        val screen = pronosticScreen(secondLeg(2), secondLeg(3))
        fun View.tap(id: Int, times: Int) = repeat(times) { findViewById<View>(id).performClick() }

        // 2-0 then 0-2: a tie over both legs
        with(page(screen, 0)) {
            // One tap shows 0 and three taps show 2, so the prediction is 0-2.
            tap(R.id.textViewPronoHome, 1)
            tap(R.id.textViewPronoAway, 3)
            tap(R.id.buttonSavePronostic, 1)
            // On an aggregate tie the winner indicators show at once, before anything is saved.
            assertEquals(View.VISIBLE, findViewById<View>(R.id.circleIndicatorHome).visibility)
        }
        // The screen also shows a message naming the first leg's score.
        waitUntil { shownTexts(screen.findViewById(android.R.id.content)).contains("The first leg ended 2-0: pick the team that goes through") }

        // 2-0 then 1-1: no tie, saved at once
        screen.findViewById<ViewPager>(R.id.pronosticViewPager).currentItem = 1
        // Two taps on each side give 1-1, which is no tie over both legs.
        with(page(screen, 1)) {
            tap(R.id.textViewPronoHome, 2)
            tap(R.id.textViewPronoAway, 2)
            tap(R.id.buttonSavePronostic, 1)
            assertEquals(View.INVISIBLE, findViewById<View>(R.id.circleIndicatorHome).visibility)
            // With no tie the save goes through at once, the indicators stay INVISIBLE and the
            // save button is disabled.
            assertFalse(findViewById<View>(R.id.buttonSavePronostic).isEnabled)
        }
    }

    @Test
    fun sharingAPredictionWithoutItsIdStopsWaiting() {
        // A played game whose prediction score has no id, while the share button still shows.
        val page = page(pronosticScreen(Game(idGame = 1, date = inDays(-1), scorePrognostic = score(1, 0))), 0)
        val share = page.findViewById<View>(R.id.buttonSharePronostic)
        assertEquals(View.VISIBLE, share.visibility)

        share.performClick()
        // The button is enabled again once the share attempt ends, and the progress bar is hidden.
        waitUntil { share.isEnabled }
        assertEquals(View.GONE, page.findViewById<View>(R.id.pronoProgressBar).visibility)
    }
}
