/*
 * Adapts the static LiveChannelFragment.HostFetchCallback.handleEmpty() to a no-argument Kotlin
 * function that always returns null.
 */
package com.evlarix.Interlocution.fragment;

import kotlin.jvm.functions.Function0;

public final class LiveChannelEmptyAction implements Function0<Object> {
    /**
     * Holds no state, so this one shared instance serves every caller.
     */
    public static final LiveChannelEmptyAction INSTANCE = new LiveChannelEmptyAction();

    private LiveChannelEmptyAction() {
    }

    @Override
    public final Object invoke() {
        LiveChannelFragment.HostFetchCallback.handleEmpty();
        return null;
    }
}
