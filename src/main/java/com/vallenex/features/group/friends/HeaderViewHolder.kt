/*
 * Plain holder used for the list header row.
 */
package com.vallenex.features.group.friends

import android.support.v7.widget.RecyclerView
import android.view.View

class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
