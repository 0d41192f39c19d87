package com.evlarix.Interlocution.fragment;

import f.c0.c.l;

/**
 * Passes the argument to handleValue as an Integer. Any other type throws ClassCastException.
 */
public final class LiveChannelIntHandler implements l {
    public final LiveChannelFragment fragment;

    public LiveChannelIntHandler(LiveChannelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object obj) {
        this.fragment.handleValue((Integer) obj);
        return null;
    }
}
