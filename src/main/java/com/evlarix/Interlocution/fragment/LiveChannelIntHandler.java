/*
 * Adapts LiveChannelFragment.handleValue to a one-argument Kotlin function that returns null; the
 * argument is cast to Integer, so any other type throws ClassCastException.
 */
package com.evlarix.Interlocution.fragment;

import kotlin.jvm.functions.Function1;

public final class LiveChannelIntHandler implements Function1<Object, Object> {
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
