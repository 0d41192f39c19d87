package com.evlarix.Interlocution.activity;

import f.c0.c.l;

public final class VoiceIntegerCallbackC implements l {
    public static final VoiceIntegerCallbackC INSTANCE = new VoiceIntegerCallbackC();

    private VoiceIntegerCallbackC() {
    }

    /**
     * Casts the argument to Integer and always returns null.
     */
    @Override
    public final Object invoke(Object o) {
        VoiceActivity.access$11300((Integer) o);
        return null;
    }
}
