/*
 * Application object that holds app-wide state and starts the third-party SDKs. onCreate only
 * pre-configures analytics and the NIM chat client; crash reporting, analytics, push, chat,
 * one-key login and FlutterBoost wait for initSdks, which runs once the privacy agreement is
 * recorded. Chat login runs from refreshLogin through loginNimDelayed, which waits three seconds
 * before loginNim; a 302 result asks the server for fresh credentials at most once per process.
 * Lifecycle callbacks count started activities to track foreground and background, and each
 * activity start tries to get an Agora RTM token and log the RTM client in. Other code reaches
 * this shared state through the static instance.
 */
package com.evlarix.Interlocution.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.http.HttpResponseCache;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.multidex.MultiDexApplication;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.FlutterBoostDelegate;
import com.idlefish.flutterboost.containers.FlutterBoostActivity;
import com.idlefish.flutterboost.FlutterBoostRouteOptions;
import com.idlefish.flutterboost.ListenerRemover;
import com.nearme.game.sdk.GameCenterSDK;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.util.NIMUtil;
import com.tencent.bugly.crashreport.CrashReport;
import com.evlarix.Interlocution.api.EventMessage;
import com.evlarix.Interlocution.net.ApiException;
import com.evlarix.Interlocution.net.BaseObserver;
import com.evlarix.Interlocution.net.ServiceCreator;
import com.evlarix.Interlocution.login.OneKeyLoginHelper;
import com.evlarix.Interlocution.push.MessageParser;
import com.evlarix.Interlocution.push.PushMessage;
import com.evlarix.Interlocution.entity.AppNoticeMessage;
import com.evlarix.Interlocution.entity.Notice;
import com.evlarix.Interlocution.entity.Person;
import com.evlarix.Interlocution.entity.UserAccountInfo;
import com.evlarix.Interlocution.flutter.FlutterDialogActivity;
import com.evlarix.Interlocution.flutter.NativePageActivity;
import com.evlarix.Interlocution.service.ActionWorker;
import com.evlarix.Interlocution.uikit.CustomAttachParser;
import com.evlarix.Interlocution.uikit.attachment.CustomAttachment;
import com.evlarix.Interlocution.utils.AppPrefs;
import com.evlarix.Interlocution.utils.call.CallManager;
import com.evlarix.Interlocution.utils.ActivityStackUtils;
import com.evlarix.Interlocution.utils.StringUtils;
import com.evlarix.Interlocution.utils.NotifyUtils;
import com.evlarix.Interlocution.utils.DeepLinkUtils;
import com.evlarix.Interlocution.utils.ActivityTracker;
import com.evlarix.Interlocution.utils.ChannelUtils;
import com.evlarix.Interlocution.utils.NimOptionsFactory;
import com.evlarix.Interlocution.utils.LiveEventBusHelper;
import com.evlarix.Interlocution.view.NoticeDialogManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.listener.OnGetOaidListener;
import com.umeng.commonsdk.utils.UMUtils;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.api.UPushRegisterCallback;
import com.umeng.message.entity.UMessage;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import analytics.tracking.core.AnalyticsUtils;
import analytics.tracking.core.config.AppConfigUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmClientListener;
import io.agora.rtm.RtmMessage;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;

/**
 * Runs as the process's Application; MultiDexApplication lets the app load classes from more than
 * one dex file. Other classes reach it through getInstance, which works only after onCreate has
 * set instance.
 */
public class MyApplication extends MultiDexApplication {
    /** Recommendations under questions turned off for the whole app; nothing turns them off yet. */
    public boolean recommendDisabled;
    /** Set while a voice call screen is in front (the older question screen then recommends nobody). */
    public boolean inVoiceActivity;
    /** The call the older call screen has open (null once it ends). */
    public com.evlarix.Interlocution.entity.CallInfo pendingCallInfo;
   /**
    * Holds the remover returned by the last addEventListener call in registerFlutterEvents;
    * onTerminate calls remove on it when it is set.
    */
   private ListenerRemover flutterBoostEventSubscription;

   private final String TAG = MyApplication.class.getName();
   /**
    * Assigned first thing in onCreate, so getInstance returns null to anything that runs before
    * that.
    */
   public static MyApplication instance;
   public static boolean sharedFlag;
   public static boolean sharedState;
   /**
    * Set to true when loginNim gets code 200; nothing in this class sets it back to false.
    */
   public static boolean isNimReady;
   // Set by the live room while its voice channel is joined, and while that join is in progress.
   public static boolean isInitialized;
   /** Set while VoiceService holds a call. */
   public static boolean notifyEnabled;
   public static boolean isLoggingIn;
   // Set by the voice call while it is connected; the chat screen then stays in call mode.
   public static boolean isRegistered;
   // ActivityLifecycleTracker's: started activities, a chat screen started since, and set while in the background.
   public int retryCount;
   public boolean hasPendingLogin;
   public boolean isSdkReady;
   /**
    * Becomes true when the started-activity count drops to zero and false when the next activity
    * starts; setInBackground can also change it.
    */
   private boolean inBackground = false;
   /**
    * Counters behind setNoticeCount, getNoticeCount, clearNotice and clearDot. setNotice may
    * replace it with null, which those methods treat as having no counters, so getNoticeCount then
    * returns 0.
    */
   private Notice notice = new Notice();
   /**
    * Written by putData under keys the caller picks; putting a key that already exists replaces
    * its earlier value.
    */
   private final HashMap<String, Object> enabledApps = new HashMap<>();
   /**
    * Set when a VoiceActivity starts and cleared when one is destroyed. While it is true,
    * showMessageNotice vibrates instead of showing the in-app notice.
    */
   public boolean isVoiceActivityRunning = false;
   /**
    * Also acts as an in-flight guard. fetchRtmCredentials sets it before requesting a token, and
    * the listener, a login failure, token expiry and incomplete responses clear it, so the next
    * activity start tries again.
    */
   boolean rtmLogined = false;
   private boolean initialized = false;
   /**
    * Replaced on every loginRtm call; the previous client is logged out and released before the
    * new one is created.
    */
   RtmClient rtmClient = null;
   /**
    * Overwritten with the appid from the RTM token response before loginRtm creates the client
    * with it.
    */
   String appId="YOUR_AGORA_APP_ID";
   public boolean isRtmReady = false;
   /**
    * The accid that getServiceAccid returns. While it is still empty, no incoming session id
    * matches it in onIncomingMessages, so the tarot preview is not updated.
    */
   public String accId = "";

