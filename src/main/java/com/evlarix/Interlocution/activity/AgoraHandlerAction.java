package com.evlarix.Interlocution.activity;

import kotlin.jvm.functions.Function0;

public final class AgoraHandlerAction implements Function0 {
    public static final AgoraHandlerAction INSTANCE = new AgoraHandlerAction();

    private AgoraHandlerAction() {
    }

    /**
     * The call's no-op success callback (given as () -> null); always returns null.
     */
    @Override
    public final Object invoke() {
        return null;
    }
}
