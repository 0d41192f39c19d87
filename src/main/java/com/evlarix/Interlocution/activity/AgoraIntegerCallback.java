package com.evlarix.Interlocution.activity;

import f.c0.c.l;

public final class AgoraIntegerCallback implements l {
    public static final AgoraIntegerCallback INSTANCE = new AgoraIntegerCallback();

    private AgoraIntegerCallback() {
    }

    /**
     * Casts the argument to Integer, forwards it and always returns null.
     */
    @Override
    public final Object invoke(Object o) {
        VoiceActivity.AgoraEventHandler.access$7000((Integer) o);
        return null;
    }
}
