/*
 * Shows the three tarot cards passed in as a serialized TarotDisabuse and lets a logged-in user
 * submit a question of at least five characters about them. A tap on the action area runs
 * submitQuestion, which on first use requests a post id and keeps it in the shared forumEntity.
 * launchPayOrPost then either opens a pay dialog (style 0) or queues a background post worker
 * (style 1). Results come back through onActivityResult for the pay dialog and through EventBus
 * ApiResponse events otherwise. A delayed layout listener shifts the form and toggles the hint as
 * the visible window area changes.
 */
package com.evlarix.Interlocution;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.gyf.barlibrary.ImmersionBar;
import com.evlarix.Interlocution.api.ApiCallback;
import com.evlarix.Interlocution.api.ApiClient;
import com.evlarix.Interlocution.net.ApiException;
import com.evlarix.Interlocution.api.ApiResponse;
import com.evlarix.Interlocution.api.TarotDisabuse;
import com.evlarix.Interlocution.activity.GuideActivity;
import com.evlarix.Interlocution.entity.ForumEntity;
import com.evlarix.Interlocution.entity.EventChecker;
import com.evlarix.Interlocution.service.PostForumWorker;
import com.evlarix.Interlocution.utils.DialogUtils;
import com.evlarix.Interlocution.utils.DialogUtils2;
import com.evlarix.Interlocution.utils.DensityUtils;
import com.evlarix.Interlocution.utils.NotificationText.TextFormatter;
import com.evlarix.Interlocution.utils.PrefUtils;
import com.evlarix.Interlocution.utils.ThemeUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * 塔罗提问
 */
public class TarotAskActivity extends BaseActivity {
    @BindView(R.id.tv_first)
    TextView textViewFirst;
    @BindView(R.id.tv_second)
    TextView textViewSecond;
    @BindView(R.id.tv_third)
    TextView textViewThird;
    @BindView(R.id.iv_tarot_first)
    ImageView imageViewFirst;
    @BindView(R.id.iv_tarot_second)
    ImageView imageViewSecond;
    @BindView(R.id.iv_tarot_third)
    ImageView imageViewThird;
    @BindView(R.id.editContent)
    EditText editContent;
    @BindView(R.id.tvAction)
    TextView tvAction;
    @BindView(R.id.anim_action)
    LottieAnimationView animAction;
    @BindView(R.id.actionLayout)
    RelativeLayout actionLayout;
    @BindView(R.id.rootLayout)
    LinearLayout rootLayout;
    @BindView(R.id.tv_hint)
    TextView tvHint;

    @BindView(R.id.iv_back)
    ImageView ivBack;
    /**
     * Question text from the "q" extra, copied into the input box when not empty.
     */
    private String question;
    private TarotDisabuse tarotResult;
    private Intent intent;
    /**
     * Built on the first submit tap and reused after that, so retries keep the same post id; reset
     * to null whenever the id request fails.
     */
    private ForumEntity forumEntity;
    /**
     * Replaced in onCreate by the "trace" extra, which is null when the extra is absent; sent as
     * the entity's r value and to the question detail screen.
     */
    private String trace = "tarot_ask";
    /**
     * 0 goes through the pay dialog and 1 posts directly through WorkManager; any other value
     * makes launchPayOrPost do nothing.
     */
    private int style = 0;
    /**
     * Prefixed with the "r" extra when one is given, so "home" gives "home...tarotAsk"; passed to
     * the pay dialog.
     */
    private String source = "tarotAsk";

