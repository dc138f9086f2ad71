/*
 * Shows the friends picked for a group as a row of avatars, and tapping one removes it from the
 * list and reports it through the callback. Callers add rows with addFriend and should set group
 * before rows bind, so the badges take its special colour. Changing group later does not redraw
 * rows already shown.
 */
package com.vallenex.features.group.friends

import android.support.v4.graphics.ColorUtils
import android.support.v4.graphics.drawable.DrawableCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.vallenex.R
import com.vallenex.domain.model.social.Friend
import com.vallenex.domain.model.social.Group
import com.vallenex.utils.GlideApp

import kotlinx.android.extensions.LayoutContainer

class AddLocacuperAdapter(private val onFriendRemove : (Friend)-> Unit) :
        RecyclerView.Adapter<AddLocacuperAdapter.AddFriendViewHolder>() {

    /**
     * Backing list in display order, and addFriend does not check it for duplicates.
     */
    val friends = ArrayList<Friend>()
    var group : Group ?= null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AddFriendViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.added_friend_item_list, parent, false)
        return AddFriendViewHolder(view)
    }

    fun addFriend(friend: Friend) {
        friends.add(friend)
        // The new friend is last, so its index is size - 1; after adding a third friend that is 2.
        notifyItemInserted(friends.size - 1)
    }

    fun removeFriend(friend: Friend) {
        // The index is read before removal because it names the row to animate out, and remove and
        // indexOf both act on the first equal element.
        val index = friends.indexOf(friend)
        friends.remove(friend)
        notifyItemRemoved(index)
    }


    override fun getItemCount() = friends.size

    override fun onBindViewHolder(holder: AddFriendViewHolder, position: Int) {
        val friend = friends[position]
        holder.setFriend(friend, group)
        // Captures the bound friend rather than the position, so a click still removes the right
        // item after earlier rows have shifted. A second tap while the row animates out does nothing.
        holder.itemView.setOnClickListener{
            if (friend in friends) {
                removeFriend(friend)
                onFriendRemove(friend)
            }
        }
    }

    /**
     * containerView defaults to itemView, which is why the non-null assertion below holds when the
     * default is used.
     */
    class AddFriendViewHolder(itemView: View, override val containerView: View? = itemView) :
            RecyclerView.ViewHolder(itemView), LayoutContainer {

        fun setFriend(data: Friend, group : Group?) {
            GlideApp.with(itemView)
                    .load(data.urlImage)
                    .placeholder(R.drawable.ic_avatar_40dp)
                    .apply(RequestOptions.circleCropTransform())
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(containerView!!.findViewById(R.id.addFriendItemImageViewUser))
            group?.let{
                if(it.hasSpecialColor()){
                    // Composites black at alpha 0x55 (85 of 255) over the group's colour, giving a
                    // darker shade of it for the selected badge.
                    DrawableCompat.setTint(
                        containerView.findViewById<ImageView>(R.id.addFriendItemImageSelected)
                                .background,
                        ColorUtils.compositeColors(0x55000000, it.specialColor)
                    )
                }
            }
        }
    }
}
