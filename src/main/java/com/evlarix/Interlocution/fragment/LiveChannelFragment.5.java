package com.evlarix.Interlocution.fragment;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import com.bumptech.glide.Glide;
import com.luck.picture.lib.entity.LocalMedia;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.activity.LiveRoomActivity;
import com.evlarix.Interlocution.activity.MyApplication;
import com.evlarix.Interlocution.adapter.LiveMsgAdapter;
import com.evlarix.Interlocution.adapter.LiveViewerAdapter;
import com.evlarix.Interlocution.api.ItemListResponse;
import com.evlarix.Interlocution.api.LiveUserResp;
import com.evlarix.Interlocution.net.ApiException;
import com.evlarix.Interlocution.entity.AgoraStatusBean;
import com.evlarix.Interlocution.entity.LiveMsgEntity;
import com.evlarix.Interlocution.entity.LivePreEntity;
import com.evlarix.Interlocution.entity.MarkNickName;
import com.evlarix.Interlocution.mvp.liveGift.View.LiveGiftBottomActivity;
import com.evlarix.Interlocution.utils.AppPrefs;
import com.evlarix.Interlocution.utils.agora.LianMaiController;
import com.evlarix.Interlocution.utils.DefaultAvatarHelper;
import com.evlarix.Interlocution.utils.DeepLinkUtils;
import com.evlarix.Interlocution.view.SixTextView;
import com.wapchief.likestarlibrary.like.TCHeartLayout;

import d.d.a.e.c_2;

import de.hdodenhof.circleimageview.CircleImageView;

