package com.evlarix.Interlocution.activity;

import f.c0.c.l;

public final class VoiceIntegerCallbackD implements l {
    public static final VoiceIntegerCallbackD INSTANCE = new VoiceIntegerCallbackD();

    private VoiceIntegerCallbackD() {
    }

    /**
     * Casts the argument to Integer and always returns null.
     */
    @Override
    public final Object invoke(Object o) {
        VoiceActivity.access$12000((Integer) o);
        return null;
    }
}
