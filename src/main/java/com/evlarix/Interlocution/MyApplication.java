/*
 * Sets up the app-wide SDKs once per process, and in the package-named main process also wires
 * push, activity lifecycle tracking, the IM UI kit and analytics. It holds shared state that
 * activities reach through the static getInstance: login flags, the Notice red-dot counters, a
 * pending call, the current IM account id and a count of started activities. IM login runs as a
 * chain: refreshNimLogin prefers stored credentials, fetchNetSeaTokenAndLogin or
 * fetchLoginTokenOnce fetch new ones, and loginNim performs a delayed SDK login. Incoming messages
 * update counters, post EventBus events and show an in-app notice. Lifecycle callbacks detect
 * background and foreground changes and then resume a pending voice call or live room.
 */
package com.evlarix.Interlocution;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.http.HttpResponseCache;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.growingio.android.sdk.collection.GrowingIO;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.session.SessionEventListener;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderTip;
import com.evlarix.Interlocution.uikit.attachment.CustomAttachment;
import com.netease.nim.uikit.common.adapter.CustomRecentCustomization;
import com.netease.nim.uikit.common.adapter.MsgViewHolderCustom;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.tencent.bugly.crashreport.CrashReport;
import com.evlarix.Interlocution.api.ApiCallback;
import com.evlarix.Interlocution.api.ApiClient;
import com.evlarix.Interlocution.net.ApiException;
import com.evlarix.Interlocution.api.ApiResponse;
import com.evlarix.Interlocution.api.HomePageInfo;
import com.evlarix.Interlocution.api.request.FestivalApi;
import com.evlarix.Interlocution.cache.ImageCacheManager;
import com.evlarix.Interlocution.dao.CacheManager;
import com.evlarix.Interlocution.entity.Account;
import com.evlarix.Interlocution.entity.AppNoticeMessage;
import com.evlarix.Interlocution.entity.CallInfo;
import com.evlarix.Interlocution.entity.FestivalInfo;
import com.evlarix.Interlocution.entity.LivePreEntity;
import com.evlarix.Interlocution.entity.Notice;
import com.evlarix.Interlocution.entity.Person;
import com.evlarix.Interlocution.uikit.CustomAttachParser;
import com.evlarix.Interlocution.uikit.NimViewHolderCustom;
import com.evlarix.Interlocution.utils.ActivityUtils2;
import com.evlarix.Interlocution.utils.AppSingletons;
import com.evlarix.Interlocution.utils.AssetReader;
import com.evlarix.Interlocution.utils.ChannelUtils;
import com.evlarix.Interlocution.utils.DataManager;
import com.evlarix.Interlocution.utils.DensityUtils;
import com.evlarix.Interlocution.utils.NimOptionsFactory;
import com.evlarix.Interlocution.utils.PrefUtils;
import com.evlarix.Interlocution.utils.StringUtils;
import com.evlarix.Interlocution.utils.VibrateUtils;
import com.evlarix.Interlocution.utils.rtm.RtmManager;
import com.evlarix.Interlocution.utils.text.TextFormatter;
import com.evlarix.Interlocution.view.NoticeDialogManager;
import com.evlarix.session.AppInitializer;
import com.evlarix.Interlocution.utils.AppInfo;
import com.evlarix.Interlocution.utils.AppPrefs;
import com.evlarix.Interlocution.activity.LiveRoomActivity;
import com.evlarix.Interlocution.activity.TarotDetailActivity;
import com.evlarix.Interlocution.activity.TarotSignActivity;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import io.agora.rtm.RtmClient;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;

public class MyApplication extends MultiDexApplication {
    /**
     * Assigned in onCreate, so getInstance returns null before the Application has been created.
     */
    private static MyApplication instance;
    /**
     * Initial value only; initImageCache replaces it with a heap-based size before the image cache
     * is built.
     */
    private static int cacheSize = 10 * 1024 * 1024;
    private static Bitmap.CompressFormat cacheFormat = Bitmap.CompressFormat.PNG;
    private static int cacheQuality = 100;
    public static boolean notifyEnabled = false;
    /**
     * Read when the app returns from the background; while true, startLiveRoom runs on each such
     * return, because nothing in this class resets it.
     */
    public static boolean launchLiveOnResume = false;
    public static boolean featureEnabled = true;

