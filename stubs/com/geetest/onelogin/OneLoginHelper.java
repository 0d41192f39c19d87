// Stand-in for Geetest OneLogin (com.geetest.android:onelogin, not served on Maven Central): sign-in.
// No operator gateway can be reached here, so the number this device's SIM reports
// (TelephonyManager.getLine1Number) stands for the one the operator would give. register() reads it
// (the pre-fetch); requestToken() opens no auth page and hands the listener, on the main thread,
// {"status":200, "process_id", "token"} with token = "<process_id>.<number>" for the app's server to
// check, or {"status":500, "errorCode":"-1"} when no number can be read. No real verification.
package com.geetest.onelogin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.geetest.onelogin.config.AuthRegisterViewConfig;
import com.geetest.onelogin.config.OneLoginThemeConfig;
import com.geetest.onelogin.listener.AbstractOneLoginListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class OneLoginHelper {
    private static final OneLoginHelper INSTANCE = new OneLoginHelper();
    private final Map<String, AuthRegisterViewConfig> registerViews = new HashMap<>();
    private Context context;
    private String number;

    public static OneLoginHelper with() { return INSTANCE; }

    public OneLoginHelper init(Context context, String appId) {
        this.context = context.getApplicationContext();
        return this;
    }

    public OneLoginHelper setLogEnable(boolean enable) { return this; }

    /** The pre-fetch: reads the SIM's number, if the device gives one. */
    public void register(String businessId) {
        number = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            number = tm == null ? null : tm.getLine1Number();
        } catch (SecurityException ignored) {
        }
        if (number != null) number = number.replaceAll("[^0-9]", "");
    }

    public boolean isPreGetTokenResultValidate() { return !TextUtils.isEmpty(number); }

    public void addOneLoginRegisterViewConfig(String key, AuthRegisterViewConfig config) { registerViews.put(key, config); }

    public void requestToken(OneLoginThemeConfig config, AbstractOneLoginListener listener) {
        JSONObject result = new JSONObject();
        try {
            if (isPreGetTokenResultValidate()) {
                String processId = UUID.randomUUID().toString().replace("-", "");
                result.put("status", 200).put("process_id", processId).put("token", processId + "." + number);
            } else {
                result.put("status", 500).put("errorCode", "-1");
            }
        } catch (JSONException ignored) {
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onResult(result));
    }

    public void stopLoading() { }

    public void dismissAuthActivity() { registerViews.clear(); }
}
