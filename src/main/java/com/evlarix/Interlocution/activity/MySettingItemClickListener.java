/*
 * Opens one of two screens from the settings page, chosen by mode. Mode 0 starts
 * ClearRecordActivity; any other mode starts WebBrowserActivity at the agreement centre address.
 */
package com.evlarix.Interlocution.activity;

import android.content.Intent;
import android.view.View;

import com.evlarix.Interlocution.utils.WebUrls;

public final class MySettingItemClickListener implements View.OnClickListener {
    public final MySettingActivity activity;
    public final int mode;

    public MySettingItemClickListener(MySettingActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        MySettingActivity activity = this.activity;
        int mode = this.mode;
        // Every non-zero mode takes this branch, not only 1.
        if (mode != 0) {
            int initialMode = MySettingActivity.initialMode;
            Intent intent = new Intent();
            intent.setClass(activity, WebBrowserActivity.class);
            // The address is passed under the extra key "url", which WebBrowserActivity must read
            // under the same key.
            intent.putExtra("url", WebUrls.agreementCenterUrl);
            activity.startActivity(intent);
            return;
        }
        int initialMode = MySettingActivity.initialMode;
        // Started without extras.
        activity.startActivity(new Intent(activity, ClearRecordActivity.class));
    }
}
