/*
 * Lets the user submit a tarot question with a three-card reading taken from the launching intent,
 * charging for it through a pay-password deep link. onCreate rejects a launch without a reading,
 * fills the cards and list, and makes the read-only question box open a separate editor. A consult
 * tap, or text returned from the editor, passes a login check and a five-character check before
 * submitQuestion. submitQuestion fetches a circle id once, keeps the built ForumEntity in a field,
 * and opens the pay dialog. The pay result comes back through onActivityResult under request code
 * 4 and either opens the new post or shows a failure toast.
 */
package com.evlarix.Interlocution.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.gyf.barlibrary.ImmersionBar;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.adapter.TarotExplainAdapter;
import com.evlarix.Interlocution.api.TarotCard;
import com.evlarix.Interlocution.api.TarotDisabuse;
import com.evlarix.Interlocution.net.BaseObserver;
import com.evlarix.Interlocution.net.ApiException;
import com.evlarix.Interlocution.net.ServiceCreator;
import com.evlarix.Interlocution.entity.ForumEntity;
import com.evlarix.Interlocution.utils.JsonUtils;
import com.evlarix.Interlocution.utils.DrawableUtil;
import com.evlarix.Interlocution.utils.DeepLinkUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发塔罗占卜问题页面
 */

public class NewTarotAskActivity extends BaseActivity {
    /** The starting value the click dispatchers read (0). */
    public static final int defaultCode = 0;
    /**
     * ButterKnife.bind in onCreate fills these view fields through
     * NewTarotAskActivity_ViewBinding, so they stay null until setContentView and bind have run.
     */
    @BindView(R.id.textview1)
    TextView textViewFirst;
    @BindView(R.id.textview2)
    TextView textViewSecond;
    @BindView(R.id.textview3)
    TextView textViewThird;
    @BindView(R.id.image1)
    ImageView imageViewFirst;
    @BindView(R.id.image2)
    ImageView imageViewSecond;
    @BindView(R.id.image3)
    ImageView imageViewThird;
    @BindView(R.id.edit_content)
    EditText editContent;
    @BindView(R.id.img_back)
    ImageView ivBack;
    @BindView(R.id.tvConsult)
    TextView tvConsult;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * Built lazily by the first successful submit and then reused, so a second payment attempt
     * skips the circle-id request. It is set back to null when that request fails or returns no
     * data.
     */
    private ForumEntity forumEntity;
    /**
     * Defaults to "tarotAsk". onCreate replaces it with a non-empty "trace" extra, and it is sent
     * as the entity's R value.
     */
    private String trace = "tarotAsk";
    /**
     * Read from the "style" intent extra, with 0 when the extra is absent.
     */
    private int style = 0;
    /**
     * Formed as the "r" extra plus "..." plus trace. It is built before trace can be replaced, so
     * r = "home" gives "home...tarotAsk" even when a "trace" extra is present.
     */
    private String referrerTrace = "";
    /**
     * Value of the "q" extra. bindData copies it into the question box only when it is non-empty.
     */
    private String question;
    /**
     * Required reading. Its cards fill the list and the three card slots, and its images are
     * attached to the posted question.
     */
    private TarotDisabuse tarotReading;
    private TarotExplainAdapter adapter;

    private void openGuide() {
        Intent intent = new Intent(this, GuideForNew.class);
        startActivity(intent);
    }