import io.agora.rtc.Constants;
import io.agora.rtc.video.VideoEncoderConfiguration;
import io.agora.rtc.video.VideoEncoderConfiguration.FRAME_RATE;
import io.agora.rtc.video.VideoEncoderConfiguration.ORIENTATION_MODE;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LiveChannelFragment extends BaseFragment {
    LiveUserResp anchorInfo2;
    LiveUserResp anchorInfo;
    @BindView(R.id.tv_chating)
    TextView tvAction;
    @BindView(R.id.tv_beauty)
    TextView tvBeauty;
    @BindView(R.id.tv_lm_state)
    TextView tvLmState;
    @BindView(R.id.tv_free)
    TextView tvFree;
    @BindView(R.id.tv_rtc_check)
    TextView tvRtcCheck;
    @BindView(R.id.ll_broadcast_action)
    LinearLayout llBroadcastAction;
    @BindView(R.id.root_layout)
    RelativeLayout rootLayout;
    @BindView(R.id.iv_chating_level)
    ImageView ivChatingLevel;
    @BindView(R.id.civ_chating_avator_of_user)
    CircleImageView civCahtingAvatarOfUser;

    @BindView(R.id.tv_name_chating)
    TextView tvNameChating;

    @BindView(R.id.ll_chating_user)
    LinearLayout llChatingUser;
    @BindView(R.id.rl_cahting_master)
    RelativeLayout rlCahtingMaster;

    @BindView(R.id.iv_gift)
    ImageView ivGift;

    @BindView(R.id.rl_rank)
    RelativeLayout rlRank;

    @BindView(R.id.civ_follow_avator)
    CircleImageView civFollowAvatar;
    @BindView(R.id.tv_follow_name)
    TextView tvFollowName;
    @BindView(R.id.tv_followed)
    TextView tvFollowed;
    @BindView(R.id.tv_follow)
    TextView tvFollow;
    @BindView(R.id.rl_follow_root)
    RelativeLayout rlFollowRoot;

    @BindView(R.id.heartLayout)
    TCHeartLayout heartLayout;


    @BindView(R.id.tv_anchor_name)
    TextView tvAnchorName;
    @BindView(R.id.anchor_avator)
    CircleImageView anchorAvator;
    @BindView(R.id.iv_live_min)
    ImageView ivLiveMin;

    @BindView(R.id.tv_chat)
    TextView tvChat;
    @BindView(R.id.tv_lianmai)
    TextView tvLianMai;

    @BindView(R.id.tv_unread)
    TextView tvUnread;
    private LiveViewerAdapter viewerAdapter;
    private LiveMsgAdapter msgAdapter;


    @BindView(R.id.vFansLevelChating)
    SixTextView vFansLevelChating;
    @BindView(R.id.list_viewer)
    RecyclerView listViewer;
    @BindView(R.id.list_channel)
    RecyclerView listChannel;
    @BindView(R.id.ll_lm_layout)
    LinearLayout lmLayout;
    @BindView(R.id.ll_lm_action_layout)
    LinearLayout lmActionLayout;

    @BindView(R.id.user_avatar_of_anchor)
    CircleImageView lmAnchorAvator;
    @BindView(R.id.user_avatar)
    CircleImageView lmUserAvator;
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.iv_img_action)
    ImageView ivImgAction;
    private TextView tvNickname;
    private TextView tvTimeLeft;
    private TextView routingText;
    @BindView(R.id.tv_notice)
    TextView tvNotice;
    private TextView remoteQualityText;
    private TextView routingTextSecondary;
    private TextView remoteQualityTextSecondary;
    private TextView localAudioStateText;
    private TextView netStateText;
    private TextView lianMaiStatusView;
    private boolean isHost;
    private String logTag;
    private LinkedList<LiveMsgEntity> messages = new LinkedList<>();
    private ArrayList<Integer> uidList = new ArrayList<>();
    private int msgIdentifier = 0;
    private String pageTag = "livepage";
    private int balanceLimitSeconds;
    private boolean lianMaiPending = false;
    private boolean micEnabled = false;
    private boolean canReceiveMsg = true;
    private boolean lianMaiActive = false;
    private boolean backgroundOn;

    private ArrayList<ItemListResponse.Item> giftList = new ArrayList<>();
    private int giftIndex = 0;

    private Activity activity = null;
    private int region = 2;
    private LianMaiController agoraEngine;
    private ArrayList<Integer> allowedRegions = new ArrayList<>();
    private Timer balanceTimer;
    private Timer timer;
    private Dialog greetDialog;
    private String avatarPath;
    private AgoraStatusBean agoraStatus = new AgoraStatusBean();
    private AgoraStatusBean guestStatus = new AgoraStatusBean();
    private LivePreEntity livePreEntity;
    private AnimationDrawable loadingAnimation;
    private LiveMagicVoieDialog magicVoiceDialog;

    /**
     * Needs anchorInfo, because the message takes its uid and nickname. A viewer's tap sends a
     * type 2 message and also queues it locally through enqueueEnter. A host's tap goes to
     * heartLayout instead.
     */
    private void onChatRootClick(View view) {
        if (anchorInfo == null)
            return;
        if (!isHost) {
            LiveMsgEntity entity = new LiveMsgEntity();
            entity.setType(2);
            entity.setUid(anchorInfo.getUid());
            entity.setIdentifier(msgIdentifier);
            entity.setName(anchorInfo.getNickname());
            fillUserInfo(entity);
            agoraEngine.sendMessage(entity);
            enqueueEnter(entity);
        } else {
            heartLayout.a();
        }
    }

    /**
     * Acts only while backgroundOn is set, and otherwise the dialog stays open. Chat type 0 opens
     * the connect dialog with the given channel, token and uid. Other chat types call
     * requestUpdateState(1). The activity callback is notified before the dismiss.
     */
    private void onDialogConfirm(String channel, String token, int uid, View view) {
        if (backgroundOn) {
            if (anchorInfo.getChatType() == 0) {
                showConnectDialog(channel, token, uid);
            } else {
                requestUpdateState(1);
            }
            LiveRoomActivity.activityCallback.onDialogDismiss(activity);
            greetDialog.dismiss();
        }
    }

    /**
     * The isShowing check stops the activity callback from firing for a dialog that is already
     * gone.
     */
    private void onDialogClose(View view) {
        if (greetDialog.isShowing()) {
            LiveRoomActivity.activityCallback.onDialogDismiss(activity);
            greetDialog.dismiss();
        }
    }

    /**
     * The action and channel are written to AppPrefs before the event is posted. Nothing happens
     * without livePreEntity, since the channel comes from it.
     */
    private void onLiveMinClick(View view) {
        if (activity != null && !activity.isFinishing()) {
            if (livePreEntity != null) {
                AppPrefs.setAction("action_live_min");
                AppPrefs.setChannel(livePreEntity.getChannel());
                EventBus.getDefault().i("action_live_min");
            }
        }
    }

    /**
     * Only the first item's compressed path is used, and later items are ignored. A non-null empty
     * list throws IndexOutOfBoundsException at get(0). The method always returns null.
     */
    private f.v onImageSelected(List images) {
        if (images != null) {
            avatarPath = ((LocalMedia) images.get(0)).getCompressPath();
            uploadImage();
        }
        return null;
    }

    /**
     * Maps the server's integer settings onto an encoder configuration. Only 1, 7, 10, 15, 24 and
     * 30 fps are recognised, so any other value, such as 20, falls back to 15 fps. Orientation 1
     * is fixed landscape, 2 is fixed portrait, and 0 or anything else is adaptive. Width, height
     * and bitrate pass through unchanged: 640, 360, 24 and 400 give a 640x360 stream at 24 fps and
     * bitrate 400.
     */
    private VideoEncoderConfiguration buildEncoderConfig(LivePreEntity data) {
        int width = data.getDimensions_x();
        int height = data.getDimensions_y();
        int fps = data.getFramerate();
        int bitrate = data.getBitrate();
        int orientationMode = data.getOrientation_mode();
        FRAME_RATE frameRate = FRAME_RATE.FRAME_RATE_FPS_15;
        switch (fps) {
            case 1:
                frameRate = FRAME_RATE.FRAME_RATE_FPS_1;
                break;
            case 7:
                frameRate = FRAME_RATE.FRAME_RATE_FPS_7;
                break;
            case 10:
                frameRate = FRAME_RATE.FRAME_RATE_FPS_10;
                break;
            case 15:
                frameRate = FRAME_RATE.FRAME_RATE_FPS_15;
                break;
            case 24:
                frameRate = FRAME_RATE.FRAME_RATE_FPS_24;
                break;
            case 30:
                frameRate = FRAME_RATE.FRAME_RATE_FPS_30;
                break;
            default:
        }
        ORIENTATION_MODE om = ORIENTATION_MODE.ORIENTATION_MODE_ADAPTIVE;
        switch (orientationMode) {
            case 1:
                om = ORIENTATION_MODE.ORIENTATION_MODE_FIXED_LANDSCAPE;
                break;
            case 2:
                om = ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT;
                break;
            case 0:
            default:
                om = ORIENTATION_MODE.ORIENTATION_MODE_ADAPTIVE;
        }
        VideoEncoderConfiguration.VideoDimensions dimensions = new VideoEncoderConfiguration.VideoDimensions(width, height);
        return new VideoEncoderConfiguration(dimensions, frameRate, bitrate, om);
    }

    /**
     * Any earlier countdown is cancelled first, so only one can be pending. The delay is in
     * milliseconds: a limit of 120 seconds schedules the task 120000 ms ahead. It fires once, then
     * shows the error and sends the leave notice on the main thread.
     */
    private void startBalanceTimer() {
        if (balanceTimer != null)
            balanceTimer.cancel();
        balanceTimer = new Timer();
        balanceTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnMainThread(() -> {
                    agoraEngine.showError("余额不足了～");
                    sendLeaveNotice();
                    // Cancelling here lets the timer's background thread end once the single task
                    // has run.
                    balanceTimer.cancel();
                });
            }
        }, balanceLimitSeconds * 1000);
    }

    /**
     * Returns before touching any view until the activity is live and livePreEntity is set.
     * Channel, live mode and notice all come from livePreEntity.
     */
    private void setupLiveViews() {
        if (activity == null || activity.isFinishing())
            return;
        if (livePreEntity == null)
            return;

        boolean giftShow = AppPrefs.isGiftShow();
        if (!giftShow) {
            rlRank.setVisibility(View.GONE);
            ivGift.setVisibility(View.GONE);
        }
        showDialogWindow();
        lmLayout.setVisibility(View.GONE);
        adjustSmallScreenLayout();
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        listViewer.setLayoutManager(layoutManager);

        LinearLayoutManager layoutManager2 = new LinearLayoutManager(activity);
        layoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
        listChannel.setLayoutManager(layoutManager2);
        viewerAdapter = new LiveViewerAdapter(activity, listViewer);
        viewerAdapter.setChannel(livePreEntity.getChannel());
        viewerAdapter.setPageTag(pageTag);
        viewerAdapter.setHost(isHost);
        // Action 1 sends type 11 when value is true and type 13 when it is false. Action 2 sends
        // type 12. Any other action still sends an entity that carries only the target uid and no
        // type.
        viewerAdapter.setActionListener(new LiveViewerAdapter.ActionListener() {
            @Override
            public void onAction(int uid, int action, boolean value) {
                LiveMsgEntity entity = new LiveMsgEntity();
                entity.setTargetUid(uid);
                switch (action) {
                    case 1:
                        if (value) {
                            entity.setType(11);
                        } else {
                            entity.setType(13);
                        }
                        break;
                    case 2:
                        entity.setType(12);
                        break;
                }
                agoraEngine.sendMessage(entity);
            }

            @Override
            public void onError(ApiException e) {
                agoraEngine.showError(e.getMessage());
            }
        });
        listViewer.setAdapter(viewerAdapter);
        msgAdapter = new LiveMsgAdapter(activity, listChannel);
        msgAdapter.setChannel(livePreEntity.getChannel());
        msgAdapter.setPageTag(pageTag);
        msgAdapter.setHost(isHost);
        // Uses the same action-to-type mapping as the viewer list, so the two listeners have to be
        // changed together.
        msgAdapter.setActionListener(new LiveViewerAdapter.ActionListener() {
            @Override
            public void onAction(int uid, int action, boolean value) {
                LiveMsgEntity entity = new LiveMsgEntity();
                entity.setTargetUid(uid);
                switch (action) {
                    case 1:
                        if (value) {
                            entity.setType(11);
                        } else {
                            entity.setType(13);
                        }
                        break;
                    case 2:
                        entity.setType(12);
                        break;
                }
                agoraEngine.sendMessage(entity);
            }

            @Override
            public void onError(ApiException e) {
                agoraEngine.showError(e.getMessage());
            }
        });
        listChannel.setAdapter(msgAdapter);
        tvUnread.setOnClickListener(view -> clearChatAdapter(view));
        msgAdapter.setUnreadListener(count -> updateUnreadCount(count));
        listChannel.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                boolean scrollToBottom = isListAtBottom(recyclerView);
                if (scrollToBottom) {
                    msgAdapter.scrollToBottom();
                }
            }
        });
        // The two system hints are appended in this order, and each checks the list's bottom
        // position at the moment it is added.
        LiveMsgEntity entity = new LiveMsgEntity();
        LiveMsgEntity entity2 = new LiveMsgEntity();
        entity.setName("系统消息");
        entity2.setName("系统消息");
        if (isHost) {
            entity.setText("用户发的图片点击即可打开");
            entity2.setText("右滑屏幕隐藏聊天消息，左滑返回");
        } else {
            entity.setText("提倡文明用语，和平交流");
            entity2.setText("主播结束连麦后才可以成功抢麦哦~");
        }
        msgAdapter.appendMessage(isListAtBottom(listChannel), entity);
        msgAdapter.appendMessage(isListAtBottom(listChannel), entity2);
        tvLianMai.setVisibility(isHost ? View.INVISIBLE : View.VISIBLE);
        ivClose.setOnClickListener(v -> onCloseClick(v));
        llBroadcastAction.setVisibility(isHost ? View.VISIBLE : View.GONE);

        // Mode 2 swaps background images and hides beauty. Mode 1 switches camera and shows
        // beauty. Any other mode leaves the text and beauty button as the layout defines them.
        switch (livePreEntity.getLiveMode()) {
            case 2:
                tvAction.setText("切换背景图片");
                tvBeauty.setVisibility(View.GONE);
                break;
            case 1:
                tvAction.setText("切换摄像头");
                tvBeauty.setVisibility(View.VISIBLE);
                tvBeauty.setOnClickListener(view -> showBeautyDialog(view));
                break;
        }
        tvAction.setOnClickListener(view -> onClickEndLive(view));
        tvNotice.setVisibility(TextUtils.isEmpty(livePreEntity.getLive_notice()) ? View.GONE : View.VISIBLE);
        tvNotice.setText(livePreEntity.getLive_notice());
        anchorAvator.setOnClickListener(v -> notifyViewerChanged(v));
        ivImgAction.setOnClickListener(v -> onDismissTipClick(v));
        tvChat.setOnClickListener(v -> openChatPage(v));
        tvLianMai.setOnClickListener(v -> onGiveTimeClick(v));
        rootLayout.setOnClickListener(view -> onChatRootClick(view));
        ivGift.setOnClickListener(view -> openGiftPanel(view));
        ivLiveMin.setOnClickListener(view -> onLiveMinClick(view));
        // For the host the gift icon always ends up INVISIBLE, keeping its space, even when the
        // gift preference had set it GONE.
        if (isHost) {
            ivGift.setVisibility(View.INVISIBLE);
        }
        if (isHost) {
            tvRtcCheck.setVisibility(View.VISIBLE);
            tvRtcCheck.setOnClickListener(view -> onEditClick(view));
        }
    }

    /**
     * The mic is always turned off. The camera and canReceiveMsg are on only while isRtmReady is
     * false, and both are off once it is true. The stream state is always reset to 0.
     */
    private void resetLiveState() {
        micEnabled = false;
        agoraEngine.setMicEnabled(false);
        if (!MyApplication.getInstance().isRtmReady) {
            canReceiveMsg = true;
            agoraEngine.setCameraEnabled(true);
        } else {
            canReceiveMsg = false;
            agoraEngine.setCameraEnabled(false);
        }
        agoraEngine.setStreamState(0);
    }

    /**
     * Layout mode 0 asks for storage permission, and any other value asks for the camera.
     * Exceptions are caught, so a failure only produces a log entry.
     */
    private void onLayoutMode(int layoutMode) {
        try {
            if (activity == null || activity.isFinishing()) {
                return;
            }
            if (layoutMode == 0) {
                requestStoragePermission();
            } else {
                requestCameraPermission();
            }
        } catch (Exception e) {
            c_2.d(logTag, e.toString());
        }
    }

    private void cancelVibrateOnUi(Vibrator vibrator) {
        activity.runOnUiThread(() -> cancelVibrate(vibrator));
    }

    /**
     * Checks the activity again because it may have finished before the posted runnable runs.
     */
    private void cancelVibrate(Vibrator vibrator) {
        if (activity == null || activity.isFinishing())
            return;
        if (vibrator != null) {
            vibrator.cancel();
        }
    }

    /**
     * The result comes from switching to the audience role. A negative code means the switch
     * failed, and the room is left with the code in the reason, so -1 gives
     * "yuyin_change_role_-1".
     */
    private void ensureAudioRole(int result) {
        result = agoraEngine.switchRole(Constants.CLIENT_ROLE_AUDIENCE);
        if (result < 0) {
            agoraEngine.showError("挂断失败，正在退出直播间");
            leaveRoom("yuyin_change_role_" + result);
        }
    }

    /**
     * msgIdentifier 1 shows the master layout, and every other value shows the chatting-user row.
     */
    private void updateLianMaiLayout() {
        lmLayout.setVisibility(View.VISIBLE);
        if (msgIdentifier == 1) {
            llChatingUser.setVisibility(View.GONE);
            rlCahtingMaster.setVisibility(View.VISIBLE);
        } else {
            llChatingUser.setVisibility(View.VISIBLE);
            rlCahtingMaster.setVisibility(View.GONE);
        }
    }

    /**
     * getAvatar() must be non-null here. An avatar hosted on thirdwx.qlogo.cn is replaced by a
     * default avatar keyed by the uid string. Every other case loads getLmAvatar(), not
     * getAvatar().
     */
    private void loadUserAvatar(LiveMsgEntity msg) {
        if (msg.getAvatar().contains("thirdwx.qlogo.cn")) {
            String defaultAvatar = DefaultAvatarHelper.getInstance().getDefaultAvatar(String.valueOf(msg.getUid()));
            Glide.with(getContext()).load(DeepLinkUtils.
                    appendChannelSuffix(defaultAvatar, DeepLinkUtils.suffixM2)).d().into(lmUserAvator);
        } else {
            Glide.with(getContext()).load(DeepLinkUtils
                    .appendChannelSuffix(msg.getLmAvatar(), DeepLinkUtils.suffixM2)).d().into(lmUserAvator);
        }
    }

    /**
     * Only one of the two follow buttons is made visible, and the host then hides both. retryJoin
     * runs right away. Only updateFollowView waits 5000 ms. The no-argument Handler binds to the
     * calling thread's looper, so this has to run on a looper thread.
     */
    private void showAnchorInfo(LiveUserResp data) {
        if (data == null)
            return;
        anchorInfo2 = data;
        Glide.with(activity).load(data.getAvatar()).d().into(anchorAvator);
        tvAnchorName.setText(data.getNickname());
        if (data.isFollowed()) {
            tvFollowed.setVisibility(View.VISIBLE);
        } else {
            tvFollow.setVisibility(View.VISIBLE);
        }
        if (isHost) {
            tvFollow.setVisibility(View.GONE);
            tvFollowed.setVisibility(View.GONE);
        }
        tvFollow.setOnClickListener(v -> {
            onFollowClick(data, v);
        });
        if (anchorInfo2 == null) {
            return;
        }
        Glide.with(activity).load(anchorInfo2.getAvatar()).h().d().into(civFollowAvatar);
        tvFollowName.setText(anchorInfo2.getNickname());
        new Handler().postDelayed(() -> updateFollowView(), 5000);
        retryJoin();
    }

    /**
     * Needs both anchor records, because the avatar comes from anchorInfo2. msgIdentifier is set
     * to 2 before the layout update, so the user row is shown rather than the master layout. The 5
     * s wait timer starts before the role switch.
     */
    private void connectLianMai() {
        if (anchorInfo2 == null || anchorInfo == null) {
            return;
        }
        Glide.with(getContext()).load(anchorInfo2.getAvatar()).d().into(lmAnchorAvator);
        tvLmState.setText("正在连接中...");
        tvFree.setVisibility(View.GONE);
        lmActionLayout.setVisibility(View.GONE);
        msgIdentifier = 2;
        updateLianMaiLayout();
        startWaitTimeout();
        // If switching to broadcaster fails, the role drops back to audience. Only viewers are
        // shown the failure.
        if (agoraEngine.switchRole(Constants.CLIENT_ROLE_BROADCASTER) < 0) {
            agoraEngine.switchRole(Constants.CLIENT_ROLE_AUDIENCE);
            if (!isHost) {
                showMicFailure();
            }
        }
    }

    /**
     * The close flag is stored per anchor uid as a string, so uid 1024 gives "1024". anchorInfo2
     * must already be set.
     */
    private void onFollowDismiss() {
        AppPrefs.markCloseFollow(anchorInfo2.getUid() + "");
        rlFollowRoot.setVisibility(View.GONE);
    }

    /**
     * The event is logged only when the activity exists, but the join request is sent either way.
     */
    private void grabMic() {
        if (activity != null) {
            DeepLinkUtils.logEvent(activity, "qiangmai");
        }
        requestJoinLianMai();
    }

    /**
     * Only one wait timeout can be pending. After 5000 ms a viewer is shown the mic failure on the
     * main thread, and a host sees nothing.
     */
    private void startWaitTimeout() {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                c_2.d(logTag, "run: ");
                runOnMainThread(new TimerTask() {
                    @Override
                    public void run() {
                        if (!isHost)
                            showMicFailure();
                    }
                });
            }
        }, 5000);
    }

    /**
     * The level image loads only for a non-empty URL, and otherwise ivChatingLevel keeps whatever
     * it showed before. Identifier 3 replaces the name with a fixed label, but only when a name is
     * present.
     */
    private void showChatUser(LiveMsgEntity msg) {
        if (msg == null) {
            return;
        }
        Glide.with(getContext()).load(DeepLinkUtils.
                appendChannelSuffix(msg.getLmAvatar(), DeepLinkUtils.suffixM2)).d().into(civCahtingAvatarOfUser);
        if (msg.getUserInfo() != null && !TextUtils.isEmpty(msg.getUserInfo().getLvImageUrl())) {
            Glide.with(getContext()).load(DeepLinkUtils.
                    appendChannelSuffix(msg.getUserInfo().getLvImageUrl(), DeepLinkUtils.suffixM2)).d().into(ivChatingLevel);
        }
        if (msg.getName() != null) {
            tvNameChating.setText(msg.getName());
            if (msg.getIdentifier() == 3) {
                tvNameChating.setText("巡查");
            }
        }
        showFanLevel(msg, vFansLevelChating);
    }

    /**
     * The picker's result comes back under request code 5.
     */
    private void openGiftPanel(View view) {
        if (activity == null || activity.isFinishing())
            return;

        Intent intent = new Intent(activity, LiveGiftBottomActivity.class);
        intent.putExtra("r", pageTag);
        intent.putExtra("liveEntity", livePreEntity);
        startActivityForResult(intent, 5);
    }

    /**
     * Codes 1, 2, 3 and 0 read agoraStatus. Codes 4 to 8 read guestStatus, filling the secondary
     * views. Null and unknown codes change nothing. The method always returns null.
     */
    private f.v updateNetworkStat(Integer callback) {
        if (callback != null) {
            if (activity == null || activity.isFinishing())
                return null;
            switch (callback) {
                case 7:
                    localAudioStateText.setText(guestStatus.getLocalAudioStateStr() + "(" + guestStatus.getLocalAudioErrorStr() + ")");
                    break;
                case 4:
                    remoteQualityTextSecondary.setText("通话质量：" + guestStatus.getRemoteAudioStatusStr());
                    break;
                case 1:
                    remoteQualityText.setText("通话质量：" + agoraStatus.getRemoteAudioStatusStr());
                    break;
                case 5:
                    String txt5 = "上行：" + guestStatus.getTxQualityStr() + "\n下行：" + guestStatus.getRxQualityStr();
                    tvTimeLeft.setText(txt5);
                    break;
                case 2:
                    String txt = "上行：" + agoraStatus.getTxQualityStr() + "\n下行：" + agoraStatus.getRxQualityStr();
                    tvNickname.setText(txt);
                    break;
                case 6:
                    routingTextSecondary.setText("声源：" + guestStatus.getRoutingStr());
                    break;
                case 3:
                    routingText.setText("声源：" + agoraStatus.getRoutingStr());
                    break;
                case 8:
                    netStateText.setText(guestStatus.getNetStateStr() + "(" + guestStatus.getNetReasonStr() + ")");
                    break;
                case 0:
                    lianMaiStatusView.setVisibility(agoraStatus.getMuted() ? View.VISIBLE : View.GONE);
                    break;
            }
        }
        return null;
    }

    /**
     * A null remarks list appends the entity unchanged. Otherwise the first remark's nickname,
     * when non-empty, replaces the entity's name before it is appended. Elements are cast to
     * MarkNickName.
     */
    private void addGiftMessage(LiveMsgEntity entity, List remarks) {
        if (activity == null || activity.isFinishing())
            return;
        c_2.b(logTag, "送礼2");
        if (remarks == null) {
            msgAdapter.appendMessage(isListAtBottom(listChannel), entity);
            return;
        }
        c_2.b(logTag, "送礼3");
        if (remarks.size() > 0) {
            MarkNickName remark = (MarkNickName) remarks.get(0);
            if (remark != null && !TextUtils.isEmpty(remark.getNickname())) {
                c_2.b(logTag, "送礼4");
                entity.setName(remark.getNickname());
            }
        }
        msgAdapter.appendMessage(isListAtBottom(listChannel), entity);
    }

}
