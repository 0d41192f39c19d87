package com.evlarix.Interlocution.activity;

import kotlin.jvm.functions.Function0;

/**
 * Calls resetCallUiResult() on the held VoiceActivity and always returns null.
 */
public final class VoiceActivityRedrawAction implements Function0 {
    public final VoiceActivity activity;

    public VoiceActivityRedrawAction(VoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        activity.resetCallUiResult();
        return null;
    }
}
