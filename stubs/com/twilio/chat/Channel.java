/*
 * Stand-in for Twilio Chat (a hosted chat service that can't be had here): a channel as one client
 * sees it. Being in memory, it is always fully synchronized: a listener added gets
 * onSynchronizationChanged with status ALL.
 */
package com.twilio.chat;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class Channel {
    public enum SynchronizationStatus {
        ALL
    }

    static class State {
        final String name;
        final List<Message> messages = new ArrayList<>();
        final Set<ChannelListener> listeners = new LinkedHashSet<>();

        State(String name) {
            this.name = name;
        }
    }

    private final State state;
    private final Messages messages;
    private final ChatClient client;

    Channel(State state, ChatClient client) {
        this.state = state;
        this.messages = new Messages(state, client);
        this.client = client;
    }

    public void addListener(ChannelListener listener) {
        state.listeners.add(listener);
        client.onShutdown.add(() -> state.listeners.remove(listener));
        ChatClient.onMain(() -> listener.onSynchronizationChanged(this));
    }

    public String getSid() {
        return "CH" + state.name;
    }

    public JSONObject getAttributes() {
        return new JSONObject();
    }

    public SynchronizationStatus getSynchronizationStatus() {
        return SynchronizationStatus.ALL;
    }

    public Messages getMessages() {
        return messages;
    }
}
