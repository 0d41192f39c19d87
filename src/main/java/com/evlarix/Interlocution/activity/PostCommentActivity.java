/*
 * Shows one comment on a post, with its author, like count, text or audio answer and replies, and
 * lets the user like, reply to, report or play it. onCreate reads the ids from the extras or a
 * deep link, and loadComments fetches the comment; its result goes to bindEntity, which fills the
 * views and attaches every click handler. Audio runs through shared state: audioEntity holds a
 * play state (1 to 4), a progress width and a position. refreshAudioView draws that state and then
 * calls playAudio, pauseAudio or stopAudio, which change the state and call refreshAudioView
 * again. Reply and payment screens are started with request codes 1 and 2, and their results are
 * handled in onActivityResult.
 */
package com.evlarix.Interlocution.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.api.ApiCallback;
import com.evlarix.Interlocution.api.ApiResult;
import com.evlarix.Interlocution.net.ApiException;
import com.evlarix.Interlocution.api.QuestionApi;
import com.evlarix.Interlocution.entity.CommentAudioEntity;
import com.evlarix.Interlocution.entity.CommentReplyEntity;
import com.evlarix.Interlocution.entity.OwnerEntity;
import com.evlarix.Interlocution.entity.PostCommentEntity;
import com.evlarix.Interlocution.entity.PostReadInfo;
import com.evlarix.Interlocution.utils.AppUtils;
import com.evlarix.Interlocution.view.MyListView;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONObject;

