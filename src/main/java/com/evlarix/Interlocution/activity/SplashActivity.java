/*
 * Runs the launch screen and decides where the app goes next. onCreate counts the start, switches
 * the network environment in test mode and calls startSplashFlow. Until the privacy agreement is
 * accepted, the flow only shows the agreement popup; accepting it leads through
 * enterAfterAgreement to enterMainOrGuide. Once agreed, the flow writes Flutter settings, starts
 * the deep-link SDK, requests a splash recommendation and starts a five-second
 * SplashCountDownTimer whose ticks branch on splashType. A recommendation that arrives replaces
 * that timer with the count view's own countdown, and navigation goes through enterMainOrGuide,
 * goToGuide or openDeepLink, which start the next screen and finish this one.
 */
package com.evlarix.Interlocution.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.gyf.barlibrary.ImmersionBar;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.net.BaseObserver;
import com.evlarix.Interlocution.net.ApiException;
import com.evlarix.Interlocution.net.ServiceCreator;
import com.evlarix.Interlocution.net.RetrofitClient;
import com.evlarix.Interlocution.entity.SplashEntity;
import com.evlarix.Interlocution.entity.SplashRecommendEntity;
import com.evlarix.Interlocution.session.UserManager;
import com.evlarix.Interlocution.utils.AppPrefs;
import com.evlarix.Interlocution.utils.DeepLinkUtils;
import com.evlarix.Interlocution.utils.DialogHelper;
import com.evlarix.Interlocution.view.CountDownForSplash;
import app.bridge.AppEventSender;
import app.bridge.FlutterPrefsWriter;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动页
 */
public class SplashActivity extends AppCompatActivity {
    /**
     * Message codes for handler: 0 only cancels countDownTimer, and 1 finishes the activity.
     * sendTypeMessage posts 0, and enterMainOrGuide posts the literal 1.
     */
    private final static int MSG_SEND_TYPE = 0;
    private final static int MSG_AGREEMENT_AUTO = 1;
    @BindView(R.id.count)
    CountDownForSplash count;
    /**
     * Created and started only on the agreed path of startSplashFlow, so it stays null before
     * agreement. It is cancelled by showRecommend, by a MSG_SEND_TYPE message and in onDestroy.
     */
    private CountDownTimer countDownTimer = null;

    
    /**
     * Gates the splashType 3 branch of onTick: that branch does nothing until this is true.
     */
    private boolean isReady = false;
    /**
     * Chooses what SplashCountDownTimer.onTick does once ticks count. 2 (the default) enters main
     * or guide, 0 (set in onCreate on first launch) goes to the guide, and 4 (set when a
     * recommendation is shown) only cancels the timer.
     */
    int splashType = 2;
    private String logTag = "splash";
    /**
     * Bound to the main looper, so its messages run on the UI thread together with the timer
     * callbacks; onDestroy drops any pending messages.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // What 1 finishes the splash; enterMainOrGuide posts it one second after launching the
            // main screen.
            if (msg.what == MSG_AGREEMENT_AUTO) {
                finish();
                return;
            }

            // Any other message, in practice MSG_SEND_TYPE, stops the five-second timer so later
            // ticks do not run onTick's branch again.
            if (countDownTimer != null)
                countDownTimer.cancel();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.txt_white)
                .keyboardEnable(true)
                .init();

        setContentView(R.layout.activity_splash);

        ButterKnife.bind(this);
        AppPrefs.increaseStartTimes();


        if (AppPrefs.isTest()) {
            Toast.makeText(this, "当前是测试环境", Toast.LENGTH_SHORT).show();
            // Runs before startSplashFlow, so the environment is switched before the splash
            // request is made there.
            RetrofitClient.Companion.setEnvironment();
        }


        startSplashFlow();

        // Set after startSplashFlow: onTick ignores the first tick (about 5000 ms left), so the
        // first tick that acts, about a second in, already sees 0 and goes to the guide.
        if (AppPrefs.isFirstLaunch()) {
            splashType = 0;
        }


    }


    private void startSplashFlow() {

        com.evlarix.Interlocution.utils.AppPrefs.setSplashStarted(true);
        AppPrefs.setAppOpened(true);

        // The agreement dialog is asked for 300 ms after start on every launch until it is
        // accepted; accepting it runs enterAfterAgreement.
        if (!com.evlarix.Interlocution.utils.AppPrefs.isPrivacyAgreed())
            new Handler().postDelayed(this::requestAgreement, 300);


        // 已经同意过的，自动进入应用
        if (com.evlarix.Interlocution.utils.AppPrefs.isPrivacyAgreed()) {

            // ANDROID_ID is read and stored only below API 29; on newer systems the stored value
            // is left untouched.
            if (Build.VERSION.SDK_INT < 29) {
                AppPrefs.setAndroidId(android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID));
            }

            // This block runs only on launches after an earlier acceptance. The launch that
            // accepts goes through enterAfterAgreement instead and skips the recommendation and
            // the timer.
            FlutterPrefsWriter.writeSettings(this);
            sendOnlineStatusEvent();

            DeepLinkUtils.initSdk(this);
            DeepLinkUtils.startServices();

            loadSplashRecommend();

            // 5000 ms in 1000 ms steps: onTick fires near 5000 (ignored), then near 4000, where
            // the splashType branch runs. A recommendation therefore has about one second to
            // arrive and cancel this timer before the default navigation.
            countDownTimer = new SplashCountDownTimer(5000, 1000);
            countDownTimer.start();
        }


    }


    /**
     * 同意隐私协议后
     */
    private void enterAfterAgreement() {

        // The flag is saved first, so the next launch takes the agreed path of startSplashFlow
        // directly.
        com.evlarix.Interlocution.utils.AppPrefs.setPrivacyAgreed(true);
        MyApplication.getInstance().initAfterAgreement();

        FlutterPrefsWriter.writeSettings(this);
        enterMainOrGuide();
    }

