/*
 * Shared steps for the home tests. They open the app on the predictions list, bring a row into
 * view, find the row of a game and pick a championship from the title popup. Each step runs the
 * main looper through waitUntil, so callers get views that are already laid out.
 */
package com.vallenex.features

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import com.vallenex.R
import com.vallenex.domain.model.sport.Championship
import com.vallenex.features.pronostic.PronosticAdapter
import com.vallenex.openHome
import com.vallenex.waitUntil
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Opens the app as [openHome] does, once the predictions tab has loaded its list. */
fun openPredictions(email: String, password: String): HomeActivity =
        openHome(email, password).also { home -> waitUntil { (pronoList(home).adapter?.itemCount ?: 0) > 1 } }

/**
 * Returns the predictions RecyclerView from the activity's current layout. Callers call it again
 * rather than keep the result, because the view can be rebuilt.
 */
fun pronoList(home: HomeActivity): RecyclerView = home.findViewById(R.id.pronosticRecyclerView)

/** Scrolls the list to a row and returns its view. */
fun rowAt(list: RecyclerView, position: Int): View {
    // scrollToPosition only asks for a layout. The view holder exists only after the looper has
    // run that layout, so the wait must come before reading it.
    list.scrollToPosition(position)
    waitUntil { list.findViewHolderForAdapterPosition(position) != null }
    return list.findViewHolderForAdapterPosition(position)!!.itemView
}

/** The list position of a game. */
fun positionOf(list: RecyclerView, idGame: Long): Int =
        (list.adapter as PronosticAdapter).gamesByPosition.let { games ->
            games.keyAt((0 until games.size()).first { games.valueAt(it).idGame == idGame })
        }

/**
 * Finds the game's row through the adapter's position map, scrolls it into view and taps it.
 */
fun clickGame(home: HomeActivity, idGame: Long) {
    val list = pronoList(home)
    rowAt(list, positionOf(list, idGame)).performClick()
}

/** Opens the championship popup from the title and picks [name]. */
fun pickChampionship(home: HomeActivity, name: String) {
    home.findViewById<View>(R.id.homeTitleView).performClick()
    // The popup opened by the title tap is the latest PopupWindow Robolectric saw. Its content is
    // searched for the first ListView.
    val popupList = findListView(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView)!!
    // Items are matched by the Championship's name. first throws if no championship has that name.
    val position = (0 until popupList.adapter.count).first { (popupList.adapter.getItem(it) as Championship).name == name }
    // Clicking with a freshly made view for that row fires the list's item click listener, as a
    // tap would.
    popupList.performItemClick(popupList.adapter.getView(position, null, popupList), position, popupList.adapter.getItemId(position))
}

/**
 * Searches depth-first through the views and returns the first ListView found, the starting view
 * included.
 */
private fun findListView(view: View): ListView? = when (view) {
    is ListView -> view
    is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { findListView(view.getChildAt(it)) }.firstOrNull()
    else -> null
}
