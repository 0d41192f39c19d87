package com.evlarix.Interlocution.fragment;

import danmaku.DanmakuView2;

/**
 * Holds the fragment it was built with; it declares no handlers of its own.
 */
public final class LiveBarrageListener2 implements DanmakuView2.BarrageEventListener {
    public final LiveBarrageFragment fragment;

    public LiveBarrageListener2(LiveBarrageFragment liveBarrageFragment) {
        this.fragment = liveBarrageFragment;
    }
}
