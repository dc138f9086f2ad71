/*
 * Flattens a list of steps into one RecyclerView list: a totals header at position 0, then each
 * step's title row followed by that step's games. While a search text is set, it shows a flat list
 * of the matching games instead. Setting steps or calling replaceGame runs sort, which rebuilds
 * the two position maps. getItemViewType, onBindViewHolder and getItemCount all read those maps.
 * filter picks games out of the game map, so its results depend on the last sort.
 */
package com.vallenex.features.pronostic

import android.annotation.SuppressLint
import android.support.v7.widget.RecyclerView
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.vallenex.R
import com.vallenex.domain.model.social.UserOfGroup
import com.vallenex.domain.model.sport.Championship
import com.vallenex.domain.model.sport.Game
import com.vallenex.domain.model.sport.Step
import com.vallenex.extension.getPointsAsSpan
import com.vallenex.extension.getPositionAsSpan

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.prono_header_total_item.*

class PronosticAdapter(var championship: Championship? = null, private val locacuper: UserOfGroup? = null, internal val onGameClick: (Game) -> Unit) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // Last search text. Null or empty means no search; isFiltered checks this, and view type,
    // binding and item count all follow it.
    private var filter: String? = null

    var steps: MutableList<Step>? = null
        set(value) {
            field = value
            headersByPosition.clear()
            gamesByPosition.clear()
            // Old search results would still point at games of the previous steps.
            gamesFilters.clear()
            sort()
            // A search in progress is run again on the new games
            filter?.let { filter(it) }
        }

    // Games matching the current search, in list order; while searching, adapter position n shows
    // element n.
    private val gamesFilters = mutableListOf<Game>()
    // Maps a position to a step title row. Its keys and those of gamesByPosition never overlap,
    // and with position 0 they cover 0 until getItemCount.
    private val headersByPosition = SparseArray<Step>()
    val gamesByPosition = SparseArray<Game>()

    init {
        // Runs after the maps above are created, which the steps setter needs.
        championship?.let { steps = it.steps?.toMutableList() }
        // If both a championship and a user are given, this assignment replaces the championship's
        // steps.
        locacuper?.let { steps = it.steps.toMutableList() }
    }

    private val isFiltered: Boolean
        get() = filter?.isNotEmpty() == true

    fun filter(filter: String) {
        this.filter = filter
        // An empty text ends the search, and the full grouped list comes back.
        if (filter.isEmpty()) {
            notifyDataSetChanged()
            gamesFilters.clear()
        } else {
            gamesFilters.clear()
            // SparseArray iterates keys in ascending order, so matches keep their on-screen order.
            for (index in 0 until gamesByPosition.size()) {
                val game = gamesByPosition.valueAt(index)
                if (game.matchWithFilter(filter)) {
                    gamesFilters.add(game)
                }
            }
            notifyDataSetChanged()
        }
    }

    private fun sort() {
        headersByPosition.clear()
        gamesByPosition.clear()
        // Récupération des sous catégories
        val childrenStep = mutableListOf<Step>()
        steps?.forEach { step ->
            childrenStep.addAll(step.getAllChildren())
        }
        // Children already listed by an earlier sort are not added again
        steps?.let { childrenStep.removeAll(it) }
        // Concatenation et tri
        steps?.addAll(childrenStep)
        // Steps are ordered by Step's own ordering, so added child steps take their place among
        // the parents.
        steps?.sort()
        // Map
        var count = 1
        steps?.forEach {
            headersByPosition.put(count, it)
            count += 1
            // Sorts each step's games in place, which also changes the order inside the Step
            // objects.
            it.games?.sort()
            it.games?.forEach { game ->
                gamesByPosition.put(count, game)
                count += 1
            }
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = when(viewType) {
        // The totals are filled when the holder is created and again on every bind.
        TYPE_HEADER -> HeaderViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.prono_header_total_item, parent, false)).apply {
            championship?.let {
                update(it.totalRank, it.totalPoint, it.percentageSuccess, it.percentageFailed)
            }
        }
        TYPE_SUBHEADER -> SubHeaderPronoViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.prono_header_list_item, parent, false))

        // This header is filled only here, because onBindViewHolder has no branch for this type.
        TYPE_HEADER_LOCACUPER -> HeaderLocacuperViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.prono_header_locacuper_total_item, parent, false)).apply {
            locacuper?.let {
                update(locacuper)
            }
        }
        TYPE_PRONO -> PronoViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.prono_list_item, parent, false))
        else-> PronoViewHolder(View(parent.context))
    }

    override fun getItemViewType(position: Int) = when {
        isFiltered -> TYPE_PRONO
        position == 0 -> if (locacuper == null) TYPE_HEADER else TYPE_HEADER_LOCACUPER
        headersByPosition[position] != null -> TYPE_SUBHEADER
        else -> TYPE_PRONO
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            TYPE_HEADER -> championship?.let {
                (holder as HeaderViewHolder).update(it.totalRank, it.totalPoint, it.percentageSuccess, it.percentageFailed)
            }
            TYPE_SUBHEADER -> {
                (holder as SubHeaderPronoViewHolder).setText(headersByPosition[position].name)
            }
            TYPE_PRONO -> {
                // While searching, positions index gamesFilters directly; otherwise they are keys
                // of gamesByPosition.
                val game = if (isFiltered) gamesFilters[position] else gamesByPosition[position]
                (holder as PronoViewHolder).setGame(game)
            }
        }
    }

    override fun getItemId(position: Int) = super.getItemId(position)

    // The leading 1 counts the header at position 0.
    override fun getItemCount() = if (isFiltered) gamesFilters.size else +1 + gamesByPosition.size() + headersByPosition.size()

    fun replaceGame(games: ArrayList<Game>) {
        games.forEach { game ->
            championship?.replaceGameScore(game)
        }
        // Rebuilds positions after the scores change, because game order may depend on them.
        sort()
        notifyDataSetChanged()
    }

    inner class PronoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun setGame(game: Game) {
            (itemView as PronosticListItem).game = game
            // The listener reads the game from the view at click time, so a recycled row reports
            // the game it shows now.
            itemView.setOnClickListener { view ->
                (view as PronosticListItem).game?.let {
                    onGameClick(it)
                }
            }
        }

    }

    inner class SubHeaderPronoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun setText(text: String?) {
            (itemView as TextView).text = text
        }

    }

    inner class HeaderViewHolder(itemView: View, override val containerView: View? = itemView) : RecyclerView.ViewHolder(itemView), LayoutContainer {

        @SuppressLint("SetTextI18n")
        fun update(rank: Long?, points: Long?, successPercentage: Int?, failedPercentage: Int?) {
            pronoHeaderTotalRank.text = rank?.getPositionAsSpan(itemView.context)
            // A missing percentage shows as 0%, while a missing rank or point count leaves that
            // field empty.
            pronoHeaderTotalSuccessfull.text = "${successPercentage?:0}%"
            pronoHeaderTotalFailed.text = "${failedPercentage?:0}%"
            pronoHeaderTotalPoints.text = points?.getPointsAsSpan(itemView.context)
        }

    }

    inner class HeaderLocacuperViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        @SuppressLint("SetTextI18n")
        fun update(user: UserOfGroup) {
            (itemView as LocacuperHeaderPronosticView).user = user
        }

    }


    companion object {

        /**
         * View type ids that getItemViewType returns and onCreateViewHolder switches on.
         */
        private const val TYPE_HEADER = 0
        private const val TYPE_SUBHEADER = 1
        private const val TYPE_PRONO = 2
        private const val TYPE_HEADER_LOCACUPER = 3

    }

}
