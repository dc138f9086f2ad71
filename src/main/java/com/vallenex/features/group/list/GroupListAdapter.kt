/*
 * Feeds a RecyclerView whose first two rows are fixed: row 0 holds the join and create buttons,
 * and row 1 holds a placeholder group bound to the adapter's championship. The real groups follow,
 * shifted by STATIC_ROW_NUMBER. Binding wires clicks to the optional callbacks that the host sets.
 * Leaving a group goes through a confirmation dialog, which removes the group locally before it
 * calls onGroupLeaveClick.
 */
package com.vallenex.features.group.list

import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vallenex.R
import com.vallenex.domain.model.social.Group
import com.vallenex.domain.model.sport.Championship

class GroupListAdapter(val championship: Championship) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val TYPE_GROUP_NORMAL = 0
        private const val TYPE_GROUP_BRAND = 1
        private const val TYPE_JOIN_GROUP = 2
        private const val POSITION_FAKE_GROUP = 1
        private const val POSITION_JOIN_CREATE_GROUP = 0
        private const val STATIC_ROW_NUMBER = 2
    }

    /**
     * Holds only the real groups, so adapter position = index + STATIC_ROW_NUMBER; for example,
     * groups[0] sits at position 2.
     */
    private val groups = ArrayList<Group>()

    var onGroupClick: ((group: Group) -> Unit)? = null
    var onFakeGroupClick: (() -> Unit)? = null
    var onCreateGroupCLick: (() -> Unit)? = null
    var onJoinGroupCLick: (() -> Unit)? = null
    var onGroupLeaveClick: ((group: Group) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_GROUP_NORMAL -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.group_list_item, parent, false)
                // This is the default click for rows of this type. onBindViewHolder replaces it
                // for real groups, so only the placeholder row keeps it.
                view.setOnClickListener { onFakeGroupClick?.invoke() }
                GroupViewHolder(view, view)
            }
            TYPE_GROUP_BRAND -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.brand_group_list_item, parent, false)
                BrandGroupViewHolder(view, view)
            }
            TYPE_JOIN_GROUP -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.join_create_group_list_item, parent, false)
                val viewHolder = JoinGroupViewHolder(view, view)
                with(viewHolder) {
                    buttonCreate.setOnClickListener { onCreateGroupCLick?.invoke() }
                    buttonJoin.setOnClickListener { onJoinGroupCLick?.invoke() }
                }
                viewHolder
            }
            else -> JoinGroupViewHolder(View(parent.context), View(parent.context))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Row 0, the join/create row, is not rebound here, because its buttons were wired once in
        // onCreateViewHolder.
        when {
            position == POSITION_FAKE_GROUP -> {
                val groupHolder = (holder as GroupViewHolder).apply {
                    this.championship = this@GroupListAdapter.championship
                }
                groupHolder.setFakeGroup()
                holder.itemView.setOnClickListener { onFakeGroupClick?.invoke() }
            }
            position >= STATIC_ROW_NUMBER -> {
                // Maps the adapter position back to the list; for example, position 5 reads
                // groups[3].
                val group = groups[position - STATIC_ROW_NUMBER]
                with(holder as GroupViewHolder) {
                    updateGroup(group)
                    // Each bind replaces the holder's callback, so a recycled holder leaves the
                    // group it now shows, not an earlier one.
                    onGroupLeft = {
                        leaveGroup(holder.itemView, it)
                    }
                }
                holder.itemView.setOnClickListener { onGroupClick?.invoke(group) }
            }
        }
    }

    private fun leaveGroup(itemView: View, group: Group) {
        AlertDialog.Builder(itemView.context, R.style.LocaDialog)
            .apply {
                setTitle("#${group.shareCode}")
                setMessage(
                    String.format(
                        itemView.context.getString(R.string.Are_you_sure_to_leave_this_group),
                        group.shareCode
                    )
                )
                setPositiveButton(R.string.Leave) { _, _ ->
                    val index = groups.indexOf(group)
                    if (index >= 0) {
                        groups.removeAt(index)
                        // List index 0 is adapter position 2.
                        notifyItemRemoved(index + STATIC_ROW_NUMBER)
                        onGroupLeaveClick?.invoke(group)
                    }
                }
                setNegativeButton(R.string.Cancel, null)
                show()
            }
    }

    override fun getItemViewType(position: Int): Int {
        return when {
            position == POSITION_FAKE_GROUP -> TYPE_GROUP_NORMAL
            position == POSITION_JOIN_CREATE_GROUP -> TYPE_JOIN_GROUP
            groups[position - STATIC_ROW_NUMBER].isAdvancedGroup() -> TYPE_GROUP_BRAND
            else -> TYPE_GROUP_NORMAL
        }
    }

    override fun getItemCount(): Int {
        // Never below 2, because an empty list still shows the two static rows.
        return groups.size + STATIC_ROW_NUMBER
    }

    fun add(group: Group) {
        groups.add(group)
        // With 3 groups after the add, the inserted row is 3 - 1 + 2 = 4.
        notifyItemInserted(groups.size - 1 + STATIC_ROW_NUMBER)
    }

    fun changeChallenge(group: Group, challenge: String) {
        groups.forEach { originalGroup ->
            if (originalGroup.shareCode == group.shareCode) {
                // Changes the matching groups in place with no notify call, so rows already on
                // screen show the new summary only once they are rebound.
                originalGroup.summary = challenge
            }
        }
    }

    fun addAll(groups: ArrayList<Group>) {
        // Taken before appending: with 4 groups, the new rows start at position 6.
        val pos = this.groups.size + STATIC_ROW_NUMBER
        this.groups += groups
        notifyItemRangeInserted(pos, groups.size)
    }

    fun replaceAll(groups: List<Group>) {
        this.groups.clear()
        this.groups += groups
        notifyDataSetChanged()
    }
}
