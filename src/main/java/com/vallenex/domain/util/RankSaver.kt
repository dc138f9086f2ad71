/*
 * Contract for remembering a championship's previous rank, its delta and how often it has been
 * shown. Note that the delta is saved as a Long but read back as an Int.
 */
package com.vallenex.domain.util

import com.vallenex.domain.model.sport.Championship

interface RankSaver {
    fun getOldRank(championship: Championship): Int

    fun getOldRankVisualisationCount(championship: Championship): Int

    fun getOldDelta(championship: Championship): Int

    fun saveRank(championship: Championship, rank: Int)

    fun saveDelta(championship: Championship, delta: Long)

    fun saveVisualisationCount(championship: Championship)

    fun resetVisualisationCount(championship: Championship)
}
