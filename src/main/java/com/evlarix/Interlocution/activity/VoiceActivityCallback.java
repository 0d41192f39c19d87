package com.evlarix.Interlocution.activity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import task.ActionTask;

/**
 * The Integer argument is cast but neither branch reads it.
 */
public final class VoiceActivityCallback implements Function1 {
    public final int action;
    public final VoiceActivity activity;

    public VoiceActivityCallback(VoiceActivity voiceActivity, int i) {
        this.action = i;
        this.activity = voiceActivity;
    }

    public final Object invoke(Object obj) {
        VoiceActivity voiceActivity = this.activity;
        int i = this.action;
        Integer num = (Integer) obj;
        switch (i) {
            case 0:
                int i2 = VoiceActivity.DEFAULT_CODE;
                // Action 0 reports the failure and ends the call.
                voiceActivity.showMessage("操作失败，请重试");
                voiceActivity.finishCall();
                return Unit.INSTANCE;
            default:
                int i3 = VoiceActivity.DEFAULT_CODE;
                // Other actions post their work to the UI thread, so this callback can be invoked
                // from any thread.
                voiceActivity.runOnUiThread(new ActionTask(4));
                return Unit.INSTANCE;
        }
    }
}