    public String getChatSessionId() {
        return chatSessionId;
    }

    public void setChatSessionId(String chatSessionId) {
        this.chatSessionId = chatSessionId;
    }

    private String chatSessionId = "";
    /**
     * Replaces the held Notice and posts one EventBus event per active flag, so a single call can
     * post several events. For example, consultMeNumCount 3 with myConsultNumDot 1 posts both
     * maintab_update_giftdot and REDDOT_CONSULTME.
     */
    public void setNotice(Notice notice) {
        this.notice = notice;
        if(notice.getConsultMeNumDot()== 1 || notice.getMyConsultNumDot() == 1 ){
            EventBus.getDefault().post(new ApiResponse("maintab_update_giftdot"));
        }
        if(notice.getConsultMeNumCount() > 0){
            EventBus.getDefault().post(new ApiResponse("REDDOT_CONSULTME"));
        }
        if(notice.getMyConsultNumCount() > 0){
            EventBus.getDefault().post(new ApiResponse("REDDOT_MYCONSULT"));
        }
        // Either a dot value of 1 or a positive count is enough to signal new answers.
        if((notice.getAnswerNumDot()==1)
                || (notice.getAnswerNumCount()>0) ){
            EventBus.getDefault().post(new ApiResponse("BE_ANSWERED"));
        }
        if(notice.getMessageCount() > 0 || notice.getMessageDot()==1){
        }
    }

    private String tag = MyApplication.class.getName();

    public static MyApplication getInstance() {
        return instance;
    }

    private boolean isLogined = false;
    private boolean isPrivacyAgreed = false;
    /**
     * Set to true when the last started activity stops, and cleared in onActivityStarted only
     * after the resume path has read it.
     */
    private boolean inBackground = false;
    private boolean callPending = false;
    private boolean isMainProcessFlag = false;

    /**
     * Starts as an empty Notice so the counter methods work before the server sends any data;
     * setNotice replaces it.
     */
    private Notice notice = new Notice();

    /**
     * Untyped values stored through putExtra; the caller must know the type behind each key.
     */
    private HashMap<String, Object> extras = new HashMap<>();
    private HashMap<String, String> stringExtras = new HashMap<>();

    private boolean isFirstRun;
    private ArrayList<FestivalInfo> sessionList = new ArrayList<>();
    private int pendingCount = 0;
    public boolean isActive = false;
    public boolean isReady = false;
    public boolean isTestMode = false;
    /**
     * Call to reopen in VoiceActivity when the app returns to the foreground; cleared as soon as
     * any VoiceActivity is created, so the same call is not started twice.
     */
    public CallInfo pendingCallInfo = null;
    private String channelId="";
    public ArrayList<String> recentAccounts = new ArrayList<>();
    public boolean isFirstOpen = false;
    /**
     * IM account id received from the server in refreshNimLogin; onReceiveMessages compares it
     * with each incoming session id to decide whether to store a preview.
     */
    public String currentAccid = "";

