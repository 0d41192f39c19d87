package com.evlarix.Interlocution.fragment;

import kotlin.jvm.functions.Function0;

/**
 * Runs the room's joined-channel step (LiveChannelTickTask kind 0) on the main thread and returns null.
 */
public final class LiveChannelRefreshHandler implements Function0<Object> {
    public final LiveChannelFragment fragment;

    public LiveChannelRefreshHandler(LiveChannelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        this.fragment.postToUi(new LiveChannelTickTask(this.fragment, 0));
        return null;
    }
}
