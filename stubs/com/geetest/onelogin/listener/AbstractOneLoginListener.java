// Stand-in for Geetest OneLogin (com.geetest.android:onelogin, not served on Maven Central): sign-in;
// the auth page's listener.
package com.geetest.onelogin.listener;

import android.app.Activity;

import org.json.JSONObject;

public abstract class AbstractOneLoginListener {
    public abstract void onResult(JSONObject result);

    public void onAuthActivityCreate(Activity activity) { }

    public void onAuthWebActivityCreate(Activity activity) { }

    public void onLoginButtonClick() { }

    public void onPrivacyClick(String name, String url) { }

    public void onPrivacyCheckBoxClick(boolean isChecked) { }

    public boolean onRequestOtherVerify() { return false; }
}
