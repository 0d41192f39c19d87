package com.evlarix.Interlocution.fragment;

import f.c0.c.l;

import java.util.List;

/**
 * Passes its single argument to handleList as a List and returns null.
 */
public final class LiveChannelListHandler implements l {
    public final LiveChannelFragment fragment;

    public LiveChannelListHandler(LiveChannelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object obj) {
        this.fragment.handleList((List) obj);
        return null;
    }
}
