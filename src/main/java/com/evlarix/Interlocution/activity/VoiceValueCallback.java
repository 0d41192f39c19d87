package com.evlarix.Interlocution.activity;

import f.c0.c.l;

public final class VoiceValueCallback implements l {
    public final VoiceActivity activity;

    public VoiceValueCallback(VoiceActivity voiceActivity) {
        this.activity = voiceActivity;
    }

    /**
     * Forwards to the activity given at construction. Casts the argument to Integer.
     */
    @Override
    public final Object invoke(Object o) {
        this.activity.handleValue((Integer) o);
        return null;
    }
}