    /**
     * 2.唤起输入支付密码弹窗
     **/
    private void openPayPasswordDialog() {
        // Does nothing until submitQuestion has built the entity. The entity is serialized under
        // the key "json", URL-encoded, and opened as a deep link under request code 4. Any
        // exception is only printed, so no dialog and no toast appear.
        if (forumEntity == null) {
            return;
        }
        forumEntity.setPost_alias("tarot");
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("json", JsonUtils.toJson(forumEntity));
            DeepLinkUtils.startForResult(4, this, getResources().getString(R.string.app_scheme) + "://paypassworddialog?intent=" + URLEncoder.encode(jsonObject.toString(), "utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets up a vertical list of the reading's cards in "result" mode. It relies on onCreate
     * having already returned early when the reading is absent.
     */
    private void initList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new TarotExplainAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setData(tarotReading.getCards(), "result");
    }

    /**
     * 3.跳转进编辑问题页面
     **/
    private void openEditor(View view) {
        // 跳转进专门编辑问题的页面
        Intent intent = new Intent(this, TarotAskResultActivity.class);
        // 如果编辑框内已经有文字输入，同时需要把他带进编辑页面
        intent.putExtra("result", editContent.getText().toString().trim());
        // Request code 6: onActivityResult reads the edited text back from the "result" extra.
        startActivityForResult(intent, 6);
    }

    /**
     * The tracking event is sent before either check, so rejected taps are counted too. Length is
     * measured after trimming, so "  abcd " counts as 4 characters and is rejected with a toast.
     */
    private void onConsultClick(View view) {
        DeepLinkUtils.trackEvent(this, "tarozixun");
        if (!isLoggedIn()) {
            openGuide();
            return;
        }
        if (editContent.getText().toString().trim().length() < 5) {
            showToast("\u63d0\u95ee\u4e0d\u5f97\u5c11\u4e8e5\u4e2a\u5b57");
            return;
        }
        submitQuestion();
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * 4.发问题事件
     **/
    void submitQuestion() {
        // forumEntity is assigned before the request; it is cleared again after an API error or a
        // response without data, so the next submit repeats the request.
        if (forumEntity == null) {
            // First submit only: the question is posted anonymously (flag 1) with type 2, the
            // untrimmed text and the reading's images.
            forumEntity = new ForumEntity();
            forumEntity.setR(trace);
            forumEntity.setIsAnonymous(1);
            forumEntity.setType(2);
            forumEntity.setContent(editContent.getText().toString());
            forumEntity.setImages(tarotReading.getImages());
            ServiceCreator serviceCreator = new ServiceCreator();
            // The request runs on the IO scheduler and its callbacks run on the main thread, so
            // the loading dialog and the field updates happen on the UI thread.
            serviceCreator.getService().getShareCircleId("taluo").subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<JsonObject>() {
                        @Override
                        public void onApiError(ApiException error) {
                            dismissLoadingDialog();
                            forumEntity = null;
                        }

                        @Override
                        public void showLoading() {
                            showLoadingDialog();
                        }

                        @Override
                        public void onSuccess(JsonObject response) {
                            dismissLoadingDialog();
                            if (response == null) forumEntity = null;
                            // A finishing activity keeps the entity but opens no dialog; a null
                            // response has already cleared it.
                            if (isFinishing() || response == null) return;
                            JSONObject resultJson;
                            try {
                                resultJson = new JSONObject(response.toString());
                            } catch (JSONException e) {
                                // A body that cannot be parsed again as org.json is rethrown
                                // unchecked and never reaches the null-data branch.
                                throw new RuntimeException(e);
                            }
                            JSONObject jsonData = resultJson.optJSONObject("data");
                            if (jsonData == null) {
                                forumEntity = null;
                                return;
                            }
                            // optString gives an empty string when "id" is absent, and that empty
                            // value is still stored as the circle id.
                            String questionId = jsonData.optString("id");
                            forumEntity.setCircleId(questionId);
                            openPayPasswordDialog();
                        }
                    });
        } else {
            // Later submits reuse the stored circle id and refresh only the content, so no network
            // call is made.
            forumEntity.setContent(editContent.getText().toString());
            openPayPasswordDialog();
        }
    }

    /**
     * Reads cards at indexes 0, 1 and 2, so the reading must hold at least three cards. The close
     * icon is tinted at runtime instead of coming from a separate drawable.
     */
    private void bindData() {
        if (!TextUtils.isEmpty(question)) {
            editContent.setText(question);
        }
        textViewFirst.setText(tarotReading.getCards().get(0).getName());
        textViewSecond.setText(tarotReading.getCards().get(1).getName());
        textViewThird.setText(tarotReading.getCards().get(2).getName());
        Glide.with(this).load(tarotReading.getCards().get(0).getImageUrl()).dontAnimate().into(imageViewFirst);
        Glide.with(this).load(tarotReading.getCards().get(1).getImageUrl()).dontAnimate().into(imageViewSecond);
        Glide.with(this).load(tarotReading.getCards().get(2).getImageUrl()).dontAnimate().into(imageViewThird);
        ivBack.setImageBitmap(DrawableUtil.createTintedBitmap(NewTarotAskActivity.this, R.drawable.close_new_style, getResources().getColor(R.color.txt_9F9AAC)));
        tvConsult.setOnClickListener(view -> onConsultClick(view));
        ivBack.setOnClickListener(view -> onBackClick(view));
    }

    /**
     * Shown for every pay outcome that is not an explicit success, including a cancelled dialog
     * that returns no data.
     */
    public void onPayFailed() {
        showToast("\u652f\u4ed8\u5931\u8d25\u8bf7\u91cd\u8bd5");
    }

    /**
     * post_id and bg_url are encoded into the questiondetail deep link. RESULT_OK is set before
     * finishing so the caller can tell that a question was posted.
     */
    public void openQuestionDetail(String postId, String bgUrl) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("post_id", postId);
        map.put("bg_url", bgUrl);
        String json = DeepLinkUtils.encodeParams(map);
        DeepLinkUtils.openUrl(this, getString(R.string.app_scheme) + "://questiondetail?intent=" + json);
        this.setResult(RESULT_OK);
        this.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result map whose "status" equals "success" opens the new post. A missing intent,
        // a missing map or any other status counts as a failed payment.
        if (requestCode == 4) {
            if (data != null) {
                HashMap<String, Object> map = (HashMap<String, Object>) data.getSerializableExtra("ActivityResult");
                if (map != null) {
                    if ("success".equals(map.get("status"))) {
                        openQuestionDetail(map.get("post_id").toString(), map.get("bg_url").toString());
                    } else {
                        onPayFailed();
                    }
                } else {
                    onPayFailed();
                }
            } else {
                onPayFailed();
            }
        }
        // This path applies the same login and five-character checks as onConsultClick before
        // submitting.
        if (resultCode == RESULT_OK && requestCode == 6) {
            String title = data.getStringExtra("result");
            // An empty string returned from the editor closes this page instead of returning to
            // it.
            if (title.isEmpty()) {
                this.finish();
            } else {
                editContent.setText(title);
                if (!isLoggedIn()) {
                    openGuide();
                } else if (title.trim().length() < 5) {
                    showToast("\u63d0\u95ee\u4e0d\u5f97\u5c11\u4e8e5\u4e2a\u5b57");
                } else {
                    submitQuestion();
                }
            }
        }
        // Request code 5 reopens the pay dialog whatever its result code, using the entity already
        // built.
        if (requestCode == 5) {
            openPayPasswordDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The immersive bar is set before setContentView so the status bar colour applies as the
        // layout is first shown.
        ImmersionBar.with(this).fitsSystemWindows(false).statusBarColor(R.color.txt_7F7A8C).init();
        setContentView(R.layout.new_activity_tarot_ask);
        ButterKnife.bind(this);
        String r = getIntent().getStringExtra("r");
        if (!TextUtils.isEmpty(r)) {
            this.referrerTrace = getIntent().getStringExtra("r") + "..." + this.trace;
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("trace")))
            this.trace = getIntent().getStringExtra("trace");
        this.style = getIntent().getIntExtra("style", 0);
        this.question = getIntent().getStringExtra("q");
        this.tarotReading = (TarotDisabuse) getIntent().getSerializableExtra("tarotDisabuse");
        // Must run before initList and bindData, which both dereference the reading.
        if (this.tarotReading == null) {
            this.finish();
            return;
        }
        initList();
        bindData();
        // Turning off focus stops the keyboard from opening here, so a tap goes to openEditor
        // instead.
        editContent.setFocusable(false);
        editContent.setOnClickListener(view -> openEditor(view));
    }
}
