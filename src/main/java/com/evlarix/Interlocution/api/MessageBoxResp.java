/*
 * Collects MessageBox entries one at a time through addMessage, which creates the backing list on
 * its first call.
 */
package com.evlarix.Interlocution.api;

import com.evlarix.Interlocution.entity.MessageBox;

import java.util.ArrayList;

public class MessageBoxResp implements BirthdayResp {
    private ArrayList<MessageBox> messages;

    public void addMessage(MessageBox message){
        if(messages == null){
            messages = new ArrayList<>();
        }
        messages.add(message);
    }

    /**
     * Returns null if addMessage was never called.
     */
    public ArrayList<MessageBox> getMessages() {
        return messages;
    }
}
