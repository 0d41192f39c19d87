package com.evlarix.Interlocution.activity;

import f.c0.c.l;

public final class VoiceIntegerCallback implements l {
    public static final VoiceIntegerCallback INSTANCE = new VoiceIntegerCallback();

    private VoiceIntegerCallback() {
    }

    /**
     * Casts the argument to Integer and always returns null.
     */
    @Override
    public final Object invoke(Object o) {
        VoiceActivity.access$11100((Integer) o);
        return null;
    }
}
