/*
 * Handles three HomeFragment top-bar actions, chosen by action. Action 0 counts rapid taps. When
 * enough taps land close together, it clears the login session, flips the stored isTest flag,
 * calls ActivityStack.stack.finishAll and resets ApiClient. Action 1 logs a recharge event and
 * opens the wallet. Any other action logs a search event and opens the app's own search URI.
 */
package com.evlarix.Interlocution.fragment;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.utils.ActivityStack;
import com.evlarix.Interlocution.utils.AppUtils;
import com.evlarix.Interlocution.utils.LoginSessionUtils;
import com.evlarix.Interlocution.utils.UserPrefs;

import app.api.ApiClient;

public final class HomeTopBarClickListener implements View.OnClickListener {
    public final int action;
    public final HomeFragment fragment;

    public HomeTopBarClickListener(HomeFragment homeFragment, int action) {
        this.action = action;
        this.fragment = homeFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        HomeFragment homeFragment = this.fragment;
        switch (this.action) {
            case 0:
                // Six taps within one second switch between the test and the production environment.
                long[] jArr = homeFragment.clickTimes;
                // clickTimes acts as a sliding window. The oldest entry is shifted out and the
                // newest tap is written at the end, so clickTimes[0] holds the tap from length-1
                // taps ago. For example, with six slots and taps at uptime 10000, 10150 and so on
                // up to 10750, clickTimes[0] is 10000, which is at least 10750 - 1000, so the
                // switch fires.
                System.arraycopy(jArr, 1, jArr, 0, jArr.length - 1);
                homeFragment.clickTimes[homeFragment.clickTimes.length - 1] = SystemClock.uptimeMillis();
                if (homeFragment.clickTimes[0] >= SystemClock.uptimeMillis() - 1000 && !homeFragment.initialized) {
                    // The flag is set before any work is done, so further taps cannot trigger the
                    // switch again until the delayed reset clears it.
                    homeFragment.initialized = true;
                    // The session is cleared before the flag flips, so no login from the old
                    // environment survives into the new one.
                    LoginSessionUtils.clearSessionData(homeFragment.getActivity());
                    if (UserPrefs.getSharedPrefs("isTest").getBoolean("isTest", false)) {
                        UserPrefs.getSharedPrefs("isTest").edit().putBoolean("isTest", false).apply();
                        homeFragment.showToast("已切换正式环境");
                    } else {
                        UserPrefs.getSharedPrefs("isTest").edit().putBoolean("isTest", true).apply();
                        homeFragment.showToast("已切换测试环境");
                    }
                    ActivityStack.stack.finishAll();
                    String apiUrl = ApiClient.Companion.getBaseUrl();
                    ApiClient.reset();
                    // Replacing the window with zeros means the next switch needs a full new run
                    // of taps, not just one more.
                    homeFragment.clickTimes = new long[6];
                    // This runs 2 s after the toast, once every activity has been finished.
                    // Kind 27 of app/dispatch/DispatchTask (a mixed dispatcher, out), in place: the
                    // switch may fire again.
                    new Handler(Looper.getMainLooper()).postDelayed(() -> homeFragment.initialized = false, 2000);
                    return;
                }
                return;
            case 1:
                FragmentActivity activity = homeFragment.getActivity();
                if (activity != null) {
                    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
                    if (firebaseAnalytics != null) {
                        firebaseAnalytics.logEvent("main_recharge_clicked", null);
                    }
                }
                homeFragment.openWallet();
                return;
            default:
                FragmentActivity activity2 = homeFragment.getActivity();
                if (activity2 != null) {
                    FirebaseAnalytics firebaseAnalytics2 = FirebaseAnalytics.getInstance(activity2);
                    if (firebaseAnalytics2 != null) {
                        firebaseAnalytics2.logEvent("main_search_clicked", null);
                    }
                }
                // The URI is the string resource scheme followed by "://search".
                AppUtils.openUri(homeFragment.getActivity(), homeFragment.getString(R.string.scheme) + "://search");
                return;
        }
    }
}
