/*
 * Handles two kinds of click on WalletActivity: action 0 is the banner, which logs an analytics
 * event and opens the activity's tipsUri when one is set, and any other action finishes the
 * activity.
 */
package com.evlarix.Interlocution.activity;

import android.text.TextUtils;
import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.evlarix.Interlocution.utils.AppUtils;

public final class WalletBannerClickListener implements View.OnClickListener {
    public final int action;
    public final WalletActivity activity;

    public WalletBannerClickListener(WalletActivity walletActivity, int action) {
        this.action = action;
        this.activity = walletActivity;
    }

    public final void onClick(View view) {
        WalletActivity walletActivity = this.activity;
        switch (this.action) {
            case 0:
                int i = WalletActivity.REQUEST_CODE;
                FirebaseAnalytics.getInstance(walletActivity).logEvent("wallet_banner", null);
                // An empty tipsUri means the click only logs.
                if (!TextUtils.isEmpty(walletActivity.tipsUri)) {
                    // On page index 1 a second event is logged before the link opens, so that page
                    // records both the banner event and the recharge-guide event.
                    if (walletActivity.pageIndex == 1) {
                        FirebaseAnalytics.getInstance(walletActivity).logEvent("newcredit_recharge_raiders_click", null);
                    }
                    AppUtils.openUri(walletActivity, walletActivity.tipsUri);
                    return;
                }
                return;
            default:
                int i2 = WalletActivity.REQUEST_CODE;
                walletActivity.finish();
                return;
        }
    }
}
