/*
 * Keeps track of the app's activities for the whole process. It keeps ActivityStack's
 * current-activity reference and activity list up to date, and counts started activities in
 * MyApplication.retryCount. That count shows when the app comes back from the background: when it
 * falls to zero the stop handler sets isSdkReady, and the next start that lifts it to one
 * relaunches LiveRoomActivity or VoiceActivity, depending on the MyApplication flags. Creating or
 * destroying the voice and live-room screens also clears the saved PrefsManager action. Destroying
 * them also posts an action_close event through LiveEventsKt.
 */
package com.evlarix.Interlocution.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.evlarix.Interlocution.utils.ActivityStack;
import com.evlarix.Interlocution.utils.LiveEventsKt;
import com.evlarix.Interlocution.utils.PrefsManager;
import com.evlarix.Interlocution.utils.UserPrefs;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

public final class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * Shared application whose counters and flags (retryCount, isSdkReady, hasPendingLogin) this
     * tracker reads and writes; the chat flag is raised in onActivityStarted and lowered in
     * onActivityDestroyed.
     */
    public final MyApplication app;

    public ActivityLifecycleTracker(MyApplication app) {
        super();
        this.app = app;
    }

    @Override
    public final void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
        ActivityStack instance = ActivityStack.instance;

        instance.currentActivity = new WeakReference(activity);
        if (activity != null && !activity.isFinishing()) {
            if (instance.activities == null) {
                instance.activities = new LinkedList();
            }

            instance.activities.add(activity);
        }

        if (activity instanceof VoiceActivity) {
            PrefsManager.saveAction("");
        }

        if (activity instanceof LiveRoomActivity) {
            PrefsManager.saveAction("");
        }
    }

    @Override
    public final void onActivityDestroyed(@NonNull Activity activity) {
        if (activity instanceof NewImChatActivity) {
            // Lowering the flag lets a later return to the foreground relaunch VoiceActivity
            // again, since onActivityStarted skips that relaunch while it is set.
            this.app.hasPendingLogin = false;
        }

        if (activity instanceof VoiceActivity) {
            PrefsManager.saveAction("");
            LiveEventsKt.setString("action_min", "action_close");
        }

        if (activity instanceof LiveRoomActivity) {
            PrefsManager.saveAction("");
            // The channel and currentChannel preference files are both blanked, each under a key
            // equal to its file name.
            UserPrefs.getSharedPrefs("channel").edit().putString("channel", "").apply();
            UserPrefs.getSharedPrefs("currentChannel").edit().putString("currentChannel", "").apply();
            LiveEventsKt.setString("action_min", "action_close");
        }

        ActivityStack instance = ActivityStack.instance;

        // A destroyed activity is removed from the list, or finished when no list exists.
        if (activity != null) {
            LinkedList activities = instance.activities;
            if (activities == null) {
                activity.finish();
            } else {
                try {
                    activities.remove(activity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public final void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public final void onActivityResumed(@NonNull Activity activity) {
        // Resuming also updates the current activity, so after going back to an earlier screen the
        // reference points at it rather than at the last one created.
        ActivityStack.instance.currentActivity = new WeakReference(activity);
        if (activity instanceof TarotDetailActivity || activity instanceof TarotSignActivity) {
            LiveEventsKt.setString("complete_tarot_share", "complete_tarot_share");
        }
    }

    @Override
    public final void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    /**
     * Each start raises retryCount, and the relaunch block runs only on the start that lifts the
     * count to one after onActivityStopped set isSdkReady. Example: with one screen open, going
     * home drops the count from 1 to 0 and sets isSdkReady; returning raises it to 1 and runs the
     * block. isSdkReady is then cleared, so a later start that takes the count from 1 to 2 does
     * nothing. Every start also posts ActivityActionRunnable with mode 3 to the main looper three
     * seconds later.
     */
    @Override
    public final void onActivityStarted(@NonNull Activity activity) {
        MyApplication app = this.app;
        app.retryCount++;
        if (app.retryCount > 0) {
            if (activity instanceof NewImChatActivity) {
                // Starting the chat screen sets the flag, which keeps the VoiceActivity relaunch
                // below from running until that screen is destroyed.
                app.hasPendingLogin = true;
            }

            NIMClient.getService(MsgService.class).setChattingAccount("all", SessionTypeEnum.None);
            if (app.retryCount == 1 && app.isSdkReady) {
                Intent intent;
                if (activity instanceof TarotDetailActivity || activity instanceof TarotSignActivity) {
                    LiveEventsKt.setString("tarot_share_backgound", "tarot_share_backgound");
                }

                // isInitialized is set once a live channel join succeeds in
                // LiveRoomActionListener.
                if (MyApplication.isInitialized) {
                    intent = new Intent(app, LiveRoomActivity.class);
                    // FLAG_ACTIVITY_NEW_TASK is needed when starting an activity from the Application
                    // context.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    app.startActivity(intent);
                    PrefsManager.saveAction("");
                }

                if (MyApplication.isRegistered) {
                    if (!app.hasPendingLogin) {
                        intent = new Intent();
                        intent.setClass(app, VoiceActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        app.startActivity(intent);
                        PrefsManager.saveAction("");
                    }
                }
            }

            // Cleared after every start, so only the first start after a full trip to the
            // background triggers the relaunch.
            app.isSdkReady = false;
        }

        (new Handler(Looper.getMainLooper())).postDelayed((Runnable)(new ActivityActionRunnable(this, 3)), 3000L);
    }

    @Override
    public final void onActivityStopped(@NonNull Activity activity) {
        MyApplication app = this.app;
        --app.retryCount;
        // Zero means no activity is started. The NIM chatting account is reset to
        // MSG_CHATTING_ACCOUNT_NONE, and isSdkReady arms the relaunch for the next start.
        if (app.retryCount == 0) {
            NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
            app.isSdkReady = true;
        }
    }
}
