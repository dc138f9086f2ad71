/*
 * Shows one or more games in a swipeable pager where the user saves predictions, and hands the
 * saved games back to the screen that launched it. The display helpers put the games or a single
 * game on LocaApp and start this screen for a result. onCreate reads those LocaApp fields and then
 * clears them, picks a theme from the single game, and builds the pager adapter from either the
 * list or that one game. Each save from a page goes to onPronoSaveListener, which records the game
 * and then moves to the next page, or on the last page sets the result and finishes. Back also
 * sets the result, and saved state keeps the games, the game and the saved list when the screen is
 * recreated.
 */
package com.vallenex.features.pronostic

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.Toast
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.vallenex.LocaApp
import com.vallenex.R
import com.vallenex.domain.model.social.Locacuper
import com.vallenex.domain.model.sport.Game
import kotlinx.android.synthetic.main.pronostic_activity.*
import timber.log.Timber

/**
 * Where you can prono a game.
 */
class PronosticActivity : AppCompatActivity() {

    /**
     * Games saved on this screen, in save order; saving the same game twice adds it twice. They
     * are returned to the caller only when the list is not empty.
     */
    private var gamesUpdated = arrayListOf<Game>()

    private var championshipName: String? = null
    private var game: Game? = null
    private var games: ArrayList<Game>? = null
    private var locacuper: Locacuper? = null
    private var initialPosition: Int = 0

    //region Lifecycle

    override fun onCreate(savedInstanceState: Bundle?) {
        championshipName = intent.getStringExtra(KEY_INTENT_CHAMPIONSHIP_NAME)
        locacuper = intent.getParcelableExtra(KEY_INTENT_LOCACUPER)

        // The games and game come through LocaApp rather than intent extras, so they must be read
        // before LocaApp is cleared. A recreated screen reads them, and the saved games, from its
        // saved state.
        games = if (savedInstanceState == null) LocaApp.games else savedInstanceState.getParcelableArrayList(KEY_STATE_GAMES)
        game = if (savedInstanceState == null) LocaApp.game else savedInstanceState.getParcelable(KEY_STATE_GAME)
        // The saved list goes into saved state under the same key that the result intent uses.
        savedInstanceState?.getParcelableArrayList<Game>(KEY_INTENT_GAMES_UPDATED)?.let { gamesUpdated = it }
        // If the extra is missing, the pager opens on page 0.
        initialPosition = intent.getIntExtra(KEY_INTENT_POSITION, 0)

        // Clearing these stops a later launch from reading stale values; championship is cleared
        // too, though this screen never reads it.
        LocaApp.championship = null
        LocaApp.games = null
        LocaApp.game = null

        // The theme must be set before super.onCreate and setContentView so the inflated views use
        // it. When only a list was passed, game is null and the default theme stays.
        game?.let { handleScreenTheme(it) }

        super.onCreate(savedInstanceState)

        setContentView(R.layout.pronostic_activity)
        // In list mode the banner stays hidden; a single game gets a banner ad instead.
        if (games != null) {
            pronosticViewPager.adapter = PronosticPagerAdapter(supportFragmentManager, onPronoSaveListener,
                    championshipName ?: "", games)
            pronosticAdView.visibility = View.GONE
        } else {
            pronosticViewPager.adapter = PronosticPagerAdapter(supportFragmentManager, onPronoSaveListener,
                    championshipName ?: "", lonelyGame = game, locacuper = locacuper)
            loadBannerAd()
        }
        // Pages restored with the screen were not made by the adapter, so they get the listener here
        supportFragmentManager.fragments.forEach { (it as? FootballFragment)?.onPronoSave = onPronoSaveListener }
        pronosticViewPager.setCurrentItem(initialPosition)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelableArrayList(KEY_STATE_GAMES, games)
        outState.putParcelable(KEY_STATE_GAME, game)
        outState.putParcelableArrayList(KEY_INTENT_GAMES_UPDATED, gamesUpdated)
    }

    //endregion Lifecycle

    //region AdMob

    private fun loadBannerAd() {
        pronosticAdView.visibility = View.VISIBLE
        val adRequest = AdRequest.Builder().build()
        pronosticAdView.adListener = object : AdListener() {
            override fun onAdLoaded() {
                Timber.d("group onAdLoaded")
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                Timber.d("group onAdFailedToLoad $errorCode")
            }

            override fun onAdOpened() {
                Timber.d("group onAdOpened")
            }

            override fun onAdLeftApplication() {
                Timber.d("group onAdLeftApplication")
            }

            override fun onAdClosed() {
                Timber.d("group onAdClosed")
            }
        }
        pronosticAdView.loadAd(adRequest)
    }

    //endregion AdMob

    //region Utils