    private void requestAgreement() {

        DialogHelper.Companion.showAgreementPopup(this, this::enterAfterAgreement);
    }

    /**
     * End callback of the count view's recommendation countdown, passed in showRecommend.
     */
    private void skipToNext() {
        enterMainOrGuide();
    }

    /**
     * Stops the count view's countdown before navigating, because its end callback would also call
     * enterMainOrGuide.
     */
    private void onSkipClicked(View view) {
        count.cancelCountDown();
        enterMainOrGuide();
    }

    /**
     * Only a recommendation with a non-empty uri reacts. The main or guide screen is started first
     * and the uri is opened on top of it, and only if the application reports itself initialized.
     */
    private void onRecommendClicked(SplashRecommendEntity recommend, View v) {
        if (!TextUtils.isEmpty(recommend.getUri())) {
            count.cancelCountDown();
            enterMainOrGuide();
            if (MyApplication.getInstance().isInitialized())
                DeepLinkUtils.openUri(SplashActivity.this, recommend.getUri());
        }
    }

    private void loadSplashRecommend() {
        AppPrefs.getPerson(this);

        new ServiceCreator().getService().getSplash()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject jsonObject) {
                        if (jsonObject == null) {
                            return;
                        }

                        SplashEntity splashEntity = null;
                        try {
                            splashEntity = new com.evlarix.Interlocution.api.parser.SplashParser().parse(jsonObject.toString());
                        } catch (JSONException e) {
                            return;
                        }

                        // A recommendation is shown when no record is stored or the stored id
                        // differs. For the same id, times decides: 0 shows it on every launch, 1
                        // only while the stored day is 0, and 2 once per current day. Example:
                        // stored {id A, day 12}, recommendation A with times 2 and current day 13
                        // is shown; on day 12 it is not. splashType becomes 4 before each show.
                        if (splashEntity != null) {
                            if (splashEntity.getRecommend() != null) {
                                JSONObject json = com.evlarix.Interlocution.utils.AppPrefs.getSplashRecommendDay(MyApplication.getInstance().getApplicationContext());
                                if (json != null) {
                                    String identify = json.optString("id");
                                    int day = json.optInt("day");
                                    if (!splashEntity.getRecommend().getId().equals(identify)) {
                                        splashType = 4;
                                        showRecommend(splashEntity.getRecommend());
                                    } else {
                                        int times = splashEntity.getRecommend().getTimes();
                                        if (times == 0) {
                                            splashType = 4;
                                            showRecommend(splashEntity.getRecommend());
                                        } else if (times == 1 && day == 0) {
                                            splashType = 4;
                                            showRecommend(splashEntity.getRecommend());
                                        } else if (times == 2 && day != UserManager.getInstance().getCurrentDay()) {
                                            splashType = 4;
                                            showRecommend(splashEntity.getRecommend());
                                        }
                                    }
                                } else {
                                    splashType = 4;
                                    showRecommend(splashEntity.getRecommend());
                                }
                            }
                        }
                    }

                    @Override
                    public void onApiError(ApiException exception) {

                    }

