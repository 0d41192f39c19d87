/*
 * Runs the app's main screen and its startup work. onCreate clears pending-action data after an
 * upgrade, checks the server for a newer version, uploads device info (which returns an alert),
 * sets up analytics and push, starts watching the NIM online status, asks for a birthday
 * recommendation popup and may open a launch deep link. Network results come back on the main
 * thread through RxJava observers or ApiCallback objects, and end in dialogs, AppUpdateActivity or
 * DeepLinkUtils. Once NIM reports LOGINED, the activity subscribes to custom notifications and
 * turns them into status-bar notices, in-app notices, red-dot counts and a JSON history in
 * AppPrefs.
 */
package com.evlarix.Interlocution.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.mixpush.MixPushService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.api.ApiCallback;
import com.evlarix.Interlocution.api.AlertResult;
import com.evlarix.Interlocution.api.AppUpdateInfo;
import com.evlarix.Interlocution.api.EventMessage;
import com.evlarix.Interlocution.api.parser.AppUpdateParser;
import com.evlarix.Interlocution.api.parser.SplashParser;
import com.evlarix.Interlocution.session.UserManager;
import com.evlarix.Interlocution.net.BaseObserver;
import com.evlarix.Interlocution.net.ApiException;
import com.evlarix.Interlocution.net.ServiceCreator;
import com.evlarix.Interlocution.entity.Alart;
import com.evlarix.Interlocution.entity.AppNoticeMessage;
import com.evlarix.Interlocution.entity.BirthData;
import com.evlarix.Interlocution.entity.LivePreEntity;
import com.evlarix.Interlocution.entity.ShopAction;
import com.evlarix.Interlocution.entity.SplashEntity;
import com.evlarix.Interlocution.entity.SplashRecommendEntity;
import com.evlarix.Interlocution.fragment.BaseHomeFragment;
import com.evlarix.Interlocution.utils.AppPrefs;
import com.evlarix.Interlocution.utils.DeviceInfoUploader;
import com.evlarix.Interlocution.utils.StringUtils;
import com.evlarix.Interlocution.utils.FragmentBackUtil;
import com.evlarix.Interlocution.utils.LoginManager;
import com.evlarix.Interlocution.utils.DeepLinkUtils;
import com.evlarix.Interlocution.utils.CustomDialog;
import com.evlarix.Interlocution.utils.DialogUtils;
import com.evlarix.Interlocution.utils.DialogHelper;
import com.evlarix.Interlocution.utils.NotificationHelper;
import com.evlarix.Interlocution.utils.LiveEventBusHelper;
import com.evlarix.Interlocution.view.NoticeDialogManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import analytics.tracking.core.AnalyticsUtils;
import analytics.tracking.core.config.AppConfigUtils;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

