package com.evlarix.Interlocution.activity;

import f.c0.c.a;

public final class AgoraHandlerTask implements a {
    public static final AgoraHandlerTask INSTANCE = new AgoraHandlerTask();

    private AgoraHandlerTask() {
    }

    /**
     * Takes no argument, forwards once and always returns null.
     */
    @Override
    public final Object invoke() {
        VoiceActivity.AgoraEventHandler.access$6300();
        return null;
    }
}
