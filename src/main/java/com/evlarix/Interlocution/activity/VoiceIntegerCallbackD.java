package com.evlarix.Interlocution.activity;

import kotlin.jvm.functions.Function1;

public final class VoiceIntegerCallbackD implements Function1 {
    public static final VoiceIntegerCallbackD INSTANCE = new VoiceIntegerCallbackD();

    private VoiceIntegerCallbackD() {
    }

    /**
     * The call's no-op failure callback (given as code -> null); always returns null.
     */
    @Override
    public final Object invoke(Object o) {
        return null;
    }
}
