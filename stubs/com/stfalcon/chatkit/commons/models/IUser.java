/*
 * Stand-in for chatkit (a chat UI library that can't be had here): the author of a message.
 */
package com.stfalcon.chatkit.commons.models;

public interface IUser {
    String getId();

    String getName();

    String getAvatar();
}
