package com.evlarix.Interlocution.fragment;

import com.evlarix.Interlocution.entity.LiveMsgEntity;

import f.c0.c.l;

/**
 * Passes the argument to handleMessage as a LiveMsgEntity. Any other type throws
 * ClassCastException.
 */
public final class LiveChannelMessageHandler implements l {
    public final LiveChannelFragment fragment;

    public LiveChannelMessageHandler(LiveChannelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object obj) {
        this.fragment.handleMessage((LiveMsgEntity) obj);
        return null;
    }
}
