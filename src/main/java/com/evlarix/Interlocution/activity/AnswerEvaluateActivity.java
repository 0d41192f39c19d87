/*
 * Lets the user rate one answer comment with a star rating and up to three descriptive keywords,
 * and lets them play that comment's audio. The comment entity, `commentId` and `postId` come from
 * the launching intent, and `loadKeywords` fetches the keyword pool. Each rating change picks
 * which keyword group and which follow or block option are shown. Submitting may first follow or
 * block the author, then posts the rating through `markComment` and finishes with the post id and
 * star count as the result. Playback shares one `MediaPlayer`, the `currentAudio` state (2
 * playing, 3 paused, 4 stopped) and a `Handler` that polls progress every 100 ms.
 */
package com.evlarix.Interlocution.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;

import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.api.CommonArrayResp;
import com.evlarix.Interlocution.api.KeyWordsParser;
import com.evlarix.Interlocution.entity.CommentAudioEntity;
import com.evlarix.Interlocution.entity.KeyWordsEntity;
import com.evlarix.Interlocution.entity.MarkingBody;
import com.evlarix.Interlocution.entity.OwnerEntity;
import com.evlarix.Interlocution.entity.PostCommentEntity;
import com.evlarix.Interlocution.entity.PullBlackBody;
import com.evlarix.Interlocution.view.ColoredRatingBar;

import java.util.ArrayList;
import java.util.List;

import network.ApiErrorObserver;
import network.ApiError;
import network.ApiRequestBuilder;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import org.json.JSONException;
import org.json.JSONObject;

import com.evlarix.Interlocution.utils.AppUtils;

import x4.KeyWordsAdapter;

import y4.AnswerEvaluateBinding;

import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * 点评的activity
 */
public class AnswerEvaluateActivity extends BaseActivity {

