package com.evlarix.Interlocution.activity;

import f.c0.c.a;

public final class AgoraHandlerAction implements a {
    public static final AgoraHandlerAction INSTANCE = new AgoraHandlerAction();

    private AgoraHandlerAction() {
    }

    /**
     * Takes no argument, forwards once and always returns null.
     */
    @Override
    public final Object invoke() {
        VoiceActivity.AgoraEventHandler.access$6900();
        return null;
    }
}