    /**
     * Every event hides the loading indicator before anything else, even for event types this
     * screen ignores.
     */
    @Subscribe
    public void onEvent(ApiResponse response) {
        hideLoading();
        if (isFinishing()) {
            return;
        }
        if (EventChecker.isEventType(response, "updatepost")) {
            // A post-success event only matters in the direct-post style; in pay style the result
            // arrives through onActivityResult.
            if (style != 1) {
                return;
            }
            openQuestionDetail(response.getString("postId"));
        } else if (EventChecker.isEventType(response, "UPDATEPOST_FAIL")) {
            DialogUtils2.showConfirmDialog(this, "提示", "发帖失败，是否重新提交?",
                    "重新提交", new DialogUtils.DialogClickListener() {
                        @Override
                        public void onClick(int which) {
                            // Retrying reuses the existing forumEntity and its post id instead of
                            // requesting a new id.
                            launchPayOrPost();
                        }
                    }, "取消", null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).fitsSystemWindows(false).statusBarColor(R.color.transparent).keyboardEnable(false).init();
        setContentView(R.layout.activity_tarot_ask);
        ButterKnife.bind(this);
        DensityUtils.trackEvent(this, "taroinput");
        try {
            EventBus.getDefault().register(this);
        } catch (Exception unused) {
        }
        trace = getIntent().getStringExtra("trace");
        if (!TextUtils.isEmpty(getIntent().getStringExtra("r"))) {
            source = getIntent().getStringExtra("r") + "..." + source;
        }
        style = getIntent().getIntExtra("style", 0);
        question = getIntent().getStringExtra("q");
        tarotResult = (TarotDisabuse) getIntent().getSerializableExtra("tarotDisabuse");
        // Without a tarot result there are no cards to show, so the screen closes before
        // bindContent can dereference it.
        if (tarotResult == null) {
            finish();
            return;
        }
        bindContent();
    }

    /**
     * Requires getCards() to hold at least three entries, because indexes 0, 1 and 2 are read
     * directly for the names and images.
     */
    private void bindContent() {
        startAnimation();
        if (!TextUtils.isEmpty(question)) {
            editContent.setText(question);
        }
        textViewFirst.setText(TextFormatter.format(tarotResult.getCards().get(0).getName()));
        textViewSecond.setText(TextFormatter.format(tarotResult.getCards().get(1).getName()));
        textViewThird.setText(TextFormatter.format(tarotResult.getCards().get(2).getName()));
        Glide.with(this).load(tarotResult.getCards().get(0).getImageUrl()).dontAnimate().into(imageViewFirst);
        Glide.with(this).load(tarotResult.getCards().get(1).getImageUrl()).dontAnimate().into(imageViewSecond);
        Glide.with(this).load(tarotResult.getCards().get(2).getImageUrl()).dontAnimate().into(imageViewThird);

        ivBack.setImageBitmap(ThemeUtils.tintBitmap(this, R.drawable.icon_back, getResources().getColor(R.color.white)));
        actionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                DensityUtils.trackEvent(TarotAskActivity.this, "tarozixun");
                // Logged-out users are sent to the guide before the length check runs.
                if (!TarotAskActivity.this.isLoggedIn()) {
                    openGuide();
                    return;
                }

                // Length is measured after trimming, so "  abc  " counts as 3 and is rejected.
                if (editContent.getText().toString().trim().length() < 5) {
                    showToast("提问不得少于5个字");
                    return;
                }
                submitQuestion();
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });

        // 延迟注册布局监听，根据键盘是否弹出切换提示与位移
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getWindow().getDecorView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        Rect r = new Rect();
                        getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

