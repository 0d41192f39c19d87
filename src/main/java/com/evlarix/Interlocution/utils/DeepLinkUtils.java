package com.evlarix.Interlocution.utils;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * The app's general helpers around its deep links (scheme URIs with an "intent" JSON parameter and
 * an "r" referrer), screen sizes, event logging, keyboards and notifications. The
 * link handling follows utils/AppUtils.kt.
 */
public class DeepLinkUtils {

    /** Image-size suffix appended to avatar URLs in the live rooms. */
    public static final String suffixM2 = "!m2";
    /** The channel of the game-centre build; only that build sees the game SDK. */
    public static final String GAME_CHANNEL = "oppo_game";
    /** The channel whose requests and pages get the channel-specific handling. */
    public static final String MATCHED_CHANNEL = "190215";

    private static String currentPage = "";
    private static long lastClickTime;

    // ---- app context, channel ----

    /** The application context without a caller's Context. */
    public static Context appContext() {
        return com.evlarix.Interlocution.activity.MyApplication.getInstance();
    }

    private static String channel() {
        // the channel stored by the app ("channel" file, as UserPrefs keeps it) wins over the build's
        String channel = appContext().getSharedPreferences("channel", Context.MODE_PRIVATE).getString("channel", "");
        return TextUtils.isEmpty(channel) ? ChannelUtils.getChannel() : channel;
    }

    public static boolean isGameChannel() {
        return GAME_CHANNEL.equals(channel());
    }

    public static boolean isChannelMatched() {
        return MATCHED_CHANNEL.equals(channel());
    }

    // ---- sizes ----

    private static Resources res(Context context) {
        return (context != null ? context : appContext()).getResources();
    }