    /**
     * View binding inflated in onCreate; every view this screen touches is reached through it.
     */
    AnswerEvaluateBinding binding;
    // The older ButterKnife binding's views (AnswerEvaluateActivity_ViewBinding); this screen binds through view binding.
    android.widget.TextView tvActionRight, tvDuration, audioLayout, tvActionTitle, tvFocus, tvBlack;
    RelativeLayout titleLayout;
    de.hdodenhof.circleimageview.CircleImageView ivAvatar;
    ColoredRatingBar descRating;
    androidx.recyclerview.widget.RecyclerView gvWords;
    Button btnCommit;
    android.view.View playProgress;
    ImageView ivAudio, ivBack;
    android.widget.CheckBox cbFocus, cbBlack;
    android.widget.LinearLayout llFocus, llBlacklist;
    // 存入所有的点评词
    private final ArrayList<KeyWordsEntity> allKeywords = new ArrayList<>();
    /**
     * Scratch buffer that filterKeywordsByEffect clears, refills and returns, so the same list
     * instance goes to the adapter on every rating change.
     */
    private final ArrayList<KeyWordsEntity> filteredKeywords = new ArrayList<>(); //点评词列表
    KeyWordsAdapter keywordAdapter; // 点评词适配器
    /**
     * Holds at most three entries, a cap onKeywordClick enforces; resetSelection empties it on
     * every rating change.
     */
    private final List<KeyWordsEntity> selectedKeywords = new ArrayList<>(); //用户选择的点评词
    private String commentId = "";  //问答评论id
    private String authorUid;   //问答uid
    private String postId = ""; //问答id
    /**
     * Set from the owner's getIsFllow() == 1; when true, a rating above 3 stars keeps the follow
     * option hidden.
     */
    private boolean isFollowed; //是否已关注该问答发布者
    /**
     * Shared by every audio method and reassigned by several of them; it stays null when the
     * intent carries no audio, and in that case onAudioClick is never attached.
     */
    private CommentAudioEntity currentAudio;
    /**
     * Becomes true only after markComment succeeds; until then both back paths open the
     * default-rating dialog.
     */
    private boolean submitted = false;
    private MediaPlayer mediaPlayer;
    private AnimationDrawable playAnimation;
    /**
     * True means the next preparePlayer must reset the player and load the URL. It becomes false
     * after the first load, so later resumes only seek and start, and it returns to true when
     * loading throws.
     */
    private boolean playerFresh = true;
    /**
     * Millisecond offset applied once the asynchronous prepare finishes; seeded from the entity
     * and zeroed when playback completes.
     */
    private int playPosition;
    /**
     * Main-thread handler that carries the chained progress polls; cancelProgressUpdates clears
     * everything posted to it.
     */
    private final Handler handler = new Handler();
    /**
     * Built lazily on the first showEvaluateDialog call and reused afterwards.
     */
    private Dialog dialog;
    private Button yesButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = AnswerEvaluateBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // initViews must come first so keywordAdapter exists before any rating change calls
        // setData; keywords arrive asynchronously, so a rating chosen before they load shows an
        // empty list.
        initViews();
        loadKeywords();
    }

    @Override
    public void onBackPressed() {
        // Before submission, back offers the 4-star default instead of leaving the screen.
        if (submitted) {
            super.onBackPressed();
        } else {
            showEvaluateDialog();
        }
    }

    @Override
    protected void onPause() {
        // Stops playback while the screen is hidden; any exception is swallowed so the lifecycle
        // call still completes.
        try {
            pauseAudio(currentAudio, null);
        } catch (Exception ignored) {
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        try {
            if (mediaPlayer != null) {
                // stop can throw IllegalStateException when the player never reached a prepared or
                // started state; the throw is caught so that release still runs.
                try {
                    mediaPlayer.stop();
                } catch (IllegalStateException ignored) {
                }
                mediaPlayer.release();
                // Resets the play state and button so the entity does not stay marked as playing.
                resetAudioState(currentAudio, null);
            }
        } catch (Exception ignored) {
        }
        super.onDestroy();
    }

    private void initViews() {
        Intent intent = getIntent();
        PostCommentEntity commentEntity = (PostCommentEntity) intent.getSerializableExtra("postCommentEntity");
        commentId = intent.getStringExtra("commentId");
        // Missing extras become "" so the request calls and result extras never receive null.
        if (commentId == null) commentId = "";
        if (commentEntity != null) {
            authorUid = commentEntity.getUid();
            OwnerEntity ownerEntity = commentEntity.getOwnerEntity();
            // Follow status is read only when the comment carries an owner; otherwise isFollowed
            // stays false.
            if (ownerEntity != null) isFollowed = ownerEntity.getIsFllow() == 1;
            bindComment(commentEntity);
        }
        postId = intent.getStringExtra("postId");
        if (postId == null) postId = "";
        binding.titleBar.titleText.setText("");
        binding.titleBar.leftButton.setImageResource(R.drawable.e_close);

        binding.titleBar.leftButton.setOnClickListener(this::onBackClick);
        binding.submitButton.setOnClickListener(this::onSubmitClick);
        binding.ratingBar.setOnRatingBarChangeListener(this::onRatingChanged);
        // Keywords are laid out three per row. The adapter starts on allKeywords, and rating
        // changes then replace its data with filtered subsets.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        binding.keywordList.setLayoutManager(gridLayoutManager);
        keywordAdapter = new KeyWordsAdapter(allKeywords, this);
        keywordAdapter.setOnItemClickListener(this::onKeywordClick);
        binding.keywordList.setAdapter(keywordAdapter);
    }

    private void bindComment(PostCommentEntity commentEntity) {
        if (commentEntity.getOwnerEntity() != null) {
            Glide.with(this).load(commentEntity.getOwnerEntity().getAvatar()).into(binding.avatarImage);
        }
        if (commentEntity.getAudioEntity() != null) {
            currentAudio = commentEntity.getAudioEntity();
            playPosition = currentAudio.getPlayPosition();
            // Forcing state 4 makes refreshAudioUi reach resetAudioState, which returns at once
            // for an already-stopped entity. As a result only the state text and bar width are
            // drawn, and nothing plays.
            currentAudio.setPlayState(4);
            refreshAudioUi();
            // The tap handler is attached only when audio exists, so onAudioClick can assume
            // currentAudio is non-null.
            binding.audioLayout.setOnClickListener(this::onAudioClick);
        } else {
            showToast("音频获取错误");
        }
    }

    private void onBackClick(View v) {
        if (submitted) {
            Intent intent = new Intent();
            // After submission this returns RESULT_OK with the post id but no star count.
            if (postId != null) intent.putExtra("postId", postId);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            showEvaluateDialog();
        }
    }

    /**
     * Checks run in order: at least one star, then at least one keyword. resetSelection never
     * leaves follow and block checked together, so at most one of those branches applies, and each
     * one posts the rating only after its own request succeeds.
     */
    private void onSubmitClick(View v) {
        if (binding.ratingBar.getRating() < 1) {
            showToast("最少一星哦");
        } else if (selectedKeywords.isEmpty()) {
            showToast("至少选择一个词来形容这条回复");
        } else if (binding.followCheck.isChecked()) {
            submitFollowUser();
        } else if (binding.blockCheck.isChecked()) {
            blockUser();
        } else {
            submitStarRating();
        }
    }

    /**
     * Maps the rating to a keyword effect group: below 1 hides everything; from 1 up to but not
     * including 3 gives effect 2; exactly 3 gives effect 3; above 3 gives effect 1. For example,
     * 2.5 stars maps to effect 2, 3.0 to effect 3 and 3.5 to effect 1. resetSelection runs first
     * so earlier choices never carry into the new group.
     */
    private void onRatingChanged(ColoredRatingBar ratingBar, float rating, boolean fromUser) {
        if (rating < 1) {
            showToast("最少一星哦");
            resetSelection(0);
        } else if (rating >= 1 && rating < 3) {
            resetSelection(2);
            keywordAdapter.setData(filterKeywordsByEffect(2));
        } else if (rating > 3) {
            resetSelection(1);
            keywordAdapter.setData(filterKeywordsByEffect(1));
        } else {
            resetSelection(3);
            keywordAdapter.setData(filterKeywordsByEffect(3));
        }
    }

    /**
     * Toggles the tapped keyword and repaints its cell directly. A fourth pick shows a toast and
     * returns before setChecked, so that entity stays unchecked and out of the selection.
     */
    private void onKeywordClick(KeyWordsEntity keywordsEntity, KeyWordsAdapter.ViewHolder holder) {
        if (keywordsEntity.isChecked()) {
            selectedKeywords.remove(keywordsEntity);
            holder.itemLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.icon_evaluate_item));
        } else {
            if (selectedKeywords.size() < 3) {
                selectedKeywords.add(keywordsEntity);
                holder.itemLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.icon_evaluate_item_on));
            } else {
                showToast("最多选择3个哦");
                return;
            }
        }
        keywordsEntity.setChecked(!keywordsEntity.isChecked());
    }

    private void onAudioClick(View v) {
        // An empty URL sends the comment id to buyAudio, whose response supplies the URL.
        if (!TextUtils.isEmpty(currentAudio.getAudioUrl())) {
            // 2 播放中，3 暂停，4 停止
            switch (currentAudio.getPlayState()) {
                case 4:
                case 3:
                    preparePlayer(currentAudio);
                    // preparePlayer sets state 4 when loading throws, so the animation and
                    // progress polling start only when loading did not fail.
                    if (currentAudio.getPlayState() != 4) {
                        startPlaybackUi(currentAudio, binding.playImage, binding.playProgress);
                    }
                    break;
                case 2:
                    pauseAudio(currentAudio, binding.playImage);
                    break;
            }
        } else {
            purchaseAudio(currentAudio.getCommentId());
        }
    }

    private void onYesClick(View v) {
        // The dialog's accept button submits the fixed 4-star rating with no keywords.
        submitFourStars();
    }

    private boolean onDialogKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Consumes back so that it closes only the dialog; the key never reaches the activity's
        // own back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.dialog != null && this.dialog.isShowing()) {
                this.dialog.dismiss();
            }
            return true;
        }
        return false;
    }

    private void onGoEvaClick(View v) {
        dialog.dismiss();
    }

    // 4星上传点评
    private void submitFourStars() {
        // Posts 4 stars with an empty keyword string. Both outcomes finish the screen with postId
        // and star 4, and only the result code differs: RESULT_OK on success, RESULT_CANCELED on
        // error.
        new ApiRequestBuilder().getApi().markComment(commentId, new MarkingBody(4, "")).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiErrorObserver<JsonObject>() {
                    @Override
                    public void onStart() {
                        showLoading();
                    }


                    @Override
                    public void onSuccess(JsonObject jsonObject) {
                        // Once the activity is finishing, the callback touches neither UI nor
                        // result.
                        if (isFinishing()) return;
                        hideLoading();
                        submitted = true;
                        showToast(jsonObject.get("message").getAsString());
                        Intent intent = new Intent();
                        intent.putExtra("postId", postId);
                        intent.putExtra("star", 4);
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void onError(ApiError error) {
                        if (isFinishing()) return;
                        hideLoading();
                        showToast(error.getMessage());
                        Intent intent = new Intent();
                        intent.putExtra("postId", postId);
                        intent.putExtra("star", 4);
                        setResult(RESULT_CANCELED, intent);
                        finish();
                    }
                });
    }

    // 关注用户
    private void submitFollowUser() {
        // With an empty author uid nothing is sent and nothing is shown.
        if (!TextUtils.isEmpty(authorUid)) {
            new ApiRequestBuilder().getApi().followUser(authorUid)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiErrorObserver<JsonObject>() {
                        @Override
                        public void onStart() {
                            showLoading();
                        }

                        @Override
                        public void onSuccess(JsonObject object) {
                            hideLoading();
                            if (isFinishing()) return;
                            String status = object.get("status").getAsString();
                            // A status of "0" counts as success and chains into the rating post;
                            // any other status shows the server message and posts no rating.
                            if (status.equals("0")) {
                                submitStarRating();
                            } else {
                                String message = object.get("message").getAsString();
                                showToast(message);
                            }
                        }

                        @Override
                        public void onError(ApiError error) {
                            hideLoading();
                            if (isFinishing()) return;
                            showToast(error.getMessage());
                        }
                    });
        }
    }

    //点评并用户加入黑名单
    private void blockUser() {
        // Same flow as submitFollowUser, but it sends a block request; the rating is posted only
        // when the status is "0".
        if (!TextUtils.isEmpty(authorUid)) {
            new ApiRequestBuilder().getApi().pullBlack(new PullBlackBody(authorUid))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiErrorObserver<JsonObject>() {
                        @Override
                        public void onStart() {
                            showLoading();
                        }

                        @Override
                        public void onSuccess(JsonObject jsonObject) {
                            hideLoading();
                            if (isFinishing()) return;
                            String status = jsonObject.get("status").getAsString();
                            if (status.equals("0")) {
                                submitStarRating();
                            } else {
                                String message = jsonObject.get("message").getAsString();
                                showToast(message);
                            }
                        }

                        @Override
                        public void onError(ApiError error) {
                            hideLoading();
                            if (isFinishing()) return;
                            showToast(error.getMessage());
                        }
                    });
        }
    }

    // 5星/点差评/3星点评
    private void submitStarRating() {
        new ApiRequestBuilder().getApi()
                .markComment(commentId, new MarkingBody((int) binding.ratingBar.getRating(), buildSelectedIds()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiErrorObserver<JsonObject>() {
                    @Override
                    public void onStart() {
                        showLoading();
                    }


                    @Override
                    public void onSuccess(JsonObject object) {
                        if (isFinishing()) return;
                        hideLoading();
                        submitted = true;
                        showToast(object.get("message").getAsString());
                        Intent intent = new Intent();
                        intent.putExtra("postId", postId);
                        intent.putExtra("star", (int) binding.ratingBar.getRating());
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void onError(ApiError error) {
                        // On error the screen stays open and submitted stays false, so the user
                        // can retry.
                        if (isFinishing()) return;
                        hideLoading();
                        showToast(error.getMessage());
                    }
                });
    }

    // 加载所有的关键词
    private void loadKeywords() {
        // Appends to allKeywords, the list the adapter first shows and the one
        // filterKeywordsByEffect reads. A parse failure is rethrown as RuntimeException, and the
        // visible list is not refiltered when keywords arrive.
        new ApiRequestBuilder().getApi().getKeyWords()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiErrorObserver<JsonObject>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(JsonObject object) {
                        hideLoading();
                        CommonArrayResp<KeyWordsEntity> keyWordsEntityResp = null;
                        try {
                            keyWordsEntityResp = new KeyWordsParser().parse(object.toString());
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                        if (keyWordsEntityResp != null) {
                            allKeywords.addAll(keyWordsEntityResp.getItems());
                        }
                    }

                    @Override
                    public void onError(ApiError error) {
                        hideLoading();
                        showToast(error.getMessage());
                    }
                });
    }

    private void showEvaluateDialog() {
        if (dialog == null) {
            // Full-screen translucent dialog dimmed to 70%. Outside touches do not cancel it, and
            // its star bar is fixed at 4 and set to indicator mode so it cannot be changed.
            dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp.x = 0;
            lp.y = 0;
            lp.gravity = Gravity.CENTER;
            lp.dimAmount = 0.7f;
            dialog.getWindow().setAttributes(lp);
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            dialog.setContentView(R.layout.dialog_default_evaluate);
            dialog.setCanceledOnTouchOutside(false);
            yesButton = dialog.findViewById(R.id.btn_yes);
            ColoredRatingBar bar = dialog.findViewById(R.id.default_star);
            bar.setRating(4);
            bar.setIndicator(true);
        }

        // Listeners are attached again on every call; show runs only when the dialog is not
        // already visible.
        dialog.setOnKeyListener(this::onDialogKey);
        dialog.findViewById(R.id.btn_goeva).setOnClickListener(this::onGoEvaClick);
        yesButton.setOnClickListener(this::onYesClick);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    private void preparePlayer(final CommentAudioEntity entity) {
        currentAudio = entity;
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        try {
            // A player that is already playing is left untouched.
            if (mediaPlayer.isPlaying()) return;
            // Resume path: the entity has recorded progress and the player was loaded before, so
            // it seeks to the entity's saved position and starts without reloading.
            if (entity.getProgress() > 0 && !playerFresh) {
                mediaPlayer.seekTo(currentAudio.getPlayPosition());
                mediaPlayer.start();
                entity.setPlayState(2);
                refreshAudioUi();
            } else {
                playerFresh = false;
                mediaPlayer.reset();
                mediaPlayer.setDataSource(entity.getAudioUrl());
                mediaPlayer.prepareAsync();
                // State 2 is set before preparation finishes so the caller starts the UI; actual
                // playback begins in the prepared and seek-complete callbacks.
                entity.setPlayState(2);
                mediaPlayer.setOnPreparedListener(mp -> seekToPlayPosition(entity, mp));
            }
        } catch (Exception ignored) {
            playerFresh = true;
            // On any failure the entity returns to stopped and the next attempt reloads from the
            // URL.
            entity.setPlayState(4);
            showToast("音频获取错误");
        }
    }

    // 开始音频播放
    private void startPlaybackUi(CommentAudioEntity entity, ImageView mPlayView, View progressView) {
        mPlayView.setImageResource(R.drawable.anim_play_audio);
        playAnimation = (AnimationDrawable) mPlayView.getDrawable();
        // A running animation means polling is already scheduled, so skipping here prevents a
        // second polling chain.
        if (!playAnimation.isRunning()) {
            playAnimation.start();
            scheduleProgress(entity, mPlayView, progressView);
        }
    }

    // 跳转到音频的播放位置
    private void seekToPlayPosition(CommentAudioEntity entity, MediaPlayer mp) {
        mediaPlayer.seekTo(playPosition);
        // Playback starts only once the seek to playPosition completes.
        mp.setOnSeekCompleteListener(player -> startAudio(entity, player));
    }

    private void startAudio(CommentAudioEntity entity, MediaPlayer mp) {
        mp.start();
        entity.setPlayState(2);
        // With state 2, refreshAudioUi calls preparePlayer, which returns at once because the
        // player is playing, then startPlaybackUi; this path is what starts the animation after an
        // asynchronous prepare.
        refreshAudioUi();
    }

    private void updateProgress(View mPlayProgress, CommentAudioEntity entity, ImageView mPlayView) {
        // A zero duration would divide by zero, so the method returns without rescheduling, which
        // ends the poll chain.
        if (mediaPlayer.getDuration() == 0) return;
        // Scales the position to a bar up to 250 dp wide; for example, 30 s into a 60 s clip gives
        // 125 dp.
        float currentPosition = mediaPlayer.getCurrentPosition() * 250f / mediaPlayer.getDuration();
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mPlayProgress.getLayoutParams();
        lp.width = AppUtils.dp2px(this, currentPosition);
        mPlayProgress.setLayoutParams(lp);
        entity.setProgress(currentPosition);
        // Saving the position in the entity lets pause and resume continue from this point.
        entity.setPlayPosition(mediaPlayer.getCurrentPosition());
        int durationSeconds = mediaPlayer.getDuration() / 1000;
        int positionSeconds = mediaPlayer.getCurrentPosition() / 1000;
        //音频播放完成
        if (durationSeconds > 0 && positionSeconds > 0 && Math.abs(durationSeconds - positionSeconds) <= 1) {
            playPosition = 0;
            entity.setProgress(0);
            entity.setPlayPosition(0);
            resetAudioState(entity, mPlayView);
        } else {
            scheduleProgress(entity, mPlayView, mPlayProgress);
        }
    }

    private void resetAudioState(CommentAudioEntity entity, ImageView mPlayView) {
        //音频播放完成再置为未播放
        if (entity.getPlayState() == 4) {
            return;
        }
        currentAudio = entity;
        stopAnimation(mPlayView);
        cancelProgressUpdates();
        entity.setPlayState(4);
        refreshAudioUi();
    }

    private void pauseAudio(CommentAudioEntity entity, ImageView mPlayView) {
        // Acts only while playing. The position recorded by the last poll stays in the entity for
        // the resume path in preparePlayer.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            currentAudio = entity;
            mediaPlayer.pause();
            stopAnimation(mPlayView);
            cancelProgressUpdates();
            entity.setPlayState(3);
            refreshAudioUi();
        }
    }

    // 停止音频播放的动画
    private void stopAnimation(ImageView mPlayView) {
        // With a view, the animation drawable is fetched again; with null, the last stored
        // animation is stopped, which lets onPause and onDestroy pass null.
        if (mPlayView != null) {
            mPlayView.setImageResource(R.drawable.anim_play_audio);
            playAnimation = (AnimationDrawable) mPlayView.getDrawable();
        }
        if (playAnimation != null) {
            playAnimation.stop();
            // Shows the first frame as the idle icon.
            playAnimation.selectDrawable(0);
        }
    }

    private void cancelProgressUpdates() {
        try {
            // Removes every pending callback, including any queued progress poll.
            handler.removeCallbacksAndMessages(null);
        } catch (Exception ignored) {
        }
    }

    // 重置点评风格
    private void resetSelection(int state) {
        // Unchecks the old picks so they do not show as selected if listed again.
        for (int i = 0; i < selectedKeywords.size(); i++) {
            selectedKeywords.get(i).setChecked(false);
        }
        selectedKeywords.clear();
        keywordAdapter.setData(new ArrayList<>());
        // State 0 hides follow, block and submit. State 1, used for ratings above 3, offers follow
        // unless the user already follows the author. Every other state offers block. The hidden
        // option is always unchecked so submit cannot act on it.
        switch (state) {
            case 0:
                binding.followCheck.setChecked(false);
                binding.blockCheck.setChecked(false);
                binding.followLayout.setVisibility(View.GONE);
                binding.blockLayout.setVisibility(View.GONE);
                binding.submitButton.setVisibility(View.GONE);
                break;
            case 1:
                binding.blockCheck.setChecked(false);
                if (isFollowed) {
                    binding.followLayout.setVisibility(View.GONE);
                } else {
                    binding.followLayout.setVisibility(View.VISIBLE);
                }
                binding.blockLayout.setVisibility(View.GONE);
                binding.submitButton.setVisibility(View.VISIBLE);
                break;
            default:
                binding.followCheck.setChecked(false);
                binding.followLayout.setVisibility(View.GONE);
                binding.blockLayout.setVisibility(View.VISIBLE);
                binding.submitButton.setVisibility(View.VISIBLE);
                break;
        }
    }

    // 提交时用-连接选择的关键词ID
    private String buildSelectedIds() {
        // Joins ids with "-"; for example, ids 5, 9 and 12 give "5-9-12", and an empty selection
        // gives "", which onSubmitClick never sends.
        StringBuilder selectedKeywordsBuilder = new StringBuilder();
        for (int i = 0; i < selectedKeywords.size(); i++) {
            if (i == 0) {
                selectedKeywordsBuilder.append(selectedKeywords.get(i).getId());
            } else {
                selectedKeywordsBuilder.append("-").append(selectedKeywords.get(i).getId());
            }
        }
        return selectedKeywordsBuilder.toString();
    }

    // 按点评风格筛选点评词
    private List<KeyWordsEntity> filterKeywordsByEffect(int effect) {
        filteredKeywords.clear();
        for (int i = 0; i < allKeywords.size(); i++) {
            if (allKeywords.get(i).getEffect() == effect) {
                filteredKeywords.add(allKeywords.get(i));
            }
        }
        return filteredKeywords;
    }

    // 更新UI
    private void refreshAudioUi() {
        // Without audio there is nothing to draw.
        if (currentAudio == null) return;
        binding.playStateText.setText(currentAudio.getPlayStateText());
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) binding.playProgress.getLayoutParams();
        lp.width = AppUtils.dp2px(this, currentAudio.getProgress());
        binding.playProgress.setLayoutParams(lp);
        // 1、2 播放，3 暂停，4 停止
        switch (currentAudio.getPlayState()) {
            case 2:
            case 1:
                preparePlayer(currentAudio);
                if (currentAudio.getPlayState() != 4) {
                    startPlaybackUi(currentAudio, binding.playImage, binding.playProgress);
                }
                break;
            case 3:
                pauseAudio(currentAudio, binding.playImage);
                break;
            case 4:
                resetAudioState(currentAudio, binding.playImage);
                break;
        }
    }

    // 设置延迟刷新 UI
    private void scheduleProgress(CommentAudioEntity audioEntity, ImageView mPlayView, View mPlayProgress) {
        currentAudio = audioEntity;
        // Posts one poll 100 ms ahead; each updateProgress schedules the next until playback
        // completes or the callbacks are cancelled.
        handler.postDelayed(() -> updateProgress(mPlayProgress, audioEntity, mPlayView), 100);
    }

    // PurchaseAudio
    private void purchaseAudio(String commentId) {
        // Without a comment id no request is made.
        if (TextUtils.isEmpty(commentId)) return;
        new ApiRequestBuilder().getApi().buyAudio(commentId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiErrorObserver<JsonObject>() {
                    @Override
                    public void onStart() {
                        showLoading();
                    }

                    @Override
                    public void onSuccess(JsonObject jsonObject) {
                        hideLoading();
                        if (isFinishing()) return;
                        currentAudio.setCharge(false);
                        // State 2 makes the later refreshAudioUi call start loading and playing
                        // through preparePlayer.
                        currentAudio.setPlayState(2);
                        JSONObject jsonObject1 = null;
                        try {
                            jsonObject1 = new JSONObject(jsonObject.toString());
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                        // The URL is taken only from the "date" object, and only when
                        // resource_type is 2.
                        if (jsonObject1.has("date")) {
                            JSONObject data = jsonObject1.optJSONObject("date");
                            if (data != null) {
                                String url = data.optString("resource_url");
                                int type = data.optInt("resource_type");
                                // 2 为音频资源
                                if (type == 2) {
                                    currentAudio.setAudioUrl(url);
                                }
                            }
                        }
                        refreshAudioUi();
                    }

                    @Override
                    public void onError(ApiError error) {
                        hideLoading();
                        showToast(error.getMessage());
                    }
                });
    }
}
