package com.evlarix.Interlocution.fragment;

import f.c0.c.a;

/**
 * Calls refresh on the fragment and returns null.
 */
public final class LiveChannelRefreshHandler implements a {
    public final LiveChannelFragment fragment;

    public LiveChannelRefreshHandler(LiveChannelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        this.fragment.refresh();
        return null;
    }
}
