/*
 * Shows friends in a RecyclerView with a header row at position 0. Rows come from either the full
 * friend list or the latest search result, depending on whether filter is set. Tapping a friend
 * row toggles that friend in selectedFriends and reports the change through the matching callback.
 * Every data change calls notifyDataSetChanged, so the whole list is bound again.
 */
package com.vallenex.features.group.friends

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.vallenex.R
import com.vallenex.domain.model.social.Friend
import com.vallenex.domain.model.social.Group

class FriendsAdapter(
    private val onFriendSelected: (Friend) -> Unit,
    private val onFriendRemove: (Friend) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The full list; addFriends appends to it, so repeated calls accumulate entries.
     */
    val friends = ArrayList<Friend>()
    /**
     * Matched by equals through contains and remove, so a selection made in search mode still
     * shows when the full list is displayed.
     */
    val selectedFriends = ArrayList<Friend>()
    val searchFriends = ArrayList<Friend>()
    /**
     * A non-null value means search mode: counting, binding and lookups all read searchFriends
     * instead of friends.
     */
    var filter: String? = null
    /**
     * Only handed to each friend row when it is bound.
     */
    var group: Group? = null

    fun addFriends(friends: List<Friend>) {
        this.friends.addAll(friends)
        this.notifyDataSetChanged()
    }

    fun clearSearchResult() {
        filter = null
        searchFriends.clear()
        this.notifyDataSetChanged()
    }

    /**
     * Replaces the previous result rather than appending to it; an empty result with a non-null
     * filter gives zero rows, header included.
     */
    fun addSearchResult(filter: String, friends: List<Friend>) {
        this.filter = filter
        searchFriends.clear()
        searchFriends.addAll(friends)
        this.notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        when (viewType) {
            ITEM_TYPE_HEADER -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.group_header_item_list, parent, false)
                return HeaderViewHolder(view)
            }
            ITEM_TYPE_FRIENDS -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.friends_list_item, parent, false)
                return FriendViewHolder(view)
            }
            else -> {
                // getItemViewType returns only the two known types, so this bare view is a
                // fallback.
                return HeaderViewHolder(View(parent.context))
            }
        }


    }

    override fun getItemViewType(position: Int): Int {
        // For example, with three friends, position 0 is the header and positions 1 to 3 show
        // friends[0] to friends[2].
        return if (position == 0) ITEM_TYPE_HEADER else ITEM_TYPE_FRIENDS
    }

    // One extra row for the header, but only when there is something to show
    override fun getItemCount() =
        if (filter == null) {
            if (friends.isEmpty()) 0 else friends.size + 1
        } else {
            if (searchFriends.isEmpty()) 0 else searchFriends.size + 1
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            ITEM_TYPE_HEADER -> {
                (holder.itemView as TextView).setText(
                    if (filter == null) R.string.My_friends else R.string.Search_result
                )
            }
            ITEM_TYPE_FRIENDS -> {
                // Subtract 1 to step past the header row.
                val friend = if (filter == null) friends[position - 1] else searchFriends[position - 1]
                (holder.itemView as FriendListItemView).updateFriend(
                    friend,
                    isSelected(friend),
                    filter,
                    group
                )
                // The listener is set again on every bind, so a recycled view acts on the friend
                // it currently shows.
                holder.itemView.setOnClickListener {

                    // Checked at click time, not bind time, so the tap toggles from the current
                    // selection state.
                    if (isSelected(friend)) {
                        (holder.itemView as FriendListItemView).unselect()
                        selectedFriends.remove(friend)
                        onFriendRemove.invoke(friend)
                    } else {
                        (holder.itemView as FriendListItemView).select()
                        selectedFriends.add(friend)

                        onFriendSelected.invoke(friend)
                    }

                }
            }
        }
    }

    private fun isSelected(friend: Friend): Boolean {
        return selectedFriends.contains(friend)
    }

    /**
     * Looks in whichever list is active and returns null instead of a negative index when the
     * friend is absent.
     */
    fun getExistingPosition(friend: Friend): Int? {
        return if (filter == null) {
            val index = friends.indexOf(friend)
            if (index >= 0) index else null

        } else {
            val index = searchFriends.indexOf(friend)
            if (index >= 0) index else null
        }

    }

    /**
     * Changes only the list and triggers no rebind, so a visible row keeps its current look until
     * it is bound again.
     */
    fun unselectFriend(friend: Friend) {
        selectedFriends.remove(friend)
    }


    companion object {
        const val ITEM_TYPE_HEADER = 0
        const val ITEM_TYPE_FRIENDS = 1
    }
}
