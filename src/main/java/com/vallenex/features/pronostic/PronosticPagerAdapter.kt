/*
 * Supplies one FootballFragment per game to a view pager, and each fragment forwards its save
 * callback to onPronoSave.
 */
package com.vallenex.features.pronostic

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import com.vallenex.domain.model.social.Locacuper
import com.vallenex.domain.model.sport.Game

class PronosticPagerAdapter(
    fragmentManager: FragmentManager,
    val onPronoSave: (Game) -> Unit,
    val championshipName: String,
    val games: List<Game>? = null,
    val lonelyGame: Game? = null,
    val locacuper: Locacuper? = null
) : FragmentPagerAdapter(fragmentManager) {
    override fun getItem(position: Int): Fragment {
        // When there is no list, lonelyGame fills page 0, and if both are null an empty Fragment
        // is returned.
        val game = games?.get(position) ?: lonelyGame
        game?.let { item ->
            return FootballFragment.newInstance(championshipName, item, locacuper).apply {
                onPronoSave = { this@PronosticPagerAdapter.onPronoSave(it) }
            }
        }
        return Fragment()
    }

    override fun getCount(): Int {
        // A null list still yields one page, which getItem fills with lonelyGame.
        return games?.size ?: 1
    }
}