    private fun setGamesUpdateForResult() {
        // If nothing was saved, no result is set, so the caller gets the default result code.
        if (gamesUpdated.isNotEmpty()) {
            setResult(RESULT_CODE_PRONO_CHANGE, Intent().putParcelableArrayListExtra(KEY_INTENT_GAMES_UPDATED, gamesUpdated))
        }
    }

    /**
     * An unfinished game uses LocaTheme_Prono. A finished game with a point and a consolation
     * point uses Loose, one with a point but no consolation point uses Win, and one with no
     * prognostic or no point uses Null.
     */
    private fun handleScreenTheme(game: Game) {
        val style = if (game.finished) {
            val scorePrognostic = game.scorePrognostic
            if (scorePrognostic?.hasPoint() == true) {
                if (scorePrognostic.hasConsolationPoint())
                    R.style.LocaTheme_Prono_Loose
                else
                    R.style.LocaTheme_Prono_Win
            } else
                R.style.LocaTheme_Prono_Null
        } else
            R.style.LocaTheme_Prono
        setTheme(style)
    }

    //endregion Utils

    //region Listener

    private val onPronoSaveListener: (Game) -> Unit = {
        gamesUpdated.add(it)

        // End if last item prediction
        val pos = pronosticViewPager.currentItem
        if (pos == (pronosticViewPager.adapter?.count ?: 1) - 1) {
            // Reached on the last page: with 3 pages, position 2 equals 3 - 1. If the adapter is
            // null its count is taken as 1, so position 0 counts as last.
            Toast.makeText(this@PronosticActivity, getString(R.string.all_matches_were_predicted), Toast.LENGTH_LONG).show()
            setGamesUpdateForResult()
            finish()
        } else {
            // Any other page moves to the next one with a smooth scroll.
            pronosticViewPager.setCurrentItem(pronosticViewPager.currentItem + 1, true)
        }
    }

    /**
     * The result is set before super finishes the activity, so the caller still receives the saved
     * games.
     */
    override fun onBackPressed() {
        setGamesUpdateForResult()
        super.onBackPressed()
    }

    //endregion Listener

    companion object {

        /**
         * Result code sent with the saved games, checked by callers against
         * REQUEST_CODE_GAMES_UPDATE.
         */
        const val RESULT_CODE_PRONO_CHANGE = 33

        const val REQUEST_CODE_GAMES_UPDATE = 22
        const val KEY_INTENT_CHAMPIONSHIP_NAME = "CHAMPIONSHIPNAME"
        const val KEY_INTENT_LOCACUPER = "locacuper"
        const val KEY_INTENT_POSITION = "position"
        const val KEY_INTENT_GAMES_UPDATED = "gamesUpdated"
        private const val KEY_STATE_GAMES = "games"
        private const val KEY_STATE_GAME = "game"

        /**
         * The list goes through LocaApp, not the intent. With a null activity nothing starts, but
         * LocaApp.games is still set.
         */
        fun display(activity: Activity?, championshipName: String?, games: ArrayList<Game>, position: Int? = 0) {
            val intent = Intent(activity, PronosticActivity::class.java)
                    .putExtra(KEY_INTENT_POSITION, position)
                    .putExtra(KEY_INTENT_CHAMPIONSHIP_NAME, championshipName)
            LocaApp.games = games
            activity?.startActivityForResult(intent, REQUEST_CODE_GAMES_UPDATE)
        }

        fun display(fragment: Fragment, championshipName: String?, games: ArrayList<Game>, position: Int? = 0) {
            val intent = Intent(fragment.context, PronosticActivity::class.java)
                    .putExtra(KEY_INTENT_POSITION, position)
                    .putExtra(KEY_INTENT_CHAMPIONSHIP_NAME, championshipName)
            LocaApp.games = games
            fragment.startActivityForResult(intent, REQUEST_CODE_GAMES_UPDATE)
        }

        /**
         * Single-game launch: the game goes through LocaApp, while locacuper travels as a
         * parcelable extra.
         */
        fun display(activity: Activity?, championshipName: String?, game: Game, locacuper: Locacuper? = null) {
            val intent = Intent(activity, PronosticActivity::class.java)
                    .putExtra(KEY_INTENT_CHAMPIONSHIP_NAME, championshipName)
                    .putExtra(KEY_INTENT_LOCACUPER, locacuper)
            LocaApp.game = game
            activity?.startActivityForResult(intent, REQUEST_CODE_GAMES_UPDATE)
        }

        fun display(fragment: Fragment, championshipName: String?, game: Game, locacuper: Locacuper? = null) {
            val intent = Intent(fragment.context, PronosticActivity::class.java)
                    .putExtra(KEY_INTENT_CHAMPIONSHIP_NAME, championshipName)
                    .putExtra(KEY_INTENT_LOCACUPER, locacuper)
            LocaApp.game = game
            fragment.startActivityForResult(intent, REQUEST_CODE_GAMES_UPDATE)
        }
    }
}
