/*
 * Lets a user write a question about a three-card tarot reading and publish it as an anonymous
 * post. onCreate reads the TarotDisabuse reading and optional preset text from the intent, fills
 * the card views and loads example questions through a throttle. A submit tap checks login and a
 * five-character minimum, builds a ForumEntity, fetches the circle id and passes the serialized
 * post to a Flutter route opened for result with request code 4. onActivityResult then either
 * opens the question detail page and finishes with RESULT_OK, or shows a payment failure toast.
 * forumEntity is kept between taps and reset to null when the circle lookup fails.
 */
package com.evlarix.Interlocution.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.gyf.barlibrary.ImmersionBar;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.api.TarotDisabuse;
import com.evlarix.Interlocution.net.BaseObserver;
import com.evlarix.Interlocution.net.ApiException;
import com.evlarix.Interlocution.net.ServiceCreator;
import com.evlarix.Interlocution.entity.ForumEntity;
import com.evlarix.Interlocution.utils.JsonUtils;
import com.evlarix.Interlocution.utils.DrawableUtil;
import com.evlarix.Interlocution.utils.DeepLinkUtils;

import java.net.URLEncoder;
import java.util.HashMap;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 塔罗占卜 提问
 */

public class TarotAskActivity extends BaseActivity {
    /** The starting value the click dispatchers read (0). */
    public static final int DEFAULT_CODE = 0;

    private String presetQuestion;
    private String presetContent;
    /**
     * Trace tag stored on the post through setR; onCreate replaces it with the trace extra when
     * one is given.
     */
    String traceSource = "tarotAsk";
    /**
     * Built in onCreate before traceSource is overridden, so it ends in the default. For example,
     * r=home gives home...tarotAsk even when a trace extra is present.
     */
    private String refSource = "";

    @BindView(R.id.textViewFirst)
    TextView textViewFirst;
    @BindView(R.id.textViewSecond)
    TextView textViewSecond;
    @BindView(R.id.textViewThird)
    TextView textViewThird;

    @BindView(R.id.imageViewFirst)
    ImageView imageViewFirst;
    @BindView(R.id.imageViewSecond)
    ImageView imageViewSecond;
    @BindView(R.id.imageViewThird)
    ImageView imageViewThird;

    @BindView(R.id.editContent)
    EditText editContent;
    @BindView(R.id.tvAction)
    TextView tvAction;
    @BindView(R.id.animAction)
    LottieAnimationView animAction;
    @BindView(R.id.actionLayout)
    RelativeLayout actionLayout;
    @BindView(R.id.rootLayout)
    LinearLayout rootLayout;
    @BindView(R.id.tvHint)
    TextView tvHint;
    @BindView(R.id.iv_back)
    ImageView ivBack;

    /**
     * The reading passed in by the caller; it is required, and onCreate finishes without it.
     */
    TarotDisabuse tarotDisabuseEntity;
    /**
     * The pending post. submitQuestion builds it once and sets it to null when the circle lookup
     * fails, so the next submit rebuilds it.
     */
    ForumEntity forumEntity;
    /** The example questions' panel, list and scroller (ActivityCallbackHandler kind 2 fills them). */
    View layoutProblems;
    androidx.recyclerview.widget.RecyclerView rvProblems;
    com.evlarix.Interlocution.utils.RecyclerViewScrollHelper scrollHelper;

