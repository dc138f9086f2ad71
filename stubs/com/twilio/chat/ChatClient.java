/*
 * Stand-in for Twilio Chat (a hosted chat service that can't be had here): a small in-process
 * replacement. Channels and messages live in memory for the process (see Channels). The identity
 * of a client is the text of its token before the first '.' (the backend issues "<idUser>.<random>"),
 * and it is the author of the messages the client sends. Callbacks run on the Android main thread.
 */
package com.twilio.chat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class ChatClient {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private String identity;
    private final Channels channels = new Channels(this);
    /** Undoes what this client registered, as closing its connection does. */
    final List<Runnable> onShutdown = new ArrayList<>();

    private ChatClient(String token) {
        identity = identityOf(token);
    }

    public static void create(Context context, String token, Properties properties,
                              CallbackListener<ChatClient> listener) {
        ChatClient client = new ChatClient(token);
        onMain(() -> listener.onSuccess(client));
    }

    public void updateToken(String token, StatusListener listener) {
        String newIdentity = identityOf(token);
        onMain(() -> {
            identity = newIdentity;
            listener.onSuccess();
        });
    }

    public void registerFCMToken(String token, StatusListener listener) {
        onMain(listener::onSuccess);
    }

    public void shutdown() {
        for (Runnable undo : onShutdown) {
            undo.run();
        }
        onShutdown.clear();
    }

    public Channels getChannels() {
        return channels;
    }

    String getIdentity() {
        return identity;
    }

    static void onMain(Runnable runnable) {
        MAIN.post(runnable);
    }

    private static String identityOf(String token) {
        int dot = token.indexOf('.');
        return dot < 0 ? token : token.substring(0, dot);
    }

    public static class Properties {
        public static class Builder {
            public Properties createProperties() {
                return new Properties();
            }
        }
    }
}
