/*
 * Handles taps on WalletPayActivity: action 0 finishes it through finishWithResult(true), and any
 * other action opens WebBrowserActivity on a fixed pay-password page.
 */
package com.evlarix.Interlocution.activity;

import android.content.Intent;
import android.view.View;

public final class WalletPayClickListener2 implements View.OnClickListener {
    public final int action;
    public final WalletPayActivity activity;

    public WalletPayClickListener2(WalletPayActivity walletPayActivity, int action) {
        this.action = action;
        this.activity = walletPayActivity;
    }

    public final void onClick(View view) {
        WalletPayActivity walletPayActivity = this.activity;
        switch (this.action) {
            case 0:
                int i = WalletPayActivity.DEFAULT_CODE;
                walletPayActivity.finishWithResult(true);
                return;
            default:
                int i2 = WalletPayActivity.DEFAULT_CODE;
                Intent intent = new Intent();
                intent.setClass(walletPayActivity, WebBrowserActivity.class);
                // The address is a fixed literal, not built from the ServerConfig base URL.
                intent.putExtra("url", "https://m.app.example/account/pay_password");
                // FLAG_ACTIVITY_NO_USER_ACTION keeps the pay activity from getting onUserLeaveHint
                // when the browser comes to the front.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                walletPayActivity.startActivity(intent);
                return;
        }
    }
}
