package com.evlarix.Interlocution.fragment;

import f.c0.c.l;

/**
 * Passes the argument to handleName as a String. Any other type throws ClassCastException.
 */
public final class LiveChannelNameHandler implements l {
    public final LiveChannelFragment fragment;

    public LiveChannelNameHandler(LiveChannelFragment fragment) {
        this.fragment = fragment;
    }

    @Override // f.c0.c.l
    public final Object invoke(Object obj) {
        this.fragment.handleName((String) obj);
        return null;
    }
}
