package com.evlarix.Interlocution.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.media.AudioManager;
import android.media.SoundPool;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.activity.LiveRoomActivity;
import com.evlarix.Interlocution.activity.MyApplication;
import com.evlarix.Interlocution.adapter.LiveMsgAdapter;
import com.evlarix.Interlocution.adapter.LiveViewerAdapter;
import com.evlarix.Interlocution.api.ApiCallback2;
import com.evlarix.Interlocution.api.LiveBackgroundHolder;
import com.evlarix.Interlocution.api.LiveUserResp;
import com.evlarix.Interlocution.api.QiniuUploadResp;
import com.evlarix.Interlocution.api.parser.LiveQiangParser;
import com.evlarix.Interlocution.api.parser.VoiceConnectedParser;
import com.evlarix.Interlocution.entity.AgoraStatusBean;
import com.evlarix.Interlocution.entity.FilterMsgBody;
import com.evlarix.Interlocution.entity.LiveBody;
import com.evlarix.Interlocution.entity.LiveMsgEntity;
import com.evlarix.Interlocution.entity.LivePreEntity;
import com.evlarix.Interlocution.entity.LiveQiangEntity;
import com.evlarix.Interlocution.entity.LiveUserInfo;
import com.evlarix.Interlocution.entity.LiveViewerEntity;
import com.evlarix.Interlocution.entity.MarkNickName;
import com.evlarix.Interlocution.entity.UnconnectedBody2;
import com.evlarix.Interlocution.entity.UpdateBody;
import com.evlarix.Interlocution.entity.VoiceConnectedEntity;
import com.evlarix.Interlocution.net.ApiException;
import com.evlarix.Interlocution.net.BaseObserver;
import com.evlarix.Interlocution.net.ServiceCreator;
import com.evlarix.Interlocution.utils.AppPrefs;
import com.evlarix.Interlocution.utils.ChannelCleaner;
import com.evlarix.Interlocution.utils.DeepLinkUtils;
import com.evlarix.Interlocution.utils.DialogHelper;
import com.evlarix.Interlocution.utils.ImageUploader;
import com.evlarix.Interlocution.utils.live.LianMaiController;
import com.evlarix.astrolabe.dialog.LiveInviteDialog;

import d.d.a.e.c_2;

import e.b.a.a.b.b_2;
import e.b.a.h.a;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import org.json.JSONException;

public class LiveChannelFragment extends BaseFragment {
    @BindView(R.id.list_channel)
    RecyclerView listChannel;

    @BindView(R.id.lm_user_layout)
    RelativeLayout lmUserLayout;
    @BindView(R.id.tv_lm_state)
    TextView tvLmState;
    @BindView(R.id.tv_status)
    TextView tvStatus;
    @BindView(R.id.tv_lianmai)
    TextView tvLianMai;
    @BindView(R.id.lm_layout)
    LinearLayout lmLayout;
    @BindView(R.id.iv_grade_enter)
    ImageView ivGradeEnter;

    @BindView(R.id.tv_top_tip)
    TextView tvTopTip;

    // ==================== Constants ====================
    private final int stateLive;
    private final int stateConnecting;
    private final int stateConnected;

    // ==================== State Fields ====================
    private String avatarPath;
    private String pendingText;
    private String channelId;
    private int currentUid;
    private int balanceLimitSeconds;
    private int lianMaiTime;
    private String lastMsgId;
    private String logTag;
    private int elapsedSeconds;
    private int giftIndex = 0;
    private int connectStartTime;
    private int region = 2;
    int price;
    private boolean isHost;
    private boolean skipBackgroundUpload = false;

    // ==================== Data Collections ====================
    private ArrayList<LiveViewerEntity> viewerList = new ArrayList<>();
    private LinkedList<LiveMsgEntity> messageList = new LinkedList<>();
    private ArrayList<Integer> uidList = new ArrayList<>();

