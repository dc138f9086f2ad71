/*
 * Shows a fixed list of GameStatistics as rows. Each row is inflated from podium_layout and filled
 * by passing its item to the row's PodiumView. The list is set at construction, and a position
 * indexes it directly.
 */
package com.vallenex.features.stats

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vallenex.R
import com.vallenex.domain.model.GameStatistics
import com.vallenex.features.group.consult.PodiumView

class GamesStatisticsAdapter(private val gameStatistics: List<GameStatistics>) :
    RecyclerView.Adapter<GamesStatisticsAdapter.GameStatisticsViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GameStatisticsViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.podium_layout, parent, false)
        return GameStatisticsViewHolder(view)
    }

    override fun onBindViewHolder(holder: GameStatisticsViewHolder, position: Int) {
        holder.reload(gameStatistics[position])
    }

    override fun getItemCount() = gameStatistics.size

    /**
     * Each position gets its own view type, so a holder is only reused for the same position.
     */
    override fun getItemViewType(position: Int) = position

    class GameStatisticsViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * Rows are display only: clicks and touch focus are switched off.
         */
        init {
            view.isClickable = false
            view.isFocusableInTouchMode = false
        }

        /**
         * The root of podium_layout must be a PodiumView, or this cast throws.
         */
        fun reload(gameStatistics: GameStatistics) {
            (itemView as PodiumView).updateGameStatistics(gameStatistics)
        }
    }
}
