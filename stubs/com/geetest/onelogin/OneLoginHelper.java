// Stand-in for Geetest OneLogin (com.geetest.android:onelogin, not served on Maven Central): sign-in;
// no operator number can be fetched on this host, so no token is pre-fetched and requestToken opens
// no page and reports nothing.
package com.geetest.onelogin;

import android.content.Context;

import com.geetest.onelogin.config.AuthRegisterViewConfig;
import com.geetest.onelogin.config.OneLoginThemeConfig;
import com.geetest.onelogin.listener.AbstractOneLoginListener;

import java.util.HashMap;
import java.util.Map;

public class OneLoginHelper {
    private static final OneLoginHelper INSTANCE = new OneLoginHelper();
    private final Map<String, AuthRegisterViewConfig> registerViews = new HashMap<>();
    private Context context;
    private AbstractOneLoginListener listener;

    public static OneLoginHelper with() { return INSTANCE; }

    public OneLoginHelper init(Context context, String appId) {
        this.context = context.getApplicationContext();
        return this;
    }

    public OneLoginHelper setLogEnable(boolean enable) { return this; }

    public void register(String businessId) { }

    public boolean isPreGetTokenResultValidate() { return false; }

    public void addOneLoginRegisterViewConfig(String key, AuthRegisterViewConfig config) { registerViews.put(key, config); }

    public void requestToken(OneLoginThemeConfig config, AbstractOneLoginListener listener) { this.listener = listener; }

    public void stopLoading() { }

    public void dismissAuthActivity() { registerViews.clear(); }
}
