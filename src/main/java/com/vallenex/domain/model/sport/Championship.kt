/*
 * Holds a championship with its steps, groups and the user's scores, and answers questions across
 * its steps: the earliest game still open to a prediction, all such games, and in-place score
 * updates. setDetail merges a ChampionshipDetail into this object and keeps the totals both here
 * and in userChampionship. getRankDelta compares totalRank with a rank stored by RankSaver.
 */
package com.vallenex.domain.model.sport

import android.os.Parcelable
import com.vallenex.domain.model.social.Group
import com.vallenex.domain.util.RankSaver
import kotlinx.android.parcel.Parcelize

@Parcelize
class Championship(val idChampionship: Long = 0, var name: String?, val description: String?, val highlight: Int?, val imageSuffix: String?,
                   val finished: Boolean?, var totalPoint: Long?, var totalRank: Long?, var idSport: Long?, val sport: Sport?,
                   var percentageSuccess: Int? = null, var percentageFailed: Int? = null,
                   var steps: List<Step>?, val groups: List<Group>?, var userChampionship: UserChampionship?) : Parcelable {


    fun hasStep(): Boolean {
        // A null step list counts as having no steps, the same as an empty one.
        return steps?.isNotEmpty() ?: return false
    }

    fun getNextGameToPronostic(): Game? {
        if (hasStep()) {
            var game: Game? = null
            steps?.forEach {
                // Keeps the earliest game across steps by using before(). A step with no open game
                // returns null and never replaces a game already found.
                it.getNextGameToPronostic().let { stepGame ->
                    if (game == null || (stepGame != null && stepGame.before(game))) {
                        game = stepGame
                    }
                }
            } ?: return null
            return game
        }
        return null
    }

    fun getGamesToPronostics(): ArrayList<Game> {
        val games = arrayListOf<Game>()
        steps?.forEach {
            games.addAll(it.getGamesToPronostics())
        }
        return games
    }

    fun setDetail(detail: ChampionshipDetail) {
        this.steps = detail.steps
        this.idSport = detail.idSport
        this.name = detail.name

        if(userChampionship == null) {
            // Creating a UserChampionship here makes isUsedByUser true from then on.
            userChampionship = UserChampionship(totalPoint = detail.totalPoint, totalRank = detail.totalRank)
        } else {
            userChampionship?.totalPoint = detail.totalPoint
            userChampionship?.totalRank = detail.totalRank
        }
        this.totalPoint = detail.totalPoint
        this.totalRank = detail.totalRank
    }

    val isUsedByUser: Boolean get() {
        return userChampionship != null
    }

    fun getRankDelta(rankSaver: RankSaver, championship: Championship): Int {
        val oldRank = rankSaver.getOldRank(championship)

        // A stored rank of -1 means there is no earlier rank, so 0 is returned; a null totalRank
        // also gives 0.
        if(oldRank == -1) {
            return 0
        }
        val updateRank = totalRank ?: return 0
        // A positive delta means the rank improved: an old rank of 10 and a new rank of 7 give 3.
        val delta = oldRank - updateRank
        return if(delta == 0L) {
            //Le rang est le même
            val oldRankVisualisationCount = rankSaver.getOldRankVisualisationCount(championship)
            val oldDelta = rankSaver.getOldDelta(championship)

            // While the rank is unchanged, the previously saved delta keeps showing until the view
            // count reaches 5. At 5 the count is reset and 0 is saved and returned.
            if(oldRankVisualisationCount >= 5) {
                rankSaver.resetVisualisationCount(championship)
                rankSaver.saveDelta(championship, delta)
                delta.toInt()
            } else {
                rankSaver.saveVisualisationCount(championship)
                oldDelta
            }
        } else {
            rankSaver.resetVisualisationCount(championship)
            rankSaver.saveDelta(championship, delta)
            delta.toInt()
        }
    }

    fun replaceGameScore(game: Game) {
        steps?.forEach {
            // Only the first step whose replaceGame returns true is updated; later steps are not
            // searched.
            if (it.replaceGame(game)) {
                return
            }
        }
    }

}