    private boolean pendingFlag = false;
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Density is set again after rotation or other configuration changes, because those can
        // reset the display metrics.
        super.onConfigurationChanged(newConfig);
        DensityUtils.resetDensity(this);
    }
    /**
     * 获取当前RTM Client 单例
     */
    public RtmClient getRtmClient() {
        return RtmManager.getInstance().getClient();
    }
    @Override
    public void onCreate() {
        // The order matters: instance is assigned before any initializer that calls getInstance,
        // such as the HTTP cache install at the end.
        super.onCreate();
        Resources res = getResources();
        DisplayMetrics metrics = res.getDisplayMetrics();
        // Setting scaledDensity equal to density makes sp units render like dp units, so the
        // user's system font scale does not enlarge text.
        metrics.scaledDensity = metrics.density;
        instance = this;
        initImageCache();
        LitePal.initialize(this);
        CrashReport.initCrashReport(this, "", false);
        // Runs in every process, before the main-process check below.
        NIMClient.init(this, null, NimOptionsFactory.buildOptions(this));
        isLogined = AppPrefs.isLoggedIn(getApplicationContext());
        isFirstRun = DensityUtils.isFirstRun(0);
        // A null channel becomes an empty string, so the analytics setup later never receives
        // null.
        channelId = ChannelUtils.getChannel(getApplicationContext()) == null ? "" : ChannelUtils.getChannel(getApplicationContext());
        UMConfigure.init(this, "", channelId, UMConfigure.DEVICE_TYPE_PHONE, "");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_MANUAL);
        String processName = DensityUtils.getProcessName(this, android.os.Process.myPid());
        // Only the process whose name matches the package string runs push, lifecycle tracking,
        // the UI kit and analytics. Any other process of this app skips all four.
        if (processName != null && processName.equals("com.evlarix.Interlocution")) {
            initPush();
            registerLifecycleCallbacks();
            initNim();
            initAnalytics();
        }
        try {
            // Installs a 128 MiB HTTP response cache under cacheDir/http. An IOException is only
            // printed, and the app keeps running without the cache.
            HttpResponseCache.install(new File(MyApplication.getInstance().getCacheDir(), "http"),
                    128 * 1024 * 1024);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void initImageCache() {
        // Uses one eighth of the maximum heap, in KiB. For example, a 256 MiB heap is 262144 KiB,
        // which divided by 8 gives 32768 KiB; the cache is kept in memory only.
        cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024) / 8;
        ImageCacheManager.getInstance().init(this, "DemoApp/ImageCache",
                cacheSize, cacheFormat, cacheQuality, ImageCacheManager.CacheMode.MEMORY);
    }
    /*
    * 应用内分析
    * */
    public void initAnalytics(){

        // Uses the channelId that onCreate resolved, so this must run after that assignment.
        com.growingio.android.sdk.collection.Configuration customConfiguration = new com.growingio.android.sdk.collection.Configuration();
        customConfiguration.setDebugMode(false)
                .setTestMode(false)
                .setChannel(channelId);
        GrowingIO.startWithConfiguration(this, customConfiguration);
        GrowingIO growingIO = GrowingIO.getInstance();
        // When the user is logged in, the user id and profile variables are attached to analytics;
        // otherwise any earlier user id is cleared. Each profile value is turned into a string
        // first.
        if(isLoggedIn()){
            Person user = getUserProfile();
            Account account = getCurrentUser();
            if(account!=null)
                growingIO.setUserId(String.valueOf(account.getUid()));
            if(user!=null){
                growingIO.setAppVariable("gender",String.valueOf(user.getGender()));
                growingIO.setAppVariable("age",String.valueOf(user.getAge()));
                growingIO.setAppVariable("birthCnt",String.valueOf(CacheManager.getInstance().count(CacheManager.Operation.OPER_ALL)));
                growingIO.setAppVariable("device", AppInitializer.getInstance(null).getDevice());
                growingIO.setAppVariable("channelId", AppInfo.getChannelId(getInstance().getApplicationContext()));
            }

        }else{
            growingIO.clearUserId();
        }

    }

    /**
     * Reads the account from preferences on every call; nothing is held in memory.
     */
    public Account getCurrentUser() {

        return PrefUtils.getAccount(getApplicationContext());
    }

    /**
     * Registers the custom attachment parser so that CustomAttachment messages are decoded, then
     * the view holders, the recent-session customization, the message observer and the session
     * listener. Clicking an avatar opens that sender's home page.
     */
    private void initNim() {
        AppEventsLogger.activateApp(this);
        NimUIKit.init(this);
        NimUIKit.setEarPhoneModeEnable(false);
        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachParser());
        NimUIKit.registerMsgItemViewHolder(CustomAttachment.class, MsgViewHolderCustom.class);
        NimUIKit.registerMsgItemViewHolder(CustomAttachment.class, NimViewHolderCustom.class);
        NimUIKit.registerTipMsgViewHolder(MsgViewHolderTip.class);

        NimUIKit.registHandUriUtils(DensityUtils.class);
        NimUIKitImpl.setRecentCustomization(new CustomRecentCustomization());
        observeMessages(true);
        //提醒
        NIMClient.toggleNotification(true);

        NimUIKit.setSessionListener(new SessionEventListener() {
            @Override
            public void onAvatarClicked(Context context, IMMessage message) {
                // Avatar clicks with no message are ignored.
                if(message == null){
                    return;
                }
                startHomePage(context, message.getFromAccount());
            }

            @Override
            public void onAckMsgClicked(Context context, IMMessage message) {

            }

            @Override
            public void onAvatarLongClicked(Context context, IMMessage message) {

            }
        });
    }


    private void observeMessages(boolean register) {
        // The register flag is passed straight to observeReceiveMessage; true subscribes the
        // method reference to incoming message batches.
        Observer<List<IMMessage>> messageObserver = this::onReceiveMessages;
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(messageObserver, register);
    }

    /**
     * Does nothing while a chat screen is on top. Otherwise it marks notice types 11 and 13, posts
     * the red-dot events and notifies about the last message of the batch. If that message belongs
     * to the current account's session, it saves a text preview and refreshes, and finally it
     * posts nim_logined on the app's own bus.
     */
    private void onReceiveMessages(List<IMMessage> messages) {
        Activity top = DataManager.getInstance().getTopActivity();
        if(top instanceof P2PMessageActivity || top instanceof IMChatActivity){
            return;
        }
        if (messages.size() > 0) {
            MyApplication.getInstance().setCount(11, 1);
            MyApplication.getInstance().setCount(13, 1);
            EventBus.getDefault().post(new ApiResponse("maintab_update_giftdot"));
            EventBus.getDefault().post(new ApiResponse("REDDOT_MYCONSULT"));
            // Only the newest message drives the notice; in a batch of 3 this is index 2.
            IMMessage msg = messages.get(messages.size() - 1);
            showNotification(msg, top);
            if(msg.getSessionId().equals(currentAccid)){
                // Image and audio messages store a formatted fixed text, while other messages
                // store their own content; a message with empty content stores nothing but still
                // triggers the refresh.
                if(msg.getMsgType() == MsgTypeEnum.image){
                    PrefUtils.saveLastMessage(TextFormatter.format(""));
                }else if(msg.getMsgType() == MsgTypeEnum.audio){
                    PrefUtils.saveLastMessage(TextFormatter.format(""));
                }else if(!TextUtils.isEmpty(msg.getContent())){
                    PrefUtils.saveLastMessage(TextFormatter.format(msg.getContent()));
                }
                ActivityUtils2.refresh(getApplicationContext());
            }
            AppSingletons singletons = AppSingletons.INSTANCE;
            AppSingletons singletons2 = AppSingletons.INSTANCE;
            com.evlarix.Interlocution.utils.EventBus.post("nim_logined", "nim_logined");

        }
    }

    /**
     * While a voice call screen is active, the phone vibrates instead of showing a dialog.
     * Otherwise the body becomes "nick : " plus a text chosen by message type, and only the
     * default case appends the raw content.
     */
    private void showNotification(IMMessage msg, Activity top){
        if(top instanceof IMChatActivity){
            return;
        }
        if(!inVoiceActivity) {
            AppNoticeMessage appNoticeDialog = new AppNoticeMessage();
            // The notice stays on screen for 2500 ms.
            appNoticeDialog.setDuration(2500L);
            appNoticeDialog.setTitle("");
            String content = msg.getFromNick() + " : ";
            switch (msg.getMsgType()) {
                case custom:
                    // Casts the attachment without a check, so every custom message must carry a
                    // CustomAttachment, as produced by the parser registered in initNim.
                    if ("card".equals(((CustomAttachment) msg.getAttachment()).getType())) {
                        content += "";
                    } else if ("image".equals(((CustomAttachment) msg.getAttachment()).getType())) {
                        content += "";
                    } else if ("chat".equals(((CustomAttachment) msg.getAttachment()).getType())) {
                        content += "";
                    }
                    break;
                case audio:
                    content += "";
                    break;
                case image:
                    content += "";
                    break;
                case video:
                    content += "";
                    break;
                case file:
                    content += "";
                    break;
                default:
                    content += msg.getContent();
                    break;
            }

            appNoticeDialog.setBody(content);
            appNoticeDialog.setSessionId(msg.getSessionId());

            NoticeDialogManager.getInstance().showNotice(appNoticeDialog);
        }else{
            VibrateUtils.vibrate(top,new long[]{});
        }
    }

    /**
     * An empty account returns at once. Otherwise the account's home page info is fetched and
     * HomePageActivity is opened with its uid as a string. Exceptions are ignored, and a null
     * result opens nothing.
     */
    private void startHomePage(Context context, String account) {
        if (TextUtils.isEmpty(account)) return;
        ApiClient.getHomePage(account, "", new ApiCallback() {
            @Override
            public void onException(ApiException exception) {

            }

            @Override
            public void onComplete(int code, Object object) {
                handleHomePageResult(code, (HomePageInfo) object);
            }

            private void handleHomePageResult(int code, HomePageInfo honmePageInfo) {
                if (honmePageInfo == null) {
                    return;
                }
                Intent intent = new Intent(context, HomePageActivity.class);
                intent.putExtra("uid", String.valueOf(honmePageInfo.getUid()));
                context.startActivity(intent);
            }

            @Override
            public void onPreExecute() {

            }
        });
    }

    /**
     * No-op when the user is not logged in. The success path and the failure path both prefer
     * stored accid and token; only success also records the server's accid in currentAccid. A new
     * token is fetched only when a stored value is empty.
     */
    public void refreshNimLogin() {
        if (!this.isLoggedIn()) {
            return;
        }
        ApiClient.getNimAccount(0, new ApiCallback() {
            @Override
            public void onException(ApiException exception) {
                String accid = AppPrefs.getNimAccid();
                String token = AppPrefs.getNimToken();
                Log.e("", "nim:onException");
                if (!TextUtils.isEmpty(accid) && !TextUtils.isEmpty(token)) {
                    LoginInfo info = new LoginInfo(accid, token);
                    loginNim(info);
                } else {
                    fetchNetSeaTokenAndLogin();
                }
            }

            @Override
            public void onComplete(int code, Object object) {
                handleAccidResult(code, (ApiResponse) object);
            }

            private void handleAccidResult(int code, ApiResponse response) {
                if (response != null&&!TextUtils.isEmpty(response.get("accid"))){
                    currentAccid = response.get("accid");
                }
                String accid = AppPrefs.getNimAccid();
                String token = AppPrefs.getNimToken();
                if (!TextUtils.isEmpty(accid) && !TextUtils.isEmpty(token)) {
                    LoginInfo info = new LoginInfo(accid, token);
                    Log.e("", "nim:!TextUtils.isEmpty(accid) && !TextUtils.isEmpty(token)");
                    loginNim(info);
                } else {
                    fetchNetSeaTokenAndLogin();
                }
            }

            @Override
            public void onPreExecute() {

            }
        });
    }

    /**
     * Saves the returned accid and token before logging in, so a later refresh can reuse them
     * without another request. A null response or an exception stops the chain silently.
     */
    private void fetchNetSeaTokenAndLogin() {
        ApiClient.getNetSeaToken(new ApiCallback() {
            @Override
            public void onException(ApiException exception) {

            }

            @Override
            public void onComplete(int code, Object object) {
                handleNetSeaToken(code, (ApiResponse) object);
            }

            private void handleNetSeaToken(int code, ApiResponse response) {
                if (response == null) {
                    return;
                }
                Log.e("", "nim:getNetSeaToken");
                AppPrefs.setNimAccid(response.get("accid"));
                AppPrefs.setNimToken(response.get("token"));
                LoginInfo info = new LoginInfo(response.get("accid"), response.get("token"));
                loginNim(info);
            }

            @Override
            public void onPreExecute() {

            }
        });
    }

    /**
     * Set before the request is sent so that repeated 302 results cannot start overlapping token
     * requests.
     */
    private boolean tokenFetching;

    private void fetchLoginTokenOnce() {
        if (tokenFetching) {
            return;
        }
        tokenFetching = true;
        ApiClient.refreshNetSeaToken(new ApiCallback() {
            @Override
            public void onException(ApiException exception) {

            }

            @Override
            public void onComplete(int code, Object object) {
                handleLoginToken(code, (ApiResponse) object);
            }

            // Same persistence and login as handleNetSeaToken, but the credentials come from the
            // refresh endpoint.
            private void handleLoginToken(int code, ApiResponse response) {
                if (response == null) {
                    return;
                }
                AppPrefs.setNimAccid(response.get("accid"));
                AppPrefs.setNimToken(response.get("token"));
                LoginInfo info = new LoginInfo(response.get("accid"), response.get("token"));
                loginNim(info);
            }

            @Override
            public void onPreExecute() {

            }
        });
    }

    /**
     * The LOGINED check happens at call time, not when the delayed task runs, so two calls inside
     * the 3000 ms window both attempt a login. The login itself is posted to the main looper.
     */
    public void loginNim(LoginInfo info) {
        if (NIMClient.getStatus() == StatusCode.LOGINED) return;
        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                NIMClient.getService(AuthService.class).login(info).setCallback(new RequestCallbackWrapper() {
                    @Override
                    public void onResult(int code, Object result, Throwable exception) {
                        // On success the UI kit account is set, a per-uid login flag is stored and
                        // the com.evlarix.nimlogin broadcast is sent. Any other code clears the
                        // stored credentials and logs the error code as an analytics event.
                        if (code == 200) {
                            NimUIKit.setAccount(info.getAccount());
                            // Assumes getCurrentUser returns a non-null account at this point.
                            AppPrefs.setNimLogin(String.valueOf(MyApplication.this.getCurrentUser().getUid()), true);
                            sendBroadcast(new Intent("com.evlarix.nimlogin"));
                        } else {
                            AppPrefs.clearNimAccid("accid");
                            AppPrefs.clearNimToken("token");
                            MobclickAgent.onEvent(MyApplication.getInstance(), "wangyiLoginFailed", "errorCode:" + code);
                        }
                        // 302 时重新获取一次 token
                        if (code == 302) {
                            fetchLoginTokenOnce();
                        }
                    }
                });
            }
        }, 3000);
    }

    /**
     * Clearing the stored credentials forces the next refreshNimLogin to fetch new ones.
     */
    public void logoutNim() {
        NIMClient.getService(AuthService.class).logout();
        AppPrefs.clearNimAccid("accid");
        AppPrefs.clearNimToken("token");
    }

    public void putExtra(String key, Object o) {
        extras.put(key, o);
    }

    public boolean isInBackground() {
        return inBackground;
    }

    public void setInBackground(boolean inBackground) {
        this.inBackground = inBackground;
    }

    public boolean isCallPending() {
        return callPending;
    }

    public void setCallPending(boolean callPending) {
        this.callPending = callPending;
    }


    public Person getUserProfile() {
        return PrefUtils.getPerson(getApplicationContext());
    }

    /**
     * Logged in means the stored account has a non-empty token; getCurrentUser must not return
     * null here.
     */
    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(getCurrentUser().getToken());
    }

    private void registerFcmToken() {

        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        if (!task.isSuccessful()) {
                            Log.w(tag, "Fetching FCM registration token failed", task.getException());
                            return;
                        }

                        // Get new FCM registration token
                        String token = "google:" + task.getResult();

                        AppInitializer.setPushToken(getApplicationContext(), token);
                    }
                });
    }

    /**
     * Returns 0 when no Notice is held; otherwise Notice decides the count for the type.
     */
    public int getNoticeCount(int type) {
        if (notice == null)
            return 0;
        return notice.getNoticeCount(type);
    }

    public void clearNotice(int noticeType) {
        if (notice != null) {
            notice.clearNotice(noticeType);
        }
    }

    public void clearDot(int noticeType) {
        if (notice != null) {
            notice.clearDot(noticeType);
        }
    }

    public void setCount(int noticeType, int count) {
        if (notice != null) {
            notice.setCount(noticeType, count);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    /**
     * Chooses the push provider by device maker; a failure in the Firebase path is caught so
     * startup continues.
     */
    public void initPush() {
        if (isManufacturer("")) {
            initMiPush();
        } else {
            try {

                registerFcmToken();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Compares the lowercased Build.MANUFACTURER with the argument exactly, so the argument must
     * be lowercase; if either value is empty the result is false.
     */
    private boolean isManufacturer(String manufacturer) {
        String manufacturer1 = Build.MANUFACTURER;
        if (StringUtils.isEmpty(manufacturer1) || StringUtils.isEmpty(manufacturer)) {
            return false;
        }
        return manufacturer1.toLowerCase().equals(manufacturer);
    }

    /**
     * Registration happens only in the main process, but the logger is installed in any case; its
     * no-op methods drop all SDK log output.
     */
    public void initMiPush() {
        if (isMainProcess()) {
            MiPushClient.registerPush(this, "", "");
        }
        Logger.setLogger(this, new LoggerInterface() {

            @Override
            public void setTag(String tag) {

            }

            @Override
            public void log(String content, Throwable t) {

            }

            @Override
            public void log(String content) {

            }
        });
    }

    /**
     * Looks for a running process that has this pid and is named after the package; returns false
     * if none matches.
     */
    private boolean isMainProcess() {
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am
                .getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Number of activities between onStart and onStop; 0 means no screen is visible, which the
     * callbacks below treat as background.
     */
    private int startedCount = 0;

    private void registerLifecycleCallbacks() {
        Log.e(tag, "registerActivityLifecycleCallbacks: ");
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Records the activity as both current and tracked so that getTopActivity, used by
                // message handling and startLiveRoom, has a value.
                DataManager.getInstance().setCurrentActivity(activity);
                DataManager.getInstance().addActivity(activity);
                if (activity instanceof VoiceActivity) {
                    pendingCallInfo = null;
                }
            }

            public void onActivityStarted(Activity activity) {
                startedCount++;
                if (startedCount > 0) {
                    NIMClient.getService(MsgService.class).setChattingAccount("all", SessionTypeEnum.None);
                    // A change from 0 to 1 started activities while inBackground is true is a
                    // return from the background. For example, one screen stops and the count
                    // becomes 0 with inBackground set; when it starts again the count is 1 and the
                    // resume path runs. On the first launch inBackground is false, so this path is
                    // skipped.
                    if (startedCount == 1) {
                        if (isInBackground()) {
                            if (activity instanceof TarotDetailActivity || activity instanceof TarotSignActivity) {
                                AppSingletons singletons = AppSingletons.INSTANCE;
                                AppSingletons singletons2 = AppSingletons.INSTANCE;
                                com.evlarix.Interlocution.utils.EventBus.post("tarot_share_backgound", "tarot_share_backgound");
                            }
                            AppSingletons singletons = AppSingletons.INSTANCE;
                            AppSingletons singletons2 = AppSingletons.INSTANCE;
                            com.evlarix.Interlocution.utils.EventBus.post("home_refesh", "home_refesh");
                            // Reopens the pending call; startVoiceCall does nothing when
                            // pendingCallInfo is null.
                            startVoiceCall(pendingCallInfo);
                            if (launchLiveOnResume) {
                                startLiveRoom();
                            }
                        }
                    }
                    // Cleared only after the branch above has read the old value; moving this
                    // earlier would stop the resume path from running.
                    inBackground = false;
                }
                if (activity instanceof VoiceActivity) {
                    // Set when the voice screen starts and cleared when it is destroyed;
                    // showNotification reads it to choose vibration over a dialog.
                    inVoiceActivity = true;
                }
            }

            public void onActivityResumed(Activity activity) {
                DataManager.getInstance().setCurrentActivity(activity);
                if (activity instanceof TarotDetailActivity || activity instanceof TarotSignActivity) {
                    AppSingletons singletons = AppSingletons.INSTANCE;
                    AppSingletons singletons2 = AppSingletons.INSTANCE;
                    com.evlarix.Interlocution.utils.EventBus.post("complete_tarot_share", "complete_tarot_share");

                }
            }

            public void onActivityPaused(Activity activity) {

            }

            public void onActivityStopped(Activity activity) {
                // When the last visible activity stops, the chatting account is set to none, the
                // app is marked as in the background and the time is saved for the splash logic.
                startedCount--;
                if (startedCount == 0) {
                    NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
                    setInBackground(true);
                    AppPrefs.setLastSplashTime(getApplicationContext(),System.currentTimeMillis());
                }
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            public void onActivityDestroyed(Activity activity) {
                if (activity instanceof VoiceActivity) {
                    inVoiceActivity = false;
                }
                DataManager.getInstance().removeActivity(activity);
            }

        });
    }
    private void startVoiceCall(CallInfo info) {
        // A null info does nothing. FLAG_ACTIVITY_NEW_TASK is needed because the activity is
        // started from the Application context rather than from an activity.
        if(info != null){
            Intent intent = new Intent();
            intent.setClass(getInstance(), VoiceActivity.class);
            intent.putExtra("toToken", info.getToken());
            intent.putExtra("avatar", info.getAvatar());
            intent.putExtra("name", info.getName());
            intent.putExtra("postId", info.getPostId());
            intent.putExtra("user_consumption_level",info.getLevel());
            intent.putExtra("all_consumption_img",info.getConsumptionImg());
            intent.putExtra("calltype", 0);
            intent.putExtra("channelName", info.getChannel());
            intent.putExtra("account",info.getPeerId());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }
    public boolean inVoiceActivity = false;
    /**
     * Opens the live room with the stored LivePreEntity and the class name of the top activity, so
     * a top activity must be tracked when this runs.
     */
    private void startLiveRoom() {
        Intent intent = new Intent(this, LiveRoomActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("liveEntity", getLiveEntity());
        intent.putExtra("isFromOpen", true);
        intent.putExtra("where", DataManager.getInstance().getTopActivity().getClass().getName());
        this.startActivity(intent);
    }
    public LivePreEntity getLiveEntity() {
        return AppPrefs.getLiveEntity();
    }

    /**
     * The birth count is stored before sync so that the sync sends the current count.
     */
    public void refreshUserData() {
        AppInitializer.setBirthCount(getApplicationContext(), CacheManager.getInstance().count(CacheManager.Operation.OPER_ALL));
        AppInitializer.sync(getApplicationContext());
    }

    public ArrayList<FestivalInfo> getSessionList() {
        return sessionList;
    }

    /**
     * Takes a raw ArrayList, so the element type is not checked; getSessionList assumes
     * FestivalInfo elements.
     */
    public void setSessionList(ArrayList sessionList) {
        this.sessionList = sessionList;
    }


    /**
     * Reads festival.json from assets on the calling thread and hands the text to FestivalApi,
     * which reports the result through the callback.
     */
    public void loadFestival(FestivalApi.FestivalListCallback callback) {
        String  data = AssetReader.read(getApplicationContext(), "festival.json");
        FestivalApi festivalApi = new FestivalApi(data);
        festivalApi.load(callback);
    }

    public void setPendingFlag(boolean pendingFlag) {
        this.pendingFlag = pendingFlag;
    }

}