public class PostCommentActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;

    @BindView(R.id.iv_action)
    ImageView ivAction;

    @BindView(R.id.avatar)
    CircleImageView avatar;

    @BindView(R.id.tv_name)
    TextView tvName;

    @BindView(R.id.iv_sex)
    ImageView ivSex;

    @BindView(R.id.tv_like_cnt)
    TextView tvLikeCnt;

    @BindView(R.id.tv_date)
    TextView tvDate;

    @BindView(R.id.iv_like)
    ImageView ivLike;

    @BindView(R.id.audio_layout)
    LinearLayout audioLayout;

    @BindView(R.id.iv_audio)
    ImageView ivAudio;

    @BindView(R.id.play_progress)
    View playProgress;

    @BindView(R.id.iv_private)
    ImageView ivPrivate;

    @BindView(R.id.tv_duration)
    TextView tvDuration;

    @BindView(R.id.tv_comment)
    TextView tvComment;

    @BindView(R.id.tv_reply)
    TextView tvReply;

    @BindView(R.id.reply_layout)
    LinearLayout replyLayout;

    @BindView(R.id.list_reply)
    MyListView listReply;

    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.user_layout)
    RelativeLayout userLayout;

    @BindView(R.id.tv_action)
    TextView tvAction;

    @BindView(R.id.like_layout)
    LinearLayout likeLayout;

    @BindView(R.id.action_view)
    LinearLayout actionView;

    @BindView(R.id.tv_owner)
    TextView tvOwner;

    /**
     * Set from the passed entity, then replaced by the deep-link value if there is one. Used to
     * load the comment and to report it.
     */
    private String commentId;
    /**
     * Entity handed in by the caller. Its audio is copied onto every loaded entity in bindEntity,
     * and finishWithResult hands it back to the caller.
     */
    private PostCommentEntity commentEntity;
    /**
     * Last entity given to bindEntity. bindAudio reads its actions, so bindEntity must set this
     * before it calls bindAudio.
     */
    private PostCommentEntity currentEntity;
    /**
     * When true, refreshAudioView leaves off the paid-listen suffix.
     */
    private boolean isSelf;
    /**
     * While true, every bindEntity call opens the reply screen. It is cleared once a reply
     * returns, so the reload does not open it again.
     */
    private boolean isShowPop;
    private String postId;
    private String comment;
    /**
     * 1 swaps the overflow icon for a text action that opens the whole post.
     */
    private int operCode;
    /**
     * Created lazily in playAudio and reused for every later play. It is stopped and released in
     * onDestroy.
     */
    private MediaPlayer mediaPlayer;
    private AnimationDrawable animDrawable;
    /**
     * Carries the 100 ms progress ticks and the posted error recovery. stopProgressUpdate clears
     * everything queued on it.
     */
    private Handler handler = new Handler();
    /**
     * Audio being shown. Holds the play state, the progress bar width in dp and the playback
     * position in ms.
     */
    private CommentAudioEntity audioEntity;
    private PopupWindow popupWindow;
    private View popupView;
    private TextView abuseView;
    /**
     * Millisecond offset that a freshly prepared player seeks to. It is copied from the entity in
     * bindAudio and reset to 0 when a track ends.
     */
    private int playPosition;
    /**
     * Chooses in playAudio between resuming the already prepared player and resetting and
     * preparing from the URL.
     */
    private boolean isFirstPlay = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_comment);
        ButterKnife.bind(this);

        // Extras are read first and the deep link second, so deep-link values win.
        commentEntity = (PostCommentEntity) getIntent().getSerializableExtra("CommentEntity");
        if (commentEntity != null) {
            commentId = commentEntity.getCommentId();
        }
        isSelf = getIntent().getBooleanExtra("isSelf", false);
        isShowPop = getIntent().getBooleanExtra("isShowPop", false);
        postId = getIntent().getStringExtra("postId");
        operCode = getIntent().getIntExtra("operCode", 0);
        comment = getIntent().getStringExtra("comment");

        // Deep-link launch. The "intent" query parameter holds URL-encoded JSON. If the parameter
        // is absent the decode throws and is caught, so the extras stay. Keys missing from the
        // JSON become empty strings or 0.
        Uri uri = getIntent().getData();
        if (uri != null) {
            String intent = uri.getQueryParameter("intent");
            try {
                String intentJson = URLDecoder.decode(intent, "utf-8");
                JSONObject jsonObject = new JSONObject(intentJson);
                commentId = jsonObject.optString("commentId");
                postId = jsonObject.optString("postId");
                operCode = jsonObject.optInt("operCode");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // operCode 1 shows the text action and hides the icon; any other value does the reverse.
        ivAction.setVisibility(operCode == 1 ? View.GONE : View.VISIBLE);
        int actionVisibility = operCode == 1 ? View.VISIBLE : View.GONE;
        tvAction.setVisibility(actionVisibility);
        VdsAgent.onSetViewVisibility(tvAction, actionVisibility);
        // Views stay unfilled until the server answers.
        loadComments();
    }

    /**
     * The activity is not finished, so the user comes back here after the login flow.
     */
    private void gotoLogin() {
        showMessage("请先登录");
        Intent intent = new Intent();
        intent.setClass(this, GuideForNew.class);
        startActivity(intent);
    }

    /**
     * Needs login and a postId, otherwise it does nothing. When the status is "0" it updates the
     * like locally, for example a count of 4 becomes 5. It rebinds on any non-null result, even
     * when the status is not "0".
     */
    private void likeComment(final PostCommentEntity entity) {
        if (!isLoggedIn()) {
            gotoLogin();
            return;
        }
        if (TextUtils.isEmpty(postId)) {
            return;
        }
        QuestionApi.submitLike(postId, entity.getCommentId(), new ApiCallback() {
            @Override
            public void onPreExecute() {
                showLoading();
            }

            @Override
            public void onComplete(int code, Object result) {
                ApiResult apiResult = (ApiResult) result;
                handleResult(code, apiResult);
            }

            @Override
            public void onException(ApiException exception) {
                hideLoading();
            }

            private void handleResult(int code, ApiResult apiResult) {
                hideLoading();
                // Skips view work once the activity is closing. A null result just clears the
                // loading state.
                if (isFinishing() || apiResult == null) {
                    return;
                }
                if ("0".equals(apiResult.getString("status"))) {
                    entity.setIsLike(1);
                    entity.setCntLike(entity.getCntLike() + 1);
                }
                // Rebinding sets the views and listeners again. If isShowPop is still true, it
                // also opens the reply screen again.
                bindEntity(entity);
            }
        });
    }

    /**
     * Mirror of likeComment. When the status is "0" it clears the flag and takes one from the
     * count, for example 5 becomes 4.
     */
    private void unlikeComment(final PostCommentEntity entity) {
        if (!isLoggedIn()) {
            gotoLogin();
            return;
        }
        if (TextUtils.isEmpty(postId)) {
            return;
        }
        QuestionApi.cancelLike(postId, entity.getCommentId(), new ApiCallback() {
            @Override
            public void onPreExecute() {
                showLoading();
            }

            @Override
            public void onComplete(int code, Object result) {
                ApiResult apiResult = (ApiResult) result;
                handleResult(code, apiResult);
            }

            @Override
            public void onException(ApiException exception) {
                hideLoading();
            }

            private void handleResult(int code, ApiResult apiResult) {
                hideLoading();
                if (isFinishing() || apiResult == null) {
                    return;
                }
                if ("0".equals(apiResult.getString("status"))) {
                    entity.setIsLike(0);
                    entity.setCntLike(entity.getCntLike() - 1);
                }
                bindEntity(entity);
            }
        });
    }

    /**
     * A null entity, such as an empty server result, closes the screen with a result.
     */
    private void bindEntity(final PostCommentEntity entity) {
        if (entity == null) {
            finishWithResult();
            return;
        }
        currentEntity = entity;
        // The caller's audio replaces whatever the loaded entity had, even when it is null. With a
        // deep link, commentEntity is null and the loaded audio is kept.
        if (commentEntity != null) {
            entity.setAudioEntity(commentEntity.getAudioEntity());
        }
        // Only updated when non-null, so playback state survives a rebind after a like.
        if (entity.getAudioEntity() != null) {
            audioEntity = entity.getAudioEntity();
        }
        // Floor index plus a suffix, for example 3 gives "3楼".
        tvTitle.setText(entity.getFloorIdx() + "楼");
        final OwnerEntity owner = entity.getOwnerEntity();
        if (owner != null) {
            Glide.with(this).load(owner.getAvatar()).dontAnimate().placeholder(R.drawable.default_avator).into(avatar);
            tvName.setText(owner.getNickName());
            tvReply.setText("回复用户" + owner.getNickName() + ":");
            // Gender 1 picks the male icon and any other value the female icon. -1 hides the icon.
            ivSex.setImageResource(owner.getGender() == 1 ? R.drawable.icon_forum_male : R.drawable.icon_forum_female);
            ivSex.setVisibility(owner.getGender() == -1 ? View.GONE : View.VISIBLE);
            int ownerVisibility = entity.getIsPostOwner() == 1 ? View.VISIBLE : View.GONE;
            tvOwner.setVisibility(ownerVisibility);
            VdsAgent.onSetViewVisibility(tvOwner, ownerVisibility);
        }

        tvLikeCnt.setText(String.valueOf(entity.getCntLike()));
        tvDate.setText(entity.getFloorIdx() + "楼  " + entity.getCreatedAtHm());
        ivLike.setImageResource(entity.getIsLike() == 1 ? R.drawable.icon_forum_like : R.drawable.icon_forum_unlike);

        if (entity.getAudioEntity() != null) {
            bindAudio();
        } else {
            tvComment.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(tvComment, View.VISIBLE);
            audioLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(audioLayout, View.GONE);
            tvComment.setText(entity.getContent());
        }

        final ArrayList<CommentReplyEntity> replyList = entity.getReplies();
        // The reply block shows whenever there are replies, but the adapter is only set when the
        // owner is known, because the adapter needs the owner id.
        if (replyList != null && replyList.size() > 0) {
            replyLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(replyLayout, View.VISIBLE);
            if (owner != null) {
                ReplyAdapter adapter = new ReplyAdapter(owner.getId(), replyList);
                listReply.setAdapter(adapter);
            }
        } else {
            replyLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(replyLayout, View.GONE);
        }

        // Listeners are made again on every bind, so they capture the latest entity and owner.
        userLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Anonymous authors do not open a homepage.
                if (owner != null && owner.getIsAnonymous() == 1) {
                    return;
                }
                openHomepage(entity.getUid());
            }
        });

        ivAction.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                showActionPopup();
            }
        });

        tvAction.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                openPostDetail();
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finishWithResult();
            }
        });

        // Tapping the comment text or the reply prompt opens the same reply screen, addressed to
        // the comment author.
        tvComment.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (!isLoggedIn()) {
                    gotoLogin();
                    return;
                }
                openReply(owner != null ? owner.getNickName() : null, entity.getCommentId());
            }
        });

        tvReply.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (!isLoggedIn()) {
                    gotoLogin();
                    return;
                }
                openReply(owner != null ? owner.getNickName() : null, entity.getCommentId());
            }
        });

        // The listener keeps this entity; like and unlike change the same object, so the next tap
        // sees the new flag.
        likeLayout.setOnClickListener(new LikeClickListener(entity));
        // Opens the reply screen automatically when the caller asked for it.
        if (isShowPop) {
            openReply(owner != null ? owner.getNickName() : null, entity.getCommentId());
        }
    }

    /**
     * Picks unlike or like from the entity's flag at the moment of the tap.
     */
    class LikeClickListener implements View.OnClickListener {

        private PostCommentEntity entity;

        LikeClickListener(PostCommentEntity entity) {
            this.entity = entity;
        }

        @Override
        @Instrumented
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
            if (entity.getIsLike() == 1) {
                unlikeComment(entity);
            } else {
                likeComment(entity);
            }
        }
    }

    /**
     * Asks the server for the audio resource. On success it marks the audio as no longer charged,
     * sets state 2 and stores the URL. refreshAudioView then sees state 2 and starts playback.
     */
    private void fetchAudio(String commentId) {
        if (TextUtils.isEmpty(commentId)) {
            return;
        }
        QuestionApi.getAudioResource(commentId, new ApiCallback() {
            @Override
            public void onPreExecute() {
                showLoading();
            }

            @Override
            public void onComplete(int code, Object result) {
                ApiResult apiResult = (ApiResult) result;
                handleResult(code, apiResult);
            }

            @Override
            public void onException(ApiException exception) {
                // The error body carries the order id and the price in cents, for example 150
                // becomes 1.5 as the payValue. A body that fails to parse is ignored without a
                // message.
                hideLoading();
                // 429: listening must be paid for first
                if (exception.getCode() == 429) {
                    try {
                        JSONObject jsonObject = new JSONObject(exception.getBody());
                        String orderId = jsonObject.optString("order_id");
                        double price = jsonObject.optInt("price") / 100.0;
                        gotoPay(orderId, price);
                    } catch (Exception e) {
                    }
                }
            }

            private void handleResult(int code, ApiResult apiResult) {
                hideLoading();
                if (isFinishing() || apiResult == null) {
                    return;
                }

                // Relies on audioEntity being set; every caller of fetchAudio starts from a
                // non-null audioEntity.
                audioEntity.setCharge(false);
                audioEntity.setPlayState(2);

                JSONObject jsonObject = apiResult.getJson();
                // The payload sits under the key "date". The URL is replaced only when
                // resource_type is 2; otherwise the old URL stays while state 2 still starts a
                // play attempt.
                if (jsonObject.has("date")) {
                    JSONObject dateObject = jsonObject.optJSONObject("date");
                    String audioUrl = dateObject.optString("resource_url");
                    int type = dateObject.optInt("resource_type");
                    if (type == 2) {
                        audioEntity.setAudioUrl(audioUrl);
                    }
                }
                refreshAudioView();
            }
        });
    }

    /**
     * Request code 2 comes back to onActivityResult, which fetches the audio again once payment
     * succeeds.
     */
    private void gotoPay(String orderId, double price) {
        Intent intent = new Intent(this, WalletPayActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("payValue", price);
        startActivityForResult(intent, 2);
    }

    /**
     * Draws the audio and also drives playback, because the play methods call this again after
     * they change state. Guards end the loop: playAudio returns while the player is playing,
     * pauseAudio acts only while it is playing, and stopAudio returns at state 4.
     */
    private void refreshAudioView() {
        if (audioEntity == null) {
            return;
        }
        tvComment.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(tvComment, View.GONE);
        audioLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(audioLayout, View.VISIBLE);

        // The lock icon shows when the audio cannot be listened to.
        ivPrivate.setVisibility(audioEntity.isListen() ? View.GONE : View.VISIBLE);

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(audioEntity.getPlayStateText());
        // The paid-listen suffix shows only for audio that can be listened to and is charged, and
        // only when the viewer is not the author.
        if (audioEntity.isListen() && !isSelf && audioEntity.isCharge()) {
            stringBuilder.append("  付费偷听");
        }
        tvDuration.setText(stringBuilder.toString());

        // Bar width comes from the stored progress, in dp from 0 to 146, so a rebind keeps the bar
        // where playback left it.
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) playProgress.getLayoutParams();
        rlp.width = AppUtils.dip2px(PostCommentActivity.this, audioEntity.getProgress());
        playProgress.setLayoutParams(rlp);

        switch (audioEntity.getPlayState()) {
            case 1:
            case 2:
                playAudio(audioEntity);
                startPlayAnimation(audioEntity, ivAudio, playProgress);
                break;
            case 3:
                pauseAudio(audioEntity, ivAudio);
                break;
            case 4:
                stopAudio(audioEntity, ivAudio);
                break;
        }
    }

    /**
     * Needs audioEntity and currentEntity, both set by bindEntity just before.
     */
    private void bindAudio() {
        if (audioEntity == null) {
            return;
        }

        // Copied so that a freshly prepared player resumes where an earlier session stopped.
        playPosition = audioEntity.getPlayPosition();

        // Builds a row of tappable images, one per action. Each is sized from its dp width and
        // height, has a 10 dp right margin and opens its uri. The row is cleared first so
        // rebinding does not add duplicates.
        if (currentEntity.getActions() != null && currentEntity.getActions().size() > 0) {
            actionView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(actionView, View.VISIBLE);
            actionView.removeAllViews();
            for (final PostReadInfo action : currentEntity.getActions()) {
                ImageView imageView = new ImageView(this);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.width = AppUtils.dip2px((Context) this, (float) action.getWidth());
                layoutParams.height = AppUtils.dip2px((Context) this, (float) action.getHeight());
                layoutParams.rightMargin = AppUtils.dip2px(this, 10.0F);
                imageView.setLayoutParams(layoutParams);
                Glide.with(this).load(action.getImage()).dontAnimate().into(imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        AppUtils.openUri(PostCommentActivity.this, action.getUri());
                    }
                });
                actionView.addView(imageView);
            }
        } else {
            actionView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(actionView, View.GONE);
        }

        refreshAudioView();
        // If the audio cannot be listened to, a message is shown. If there is no URL yet, it
        // fetches one, which can lead to payment on a 429. With a URL, state 2 pauses and states 3
        // or 4 play; state 1 ignores the tap.
        audioLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if (audioEntity.isListen()) {
                    if (audioEntity.isCharge()) {
                        // Charged listens log an analytics event before playback.
                        MobclickAgent.onEvent(PostCommentActivity.this, "taluolisten");
                    }
                    if (!TextUtils.isEmpty(audioEntity.getAudioUrl())) {
                        switch (audioEntity.getPlayState()) {
                            case 2:
                                pauseAudio(audioEntity, ivAudio);
                                break;
                            case 3:
                            case 4:
                                playAudio(audioEntity);
                                startPlayAnimation(audioEntity, ivAudio, playProgress);
                                break;
                        }
                    } else {
                        fetchAudio(audioEntity.getCommentId());
                    }
                } else {
                    showMessage("此回答不公开");
                }
            }
        });
    }

    /**
     * Two paths. After one preparation, with progress above 0, it seeks to the saved position and
     * starts at once. Otherwise it resets, loads the URL and prepares asynchronously, then seeks
     * to playPosition and starts once the seek completes. State 2 is set before preparation ends,
     * so the view already shows playing.
     */
    private void playAudio(CommentAudioEntity entity) {
        audioEntity = entity;
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        try {
            // Returning here ends the refreshAudioView to playAudio re-entry once sound is
            // running.
            if (mediaPlayer.isPlaying()) {
                return;
            }
            if (entity.getProgress() > 0 && !isFirstPlay) {
                mediaPlayer.seekTo(audioEntity.getPlayPosition());
                mediaPlayer.start();
                entity.setPlayState(2);
                // This re-enters playAudio, which returns at the isPlaying check, and starts the
                // animation and ticks.
                refreshAudioView();
            } else {
                // Cleared before preparing and set back to true in the catch, so a failed load is
                // prepared again on the next attempt.
                isFirstPlay = false;
                mediaPlayer.reset();
                mediaPlayer.setDataSource(entity.getAudioUrl());
                mediaPlayer.prepareAsync();
                entity.setPlayState(2);
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        mediaPlayer.seekTo(playPosition);
                        mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                            @Override
                            public void onSeekComplete(MediaPlayer mediaPlayer) {
                                mediaPlayer.start();
                                entity.setPlayState(2);
                                refreshAudioView();
                            }
                        });
                    }
                });
            }
        } catch (Exception e) {
            // Failures such as a bad data source are handled by a posted task: it stops the
            // animation, drops all queued handler work and sets state 4.
            isFirstPlay = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    stopAnimation(ivAudio);
                    stopProgressUpdate();
                    entity.setPlayState(4);
                    refreshAudioView();
                }
            });
        }
    }

    /**
     * Acts only while the player exists and is playing. The image may be null, as from onPause, in
     * which case stopAnimation works on the last stored drawable.
     */
    private void pauseAudio(final CommentAudioEntity entity, ImageView imageView) {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            audioEntity = entity;
            mediaPlayer.pause();
            stopAnimation(imageView);
            stopProgressUpdate();
            entity.setPlayState(3);
            refreshAudioView();
        }
    }

    /**
     * No-op at state 4. It only stops the animation and ticks and sets the state; the player
     * itself is stopped in onDestroy or has reached its end.
     */
    private void stopAudio(final CommentAudioEntity entity, ImageView imageView) {
        if (entity.getPlayState() == 4) {
            return;
        }
        this.audioEntity = entity;
        stopAnimation(imageView);
        stopProgressUpdate();
        entity.setPlayState(4);
        refreshAudioView();
    }

    /**
     * One-shot tick 100 ms out that schedules the next one. Width is 146 × position / duration in
     * dp, for example 30 000 of 60 000 ms gives 73.
     */
    private void startProgressUpdate(final CommentAudioEntity entity, final ImageView imageView, final View playProgress) {
        audioEntity = entity;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A zero duration returns without scheduling again, which ends the ticks.
                if (mediaPlayer.getDuration() == 0) {
                    return;
                }
                float maxLen = 146;
                float width = maxLen * mediaPlayer.getCurrentPosition() / mediaPlayer.getDuration();
                RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) playProgress.getLayoutParams();
                rlp.width = AppUtils.dip2px(PostCommentActivity.this, width);
                playProgress.setLayoutParams(rlp);
                entity.setProgress(width);
                entity.setPlayPosition(mediaPlayer.getCurrentPosition());

                // Whole seconds are compared: with a duration of 60 500 ms, a position of 60 000
                // gives 60 == 60, so the track is treated as finished and its stored position is
                // reset to 0. During the first second timeCompleted is 0, and ticking goes on.
                int duration = mediaPlayer.getDuration() / 1000;
                int timeCompleted = mediaPlayer.getCurrentPosition() / 1000;
                if (duration > 0 && timeCompleted > 0) {
                    if (duration != timeCompleted) {
                        startProgressUpdate(entity, imageView, playProgress);
                    } else {
                        playPosition = 0;
                        entity.setProgress(0);
                        entity.setPlayPosition(0);
                        stopAudio(entity, imageView);
                    }
                } else {
                    startProgressUpdate(entity, imageView, playProgress);
                }
            }
        }, 100);
    }

    /**
     * The running check stops a second tick chain from starting when play is asked for again.
     */
    private void startPlayAnimation(CommentAudioEntity entity, ImageView imageView, View playProgress) {
        imageView.setImageResource(R.drawable.anim_play_audio);
        animDrawable = (AnimationDrawable) imageView.getDrawable();
        if (!animDrawable.isRunning()) {
            animDrawable.start();
            startProgressUpdate(entity, imageView, playProgress);
        }
    }

    /**
     * With a view, it reloads the drawable so animDrawable matches what is shown. Frame 0 is the
     * resting image.
     */
    private void stopAnimation(ImageView imageView) {
        if (imageView != null) {
            imageView.setImageResource(R.drawable.anim_play_audio);
            animDrawable = (AnimationDrawable) imageView.getDrawable();
        }
        if (animDrawable != null) {
            animDrawable.stop();
            animDrawable.selectDrawable(0);
        }
    }

    /**
     * Pauses so sound stops while the activity is hidden. Exceptions, for example from a null
     * audioEntity, are swallowed so onPause always reaches super.
     */
    @Override
    protected void onPause() {
        try {
            pauseAudio(audioEntity, null);
        } catch (Exception e) {
        }
        super.onPause();
    }

    /**
     * stopAudio runs after release and clears pending ticks, so none of them reads the released
     * player.
     */
    @Override
    protected void onDestroy() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                stopAudio(audioEntity, null);
            }
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    /**
     * Clears every queued task, not just progress ticks, including a pending error recovery.
     */
    private void stopProgressUpdate() {
        try {
            handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
        }
    }

    /**
     * Back goes through finishWithResult so the caller always gets a result.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void openHomepage(String uid) {
        Intent intent = new Intent(this, HomepageActivity.class);
        intent.putExtra("uid", uid);
        startActivity(intent);
    }

    private void openPostDetail() {
        Intent intent = new Intent();
        intent.setClass(this, PostsDetailActivity.class);
        intent.putExtra("postId", postId);
        startActivity(intent);
    }

    /**
     * The popup is built once and reused; each call toggles it. The background drawable together
     * with outside-touchable lets a touch outside dismiss it.
     */
    private void showActionPopup() {
        if (popupWindow == null) {
            popupView = View.inflate(this, R.layout.pop_action_abuse, null);
            popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
            abuseView = (TextView) popupView.findViewById(R.id.tv_abuse);

            abuseView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    popupWindow.dismiss();
                    reportComment();
                }
            });
        }

        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            // on API 24 the popup is placed by absolute screen position
            if (Build.VERSION.SDK_INT == 24) {
                // Anchors just below the icon, for example an icon at (600, 80) with height 48
                // gives (600, 128).
                int[] location = new int[2];
                ivAction.getLocationOnScreen(location);
                int xOffset = location[0];
                int yOffset = location[1] + ivAction.getHeight();
                popupWindow.showAtLocation(ivAction, 0, xOffset, yOffset);
                VdsAgent.showAtLocation(popupWindow, ivAction, 0, xOffset, yOffset);
            } else {
                popupWindow.showAsDropDown(ivAction, 0, 0);
                VdsAgent.showAsDropDown(popupWindow, ivAction, 0, 0);
            }
        }
    }

    /**
     * Reports by the commentId field from the extras or the deep link. Any non-null result shows
     * the success message.
     */
    private void reportComment() {
        if (!isLoggedIn()) {
            gotoLogin();
            return;
        }
        QuestionApi.submitReport(commentId, new ApiCallback() {
            @Override
            public void onPreExecute() {
                showLoading();
            }

            @Override
            public void onComplete(int code, Object result) {
                ApiResult apiResult = (ApiResult) result;
                handleResult(code, apiResult);
            }

            @Override
            public void onException(ApiException exception) {
                hideLoading();
            }

            private void handleResult(int code, ApiResult apiResult) {
                hideLoading();
                if (isFinishing() || apiResult == null) {
                    return;
                }
                showMessage("举报成功");
            }
        });
    }

    /**
     * The name is added only when non-empty. The comment text travels to the reply screen and
     * comes back under request code 1.
     */
    private void openReply(String name, String commentId) {
        Intent intent = new Intent(this, CommentReplyActivity.class);
        if (!TextUtils.isEmpty(name)) {
            intent.putExtra("name", name);
        }
        intent.putExtra("type", 1);
        intent.putExtra("postId", postId);
        intent.putExtra("commentId", commentId);
        intent.putExtra("comment", comment);
        startActivityForResult(intent, 1);
    }

    /**
     * The result feeds bindEntity. On error the message is shown, and a 400 closes the screen.
     */
    private void loadComments() {
        QuestionApi.getCommentDetail(postId, commentId, 0, 20, new ApiCallback() {
            @Override
            public void onPreExecute() {
                showLoading();
            }

            @Override
            public void onComplete(int code, Object result) {
                PostCommentEntity entity = (PostCommentEntity) result;
                handleResult(code, entity);
            }

            @Override
            public void onException(ApiException exception) {
                hideLoading();
                showMessage(exception.getMessage());
                if (exception.getCode() == 400) {
                    finishWithResult();
                }
            }

            private void handleResult(int code, PostCommentEntity entity) {
                hideLoading();
                if (isFinishing()) {
                    return;
                }
                bindEntity(entity);
            }
        });
    }

    /**
     * Always returns RESULT_OK with the latest comment text and the entity the caller passed in.
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("comment", comment);
        intent.putExtra("commentEntity", commentEntity);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Only OK results count. Code 1 takes the new comment text, clears isShowPop so the reload
     * does not open the reply again, and reloads. Code 2 fetches the audio again after a
     * successful payment.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    if (data != null) {
                        comment = data.getStringExtra("comment");
                    }
                    isShowPop = false;
                    loadComments();
                    break;
                case 2:
                    boolean payResult = data.getBooleanExtra("payResult", false);
                    if (payResult) {
                        if (audioEntity != null) {
                            fetchAudio(audioEntity.getCommentId());
                        }
                    }
                    break;
            }
        }

    }

    class ReplyAdapter extends BaseAdapter {

        private ArrayList<CommentReplyEntity> replies = new ArrayList<>();
        private String ownerId;

        ReplyAdapter(String ownerId, ArrayList<CommentReplyEntity> replies) {
            this.ownerId = ownerId;
            this.replies = replies;
        }

        @Override
        public int getCount() {
            return replies.size();
        }

        @Override
        public Object getItem(int position) {
            return replies.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Row views are plain 12sp TextViews made once and reused through the tag holder.
            if (view == null) {
                holder = new ViewHolder();
                view = new TextView(PostCommentActivity.this);
                ((TextView) view).setTextSize(12);
                holder.textView = (TextView) view;
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            final CommentReplyEntity entity = replies.get(i);
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("<font color='#666666'>" + entity.getOwner().getNickName() + "</font>");

            if (entity.getReply() != null) {
                if (!ownerId.equals(entity.getReply().getId())) {
                    stringBuilder.append(" <font color='#2A2A2A'>回复</font> <font color='#666666'>@" + entity.getReply().getNickName() + "</font>");
                }
            }

            stringBuilder.append("<font color='#2A2A2A'>: " + entity.getContent() + "</font>");
            holder.textView.setText(Html.fromHtml(stringBuilder.toString()));

            // Tapping a reply opens the reply screen addressed to that reply's author, with the
            // reply's own id.
            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    if (!isLoggedIn()) {
                        gotoLogin();
                        return;
                    }
                    openReply(entity.getOwner().getNickName(), entity.getId());
                }
            });

            return view;
        }
    }

    /**
     * Holds the row's TextView so reused rows skip creating it again.
     */
    class ViewHolder {
        TextView textView;
    }
}
