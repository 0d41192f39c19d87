package com.evlarix.Interlocution.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.media.SoundPool;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.gson.JsonObject;
import com.luck.picture.lib.entity.LocalMedia;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.activity.LiveRoomActivity;
import com.evlarix.Interlocution.activity.MyApplication;
import com.evlarix.Interlocution.adapter.LiveMsgAdapter;
import com.evlarix.Interlocution.adapter.LiveViewerAdapter;
import com.evlarix.Interlocution.api.LiveBackgroundHolder;
import com.evlarix.Interlocution.api.LiveUserResp;
import com.evlarix.Interlocution.api.parser.LiveMsgParser;
import com.evlarix.Interlocution.net.ApiException;
import com.evlarix.Interlocution.net.BaseObserver;
import com.evlarix.Interlocution.net.ServiceCreator;
import com.evlarix.Interlocution.entity.LiveMsgEntity;
import com.evlarix.Interlocution.entity.LivePreEntity;
import com.evlarix.Interlocution.entity.LiveViewerEntity;
import com.evlarix.Interlocution.entity.MarkNickName;
import com.evlarix.Interlocution.entity.StarBody;
import com.evlarix.Interlocution.entity.UnconnectedBody2;
import com.evlarix.Interlocution.utils.DeepLinkUtils;
import com.evlarix.Interlocution.utils.DialogHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import e.b.a.a.b.b_2;
import e.b.a.h.a;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import org.litepal.LitePal;

public class LiveChannelFragment extends BaseFragment {

    @BindView(R.id.tv_enter_police)
    TextView tvEnterPolice;
    @BindView(R.id.enter_layout)
    LinearLayout enterLayout;
    @BindView(R.id.lm_layout)
    LinearLayout lmLayout;
    @BindView(R.id.lm_user_layout)
    RelativeLayout lmUserLayout;
    @BindView(R.id.list_channel)
    RecyclerView listChannel;
    @BindView(R.id.lm_action_layout)
    LinearLayout lmActionLayout;
    @BindView(R.id.tv_notice)
    TextView tvNotice;


    private LiveBeautyDialog beautyDialog;
    private String channelId;
    private boolean isHost;
    private LiveBackgroundHolder apiClient;
    private ArrayList<LiveViewerEntity> viewers = new ArrayList<>();
    private LinkedList<LiveMsgEntity> msgQueue = new LinkedList<>();
    private LiveViewerAdapter viewerAdapter;
    private LiveMsgAdapter msgAdapter;
    private Timer timer;
    LiveUserResp anchorInfo;
    private int currentUid;
    private int hotValue;
    @BindView(R.id.iv_dis_audio)
    ImageView ivDisAudio;
    @BindView(R.id.iv_out_audio)
    ImageView ivOutAudio;
    @BindView(R.id.rootLayout)
    RelativeLayout rootLayout;
    @BindView(R.id.iv_change_voice)
    ImageView ivChangeVoice;
    @BindView(R.id.tv_recharge)
    TextView tvRecharge;
    @BindView(R.id.tv_hangup)
    ImageView tvHangup;
    @BindView(R.id.tv_lian_mai)
    TextView tvLianMai;
    private String avatarUrl;
    private boolean isEntering;
    private String lastMsgId;
    private LinkedList<LiveMsgEntity> messages = new LinkedList<>();
    private ArrayList<Integer> uidList = new ArrayList<>();
    private int msgIdentifier = 0;
    private boolean flagW = false;
    private boolean canReceiveMsg = true;
    private Activity activity = null;
    private ArrayList<Integer> allowedRegions = new ArrayList<>();
    private TextView followerCountView;
    private TextView followHintView;
    private Button followButton;
    LiveUserResp anchorInfo2;
    private String pendingText;
    private String bgImgUrl;
    private int soundId;
    private TextView connectCloseView;
    private TextView connectNameView;
    private TextView connectProgressText;
    private TextView connectCancelView;
    private CircleImageView avatarView;
    private CircleImageView avatarView2;
    private Dialog connectDialog;
    private com.evlarix.Interlocution.utils.live.LianMaiController agoraEngine;
    private int guestCount = 0;
    private Dialog followDialog;
    private String avatarPath;
    private LivePreEntity livePreEntity;
    private SoundPool soundPool;
    private Handler mainHandler;
    private TextView lianMaiStatusView;

