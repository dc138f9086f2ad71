/*
 * Binds an incoming text message, writing the sender's name into an extra author view and tinting
 * it with the group's special colour, using the group the adapter assigns after creation.
 */
package com.vallenex.features.group.consult.chat

import android.view.View
import android.widget.TextView

import com.vallenex.R
import com.vallenex.domain.model.social.Group
import com.stfalcon.chatkit.messages.MessageHolders

class CustomIncomingTextMessageViewHolder(itemView: View?) : MessageHolders.IncomingTextMessageViewHolder<UiChatMessage>(itemView) {

    var group : Group?= null
    val otherMessageAuthor : TextView?  = itemView?.findViewById(R.id.otherMessageAuthor)

    override fun onBind(message: UiChatMessage?) {
        super.onBind(message)
        // A layout without the author view still binds, just without a name.
        if (otherMessageAuthor != null)
        {
            otherMessageAuthor.text = message?.user?.name
        }
        group?.let{
            if(it.hasSpecialColor()){
                otherMessageAuthor?.setTextColor(
                        it.specialColor
                )
            }
        }
    }
}
