package com.evlarix.Interlocution.activity;

import f.c0.c.a;

/**
 * Calls redraw() on the held VoiceActivity and always returns null.
 */
public final class VoiceActivityRedrawAction implements a {
    public final VoiceActivity activity;

    public VoiceActivityRedrawAction(VoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        activity.redraw();
        return null;
    }
}
