package com.evlarix.Interlocution.utils.call;

import java.io.Serializable;

/** A call invitation as the call screen gets it on the event bus: its channel and error code. */
public class CallInvite implements Serializable {

    private final String channel;
    private final int errorCode;

    public CallInvite(String channel, int errorCode) {
        this.channel = channel;
        this.errorCode = errorCode;
    }

    public String getChannel() {
        return channel;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public boolean isNullOrEmpty() {
        return channel == null || channel.isEmpty();
    }
}
