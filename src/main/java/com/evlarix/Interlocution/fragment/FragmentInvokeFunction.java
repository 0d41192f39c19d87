/*
 * Zero-argument callback whose behaviour is chosen by type. Type 0 logs an analytics event and
 * triggers the live channel action of a LiveChannelFragment. Every other type logs a push-open
 * event, then requests permissions on a QuestionListFragment before running an API callback.
 * invoke always returns Unit.INSTANCE.
 */
package com.evlarix.Interlocution.fragment;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.hjq.permissions.permission.base.IPermission;
import com.evlarix.Interlocution.api.LiveUserResp;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import permission.PermissionHelper2;
import permission.PermissionList;

public final class FragmentInvokeFunction implements Function0 {
    /**
     * Selects the branch in invoke. With 0 the fragment must be a LiveChannelFragment, and with
     * any other value a QuestionListFragment, or the cast throws ClassCastException.
     */
    public final int type;
    public final BaseFragment fragment;

    public FragmentInvokeFunction(BaseFragment baseFragment, int type) {
        this.type = type;
        this.fragment = baseFragment;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        BaseFragment baseFragment = this.fragment;
        switch (this.type) {
            case 0:
                LiveChannelFragment liveChannelFragment = (LiveChannelFragment) baseFragment;
                Activity activity = liveChannelFragment.hostActivity;
                // hostActivity can be null; then the event is skipped, but the click is still
                // dispatched.
                if (activity != null) {
                    FirebaseAnalytics.getInstance(activity).logEvent("live_invite_chat", null);
                }
                // Chat type 1 opens the chat tip, any other the mic invitation (the Kotlin copy's
                // LiveChannelClickListener kind 2, which checks both users are known).
                new LiveChannelClickListener(liveChannelFragment, 2).onClick(null);
                return Unit.INSTANCE;
            default:
                QuestionListFragment questionListFragment = (QuestionListFragment) baseFragment;
                FragmentActivity activity2 = questionListFragment.getActivity();
                if (activity2 != null) {
                    FirebaseAnalytics instance = FirebaseAnalytics.getInstance(activity2);
                    if (instance != null) {
                        instance.logEvent("push_open_clicked", null);
                    }
                }
                // On grant, ApiInvokeFunction kind 1 runs for the same fragment; on denial the
                // lambda does nothing.
                PermissionHelper2 permissionHelper2 = PermissionHelper2.INSTANCE;
                List<IPermission> permissions = PermissionList.permissions;
                ApiInvokeFunction function0 = new ApiInvokeFunction(questionListFragment, 1);
                Function0<Object> deniedCallback = () -> null;
                permissionHelper2.getClass();
                PermissionHelper2.request(questionListFragment, function0, deniedCallback);
                return Unit.INSTANCE;
        }
    }
}
