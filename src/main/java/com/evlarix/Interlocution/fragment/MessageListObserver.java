/*
 * Observer of message lists that reloads the NewMessageFragment's messages on every event; the
 * list passed in is not read, so each event causes a full reload.
 */
package com.evlarix.Interlocution.fragment;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.Serializable;
import java.util.List;

public final class MessageListObserver implements Observer<List<IMMessage>>, Serializable {
    public MessageListObserver(final NewMessageFragment instance) {
        this.fragment = instance;
    }

    public final NewMessageFragment fragment;

    @Override
    public final void onEvent(final List<IMMessage> list) {
        this.fragment.loadMessages();
    }
}
