/*
 * Stand-in for Twilio Chat (a hosted chat service that can't be had here): a channel member, only
 * named in ChannelListener.
 */
package com.twilio.chat;

public class Member {
    public enum UpdateReason {
    }
}
