/*
 * Shows one scrolling list with two sections of groups: search results first, then featured
 * groups. Each section gets a header row only when its list is non-empty. getItemCount,
 * getItemViewType and onBindViewHolder all apply the same position arithmetic to the two backing
 * lists. replaceSearch swaps the search list wholesale, while addHiglights only appends, and both
 * redraw the whole list. Each bound group row sends taps on the row, and on its join button, to
 * the two constructor callbacks.
 */
package com.vallenex.features.group.join

import android.annotation.SuppressLint
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.vallenex.R
import com.vallenex.domain.model.social.Group
import com.vallenex.utils.GlideApp
import kotlinx.android.extensions.LayoutContainer

class HighlightGroupAdapter(private val onGroupClick: (Group) -> Unit,
                            private val onJoinGroupClick: (Group) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Both header types share one layout, and both group types share another; the types differ
     * only in how a position maps to a list and a header text.
     */
    companion object {
        const val LIST_ITEM_HEADER_SEARCH = 0
        const val LIST_ITEM_HEADER_HIGHLIGHT = 1
        const val LIST_ITEM_HIGHLIGHT_GROUP = 2
        const val LIST_ITEM_SEARCH_GROUP = 3
    }

    /**
     * Holds the rows placed right after the first header; replaceSearch clears it before
     * refilling.
     */
    private val searchGroups = ArrayList<Group>()
    private val highlightGroups = ArrayList<Group>()

    fun replaceSearch(groups: List<Group>) {
        this.searchGroups.clear()
        this.searchGroups.addAll(groups)
        notifyDataSetChanged()
    }

    /**
     * Appends without clearing, so passing the same groups twice shows them twice.
     */
    fun addHiglights(groups: List<Group>) {
        this.highlightGroups.addAll(groups)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            when (viewType) {
                LIST_ITEM_HEADER_SEARCH, LIST_ITEM_HEADER_HIGHLIGHT
                -> {
                    val view = LayoutInflater.from(parent.context)
                            .inflate(R.layout.group_header_item_list, parent, false)
                    HeaderViewHolder(view)
                }
                LIST_ITEM_HIGHLIGHT_GROUP, LIST_ITEM_SEARCH_GROUP
                -> {
                    val view = LayoutInflater.from(parent.context)
                            .inflate(R.layout.highlight_group_item, parent, false)
                    HightlightGroupViewHolder(view)
                }
                else -> HeaderViewHolder(View(parent.context))
            }

    override fun getItemCount(): Int {
        // Each non-empty section adds one header row; for example, 3 highlights and 2 search
        // results give 4 + 3 = 7 rows.
        val numberHiglights = if (highlightGroups.isEmpty()) 0 else highlightGroups.size + 1
        val numberSearch = if (searchGroups.isEmpty()) 0 else searchGroups.size + 1
        return numberHiglights + numberSearch
    }

    /**
     * Header rows cast itemView to TextView, so the header layout's root view must be a TextView.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
            when (getItemViewType(position)) {
                LIST_ITEM_HEADER_SEARCH -> {
                    (holder.itemView as TextView).text = holder.itemView.context.getString(R.string.Search_result)
                    Unit
                }
                LIST_ITEM_HEADER_HIGHLIGHT -> {
                    (holder.itemView as TextView).text = holder.itemView.context.getString(R.string.Featured_groups)
                    Unit
                }
                LIST_ITEM_HIGHLIGHT_GROUP -> {
                    // With 2 search results, rows 0 to 3 are the header, two results and the
                    // second header, so position 4 maps to index 4 - 2 - 2 = 0. Without search
                    // results, position 1 maps to index 0.
                    val group = if (searchGroups.isEmpty()) highlightGroups[position - 1]
                    else highlightGroups[position - 2 - searchGroups.size]
                    val holders = holder as HightlightGroupViewHolder
                    holders.setGroup(group)
                    // Listeners are set again on every bind, so a recycled view reports the group
                    // it currently shows.
                    holder.itemView.setOnClickListener { onGroupClick(group) }
                    holder.itemView.findViewById<Button>(R.id.joinGroupItemJoinButton).setOnClickListener { onJoinGroupClick(group) }
                }
                LIST_ITEM_SEARCH_GROUP -> {
                    // Search rows start at position 1, right after the search header.
                    val group = searchGroups[position - 1]
                    val holders = holder as HightlightGroupViewHolder
                    holders.setGroup(group)
                    holder.itemView.setOnClickListener { onGroupClick(group) }
                    holder.itemView.findViewById<Button>(R.id.joinGroupItemJoinButton).setOnClickListener { onJoinGroupClick(group) }
                }
                else -> Unit
            }

    /**
     * When search results exist, the layout is search header, search rows, featured header, then
     * featured rows; otherwise the featured header sits at position 0.
     */
    override fun getItemViewType(position: Int): Int =
            if (searchGroups.isEmpty()) {
                if (position == 0) LIST_ITEM_HEADER_HIGHLIGHT
                else LIST_ITEM_HIGHLIGHT_GROUP
            }
            else {
                when {
                    position == 0 -> LIST_ITEM_HEADER_SEARCH
                    position in 1..searchGroups.size -> LIST_ITEM_SEARCH_GROUP
                    position == searchGroups.size + 1 -> LIST_ITEM_HEADER_HIGHLIGHT
                    position in (searchGroups.size + 2)..itemCount -> LIST_ITEM_HIGHLIGHT_GROUP
                    else -> LIST_ITEM_HEADER_SEARCH
                }
            }

    class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    /**
     * containerView defaults to itemView, and setGroup looks up its child views inside it.
     */
    class HightlightGroupViewHolder(itemView: View, override val containerView: View? = itemView)
        : RecyclerView.ViewHolder(itemView), LayoutContainer {

        @SuppressLint("SetTextI18n")
        fun setGroup(group: Group) {
            // Loads the group image with a cross-fade, then sets the member count with a fixed
            // word after it and the share code with a leading '#'.
            GlideApp.with(itemView).load(group.urlImage)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(containerView!!.findViewById<ImageView>(R.id.highlightGroupItemImage) )
            containerView!!.findViewById<TextView>(R.id.highlightGroupItemNumber).text =
            "${group.currentNumberUser} locacupers"
            containerView!!.findViewById<TextView>(R.id.highlightGroupItemTitle).text =
            "#${group.shareCode}"
        }
    }
}
