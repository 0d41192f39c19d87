/*
 * Handles taps on MyAccountActivity: action 0 closes the activity, and any other action opens
 * WebBrowserActivity on the server's cancel-account page.
 */
package com.evlarix.Interlocution.activity;

import android.content.Intent;
import android.view.View;

import app.feature.ServerConfig;

public final class AccountClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick; only 0 is special, so every other value acts as the
     * cancel-account link.
     */
    public final int action;
    public final MyAccountActivity activity;

    public AccountClickListener(MyAccountActivity myAccountActivity, int action) {
        this.action = action;
        this.activity = myAccountActivity;
    }

    public final void onClick(View view) {
        MyAccountActivity myAccountActivity = this.activity;
        switch (this.action) {
            case 0:
                int i = MyAccountActivity.initialValue;
                myAccountActivity.finish();
                return;
            default:
                int i2 = MyAccountActivity.initialValue;
                Intent intent = new Intent();
                intent.setClass(myAccountActivity, WebBrowserActivity.class);
                // The base URL is read at click time, so the page follows whatever ServerConfig
                // returns when the user taps.
                intent.putExtra("url", ServerConfig.Companion.getBaseUrl() + "/tools/cancel_account");
                // FLAG_ACTIVITY_NO_USER_ACTION keeps the account activity from getting
                // onUserLeaveHint when the browser comes to the front.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                myAccountActivity.startActivity(intent);
                return;
        }
    }
}
