package com.evlarix.Interlocution.fragment;

import f.c0.c.a;

/**
 * Holds no state, so one shared INSTANCE serves every caller; invoke calls the static handleEmpty.
 */
public final class LiveChannelEmptyAction implements a {
    public static final LiveChannelEmptyAction INSTANCE = new LiveChannelEmptyAction();

    private LiveChannelEmptyAction() {
    }

    @Override // f.c0.c.a
    public final Object invoke() {
        LiveChannelFragment.HostFetchCallback.handleEmpty();
        return null;
    }
}
