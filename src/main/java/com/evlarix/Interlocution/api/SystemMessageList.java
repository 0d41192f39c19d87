package com.evlarix.Interlocution.api;

import com.evlarix.Interlocution.entity.SystemMessage;

import java.util.ArrayList;

/** A page of system messages, in the order given. */
public class SystemMessageList {
    private final ArrayList<SystemMessage> messages = new ArrayList<>();

    public ArrayList<SystemMessage> getMessages() {
        return messages;
    }
}
