package com.evlarix.Interlocution.fragment;

import player.DanmakuPlayer;

/**
 * Declares no handlers of its own, so every DanmakuPlayer event gets the interface's own
 * behaviour.
 */
public final class LiveBarrageListener implements DanmakuPlayer.EventListener {
    public final LiveBarrageFragment fragment;

    public LiveBarrageListener(LiveBarrageFragment liveBarrageFragment) {
        this.fragment = liveBarrageFragment;
    }
}
