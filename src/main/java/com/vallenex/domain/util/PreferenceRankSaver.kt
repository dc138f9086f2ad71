/*
 * Stores a per-championship rank, rank delta and visualisation counter in the SharedPreferences
 * file named by KEY_PREF_RANK, which is opened lazily on first access. Every entry is keyed by the
 * championship id as a string: the bare id holds the rank, and the suffixes "-oldDelta" and
 * "-oldDeltaCount}" hold the delta and the counter. Writes go through apply(), so they reach disk
 * in the background but later reads on the same preferences see them at once.
 */
package com.vallenex.domain.util

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import com.vallenex.domain.model.sport.Championship

@SuppressLint("WrongConstant")
class PreferenceRankSaver(val context: Context) : RankSaver {

    private val preferences: SharedPreferences by lazy {
        context.getSharedPreferences(KEY_PREF_RANK, Context.MODE_APPEND)
    }

    override fun getOldRank(championship: Championship): Int {
        // -1 stands for "no rank stored yet" for this id.
        return preferences.getInt("" + championship.idChampionship, -1)
    }

    /**
     * A stored delta outside the Int range is truncated by the toInt() below.
     */
    override fun getOldDelta(championship: Championship): Int {
        // The delta is stored as a long by saveDelta
        return preferences.getLong("" + championship.idChampionship + "-oldDelta", 0L).toInt()
    }

    override fun getOldRankVisualisationCount(championship: Championship): Int {
        return preferences.getInt("" + championship.idChampionship + "-oldDeltaCount}", 0)
    }

    override fun saveRank(championship: Championship, rank: Int) {
        preferences.edit().putInt("" + championship.idChampionship, rank).apply()
    }

    override fun saveDelta(championship: Championship, delta: Long) {
        preferences.edit().putLong("" + championship.idChampionship + "-oldDelta", delta).apply()
    }

    override fun saveVisualisationCount(championship: Championship) {
        // Read-modify-write on the same key: a missing counter reads as 0, so the first call
        // stores 1.
        val count = getOldRankVisualisationCount(championship) + 1
        preferences.edit().putInt("" + championship.idChampionship + "-oldDeltaCount}", count).apply()
    }

    override fun resetVisualisationCount(championship: Championship) {
        // Writes 0 rather than removing the key, which reads the same as a counter that was never
        // saved.
        preferences.edit().putInt("" + championship.idChampionship + "-oldDeltaCount}", 0).apply()
    }


    companion object {
        const val KEY_PREF_RANK = "rankChampionship"
    }

}