    public static int dipToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res(context).getDisplayMetrics());
    }

    public static int dp2px(Context context, float dp) {
        return dipToPx(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dipToPx(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dipToPx(context, dp);
    }

    public static int px2dp(Context context, float px) {
        return (int) (px / res(context).getDisplayMetrics().density + 0.5f);
    }

    public static int spToPx(Context context, float sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, res(context).getDisplayMetrics());
    }

    public static int getDisplayWidth(Context context) {
        return res(context).getDisplayMetrics().widthPixels;
    }

    public static int getDisplayHeight(Context context) {
        return res(context).getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return getDisplayWidth(context);
    }

    public static int getScreenWidthPx(Context context) {
        return getDisplayWidth(context);
    }

    public static int getScreenDensityDpi(Context context) {
        return res(context).getDisplayMetrics().densityDpi;
    }

    /** Keeps the app's text at its designed size whatever the system font scale. */
    public static void updateConfiguration(Context context) {
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        if (config.fontScale != 1f) {
            config.fontScale = 1f;
            DisplayMetrics metrics = resources.getDisplayMetrics();
            resources.updateConfiguration(config, metrics);
        }
    }

    // ---- formatting ----

    /** Seconds as "mm : ss", or "hh : mm : ss" from one hour on. */
    public static String formatDuration(int duration) {
        int hour = duration / 3600;
        int minute = (duration - hour * 3600) / 60;
        int sec = duration - hour * 3600 - minute * 60;
        String mm = (minute >= 10 ? "" : "0") + minute;
        String ss = (sec >= 10 ? "" : "0") + sec;
        if (duration >= 3600) {
            return (hour >= 10 ? "" : "0") + hour + " : " + mm + " : " + ss;
        }
        return mm + " : " + ss;
    }

    /** A price with at most two decimals and no trailing zeros: 12.50 gives "12.5", 3.0 gives "3". */
    public static String formatDecimal(double value) {
        BigDecimal d = new BigDecimal(Double.toString(value)).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros();
        return d.scale() < 0 ? d.setScale(0).toPlainString() : d.toPlainString();
    }

    /** The map as URL-encoded JSON, the form the "intent" parameter of the app's links takes. */
    public static String encodeMapToJson(Map<?, ?> params) {
        JSONObject json = new JSONObject(params);
        try {
            return URLEncoder.encode(json.toString(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    public static String encodeParams(Map<?, ?> params) {
        return encodeMapToJson(params);
    }

    /** Adds the referrer "r" to a link that has none. */
    public static String appendRefParam(String url, String ref) {
        if (url == null) return null;
        Uri uri = Uri.parse(url);
        if (!TextUtils.isEmpty(uri.getQueryParameter("r"))) return url;
        return url + (url.contains("?") ? "&r=" : "?r=") + ref;
    }

    /** The "intent" JSON of a link, or null when it has none or it does not parse. */
    public static JSONObject parseIntentJson(Uri uri) {
        if (uri == null || uri.isOpaque()) return null;
        String intent = uri.getQueryParameter("intent");
        if (TextUtils.isEmpty(intent)) return null;
        try {
            return new JSONObject(intent);
        } catch (Exception e) {
            return null;
        }
    }

    // ---- links ----

    public static void openUri(Activity activity, String url) {
        startSchemeIntent(-1, activity, null, url);
    }

    public static void openUri(Activity activity, String url, String ref) {
        openUriWithParam(activity, url, ref);
    }

    public static void openUriWithParam(Activity activity, String url, String ref) {
        startSchemeIntent(-1, activity, null, appendRefParam(url, ref));
    }

    public static void open(Activity activity, String url) {
        openUri(activity, url);
    }

    public static void openUrl(Activity activity, String url) {
        openUri(activity, url);
    }

    public static void openScheme(Activity activity, String url) {
        openUri(activity, url);
    }

    public static void handleUri(Activity activity, String url, String ref) {
        if (TextUtils.isEmpty(ref)) openUri(activity, url); else openUriWithParam(activity, url, ref);
    }

    public static void openUriForResult(int requestCode, Activity activity, String url) {
        startSchemeIntent(requestCode, activity, null, url);
    }

    public static void openUriForResult(int requestCode, Fragment fragment, String url) {
        startSchemeIntent(requestCode, fragment.getActivity(), fragment, url);
    }

    public static void startForResult(int requestCode, Activity activity, String url) {
        openUriForResult(requestCode, activity, url);
    }

    public static void handUri(int requestCode, Activity activity, String url) {
        openUriForResult(requestCode, activity, url);
    }

    /** handUri for a link opened from a list: the list's name goes with it as the "r" (referrer) parameter. */
    public static void handUri(int requestCode, Activity activity, String url, String source) {
        handUri(requestCode, activity, url + (url.contains("?") ? "&" : "?") + "r=" + Uri.encode(source));
    }

    public static void startFragmentFromUri(int requestCode, Fragment fragment, String url) {
        openUriForResult(requestCode, fragment, url);
    }

    /**
     * Opens a link of the app inside the app: the intent is bound to this package, the event named
     * by the link's "umengEvent" (with "umengLabel") is logged, and a request code >= 0 starts it
     * for a result. A link nothing in the app handles shows a toast.
     * @return whether an activity was started
     */
    public static boolean startSchemeIntent(int requestCode, Activity activity, Fragment fragment, String url) {
        if (activity == null || TextUtils.isEmpty(url)) return false;
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(activity.getPackageName());
        JSONObject json = parseIntentJson(uri);
        if (json != null) {
            String event = json.optString("umengEvent");
            String label = json.optString("umengLabel");
            if (!TextUtils.isEmpty(event)) {
                if (TextUtils.isEmpty(label)) MobclickAgent.onEvent(activity, event);
                else MobclickAgent.onEvent(activity, event, label);
            }
        }
        if (requestCode > 0) intent.putExtra("requestCode", requestCode);
        try {
            if (requestCode >= 0) {
                if (fragment != null) fragment.startActivityForResult(intent, requestCode);
                else activity.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivity(intent);
            }
            return true;
        } catch (Exception e) {
            Toast.makeText(activity.getApplicationContext(), "无法处理此动作，请升级您的客户端", Toast.LENGTH_LONG).show();
            return false;
        }
    }

    public static void launchAppByPackage(Activity activity, String packageName) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) activity.startActivity(intent);
    }

    /** Turns each URLSpan of the view's text into a link that opens inside the app. */
    public static void makeLinksClickable(final Context context, TextView textView) {
        CharSequence text = textView.getText();
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        for (final URLSpan span : ssb.getSpans(0, ssb.length(), URLSpan.class)) {
            int start = ssb.getSpanStart(span), end = ssb.getSpanEnd(span), flags = ssb.getSpanFlags(span);
            ssb.removeSpan(span);
            ssb.setSpan(new android.text.style.ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (context instanceof Activity) openUri((Activity) context, span.getURL());
                }
            }, start, end, flags);
        }
        textView.setText(ssb);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    // ---- events ----

    public static void trackEvent(Context context, String event) {
        MobclickAgent.onEvent(context != null ? context : appContext(), event);
    }

    public static void logUmengEvent(Context context, String event) {
        trackEvent(context, event);
    }

    public static void logEvent(Context context, String event) {
        trackEvent(context, event);
    }

    public static void logUmengEventWithLabel(Context context, String event, String label) {
        MobclickAgent.onEvent(context != null ? context : appContext(), event, label);
    }

    public static void logEventWithLabel(Context context, String event, String label) {
        logUmengEventWithLabel(context, event, label);
    }

    public static void recordEvent(Context context, String event, String label) {
        logUmengEventWithLabel(context, event, label);
    }

    // ---- pages, clicks, toasts ----

    public static void setCurrentPage(Context context, String page) {
        currentPage = page == null ? "" : page;
    }

    /** Whether the consulting (chat) page is in front, set through setCurrentPage. */
    public static boolean isConsultPage() {
        return "chat".equals(currentPage);
    }

    /** True when called again within the interval of the previous call. */
    public static boolean isFastClick(long interval) {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < interval;
        lastClickTime = now;
        return fast;
    }

    /** A toast at the top of the screen, as the permission explanations are shown. */
    public static void showTopToast(String text) {
        Toast toast = Toast.makeText(appContext(), text, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.show();
    }

    public static void showPermissionTip(String text) {
        showTopToast(text);
    }

    public static TextView createStyledTextView(Context context, int colorRes, int textSizeSp) {
        TextView tv = new TextView(context);
        tv.setTextColor(ContextCompat.getColor(context, colorRes));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        return tv;
    }

    // ---- keyboard ----

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) hideKeyboardForView(activity, view);
    }

    public static void hideKeyboardForView(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    // ---- device, packages ----

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The version code of an installed package, or 0 when it is not installed. */
    public static int getVersionCode(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    /** A path or content URI under which another app can read the file. */
    public static String getFileShareUri(Context context, File file) {
        try {
            Uri uri = androidx.core.content.FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            context.grantUriPermission("com.tencent.mm", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            return uri.toString();
        } catch (Exception e) {
            return file.getAbsolutePath();
        }
    }

    public static boolean isSameDay(long time1, long time2, TimeZone zone) {
        Calendar c1 = Calendar.getInstance(zone), c2 = Calendar.getInstance(zone);
        c1.setTimeInMillis(time1);
        c2.setTimeInMillis(time2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    // ---- animations ----

    public static int getSlideInAnim(Context context) {
        return android.R.anim.slide_in_left;
    }

    public static int getSlideOutAnim(Context context) {
        return android.R.anim.slide_out_right;
    }

    public static int getEnterAnim(Context context) {
        return getSlideInAnim(context);
    }

    public static int getExitAnim(Context context) {
        return getSlideOutAnim(context);
    }

    // ---- permissions ----

    /** Runs the action when the microphone may be used, else asks for it. */
    public static void checkPermission(Activity activity, Runnable granted) {
        if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            granted.run();
        } else {
            androidx.core.app.ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.RECORD_AUDIO}, 1);
        }
    }

    // ---- notifications ----

    public static Notification.Builder buildNotification(Context context, String title, String text, boolean autoCancel, PendingIntent pendingIntent) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.createNotificationChannel(new NotificationChannel("default", title, NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, "default");
        } else {
            builder = new Notification.Builder(context);
        }
        return builder.setContentTitle(title).setContentText(text).setAutoCancel(autoCancel)
                .setContentIntent(pendingIntent).setSmallIcon(context.getApplicationInfo().icon);
    }

    public static void hideNotification(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) nm.cancelAll();
    }

    // ---- SDKs and services after the user agreed ----

    /** Starts the SDKs that wait for the user's agreement (the application's initSdks). */
    public static void initSdk(Activity activity) {
        Application app = activity.getApplication();
        try {
            app.getClass().getMethod("initSdks").invoke(app);
        } catch (ReflectiveOperationException ignored) {
            // an application without initSdks has nothing to start
        }
    }

    /** Starts the app's background RTM service. */
    public static void startServices() {
        Context context = appContext();
        Intent intent = new Intent().setComponent(new ComponentName(context, "com.evlarix.Interlocution.service.RTMService"));
        try {
            ContextCompat.startForegroundService(context, intent);
        } catch (Exception ignored) {
            // not declared in this build
        }
    }

    // ---- the same helpers under the names other screens call them by ----

    public static int screenWidth(Context context) {
        return getDisplayWidth(context);
    }

    public static int screenHeight(Context context) {
        return getDisplayHeight(context);
    }

    public static int getScreenHeight(Context context) {
        return getDisplayHeight(context);
    }

    public static int pxToDp(Context context, float px) {
        return px2dp(context, px);
    }

    public static int px2dip(Context context, float px) {
        return px2dp(context, px);
    }

    public static boolean isTablet(Context context) {
        return res(context).getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static String formatPrice(double value) {
        return formatDecimal(value);
    }

    public static String formatMoney(double value) {
        return formatDecimal(value);
    }

    public static String formatTime(int seconds) {
        return formatDuration(seconds);
    }

    public static String appendReferrer(String url, String ref) {
        return appendRefParam(url, ref);
    }

    public static String appendSource(String url, String ref) {
        return appendRefParam(url, ref);
    }

    public static void openLink(Activity activity, String url) {
        openUri(activity, url);
    }

    public static void openRoute(Activity activity, String url) {
        openUri(activity, url);
    }

    public static void handleUrl(Activity activity, String url) {
        openUri(activity, url);
    }

    public static void openApp(Activity activity, String packageName) {
        launchAppByPackage(activity, packageName);
    }

    public static void onEvent(Context context, String event) {
        trackEvent(context, event);
    }

    public static void onEvent(Context context, String event, String label) {
        logUmengEventWithLabel(context, event, label);
    }

    public static void trackEvent(Context context, String event, String label) {
        logUmengEventWithLabel(context, event, label);
    }

    public static void recordEvent(Context context, String event) {
        trackEvent(context, event);
    }

    public static void hideSoftInput(Activity activity) {
        hideKeyboard(activity);
    }

    public static TextView createTextView(Context context, int colorRes, int textSizeSp) {
        return createStyledTextView(context, colorRes, textSizeSp);
    }

    public static boolean isNetworkAvailable() {
        return isNetworkAvailable(appContext());
    }

    public static boolean isNotificationEnabled(Context context) {
        return androidx.core.app.NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /** Whether all the permissions are granted; when not, they are asked for with the request code. */
    public static boolean checkPermissions(Activity activity, int requestCode, String[] permissions) {
        java.util.List<String> missing = new java.util.ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) missing.add(p);
        }
        if (missing.isEmpty()) return true;
        androidx.core.app.ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        return false;
    }

    /** A colour given as "#RRGGBB" or "#AARRGGBB"; an unparsable one gives black. */
    public static int toColor(String color) {
        try {
            return android.graphics.Color.parseColor(color);
        } catch (Exception e) {
            return android.graphics.Color.BLACK;
        }
    }

    public static String getProcessName(Context context, int pid) {
        android.app.ActivityManager am = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null || am.getRunningAppProcesses() == null) return null;
        for (android.app.ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == pid) return info.processName;
        }
        return null;
    }

    /** Counts an event per day in the "data" preferences and reports it. */
    public static int increaseCount(Context context, String event) {
        SharedPreferences sp = context.getSharedPreferences("data", Context.MODE_PRIVATE);
        int count = sp.getInt(event, 0) + 1;
        sp.edit().putInt(event, count).apply();
        trackEvent(context, event);
        return count;
    }

    /**
     * Sends the edited profile with a fresh token (PUT brapi/me/update, the fields MeParser reads
     * back): name, nickname, gender and avatar always, the birth fields when the birthday is set.
     * onComplete gets the reply, its "msg" under "msg".
     */
    public static void updatePersonProfile(Activity activity, com.evlarix.Interlocution.entity.Person person,
            com.evlarix.Interlocution.api.ApiCallback2<com.evlarix.Interlocution.api.BaseResp> callback) {
        com.evlarix.Interlocution.utils.TokenManager.getInstance().refreshToken(new com.evlarix.Interlocution.utils.TokenManager.TokenCallback() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onTokenReady(com.evlarix.Interlocution.entity.TokenEntity token) {
                JSONObject json = new JSONObject();
                try {
                    json.put("name", person.getName());
                    json.put("forum_nickname", person.getNickName());
                    json.put("gender", person.getGender());
                    json.put("avatar", person.getPhoto());
                    if (person.isSetBirthday()) {
                        json.put("birth_y", person.getYear());
                        json.put("birth_m", person.getMonth());
                        json.put("birth_d", person.getDay());
                        json.put("birth_l", person.getIsLunar() ? 1 : 0);
                        json.put("birth_t", person.getTime());
                    }
                } catch (org.json.JSONException ignored) {
                }
                okhttp3.RequestBody body = okhttp3.RequestBody.create(json.toString(),
                        okhttp3.MediaType.parse("application/json; charset=utf-8"));
                new com.evlarix.Interlocution.net.ServiceCreator().getService()
                        .updateBrapiMe(token.getToken(), token.getUuid(), body)
                        .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new com.evlarix.Interlocution.net.BaseObserver<com.google.gson.JsonObject>() {
                            @Override
                            public void showLoading() {
                                callback.showLoading();
                            }

                            @Override
                            public void onSuccess(com.google.gson.JsonObject data) {
                                com.evlarix.Interlocution.api.BaseResp resp = new com.evlarix.Interlocution.api.BaseResp(data.toString());
                                if (data.has("msg") && !data.get("msg").isJsonNull()) {
                                    resp.put("msg", data.get("msg").getAsString());
                                }
                                callback.onComplete(resp);
                                callback.onFinish();
                            }

                            @Override
                            public void onApiError(com.evlarix.Interlocution.net.ApiException e) {
                                callback.onError(e);
                                callback.onFinish();
                            }
                        });
            }

            @Override
            public void onError(com.evlarix.Interlocution.net.ApiException e) {
                callback.onError(e);
                callback.onFinish();
            }
        });
    }
}