    private com.evlarix.Interlocution.utils.googlepay.AppDatabase database;

    /** The app's Room database (the Play purchases that the server has not taken yet), opened on first use. */
    public synchronized com.evlarix.Interlocution.utils.googlepay.AppDatabase getDatabase() {
        // Because the method is synchronized, callers that race on first use still build only one
        // database.
        if (database == null) {
            // Room throws when it cannot find a migration path, so MIGRATION_1_2 is what lets an
            // existing version-1 file open after the upgrade.
            database = androidx.room.Room.databaseBuilder(this, com.evlarix.Interlocution.utils.googlepay.AppDatabase.class, "app_database")
                    .addMigrations(com.evlarix.Interlocution.utils.googlepay.AppDatabase.MIGRATION_1_2).build();
            // Also published as AppDatabase.INSTANCE, so code that reads that static field gets
            // this same instance.
            com.evlarix.Interlocution.utils.googlepay.AppDatabase.INSTANCE = database;
        }
        return database;
    }

    /**
     * Set by the first loginWithServer call and never cleared in this class, so the 302 credential
     * refresh runs at most once per process.
     */
    private boolean loginRequested;
   /**
    * Started activities minus stopped activities; zero means no activity of the app is visible.
    */
   private int activeActivityCount = 0;
   /**
    * initSdks calls registerActivityCallbacks directly and again through initNimService; this flag
    * makes the second call return without adding the callbacks twice.
    */
   private boolean activityCallbacksRegistered;

   /**
    * Passed to RtmClient.createInstance in loginRtm, where it keeps rtmLogined in step with the
    * connection.
    */
   final RtmClientListener rtmClientListener=new RtmClientListener() {

       @Override
       public void onMessageReceived(RtmMessage rtmMessage, String s) {

       }

       @Override
       public void onConnectionStateChanged(int state, int reason) {
           // Only the reason code is checked and state is ignored. Reason 2 marks the client
           // logged in and tells CallManager, reasons 6 and 8 clear the flag, and any other reason
           // leaves the flag as it is.
           switch (reason) {
               case 2:
                   CallManager.getInstance().onRtmConnected();
                   rtmLogined = true;
                   break;
               case 6:
                   rtmLogined = false;
                   break;
               case 8:
                   rtmLogined = false;
                   break;
           }
       }

       @Override
       public void onPeersOnlineStatusChanged(Map<String, Integer> map) {

       }

       @Override
       public void onTokenExpired() {
           // Clearing the flag lets the next activity start fetch a new token and log in again.
           rtmLogined = false;
       }

       @Override
       public void onTokenPrivilegeWillExpire() {

       }
   };
    /**
     * Success is ignored here because the listener's reason 2 is what sets rtmLogined.
     */
    private final io.agora.rtm.ResultCallback<Void> loginCallback = new ResultCallback<Void>() {
        @Override
        public void onSuccess(Void responseInfo) {
        }

        @Override
        public void onFailure(ErrorInfo errorInfo) { 
            String msg = "RTM 登录失败" + errorInfo.getErrorCode() + "-" + errorInfo.getErrorDescription();
            // A failed login clears the flag, so fetchRtmCredentials will retry on a later
            // activity start.
            rtmLogined = false;
        }
    };


/**
 * Called from initSdks, and only in NIM's main process after NIMClient.initSDK. The receive
 * observer, the attachment parser and the lifecycle callbacks all need the SDK to be initialized
 * before they are registered.
 */
private void initNimService(){
    //注册消息监听
    observeMessages();
    //注册自定义附件解析器
    NIMClient.getService(MsgService.class)
            .registerCustomAttachmentParser(new CustomAttachParser());
    //开启消息通知服务
    NIMClient.toggleNotification(true);
    //监听应用前后台切换
    registerActivityCallbacks();
    // relaunches the minimised live room or call on the return from the background
    registerActivityLifecycleCallbacks(new ActivityLifecycleTracker(this));
}


/**
 * Logs into NIM with the given credentials. On code 200 it marks chat as ready, stores the login
 * flag under the user's uid, asks for unread counts and sends the com.evlarix.nimlogin broadcast.
 * Any other code clears the stored accid and token and records an analytics event with that code.
 */
void loginNim(LoginInfo info){
    NIMClient.getService(AuthService.class).login(info)
            .setCallback(new RequestCallbackWrapper<LoginInfo>() {
                @Override
                public void onResult(int code, LoginInfo loginInfo, Throwable throwable) {
                    if (code == 200) {
                        isNimReady = true;
                        AppPrefs.setNimLogin(String.valueOf(getAccountInfo().getUid()), true);
                        LiveEventBusHelper.postString("QUERY_UNREAD_NEWS", "QUERY_UNREAD_NEWS");
                        // the older chat screens and message tabs wait for this broadcast (as the top-level application sent it)
                        sendBroadcast(new Intent("com.evlarix.nimlogin"));
                    } else {
                        AppPrefs.clearNimAccid("accid");
                        AppPrefs.clearNimToken("token");
                        MobclickAgent.onEvent(getInstance(), "wangyiLoginFailed", "errorCode:" + code);

                    }
                    // A 302 goes through the failure branch first, so the old credentials are
                    // already cleared by the time loginWithServer asks for new ones and passes
                    // them back here through loginNimDelayed.
                    if (code == 302)
                        loginWithServer();

                }
            });
}

