/*
 * Outgoing text message holder that only adds a group field, which the adapter fills on creation.
 */
package com.vallenex.features.group.consult.chat

import android.view.View

import com.vallenex.domain.model.social.Group
import com.stfalcon.chatkit.messages.MessageHolders

class CustomOutcomingTextMessageViewHolder(itemView: View?) : MessageHolders.OutcomingTextMessageViewHolder<UiChatMessage>(itemView) {
    var group : Group?= null
}
