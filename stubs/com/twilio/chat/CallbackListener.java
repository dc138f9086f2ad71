/*
 * Stand-in for Twilio Chat (a hosted chat service that can't be had here): the callback of a call
 * that gives a result. Callbacks run on the Android main thread.
 */
package com.twilio.chat;

public abstract class CallbackListener<T> {
    public abstract void onSuccess(T result);

    public void onError(ErrorInfo errorInfo) {
    }
}
