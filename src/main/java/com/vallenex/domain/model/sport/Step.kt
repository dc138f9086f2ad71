/*
 * Parcelable tree node for a championship stage: a step may hold games and child steps, and most
 * methods recurse through stepChildren. Queries walk the tree to find the earliest open game, list
 * open games, flatten descendants or tally finished-game results, while replaceGame swaps a game
 * by id. Comparing two steps sorts both steps' games as a side effect before ordering them by id.
 */
package com.vallenex.domain.model.sport

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
class Step(val idStep: Long? = 0,
           val name: String? = null,
           val idParent: Long? = null,
           val championshipId: Long? = null,
           val stepParent: Step? = null,
           val stepChildren: MutableList<Step>? = null,
           val games: MutableList<Game>? = null,
           val childrenSorted: Boolean = false,
           val gamesSorted: Boolean = false) : Parcelable, Comparable<Step> {

    /**
     * Children are searched before this step's own games, and a later candidate replaces the
     * current one only when before() returns true for it.
     */
    fun getNextGameToPronostic(): Game? {
        var nextGame: Game? = null
        stepChildren?.takeIf { it.isNotEmpty() }?.forEach {
            val childGame = it.getNextGameToPronostic()
            if (childGame != null && (nextGame == null || childGame.before(nextGame!!))) {
                nextGame = childGame
            }
        }
        games?.forEach { game ->
            if (!game.isPronosticed()
                    && !game.hasBegan()
                    && game.scoreFinal == null
                    && (nextGame == null || game.before(nextGame!!))) {
                nextGame = game
            }
        }
        return nextGame
    }

    /**
     * Unlike getNextGameToPronostic, this does not check scoreFinal, and descendants' games are
     * listed before this step's own.
     */
    fun getGamesToPronostics(): ArrayList<Game> {
        val nextGames = ArrayList<Game>()

        stepChildren?.takeIf { it.isNotEmpty() }?.forEach {
            nextGames.addAll(it.getGamesToPronostics())
        }
        games?.forEach { game ->
            if (!game.isPronosticed() && !game.hasBegan()) {
                nextGames.add(game)
            }
        }

        return nextGames
    }

    /**
     * Direct children are listed first, then each child's descendants in turn, so the result is
     * not strictly depth-first.
     */
    fun getAllChildren(): ArrayList<Step> {
        val children = arrayListOf<Step>()
        stepChildren?.let {
            children.addAll(it)
            for (step in it) {
                children.addAll(step.getAllChildren())
            }
        }
        return children
    }

    /**
     * Own games are checked before children, and the first child subtree that accepts the game
     * ends the search, so only one occurrence is replaced.
     */
    fun replaceGame(gameToReplace: Game): Boolean {
        var gameIndex = -1
        games?.forEach {
            if (it.idGame == gameToReplace.idGame) {
                gameIndex = games.indexOf(it)
            }
        }

        if (gameIndex >= 0) {
            games?.set(gameIndex, gameToReplace)
            return true
        }

        stepChildren?.forEach {
            if (it.replaceGame(gameToReplace)) {
                return true
            }
        }
        return false
    }

    override fun compareTo(other: Step): Int {
        other.sortGames()
        sortGames()
        idStep?.let { idStep ->
            other.idStep?.let {
                // Yields the other id minus this id, so higher ids sort first: this 2 and other 5
                // give 3, placing this step after.
                return (it - idStep).toInt()
            }
        }
        // Reached when either id is null, making such a step equal to any other.
        return 0
    }

    fun sortGames() {
        if (games != null && !gamesSorted) {
            games.sort()
        }
    }

    // Returns [failed, success, total] over finished, non-null games, including child steps
    fun getGameResultsSum(): IntArray {
        var gamesSuccess = 0
        var gamesFailed = 0
        var gamesTotal = 0

        games?.forEach { game ->
            if (game.finished && !game.isNull()) {
                gamesSuccess += if (game.isSuccess()) 1 else 0
                gamesFailed += if (game.isFailed()) 1 else 0
                gamesTotal++
            }
        }
        // Each child's array uses the same [failed, success, total] layout.
        stepChildren?.forEach { step ->
            val stepGameResultsSum = step.getGameResultsSum()
            gamesFailed += stepGameResultsSum[0]
            gamesSuccess += stepGameResultsSum[1]
            gamesTotal += stepGameResultsSum[2]
        }
        return intArrayOf(gamesFailed, gamesSuccess, gamesTotal)
    }
}
