package com.evlarix.Interlocution.activity;

import f.c0.c.l;

public final class VoiceIntegerHandler implements l {
    public final VoiceActivity activity;

    public VoiceIntegerHandler(VoiceActivity voiceActivity) {
        this.activity = voiceActivity;
    }

    /**
     * Forwards to the activity's updateValue. Casts the argument to Integer.
     */
    @Override
    public final Object invoke(Object o) {
        this.activity.updateValue((Integer) o);
        return null;
    }
}
