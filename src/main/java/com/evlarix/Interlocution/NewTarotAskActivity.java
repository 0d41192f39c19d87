/*
 * Shows a three-card tarot reading passed in by intent and turns the user's question about it into
 * a forum post. Tapping the question field opens TarotAskResultActivity, and the text it returns
 * is written back and submitted. Submitting first fetches a circle id for "taluo" and stores it on
 * a new ForumEntity. publishOrPay then either opens the pay dialog (style 0) or enqueues
 * PostForumWorker (style 1). onActivityResult handles the pay and edit screens. onEvent reacts to
 * EventBus ApiResponse events: it opens the post on "updatepost" when style is 1, or offers a
 * resubmit on "UPDATEPOST_FAIL".
 */
package com.evlarix.Interlocution;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.gyf.barlibrary.ImmersionBar;
import com.evlarix.Interlocution.adapter.DetailListAdapter;
import com.evlarix.Interlocution.api.ApiCallback;
import com.evlarix.Interlocution.api.ApiClient;
import com.evlarix.Interlocution.net.ApiException;
import com.evlarix.Interlocution.api.ApiResponse;
import com.evlarix.Interlocution.api.TarotDisabuse;
import com.evlarix.Interlocution.activity.GuideActivity;
import com.evlarix.Interlocution.entity.EventChecker;
import com.evlarix.Interlocution.entity.ForumEntity;
import com.evlarix.Interlocution.service.PostForumWorker;
import com.evlarix.Interlocution.utils.DensityUtils;
import com.evlarix.Interlocution.utils.DialogUtils2;
import com.evlarix.Interlocution.utils.PrefUtils;
import com.evlarix.Interlocution.utils.ThemeUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class NewTarotAskActivity extends BaseActivity {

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
    @BindView(R.id.et_content)
    EditText editContent;
    @BindView(com.netease.nim.uikit.R.id.iv_back)
    ImageView ivBack;

    @BindView(R.id.tv_consult)
    TextView tvConsult;
    @BindView(R.id.rv)
    RecyclerView recyclerView;
    /**
     * The reading must hold at least three cards, because fillTarotCards reads indexes 0, 1 and 2.
     */
    private TarotDisabuse tarotResult;
    private String question;
    private DetailListAdapter resultAdapter;
    private Intent intent;
    /**
     * Created once by submitPost and reused for later retries. It stays null while the circle-id
     * request is in flight, so publishOrPay does nothing until that request finishes.
     */
    private ForumEntity forumEntity;
    /**
     * Defaults to "tarotAsk" and is replaced by a non-empty "trace" extra. It becomes the entity's
     * R value.
     */
    private String source = "tarotAsk";
    /**
     * 0 routes through the pay dialog and 1 enqueues the post worker directly. Any other value
     * makes publishOrPay do nothing.
     */
    private int style = 0;

    @Subscribe
    public void onEvent(ApiResponse rsp) {

        // Progress is hidden for every event received, even ones that match neither action below.
        hideProgress();
        if (isFinishing()) {
            return;
        }

        if (EventChecker.isAction(rsp, "updatepost")) {
            if (style == 1) {
                openQuestionDetail(rsp.getString("postId"));
            }
        } else if (EventChecker.isAction(rsp, "UPDATEPOST_FAIL")) {
            final NewTarotAskActivity activity = this;
            // Choosing "重新提交" calls onPostUpdated, which republishes the existing forumEntity
            // without rebuilding it.
            DialogUtils2.showConfirmDialog(this, "提示", rsp.getString("message") + "<br>发帖失败，是否重新提交?", "重新提交", activity::onPostUpdated, "取消", null);
        }
    }

    private void onPostUpdated(int which) {
        publishOrPay();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ImmersionBar.with(this)
                .fitsSystemWindows(false)
                .statusBarColor(R.color.transparent)
                .init();
        setContentView(R.layout.activity_tarot_new_ask);
        ButterKnife.bind(this);

        DensityUtils.trackEvent((Context) this, "taroinput");
        // Any exception from registration is swallowed, so the screen still opens. The unregister
        // call in onDestroy is guarded the same way.
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {

        }

        // summary is built before source is replaced by "trace", so it always ends with the
        // default. With r="abc", summary becomes "abc...tarotAsk".
        if (!TextUtils.isEmpty(getIntent().getStringExtra("r")))
            summary = getIntent().getStringExtra("r") + "..." + source;

        if (!TextUtils.isEmpty(getIntent().getStringExtra("trace"))) {
            source = getIntent().getStringExtra("trace");
        }
        style = getIntent().getIntExtra("style", 0);

        question = getIntent().getStringExtra("q");
        tarotResult = (TarotDisabuse) getIntent().getSerializableExtra("tarotDisabuse");
        // Returning here stops setupRecycler and fillTarotCards from dereferencing a null reading.
        if (tarotResult == null) {
            finish();
            return;
        }
        setupRecycler();
        fillTarotCards();
        // Making the field unfocusable means a tap reaches the click listener instead of opening
        // the keyboard.
        editContent.setFocusable(false);
        final NewTarotAskActivity activity = this;
        editContent.setOnClickListener(v -> activity.onEditContentClick(v));
    }

    private void onEditContentClick(View v) {
        VdsAgent.lambdaOnClick(v);
        Intent intent = new Intent(this, TarotAskResultActivity.class);
        intent.putExtra("result", editContent.getText().toString().trim());
        // Request code 6 is matched in onActivityResult, which reads the edited text back from the
        // "result" extra.
        startActivityForResult(intent, 6);
    }

    private void setupRecycler() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(manager);

        resultAdapter = new DetailListAdapter();
        recyclerView.setAdapter(resultAdapter);
        resultAdapter.setData(tarotResult.getCards(), "result");
    }

    private void fillTarotCards() {
        if (!TextUtils.isEmpty(question)) {
            editContent.setText(question);
        }

        // Throws if the reading has fewer than three cards.
        textViewFirst.setText(tarotResult.getCards().get(0).getName());
        textViewSecond.setText(tarotResult.getCards().get(1).getName());
        textViewThird.setText(tarotResult.getCards().get(2).getName());

        Glide.with(this).load(tarotResult.getCards().get(0).getImage()).dontAnimate().into(imageViewFirst);
        Glide.with(this).load(tarotResult.getCards().get(1).getImage()).dontAnimate().into(imageViewSecond);
        Glide.with(this).load(tarotResult.getCards().get(2).getImage()).dontAnimate().into(imageViewThird);

        // Tints the back icon white so it shows against the transparent status bar area set up in
        // onCreate.
        ivBack.setImageBitmap(ThemeUtils.tintBitmap(this, R.drawable.icon_back, getResources().getColor(R.color.white)));

        final NewTarotAskActivity activity = this;
        tvConsult.setOnClickListener(v -> activity.onConsultClick(v));
        ivBack.setOnClickListener(v -> activity.onBackClick(v));
    }

    private void onConsultClick(View v) {
        VdsAgent.lambdaOnClick(v);
        DensityUtils.trackEvent((Context) this, "tarozixun");
        // Signed-out users are sent to the guide, and nothing is posted.
        if (!isLoggedIn()) {
            openGuide();
            return;
        }
        // The check counts trimmed characters, so " ab c " becomes "ab c" (4) and is rejected.
        if (editContent.getText().toString().trim().length() < 5) {
            showToast("提问不得少于5个字");
        } else
            submitPost();
    }

    private void onBackClick(View v) {
        VdsAgent.lambdaOnClick(v);
        finish();
    }

    private void openGuide() {
        startActivity(new Intent(this, GuideActivity.class));
    }

    /**
     * The first call builds the entity and fetches the circle id asynchronously. Later calls only
     * refresh the content on the existing entity and publish again.
     */
    private void submitPost() {
        if (forumEntity == null) {
            forumEntity = new ForumEntity();
            forumEntity.setR(source);
            forumEntity.setIsAnonymous(1);
            forumEntity.setType(2);
            forumEntity.setContent(editContent.getText().toString());
            forumEntity.setImages(tarotResult.getImages());
            // The entity is parked in a final local and the field is cleared, so publishOrPay
            // ignores calls until handleResponse restores it with a circle id.
            final ForumEntity entity = forumEntity;
            forumEntity = null;
            ApiClient.getCircleId("taluo", new ApiCallback() {
                @Override
                public void onComplete(int taskId, Object rsp) {
                    handleResponse(taskId, (ApiResponse) rsp);
                }

                @Override
                public void onPreExecute() {
                    showProgress();
                }

                @Override
                public void onException(ApiException ex) {
                    hideProgress();
                    showToast("网络异常，请重试");
                }

                public void handleResponse(int taskId, ApiResponse rsp) {
                    hideProgress();
                    // Each early return leaves forumEntity null, so the next submitPost builds it
                    // again from scratch.
                    if (isFinishing() || rsp == null)
                        return;
                    JSONObject data = rsp.getJson();
                    if (data == null)
                        return;
                    JSONObject obj = data.optJSONObject("data");
                    if (obj == null)
                        return;
                    // The "id" of the response's data object is stored as the entity's circle id.
                    String postId = obj.optString("id");
                    entity.setCircleId(postId);
                    forumEntity = entity;
                    publishOrPay();
                }
            });
        } else {
            forumEntity.setContent(editContent.getText().toString());
            publishOrPay();
        }
    }

    private void publishOrPay() {
        if (forumEntity == null)
            return;
        if (style == 0) {
            // A uid of "-1" stops payment with a toast to restart the app.
            if ("-1".equals(PrefUtils.getUid())) {
                showToast("信息获取失败，请重启APP");
                return;
            }
            Intent intent = new Intent(this, InterlocutionPayDialogActivity.class);
            intent.putExtra("type", "tarot");
            intent.putExtra("fromTarot", true);
            intent.putExtra("ForumEntity", forumEntity);
            intent.putExtra("r", summary);
            // Request code 4 comes back to onActivityResult, which checks the "payResult" extra.
            startActivityForResult(intent, 4);

        } else if (style == 1) {
            forumEntity.setPostType(style);
            forumEntity.setPrice("300");
            // The worker receives the whole entity as JSON under "list", along with the fromTarot
            // flag and is_operator.
            Data inputData = new Data.Builder()
                    .putBoolean("fromTarot", true)
                    .putInt("is_operator", -1)
                    .putString("list", new Gson().toJson(forumEntity))
                    .build();
            final OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(PostForumWorker.class)
                    .setInputData(inputData)
                    .build();
            WorkManager.getInstance(this).enqueue(request);

        }
    }

    private void openQuestionDetail(String postId) {
        Intent intent = new Intent(this, QuestionDetailActivity.class);
        intent.putExtra("postId", postId);
        startActivity(intent);
        // The detail screen is started first, then this one closes with RESULT_OK.
        finishWithResult();
    }

    public void finishWithResult() {
        setResult(RESULT_OK);
        finish();
    }

    public void onPayFailed() {
        showToast("支付失败请重试");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DensityUtils.onPageExit(intent);
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {

        }
    }

    /**
     * Stays empty when the launching intent has no "r" extra.
     */
    private String summary = "";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request 4, only RESULT_OK with payResult true counts as paid. RESULT_OK without that
        // flag shows the pay-failed toast, and any other result code does nothing.
        if (resultCode == RESULT_OK && requestCode == 4) {
            if (data != null && data.getBooleanExtra("payResult", false)) {
                finishWithResult();
            } else
                onPayFailed();
        } else if (resultCode == RESULT_OK && requestCode == 6) {
            String result = data.getStringExtra("result");
            // Empty returned text closes the screen. Otherwise the text replaces the question and
            // is submitted at once.
            if (result.isEmpty()) {
                finish();
            } else {
                editContent.setText(result);
                submitPost();
            }
        }
        // Request code 5 republishes whatever the result code is.
        if (requestCode == 5) {
            publishOrPay();
        }
    }
}
