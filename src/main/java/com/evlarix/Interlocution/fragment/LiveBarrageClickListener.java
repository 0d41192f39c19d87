/*
 * Implements DanmakuView.ClickListener and only keeps the LiveBarrageFragment passed to its
 * constructor.
 */
package com.evlarix.Interlocution.fragment;

import master.flame.danmaku.ui.widget.DanmakuView;

public final class LiveBarrageClickListener implements DanmakuView.ClickListener {
    public final LiveBarrageFragment fragment;

    public LiveBarrageClickListener(LiveBarrageFragment liveBarrageFragment) {
        this.fragment = liveBarrageFragment;
    }
}
