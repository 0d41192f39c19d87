package com.evlarix.Interlocution.fragment;

import kotlin.jvm.functions.Function1;

/**
 * Passes the argument to the room's name handler (LiveMessageHandler kind 1) as a String. Any other type throws ClassCastException.
 */
public final class LiveChannelNameHandler implements Function1<Object, Object> {
    public final LiveChannelFragment fragment;

    public LiveChannelNameHandler(LiveChannelFragment fragment) {
        this.fragment = fragment;
    }

    @Override // f.c0.c.l
    public final Object invoke(Object obj) {
        new LiveMessageHandler(this.fragment, 1).invoke((String) obj);
        return null;
    }
}
