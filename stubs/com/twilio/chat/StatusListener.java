/*
 * Stand-in for Twilio Chat (a hosted chat service that can't be had here): the callback of a call
 * without a result.
 */
package com.twilio.chat;

public abstract class StatusListener {
    public abstract void onSuccess();

    public void onError(ErrorInfo errorInfo) {
    }
}
