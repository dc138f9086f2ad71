/*
 * Chat user for chatkit, where login is the shown name and may be null, but the author id may not.
 */
package com.vallenex.features.group.consult.chat

import com.stfalcon.chatkit.commons.models.IUser

class UiChatUser (val login: String?,private val avatarUrl : String?, private val authorId : String): IUser{
    override fun getAvatar() = avatarUrl

    override fun getName() = login

    override fun getId() = authorId
}
