/*
 * Runs the client side of sign-in and sign-out. loginWithUserInfo stores the account and person,
 * rebuilds request headers, passes the profile to the Flutter side and sends a login event. It can
 * also fill a missing name or photo from a profile request, then runs the audit-status fetch
 * before the callback's onSuccess. logout2 reverses this by clearing stored login, user and
 * feature state, web cookies and storage, the IM session and call state, then rebuilding headers
 * and finishing other activities. showMinorWarning shows a dialog whose close path signs out and
 * closes every activity.
 */
package com.evlarix.Interlocution.utils;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebStorage;

import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.evlarix.Interlocution.activity.MyApplication;
import com.evlarix.Interlocution.api.AccountResult;
import com.evlarix.Interlocution.api.parser.WeixinInfoParser;
import com.evlarix.Interlocution.entity.Person;
import com.evlarix.Interlocution.entity.WeixinInfo;
import app.bridge.AppEventSender;
import app.bridge.FlutterPrefsWriter;
import com.evlarix.Interlocution.net.ApiException;
import com.evlarix.Interlocution.net.BaseObserver;
import com.evlarix.Interlocution.net.RetrofitClient;
import com.evlarix.Interlocution.net.ServiceCreator;
import com.evlarix.Interlocution.utils.call.CallManager;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 登录注册工具
 */
public class LoginManager {

    /**
     * The message is split on the full-width semicolon into a title and a body, and a fixed
     * minor-registration text replaces any empty part. For example, "A；B" gives title A and body
     * B, while "；B" gives the default title and body B. Without the separator the title stays
     * empty and the whole message becomes the body. A null message counts as empty.
     */
    public static void showMinorWarning(final Activity activity, String message) {
        String title = "";
        String msg = message;
        if (message == null) {
            msg = "";
        }
        if (msg.contains("；")) {
            String[] messages = msg.split("；");
            if (messages.length > 0 && !TextUtils.isEmpty(messages[0])) {
                title = messages[0];
            } else {
                title = "未成年人不能注册哦";
            }
            if (messages.length > 1 && !TextUtils.isEmpty(messages[1])) {
                msg = messages[1];
            } else {
                msg = "为了保护您的合法权益，本APP不接受未成年人注册";
            }
        }
        String finalTitle = title;
        String finalMsg = msg;
        // new Handler() binds to the calling thread's looper, so the caller must be on a looper
        // thread. Posting shows the dialog after the current message has been handled.
        new Handler().post(() -> {
            if (activity != null && !activity.isFinishing()) {
                // The button listener and the dismiss listener each sign out, finish the activity
                // stack and close every tracked activity.
                DialogUtils.showDialogWithDismissListener(activity, finalTitle, finalMsg, "我知道了", dialogInterface -> {
                    LoginManager.logout2(activity);
                    ActivityStackUtils.finishAll(activity);
                    ActivityTracker.getInstance().closeAll();
                }, dialog -> {
                    LoginManager.logout2(activity);
                    ActivityStackUtils.finishAll(activity);
                    ActivityTracker.getInstance().closeAll();
                });
            }
        });
    }

    /**
     * Skipped for a null or finishing activity. CookieSyncManager must be created before its
     * getInstance is used for the final sync.
     */
    private static void clearWebCookies(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        CookieSyncManager.createInstance(activity);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        cookieManager.removeSessionCookie();
        cookieManager.removeExpiredCookie();
        WebStorage.getInstance().deleteAllData();
        CookieSyncManager.getInstance().sync();
    }

    //清除本地切换登录状态会丢失的数据
    public static void clearLocalData() {
        // Resets call state, clears call records and releases call resources, all on the shared
        // call manager.
        CallManager.Companion companion = CallManager.Companion;
        companion.getInstance().resetCallState();
        companion.getInstance().clearCallRecords();
        companion.getInstance().releaseCallResources();
    }

