/*
 * Kotlin no-argument callback for the voice screen: action 0 runs VoiceActivityTask step 1 on the
 * UI thread, and any other value shows a missing-recording-permission toast and ends the call.
 */
package com.evlarix.Interlocution.activity;

import android.widget.Toast;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class VoiceStartCallback implements Function0 {
    public final int action;
    public final VoiceActivity activity;

    public VoiceStartCallback(VoiceActivity voiceActivity, int action) {
        this.action = action;
        this.activity = voiceActivity;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.action) {
            case 0:
                VoiceActivity voiceActivity = this.activity;
                voiceActivity.runOnUiThread(new VoiceActivityTask(voiceActivity, 1));
                return Unit.INSTANCE;
            default:
                Toast.makeText(this.activity, "没有录音权限", Toast.LENGTH_SHORT).show();
                this.activity.finishCall();
                return Unit.INSTANCE;
        }
    }
}