                    @Override
                    public void showLoading() {

                    }
                });
    }

    /**
     * Sends an event with key onlineStatus and an empty value map through AppEventSender.
     */
    private static void sendOnlineStatusEvent() {
        HashMap<String, Object> valueMap = new HashMap<>();


        HashMap<Object, Object> map = new HashMap<>();
        map.put("key", "onlineStatus");
        map.put("value", valueMap);
        AppEventSender.getInstance().sendEvent(map);
    }


    void showRecommend(SplashRecommendEntity recommend) {

        // The response can arrive after the timer has already navigated; in that case nothing is
        // saved or shown.
        if (isFinishing()) {
            return;
        }

        // Records the shown id with the current day, which loadSplashRecommend reads on the next
        // launch. It also records the show time in epoch seconds as a string, and the id again.
        AppPrefs.saveSplashRecommendDay(getApplicationContext(), recommend.getId(), UserManager.getInstance().getCurrentDay());
        AppPrefs.setSplashRecommendTime(getApplicationContext(), (System.currentTimeMillis() / 1000) + "");
        AppPrefs.setSplashRecommendId(getApplicationContext(), recommend.getId());
        // Stops the five-second timer so its ticks do not navigate while the recommendation is on
        // screen; the count view's countdown takes over.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        count.setVisibility(View.VISIBLE);
        int duration = 3;
        // A positive duration from the server wins; anything else falls back to 3. For example, 7
        // gives 7, while 0 or -2 gives 3.
        if (recommend.getDuration() != 0 && recommend.getDuration() > 0) {
            duration = recommend.getDuration();
        }
        count.startCountDown(duration, this::skipToNext);
        count.setOnClickListener(this::onSkipClicked);

        ImageView imageView = findViewById(R.id.iv_image);
        Glide.with(this).load(recommend.getImg()).into(imageView);
        imageView.setOnClickListener(new ActivityClickListener3(this, recommend, 1));
    }


    private void goToGuide() {
        // Both navigation methods return at once if the activity is finishing, so repeated
        // triggers (ticks, skip taps, countdown end) start the next screen only once.
        if (isFinishing()) {
            return;
        }

        Intent intent_practice = new Intent();

        intent_practice.setClass(SplashActivity.this, GuideForNew.class);
        intent_practice.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent_practice.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent_practice);


        this.finish();
    }

    void enterMainOrGuide() {
        if (isFinishing()) {
            return;
        }

        // Goes to the guide when the stored profile has no birthday or its gender is -1. Otherwise
        // the profile and account are saved for Flutter before the main screen starts.
        if (!AppPrefs.getPerson(this).getBirthDate().isSetBirthday() || AppPrefs.getPerson(this).getGender() == -1) {
            goToGuide();
        } else {
            FlutterPrefsWriter.saveUserProfile(AppPrefs.getPerson(this), AppPrefs.getUserAccountInfo(this));
            FlutterPrefsWriter.writeSettings(this);

            // A failure to start the main screen is swallowed; the delayed message below still
            // finishes this activity.
            try {
                Intent intent_main = new Intent();
                intent_main.setClass(this, MainFrameActivity.class);
                intent_main.putExtra("fromStart", true);
                intent_main.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                intent_main.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent_main);
                overridePendingTransition(0, 0);
                this.finish();
            } catch (Exception ignored) {

            }

            // Posts what 1 (MSG_AGREEMENT_AUTO), which finishes the activity 1000 ms later.
            if (handler != null)
                handler.sendEmptyMessageDelayed(1, 1000);
        }
    }


    /**
     * Posts MSG_SEND_TYPE, which makes handler cancel countDownTimer after the current tick
     * returns.
     */
    public void sendTypeMessage() {
        if (handler != null)
            handler.sendEmptyMessage(MSG_SEND_TYPE);
    }

    public void openDeepLink() {

        com.evlarix.Interlocution.utils.AppPrefs.clearLaunchAction(getApplicationContext());

        AppPrefs.setLaunchActionHandled(getApplicationContext(), true);

        // Starts the stored action as the intent's data uri; when the action is empty, the intent
        // carries no data. If starting fails, a toast is shown and the splash stays open.
        try {
            Intent intent = new Intent();
            String action = AppPrefs.getAction();
            if (!TextUtils.isEmpty(action)) {
                intent.setData(Uri.parse(action));
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "此版本无法处理此动作，请升级", Toast.LENGTH_LONG).show();

        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops both countdowns and drops pending handler messages, so nothing navigates or
        // finishes after destruction.
        if (count != null)
            count.cancelCountDown();
        if (countDownTimer != null)
            countDownTimer.cancel();
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
    }

    class SplashCountDownTimer extends CountDownTimer {

        public SplashCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            synchronized (SplashActivity.this) {
                enterMainOrGuide();
            }
        }

        @Override
        public void onTick(long l) {
            // The first tick comes at roughly the full 5000 ms. Skipping anything at or above 4500
            // makes the branches start at the next tick, about a second in.
            if (l >= 4500) {
                return;
            }
            synchronized (SplashActivity.this) {
                // Every branch that runs posts MSG_SEND_TYPE, which cancels the timer, so normally
                // only one tick acts. Branch 3 keeps ticking with no effect until isReady is true.
                if (splashType == 5) {
                    sendTypeMessage();
                    openDeepLink();
                } else if (splashType == 6) {
                    sendTypeMessage();
                } else if (splashType == 0) {
                    sendTypeMessage();
                    // The isNew flag is put into the application before the guide starts.
                    MyApplication.getInstance().putData("isNew", true);

                    goToGuide();
                } else if (splashType == 1) {
                    sendTypeMessage();
                } else if (splashType == 2) {
                    sendTypeMessage();
                    enterMainOrGuide();
                } else if (splashType == 4) {
                    sendTypeMessage();
                } else if (splashType == 3) {
                    if (isReady) {

                        sendTypeMessage();
                        enterMainOrGuide();
                    }
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Analytics pause is reported only above API 26 (Android O), that is from API 27.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            MobclickAgent.onPause(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume is reported under the same API 27+ condition as onPause, so the calls stay
        // paired.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            MobclickAgent.onResume(this);
        }
    }
}
