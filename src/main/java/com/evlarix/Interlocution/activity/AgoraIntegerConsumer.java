package com.evlarix.Interlocution.activity;

import f.c0.c.l;

public final class AgoraIntegerConsumer implements l {
    public static final AgoraIntegerConsumer INSTANCE = new AgoraIntegerConsumer();

    private AgoraIntegerConsumer() {
    }

    /**
     * Casts the argument to Integer, forwards it and always returns null.
     */
    @Override
    public final Object invoke(Object o) {
        VoiceActivity.AgoraEventHandler.access$6400((Integer) o);
        return null;
    }
}
