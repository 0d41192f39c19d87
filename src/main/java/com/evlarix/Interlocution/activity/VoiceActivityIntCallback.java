package com.evlarix.Interlocution.activity;

import f.c0.c.l;

/**
 * The argument must be an Integer, or the cast throws. It is passed to setValue.
 */
public final class VoiceActivityIntCallback implements l {
    public final VoiceActivity activity;

    public VoiceActivityIntCallback(VoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object value) {
        activity.setValue((Integer) value);
        return null;
    }
}
