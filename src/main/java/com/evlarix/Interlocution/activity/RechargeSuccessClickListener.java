/*
 * Handles the buttons on RechargeSuccessActivity: action 0 just closes it, and any other action
 * logs an analytics event, opens the app's own astrodetail link and then closes the screen.
 */
package com.evlarix.Interlocution.activity;

import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.utils.AppUtils;

public final class RechargeSuccessClickListener implements View.OnClickListener {
    public final int action;
    public final RechargeSuccessActivity activity;

    public RechargeSuccessClickListener(RechargeSuccessActivity rechargeSuccessActivity, int action) {
        this.action = action;
        this.activity = rechargeSuccessActivity;
    }

    public final void onClick(View view) {
        RechargeSuccessActivity rechargeSuccessActivity = this.activity;
        switch (this.action) {
            case 0:
                int i = RechargeSuccessActivity.defaultCode;
                rechargeSuccessActivity.finish();
                return;
            default:
                int i2 = RechargeSuccessActivity.defaultCode;
                FirebaseAnalytics.getInstance(rechargeSuccessActivity).logEvent("ask_guide_clicked", null);
                AppUtils.openUri(rechargeSuccessActivity, rechargeSuccessActivity.getString(R.string.scheme) + "://astrodetail");
                // finish comes after openUri, so the target screen is launched before this one
                // closes.
                rechargeSuccessActivity.finish();
                return;
        }
    }
}
