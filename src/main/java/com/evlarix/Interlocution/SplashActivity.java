/*
 * Shows the launch screen and, about a second after start, picks where to go: the guide for a
 * first launch or a signed-out user, the main frame otherwise, or a server-supplied splash ad
 * first. onCreate starts a 5 second CountDownTimer and an ad request together. The request's
 * callback writes splashType and adReady, and later ticks read them to choose a route, with
 * onFinish as the fallback. Navigation goes through openMain and openGuide. The handler field
 * finishes the activity on message 1 and cancels the timer on any other message. A delayed
 * WorkManager job forwards a track hash alongside all this.
 */
package com.evlarix.Interlocution;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.gyf.barlibrary.ImmersionBar;
import com.evlarix.Interlocution.api.ApiCallback;
import com.evlarix.Interlocution.api.ApiClient;
import com.evlarix.Interlocution.net.ApiException;
import com.evlarix.Interlocution.data.AppSession;
import com.evlarix.Interlocution.entity.BirthdayData;
import com.evlarix.Interlocution.entity.ImageRequest;
import com.evlarix.Interlocution.entity.RecommendAction;
import com.evlarix.Interlocution.image.ImageLoader;
import com.evlarix.Interlocution.service.TrackWorker;
import com.evlarix.Interlocution.activity.GuideActivity;
import com.evlarix.Interlocution.utils.DataManager;
import com.evlarix.Interlocution.utils.DensityUtils;
import com.evlarix.Interlocution.utils.LoadingDialog;
import com.evlarix.Interlocution.utils.PrefUtils;
import com.evlarix.Interlocution.utils.StringUtils;
import com.evlarix.Interlocution.view.CountDownForSplash;
import com.evlarix.common.info.AppInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;

import org.json.JSONObject;

public class SplashActivity extends BaseActivity {

    /**
     * Bound by ButterKnife.bind in onCreate; it runs the ad's own skip countdown and is made
     * visible only in showSplashAd.
     */
    @BindView(R.id.countWord)
    CountDownForSplash count;
    /**
     * The 5 second launch timer; created in onCreate and cancelled either directly by showSplashAd
     * or through handler message 0.
     */
    private CountDownTimer countDownTimer = null;
    /**
     * Set once the normal-ad image has loaded; written and read while holding the activity's
     * monitor, as onTick does.
     */
    private boolean adReady = false;
    /**
     * Route code read by onTick: 2 (the default) goes to main, 0 is set on first launch and goes
     * to the guide, 3 means a normal ad image is being preloaded, and 4 means showSplashAd has
     * taken over the screen.
     */
    private int splashType = 2;
    private boolean enabled = true;
    private String logTag = "splash";
    /**
     * Track hash taken from the launch intent; scheduleTrackWorker may replace it with the one
     * held by LoadingDialog.
     */
    private String trackHash = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ImmersionBar.with(this)
                .fitsSystemWindows(false)
                .statusBarColor(R.color.transparent)
                .init();

        setContentView(R.layout.splash_layout);
        ButterKnife.bind(this);
        DataManager.getInstance().addActivity(this);
        PrefUtils.init();
        DensityUtils.init(this);
        // 初始化，Track 和延迟逻辑
        initTrackAndDelay();

        // Set before loadSplashAd, so a first launch starts at 0, but an ad found by the request
        // can still overwrite it with 4 or 3.
        if (PrefUtils.isFirstLaunch(getApplicationContext())) {
            splashType = 0;
        }

