/*
 * Copies native app state into the shared-preferences file "FlutterSharePrefs" for the Flutter
 * side to read. writeSettings gathers app key, device id, channel, locale, API and app versions,
 * auth token, device model, base URL, user agent and an optional proxy, and commits them together.
 * It then commits a colour palette through the passed context, and finally an empty "str" entry,
 * each in its own write. saveUserProfile writes profile and account fields into the same file.
 * Both methods fill the static appContext from the application singleton the first time it is
 * needed and reuse it afterwards.
 */
package app.bridge;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import app.api.ApiClient;

import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.activity.MyApplication;
import com.evlarix.Interlocution.entity.Person;
import com.evlarix.Interlocution.entity.UserAccountInfo;
import com.evlarix.Interlocution.utils.AppInfo;
import com.evlarix.Interlocution.utils.AppPrefs;
import com.evlarix.Interlocution.utils.UserPrefs;
import com.evlarix.Interlocution.utils.AppUtils;

public final class FlutterPrefsWriter {
    /**
     * Cached application context shared by both methods; it is never cleared once set.
     */
    public static Context appContext;

    public static void writeSettings(Context context) {
        String appKey = AppInfo.getAppKey(context);
        String udid = AppInfo.getUdid(context);
        int channel;
        // A non-empty channel must be numeric, or Integer.parseInt throws NumberFormatException
        // and nothing is written. A null or empty channel falls back to 1000.
        if (!TextUtils.isEmpty(AppInfo.getChannel(context))) {
            channel = Integer.parseInt(AppInfo.getChannel(context));
        } else {
            channel = 1000;
        }
        // Locale is "zh-TW" when the app reports traditional Chinese, otherwise "zh-CN".
        boolean flag = AppUtils.isTraditionalChinese();
        String locale = "zh-CN";
        if (flag) {
            locale = "zh-TW";
        }

        if (appContext == null) {
            appContext = MyApplication.getInstance().getApplicationContext();
        }
        SharedPreferences.Editor editor = appContext.getSharedPreferences("FlutterSharePrefs", Context.MODE_MULTI_PROCESS).edit();
        // App key and device id are written only when non-empty, so an empty value leaves any
        // earlier stored value in place.
        if (!TextUtils.isEmpty(appKey)) {
            editor.putString("OI-APPKEY", appKey);
        }

        if (!TextUtils.isEmpty(udid)) {
            editor.putString("OI-UDID", udid);
        }

        editor.putInt("OI-APIVER", 61);
        editor.putInt("OI-CHN", channel);
        editor.putString("OI-AUTH", AppPrefs.getUserAccountInfo(appContext).getToken());
        editor.putString("APP-SCHEMA", appContext.getString(R.string.scheme));
        editor.putString("APP-ALIAS", "問問塔羅");
        editor.putString("APP-NAME", "問問塔羅");
        editor.putString("UA-ALIAS", "octapp_ask_g");
        editor.putString("locale", locale);
        editor.putString("APP-MODEL", Build.MODEL);
        editor.putInt("SYS-VER", Build.VERSION.SDK_INT);
        editor.putInt("APP-VER", AppInfo.getVersionCode(MyApplication.getInstance().getApplicationContext()));
        editor.putString("APP-URL", ApiClient.Companion.getBaseUrl());
        editor.putString("USER-AGENT", AppInfo.getUserAgent());
        // The flag variable is reused here to hold the agent setting; the locale value is already
        // fixed above.
        flag = UserPrefs.getSharedPrefs("isSetAgentes").getBoolean("isSetAgentes", false);
        // In agent or test mode, pass the JVM HTTP proxy on to Flutter
        if (flag || UserPrefs.getSharedPrefs("isTest").getBoolean("isTest", false)) {
            String proxyHost = System.getProperty("http.proxyHost");
            String proxyPort = System.getProperty("http.proxyPort");
            if (!TextUtils.isEmpty(proxyHost) && !TextUtils.isEmpty(proxyPort)) {
                StringBuilder proxy = new StringBuilder();
                proxy.append(proxyHost);
                proxy.append(":");
                proxy.append(proxyPort);
                editor.putString("APP-PROXY", proxy.toString());
            } else {
                // An empty string is written rather than leaving the key out, so a proxy saved by
                // an earlier call is cleared.
                editor.putString("APP-PROXY", "");
            }
        } else {
            editor.putString("APP-PROXY", "");
        }

        // commit writes synchronously on the calling thread, and its boolean result is ignored.
        editor.commit();
        // The colours use the passed context's resources rather than appContext. Every slot takes
        // the white colour resource except gray text, which takes the grey_808080 resource.
        SharedPreferences.Editor colorEditor = context.getSharedPreferences("FlutterSharePrefs", Context.MODE_MULTI_PROCESS).edit();
        colorEditor.putString("colorPrimary", context.getResources().getString(R.color.white));
        colorEditor.putString("colorPrimaryVariant", context.getResources().getString(R.color.white));
        colorEditor.putString("colorSecondary", context.getResources().getString(R.color.white));
        colorEditor.putString("colorSecondaryVariant", context.getResources().getString(R.color.white));
        colorEditor.putString("colorBackground", context.getResources().getString(R.color.white));
        colorEditor.putString("colorTextError", context.getResources().getString(R.color.white));
        colorEditor.putString("colorTextBlack", context.getResources().getString(R.color.white));
        colorEditor.putString("colorTextGray", context.getResources().getString(R.color.grey_808080));
        colorEditor.commit();
        if (appContext == null) {
            appContext = MyApplication.getInstance().getApplicationContext();
        }

        SharedPreferences prefs = appContext.getSharedPreferences("FlutterSharePrefs", Context.MODE_MULTI_PROCESS);
        String str = "";
        SharedPreferences.Editor strEditor = prefs.edit();
        if (TextUtils.isEmpty(str)) {
            strEditor.putString("str", "");
        } else {
            strEditor.putString("str", str);
        }

        strEditor.commit();
    }

    /**
     * Writes nothing when person is null. The phone and uid are written only when info is non-null.
     */
    public static void saveUserProfile(Person person, UserAccountInfo info) {
        if (appContext == null) {
            appContext = MyApplication.getInstance().getApplicationContext();
        }

        SharedPreferences.Editor editor = appContext.getSharedPreferences("FlutterSharePrefs", Context.MODE_MULTI_PROCESS).edit();
        // When person is null, the method returns before anything is put or committed.
        if (person == null) {
            return;
        }

        editor.putString("name", person.getName());
        editor.putString("nickName", person.getNickName());
        editor.putString("avatar", person.getPhoto());
        // Birth date, lunar flag and gender are stored as ints, exactly as the Person getters
        // return them.
        editor.putInt("year", person.getYear());
        editor.putInt("month", person.getMonth());
        editor.putInt("day", person.getDay());
        editor.putInt("islunar", person.getIs_lunar());
        editor.putInt("gender", person.getGender());
        editor.putString("note", person.getNote());
        editor.putString("address", person.getAddress());
        if (info != null) {
            editor.putString("phone", info.getPhone());
            editor.putInt("uid", info.getUid());
        }
        editor.commit();
    }
}
