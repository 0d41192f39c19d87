/*
 * Ends a voice call after a delay, from one of two causes chosen by mode. Mode 0 shows a busy
 * message, and any other mode shows a hung-up message. Both leave the RTC channel through
 * CallManager and then call finishCall, but only if the invitation exists and the activity is not
 * finishing.
 */
package com.evlarix.Interlocution.activity;

import com.evlarix.Interlocution.utils.call.CallInvite;

import com.evlarix.Interlocution.utils.call.CallManager;

public final class VoiceBusyNotifier implements Runnable {
    public final CallInvite bean;
    public final VoiceActivity activity;
    /**
     * Mode 0 means the callee was busy; any other value means the other side hung up.
     */
    public final int mode;

    public VoiceBusyNotifier(CallInvite invitationBean, VoiceActivity voiceActivity, int mode) {
        this.mode = mode;
        this.bean = invitationBean;
        this.activity = voiceActivity;
    }

    @Override
    public final void run() {
        CallInvite invitationBean = this.bean;
        VoiceActivity voiceActivity = this.activity;
        // Hung-up path for every non-zero mode.
        if (this.mode != 0) {
            if (invitationBean != null && !voiceActivity.isFinishing()) {
                voiceActivity.showToast("对方已挂断");
                // An exception while leaving the channel is printed and swallowed, so finishCall
                // still runs.
                try {
                    CallManager.getInstance().leaveChannel(voiceActivity.rtcEngine,
                            VoiceActivityCloseCall.INSTANCE, VoiceActivityModeCall.INSTANCE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Called after leaving the channel, so the call screen ends only once the engine
                // has been asked to leave.
                voiceActivity.finishCall();
                return;
            }
            return;
        }
        // Busy path: same guard, but leaveChannel has no try here, so an exception from it
        // propagates and finishCall is not reached.
        if (invitationBean != null && !voiceActivity.isFinishing()) {
            voiceActivity.showToast("陪伴师现在有事不方便接听，请稍后在拨");
            // Uses the Hide and Type callback pair, where the hung-up path uses Close and Mode.
            CallManager.getInstance().leaveChannel(voiceActivity.rtcEngine,
                    VoiceActivityHideCall.INSTANCE, VoiceActivityTypeCall.INSTANCE);
            voiceActivity.finishCall();
        }
    }
}
