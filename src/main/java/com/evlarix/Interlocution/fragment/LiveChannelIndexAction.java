/*
 * Wraps a callback and an index so that invoking this no-argument function calls handleIndex with
 * the stored index and returns null.
 */
package com.evlarix.Interlocution.fragment;

import kotlin.jvm.functions.Function0;

public final class LiveChannelIndexAction implements Function0<Object> {
    public final LiveChannelFragment.HostFetchCallback actions;
    /**
     * Fixed at construction, so every invoke passes the same index.
     */
    public final int position;

    public LiveChannelIndexAction(LiveChannelFragment.HostFetchCallback callback, int index) {
        super();
        this.actions = callback;
        this.position = index;
    }

    @Override
    public final Object invoke() {
        this.actions.handleIndex(this.position);
        return null;
    }
}
