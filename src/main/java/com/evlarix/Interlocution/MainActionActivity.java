/*
 * Runs the main screen's startup work and its app-wide listeners. onCreate cleans the cache,
 * starts the update check and config load, initialises AppInitializer, registers
 * loginStatusObserver, may show a one-time startup message, and asks the server for a URI list
 * address. The update and config callbacks arrive later and may open the update screen or a
 * server-defined dialog. When the login observer sees LOGINED, it registers the
 * custom-notification observer once and asks for push to be enabled. onDestroy unregisters both
 * observers. The back key either returns to a live or voice screen, or needs a double press to
 * exit.
 */
package com.evlarix.Interlocution;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.mixpush.MixPushService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.evlarix.Interlocution.api.ApiCallback;
import com.evlarix.Interlocution.api.UpdateInfo;
import com.evlarix.Interlocution.api.ConfigResponse;
import com.evlarix.Interlocution.api.ApiResponse;
import com.evlarix.Interlocution.api.ApiClient;
import com.evlarix.Interlocution.net.ApiException;
import com.evlarix.Interlocution.dao.CacheCleanTask;
import com.evlarix.Interlocution.entity.LiveEntity;
import com.evlarix.Interlocution.entity.ButtonInfo;
import com.evlarix.Interlocution.entity.DialogInfo;
import com.evlarix.Interlocution.entity.AppNoticeDialog;
import com.evlarix.Interlocution.entity.BirthDate;
import com.evlarix.Interlocution.fragment.BaseHomeFragment;
import com.evlarix.Interlocution.manager.AppSession;
import com.evlarix.Interlocution.utils.EventBus;
import com.evlarix.Interlocution.utils.AppSingletons;
import com.evlarix.Interlocution.utils.ActivityUtils;
import com.evlarix.Interlocution.utils.BackPressHelper;
import com.evlarix.Interlocution.utils.NotificationUtils;
import com.evlarix.Interlocution.utils.PrefUtils;
import com.evlarix.Interlocution.activity.MyApplication;
import com.evlarix.Interlocution.activity.GuideActivity;
import com.evlarix.Interlocution.activity.LiveRoomActivity;
import com.evlarix.Interlocution.utils.StringUtils;
import com.evlarix.Interlocution.utils.ContactSync;
import com.evlarix.Interlocution.utils.DensityUtils;
import com.evlarix.Interlocution.utils.ConfigLoader;
import com.evlarix.Interlocution.utils.DialogUtils;
import com.evlarix.Interlocution.utils.DialogUtils2;
import com.evlarix.Interlocution.utils.DialogHelper;
import com.evlarix.Interlocution.view.NoticeManager;
import com.evlarix.core.AppInitializer;
import com.evlarix.common.util.AppInfo;
import com.evlarix.common.log.AppLog;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActionActivity extends BaseMainActivity {
    /**
     * Of these fragment slots, this class only reads profileFragment and liveFragment, to re-run
     * their onResume after config arrives.
     */
    BaseHomeFragment mainFragment, chatFragment, liveFragment, profileFragment, homeFragment;
    /**
     * Shown repeatedly by ToastTimerTask; clearToast cancels it together with timer.
     */
    Toast toast;
    private final String tag = "mainAction";
    private Timer timer;
    /**
     * Set to true only in the push-enable onSuccess callback, so a failed enable is requested
     * again on the next LOGINED event.
     */
    private boolean pushEnabled = false;
    /**
     * Keeps the custom-notification observer from being registered more than once when LOGINED
     * arrives repeatedly.
     */
    private boolean nimInitialized = false;
    /**
     * Starts true so the first window focus shows DialogHelper; showUpdateDialog sets it again so
     * returning from the update screen shows it once more.
     */
    private boolean showUpdatePending = true;
    /**
     * Starts at -1 so the first onResume records the AppSession state and logs the event, unless
     * getState itself returns -1.
     */
    private int lastLiveStatus = -1;
    private Observer<CustomNotification> customNotificationObserver;
    /**
     * Held in a final field so observeLoginStatus passes the same instance when registering and
     * unregistering.
     */
    private final Observer<StatusCode> loginStatusObserver = statusCode -> onLoginStatus(statusCode);

    private ApiCallback<UpdateInfo> updateCallback = new ApiCallback<UpdateInfo>() {
        @Override
        public void onComplete(int code, UpdateInfo updateInfo) {
            handleUpdateResponse(code, updateInfo);
        }

        @Override
        public void onException(ApiException apiException) {
        }

        @Override
        public void onPreExecute() {
        }

        // Acts only when the server's version code is higher than the installed one, for example
        // server 41 against installed 40. A forced update (getForceUpdate() == 1) is shown every
        // time and returns before the daily date check.
        public void handleUpdateResponse(int code, UpdateInfo updateInfo) {
            if (updateInfo != null && updateInfo.getVersionCode() > AppInfo.getVersionCode(getApplicationContext())) {
                if (1 == updateInfo.getForceUpdate()) {
                    showUpdateDialog(updateInfo);
                    return;
                }
                // Optional updates are offered at most once a day
                if (!PrefUtils.getUpdatePromptDate(getApplicationContext()).equals(StringUtils.formatDate(new Date()))) {
                    showUpdateDialog(updateInfo);
                    // The date is recorded only after the dialog opens, so a null or older update
                    // leaves the stored date unchanged.
                    PrefUtils.setUpdatePromptDate(getApplicationContext(), StringUtils.formatDate(new Date()));
                }
            }
        }
    };

    private ApiCallback<ConfigResponse> configCallback = new ApiCallback<ConfigResponse>() {
        @Override
        public void onComplete(int code, ConfigResponse configResponse) {
            handleConfigResponse(code, configResponse);
        }

        @Override
        public void onException(ApiException apiException) {
        }

        @Override
        public void onPreExecute() {
        }

        // Stores the session list first and then re-runs the profile and live fragments' onResume
        // directly, so they run after the list is set.
        public void handleConfigResponse(int code, ConfigResponse configResponse) {
            MyApplication.getInstance().setSessionList(configResponse.getSessionList());
            if (profileFragment != null) {
                profileFragment.onResume();
            }
            if (liveFragment != null) {
                liveFragment.onResume();
            }
            if (configResponse.getDialog() != null) {
                try {
                    // Any exception from building the dialog is swallowed, so saveConfig on the
                    // following step still runs.
                    showAdDialog(configResponse);
                } catch (Exception e) {
                }
            }
            PrefUtils.saveConfig(configResponse.getConfig());
        }
    };

    /**
     * Downloads on the background thread and parses and saves on the main thread in onPostExecute.
     */
    private class UriFetchTask extends AsyncTask<String, Void, String> {

        protected String fetchUri(String... urls) {
            return downloadString(urls[0]);
        }

        protected void saveUriList(String response) {
            try {
                // The body must be a JSON array. A failed download yields an empty string, which
                // throws JSONException here, so nothing is stored.
                JSONArray uriArray = new JSONArray(response);
                PrefUtils.setUriList(uriArray.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... urls) {
            return fetchUri(urls);
        }

        @Override
        protected void onPostExecute(String result) {
            saveUriList(result);
        }
    }

    /**
     * Runs on the Timer's thread. The activity field must be assigned before the task runs,
     * because run reads activity.toast.
     */
    static class ToastTimerTask extends TimerTask {
        MainActionActivity activity;

        @Override
        public void run() {
            Toast toast = activity.toast;
            toast.show();
            // Every toast shown in this class is passed to VdsAgent.showToast right after show().
            VdsAgent.showToast(toast);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only results for request code 101 stop the repeating toast.
        if (requestCode == 101) {
            clearToast();
        }
    }

    public void clearToast() {
        // Acts only when both exist. Cancelling the timer stops further ToastTimerTask runs, and
        // cancelling the toast hides the current one.
        if (this.toast != null && this.timer != null) {
            this.toast.cancel();
            this.timer.cancel();
        }
    }

    public void clearLiveEntity() {
        PrefUtils.clearLiveEntity();
    }

    /**
     * Undoes part of initSdks: the call-pending flag set there is cleared, and the active session
     * is set to an empty string. Before finishing, it broadcasts the "com.evlarix.exit" action to
     * any receiver that listens for it.
     */
    public void exitApp() {
        MyApplication.getInstance().refreshUserData();
        new ContactSync(null).sync();
        sendBroadcast(new Intent("com.evlarix.exit"));
        PrefUtils.setActiveSession("");
        MyApplication.getInstance().setCallPending(false);
        finish();
    }

    private void cleanCacheIfNeeded() {
        // If no clean was ever recorded and this returns 0, the difference below is the whole
        // current epoch time, so the clean runs.
        long lastCleanTime = PrefUtils.getLastCleanTime(getApplicationContext());
        long currentTimeMillis = System.currentTimeMillis();
        // Clean at most once every five days
        if (currentTimeMillis - lastCleanTime > 432000000) {
            new CacheCleanTask(currentTimeMillis).execute(new Void[0]);
        }
    }

    /**
     * Only notifications whose sender account is "test-sys-01" are handled. Each such notice is
     * appended to the stored notice list, may trigger a system notification, an in-app dialog or
     * event-bus posts, and is then acknowledged to the server.
     */
    public void observeCustomNotifications() {
        customNotificationObserver = new Observer<CustomNotification>() {
            @Override
            public void onEvent(CustomNotification customNotification) {
                if ("test-sys-01".equals(customNotification.getFromAccount())) {
                    String noticeList = PrefUtils.getNoticeList();
                    Log.e(tag, "onEvent: " + customNotification.getContent());
                    try {
                        JSONObject notice = new JSONObject();
                        // getTime is in milliseconds and is stored as whole seconds, for example
                        // 12345 ms becomes 12.
                        notice.put("add_time", customNotification.getTime() / 1000);
                        // With empty content the notice holds only add_time, but it is still
                        // appended below.
                        if (!TextUtils.isEmpty(customNotification.getContent())) {
                            // Non-JSON content throws here and jumps to the empty catch. Nothing
                            // is appended, but the acknowledgement after the try still goes out.
                            // The payload's "msg" key is stored under "content".
                            JSONObject content = new JSONObject(customNotification.getContent());
                            notice.put("title", content.optString("title"));
                            notice.put("content", content.optString("msg"));
                            notice.put("uri", content.optString("uri"));
                            if (content.has("_androidpush")) {
                                JSONObject androidpush = content.optJSONObject("_androidpush");
                                NotificationUtils.showNotification(MainActionActivity.this, androidpush.optString("title"), androidpush.optString("body"), androidpush.optString("uri"));
                            }
                            if (content.has("appNoticeDialog")) {
                                JSONObject appNoticeDialog = content.optJSONObject("appNoticeDialog");
                                AppNoticeDialog noticeDialog = new AppNoticeDialog();
                                noticeDialog.setIcon(appNoticeDialog.optString("icon"));
                                noticeDialog.setTitle(appNoticeDialog.optString("title"));
                                noticeDialog.setBody(appNoticeDialog.optString("body"));
                                noticeDialog.setTitleColor(appNoticeDialog.optString("titleColor"));
                                noticeDialog.setBodyColor(appNoticeDialog.optString("bodyColor"));
                                noticeDialog.setUri(appNoticeDialog.optString("uri"));
                                // optLong returns 0 when "duration" is missing.
                                noticeDialog.setDuration(appNoticeDialog.optLong("duration"));
                                NoticeManager.getInstance().show(noticeDialog);
                            }
                            if (content.has("interlocutionPush")) {
                                JSONObject interlocutionPush = content.optJSONObject("interlocutionPush");
                                // A ticket flag of 1 both posts an event-bus message and sends the
                                // "com.evlarix.updateredbag" broadcast.
                                if (interlocutionPush.optInt("hasTicket") == 1) {
                                    org.greenrobot.eventbus.EventBus.getDefault().post(new ApiResponse("maintab_update_giftdot"));
                                    MainActionActivity.this.sendBroadcast(new Intent("com.evlarix.updateredbag"));
                                }
                                if (interlocutionPush.optInt("beAnswered") == 1) {
                                    PrefUtils.setBeAnswered(MainActionActivity.this, 1);
                                    org.greenrobot.eventbus.EventBus.getDefault().post(new ApiResponse("BE_ANSWERED"));
                                }
                            }
                            if (content.has("appReddotPush")) {
                                JSONObject reddotPush = content.optJSONObject("appReddotPush");
                                // Counts are stored and announced only when positive; a missing
                                // key reads as 0 and is skipped.
                                if (reddotPush.optInt("consultMeNum") > 0) {
                                    MyApplication.getInstance().setNoticeCount(12, reddotPush.optInt("consultMeNum"));
                                    org.greenrobot.eventbus.EventBus.getDefault().post(new ApiResponse("REDDOT_CONSULTME"));
                                }
                                if (reddotPush.optInt("myConsultNum") > 0) {
                                    MyApplication.getInstance().setNoticeCount(13, reddotPush.optInt("myConsultNum"));
                                    org.greenrobot.eventbus.EventBus.getDefault().post(new ApiResponse("REDDOT_MYCONSULT"));
                                }
                            }
                        }
                        // The stored list must parse as a JSON array, or the notice is dropped in
                        // the catch. The new notice is added at the end and the whole array is
                        // written back.
                        JSONArray noticeArray = new JSONArray(noticeList);
                        noticeArray.put(notice);
                        PrefUtils.setNoticeList(noticeArray.toString());
                        // Every appended notice posts REDDOT_MYCONSULT, whether or not the payload
                        // carried myConsultNum.
                        MyApplication.getInstance().setNoticeCount(13, 1);
                        org.greenrobot.eventbus.EventBus.getDefault().post(new ApiResponse("REDDOT_MYCONSULT"));
                    } catch (Exception ex) {
                    }
                    // Outside the try, so it runs for every notice from that account, even when
                    // parsing failed. It passes the raw millisecond time.
                    ApiClient.ackNotification(customNotification.getTime(), PrefUtils.getAccount(), (ApiCallback) null);
                }
            }
        };
        // true registers the observer; onDestroy passes false with the same instance to remove it.
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(customNotificationObserver, true);
    }

    private void observeLoginStatus(boolean isLogin) {
        MainActionActivity nimActivity = this;
        // isLogin true registers the shared observer and false removes it.
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(loginStatusObserver, isLogin);
    }

    /**
     * LOGINED does real work. NET_BROKEN shows a short toast. Every other status is only logged.
     */
    private void onLoginStatus(final StatusCode status) {
        switch (status) {
            case LOGINING:
                Log.e(tag, "正在登录");
                return;
            case LOGINED:
                Log.e(tag, "nim:LOGINED");
                AppSingletons singleton = AppSingletons.INSTANCE;
                AppSingletons singletonAgain = AppSingletons.INSTANCE;
                EventBus.post("nim_logined", "nim_logined");
                // The flag is set before registering, so a registration that throws is logged and
                // not retried. Finishing activities skip registration.
                if (!isFinishing() && !nimInitialized) {
                    try {
                        nimInitialized = true;
                        observeCustomNotifications();
                    } catch (Exception e) {
                        Log.e(tag, e.getMessage());
                    }
                }
                AppLog.debug(tag, "是否存在推送消息提醒的免打扰：" + NIMClient.getService(MixPushService.class).isPushNoDisturbConfigExist());
                // While pushEnabled is false, every LOGINED event sends a new enable request.
                if (!pushEnabled) {
                    AppLog.debug(tag, "初始化推送");
                    NIMClient.getService(MixPushService.class).enable(true).setCallback(new RequestCallback<Void>() {
                        @Override
                        public void onSuccess(Void result) {
                            pushEnabled = true;
                            AppLog.debug(tag, "可以推送");
                        }

                        @Override
                        public void onFailed(int code) {
                            AppLog.debug(tag, "不可以推送：" + code);
                        }

                        @Override
                        public void onException(Throwable throwable) {
                            AppLog.debug(tag, "不可以推送：" + throwable.getMessage());
                        }
                    });
                    return;
                }
                return;
            case INVALID:
                Log.e(tag, "nim:INVALID");
                return;
            case NET_BROKEN:
                Log.e(tag, "NET_BROKEN");
                Toast notice = Toast.makeText(this, "网络连接已断开", Toast.LENGTH_SHORT);
                notice.show();
                VdsAgent.showToast(notice);
                return;
            case KICKOUT:
                Log.e(tag, "被其他端的登录踢掉");
                return;
            case UNLOGIN:
                Log.e(tag, "未登录");
                return;
            default:
                return;
        }
    }

    private void initSdks() {
        // The update check and config load are asynchronous; updateCallback and configCallback
        // handle their results later.
        ApiClient.checkUpdate(true, updateCallback);
        ConfigLoader.load(configCallback);
        // AppInitializer is initialised before the birth info and user id setters are called.
        AppInitializer.init(getApplicationContext());
        BirthDate birthDate = PrefUtils.getBirthDate(getApplicationContext());
        AppInitializer.setBirthInfo(getApplicationContext(), birthDate.getYear(), birthDate.getMonth(), birthDate.getDay(), birthDate.getType(), PrefUtils.getGender(getApplicationContext()));
        String userId = PrefUtils.getUserId(getApplicationContext());
        // An empty stored id becomes -1. A non-numeric id makes Integer.valueOf throw.
        AppInitializer.setUserId(getApplicationContext(), TextUtils.isEmpty(userId) ? -1 : Integer.valueOf(userId).intValue());
        // Cleared again by exitApp.
        MyApplication.getInstance().setCallPending(true);
        new ContactSync(null).sync();
    }

    /**
     * True only when a pending message exists and has not been shown before.
     */
    public boolean needsStartupHint() {
        boolean shown = PrefUtils.isPendingMessageShown(getApplicationContext());
        return !TextUtils.isEmpty(AppInfo.getPendingMessage(this)) && !shown;
    }

    public void showStartupDialog() {
        // The shown flag is set before the message is read, so it is marked shown even when the
        // message turns out empty.
        PrefUtils.setPendingMessageShown(getApplicationContext(), true);
        String s = AppInfo.getPendingMessage(this);
        if (!TextUtils.isEmpty(s)) {
            DensityUtils.open(this, s);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the background flag that onUserLeaveHint sets.
        MyApplication.getInstance().setInBackground(false);
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(pageName);
        // Logs "alarm_back" only when the AppSession state differs from the one seen at the last
        // resume.
        if (lastLiveStatus != AppSession.getInstance().getState()) {
            lastLiveStatus = AppSession.getInstance().getState();
            MobclickAgent.onEvent(getApplicationContext(), "alarm_back");
        }
        // Refreshes the stored recharge flag on every resume.
        fetchRechargeStatus();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Computed before refreshLogin runs later in this method.
        shouldReportLogin = !isLoggedIn();
        // The id is reset to "-1" and the flag cleared, so the reset happens once per flag set.
        if (PrefUtils.needsReset()) {
            PrefUtils.setCurrentId("-1");
            PrefUtils.clearResetFlag();
        }
        Log.e(tag, Locale.getDefault().getDisplayLanguage() + "-" + Locale.getDefault().getDisplayCountry());
        cleanCacheIfNeeded();
        initSdks();
        observeLoginStatus(true);
        MyApplication.getInstance().refreshLogin();
        if (needsStartupHint()) {
            showStartupDialog();
        }
        fetchUriFromServer();
    }

    /**
     * Requests the URI config with argument 1. When the reply has a "uri" that differs from the
     * stored address, or none is stored, it starts UriFetchTask and stores the address. The
     * address is stored right away, before the download finishes, so a failed download is not
     * retried for the same address.
     */
    private void fetchUriFromServer() {
        ApiClient.fetchUriConfig(1, new ApiCallback<ApiResponse>() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void onException(ApiException apiException) {
            }

            @Override
            public void onComplete(int code, ApiResponse response) {
                handleUriResponse(code, response);
            }

            public void handleUriResponse(int code, ApiResponse response) {
                // Nothing happens once the activity is finishing or the reply is null.
                if (!isFinishing() && response != null && response.getData().has("uri")) {
                    String uri = response.getData().optString("uri");
                    // Download the list only when its address is new
                    if (TextUtils.isEmpty(PrefUtils.getUriListUrl())) {
                        new UriFetchTask().execute(response.getData().optString("uri"));
                        PrefUtils.setUriListUrl(response.getData().optString("uri"));
                    } else if (!PrefUtils.getUriListUrl().equals(uri)) {
                        new UriFetchTask().execute(response.getData().optString("uri"));
                        PrefUtils.setUriListUrl(response.getData().optString("uri"));
                    }
                }
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Shows DialogHelper on the first focus gain after creation and after each
        // showUpdateDialog, and not again until the flag is set again.
        if (hasFocus && showUpdatePending) {
            showUpdatePending = false;
            DialogHelper.Companion.show(this);
        }
    }

    /**
     * Blocking HTTP GET, so it must run off the main thread; here it runs from
     * UriFetchTask.doInBackground. Lines are joined without separators, for example a body of
     * "[1,\n2]" becomes "[1,2]". A non-200 status or an IOException returns an empty string.
     */
    public String downloadString(String url) {
        StringBuilder response = new StringBuilder();
        HttpClient httpClient = new DefaultHttpClient();
        HttpGet httpGet = new HttpGet(url);
        try {
            HttpResponse httpResponse = httpClient.execute(httpGet);
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                InputStream content = httpResponse.getEntity().getContent();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(content));
                while (true) {
                    String line = bufferedReader.readLine();
                    if (line == null) {
                        break;
                    }
                    response.append(line);
                }
                bufferedReader.close();
            } else {
                Log.e("JSON", "Failed to download file");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Shuts the client down on every path, including failures.
            httpClient.getConnectionManager().shutdown();
        }
        return response.toString();
    }

    private void fetchRechargeStatus() {
        ApiClient.fetchRechargeStatus(new ApiCallback<ApiResponse>() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void onException(ApiException apiException) {
            }

            @Override
            public void onComplete(int code, ApiResponse response) {
                handleRechargeResponse(code, response);
            }

            // Stores isRecharge only when the reply carries that key; otherwise the stored value
            // is kept.
            public void handleRechargeResponse(int code, ApiResponse response) {
                if (!(isFinishing() || response == null)) {
                    JSONObject data = response.getData();
                    if (data.has("isRecharge")) {
                        PrefUtils.setRecharge(data.optInt("isRecharge"));
                    }
                }
            }
        });
    }

    /**
     * Passes the changes, download URL, force flag and package list to AppUpdateActivity as
     * extras. It sets showUpdatePending so DialogHelper shows again when focus returns.
     */
    public void showUpdateDialog(UpdateInfo updateInfo) {
        showUpdatePending = true;
        Intent intent = new Intent(this, AppUpdateActivity.class);
        Bundle bundle1 = new Bundle();
        bundle1.putString("updateChanges", updateInfo.getChanges());
        bundle1.putString("updateUrl", updateInfo.getUrl());
        bundle1.putInt("force_update", updateInfo.getForceUpdate());
        bundle1.putStringArrayList("updatePackages", updateInfo.getPackages());
        intent.putExtras(bundle1);
        startActivity(intent);
    }

    private void showAdDialog(ConfigResponse configResponse) {
        final DialogInfo dialogInfo = configResponse.getDialog();
        final ButtonInfo first = dialogInfo.getPositiveButton();
        final ButtonInfo second = dialogInfo.getNegativeButton();
        // A button whose text is missing or empty is passed with a null label.
        DialogUtils2.showDialog(this, dialogInfo.getTitle(), dialogInfo.getMessage(), (first == null || StringUtils.isEmpty(first.getText())) ? null : first.getText(), new DialogUtils.DialogClickListener() {
            @Override
            public void onClick(int which) {
                if (first != null) {
                    // Any action containing "exit" goes to GuideActivity and finishes every
                    // activity. Other actions open as routes.
                    if (first.getAction().contains("exit")) {
                        Intent intent = new Intent();
                        intent.setClass(MainActionActivity.this, GuideActivity.class);
                        startActivity(intent);
                        ActivityUtils.finishAll(MainActionActivity.this);
                        MainActionActivity.this.finish();
                    } else {
                        MainActionActivity.this.openShareRoute(first.getAction());
                    }
                }
            }
        }, (second == null || StringUtils.isEmpty(second.getText())) ? null : second.getText(), new DialogUtils.DialogClickListener() {
            @Override
            public void onClick(int which) {
                if (second != null) {
                    MainActionActivity.this.openShareRoute(second.getAction());
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Both observers are removed before super.onDestroy. customNotificationObserver stays null
        // if LOGINED never arrived.
        observeLoginStatus(false);
        if (customNotificationObserver != null) {
            NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(customNotificationObserver, false);
        }
        super.onDestroy();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        ((MyApplication) getApplication()).setInBackground(true);
    }

    private long lastBackPressTime = 0;

    @Override
    public void onBackPressed() {
        // When the flag is set and a live entity is stored, back returns to the live room and
        // nothing else happens. When the flag is set but no entity is stored, the stored entity is
        // not cleared and handling falls through.
        if (MyApplication.getInstance().launchLiveOnResume) {
            LiveEntity liveEntity = getLiveEntity();
            if (liveEntity != null) {
                LiveRoomActivity.launch(this, liveEntity);
                return;
            }
        } else {
            clearLiveEntity();
        }
        // BackPressHelper gets the first chance. Only when it does not handle the press does the
        // double-press exit apply.
        if (!BackPressHelper.handle(this)) {
            // A second press within two seconds exits
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                AppInitializer.onExitPrompt(getApplicationContext());
                Toast exitToast = Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT);
                exitToast.show();
                VdsAgent.showToast(exitToast);
                lastBackPressTime = System.currentTimeMillis();
                MyApplication.getInstance().refreshUserData();
                ApiClient.onExitPrompt();
                return;
            }
            exitApp();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        String action = PrefUtils.getMinimizedAction();
        // Key code 4 is KeyEvent.KEYCODE_BACK. Other keys, or an empty stored action, fall back to
        // the default handling.
        if (keyCode != 4 || TextUtils.isEmpty(action)) {
            return super.onKeyDown(keyCode, keyEvent);
        }
        // Returns true without calling super, so the back key is consumed here. Any other
        // non-empty action value also consumes the key and opens nothing.
        if ("action_live_min".equals(action)) {
            startActivity(new Intent(this, LiveRoomActivity.class));
        } else if ("action_chat_min".equals(action)) {
            startActivity(new Intent(this, VoiceActivity.class));
        }
        return true;
    }

    public LiveEntity getLiveEntity() {
        return PrefUtils.getLiveEntity();
    }

    public boolean ready = false;
    /**
     * Name passed to MobclickAgent's page start in onResume and page end in onPause.
     */
    String pageName = "MainFrameActivity";

    // The main frame's other tabs, and what its bottom bar calls on this base.
    BaseHomeFragment questionFragment, centerFragment, divineFragment;
    /** Whether the next login is reported as one after more than two visits without login. */
    boolean shouldReportLogin;

    /**
     * Used by both ad-dialog buttons for any action that does not contain "exit".
     */
    private void openShareRoute(String route) {
        DensityUtils.openRoute(this, route);
    }

    /** Opens a link in the app (its route, or the in-app browser). */
    public void openUrl(String url) {
        DensityUtils.open(this, url);
    }

    public void reportTabClick(String tab) {
        DensityUtils.logUmengEvent(this, tab);
    }

    public void reportPage(String page) {
        // Logged under the fixed event key "page", with the page name as its value.
        DensityUtils.trackEvent(this, "page", page);
    }

    /** The bottom bar redraws after a tab change. */
    public void updateResources() {
        getWindow().getDecorView().invalidate();
    }
}