                        // A layout with no area below the visible frame is taken as keyboard
                        // closed and the hint is shown. For example, bottom 2000 and r.bottom 2000
                        // give 0. A keyboard 800 px tall gives r.bottom 1200 and a gap of 800,
                        // which hides the hint and lifts the form. A zero bottom or oldBottom also
                        // takes the hide path.
                        if (bottom != 0 && oldBottom != 0 && bottom - r.bottom <= 0) {
                            showHint();
                        } else {
                            hideHint();
                        }
                    }
                });
            }
        }, 400);
    }

    /**
     * Animates from the current offset to -800 px over 100 ms, so calling it again while already
     * raised changes nothing. INVISIBLE keeps the hint's space in the layout.
     */
    private void hideHint() {
        tvHint.setVisibility(View.INVISIBLE);
        VdsAgent.onSetViewVisibility(tvHint, View.INVISIBLE);
        ObjectAnimator objectAnimator = ObjectAnimator
                .ofFloat(rootLayout, "translationY", rootLayout.getTranslationY(), -800);
        objectAnimator.setInterpolator(new DecelerateInterpolator());
        objectAnimator.setDuration(100);
        objectAnimator.start();
    }

    /**
     * Returns the root layout to no offset, reversing hideHint.
     */
    private void showHint() {
        tvHint.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(tvHint, View.VISIBLE);
        ObjectAnimator objectAnimator = ObjectAnimator
                .ofFloat(rootLayout, "translationY", rootLayout.getTranslationY(), 0);
        objectAnimator.setInterpolator(new DecelerateInterpolator());
        objectAnimator.setDuration(100);
        objectAnimator.start();
    }

    /**
     * 打开引导
     */
    private void openGuide() {
        Intent intent = new Intent(TarotAskActivity.this, GuideActivity.class);
        startActivity(intent);
    }

    /**
     * 开启动画
     */
    private void startAnimation() {
        // Loops the button animation from assets; images referenced by the JSON are loaded from
        // the "images" assets folder.
        animAction.setAnimation("anim_btn_tarot.json");
        animAction.setImageAssetsFolder("images");
        animAction.loop(true);
        animAction.playAnimation();
    }

    /**
     * 提交问题
     */
    private void submitQuestion() {
        // The entity is built and a post id requested only on the first tap. It is cleared if
        // that request fails, so the next tap requests an id again.
        if (forumEntity == null) {
            forumEntity = new ForumEntity();
            forumEntity.setR(trace);
            // Questions are posted anonymously with type 2.
            forumEntity.setIsAnonymous(1);
            forumEntity.setType(2);
            forumEntity.setContent(editContent.getText().toString());
            // 塔罗图片提交
            forumEntity.setImages(tarotResult.getImages());

            // The loading indicator is shown in onPreExecute and hidden in both completion paths.
            ApiClient.postTarotQuestion("taluo", new ApiCallback() {
                @Override
                public void onComplete(int statusCode, Object response) {
                    handleResponse(statusCode, (ApiResponse) response);
                }

                // A missing response, JSON body or "data" object clears the entity, so the next
                // tap requests an id again instead of reusing a half-built one.
                public void handleResponse(int statusCode, ApiResponse response) {
                    hideLoading();
                    if (isFinishing() || response == null) {
                        forumEntity = null;
                        return;
                    }
                    JSONObject jResult = response.getJson();
                    if (null == jResult) {
                        forumEntity = null;
                        return;
                    }
                    JSONObject jData = jResult.optJSONObject("data");
                    if (null == jData) {
                        forumEntity = null;
                        return;
                    }
                    // optString returns an empty string when "id" is absent, and that value is
                    // still stored and posted.
                    String postId = jData.optString("id");
                    forumEntity.setCircleId(postId);
                    launchPayOrPost();
                }

                @Override
                public void onException(ApiException e) {
                    hideLoading();
                    forumEntity = null;
                    if (!isFinishing()) {
                        showToast("提交失败，请重试");
                    }
                }

                @Override
                public void onPreExecute() {
                    showLoading();
                }
            });
        } else {
            // Later taps take any edits to the text but keep the post id from the first request.
            forumEntity.setContent(editContent.getText().toString());
            launchPayOrPost();
        }
    }

    /**
     * 支付发帖，限免发帖
     */
    private void launchPayOrPost() {
        // Guards the dialog retry path, which can run after a failed id request has reset the
        // entity.
        if (forumEntity == null) {
            return;
        }
        if (style == 0) {
            // A user id of "-1" is treated as missing profile data, and the user is asked to
            // restart instead of being sent to pay.
            if ("-1".equals(PrefUtils.getUserId())) {
                showToast("信息获取失败，请重启APP");
                return;
            }
            Intent intent = new Intent(TarotAskActivity.this, InterlocutionPayDialogActivity.class);
            intent.putExtra("type", "tarot");
            intent.putExtra("r", source);
            intent.putExtra("paypal", "paypal");
            intent.putExtra("fromTarot", true);
            intent.putExtra("ForumEntity", forumEntity);
            // Request code 4 is matched in onActivityResult to read the payment outcome.
            startActivityForResult(intent, 4);
        } else if (style == 1) {
            // Direct posting marks the entity with the style and a fixed price string before
            // serializing it.
            forumEntity.setPostType(style);
            forumEntity.setPrice("300");
            Data inputData = new Data.Builder()
                    .putBoolean("fromTarot", true)
                    .putInt("is_operator", -1)
                    .putString("list", new Gson().toJson(forumEntity))
                    .build();
            OneTimeWorkRequest upadtepost = new OneTimeWorkRequest.Builder(PostForumWorker.class)
                    .setInputData(inputData)
                    .build();
            WorkManager.getInstance(this).enqueue(upadtepost);
        }
    }

    /**
     * 打开问题详情，仅限免
     *
     * @param postId 问题ID
     */
    private void openQuestionDetail(String postId) {
        // Reached only from the style 1 success event; the detail screen is opened and this one
        // closes with RESULT_OK.
        Intent intent = new Intent(TarotAskActivity.this, QuestionDetailActivity.class);
        intent.putExtra("postId", postId);
        intent.putExtra("r", trace);
        startActivity(intent);
        finishWithResult();
    }

    /**
     * 闭合当前页面
     */
    public void finishWithResult() {
        setResult(RESULT_OK);
        finish();
    }

    public void showPayFailed() {
        showToast("支付失败请重试");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        DensityUtils.recycleIntent(intent);
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception unused) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 4 is checked. The payResult extra must be true to close
        // the screen; otherwise the failure toast is shown. A cancelled dialog shows nothing.
        if (resultCode == RESULT_OK && requestCode == 4) {
            if (data != null && data.getBooleanExtra("payResult", false)) {
                finishWithResult();
            } else {
                showPayFailed();
            }
        }
        // Request code 5 resumes posting with the current entity whatever the result code.
        if (requestCode == 5) {
            launchPayOrPost();
        }
    }
}
