/*
 * Observer of single messages that reloads the NewMessageFragment's messages on every event,
 * without reading the message passed in.
 */
package com.evlarix.Interlocution.fragment;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.Serializable;

public final class MessageObserver implements Observer<IMMessage>, Serializable {
    public MessageObserver(final NewMessageFragment instance) {
        this.fragment = instance;
    }

    public final NewMessageFragment fragment;

    @Override
    public final void onEvent(final IMMessage message) {
        this.fragment.loadMessages();
    }
}
