package com.evlarix.Interlocution.activity;

import f.c0.c.l;

public final class VoiceIntegerHandlerB implements l {
    public final VoiceActivity activity;

    public VoiceIntegerHandlerB(VoiceActivity voiceActivity) {
        this.activity = voiceActivity;
    }

    /**
     * Forwards to the activity's applyValue. Casts the argument to Integer.
     */
    @Override
    public final Object invoke(Object o) {
        this.activity.applyValue((Integer) o);
        return null;
    }
}