    public interface AnchorInfoListener {
        void onAnchorInfo(LiveUserResp info);
    }


    /**
     * Removes a viewer by uid. A new entity holding only the uid is the key for removal from both
     * the list and the adapter. The hang-up calls below ignore their result.
     */
    private void kickViewer(int uid) {
        // Without anchor info nothing is removed, not even from the viewer list.
        if (anchorInfo == null) {
            return;
        }
        LiveViewerEntity entity = new LiveViewerEntity();
        entity.setUid(uid);
        viewers.remove(entity);
        viewerAdapter.removeViewer(entity);
        // The host dropping the current link-mic guest sends hang-up code 3 and stays in the room.
        // Because of the return, the own-uid branch below is never reached for that uid.
        if (uid == currentUid && isHost) {
            sendLeaveNotice();
            new ServiceCreator().getService().hangUpLianMai(channelId, new UnconnectedBody2(3))
                    .q(a.b())
                    .j(b_2.b())
                    .c(new BaseObserver<JsonObject>() {

                        @Override
                        public void showLoading() {

                        }

                        @Override
                        public void onApiError(ApiException e) {

                        }

                        @Override
                        public void onSuccess(JsonObject jsonObject) {

                        }
                    });
            return;
        }
        // The local user being removed sends hang-up code 5 and then leaves the room with reason
        // "connect_lost".
        if (uid == MyApplication.getInstance().getAccountInfo().getUid()) {
            sendLeaveNotice();
            new ServiceCreator().getService().hangUpLianMai(channelId, new UnconnectedBody2(5))
                    .q(a.b())
                    .j(b_2.b())
                    .c(new BaseObserver<JsonObject>() {

                        @Override
                        public void showLoading() {

                        }

                        @Override
                        public void onApiError(ApiException e) {

                        }

                        @Override
                        public void onSuccess(JsonObject jsonObject) {

                        }
                    });
            leaveRoom("connect_lost");
        }
    }

    /**
     * Only one entry banner shows at a time; msgQueue is handed to the slide animation, so later
     * entries wait there.
     */
    private void showEnterMsg(LiveMsgEntity entity) {
        // Queue the entry while another one is still animating
        if (isEntering) {
            msgQueue.addLast(entity);
            return;
        }
        // Set before the animation starts so that entries arriving meanwhile go to the queue
        // instead of overlapping.
        isEntering = true;
        showEnterMessage(entity);
        // Identifier 3 slides in tvEnterPolice instead of enterLayout; both use the same 1200 ms
        // slide.
        if (entity.getIdentifier() == 3) {
            slideInMessage(tvEnterPolice, 1200L, msgQueue);
        } else {
            enterLayout.setVisibility(View.VISIBLE);
            slideInMessage(enterLayout, 1200L, msgQueue);
        }
    }

