/*
 * Stand-in for Twilio Chat (a hosted chat service that can't be had here): a message of a channel.
 */
package com.twilio.chat;

import org.json.JSONObject;

import java.util.Date;

/**
 * Holds a message's fields exactly as given at construction; Options gathers the body and
 * attributes that Messages.sendMessage reads, both empty unless set.
 */
public class Message {
    public enum UpdateReason {
    }

    private final String sid;
    private final long messageIndex;
    private final String author;
    private final Date timeStamp;
    private final String messageBody;
    private final JSONObject attributes;

    Message(String sid, long messageIndex, String author, Date timeStamp, String messageBody,
            JSONObject attributes) {
        this.sid = sid;
        this.messageIndex = messageIndex;
        this.author = author;
        this.timeStamp = timeStamp;
        this.messageBody = messageBody;
        this.attributes = attributes;
    }

    public static Options options() {
        return new Options();
    }

    public String getSid() {
        return sid;
    }

    public long getMessageIndex() {
        return messageIndex;
    }

    public String getAuthor() {
        return author;
    }

    public Date getTimeStampAsDate() {
        return timeStamp;
    }

    public String getMessageBody() {
        return messageBody;
    }

    public JSONObject getAttributes() {
        return attributes;
    }

    public static class Options {
        String body = "";
        JSONObject attributes = new JSONObject();

        public Options withBody(String body) {
            this.body = body;
            return this;
        }

        public Options withAttributes(JSONObject attributes) {
            this.attributes = attributes;
            return this;
        }
    }
}