import java.util.Date;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActionActivity extends BaseActivity {
    /**
     * Of these home fragments, only the tertiary and quaternary ones are touched here.
     * alertCallback re-runs their onResume when they are non-null, so they pick up the new notice.
     */
    BaseHomeFragment primaryHomeFragment;
    BaseHomeFragment secondaryHomeFragment;
    BaseHomeFragment tertiaryHomeFragment;
    BaseHomeFragment quaternaryHomeFragment;
    BaseHomeFragment quinaryHomeFragment;
    public boolean pendingExit = false;
    private final String logTag = "mainAction";
    private boolean pushEnabled = false;
    /**
     * Set on the first LOGINED status so the custom-notification observer is registered only once.
     * onDestroy checks this flag to decide whether there is an observer to remove.
     */
    private boolean loginHandled = false;
    private boolean firstFocus = true;
    /**
     * The observers are kept in final fields so the same object is passed both when registering
     * and when unregistering in onDestroy.
     */
    private final Observer<StatusCode> onlineStatusObserver = this::onLoginStatusChanged;
    private final Observer<CustomNotification> customNotificationObserver = this::handleSystemNotification;

    //推荐弹窗
    private Dialog recommendDialog;
    private ImageView recommendImage;
    /**
     * Starts at -1 so the first onResume records the current day value and logs the event, unless
     * getDay itself returns -1.
     */
    private int lastAlarmValue = -1;

    /**
     * Acts only when the server's version code is higher than the installed one. Example:
     * installed 120 and server 125 with forceUpdate 0 opens the update screen only if the stored
     * check date differs from today's formatted date. With forceUpdate 1 it opens on every check.
     */
    private final ApiCallback<AppUpdateInfo> updateCallback = new ApiCallback<AppUpdateInfo>() {
        @Override
        public void onComplete(int code, AppUpdateInfo result) {
            if (result != null && result.getVersionCode() > AppConfigUtils.getVersionCode(getApplicationContext())) {

                if (result.getForceUpdate() == 1) {
                    openAppUpdate(result);
                } else {
                    if (!AppPrefs.getCheckUpdateDate(getApplicationContext()).equals(StringUtils.formatDate(new Date()))) {
                        openAppUpdate(result);
                        // Today's date is stored after opening, which limits optional update
                        // prompts to one per formatted day.
                        AppPrefs.setCheckUpdateDate(getApplicationContext(), StringUtils.formatDate(new Date()));
                    }

                }
            }
        }

        @Override
        public void onException(ApiException result) {

        }

        @Override
        public void onPreExecute() {

        }
    };


    /**
     * Stores the returned notice on the application, refreshes two fragments so they can show it,
     * pops up the Alart dialog when one is present, and saves the extra data.
     */
    private final ApiCallback<AlertResult> alertCallback = new ApiCallback<AlertResult>() {
        @Override
        public void onComplete(int code, AlertResult result) {
            MyApplication.getInstance().setNotice(result.getNotice());

            if (quaternaryHomeFragment != null) {
                quaternaryHomeFragment.onResume();
            }
            if (tertiaryHomeFragment != null) {
                tertiaryHomeFragment.onResume();
            }
            if (result.getAlart() != null) {
                // Any exception from building the dialog is caught, so the extra data below is
                // still saved.
                try {
                    showAlert(result);
                } catch (Exception ignored) {

                }
            }
            AppPrefs.setAlertExtra(result.getExtra());
        }

        @Override
        public void onException(ApiException result) {

        }

        @Override
        public void onPreExecute() {

        }
    };

    /**
     * Fetches the "birthday" splash position and shows its recommendation according to its times
     * rule. Shown state is kept in a map from AppPrefs, keyed by the recommendation id as a
     * string. Show-once entries store an empty value and daily entries store the last shown date.
     */
    private void showBirthdayRecommend() {

        ServiceCreator serviceCreator = new ServiceCreator();
        serviceCreator.getService().getSplashPosition("birthday")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject t) {
                        if (isFinishing() || t == null) {
                            return;
                        }
                        SplashParser parser = new SplashParser();
                        SplashEntity response = null;
                        try {
                            response = parser.parse(t.toString());
                        } catch (JSONException e) {
                            // A malformed response is rethrown unchecked from inside onSuccess
                            // instead of being passed to onApiError.
                            throw new RuntimeException(e);
                        }
                        if (null == response || response.getRecommend() == null) {
                            return;
                        }
                        SplashRecommendEntity recommendEntity = response.getRecommend();
                        HashMap<String, String> data = AppPrefs.getMainActions();
                        if (null == data) {
                            data = new HashMap<>();
                        }
                        // 0: 每次显示, 1: 只显示一次, 2: 每天显示一次
                        switch (recommendEntity.getTimes()) {
                            case 0:
                                showRecommendDialog(recommendEntity);
                                break;
                            case 1:
                                if (!data.containsKey(String.valueOf(recommendEntity.getId()))) {
                                    data.put(String.valueOf(recommendEntity.getId()), "");
                                    showRecommendDialog(recommendEntity);
                                }
                                break;
                            case 2:
                                UserManager mUserM = UserManager.getInstance();
                                // The date is joined without padding, so month 3 and day 7 end in
                                // "-3-7". The popup shows again whenever this text differs from
                                // the stored value.
                                String currentDateYMD = mUserM.getYear() + "-" + mUserM.getMonth() + "-" + mUserM.getDay();
                                if (!currentDateYMD.equals(data.get(String.valueOf(recommendEntity.getId())))) {
                                    data.put(String.valueOf(recommendEntity.getId()), currentDateYMD);
                                    showRecommendDialog(recommendEntity);
                                }
                                break;
                            default:
                                break;
                        }
                        // The map is written back in every case, unchanged for times 0 and for
                        // unknown values.
                        AppPrefs.saveMainActions(data);
                    }

                    @Override
                    public void onApiError(ApiException ex) {

                    }

                    @Override
                    public void showLoading() {

                    }
                })
        ;

    }

    /**
     * Builds a two-button dialog from the Alart. Each button label comes from its action's tab
     * name, or is null when the action or the name is missing.
     */
    private void showAlert(AlertResult response) {

        Alart alart = response.getAlart();

        ShopAction positiveAction = alart.getPositiveAction();
        String ok = null;
        if (positiveAction != null) {
            if (!StringUtils.isEmpty(positiveAction.getTabName())) {
                ok = positiveAction.getTabName();
            }
        }
        ShopAction negtiveAction = alart.getNegtiveAction();
        String no = null;
        if (negtiveAction != null) {
            if (!StringUtils.isEmpty(negtiveAction.getTabName())) {
                no = negtiveAction.getTabName();
            }
        }

        DialogUtils.showDualButtonDialog(this, alart.getTitle(), alart.getDesciption(), ok, new CustomDialog.ButtonClickListener() {
            @Override
            public void onButtonClick(int which) {
                if (positiveAction != null) {
                    // A positive URL that contains "exit" signs the user out. The guide screen is
                    // started before logout2 runs and before this activity finishes. Any other URL
                    // is opened as a deep link.
                    if (positiveAction.getUrl().contains("exit")) {
                        Intent intent = new Intent();
                        intent.setClass(MainActionActivity.this, GuideForNew.class);
                        startActivity(intent);
                        LoginManager.logout2(MainActionActivity.this);
                        finish();
                    } else {
                        DeepLinkUtils.open(MainActionActivity.this, positiveAction.getUrl());
                    }
                }

            }
        }, no, i -> onNegativeAlertClick(negtiveAction, i));

    }

    /**
     * The negative button only opens a deep link, and only when a negative action exists.
     */
    private void onNegativeAlertClick(ShopAction action, int which) {
        if (action != null) {
            DeepLinkUtils.open(this, action.getUrl());
        }
    }


    /**
     * 监听自定义系统通知
     */
    private void handleSystemNotification(CustomNotification notification) {
        // Only notifications from the account "test-sys-01" are handled. Each one becomes a JSON
        // record whose add_time is in seconds (5432 ms becomes 5), and the record is appended to
        // the stored history.
        if ("test-sys-01".equals(notification.getFromAccount())) {

            String notifications = AppPrefs.getNimMessages();
            String eventText = "onEvent: " + notification.getContent();
            try {
                JSONObject notificationJson = new JSONObject();
                notificationJson.put("add_time", notification.getTime() / 1000L);
                if (!TextUtils.isEmpty(notification.getContent())) {
                    // Non-empty content must be a JSON object. Otherwise parsing throws, the outer
                    // catch skips everything, and the record is not stored.
                    JSONObject message = new JSONObject(notification.getContent());
                    notificationJson.put("title", message.optString("title"));
                    notificationJson.put("content", message.optString("msg"));
                    notificationJson.put("uri", message.optString("uri"));

                    //状态栏通知
                    if (message.has("_androidpush")) {
                        // If one of these keys holds something other than an object, the resulting
                        // exception is swallowed by the outer catch and the record is dropped.
                        JSONObject androidPush = message.optJSONObject("_androidpush");
                        NotificationHelper.showNotification(this, androidPush.optString("title"), androidPush.optString("body"), androidPush.optString("uri"));
                    }

                    //app内弹窗
                    if (message.has("appNoticeDialog")) {
                        JSONObject appNoticeDialog = message.optJSONObject("appNoticeDialog");
                        AppNoticeMessage msg = new AppNoticeMessage();
                        msg.setIcon(appNoticeDialog.optString("icon"));
                        msg.setTitle(appNoticeDialog.optString("title"));
                        msg.setBody(appNoticeDialog.optString("body"));
                        msg.setTitleColor(appNoticeDialog.optString("titleColor"));
                        msg.setBodyColor(appNoticeDialog.optString("bodyColor"));
                        msg.setUri(appNoticeDialog.optString("uri"));
                        msg.setDuration(appNoticeDialog.optLong("duration"));
                        NoticeDialogManager.getInstance().showNotice(msg);
                    }

                    // 匹配系统推送
                    if (message.has("interlocutionPush")) {
                        JSONObject interlocutionPush = message.optJSONObject("interlocutionPush");
                        // A ticket flag of 1 updates the gift dot on the main tab through EventBus
                        // and also sends the red-bag update broadcast.
                        if (interlocutionPush.optInt("hasTicket") == 1) {
                            EventBus.getDefault().post(new EventMessage("maintab_update_giftdot"));
                            Intent intent = new Intent("com.evlarix.updateredbag");
                            sendBroadcast(intent);
                        }

                        if (interlocutionPush.optInt("beAnswered") == 1) {
                            AppPrefs.setAskDotCount(this, 1);
                            EventBus.getDefault().post(new EventMessage("BE_ANSWERED"));
                        }
                    }
                    // 小红点推送
                    if (message.has("appReddotPush")) {
                        JSONObject appReddotPush = message.optJSONObject("appReddotPush");
                        // Counts are stored and announced only when positive; zero or missing
                        // values leave the existing counts as they are.
                        if (appReddotPush.optInt("consultMeNum") > 0) {
                            MyApplication.getInstance().setNoticeCount(12, appReddotPush.optInt("consultMeNum"));
                            EventBus.getDefault().post(new EventMessage("REDDOT_CONSULTME"));
                        }
                        if (appReddotPush.optInt("myConsultNum") > 0) {
                            MyApplication.getInstance().setNoticeCount(13, appReddotPush.optInt("myConsultNum"));
                            EventBus.getDefault().post(new EventMessage("REDDOT_MYCONSULT"));
                        }
                    }
                }
                JSONArray array;

                // The stored history must be JSON array text, or parsing throws and this record is
                // lost. Each handled notification adds one entry.
                array = new JSONArray(notifications);
                array.put(notificationJson);
                AppPrefs.setNimMessages(array.toString());

                // This runs for every stored record and sets the same counter to 1, replacing any
                // myConsultNum value set above.
                MyApplication.getInstance().setNoticeCount(13, 1);
                EventBus.getDefault().post(new EventMessage("REDDOT_MYCONSULT"));

            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Shows the warning tip. onResume calls this after a 500 ms delay when a pending action flag
     * was set.
     */
    private void startPendingAction() {
        DialogHelper.Companion.showWarnTip(this);

    }

    /**
     * On LOGINED, posts a live event, registers the custom-notification observer once, and asks
     * NIM to enable push until one attempt succeeds. On NET_BROKEN, shows a toast. Other statuses
     * are ignored.
     */
    private void onLoginStatusChanged(StatusCode status) {
        switch (status) {
            case LOGINED:
                LiveEventBusHelper.postString("nim_logined", "nim_logined");
                if (!isFinishing() && !loginHandled) {
                    try {
                        loginHandled = true;
                        observeCustomNotifications();
                    } catch (Exception ex) {
                        Objects.requireNonNull(ex.getMessage());
                    }
                }
                //开启NIM通知
                Log.d(logTag, "是否存在推送消息提醒的免打扰：" + NIMClient.getService(MixPushService.class).isPushNoDisturbConfigExist());
                // pushEnabled becomes true only in onSuccess, so after a failure or exception a
                // later LOGINED event tries again.
                if (!pushEnabled) {
                    Log.d(logTag, "初始化推送");
                    NIMClient.getService(MixPushService.class).enable(true).setCallback(new RequestCallback<Void>() {
                        @Override
                        public void onSuccess(Void v) {
                            pushEnabled = true;
                            Log.d(logTag, "可以推送");
                        }

                        @Override
                        public void onFailed(int i) {
                            Log.d(logTag, "不可以推送：" + i);
                        }

                        @Override
                        public void onException(Throwable throwable) {
                            Log.d(logTag, "不可以推送：" + throwable.getMessage());
                        }
                    });
                }
                break;
            case NET_BROKEN:
                Toast.makeText(this, "网络连接已断开", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    //登录信息状态
    private void observeLoginStatus() {
        // Passing true registers the observer. onDestroy passes false with the same observer to
        // remove it.
        NIMClient.getService(AuthServiceObserver.class)
                .observeOnlineStatus(
                        onlineStatusObserver, true);
    }

    //初始化相应的SDK
    private void initSdks() {
        ServiceCreator serviceCreator = new ServiceCreator();
        // Asks for the latest version using the installed version code. A parsed result is handed
        // to updateCallback with code 0, and a null body or null parse result does nothing.
        serviceCreator.getService().getLastVersion(AppConfigUtils.getVersionCode(this), 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject t) {

                        if (t == null) {
                            return;
                        }
                        AppUpdateParser parser = new AppUpdateParser();
                        AppUpdateInfo result = null;
                        try {
                            result = parser.parse(t.toString());
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                        if (result != null) {
                            updateCallback.onComplete(0, result);
                        }
                    }

                    @Override
                    public void onApiError(ApiException ex) {

                    }

                    @Override
                    public void showLoading() {

                    }
                })
        ;
        // alertCallback receives the alert returned by the device-info upload.
        DeviceInfoUploader.uploadDeviceInfo(alertCallback);
        AnalyticsUtils.init(getApplicationContext());
        BirthData birthData = AppPrefs.getBirthData(getApplicationContext());
        AnalyticsUtils.setUserBirthday(getApplicationContext(), birthData.getYear(), birthData.getMonth(), birthData.getDay(), birthData.getIs_lunar(), AppPrefs.getGender(getApplicationContext()));
        String godId = AppPrefs.getUserUid(getApplicationContext());
        // An empty stored uid is sent as -1. A non-numeric uid makes parseInt throw
        // NumberFormatException.
        AnalyticsUtils.setGodId(getApplicationContext(), TextUtils.isEmpty(godId) ? -1 : Integer.parseInt(godId));

        PushAgent mPushAgent = PushAgent.getInstance(MainActionActivity.this);
        mPushAgent.onAppStart();
    }

    @Override
    public void onBackPressed() {
        if (MyApplication.isNimReady) {
            if (getPendingLivePreEntity() != null) {
                LiveRoomActivity.launch(this, getPendingLivePreEntity());
                return;
            }
        } else {
            MainActionActivity.this.clearLocalState();
        }

        boolean isHandled = FragmentBackUtil.handleActivityBack(this);
        if (!isHandled) {
            // lastBackPressTime starts at 0, so the first unhandled press always shows the toast.
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                AnalyticsUtils.flush(getApplicationContext());
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            } else {
                MainActionActivity.this.exitApp();
            }
        }
    }

    public void clearLocalState() {
        AppPrefs.clearLiveEntity();
    }

    public void exitApp() {
        // Other components listening for this action can close themselves before this activity
        // finishes.
        Intent exitIntent = new Intent("com.evlarix.exit");
        sendBroadcast(exitIntent);
        finish();
    }

    public boolean hasUnreadMessages() {
        return NIMClient.getService(MsgService.class).getTotalUnreadCount() > 0;
    }

    public void handleLaunchUri() {
        // The handled flag is set before opening, so the launch URI is opened at most once while
        // the flag stays stored.
        AppPrefs.setLaunchActionHandled(getApplicationContext(), true);
        String uri = AppConfigUtils.getLaunchUri(MainActionActivity.this);
        if (!TextUtils.isEmpty(uri)) {
            DeepLinkUtils.open(this, uri);
        }

    }

    public LivePreEntity getPendingLivePreEntity() {
        return AppPrefs.getLiveEntity();
    }

    private long lastBackPressTime = 0;
    String pageName = "MainFrameActivity";


    /**
     * True only when a launch URI exists and it has not yet been marked as handled.
     */
    public boolean shouldHandleLaunchUri() {
        boolean isRegisteredToday = false;
        isRegisteredToday = AppPrefs.isLaunchActionHandled(getApplicationContext());
        return !TextUtils.isEmpty(AppConfigUtils.getLaunchUri(MainActionActivity.this)) && !isRegisteredToday;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On the first run after an upgrade, the upgrade state is reset to "-1" and pending-action
        // data is cleared before any startup work reads it.
        if (AppPrefs.isFirstRunAfterUpgrade()) {
            AppPrefs.setUpgradeState("-1");
            AppPrefs.clearPendingActionData();
        }
        initSdks();
        observeLoginStatus();
        showBirthdayRecommend();
        MyApplication.getInstance().refreshLogin();
        if (shouldHandleLaunchUri()) {
            handleLaunchUri();
        }

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While a minimized live or voice action is stored, the back key is consumed and brings
        // that screen back. Any other non-empty action is consumed too, but nothing is started.
        // With no action stored, back key handling falls through to super.
        String action = AppPrefs.getAction();
        if (keyCode == KeyEvent.KEYCODE_BACK && !TextUtils.isEmpty(action)) {
            if ("action_live_min".equals(action)) {
                startActivity(new Intent(this, LiveRoomActivity.class));
            } else if ("action_chat_min".equals(action)) {
                startActivity(new Intent(this, VoiceActivity.class));
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Both NIM observers are removed here. The notification observer is removed only if
        // loginHandled shows it was registered.
        NIMClient.getService(AuthServiceObserver.class)
                .observeOnlineStatus(onlineStatusObserver, false);
        if (loginHandled) {
            NIMClient.getService(MsgServiceObserve.class)
                    .observeCustomNotification(customNotificationObserver, false);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Umeng page tracking ends here and is paired with onPageStart in onResume under the same
        // page name.
        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the background flag that onUserLeaveHint sets.
        MyApplication.getInstance().setInBackground(false);
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(pageName);

        // Logs "alarm_back" whenever the day value differs from the one seen at the last resume,
        // which is at most once per distinct day while this activity lives.
        if (lastAlarmValue != UserManager.getInstance().getDay()) {
            lastAlarmValue = UserManager.getInstance().getDay();
            MobclickAgent.onEvent(getApplicationContext(), "alarm_back");
        }

        if (AppPrefs.hasPendingAction()) {
            // The flag is cleared before posting, so one pending action shows the tip only once.
            // The 500 ms delay lets the screen finish resuming first.
            AppPrefs.setHasPendingAction(false);
            new Handler().postDelayed(() -> startPendingAction(), 500);
        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        ((MyApplication) getApplication()).setInBackground(true);
    }

    //监听NIM 的CustomNotification
    public void observeCustomNotifications() {
        NIMClient.getService(MsgServiceObserve.class)
                .observeCustomNotification(customNotificationObserver, true);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // firstFocus is cleared the first time the window gains focus.
        if (firstFocus && hasFocus) {
            firstFocus = false;
        }

    }

    /**
     * The dialog is built once and reused. Each call resizes and reloads the image for the given
     * entity. Example: a 1080 px screen with widthRatio 0.8 gives a width of 864, and imgRatio 1.2
     * then gives a height of 720.
     */
    private void showRecommendDialog(final SplashRecommendEntity splashRecommendEntity) {
        if (null == splashRecommendEntity) {
            return;
        }
        if (recommendDialog == null) {
            recommendDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            WindowManager.LayoutParams params = Objects.requireNonNull(recommendDialog.getWindow()).getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.x = 0;
            params.y = 0;
            params.gravity = Gravity.CENTER;
            params.dimAmount = 0.7f;
            recommendDialog.getWindow().setAttributes(params);
            recommendDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            recommendDialog.setContentView(R.layout.layout_recommend_dialog);
            // Touches outside the dialog do not dismiss it, so it closes only through the cancel
            // icon or an image click.
            recommendDialog.setCanceledOnTouchOutside(false);
            recommendImage = recommendDialog.findViewById(R.id.recommend_img);
            recommendDialog.findViewById(R.id.ivCancel).setOnClickListener(this::dismissRecommendDialog);
        }
        // The cast requires the image's parent in the recommend dialog layout to be a
        // LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) recommendImage.getLayoutParams();
        params.width = Double.valueOf(DeepLinkUtils.getScreenWidth(this) * splashRecommendEntity.getWidthRatio()).intValue();
        params.height = Double.valueOf(params.width / splashRecommendEntity.getImgRatio()).intValue();
        recommendImage.setLayoutParams(params);
        Glide.with(this).load(splashRecommendEntity.getImg()).centerCrop().into(recommendImage);
        recommendImage.setOnClickListener(v -> onRecommendClicked(splashRecommendEntity, v));
        // If the dialog is already showing, a repeat call only updates the image in place.
        if (!recommendDialog.isShowing()) {
            recommendDialog.show();
        }
    }

    private void dismissRecommendDialog(View view) {
        recommendDialog.dismiss();

    }

    private void onRecommendClicked(SplashRecommendEntity recommendEntity, View view) {
        // The dialog is dismissed before the recommendation's URI is opened as a deep link.
        recommendDialog.dismiss();
        DeepLinkUtils.open(this, recommendEntity.getUri());
    }

    /**
     * Passes the change notes, download URL, force flag and package list to AppUpdateActivity as
     * bundle extras under these keys.
     */
    public void openAppUpdate(AppUpdateInfo appUpdateVerNode) {

        Intent intent = new Intent();
        intent.setClass(this, AppUpdateActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putString("updateChanges", appUpdateVerNode.getChanges());
        mBundle.putString("updateUrl", appUpdateVerNode.getUrl());
        mBundle.putInt("force_update", appUpdateVerNode.getForceUpdate());
        mBundle.putStringArrayList("updatePackages", appUpdateVerNode.getPackages());
        intent.putExtras(mBundle);
        startActivity(intent);
    }
}
