package com.evlarix.Interlocution.activity;

import f.c0.c.a;

public final class VoiceAction implements a {
    public static final VoiceAction INSTANCE = new VoiceAction();

    private VoiceAction() {
    }

    /**
     * Takes no argument, forwards once and always returns null.
     */
    @Override
    public final Object invoke() {
        VoiceActivity.access$12100();
        return null;
    }
}
