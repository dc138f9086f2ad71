/*
 * Feeds a ranked list of users into a RecyclerView whose first row is a podium showing the top
 * three users and whose later rows show one user each. Position 0 always maps to the podium view
 * type, and every other position p maps to users[p + 2], so getItemCount and getUser must stay in
 * step. When the group has a special color, both the podium and each row holder receive it. Taps
 * on either kind of row go to the onUserClick callback with the tapped user.
 */
package com.vallenex.features.group.consult

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.vallenex.R
import com.vallenex.domain.model.social.Group
import com.vallenex.domain.model.social.Locacuper

class RankAdapter(val users: List<Locacuper>, val group: Group?, private val onUserClick: (Locacuper) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Returns up to three users in rank order; with fewer than three users the podium gets a
     * shorter list, and an empty list when there are none.
     */
    private fun getFirstTreeUsers(): ArrayList<Locacuper> {
        val list = ArrayList<Locacuper>(3)
        if (users.isNotEmpty())
            list.add(users[0])
        if (users.size > 1)
            list.add(users[1])
        if (users.size > 2)
            list.add(users[2])
        return list
    }

    // The podium holds the first three users, so list rows start right after them
    private fun getUser(position: Int) = users[position + 2]

    override fun getItemViewType(position: Int) = if(position == 0) TYPE_PODIUM else TYPE_USER

    /**
     * One podium row plus one row per user beyond the third: 5 users give 1 + 2 = 3 rows, while 0
     * to 3 users give only the podium row.
     */
    override fun getItemCount() = 1 + (users.size-3).coerceAtLeast(0)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            when (viewType) {
                TYPE_PODIUM -> {
                        val podiumView = LayoutInflater.from(parent.context).inflate(R.layout.podium_layout, parent, false)
                        // The cast below requires the root of the podium layout to be a
                        // PodiumView.
                        if (group != null && group.hasSpecialColor())
                            (podiumView as PodiumView).setUniqueColor(group.specialColor)
                    PodiumHolder(podiumView)
                }
                TYPE_USER -> {
                    val view = LayoutInflater.from(parent.context).inflate(R.layout.rank_item_list, parent, false)
                    RankViewHolder(view, group)
                }
                else -> RankViewHolder(View(parent.context))
            }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when(getItemViewType(position)){
            TYPE_PODIUM -> {
                (holder as PodiumHolder).setUsers(getFirstTreeUsers())
                (holder.itemView as PodiumView).onLocacuperSelected = {
                    onUserClick(it)
                }
            }
            TYPE_USER -> {
                holder.itemView.setOnClickListener {
                    onUserClick(getUser(position))
                }
                (holder as RankViewHolder).setLocacuper(users[position+2],position)
            }
        }
    }

    class PodiumHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        fun setUsers(users : ArrayList<Locacuper>){
            (itemView as PodiumView).setUsers(users)
        }
    }

    companion object {
        private const val TYPE_PODIUM = 0
        private const val TYPE_USER = 1
    }
}
