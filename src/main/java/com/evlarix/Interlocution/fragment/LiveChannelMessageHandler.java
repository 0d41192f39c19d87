package com.evlarix.Interlocution.fragment;

import com.evlarix.Interlocution.entity.LiveMsgEntity;

import kotlin.jvm.functions.Function1;

/**
 * Passes the argument to the room's live_gift handler (LiveMessageHandler kind 0) as a LiveMsgEntity. Any other type throws
 * ClassCastException.
 */
public final class LiveChannelMessageHandler implements Function1<Object, Object> {
    public final LiveChannelFragment fragment;

    public LiveChannelMessageHandler(LiveChannelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object obj) {
        new LiveMessageHandler(this.fragment, 0).invoke((LiveMsgEntity) obj);
        return null;
    }
}