    // Parses a raw live-room message and handles it by its type
    private void dispatchMessage(String rawMsg) {
        // Any exception here, including a parse failure or a null anchorInfo in the chat-type
        // checks, drops that one message silently.
        try {
            LiveMsgEntity entity = new LiveMsgParser().parse(rawMsg);
            switch (entity.getType()) {
                case 0:
                case 1:
                    // Chat types 0 and 1 are shown only for regions in allowedRegions. While that
                    // list is empty, every chat message is dropped.
                    if (allowedRegions.contains(entity.getRegion())) {
                        handleChat(entity);
                    }
                    break;
                case 2:
                    enqueueEnter(entity);
                    break;
                case 3:
                    if (isTargetedAtMe(entity)) {
                        msgAdapter.addMessage(isListAtBottom(listChannel), entity);
                    }
                    break;
                case 4:
                    updateBackground(entity);
                    break;
                case 5:
                    showNotice(entity);
                    break;
                case 6:
                    handleLmUser(entity);
                    break;
                case 7:
                    endLianMai();
                    break;
                case 9:
                    scheduleLm(entity);
                    break;
                case 10:
                    refreshAudience(entity);
                    break;
                case 11:
                    if (isTargetedAtMe(entity)) {
                        flagW = true;
                    }
                    break;
                case 12:
                    if (isTargetedAtMe(entity)) {
                        agoraEngine.showTip("您已被主播踢出直播间");
                        leaveRoom("");
                    }
                    break;
                case 13:
                    if (isTargetedAtMe(entity)) {
                        flagW = false;
                    }
                    break;
                case 14:
                    if (isTargetedAtMe(entity)) {
                        // The channel info is reloaded, but the connected time is requested only
                        // while the app is marked visible.
                        showGiveTime(entity);
                        loadChannelInfo(true);
                        if (MyApplication.isAppVisible) {
                            requestConnectedTime();
                        }
                    }
                    break;
                case 15:
                    handleLianMai(entity);
                    break;
                case 16:
                    showGift(entity);
                    break;
                case 17:
                    addViewer(entity);
                    break;
                case 18:
                    // The queue reloads when the chat type is 1 or no preview entity exists yet;
                    // otherwise the message is ignored.
                    if (anchorInfo.getChatType() != 1 && livePreEntity != null) {
                        break;
                    }
                    loadQueue();
                    break;
                case 19:
                    if (anchorInfo.getChatType() == 1) {
                        onLmChanged(entity);
                    }
                    break;
                case 20:
                    if (anchorInfo.getChatType() == 1) {
                        handleLmStatus(entity);
                    }
                    break;
                case 22:
                    // Ends link-mic only for a message naming this fragment's current channel. An
                    // empty channelId never matches.
                    if (channelId.equals(entity.getLmChannel()) && !TextUtils.isEmpty(channelId)) {
                        endLianMai();
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception ignored) {

        }
    }

    private void exitRoom(DialogInterface dialogInterface) {
        LiveRoomActivity.Companion.finishRoom(activity);
    }

    /**
     * Only the first picked item's compressed path is used. The null return is just the value the
     * callback type requires.
     */
    private f.v onAvatarPicked(List<LocalMedia> result) {
        if (result != null) {
            avatarPath = result.get(0).getCompressPath();
            uploadBackground();
        }
        return null;
    }

    private void onEditClick(View view) {
        showWaitDialog();
    }


    /**
     * Resets to state 0 and role 2, hides the mic layout and stops timers before telling the
     * server to cancel with code 1. The server result is ignored.
     */
    private void showMicFailure() {
        msgIdentifier = 0;

        agoraEngine.setRole(2);
        lmLayout.setVisibility(View.GONE);
        agoraEngine.showTip("抢麦失败！请检查麦克风权限，多次失败请重进直播间！");

        cancelTimers();
        new ServiceCreator().getService().cancelLianMai(channelId, new UnconnectedBody2(1))
                .q(a.b())
                .j(b_2.b())
                .c(new BaseObserver<JsonObject>() {

                    @Override
                    public void showLoading() {

                    }

                    @Override
                    public void onApiError(ApiException e) {

                    }

                    @Override
                    public void onSuccess(JsonObject jsonObject) {

                    }
                });

    }


    /**
     * The host never gets the follow card. Instead the ready flag is cleared and the channel is
     * left.
     */
    private void showViewerCard() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (isHost) {
            agoraEngine.showTip("直播已结束");
            MyApplication.getInstance().isNimReady = false;
            leaveChannel();
            return;
        }
        if (anchorInfo2 == null) {
            return;
        }
        // The dialog is built only once. Later calls just show it again, so its name, avatar and
        // follow state reflect anchorInfo2 as it was at first build.
        if (followDialog == null) {
            followDialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
            Window window = followDialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.x = 0;
            params.y = 0;
            params.gravity = Gravity.CENTER;
            params.dimAmount = 0.7f;
            window.setAttributes(params);
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            followDialog.setContentView(R.layout.dialog_live_follow);
            followDialog.setCanceledOnTouchOutside(false);
            TextView name = (TextView) followDialog.findViewById(R.id.tv_nick_name);
            name.setText(anchorInfo2.getNickname());
            CircleImageView cover = (CircleImageView) followDialog.findViewById(R.id.heart);
            ((RequestBuilder) Glide
                    .with(getContext())
                    .load(anchorInfo2.getAvatar())
                    .d())
                    .into(cover);

            followerCountView = (TextView) followDialog.findViewById(R.id.tv_follower_count);
            followHintView = (TextView) followDialog.findViewById(R.id.tv_lm_attention);
            followButton = (Button) followDialog.findViewById(R.id.btn_follow);
            followerCountView.setText(anchorInfo2.getFollowerCnt() + "粉丝");
            if (anchorInfo2.getFollow()) {
                followHintView.setVisibility(View.GONE);
                followButton.setText("已关注");
                followButton.setBackgroundResource(R.drawable.shape_live_followed);
                followButton.setTextColor(activity.getColor(R.color.color_18B359));
            } else {
                followHintView.setVisibility(View.VISIBLE);
                followButton.setText("+ 关注");
                followButton.setBackgroundResource(R.drawable.shape_live_follow);
                followButton.setTextColor(activity.getColor(R.color.colorFFE958));
            }
            followButton.setOnClickListener(v -> onFollowClick(v));
            followDialog.findViewById(R.id.tv_distory).setOnClickListener(v -> onCloseFollowDialog(v));
            followDialog.setOnKeyListener((dialog, keyCode, event) -> onExitKey(dialog, keyCode, event));
        }
        if (!followDialog.isShowing()) {
            followDialog.show();
        }
    }


    private void updateBackground(LiveMsgEntity entity) {
        bgImgUrl = entity.getImgUrl();
        if (apiClient != null && !isHost) {
            apiClient.updateBackground(entity.getImgUrl());
        }
    }

    /**
     * msgIdentifier selects the state: 0 shows the pending guest, 1 starts the call as one side, 2
     * as the other. Chat type 1 rooms are handled by message types 19 and 20 instead.
     */
    private void handleLianMai(LiveMsgEntity entity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (anchorInfo.getChatType() == 1) {
            return;
        }
        // A duration of 0 marks a fresh connection. The start animation plays only then, not on
        // resume.
        if (entity.getLiveLMDuartionTime() == 0) {
            showLmAnim(entity);
        }
        switch (msgIdentifier) {
            case 0:
                lmLayout.setVisibility(View.GONE);
                lmUserLayout.setVisibility(View.VISIBLE);
                loadUserAvatar(entity);
                lmUserLayout.setOnClickListener(v -> removeLiveMsg(entity, v));
                break;
            case 1:
                MyApplication.isAppVisible = true;
                showChatUser(entity);
                updateLianMaiLayout();
                lmUserLayout.setVisibility(View.GONE);
                lmActionLayout.setVisibility(View.VISIBLE);
                tvRecharge.setVisibility(View.GONE);
                ivChangeVoice.setVisibility(View.GONE);
                resetLiveState();
                startLianMaiTimer(entity.getLiveLMDuartionTime());
                if (entity.getLiveLMDuartionTime() > 0) {
                    initSoundPool();
                }
                bindActions();
                break;
            case 2:
                // Stops any running timer so that startLianMaiTimer below never runs two at once.
                if (timer != null) {
                    timer.cancel();
                }
                MyApplication.isAppVisible = true;
                tvLianMai.setVisibility(View.INVISIBLE);
                updateLianMaiLayout();
                lmUserLayout.setVisibility(View.GONE);
                lmActionLayout.setVisibility(View.VISIBLE);
                ivChangeVoice.setVisibility(View.VISIBLE);
                resetLiveState();
                // A fresh connection starts the status check and balance timer. A resumed one asks
                // the server for the time already used.
                if (entity.getLiveLMDuartionTime() == 0) {
                    checkConnectStatus();
                    startBalanceTimer();
                } else {
                    requestConnectedTime();
                }
                startLianMaiTimer(entity.getLiveLMDuartionTime());
                bindActions();
                break;
            default:
                break;
        }
    }

    /**
     * The link-mic user, name and avatar are recorded before handling, so later calls see this
     * message's values.
     */
    private void handleLmUser(LiveMsgEntity entity) {
        currentUid = entity.getLmId();
        lastMsgId = entity.getName();
        avatarUrl = entity.getLmAvatar();
        // channelId is replaced only by a non-empty value, keeping the previous channel otherwise.
        if (!TextUtils.isEmpty(entity.getLmChannel())) {
            channelId = entity.getLmChannel();
        }
        if (apiClient != null) {
            apiClient.onMessage(entity);
        }
        // A target uid of 0 means the message applies to everyone. Otherwise only the targeted
        // user reacts.
        if (entity.getTargetUid() != 0) {
            if (isTargetedAtMe(entity)) {
                handleLianMai(entity);
            }
        } else {
            handleLianMai(entity);
        }
    }

    /**
     * The message is added in every case. Only a non-empty remark name from the first record
     * replaces the sender's name.
     */
    private void onNickNameLoaded(LiveMsgEntity entity, List msgs) {
        if (this.activity == null || this.activity.isFinishing()) {
            return;
        }
        if (msgs != null && msgs.size() > 0) {
            MarkNickName nickName = (MarkNickName) msgs.get(0);
            if (!TextUtils.isEmpty(nickName.getNickname())) {
                entity.setName(nickName.getNickname());
                msgAdapter.addMessage(isListAtBottom(listChannel), entity);
                return;
            }
            msgAdapter.addMessage(isListAtBottom(listChannel), entity);
            return;
        }
        msgAdapter.addMessage(isListAtBottom(listChannel), entity);
    }

    /**
     * Plays the loaded sound twice, 3000 ms apart. The sample id and load status passed in are not
     * checked.
     */
    private void onSoundLoaded(SoundPool pool, int sampleId, int status) {
        soundPool.play(soundId, 15, 15, 0, 0, 1);
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                soundPool.play(soundId, 15, 15, 0, 0, 1);
            }
        }, 3000L);
    }

    private void onFollowClick(View v) {
        followUser(String.valueOf(anchorInfo2.getUid()), 0);
    }

    private void bindActions() {
        updateDisAudioIcon();
        updateOutAudioIcon();
        tvRecharge.setOnClickListener(this::onClickMode3);
        tvHangup.setOnClickListener(this::onClickLeave);
        ivDisAudio.setOnClickListener(this::toggleMute);
        ivOutAudio.setOnClickListener(this::toggleSpeaker);
        ivChangeVoice.setOnClickListener(this::showMagicVoiceDialog);
    }


    /**
     * Only when the first guest arrives in a chat type 1 room, the invite is shown after 5 s. The
     * Handler uses the calling thread's looper.
     */
    private void scheduleLianMaiCheck() {
        if (anchorInfo == null) {
            return;
        }
        if (guestCount == 1 && anchorInfo.getChatType() == 1) {
            new Handler().postDelayed(() -> {
                showLiveInvite();
            }, 5000L);
        }
    }

    /**
     * On the consult page, messages from others wait for an async remark-name lookup and are added
     * later. apiClient is still notified at once, so it can see a message before the list shows
     * it.
     */
    private void handleChat(LiveMsgEntity entity) {
        // Look up the user's remark name before showing the message
        if (DeepLinkUtils.isConsultPage() && !isOwnMessage(entity)) {
            LitePal.where("useId = ?", "" + entity.getUid())
                    .findAsync(MarkNickName.class)
                    .listen(msgs -> onNickNameLoaded(entity, msgs));
        } else {
            msgAdapter.addMessage(isListAtBottom(listChannel), entity);
        }
        if (apiClient != null) {
            apiClient.onMessage(entity);
        }
    }

    /**
     * Same reset as the mic failure, but lmLayout keeps its visibility.
     */
    private void showConnectFailure() {
        msgIdentifier = 0;
        agoraEngine.setRole(2);
        agoraEngine.showTip("连麦失败！请检查麦克风权限，多次失败请重进直播间！");

        cancelTimers();
        new ServiceCreator().getService().cancelLianMai(channelId, new UnconnectedBody2(1))
                .q(a.b())
                .j(b_2.b())
                .c(new BaseObserver<JsonObject>() {

                    @Override
                    public void showLoading() {

                    }

                    @Override
                    public void onApiError(ApiException e) {

                    }

                    @Override
                    public void onSuccess(JsonObject jsonObject) {

                    }
                });

    }

    /**
     * goddess and selfName are both loaded as image sources, into the first and second avatar.
     */
    private void showConnectDialog(String goddess, String selfName, int time) {
        if (getContext() == null) {
            return;
        }
        // Views and listeners are set up once. Images, progress text and the cancel listener are
        // refreshed on every call.
        if (connectDialog == null) {
            connectDialog = new Dialog(getContext(), android.R.style.Theme_Translucent_NoTitleBar);
            Window window = connectDialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.x = 0;
            params.y = 0;
            params.gravity = Gravity.CENTER;
            params.dimAmount = 0.7f;
            window.setAttributes(params);
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            connectDialog.setContentView(R.layout.dialog_live_connect);
            connectDialog.setCanceledOnTouchOutside(false);

            connectCloseView = (TextView) connectDialog.findViewById(R.id.tv_connect_close);
            connectNameView = (TextView) connectDialog.findViewById(R.id.tv_name);
            avatarView = (CircleImageView) connectDialog.findViewById(R.id.iv_avatar);
            avatarView2 = (CircleImageView) connectDialog.findViewById(R.id.iv_avatar_2);
            connectProgressText = (TextView) connectDialog.findViewById(R.id.tv_progress_take_time);
            connectCancelView = (TextView) connectDialog.findViewById(R.id.tv_cancel_connect);

            connectCloseView.setOnClickListener(v -> onPermissionCancel(v));
            connectDialog.setOnDismissListener(dialog -> onDialogDismiss(dialog));
        }
        if (!TextUtils.isEmpty(goddess)) {
            ((RequestBuilder) ((RequestBuilder) Glide
                    .with(getContext())
                    .load(goddess)
                    .d())
                    .h())
                    .into(avatarView);
        }
        if (!TextUtils.isEmpty(selfName)) {
            ((RequestBuilder) ((RequestBuilder) Glide
                    .with(getContext())
                    .load(selfName)
                    .d())
                    .h())
                    .into(avatarView2);
        }
        // time is shown divided by 100, e.g. 250 becomes "2.5".
        connectProgressText.setText("与主播连麦 " + (time / 100f));
        connectCancelView.setOnClickListener(v -> onLeaveConfirm(v));
        if (!connectDialog.isShowing()) {
            connectDialog.show();
        }
    }

    /**
     * Only the targeted user is affected. Empty text hides the notice instead of showing a blank
     * bar.
     */
    private void showNotice(LiveMsgEntity entity) {
        if (isTargetedAtMe(entity)) {
            if (!TextUtils.isEmpty(entity.getText())) {
                tvNotice.setVisibility(View.VISIBLE);
                tvNotice.setText(entity.getText());
            } else {
                tvNotice.setVisibility(View.GONE);
            }
        }
    }


    private void onDialogClose(int which) {
        leaveRoom("doClose_dialog");
    }


    private void relayLmEvent(LiveMsgEntity entity) {
        showGift(entity);
    }

    private void onCloseFollowDialog(View v) {
        followDialog.dismiss();
        leaveRoom("");
    }

    /**
     * Sends a star rating for the current channel. On status "0" the rating dialog closes and the
     * result dialog opens; otherwise the server's "msg" is toasted.
     */
    private void requestStar(int star, Dialog dialog) {
        new ServiceCreator().getService().rateLianMai(channelId, new StarBody(star))
                .q(a.b())
                .j(b_2.b())
                .c(new BaseObserver<JsonObject>() {

                    @Override
                    public void onApiError(ApiException e) {
                        if (LiveChannelFragment.this.activity != null && !LiveChannelFragment.this.activity.isFinishing()) {
                            showToast(e.getErrorMsg());
                        }
                    }

                    @Override
                    public void onSuccess(JsonObject jsonObject) {
                        // The response may arrive after the activity has finished, so nothing is
                        // shown then.
                        if (LiveChannelFragment.this.activity == null || LiveChannelFragment.this.activity.isFinishing()) {
                            return;
                        }
                        if (jsonObject == null) {
                            return;
                        }
                        String status = jsonObject.get("status").getAsString();
                        if ("0".equals(status)) {
                            dialog.dismiss();
                            // The result dialog's submit sends its content as a mark for the
                            // current channelId.
                            DialogHelper.INSTANCE.showStarResultDialog(LiveChannelFragment.this.activity, star, jsonObject.get("data").getAsString(), (score, content, resultDialog) -> {
                                submitMark(content, channelId, resultDialog);
                            });
                        } else {
                            showToast(jsonObject.get("msg").getAsString());
                        }
                    }

                    @Override
                    public void showLoading() {
                    }
                });
    }

    @SuppressLint("StringFormatMatches")
    final void showActionMenu2() {
        // The menu is blocked only when this uid is first in the queue, i.e. currently connected.
        if (isInGiftList(anchorInfo.getUid())) {
            if (indexOfQueueUid(anchorInfo.getUid()) == 0) {
                showToast("您当前正在连麦中...");
                return;
            }
        }
        View popupView = LayoutInflater.from(getContext()).inflate(R.layout.pupop_preview_live, null);
        // -1 is MATCH_PARENT for the width.
        PopupWindow popupWindow = new PopupWindow(-1, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(popupView);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        // A transparent background, so only the inflated layout is visible.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setAnimationStyle(R.style.pupopwindow_anim_style);
        // 81 is Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, which pins the popup to the bottom
        // centre.
        popupWindow.showAtLocation(rootLayout, 81, 0, 0);
        popupView.findViewById(R.id.ivTriangle).setOnClickListener(v -> popupWindow.dismiss());
        CircleImageView gatherAvatar = (CircleImageView) popupView.findViewById(R.id.circleImageView);
        CircleImageView hostAvatar = (CircleImageView) popupView.findViewById(R.id.circleImageView2);
        TextView priceView = (TextView) popupView.findViewById(R.id.tvLiveGoldPrice);
        TextView tvMin = (TextView) popupView.findViewById(R.id.tvLiveMinutes);
        TextView statusView = (TextView) popupView.findViewById(R.id.tvLiveStatus);
        TextView tvSurplusTimes = (TextView) popupView.findViewById(R.id.tvSurplusTimes);
        TextView connectView = (TextView) popupView.findViewById(R.id.tv_consult_now);
        RelativeLayout connectLayout = (RelativeLayout) popupView.findViewById(R.id.live_status_layout);
        TextView leaveView = (TextView) popupView.findViewById(R.id.tvCloseLive);
        TextView toastView = (TextView) popupView.findViewById(R.id.tv_consult_content_toast);
        ImageView closeView = (ImageView) popupView.findViewById(R.id.ivTriangle);
        priceView.setText("" + anchorInfo.getChatShortPrice());
        tvMin.setText(String.format(activity.getString(R.string.live_preview_min, anchorInfo.getChatShortMin())));
        if (!TextUtils.isEmpty(anchorInfo2.getAvatar())) {
            Glide
                    .with(activity)
                    .load(anchorInfo2.getAvatar())
                    .into(hostAvatar);
        }
        if (!TextUtils.isEmpty(anchorInfo.getAvatar())) {
            Glide
                    .with(activity)
                    .load(anchorInfo.getAvatar())
                    .into(gatherAvatar);
        }
        updateOrderButtons(statusView, connectView, tvSurplusTimes, connectLayout);
        closeView.setOnClickListener(v -> popupWindow.dismiss());
        connectView.setOnClickListener(v -> onPopupLeave(popupWindow, v));
        leaveView.setOnClickListener(v -> onConnectClick(popupWindow, v));
        toastView.setOnClickListener(v -> popupWindow.dismiss());
        // However the popup is closed, the room list opens afterwards.
        popupWindow.setOnDismissListener(() -> openRoomList());
    }

}