    /**
     * Does nothing for a null or finishing activity. Results arrive on the main thread. An API
     * error while the activity is alive turns auditing off.
     */
    private static void checkAuditStatus(final Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        ServiceCreator service = new ServiceCreator();
        service.getService().getAuditingStatus()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<JsonObject>() {
                    @Override
                    public void showLoading() {

                    }

                    @Override
                    public void onApiError(ApiException e) {
                        if (activity.isFinishing()) {
                            return;
                        }
                        AppPrefs.setAuditingStatus(false);
                    }

                    @Override
                    public void onSuccess(JsonObject jsonObject) {
                        if (jsonObject == null) return;
                        // Auditing is on only when both "status" and "live_status" are "0". For
                        // example, status "0" with live_status "1" gives false.
                        boolean isInAudit = "0".equals(jsonObject.get("status").getAsString()) && "0".equals(jsonObject.get("live_status").getAsString());
                        AppPrefs.setAuditingStatus(isInAudit);
                        AppPrefs.setAuditingStatusOnly(jsonObject.get("status").getAsString());
                        AppPrefs.setFacebookStatus("0".equals(jsonObject.get("facebook_status").getAsString()));
                        // Posted after every flag is written, so listeners read the new values.
                        LiveEventBusHelper.postString("autidting_overed", "autidting_overed");
                    }
                });
    }

    /**
     * Fetches the app's switches for the signed-in account (audit, live and Facebook flags) into
     * AppPrefs.
     */
    public static void fetchAppConfig(Activity activity) {
        checkAuditStatus(activity);
    }

    /**
     * If the activity is null or finishing, nothing happens, including the sign-out.
     */
    public static void logoutAndFinish(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            logout2(activity);
            activity.finish();
        }
    }

    /**
     * Order matters here. Request headers are rebuilt only after the stored token and login data
     * are cleared. IM and call state are torn down last.
     */
    public static void logout2(Activity activity) {
        AppPrefs.setShowBackupDialog(true);
        AppPrefs.setSyncTime(0);
        AppPrefs.clearLoginInfo(activity);
        AppPrefs.clearUserInfo(activity);
        AppPrefs.clearUserMsg(activity);
        AppPrefs.clearLastTarotMsg();
        AppPrefs.clearMarkMark();
        AppPrefs.clearShowMark();
        AppPrefs.clearNotMark();
        AppPrefs.clearHasRush();
        AppPrefs.setTarotCouponId("0");
        clearWebCookies(activity);
        MobclickAgent.onProfileSignOff();
        // Market data is cleared only when a shopping-master value is stored.
        if (StringUtils.isNotEmpty(AppPrefs.getShoppingMaster())) {
            AppPrefs.clearMarket();
            AppPrefs.setShoppingMaster("");
        }
        AppPrefs.clearToken();
        AppPrefs.setFirstLaunch(true);
        AppPrefs.setProductKey("");
        AppPrefs.setChannelId("");
        RetrofitClient.Companion.initHeaders();
        ActivityStackUtils.finishOthers(activity);
        AppPrefs.clearLiveEntity();
        AppPrefs.clearFileUpload(activity);
        logoutIm();
        clearLocalData();
    }

    /**
     * Passes empty token and uuid, so the profile request in loginWithUserInfo is skipped.
     */
    public static void login(Activity activity, AccountResult accountResult, LoginCallback callback) {
        loginWithUserInfo(activity, accountResult, "", "", callback);
    }

    /**
     * accountResult must be non-null. onStart runs before any work. The profile request is
     * asynchronous, so onSuccess can fire before a name or photo is filled in. The audit fetch
     * runs only when a callback is given.
     */
    public static void loginWithUserInfo(Activity activity, AccountResult accountResult, String token, String uuid, LoginCallback callback) {
        if (callback != null) callback.onStart();
        AppPrefs.setSyncTime(0);
        AppPrefs.saveUserAccountInfo(activity, accountResult.getUserAccountInfo());
        AppPrefs.saveUserPerson(activity, accountResult.getPerson(), true);
        RetrofitClient.Companion.initHeaders();
        app.api.ApiClient.reset();
        FlutterPrefsWriter.saveUserProfile(accountResult.getPerson(), accountResult.getUserAccountInfo());
        FlutterPrefsWriter.writeSettings(activity);
        // Reads back the account token that was saved a few lines above.
        sendLoginEvent(AppPrefs.getUserAccountInfo(activity).getToken());
        MyApplication.getInstance().refreshLogin();
        // Both the token and the uuid must be non-empty before the profile request is made.
        if (StringUtils.isNotEmpty(token) && StringUtils.isNotEmpty(uuid)) {
            ServiceCreator service = new ServiceCreator();
            service.getService().getWechatUserInfo("https://api.weixin.qq.com/sns/userinfo", token, uuid)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<JsonObject>() {
                        @Override
                        public void showLoading() {
                        }

                        @Override
                        public void onApiError(ApiException e) {
                        }

                        @Override
                        public void onSuccess(JsonObject jsonObject) {
                            // A missing name or photo on the current person is filled from the
                            // profile, and the person is saved again. Existing values are kept. A
                            // parse JSONException is rethrown unchecked.
                            if (jsonObject == null) return;
                            try {
                                WeixinInfo weixinInfo = new WeixinInfoParser().parse(jsonObject.toString());
                                if (weixinInfo != null) {
                                    Person person = MyApplication.getInstance().getPerson();
                                    if (StringUtils.isEmpty(person.getName())) {
                                        person.setName(weixinInfo.getNickName());
                                    }
                                    if (StringUtils.isEmpty(person.getPhoto())) {
                                        person.setPhoto(weixinInfo.getHeadImgUrl());
                                    }
                                    AppPrefs.saveUserPerson(MyApplication.getInstance().getApplicationContext(), person, true);
                                }
                            } catch (JSONException e) {
                                throw new RuntimeException(e);
                            }
                        }
                    });
        }
        // Runs after sendLoginEvent has already read the account token.
        AppPrefs.clearToken();
        ActivityStackUtils.finishOthers(activity);
        if (callback != null) {
            checkAuditStatus(activity);
            callback.onSuccess();
        }
        // Resets the same per-account marks and coupon id that logout2 clears.
        AppPrefs.clearLastTarotMsg();
        AppPrefs.clearMarkMark();
        AppPrefs.clearShowMark();
        AppPrefs.clearNotMark();
        AppPrefs.clearHasRush();
        AppPrefs.setTarotCouponId("0");
    }

    /**
     * Logs out of the IM service and clears the stored IM account id and token.
     */
    private static void logoutIm() {
        NIMClient.getService(AuthService.class).logout();
        AppPrefs.clearNimAccid("");
        AppPrefs.clearNimToken("");
    }

    private static void sendLoginEvent(String token) {
        // The payload has the form {"key": "doLogin", "value": {"token": token}}.
        Map<Object, Object> data = new HashMap<>();
        Map map = new HashMap();
        map.put("token", token);
        data.put("key", "doLogin");
        data.put("value", map);
        AppEventSender.getInstance().sendEvent((HashMap) data);
    }

    /**
     * onStart runs before login work and onSuccess after it. No method reports a failed profile
     * request.
     */
    public interface LoginCallback {
        void onStart();

        void onSuccess();
    }
}