    /** The example questions of the tarot circle (12), handed to ActivityCallbackHandler kind 2. */
    private void loadProblems() {
        layoutProblems = findViewById(R.id.layoutProblems);
        rvProblems = findViewById(R.id.rvProblems);
        ActivityCallbackHandler onResult = new ActivityCallbackHandler(this, 2);
        // When the throttle refuses the ProblemList key, no request is made.
        if (app.feature.RequestThrottle.INSTANCE.tryAcquire("ProblemList")) {
            app.api.ApiClient.Companion.getInstance().create(app.api.ApiService.class).getRandomQuestion(0, 12)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new app.api.ApiCallback<com.evlarix.Interlocution.entity.ProblemEntity>() {
                        @Override public void onStart() { }
                        // Request errors are ignored, so the example questions are simply not
                        // filled.
                        @Override public void onError(com.evlarix.Interlocution.net.MyException e) { }
                        @Override public void onSuccess(com.evlarix.Interlocution.entity.ProblemEntity t) { onResult.invoke(t); }
                    });
        }
    }


    private void openGuide() {
        Intent intent = new Intent(this, GuideForNew.class);
        startActivity(intent);
    }

    private void publishToCircle() {
        // Returns when no post has been built. The alias is set on every call, including the
        // republish from request code 5.
        if (forumEntity == null) {
            return;
        }
        forumEntity.setPost_alias("tarot");

        try {
            JSONObject jsonObject = new JSONObject();
            // The post is sent as a JSON string under json, and the whole object is URL-encoded as
            // UTF-8 into the intent query parameter. Request code 4 brings the answer back to
            // onActivityResult; exceptions are only printed.
            jsonObject.put("json", JsonUtils.toJson(forumEntity));


            DeepLinkUtils.openUriForResult(4, TarotAskActivity.this, getResources().getString(R.string.flutter_scheme) + "://paypassworddialog?intent=" + URLEncoder.encode(jsonObject
                    .toString(), "utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void onSubmitClicked(View v) {

        // The tracked event name depends on whether the screen was opened with preset content.
        if (TextUtils.isEmpty(presetContent)) {

            DeepLinkUtils.trackEvent(TarotAskActivity.this, "tarozixun");
        } else {
            DeepLinkUtils.trackEvent(TarotAskActivity.this, "Quick_tarozixun");
        }

        // A user who is not logged in is sent to the guide instead of submitting. The length check
        // trims first, so "  abcd " (4 characters) is refused.
        if (!isLoggedIn()) {
            openGuide();
        } else if (editContent.getText().toString().trim().length() < 5) {
            showToast("提问不得少于5个字");
        } else {
            submitQuestion();

        }
    }

    private void onBackClicked(View view) {
        DeepLinkUtils.hideKeyboard(TarotAskActivity.this);
        finish();
    }

    private void submitQuestion() {

        // The first submit builds an anonymous type 2 post with the current text and the reading's
        // images, then looks up the circle id before publishing. Later submits reuse the entity
        // and its circle id and refresh only the content.
        if (forumEntity == null) {
            forumEntity = new ForumEntity();
            forumEntity.setR(traceSource);
            forumEntity.setIsAnonymous(1);

            forumEntity.setType(2);

            forumEntity.setContent(editContent.getText().toString());

            forumEntity.setImages(tarotDisabuseEntity.getImages());
            new ServiceCreator().getService().getShareCircleId("taluo")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<JsonObject>() {
                        @Override
                        public void onApiError(ApiException exception) {
                            dismissLoadingDialog();
                            // Resetting to null makes the next tap repeat the whole lookup.
                            forumEntity = null;
                        }

                        @Override
                        public void showLoading() {
                            showLoadingDialog();
                        }

                        @Override
                        public void onSuccess(JsonObject jsonObject) {
                            dismissLoadingDialog();
                            if (isFinishing()) {
                                return;
                            }

                            if (jsonObject != null) {
                                JSONObject json = null;
                                try {
                                    json = new JSONObject(jsonObject.toString());
                                } catch (JSONException e) {
                                    throw new RuntimeException(e);
                                }
                                JSONObject data = json.optJSONObject("data");
                                // A response without data also resets the post; only data.id
                                // becomes the circle id before publishing.
                                if (data == null) {
                                    forumEntity = null;
                                    return;
                                }
                                String id = data.optString("id");
                                forumEntity.setCircleId(id);
                                publishToCircle();
                            } else {
                                forumEntity = null;
                            }
                        }
                    });
        } else {
            forumEntity.setContent(editContent.getText().toString());
            publishToCircle();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this)
                .fitsSystemWindows(false)
                .keyboardEnable(false)
                .statusBarColor(R.color.white)
                .init();

        setContentView(R.layout.activity_tarot_ask);
        ButterKnife.bind(this);
        if (!TextUtils.isEmpty(getIntent().getStringExtra("r"))) {
            refSource = getIntent().getStringExtra("r") + "..." + traceSource;
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("trace"))) {
            traceSource = getIntent().getStringExtra("trace");
        }
        if (getIntent().hasExtra("q")) {
            presetQuestion = getIntent().getStringExtra("q");
        }
        if (getIntent().hasExtra("content")) {
            presetContent = getIntent().getStringExtra("content");
        }
        // Without the reading, the screen closes before initViews runs.
        tarotDisabuseEntity = (TarotDisabuse) getIntent().getSerializableExtra("tarotDisabuse");
        if (tarotDisabuseEntity == null) {
            finish();
            return;
        }

        initViews();
        loadProblems();
    }


    private void initViews() {
        playLoadingAnimation();
        // presetContent is applied after presetQuestion, so when both are given the content wins.
        if (!TextUtils.isEmpty(presetQuestion)) {
            editContent.setText(presetQuestion);
        }
        if (!TextUtils.isEmpty(presetContent)) {
            editContent.setText(presetContent);
        }
        // Assumes the reading has at least three cards; get(0) to get(2) throw otherwise.
        textViewFirst.setText(tarotDisabuseEntity.getCards().get(0).getName());
        textViewSecond.setText(tarotDisabuseEntity.getCards().get(1).getName());
        textViewThird.setText(tarotDisabuseEntity.getCards().get(2).getName());
        Glide.with(this).load(tarotDisabuseEntity.getCards().get(0).getImage()).dontAnimate().into(imageViewFirst);
        Glide.with(this).load(tarotDisabuseEntity.getCards().get(1).getImage()).dontAnimate().into(imageViewSecond);
        Glide.with(this).load(tarotDisabuseEntity.getCards().get(2).getImage()).dontAnimate().into(imageViewThird);
        // The close icon is drawn as a bitmap tinted with x_color_dot_red.
        ivBack.setImageBitmap(DrawableUtil.createTintedBitmap(this, R.drawable.ic_close_black_24dp, getResources().getColor(R.color.x_color_dot_red)));
        actionLayout.setOnClickListener(this::onSubmitClicked);
        ivBack.setOnClickListener(this::onBackClicked);
    }

    private void playLoadingAnimation() {

        // The Lottie animation is loaded from assets, with its images in the images folder, and
        // loops without end.
        animAction.setAnimation("anim_btn_tarot.json");
        animAction.setImageAssetsFolder("images");

        animAction.loop(true);
        animAction.playAnimation();
    }

    public void showPayFailed() {
        showToast("支付失败请重试");
    }

    public void openResultPage(String postId, String bgUrl) {
        HashMap<String, Object> extras = new HashMap<>();
        extras.put("post_id", postId);
        extras.put("bg_url", bgUrl);
        // post_id and bg_url are encoded by DeepLinkUtils into the questiondetail intent
        // parameter. RESULT_OK is set before finishing, so the caller learns the question was
        // posted.
        String intent = DeepLinkUtils.encodeParams(extras);

        DeepLinkUtils.openUri(TarotAskActivity.this, getString(R.string.flutter_scheme) + "://questiondetail?intent=" + intent);
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 4 returns a serializable HashMap under ActivityResult. Only status success
        // counts, and then post_id and bg_url must both be present. Missing data, a missing map or
        // any other status shows the payment failure toast.
        if (requestCode == 4) {
            if (data != null) {
                HashMap<String, Object> map = (HashMap<String, Object>) data.getSerializableExtra("ActivityResult");
                if (map != null) {
                    if ("success".equals(map.get("status"))) {
                        openResultPage(map.get("post_id").toString(), map.get("bg_url").toString());
                    } else {
                        showPayFailed();
                    }
                } else {
                    showPayFailed();
                }
            } else {
                showPayFailed();
            }
        }
        // Request 5 republishes the existing post; if there is no post, publishToCircle returns
        // without doing anything.
        if (requestCode == 5) {
            publishToCircle();
        }
    }
}
