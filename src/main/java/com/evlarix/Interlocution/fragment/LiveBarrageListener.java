package com.evlarix.Interlocution.fragment;

import master.flame.danmaku.ui.widget.DanmakuView;

/**
 * Implements DanmakuView.EventListener and holds a LiveBarrageFragment reference. It declares
 * nothing beyond its constructor and field.
 */
public final class LiveBarrageListener implements DanmakuView.EventListener {
    public final LiveBarrageFragment fragment;

    public LiveBarrageListener(LiveBarrageFragment liveBarrageFragment) {
        this.fragment = liveBarrageFragment;
    }
}
