/*
 * Handles two account-screen buttons, chosen by the action number given at construction: 0 opens
 * the phone exchange screen with the account's phone, and any other value signs the user out.
 * Sign-out runs in a fixed order: it asks the login view model to log out when a login is stored,
 * ends the local session, clears the stored setting version, blanks the account fields in the
 * preferences file shared with Flutter, and then restarts at the guide screen.
 */
package com.evlarix.Interlocution.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;

import bridge.FlutterPrefs;
import com.evlarix.Interlocution.utils.LoginSessionUtils;
import com.evlarix.Interlocution.utils.UserPrefs;

public final class AccountActionListener implements View.OnClickListener {
    /**
     * Only 0 is tested in onClick, so every other value takes the sign-out branch.
     */
    public final int action;
    public final MyAccountActivity activity;

    public AccountActionListener(MyAccountActivity myAccountActivity, int action) {
        this.action = action;
        this.activity = myAccountActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                MyAccountActivity myAccountActivity = this.activity;
                int initial = MyAccountActivity.initialValue;
                Intent intent = new Intent();
                intent.setClass(myAccountActivity, ExchangeByPhoneActivity.class);
                intent.putExtra("phone", myAccountActivity.userAccountInfo.getPhone());
                myAccountActivity.startActivity(intent);
                return;
            default:
                MyAccountActivity accountActivity = this.activity;
                int initialValue = MyAccountActivity.initialValue;
                try {
                    // The remote logout is tried only when the stored account has a non-empty
                    // login, and any exception from reading the account or logging out is
                    // swallowed.
                    if (!TextUtils.isEmpty(com.evlarix.Interlocution.utils.PrefsManager.getUserAccountInfo().getLogin())) {
                        accountActivity.getLoginViewModel().logout(accountActivity);
                    }
                } catch (Exception e) {
                    // a failed remote logout does not stop the local sign-out
                }
                LoginSessionUtils.logoutAndFinish(accountActivity);
                com.evlarix.Interlocution.utils.PrefsManager.clearSettingVersion();
                // FlutterPrefs.context may still be null here, so the application context is
                // filled in before the preferences file is opened.
                if (FlutterPrefs.context == null) {
                    FlutterPrefs.context = MyApplication.instance.getApplicationContext();
                }
                // Phone, uid and email are reset to empty or 0.
                SharedPreferences.Editor editor = FlutterPrefs.context.getSharedPreferences("FlutterSharePrefs", Context.MODE_MULTI_PROCESS).edit();
                editor.putString("phone", "");
                editor.putInt("uid", 0);
                editor.putString("email", "");
                // commit writes synchronously, so the blanked values are stored before the guide
                // screen starts.
                editor.commit();
                Intent guideIntent = new Intent(accountActivity, GuideActivity.class);
                // Back cannot return to account screens.
                guideIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                accountActivity.startActivity(guideIntent);
                return;
        }
    }
}
