package com.vallenex.domain.model.sport

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize
import java.util.Date

/**
 * Represent a game entity
 *
 * idGame                   -> Id of the game
 * idOpponentHome           -> Id of the opponent at home
 * idOpponentAway           -> Id of the opponent away
 * nameOpponentHome         -> Name of the opponent at home
 * shortNameOpponentHome    -> Short name of the opponent at home
 * imageUrlOpponentHome     -> Image url of the opponent at home
 * thumbnailUrlOpponentHome -> Thumbnail url of the opponent at home
 * nameOpponentAway         -> Name of the opponent away
 * shortNameOpponentAway    -> Short name of the opponent away
 * imageUrlOpponentAway     -> Image url of the opponent away
 * thumbnailUrlOpponentAway -> Thumbnail url of the opponent away
 * date                     -> Date of the game
 * location                 -> Name of the location of the game
 * finished                 -> Finished ?
 * pointsDelivered          -> Do pronos points are given ?
 * specialRule              -> If special rule, the value is set to a non null value
 * gameIdParent             -> Game parent id
 * stepId                   -> Id of the step
 * scorePrognostic          -> Prognostic of the game (optionnal)
 * scoreFinal               -> Result of the game
 * gameParent               -> Game parent
 */
@SuppressLint("ParcelCreator")
@Parcelize
data class Game(
    val idGame: Long = 0,
    val idOpponentHome: Int? = null,
    val idOpponentAway: Int? = null,
    val nameOpponentHome: String? = null,
    val shortNameOpponentHome: String? = null,
    val imageUrlOpponentHome: String? = null,
    val thumbnailUrlOpponentHome: String? = null,
    val nameOpponentAway: String? = null,
    val shortNameOpponentAway: String? = null,
    val imageUrlOpponentAway: String? = null,
    val thumbnailUrlOpponentAway: String? = null,
    val date: Date? = null,
    val location: String? = null,
    val finished: Boolean = false,
    val pointsDelivered: Boolean = false,
    val specialRule: Int? = null,
    val gameIdParent: Long? = null,
    val stepId: Long = 0,
    var scorePrognostic: Score? = null,
    val scoreFinal: Score? = null,
    val gameParent: Game? = null
) : Parcelable, Comparable<Game> {

    fun before(nextGame: Game?): Boolean {

        if (nextGame == null) {
            return false
        }

        if (date == null) {
            return false
        }

        // Date.before needs a non-null argument, so nextGame must have a date here.
        return date.before(nextGame.date)
    }

    /**
     * Check if a prediction (score frm home & score from away) was made by the user
     *
     * @return true if the pronostic is fully provided by the user
     */
    fun isPronosticed(): Boolean {
        // Both sides must be filled; a prono with only one score does not count.
        return scorePrognostic?.let {
            it.scoreOpponentHome != null && it.scoreOpponentAway != null
        } ?: false
    }

    /**
     * Determine if the winner of this game (forecast by the user)
     * is the opponent at home
     *
     * @return true if the winner of this game is the opponent at home
     */
    fun winnerIsHome(): Boolean {
        return scorePrognostic?.let {
            // The null check stops a missing winner from matching a missing home id.
            it.idOpponentWinner != null && it.idOpponentWinner == idOpponentHome
        } ?: false
    }

    /**
     * Determine if the winner of this game (forecast by the user)
     * is the opponent oustide
     *
     * @return true if the winner of this game is the opponent oustide
     */
    fun winnerIsAway(): Boolean {
        return scorePrognostic?.let {
            // The null check stops a missing winner from matching a missing away id.
            it.idOpponentWinner != null && it.idOpponentWinner == idOpponentAway
        } ?: false
    }

    /**
     * Check if the game has already started
     *
     * @return true if the date of the game is in the past
     */
    fun hasBegan(): Boolean {
        // Date.after needs a non-null argument, so only call this on games with a date.
        return Date().after(date)
    }

    val pronosticAsString: String get() {
        // Spaces pad the text on both sides, as in getResultAsString.
        return " ${scorePrognostic?.scoreOpponentHome} - ${scorePrognostic?.scoreOpponentAway} "
    }

    val resultAsString: String get() {
        return scoreFinal?.let {
            " ${it.scoreOpponentHome} - ${it.scoreOpponentAway} "
        } ?: ""
    }

    fun matchWithFilter(filter: String): Boolean {
        // Case-insensitive substring match over both full and short names; an empty filter matches
        // any game with at least one name set.
        val filterLowercase = filter.toLowerCase()
        nameOpponentHome?.toLowerCase()?.let {
            if (it.contains(filterLowercase)) {
                return true
            }
        }
        nameOpponentAway?.toLowerCase()?.let {
            if (it.contains(filterLowercase)) {
                return true
            }
        }
        shortNameOpponentHome?.toLowerCase()?.let {
            if (it.contains(filterLowercase)) {
                return true
            }
        }
        shortNameOpponentAway?.toLowerCase()?.let {
            if (it.contains(filterLowercase)) {
                return true
            }
        }
        return false
    }

    val totalPointAsString: String get() {
        // Not finished gives an empty string, finished with no prono gives "0", and a prono still
        // without points gives "...".
        return if (finished) {
            scorePrognostic?.let {
                if (it.hasPoint()) {
                    "" + it.nbPoint
                } else {
                    "..."
                }
            } ?: "0"
        } else {
            ""
        }
    }

    /**
     * The comparison is reversed (other against this), so later games sort first; a game compared
     * to one without a date always ranks first, and this date must be set whenever the other's is.
     */
    override fun compareTo(other: Game): Int {
        return other.date?.compareTo(date!!) ?: -1
    }

    /**
     * Check if this game uses the penalty special rule
     *
     * @return true if the special rule is the penalty rule
     */
    fun hasPenaltyRule(): Boolean {
        return specialRule == SPECIAL_RULE_PENALTY
    }

    /**
     * Check if this game has a game parent
     *
     * @return true if the game has a game parent
     */
    fun hasGameParent(): Boolean {
        return gameParent != null
    }

    /**
     * return the result delta from the score of the opponent at home
     *     greater than zero --> score opponent home greater than score opponent away
     *     less  than zero --> score opponent home less than score opponent away
     *
     * @return the result delta
     */
    val resultDelta: Int? get() {
        val resultHomeOpponent = scoreFinal?.scoreOpponentHome
        val resultAwayOpponent = scoreFinal?.scoreOpponentAway
        return if (resultHomeOpponent != null && resultAwayOpponent != null) {
            // For example a final score of 3-1 gives 2, and 1-1 gives 0.
            resultHomeOpponent - resultAwayOpponent
        } else null
    }


    /**
     * Determine if the game is failed: game finished and the prono has consolation points
     *
     * @return true if the game is failed
     */
    fun isFailed(): Boolean {
        // The elvis binds tighter than &&, so a game without a prono is never failed.
        return finished && scorePrognostic?.hasConsolationPoint() ?: false
    }

    /**
     * Determine if the game is success: game finished and the prono has points but no consolation points
     *
     * @return true if the game is success
     */
    fun isSuccess(): Boolean {
        return finished && scorePrognostic?.let {
            !it.hasConsolationPoint() && it.hasPoint()
        } ?: false
    }

    /**
     * Determine if the game is null: game finished and no prono was made
     *
     * @return true if the game is null
     */
    fun isNull(): Boolean {
        return finished && scorePrognostic == null
    }

    companion object {
        const val SPECIAL_RULE_PENALTY = 1
    }
}