    // ==================== Objects ====================
    private LiveViewerAdapter viewerAdapter;
    private LiveMsgAdapter msgAdapter;
    private VoiceConnectedEntity voiceConnectedEntity;
    private LivePreEntity livePreEntity;
    private LiveBackgroundHolder apiClient;
    private AgoraStatusBean agoraStatus = new AgoraStatusBean();
    private Timer countdownTimer;
    private Timer timer;
    private Timer balanceTimer;
    private Activity activity = null;
    private LianMaiController agoraEngine;
    private Dialog actionMenuDialog;
    private Dialog confirmDialog;
    private Dialog closeDialog;
    private SoundPool soundPool;
    private int soundId;

    // ==================== View Fields ====================
    private TextView lianMaiStatusView;

    // ==================== Status Fields ====================
    private int msgIdentifier = 0;
    private boolean isConnected;
    private String pageTag = "livepage";

    // ==================== Flags ====================
    private boolean backgroundOn;

    LiveUserResp anchorInfo;
    LiveUserResp anchorInfo2;

    // ==================== SoundPool ====================
    private void initSoundPool() {
        // The pool and its sound are created only once; later calls reuse them. The pool plays at
        // most one stream at a time.
        if (soundPool == null) {
            soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
            soundId = soundPool.load(activity, R.raw.miniui_enter, 1);
        }
        // The load-complete listener is set again on every call, even when the pool already
        // exists.
        soundPool.setOnLoadCompleteListener((pool, sampleId, status) -> onSoundLoaded(pool, sampleId, status));
    }

    // ==================== Leave Channel ====================
    private void leaveChannel() {
        // Nothing is cleaned up or finished once the activity is gone or already finishing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The channel is cleaned before the activity finishes, so the cleanup still runs while the
        // screen is alive.
        ChannelCleaner.clean(livePreEntity.getChannel());
        if (activity != null) {
            activity.finish();
        }
    }

    // ==================== Timer Methods ====================
    private void startCountdown(int seconds) {
        elapsedSeconds = seconds;
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        countdownTimer = new Timer();
        countdownTimer.schedule(new TimerTask() {
            @Override
            @SuppressLint("StringFormatMatches")
            public void run() {
                // The TimerTask runs on the Timer's own thread. The counter and all views are
                // touched only inside this main-thread block.
                runOnMainThread(() -> {
                    elapsedSeconds++;
                    // For the first 29 seconds the fixed 30-second tip is shown alongside the
                    // running time.
                    if (elapsedSeconds < 30) {
                        tvTopTip.setVisibility(View.VISIBLE);
                        tvTopTip.setText(String.format(activity.getString(R.string.live_30_second_tip), 30));
                        tvStatus.setText(DeepLinkUtils.formatDuration(elapsedSeconds));
                    } else if (elapsedSeconds > giftIndex * 60) {
                        tvStatus.setText(DeepLinkUtils.formatDuration(giftIndex * 60));
                        tvTopTip.setVisibility(View.VISIBLE);
                        tvTopTip.setText(String.format(activity.getString(R.string.live_overtime_tip), ((giftIndex + 1) * 60) - elapsedSeconds));
                    } else {
                        tvTopTip.setVisibility(View.INVISIBLE);
                        tvStatus.setText(DeepLinkUtils.formatDuration(elapsedSeconds));
                    }
                    // When the count reaches exactly (giftIndex + 1) minutes, the timer stops and
                    // the leave notice goes out. With giftIndex 0 this happens at 60 seconds.
                    if (elapsedSeconds == (giftIndex + 1) * 60) {
                        countdownTimer.cancel();
                        tvTopTip.setVisibility(View.INVISIBLE);
                        sendLeaveNotice();
                    }

                });
            }
        }, 0, 1000);
    }

