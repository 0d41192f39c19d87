package com.evlarix.Interlocution.activity;

import f.c0.c.l;

public final class VoiceIntegerCallbackE implements l {
    public static final VoiceIntegerCallbackE INSTANCE = new VoiceIntegerCallbackE();

    private VoiceIntegerCallbackE() {
    }

    /**
     * Casts the argument to Integer and always returns null.
     */
    @Override
    public final Object invoke(Object o) {
        VoiceActivity.access$11600((Integer) o);
        return null;
    }
}