        loadSplashAd();
        // 5000 ms in total with 1000 ms ticks: onTick only acts once fewer than 4500 ms remain,
        // which gives the ad request about one second to set splashType before a route is chosen.
        countDownTimer = new SplashCountDownTimer(5000, 1000);
        countDownTimer.start();
    }

    /**
     * 初始化 Track 和延迟逻辑
     */
    private void initTrackAndDelay() {
        // getIntentJson may return null; track_hash is read only when the key is present.
        JSONObject evt = getIntentJson();
        if (evt != null && evt.has("track_hash")) {
            trackHash = evt.optString("track_hash");
        }

        // Raised here and cleared again in onPause.
        MyApplication.getInstance().setPendingFlag(true);

        // Posted on a new Handler rather than the handler field, so the cleanup in onDestroy does
        // not remove this delayed call.
        new Handler().postDelayed(this::runTrackDelayed, 1000);
    }

    /**
     * 延迟发送 Track
     */
    private void runTrackDelayed() {
        scheduleTrackWorker();
    }

    /**
     * 通过 WorkManager 调度 Track Worker
     */
    private void scheduleTrackWorker() {
        String loaderHash = LoadingDialog.getTrackHash();
        // LoadingDialog's hash takes precedence over the intent's, and nothing is queued only when
        // both are empty. Example: loader hash empty and intent hash "abc" sends "abc"; a loader
        // hash "xyz" sends "xyz" either way.
        if (TextUtils.isEmpty(loaderHash) && TextUtils.isEmpty(trackHash)) {
            return;
        }

        trackHash = TextUtils.isEmpty(loaderHash) ? trackHash : loaderHash;
        // The worker receives the hash under the same key, track_hash, as its input data.
        Data data = new Data.Builder().putString("track_hash", trackHash).build();
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(TrackWorker.class)
                .setInputData(data)
                .build();
        WorkManager.getInstance(this).enqueue(request);
    }

    /**
     * 加载启动页广告
     */
    private void loadSplashAd() {
        // onException and onPreExecute are empty, so a failed request leaves splashType as it was
        // and the timer takes the default route.
        ApiClient.getSplash(PrefUtils.getSplashParam(this), new ApiCallback() {
            @Override
            public void onException(ApiException e) {
            }

            @Override
            public void onPreExecute() {
            }

            @Override
            public void onComplete(int ret, Object o) {
                BirthdayData data = (BirthdayData) o;
                handleResult(ret, data);
            }

            // A null result changes nothing. An action is a birthday-style ad that is shown at
            // once. Otherwise an image request is a normal ad that is only preloaded here.
            public void handleResult(int ret, BirthdayData data) {
                if (data == null) {
                    return;
                }

                if (data.getAction() != null) {
                    // 如果是生日广告
                    JSONObject birthJson = PrefUtils.getBirthdayAdRecord(MyApplication.getInstance().getApplicationContext());
                    if (birthJson != null) {
                        String birthId = birthJson.optString("id");
                        int birthDay = birthJson.optInt("day");

                        if (!data.getAction().getId().equals(birthId)) {
                            // 之前的生日广告是一个，当前返回的是另一个
                            splashType = 4;
                            showSplashAd(data.getAction());
                        } else {
                            // 如果是同一个活动
                            int type = data.getAction().getShowType();
                            if (type == 0 ||
                                    (type == 1 && birthDay == 0) ||
                                    (type == 2 && birthDay != AppSession.getInstance().getToday())) {
                                splashType = 4;
                                showSplashAd(data.getAction());
                            }

                        }
                    } else {
                        // No saved record yet, so the ad is shown.
                        splashType = 4;
                        showSplashAd(data.getAction());
                    }
                } else if (data.getImageRequest() != null) {
                    // 如果是普通广告
                    if (!PrefUtils.isAdEnabled(getApplicationContext())) {
                        return;
                    }

                    // 如果是今天刚刚显示过广告
                    if (PrefUtils.getLastAdDate(getApplicationContext())
                            .equals(StringUtils.formatDate(new Date()))) {
                        return;
                    }
                    // 3 makes onTick wait for adReady instead of routing at once.
                    splashType = 3;
                    preloadSplashImage(data.getImageRequest());
                }
            }
        });

    }

    /**
     * 预加载启动页广告图片
     */
    private void preloadSplashImage(ImageRequest imageRequest) {
        if (imageRequest == null) {
            return;
        }

        imageRequest.setTimeout(10 * 1000);
        imageRequest.setRequestTime(System.currentTimeMillis());
        ImageLoader.getInstance().load(imageRequest.getUrl(), new ImageListener() {
            @Override
            public void onResponse(ImageContainer response, boolean isImmediate) {
                // Only a response carrying a bitmap counts. An error leaves adReady false, so
                // onFinish moves on when the 5 seconds run out.
                if (response.getBitmap() != null) {
                    // 设置为成功
                    synchronized (SplashActivity.this) {
                        adReady = true;
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }

    /**
     * 显示启动页广告
     */
    private void showSplashAd(RecommendAction action) {
        // The ad can arrive after the timer has already navigated away; nothing is recorded or
        // shown then.
        if (isFinishing()) {
            return;
        }

        // The day stored here is what the showType 1 and 2 checks in handleResult compare against
        // on later launches.
        PrefUtils.saveBirthdayAd(getApplicationContext(), action.getId(), AppSession.getInstance().getToday());
        // 记录广告上次显示时间
        PrefUtils.setLastAdTime(getApplicationContext(), "" + System.currentTimeMillis() / 1000);
        PrefUtils.setLastAdId(getApplicationContext(), action.getId());
        // Cancelling the launch timer stops onTick and onFinish from navigating while the ad is on
        // screen; from here the ad countdown, a skip or an ad click decides when to leave.
        if(countDownTimer!=null) {
            countDownTimer.cancel();
        }

        count.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(count, View.VISIBLE);
        int time=3;
        // Falls back to 3 for any non-positive duration: a duration of 0 or -2 uses 3, and 6 uses
        // 6.
        if(action.getDuration()!=0&&action.getDuration()>0){
            time=action.getDuration();
        }
        count.startCountDown(time, this::onCountdownFinished);
        count.setOnClickListener(this::onSkipClicked);

        // 设置广告图片
        ImageView splashAdImage = findViewById(R.id.screen);
        Glide.with(this)
                .load(action.getImageUrl())
                .into(splashAdImage);
        //广告主题图片
        splashAdImage.setOnClickListener(v -> onAdClicked(action, v));
    }

    /**
     * 倒计时结束处理
     */
    private void onCountdownFinished() {
        openMain();
    }

    /**
     * 处理跳过按钮点击
     */
    private void onSkipClicked(View view) {
        VdsAgent.lambdaOnClick(view);
        count.cancelCountDown();
        openMain();
    }

    /**
     * 处理广告图片点击
     */
    private void onAdClicked(RecommendAction action, View view) {
        VdsAgent.lambdaOnClick(view);
        if (!TextUtils.isEmpty(action.getLinkUrl())) {
            count.cancelCountDown();
            // openMain starts the main frame first, and the link opens on top of it only for a
            // logged-in user. The finish below ends the splash at once instead of waiting for the
            // delayed handler message.
            openMain();
            if (MyApplication.getInstance().isLoggedIn()) {
                DensityUtils.openUrl(this, action.getLinkUrl());
            }
            finish();
        }
    }

    /**
     * Drives the default launch flow. Ticks are ignored until fewer than 4500 ms remain; after
     * that splashType is handled while holding the activity's monitor, the same lock adReady is
     * set under.
     */
    class SplashCountDownTimer extends CountDownTimer {

        public SplashCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            Log.e(logTag, "onTick: " + millisUntilFinished);

            if (millisUntilFinished < 4500) {
                synchronized (SplashActivity.this) {
                    Log.e(logTag, "onTick:type:" + splashType);

                    if (splashType == 5) {
                        // cancelTimer only posts handler message 0, so the actual cancel happens
                        // after this tick returns.
                        cancelTimer();
                        openExternalLink();
                    } else if (splashType == 6) {
                        cancelTimer();
                        return;
                    } else if (splashType == 0) {
                        cancelTimer();
                        MyApplication.getInstance().putExtra("isNew", true);
                        openGuide();
                    } else if (splashType == 1) {
                        cancelTimer();
                    } else if (splashType == 2) {
                        cancelTimer();
                        openMain();
                    } else if (splashType == 4) {
                        cancelTimer();
                    } else if (splashType == 3) {
                        // Type 3 keeps ticking until the preloaded image is ready; if it never is,
                        // onFinish moves on at 5 seconds.
                        if (adReady) {
                            cancelTimer();
                            openMain();
                        }
                        return;
                    }
                }
            }
        }

        @Override
        public void onFinish() {
            synchronized (SplashActivity.this) {
                Log.e(logTag, "startForNormal");
                // 处理超时逻辑
                openMain();
            }
        }
    }

    /**
     * Cancels countDownTimer through handler message 0 rather than directly, so the cancel runs on
     * the handler's thread after the current callback.
     */
    public void cancelTimer() {
        if (handler != null) {
            handler.sendEmptyMessage(0);
        }
    }

    public void openExternalLink() {
        // Both launch markers are stored before the attempt, so they stay set even when starting
        // the intent fails.
        PrefUtils.markExternalLaunch(getApplicationContext());
        PrefUtils.setLaunchedExternal(getApplicationContext(), true);
        try {
            Intent intent = new Intent();
            String url = AppInfo.getLaunchUrl(this);
            // With an empty launch URL, the intent carries no data.
            if (!TextUtils.isEmpty(url)) {
                intent.setData(Uri.parse(url));
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            Toast t = Toast.makeText(getApplicationContext(), "此版本无法处理此动作，请升级", Toast.LENGTH_LONG);
            t.show();
            VdsAgent.showToast(t);
        }
    }

    private void openGuide() {
        //跳转到引导页
        Intent intent = new Intent();
        // The guide opens single-top without a user-action callback, and the splash finishes at
        // once.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setClass(this, GuideActivity.class);
        startActivity(intent);
        finish();
    }

    private void openMain() {
        if (isFinishing()) {
            return;
        }

        // A signed-out user goes to the guide instead, whatever splashType led here.
        if (!MyApplication.getInstance().isLoggedIn()) {
            openGuide();
            return;
        }

        try {
            Intent intent = new Intent();
            intent.setClass(this, MainFrameActivity.class);
            // fromStart marks the main frame as having been opened from the splash.
            intent.putExtra("fromStart", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            // Passing 0 for both animations removes the transition.
            overridePendingTransition(0, 0); // 去掉动画
        } catch (Exception e) {
        }

        if (handler != null) {
            // The splash finishes one second after the main frame starts, through handler message
            // 1, rather than at once.
            handler.sendEmptyMessageDelayed(1, 1000);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Analytics session calls are made only on API level 27 and above.
        if (android.os.Build.VERSION.SDK_INT > 26) {
            MobclickAgent.onResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (android.os.Build.VERSION.SDK_INT > 26) {
            MobclickAgent.onPause(this);
        }

        // Clears the flag raised in initTrackAndDelay.
        MyApplication.getInstance().setPendingFlag(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (count != null) {
            count.cancelCountDown();
        }

        if (handler != null) {
            // Drops pending handler messages, including a delayed finish or a queued timer cancel.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Created with the no-argument constructor while the activity is being built, so it posts to
     * the main thread's looper.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            Log.e(logTag, "handleMessage");

            if (msg.what == 1) {
                finish();
            } else {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
            }
        }
    };
}
