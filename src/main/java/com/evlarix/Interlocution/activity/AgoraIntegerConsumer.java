package com.evlarix.Interlocution.activity;

import kotlin.jvm.functions.Function1;

public final class AgoraIntegerConsumer implements Function1 {
    public static final AgoraIntegerConsumer INSTANCE = new AgoraIntegerConsumer();

    private AgoraIntegerConsumer() {
    }

    /**
     * The call's no-op failure callback (given as code -> null); always returns null.
     */
    @Override
    public final Object invoke(Object o) {
        return null;
    }
}
