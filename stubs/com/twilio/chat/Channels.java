/*
 * Stand-in for Twilio Chat (a hosted chat service that can't be had here): the channels of a
 * client. A channel is known by its unique name; it is made on first use and kept, with its
 * messages and listeners, for the life of the process, shared by every client.
 */
package com.twilio.chat;

import java.util.HashMap;
import java.util.Map;

public class Channels {
    private static final Map<String, Channel.State> STATES = new HashMap<>();

    private final ChatClient client;

    Channels(ChatClient client) {
        this.client = client;
    }

    public void getChannel(String uniqueName, CallbackListener<Channel> listener) {
        ChatClient.onMain(() -> {
            Channel.State state = STATES.get(uniqueName);
            if (state == null) {
                state = new Channel.State(uniqueName);
                STATES.put(uniqueName, state);
            }
            listener.onSuccess(new Channel(state, client));
        });
    }
}
