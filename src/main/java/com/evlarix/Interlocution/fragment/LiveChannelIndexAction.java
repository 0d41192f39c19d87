package com.evlarix.Interlocution.fragment;

import f.c0.c.a;

/**
 * The index is fixed at construction, so every invoke passes that same value to handleIndex.
 */
public final class LiveChannelIndexAction implements a {
    public final LiveChannelFragment.HostFetchCallback actions;
    public final int position;

    public LiveChannelIndexAction(LiveChannelFragment.HostFetchCallback callback, int index) {
        super();
        this.actions = callback;
        this.position = index;
    }

    @Override // f.c0.c.a
    public final Object invoke() {
        this.actions.handleIndex(this.position);
        return null;
    }
}
