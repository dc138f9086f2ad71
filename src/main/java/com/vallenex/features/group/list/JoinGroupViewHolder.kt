/*
 * Holds the list header row whose create and join buttons callers wire up.
 */
package com.vallenex.features.group.list

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import com.vallenex.R
import kotlinx.android.extensions.LayoutContainer

class JoinGroupViewHolder(itemView: View, override val containerView: View?) : RecyclerView.ViewHolder(itemView), LayoutContainer {
    /**
     * Each read calls findViewById again, so containerView must be non-null.
     */
    val buttonCreate: View
        get() = containerView!!.findViewById<Button>(R.id.groupListCreateGroupButton)

    val buttonJoin: View
        get() = containerView!!.findViewById<Button>(R.id.groupListJoinGroupButton)
}