    /**
     * Connected-call timer. Only the seconds since connectStartTime count against
     * balanceLimitSeconds. With a limit of 600 and connectStartTime 100, the recharge reminder
     * fires when elapsedSeconds is 520, because 600 - 420 = 180. The check is for equality, so it
     * fires once per pass through that second.
     */
    private void startLianMaiTimer(int seconds) {
        elapsedSeconds = seconds;
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        countdownTimer = new Timer();
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnMainThread(() -> {
                    elapsedSeconds++;
                    tvLmState.setText("已连麦 " + DeepLinkUtils.formatDuration(elapsedSeconds));
                    // remind to recharge when three minutes of paid time are left
                    if ((balanceLimitSeconds - (elapsedSeconds - connectStartTime)) == 180) {
                        showInviteDialog(3, "为了避免连麦中断快去充值吧!");
                    }
                });
            }
        }, 0, 1000);
    }

    // ==================== Callback Handlers ====================
    private void onNetworkError() {
        agoraEngine.showToast("网络连接失败，请检查网络设置");
        // On a network failure the current account's own uid is removed from the viewer list.
        kickViewer(MyApplication.getInstance().getAccountInfo().getUid());
    }

    private void onViewerLeft(int uid) {
        kickViewer(uid);
    }

    private void onUserOffline(int uid, int reason) {
        c_2.d(logTag, "onUserOffline:" + uid);
        // If the host leaves, the whole room is left. The toast appears only when reason is 1. Any
        // other uid just drops out of the viewer list, and that is done on the main thread.
        if (uid == livePreEntity.getUid()) {
            if (reason == 1) {
                agoraEngine.showToast("主播掉线了～");
            }
            leaveRoom("");
        } else {
            runOnMainThread(() -> onViewerLeft(uid));
        }
    }

    private void onKickConfirm(int uid, String name, Dialog dialog) {
        requestStar(uid, dialog);
    }

    private void checkVoiceConnected() {
        // Failure views depend on chat type: chat type 0 gets the connect failure, any other type
        // gets the mic failure.
        new ServiceCreator().getService().voiceConnected(channelId).q(a.b()).j(b_2.b()).c(new BaseObserver<JsonObject>() {
            @Override
            public void onApiError(ApiException e) {
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                if (anchorInfo.getChatType() == 0) {
                    showConnectFailure();
                } else {
                    showMicFailure();
                }
            }

            @Override
            public void onSuccess(JsonObject model) {
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                VoiceConnectedEntity entity;
                try {
                    // A parse failure is rethrown unchecked, so a malformed body fails loudly
                    // instead of being ignored.
                    entity = new VoiceConnectedParser().parse(model.toString());
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                if (entity == null) {
                    return;
                }
                // Status 2 shows its message, but only chat type 1 also shows the mic failure.
                // Status 0 shows nothing.
                if (entity.getStatus() == 2) {
                    agoraEngine.showToast(entity.getMsg());
                    if (anchorInfo.getChatType() == 1) {
                        showMicFailure();
                    }
                    return;
                }
                if (entity.getStatus() != 0) {
                    agoraEngine.showToast(entity.getMsg());
                    if (anchorInfo.getChatType() == 0) {
                        showConnectFailure();
                    } else {
                        showMicFailure();
                    }
                }
            }

            @Override
            public void showLoading() {

            }
        });
    }

    // ==================== Background Methods ====================
    private void uploadBackground() {
        String localPath = "file://" + avatarPath;
        if (localPath.contains("liveBG/")) {
            if (apiClient != null) {
                apiClient.setBackgroundUrl(localPath);
            }
        }
        if (skipBackgroundUpload) {
            return;
        }
        // The upload key is the hash of the prefixed path. The same path always gives the same
        // key, and the key may be negative.
        ImageUploader.upload(activity, avatarPath, String.valueOf(localPath.hashCode()), new ApiCallback2<QiniuUploadResp>() {
            @Override
            public void onError(ApiException exception) {
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                agoraEngine.showToast("图片上传失败");
            }

            @Override
            public void onComplete(QiniuUploadResp response) {
                if (activity == null || activity.isFinishing() || response == null) {
                    return;
                }
                // The message uses the local path, not a URL from the upload response.
                sendImageMessage(localPath, response);
            }

            @Override
            public void onStart() {

            }
        });
    }

    // ==================== Click Handlers ====================
    private void onTipClick(View view) {
        tvTopTip.setVisibility(View.INVISIBLE);
        sendLeaveNotice();
    }

    private void endLianMai() {
        MyApplication.isAppVisible = false;
        // The host branch and the msgIdentifier == 2 branch are checked separately, so both can
        // run on one call. The cleanup after them runs for every role.
        if (isHost) {
            agoraEngine.showToast("连麦已结束");
            resetLiveState();
            if (countdownTimer != null) {
                countdownTimer.cancel();
            }
            elapsedSeconds = 0;
            agoraStatus = new AgoraStatusBean();
            lianMaiStatusView.setVisibility(View.GONE);
        }
        if (msgIdentifier == 2) {
            agoraEngine.showToast("连麦已结束");
            resetLiveState();
            msgIdentifier = 0;
            // Going back to client role 2 reports failure as a negative result. The
            // switch-identity error is shown in that case.
            if (agoraEngine.setClientRole(2) < 0) {
                showSwitchIdentityError();
            }
            tvLianMai.setVisibility(View.VISIBLE);
            new ServiceCreator().getService().unconnected(channelId, new UnconnectedBody2(3)).q(a.b()).j(b_2.b()).c(new BaseObserver<JsonObject>() {
                @Override
                public void showLoading() {

                }

                @Override
                public void onApiError(ApiException e) {
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }
                    // On an API error, only chat type 0 reloads the channel, may show the action
                    // sheet and stops the timers. Other chat types keep their timers.
                    if (anchorInfo.getChatType() == 0) {
                        loadChannelInfo(true);
                        if (elapsedSeconds >= 300) {
                            showActionSheet();
                        }
                        cancelTimers();
                        elapsedSeconds = 0;
                    }
                }

                @Override
                public void onSuccess(JsonObject model) {
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }
                    if (anchorInfo.getChatType() == 0) {
                        loadChannelInfo(true);
                    }
                    // On success the action sheet and timer reset apply to every chat type. The
                    // sheet is shown only after a call of at least 300 seconds, five minutes.
                    if (elapsedSeconds >= 300) {
                        showActionSheet();
                    }
                    cancelTimers();
                    elapsedSeconds = 0;
                }
            });
            if (closeDialog != null && closeDialog.isShowing()) {
                closeDialog.dismiss();
            }
        }
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        if (balanceTimer != null) {
            balanceTimer.cancel();
        }
        lmLayout.setVisibility(View.GONE);
        lmUserLayout.setVisibility(View.GONE);
        lianMaiTime = 0;
    }

    // ==================== Messages ====================
    private void fillUserInfo(final LiveMsgEntity entity) {
        if (anchorInfo == null) {
            return;
        }
        LiveUserInfo userInfo = new LiveUserInfo();
        // The level image and fan level are set only when present and positive. Otherwise they
        // keep LiveUserInfo's defaults.
        if (!TextUtils.isEmpty(anchorInfo.getAllConsumptionImg())) {
            userInfo.setLvImageUrl(anchorInfo.getAllConsumptionImg());
        }
        if (anchorInfo.getUserConsumptionLevel() > 0) {
            userInfo.setFanLevel(anchorInfo.getUserConsumptionLevel());
        }
        entity.setUserInfo(userInfo);
        // This must run after the identifier is set, because a patrol flag of 1 overwrites it with
        // 3.
        markHostMessage(entity);
    }

    private void markHostMessage(final LiveMsgEntity info) {
        if (anchorInfo != null && info != null) {
            if (anchorInfo.isPatrol() == 1) {
                info.setIdentifier(3);
            }
        }
    }

    private void showGradeIcon(final LiveMsgEntity info) {
        if (info.getUserInfo() == null || TextUtils.isEmpty(info.getUserInfo().getLvImageUrl())) {
            ivGradeEnter.setVisibility(View.GONE);
        } else {
            ivGradeEnter.setVisibility(View.VISIBLE);
            if (activity != null && !activity.isFinishing()) {
                Glide.with(activity)
                        .load(info.getUserInfo().getLvImageUrl())
                        .d()
                        .into(ivGradeEnter);
            }
        }
    }

    /**
     * Always returns null. The message is added only while the activity is alive and the engine
     * exists.
     */
    private f.v appendMessage(LiveMsgEntity entity) {
        if (activity == null || activity.isFinishing() || agoraEngine == null || entity == null) {
            return null;
        }
        agoraEngine.addMessage(entity);
        return null;
    }

    /**
     * Always returns null so it can serve as the invite dialog's callback.
     */
    private f.v resetInvite() {
        ensureAudioRole(0);
        return null;
    }

    private void showEnterMessage(final LiveMsgEntity entity, final MarkNickName markNickName) {
        // The nickname is wrapped in font markup, so the adapter is expected to render HTML.
        // Whether the list is at the bottom is passed along so the adapter can decide about
        // scrolling.
        String msg = "<font color='#FFF2A8'>" + markNickName.getNickname() + "</font>&nbsp;&nbsp;进入直播间\uD83D\uDC4F";
        entity.setText(msg);
        msgAdapter.insertMessage(isListAtBottom(listChannel), entity);
    }

    private void fillNickname(final LiveMsgEntity entity, final List<MarkNickName> listMarkNickname) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (listMarkNickname == null) {
            return;
        }
        if (listMarkNickname.size() > 0) {
            // Only the first entry is used. An empty list or an empty nickname shows no enter
            // message.
            final MarkNickName markNickName = listMarkNickname.get(0);
            if (!TextUtils.isEmpty(markNickName.getNickname())) {
                activity.runOnUiThread(() -> showEnterMessage(entity, markNickName));
            }
        }
    }

    private void showLiveInvite() {
        if (getHostActivity() == null || getHostActivity().isFinishing()) return;
        if (anchorInfo2 == null) return;
        // The invite is marked as shown before the dialog opens, so a failed show still counts.
        if (!AppPrefs.shouldShowLiveInvite()) return;
        AppPrefs.markLiveInviteShown();
        new LiveInviteDialog(anchorInfo2, () -> resetInvite()).show(getChildFragmentManager(), "");
    }

    private void onInviteAccepted(View view) {
        actionMenuDialog.dismiss();
        LiveRoomActivity.activityCallback.exit(activity);
    }

    private void requestUpdateState(final int newState) {
        if (livePreEntity == null) {
            return;
        }
        // Loading is hidden on both the error and the success path, except when the activity is
        // already finishing.
        new ServiceCreator().getService().updateLiveStatus(new UpdateBody(livePreEntity.getChannel(), newState)).q(a.b()).j(b_2.b()).c(new BaseObserver<JsonObject>() {
            @Override
            public void showLoading() {
                agoraEngine.showLoading("");
            }

            @Override
            public void onApiError(ApiException e) {
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                agoraEngine.hideLoading();
                agoraEngine.showToast(e.getErrorMsg());
            }

            @Override
            public void onSuccess(JsonObject model) {
                if (activity == null || activity.isFinishing() || model == null) {
                    return;
                }
                agoraEngine.hideLoading();
                // status 5: balance too low, offer to recharge in the wallet
                if (model.has("status") && "5".equals(model.get("status").getAsString())) {
                    // Confirming leaves the room first and then opens the wallet through the app's
                    // own scheme.
                    DialogHelper.Companion.showRechargeDialog(activity, anchorInfo.getChatShortPrice(), "", () -> {
                        LiveRoomActivity.activityCallback.exit(activity);
                        DeepLinkUtils.openUri(activity, activity.getString(R.string.app_scheme) + "://wallet");
                        return null;
                    });
                }
            }
        });
    }

    private void filterAndSendText(String text) {
        new ServiceCreator().getService().filterMessage(new FilterMsgBody(text, livePreEntity.getChannel(), "text")).q(a.b()).j(b_2.b()).c(new BaseObserver<JsonObject>() {
            @Override
            public void showLoading() {

            }

            @Override
            public void onApiError(ApiException e) {

            }

            @Override
            public void onSuccess(JsonObject model) {
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                if (model == null) {
                    return;
                }
                String filterContent = model.get("filter_content").getAsString();
                // A null filter result is sent as an empty message rather than dropped.
                if (filterContent == null) {
                    filterContent = "";
                }
                LiveMsgEntity entity = new LiveMsgEntity();
                entity.setType(0);
                // The server-filtered text is what gets shown and sent, not the text the user
                // typed.
                entity.setText(filterContent);
                if (anchorInfo != null) {
                    entity.setUid(anchorInfo.getUid());
                    entity.setName(anchorInfo.getNickname());
                }

                entity.setRegion(region);
                entity.setIdentifier(msgIdentifier);
                // The identifier from msgIdentifier may be replaced with 3 here for patrol users.
                fillUserInfo(entity);
                agoraEngine.addMessage(entity);
                handleChat(entity);
                // The pending text is cleared only on success, so it survives an API error.
                pendingText = "";
            }
        });
    }

    private void requestJoinLianMai() {
        if (livePreEntity == null) {
            return;
        }
        new ServiceCreator().getService().grabMic(livePreEntity.getChannel(), new LiveBody(pageTag)).q(a.b()).j(b_2.b()).c(new BaseObserver<JsonObject>() {
            @Override
            public void showLoading() {
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                agoraEngine.showLoading("");
            }

            @Override
            public void onApiError(ApiException e) {
                agoraEngine.hideLoading();
            }

            @Override
            public void onSuccess(JsonObject model) {

                // Loading is hidden before the finishing check, so the loader is dismissed even
                // when the result is ignored.
                agoraEngine.hideLoading();
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                if (model == null) {
                    return;
                }
                LiveQiangEntity entity;
                try {
                    entity = new LiveQiangParser().parse(model.toString());
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                if (entity == null) {
                    return;
                }
                // A recharge config replaces voiceConnectedEntity with a new object that holds
                // only that config.
                if (entity.getRecharge_config() != null) {
                    voiceConnectedEntity = new VoiceConnectedEntity();
                    voiceConnectedEntity.setRecharge_config(entity.getRecharge_config());
                }
                switch (entity.getStatus()) {
                    case "0":
                        // On success the time limit, price and channel are stored before
                        // connecting. Chat type 0 connects directly; any other type sends the host
                        // card.
                        balanceLimitSeconds = entity.getTime();
                        price = entity.getPrice();
                        channelId = entity.getChannel();
                        if (anchorInfo.getChatType() == 0) {
                            connectLianMai();
                        } else {
                            sendHostCard();
                        }
                        break;
                    case "7":
                        // not enough balance: offer to recharge
                        balanceLimitSeconds = entity.getTime();
                        price = entity.getPrice();
                        DialogHelper.Companion.showRechargeDialog(activity, -1, entity.getMsg(), () -> {
                            // The suffix is appended each time the recharge callback runs, so
                            // repeated recharges stack it.
                            pageTag += "...nomoney";
                            ensureRechargeConfig(2);
                            return null;
                        });
                        break;
                    default:
                        agoraEngine.showToast(entity.getMsg());
                        // For chat type 1, any other status also moves the live state to 2.
                        if (anchorInfo.getChatType() == 1) {
                            requestUpdateState(2);
                        }
                        break;
                }

            }
        });
    }
}
