/*
 * Extends the chatkit messages adapter so that the custom incoming and outgoing text holders it
 * creates receive this adapter's group. Any other holder type is returned as the base adapter
 * built it.
 */
package com.vallenex.features.group.consult.chat

import android.view.ViewGroup

import com.vallenex.domain.model.social.Group
import com.stfalcon.chatkit.commons.ImageLoader
import com.stfalcon.chatkit.commons.ViewHolder
import com.stfalcon.chatkit.messages.MessageHolders
import com.stfalcon.chatkit.messages.MessagesListAdapter

class ChatAdapter(val customGroup: Group,
                  senderId: String?,
                  holders: MessageHolders?,
                  imageLoader: ImageLoader?) : MessagesListAdapter<UiChatMessage>(senderId, holders, imageLoader){
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder<*> {
        // Holders get the group only when they are created, so a recycled holder keeps it when it
        // is bound again.
        val holder = super.onCreateViewHolder(parent, viewType)
        if(holder is CustomIncomingTextMessageViewHolder){
            holder.group = customGroup
        } else if (holder is CustomOutcomingTextMessageViewHolder){
            holder.group = customGroup
        }
        return holder
    }
}