    /**
     * Requests new credentials from updateMsgCenterToken on the io scheduler and handles the reply
     * on the main thread. Because loginRequested is set before the request, a second 302 in the
     * same process does nothing.
     */
    private void loginWithServer() {
        if (loginRequested) {
            return;
        }
        loginRequested = true;
        new ServiceCreator().getService()
                .updateMsgCenterToken()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject data) {
                        // A null body ends the retry here, and loginRequested stays set.
                        if (data == null) {
                            return;
                        }
                        // The credentials are saved before the login, so a later refreshLogin
                        // finds them in AppPrefs and can skip fetchNimLogin.
                        AppPrefs.setNimAccid(data.get("accid").getAsString());
                        AppPrefs.setNimToken(data.get("token").getAsString());
                        LoginInfo loginInfo = new LoginInfo(data.get("accid").getAsString(), data.get("token").getAsString());
                        loginNimDelayed(loginInfo);
                    }

                    @Override
                    public void onApiError(ApiException e) {

                    }

                    @Override
                    public void showLoading() {

                    }
                });
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

    }



    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else, so the code that runs from later steps, such as the OAID
        // callback in initSdks, can reach the instance.
        instance = this;
        // Game-channel builds pre-initialize analytics with their own key; every other build uses
        // the default key. Both use the channel from AppConfigUtils.
        if (DeepLinkUtils.isGameChannel()) {
            UMConfigure.preInit(this, "YOUR_UMENG_APP_KEY_GAME", AppConfigUtils.getChannel(this));
        } else {
            UMConfigure.preInit(this, "YOUR_UMENG_APP_KEY", AppConfigUtils.getChannel(this));
        }
        // An exception from NIMClient.config is swallowed so onCreate can go on; the SDK itself is
        // started later by NIMClient.initSDK in initSdks.
        try{NIMClient.config(this, null, NimOptionsFactory.buildOptions(this));
        }catch (Exception e){

        }

        // Until the user accepts the privacy terms no SDK is fully started; initAfterAgreement
        // runs the same initSdks later.
        if (AppPrefs.isPrivacyAgreed())
            initSdks();

        // Sends RxJava errors that no subscriber can take to printStackTrace; without a handler,
        // RxJava passes them to the thread's uncaught-exception handler. This is done only on API
        // 24 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            io.reactivex.rxjava3.plugins.RxJavaPlugins.setErrorHandler(Throwable::printStackTrace);
    }


    /**
     * Logs out of NIM and removes the stored accid and token, so the next refreshLogin has to
     * fetch new credentials through fetchNimLogin.
     */
    public void clearLocalState() {
        NIMClient.getService(AuthService.class).logout();
        AppPrefs.clearNimAccid("accid");
        AppPrefs.clearNimToken("token");
    }

    public void putData(String key, Object value) {
        enabledApps.put(key, value);
    }

    /**
     * Tracks the current activity and keeps activeActivityCount, inBackground and
     * isVoiceActivityRunning up to date, and starts RTM login on each activity start.
     */
    private void registerActivityCallbacks() {
        if (activityCallbacksRegistered) return;
        activityCallbacksRegistered = true;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Both onCreated and onResumed set the current activity, so the tracker follows
                // whichever screen came up last.
                ActivityTracker.getInstance().setCurrentActivity(activity);
                ActivityTracker.getInstance().addActivity(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (activity instanceof VoiceActivity)
                    isVoiceActivityRunning = false;
                ActivityTracker.getInstance().removeActivity(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                ActivityTracker.getInstance().setCurrentActivity(activity);
                // Resuming a tarot detail or tarot sign screen posts complete_tarot_share on every
                // resume, not only the first one.
                if (activity instanceof TarotDetailActivity ||
                        activity instanceof TarotSignActivity)
                    LiveEventBusHelper.postString("complete_tarot_share", "complete_tarot_share");
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // While any activity is started, NIM's chatting account is "all". When the last
                // activity stops, it is set to MSG_CHATTING_ACCOUNT_NONE.
                activeActivityCount++;
                if (activeActivityCount > 0) {
                    NIMClient.getService(MsgService.class).setChattingAccount(
                            "all",
                            SessionTypeEnum.None
                    );
                    // A count of 1 while inBackground is still true means this is the first start
                    // since the app went to the background. Only then does a tarot screen post
                    // tarot_share_backgound; the check comes before inBackground is cleared.
                    if (activeActivityCount == 1 && inBackground) {
                        if (activity instanceof TarotDetailActivity || activity instanceof TarotSignActivity) {
                            LiveEventBusHelper.postString("tarot_share_backgound", "tarot_share_backgound");
                        }
                    }
                    inBackground = false;
                }
                if (activity instanceof VoiceActivity)
                    isVoiceActivityRunning = true;
                // Every activity start calls this. It returns at once when RTM is already logged
                // in or a request is in flight, or when there is no user token.
                fetchRtmCredentials();
            }

            @Override
            public void onActivityStopped(Activity activity) {
                activeActivityCount--;
                // Reaching zero means the app has gone to the background. The time is saved as the
                // last splash time so that later code can compare against it.
                if (activeActivityCount == 0) {
                    NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
                    inBackground = true;
                    AppPrefs.setLastSplashTime(getApplicationContext(), System.currentTimeMillis());
                }
            }
        });
    }

    /**
     * The true argument registers the observer, and every batch of received messages is passed to
     * onIncomingMessages.
     */
    private void observeMessages() {
        NIMClient.getService(MsgServiceObserve.class)
                .observeReceiveMessage((List<IMMessage> messages) -> {
                    // 在新消息到达时，可以通过消息实体类IMMessage提供的方法取得消息的具体内容
                    onIncomingMessages(messages);
                }, true);
    }

    /**
     * Registers the device with Umeng push. On success the device token is stored with the
     * analytics module with an "umeng:" prefix; an empty token or a failure stores nothing.
     */
    private void initPush() {
        final PushAgent mPushAgent = PushAgent.getInstance(getApplicationContext());
        mPushAgent.register(new UPushRegisterCallback() {

            @Override
            public void onSuccess(String s) {
                if (StringUtils.isNotEmpty(s)) {
                    String str = "umeng:" + s;
                    AnalyticsUtils.setPushToken(getApplicationContext(), "umeng:" + s);


                }
            }


            @Override
            public void onFailure(String s, String s1) {

            }
        });

        mPushAgent.setNotificationClickHandler(new UmengNotificationClickHandler() {

            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                if (msg == null)
                    return;
                // A click is tracked, then msg.custom is parsed into a PushMessage. It is stored
                // as JSON under the key "list" and a one-time WorkManager job runs ActionWorker
                // with that input. A dismissal is only tracked.
                try {
                    if (msg.clickOrDismiss) {
                        UTrack.getInstance(context).trackMsgClick(msg);
                        PushMessage messageResult = MessageParser.parseMessage(msg.custom);
                        Data inputData = new Data.Builder().putString("list", new Gson().toJson(messageResult)).build();
                        OneTimeWorkRequest work = new OneTimeWorkRequest.Builder(ActionWorker.class).setInputData(inputData).build();
                        WorkManager.getInstance(context).enqueue(work);


                    } else {
                        UTrack.getInstance(context).trackMsgDismissed(msg);


                    }
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Looks for a running process that has this process's pid and is named exactly after the
     * package. A process whose name differs from the package name, such as one with a ":push"
     * suffix, returns false.
     */
    private boolean isMainProcess() {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = null;
        runningAppProcesses = activityManager.getRunningAppProcesses();

        String packageName = getPackageName();
        int myPid = android.os.Process.myPid();

        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : runningAppProcesses) {
            if (runningAppProcessInfo.pid == myPid && packageName.equals(runningAppProcessInfo.processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Does nothing while NewImChatActivity is on top. For a non-empty batch it sets notice
     * counters 11 and 13 to 1, posts the gift and consult red-dot events, shows a notice for the
     * last message, updates the tarot preview when that message belongs to the accId session, and
     * posts nim_logined.
     */
    private void onIncomingMessages(List<IMMessage> messages) {
        Activity top = ActivityTracker.getInstance().getCurrentActivity();
        if (top instanceof NewImChatActivity)
            return;

        if (messages.size() > 0) {// 设置gift提醒
            getInstance().setNoticeCount(11, 1);
            getInstance().setNoticeCount(13, 1);
            EventBus.getDefault().post(new EventMessage("maintab_update_giftdot"));
            EventBus.getDefault().post(new EventMessage("REDDOT_MYCONSULT"));

            // Only the last message of the batch is shown and previewed; if three messages arrive
            // together, only the third appears.
            IMMessage lastMsg = messages.get(messages.size() - 1);
            showMessageNotice(lastMsg, top);
            // 设置塔罗未读消息
            if (lastMsg.getSessionId().equals(accId)){
                if (lastMsg.getMsgType()==MsgTypeEnum.image){
                    AppPrefs.setLastTarotMsg("[图片]");
                }else if (lastMsg.getMsgType()==MsgTypeEnum.audio){
                    AppPrefs.setLastTarotMsg("[语音消息]");
                }
                else
                AppPrefs.setLastTarotMsg(lastMsg.getContent());
                ActivityStackUtils.update(getApplicationContext());
            }
            LiveEventBusHelper.postString("nim_logined", "nim_logined");
        }
    }


    private void showMessageNotice(IMMessage lastMsg, Activity currentActivity) {
        // The same check as in the caller, so a direct call also skips the notice while the chat
        // screen is on top.
        if (currentActivity instanceof NewImChatActivity)
            return;
        // When no voice screen is running, a 2.5-second in-app notice is built from the sender's
        // nickname and a label for the message type. During a call, vibrate2 gets the pattern {0,
        // 300, 300, 300} with repeat set to false instead.
        if (!isVoiceActivityRunning) {
            AppNoticeMessage msg = new AppNoticeMessage();
            msg.setDuration(2500);
            msg.setTitle("私聊信息");
            String content = "";
            // A non-empty nickname becomes a "nick : " prefix; with an empty nickname the body is
            // only the type label or the text.
            if (!lastMsg.getFromNick().isEmpty()) {
                content = lastMsg.getFromNick() + " : ";
            }

            switch (lastMsg.getMsgType()) {
                case image:
                    content = content + "[图片]";
                    break;
                case video:
                    content = content + "[视频]";
                    break;
                case audio:
                    content = content + "[语音]";
                    break;
                case file:
                    content = content + "[文件]";
                    break;
                // A custom message with no attachment shows no notice at all. A custom type that
                // is not in this list, such as "gift", leaves only the nickname prefix as the
                // body.
                case custom:
                    if (lastMsg.getAttachment() == null)
                        return;
                    String type = ((CustomAttachment) lastMsg.getAttachment()).getType();
                    if ("image".equals(type)) {
                        content = content + "[图片消息]";
                    } else if ("chat".equals(type)||"invite_chat".equals(type)) {
                        content = content + "邀请你通话";
                    } else if ("href".equals(type)) {
                        content = content + "[客服消息]";
                    } else if ("comment".equals(type)) {
                        content = content + "[您的提问已被解答]";
                    } else if ("card".equals(type)) {
                        content = content + "[名片]";
                    }
                    break;
                // Text and every other message type show their raw content after the prefix.
                default:
                    content = content + lastMsg.getContent();
                    break;
            }

            msg.setBody(content);
            msg.setSessionId(lastMsg.getSessionId());
            NoticeDialogManager.getInstance().showHtmlNotice(msg);

        } else {
            NotifyUtils.vibrate2(currentActivity, new long[]{0, 300, 300, 300}, false);
        }
    }




    public void setNotice(Notice notice) {
        this.notice = notice;
    }

    /**
     * Read from AppPrefs on every call, so it reflects the latest saved account rather than a
     * cached copy.
     */
    public UserAccountInfo getAccountInfo() {
        return AppPrefs.getUserAccountInfo(getApplicationContext());
    }
    public String  getRtmAppId(){
        return  appId;
    }

    public Person getPerson() {
        return AppPrefs.getPerson(getApplicationContext());
    }

    /** The signed-in account, under the name the older settings screens use. */
    public com.evlarix.Interlocution.entity.Account getmCurrentUser() {
        return com.evlarix.Interlocution.utils.PrefUtils.getAccount(getApplicationContext());
    }

    public Person getUserProfile() {
        return getPerson();
    }

    public com.evlarix.Interlocution.entity.Account getAccount() {
        return getmCurrentUser();
    }

    /** Set while the older main screen stands (it sets and clears it); the older screens only close then, no relaunch. */
    private boolean callPending = false;

    public boolean isCallPending() {
        return callPending;
    }

    public void setCallPending(boolean callPending) {
        this.callPending = callPending;
    }

    public boolean isInBackground() {
        return inBackground;
    }

    public void setInBackground(boolean inBackground) {
        this.inBackground = inBackground;
    }

    /** Whether the home tab may offer a live room (cleared while an offer shows, set again once it is taken or closed). */
    public static boolean isEnabled = true;

    /** Whether the main screen is open (created and not yet destroyed). */
    public boolean isMainFrameAlive() {
        return ActivityTracker.getInstance().hasActivity(MainFrameActivity.class);
    }

    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * Ignored while notice is null.
     */
    public void setNoticeCount(int type, int count) {
        if (notice != null) {
            notice.setCount(type, count);
        }
    }

    public int getNoticeCount(int type) {
        if (notice == null)
            return 0;
        return notice.getNoticeCount(type);
    }

    /**
     * An empty or null token counts as signed out; every login path below checks this first.
     */
    public boolean hasToken() {
        UserAccountInfo appLoginInfo = getAccountInfo();
        return !TextUtils.isEmpty(appLoginInfo.getToken());
    }

    /**
     * Without a user token nothing happens. Otherwise it asks the server for the account's accid.
     * Success and error both end the same way: stored NIM credentials go to loginNimDelayed, or,
     * if either the accid or the token is missing, fetchNimLogin fetches new ones. Only success
     * also updates accId.
     */
    public void refreshLogin() {
        // return if not logined with userToken;
        if (!hasToken())
            return;
            new ServiceCreator().getService()
                    .getServiceAccid(0)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<JsonObject>() {
                        @Override
                        public void onApiError(ApiException e) {
                            String accid = AppPrefs.getNimAccid();
                            String token = AppPrefs.getNimToken();
                            if (TextUtils.isEmpty(accid) || TextUtils.isEmpty(token)) {
                                fetchNimLogin();
                            } else {
                                LoginInfo loginInfo = new LoginInfo(accid, token);
                                loginNimDelayed(loginInfo);
                            }
                        }

                        @Override
                        public void onSuccess(JsonObject data) {
                            // accId changes only when the reply carries a non-empty accid;
                            // otherwise it keeps its previous value.
                            if (data != null && !TextUtils.isEmpty(data.get("accid").getAsString())) {
                                accId = data.get("accid").getAsString();
                            }
                            String accid = AppPrefs.getNimAccid();
                            String token = AppPrefs.getNimToken();
                            if (TextUtils.isEmpty(accid) || TextUtils.isEmpty(token)) {
                                fetchNimLogin();
                            } else {
                                LoginInfo loginInfo = new LoginInfo(accid, token);
                                loginNimDelayed(loginInfo);
                            }
                        }

                        @Override
                        public void showLoading() {
                        }
                    });
    }

    /**
     * Gets credentials from getMsgCenterToken, saves them and logs in after the usual delay. An
     * API error or an empty body leaves chat logged out until the next refreshLogin.
     */
    private void fetchNimLogin() {
        new ServiceCreator().getService()
                .getMsgCenterToken()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject data) {
                        if (data == null) {
                            return;
                        }
                        AppPrefs.setNimAccid(data.get("accid").getAsString());
                        AppPrefs.setNimToken(data.get("token").getAsString());
                        LoginInfo loginInfo = new LoginInfo(data.get("accid").getAsString(), data.get("token").getAsString());
                        loginNimDelayed(loginInfo);
                    }

            @Override
            public void onApiError(ApiException e) {

                }

                @Override
                public void showLoading() {

                }
            });

    }

/**
 * Registers MiPush only in the main process, but installs the logger in every process. The
 * logger's methods are empty, so the SDK's log output is dropped.
 */
public void initMiPush(){
    if (isMainProcess()) {
        MiPushClient.registerPush(MyApplication.this, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
    }
    Logger.setLogger(MyApplication.this, new LoggerInterface() {
        @Override
        public void setTag(String s) {

        }

        @Override
        public void log(String s) {

        }

        @Override
        public void log(String s, Throwable throwable) {
        }
    });
}

    /**
     * Xiaomi devices use MiPush and all other devices use Umeng push. In the main process initPush
     * runs on a new thread; in any other process it runs on the calling thread.
     */
    public void initPushSdks() {
        if (isXiaomiDevice()) {
            initMiPush();
        } else {

            if (UMUtils.isMainProgress(this))
                new Thread(this::initPush).start();
            else
                initPush();

        }
    }

    /**
     * Compares the manufacturer with "xiaomi" ignoring case, so "Xiaomi" matches; an empty
     * manufacturer returns false.
     */
    private boolean isXiaomiDevice() {
        String manufacturer = Build.MANUFACTURER;
        if (StringUtils.isEmpty(manufacturer)||StringUtils.isEmpty("xiaomi")) {
            return false;
        } else
            return manufacturer.equalsIgnoreCase("xiaomi");
    }


    public void clearNotice(int type) {
        if (notice != null) {
            notice.clearNotice(type);
        }

    }

    public void clearDot(int type) {
        if (notice != null) {
            notice.clearDot(type);
        }
    }

    /**
     * Returns when NIM already reports LOGINED. Otherwise loginNim runs on the main looper 3000 ms
     * later, using the status as it was at the time of this call.
     */
    public void loginNimDelayed(LoginInfo info) {
        if (NIMClient.getStatus() == StatusCode.LOGINED) {
            return;
        }
        new Handler(getMainLooper()).postDelayed(() -> loginNim(info), 3000L);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passes each configuration change, such as a locale or screen change, to DeepLinkUtils
        // after the framework has applied it.
        DeepLinkUtils.updateConfiguration(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

        // Before the privacy agreement the Flutter events are not registered (initSdks has not run).
        if (flutterBoostEventSubscription != null) flutterBoostEventSubscription.remove();

    }

    /**
     * Sets FlutterBoost up with a delegate that opens Flutter routes in FlutterBoostActivity, or
     * in FlutterDialogActivity when the page name contains "dialog", and opens native routes in
     * NativePageActivity. The Flutter event listeners are registered afterwards. The method is
     * synchronized so setup and registration cannot overlap between two callers.
     */
    synchronized public void initFlutterBoost(MyApplication application){

        FlutterBoost.instance().setup(application, new FlutterBoostDelegate() {
            @Override
            public void pushFlutterRoute(FlutterBoostRouteOptions parameters) {
                parameters.pageName();
                Class targetClass = FlutterBoostActivity.class;
                if (parameters.pageName().contains("dialog")) {
                    targetClass = FlutterDialogActivity.class;
                }

                // A transparent background, and an engine that is not destroyed with the activity,
                // so the shared cached engine keeps running after the page closes.
                io.flutter.embedding.android.FlutterActivityLaunchConfigs.BackgroundMode flutterDesign = io.flutter.embedding.android.FlutterActivityLaunchConfigs.BackgroundMode.transparent;
                // A page named "consult_dialog" would open FlutterDialogActivity, while "consult"
                // would open FlutterBoostActivity. Both are started from FlutterBoost's current
                // activity.
                Intent intent = new FlutterBoostActivity.CachedEngineIntentBuilder(targetClass)
                        .backgroundMode(flutterDesign)
                        .destroyEngineWithActivity(false)
                        .uniqueId(parameters.uniqueId())
                        .url(parameters.pageName())
                        .urlParams(parameters.arguments())
                        .build(FlutterBoost.instance().currentActivity());
                FlutterBoost.instance().currentActivity().startActivity(intent);

            }

            @Override
            public void pushNativeRoute(FlutterBoostRouteOptions parameters) {
                // Every native route opens NativePageActivity whatever its page name, and the
                // route's requestCode is passed so the result comes back.
                Intent intent = new Intent(FlutterBoost.instance().currentActivity(), NativePageActivity.class);
                FlutterBoost.instance().currentActivity().startActivityForResult(intent, parameters.requestCode());

            }

            @Override
            public boolean popRoute(FlutterBoostRouteOptions parameters) {
                return FlutterBoostDelegate.super.popRoute(parameters);
            }
        }, engine -> {
        });

        registerFlutterEvents();
    }
    private void registerFlutterEvents() {
        // goConsultEvent is forwarded to the LiveEventBus under the same name.
        flutterBoostEventSubscription = FlutterBoost.instance().addEventListener("goConsultEvent", (name, params) ->
                LiveEventBusHelper.postString("goConsultEvent", "goConsultEvent"));
        // closeActivityEvent clears the task and restarts MainFrameActivity at tab index 0.
        // FLAG_ACTIVITY_NEW_TASK is required because the intent is started from the application
        // context.
        flutterBoostEventSubscription = FlutterBoost.instance().addEventListener("closeActivityEvent", (name, params) -> {
            Intent intent = new Intent();
            intent.setClass(this, MainFrameActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("index", 0);
            this.startActivity(intent);
        });
        // appStatisticEvent logs an analytics event. With name "share" and alias "top" it logs
        // event share with {type: top}; with no alias it logs share alone; with no name it logs
        // nothing. Both values are cast to String.
        flutterBoostEventSubscription = FlutterBoost.instance().addEventListener("appStatisticEvent", (name, params) -> {
            if (params.containsKey("name") && (params.get("name") != null)) {
                String eventName = (String) params.get("name");
                if (params.containsKey("alias") && (params.get("alias") != null)) {
                    String alias = (String) params.get("alias");
                    HashMap<String, String> map = new HashMap<>();
                    map.put("type", alias);
                    MobclickAgent.onEvent(this, eventName, map);
                } else {
                    MobclickAgent.onEvent(this, eventName);
                }
            }
        });
    }
/**
 * Called once the user accepts the privacy terms, to run the same startup that onCreate skipped.
 */
public void initAfterAgreement(){
        initSdks();
    }

    public boolean isInitialized() {
        return initialized;
    }

/**
 * Starts crash reporting, analytics, push, the chat SDK, one-key login and FlutterBoost, then
 * installs the HTTP cache and sets initialized. Chat and FlutterBoost start only in NIM's main
 * process.
 */
public void initSdks(){
        if(UMUtils.isMainProgress(this)){

            // Only the main process asks for the OAID. An empty value is dropped; any other value
            // is saved and reported to the analytics module.
            UMConfigure.getOaid(this, new OnGetOaidListener() {
                @Override
                public void onGetOaid(String oaid) {
                    if (TextUtils.isEmpty(oaid))
                        return;
                    AppPrefs.setOaid(oaid);
                    AnalyticsUtils.setOaid(MyApplication.instance, oaid);
                    AnalyticsUtils.report(MyApplication.instance);

                }
            });
        }




        LitePal.initialize(this);
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false);
        // Game-channel builds also start GameCenterSDK, and further down they use the game
        // analytics key and message secret.
        if (DeepLinkUtils.isGameChannel()) {
            GameCenterSDK.init("YOUR_GAME_CENTER_APP_SECRET", this);
        }
        // The channel is chosen in this order: the AppPrefs channel if it is non-empty, then
        // ChannelUtils, then the fixed "190215". For example, a null ChannelUtils result with
        // empty prefs gives "190215".
        String channel;
        if ((ChannelUtils.getChannel(getApplicationContext()) == null)) {
            channel = "190215";

        } else {
            channel = ChannelUtils.getChannel(getApplicationContext());
        }
        if (!TextUtils.isEmpty(AppPrefs.getChannel()))
            channel = AppPrefs.getChannel();
        if (DeepLinkUtils.isGameChannel()) {
            UMConfigure.init(this, "YOUR_UMENG_APP_KEY_GAME", channel, UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_MESSAGE_SECRET_GAME");
        } else {
            UMConfigure.init(this, "YOUR_UMENG_APP_KEY", channel, UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_MESSAGE_SECRET");
        }
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_MANUAL);

        initPushSdks();

        // Calling registerActivityCallbacks here and again inside initNimService adds the
        // callbacks only once, because of activityCallbacksRegistered.
        if (NIMUtil.isMainProcess(this)) {
            NIMClient.initSDK();
            OneKeyLoginHelper.initOneLogin(this);
            registerActivityCallbacks();
            initNimService();
            initFlutterBoost(this);
        }
        //缓存目录
        try {
            // Installs a 128 MiB (134,217,728-byte) HttpURLConnection response cache under
            // cache/http. An IOException is only printed, and startup continues.
            File httpCacheDir = new File(instance.getCacheDir(), "http");
            //设置缓存
            HttpResponseCache.install(httpCacheDir, 128 * 1024 * 1024);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Set even when the cache install failed, as long as nothing above threw.
        initialized = true;

    }

    /**
     * 获取rtmClient
     */
    public RtmClient getRtmClient() {
        return rtmClient;
    }

    public void setRtmClient(RtmClient rtmClient) {
        this.rtmClient = rtmClient;
    }

    /**
     * Fetches an RTM token and the app id, then calls loginRtm. It returns early when RTM is
     * logged in, a request is already in flight, or the user has no token.
     */
    public void fetchRtmCredentials() {
        if (rtmLogined ||!MyApplication.getInstance().hasToken()){return;}
        // Set before the request so that several activity starts close together send only one
        // request; every failing path below sets it back to false.
        rtmLogined = true;
        new ServiceCreator().getService()
                .getRtmToken()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<JsonObject>() {
                    @Override
                    public void onApiError(ApiException e) {
                        // An API error resets the flag, which lets a later activity start
                        // retry.
                        rtmLogined = false;
                    }

                    @Override
                    public void onSuccess(JsonObject data) {
                        if (data==null){rtmLogined = false;return;}
                        // Both appid and token must be present for login. An appid alone still
                        // replaces appId, but the flag is cleared and no login happens.
                        if (data.has("appid")){
                            appId = data.get("appid").getAsString();
                            if (data.has("token")){
                                loginRtm(data.get("token").getAsString(), String.valueOf(getAccountInfo().getUid()));
                                return;
                            }
                        }
                        rtmLogined = false;

                    }

                    @Override
                    public void showLoading() {

                    }
                });

    }
    /**
     * Releases any previous client, then creates a new one with the current appId and the shared
     * listener. An exception during creation is rethrown unchecked to the caller.
     */
    private void loginRtm(String token,String uid){
        try {
            if (rtmClient != null) {
                rtmClient.logout(null);
                rtmClient.release();
            }
            rtmClient = RtmClient.createInstance(MyApplication.this, appId, rtmClientListener);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // The outcome is reported to loginCallback on failure and to the listener's
        // connection-state changes on success.
        rtmClient.login(token,uid,loginCallback);
    }


    /** The festivals last loaded (by the festival screens); empty until then. */
    private java.util.ArrayList<com.evlarix.Interlocution.entity.FestivalInfo> sessionList = new java.util.ArrayList<>();

    /**
     * Returns the stored list itself, so changes the caller makes to it show up here.
     */
    public java.util.ArrayList<com.evlarix.Interlocution.entity.FestivalInfo> getSessionList() {
        return sessionList;
    }

    public void setSessionList(java.util.ArrayList<com.evlarix.Interlocution.entity.FestivalInfo> sessionList) {
        this.sessionList = sessionList;
    }

    /** Reads the bundled festivals (festival.json) and hands them to the callback. */
    public void loadFestival(com.evlarix.Interlocution.api.request.FestivalApi.FestivalListCallback callback) {
        // The whole asset is read into a string first; FestivalApi parses it and calls back with
        // the result.
        String data = com.evlarix.Interlocution.utils.AssetReader.read(getApplicationContext(), "festival.json");
        com.evlarix.Interlocution.api.request.FestivalApi festivalApi = new com.evlarix.Interlocution.api.request.FestivalApi(data);
        festivalApi.load(callback);
    }

    /** The signed-in account, under the birthday-group screen's name. */
    public com.evlarix.Interlocution.entity.Account getCurrentUser() {
        return getAccount();
    }

    /** Signed in: the account's token is set (the coupon screens' names for hasToken). */
    public boolean isLogin() {
        return hasToken();
    }

    public boolean isLoggedIn() {
        return hasToken();
    }

    /** The page the coupon screen names when it opens, and the refresh flag it clears on resume. */
    private int pageType;
    private boolean refreshFlag;

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    public void setRefreshFlag(boolean refreshFlag) {
        this.refreshFlag = refreshFlag;
    }

    // older main screen (top-level MainActionActivity / MainFrameActivity)

    /** While set, back on the older main screen reopens the minimised live room. */
    public static boolean launchLiveOnResume = false;

    /** Signs the chat account out and forgets its stored login. */
    public void logoutNim() {
        // Does the same as clearLocalState: it logs out of NIM and removes the stored credentials,
        // so the next login has to fetch them again.
        NIMClient.getService(AuthService.class).logout();
        AppPrefs.clearNimAccid("accid");
        AppPrefs.clearNimToken("token");
    }

    /** Hands the signed-in user's id to the core module again (-1 when nobody is signed in). */
    public void refreshUserData() {
        // A stored uid of "42" sends 42 to AppInitializer; an empty or null uid sends -1. A uid
        // that is not a number makes Integer.parseInt throw.
        String uid = AppPrefs.getUserUid(null);
        com.evlarix.core.AppInitializer.setUserId(this, TextUtils.isEmpty(uid) ? -1 : Integer.parseInt(uid));
    }
}
