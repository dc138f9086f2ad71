/*
 * Stand-in for Twilio Chat (a hosted chat service that can't be had here): the messages of a
 * channel. Indexes count from 0; pages come in ascending index order. A sent message is delivered to
 * every listener of the channel through onMessageAdded.
 */
package com.twilio.chat;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Messages {
    private final Channel.State state;
    private final ChatClient client;

    Messages(Channel.State state, ChatClient client) {
        this.state = state;
        this.client = client;
    }

    public void getLastMessages(int count, CallbackListener<List<Message>> listener) {
        ChatClient.onMain(() -> listener.onSuccess(page(state.messages.size(), count)));
    }

    /**
     * At most count messages with an index up to and including index.
     */
    public void getMessagesBefore(long index, int count, CallbackListener<List<Message>> listener) {
        ChatClient.onMain(() -> listener.onSuccess(page((int) Math.min(index + 1, state.messages.size()), count)));
    }

    public void sendMessage(Message.Options options, CallbackListener<Message> listener) {
        String author = client.getIdentity();
        ChatClient.onMain(() -> {
            long index = state.messages.size();
            Message message = new Message(state.name + "-" + index, index, author, new Date(),
                    options.body, options.attributes);
            state.messages.add(message);
            listener.onSuccess(message);
            for (ChannelListener channelListener : new ArrayList<>(state.listeners)) {
                channelListener.onMessageAdded(message);
            }
        });
    }

    public void setAllMessagesConsumedWithResult(CallbackListener<Long> listener) {
        ChatClient.onMain(() -> listener.onSuccess(0L));
    }

    private List<Message> page(int end, int count) {
        return new ArrayList<>(state.messages.subList(Math.max(0, end - count), end));
    }
}
