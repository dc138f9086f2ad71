/*
 * Stand-in for chatkit (a chat UI library that can't be had here): a message the list shows.
 */
package com.stfalcon.chatkit.commons.models;

import java.util.Date;

public interface IMessage {
    String getId();

    String getText();

    IUser getUser();

    Date getCreatedAt();
}
