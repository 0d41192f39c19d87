package com.evlarix.Interlocution.activity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The Integer argument is cast; only the reconnect branch passes it on (unread there).
 */
public final class VoiceActivityCallback implements Function1 {
    public final int action;
    public final VoiceActivity activity;

    public VoiceActivityCallback(VoiceActivity voiceActivity, int action) {
        this.action = action;
        this.activity = voiceActivity;
    }

    public final Object invoke(Object obj) {
        VoiceActivity voiceActivity = this.activity;
        int i = this.action;
        Integer num = (Integer) obj;
        switch (i) {
            case 0:
                // Action 0 reports the failure and ends the call.
                voiceActivity.showMessage("操作失败，请重试");
                voiceActivity.finishCall();
                return Unit.INSTANCE;
            default:
                // Other actions post the signalling reconnect to the UI thread, so this callback
                // can be invoked from any thread.
                voiceActivity.resetCallUnit(num);
                return Unit.INSTANCE;
        }
    }
}
