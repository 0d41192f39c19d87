/*
 * Hands out one fixed kind of result per slot number, so callers must cast the returned Object to
 * the type that slot yields. For example, new ActivityFactoryFunction(9).invoke() returns a fresh
 * ServerConfig on each call, so two calls give two distinct objects. Slot 7 returns the same
 * PushPayloadUtils.INSTANCE every time.
 */
package com.evlarix.Interlocution.activity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import app.feature.ConfigHolder;
import app.feature.RechargeManager;
import app.feature.ServerConfig;
import com.evlarix.Interlocution.utils.AudioPlayer;
import com.evlarix.Interlocution.utils.PushPayloadUtils;

/**
 * Lambda chosen by index. Indices 0 to 6 only return Unit. Index 7 gives the PushPayloadUtils object; 8 to 10 build a new helper on
 * every call. Any other index, including a negative one, builds a RechargeManager.
 */
public final class ActivityFactoryFunction implements Function0 {
    /**
     * Fixed at construction, so a given instance yields the same kind of result on every invoke().
     */
    public final int index;

    public ActivityFactoryFunction(int index) {
        this.index = index;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Cases 0 to 4 read a static field of an activity class into a local and then return Unit;
        // cases 5 and 6 return Unit without reading anything.
        switch (this.index) {
            case 0: {
                int defaultPosition = MainFrameActivity.DEFAULT_POSITION;
                return Unit.INSTANCE;
            }
            case 1: {
                int defaultFlag = RemindSettingActivity.DEFAULT_FLAG;
                return Unit.INSTANCE;
            }
            case 2: {
                int defaultCode = VoiceActivity.DEFAULT_CODE;
                return Unit.INSTANCE;
            }
            case 3: {
                int defaultCode = VoiceActivity.DEFAULT_CODE;
                return Unit.INSTANCE;
            }
            case 4: {
                int defaultCode = VoiceActivity.DEFAULT_CODE;
                return Unit.INSTANCE;
            }
            case 5:
                return Unit.INSTANCE;
            case 6:
                return Unit.INSTANCE;
            case 7:
                return PushPayloadUtils.INSTANCE;
            // Cases 8 to 10 call a constructor on each invoke, so a caller that needs one shared
            // object must keep the first result itself.
            case 8:
                return new AudioPlayer();
            case 9:
                return new ServerConfig();
            case 10:
                return new ConfigHolder();
            // Also reached for indices 11 and above, so a mistyped slot number quietly yields a
            // RechargeManager instead of failing.
            default:
                return new RechargeManager();
        }
    }
}
