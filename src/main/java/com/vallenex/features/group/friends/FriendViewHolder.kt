/*
 * Plain RecyclerView holder that wraps an item view and adds no state of its own.
 */
package com.vallenex.features.group.friends

import android.support.v7.widget.RecyclerView
import android.view.View

class FriendViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
