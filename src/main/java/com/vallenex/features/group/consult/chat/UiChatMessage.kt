/*
 * Adapts a Twilio chat message to chatkit's IMessage by copying its id, timestamp, body and author
 * into fields once, at construction.
 */
package com.vallenex.features.group.consult.chat

import com.vallenex.extension.getAuthorString
import com.vallenex.extension.getAvatarUrl
import com.stfalcon.chatkit.commons.models.IMessage
import com.stfalcon.chatkit.commons.models.IUser
import com.twilio.chat.Message

import org.json.JSONException

import java.util.Date

class UiChatMessage @Throws(JSONException::class) constructor(twilioMessage: Message) : IMessage{

    private val messageId: String = twilioMessage.sid
    /**
     * Display name and avatar come from extension helpers on the message, and the raw author
     * string becomes the user id.
     */
    private val user : UiChatUser = UiChatUser(twilioMessage.getAuthorString(), twilioMessage.getAvatarUrl(), twilioMessage.author)
    private val date: Date = twilioMessage.timeStampAsDate
    private val message: String = twilioMessage.messageBody

    override fun getId() = messageId

    override fun getCreatedAt() = date

    override fun getUser(): IUser = user

    override fun getText() = message
}
