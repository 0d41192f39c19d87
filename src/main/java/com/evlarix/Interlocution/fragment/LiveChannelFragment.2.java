package com.evlarix.Interlocution.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.JsonObject;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.activity.MyApplication;
import com.evlarix.Interlocution.adapter.LiveMsgAdapter;
import com.evlarix.Interlocution.adapter.LiveViewerAdapter;
import com.evlarix.Interlocution.api.ApiResponse;
import com.evlarix.Interlocution.api.ItemListResponse;
import com.evlarix.Interlocution.api.LiveBackgroundHolder;
import com.evlarix.Interlocution.api.LiveUserResp;
import com.evlarix.Interlocution.api.QiniuUploadResp;
import com.evlarix.Interlocution.api.parser.ApiResponseParser;
import com.evlarix.Interlocution.api.parser.QueueParser;
import com.evlarix.Interlocution.api.parser.UserDetailParser2;
import com.evlarix.Interlocution.api.parser.VoiceConnectedParser;
import com.evlarix.Interlocution.entity.FilterMsgBody;
import com.evlarix.Interlocution.entity.LiveMsgEntity;
import com.evlarix.Interlocution.entity.LivePreEntity;
import com.evlarix.Interlocution.entity.LiveViewerEntity;
import com.evlarix.Interlocution.entity.VoiceConnectedEntity;
import com.evlarix.Interlocution.mvp.model.bean.LiveGiftBean;
import com.evlarix.Interlocution.net.ApiException;
import com.evlarix.Interlocution.net.BaseObserver;
import com.evlarix.Interlocution.net.ServiceCreator;
import com.evlarix.Interlocution.utils.AppPrefs;
import com.evlarix.Interlocution.utils.DeepLinkUtils;
import com.evlarix.Interlocution.utils.DialogHelper;
import com.evlarix.Interlocution.utils.LiveEventBusHelper;
import com.evlarix.Interlocution.utils.call.CallManager;
import com.evlarix.Interlocution.utils.live.LianMaiController;

import d.d.a.e.c_2;

import e.b.a.a.b.b_2;
import e.b.a.h.a;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;
import org.json.JSONException;

public class LiveChannelFragment extends BaseFragment {
    public static final String EXTRA_ENTITY = "liveEntity";
    public static final String EXTRA_ROOT_JSON = "r";
    /**
     * Message type for the host card. This page also sends type 1 for images and type 16 for
     * gifts.
     */
    private static final int NOTIF_HOST_CARD = 21;
    private LiveBeautyDialog beautyDialog;
    private VoiceConnectedEntity voiceConnectedEntity;
    private String channelId;
    private int soundId;
    private int callMode;
    private Timer countdownTimer;
    private TextView menuBottomText;
    private Dialog confirmDialog;
    private TextView popupText;
    @BindView(R.id.btnFollowAction)
    Button btnFollowAction;
    ImageView closeView;
    private String lastMsgId;
    private LiveBackgroundHolder apiClient;
    @BindView(R.id.ivFollowClose)
    ImageView ivFollowClose;
    @BindView(R.id.ivGift)
    ImageView ivGift;
    @BindView(R.id.ivImgAction)
    ImageView ivImgAction;
    private LiveViewerAdapter viewerAdapter;
    private LiveMsgAdapter msgAdapter;
    private LianMaiController agoraEngine;
    @BindView(R.id.leftLayout)
    LinearLayout leftLayout;
    @BindView(R.id.llLmTip)
    LinearLayout llLmTip;
    private boolean isHost;
    private LivePreEntity livePreEntity;
    private String bgImgUrl;
    private int currentUid;
    private int elapsedSeconds;
    private String disclaimerText;
    @BindView(R.id.queueLayout)
    LinearLayout queueLayout;
    private String avatarUrl;
    @BindView(R.id.rlFollowRoot)
    RelativeLayout rlFollowRoot;
    /**
     * Filled only by loadLiveUserInfo, which requests the logged-in account's own uid, so this
     * holds the current user's profile in this channel. It is not the broadcaster's.
     */
    LiveUserResp anchorInfo;
    @BindView(R.id.tvChat)
    TextView tvChat;
    @BindView(R.id.tvFollow)
    TextView tvFollow;
    @BindView(R.id.tvFollowed)
    TextView tvFollowed;
    @BindView(R.id.tvFree)
    TextView tvFree;
    @BindView(R.id.tvIntroduce)
    TextView tvIntroduce;
    @BindView(R.id.tvLianMai)
    TextView tvLianMai;
    @BindView(R.id.tvTime)
    TextView tvTime;
    @BindView(R.id.tvTipGiveTime)
    TextView tvTipGiveTime;
    @BindView(R.id.tvTopTip)
    TextView tvTopTip;
    @BindView(R.id.tvUnread)
    TextView tvUnread;
    /**
     * Filled by loadFollowStatus from the channel's uid, or from the logged-in uid when that is 0.
     * The follow card, anchor card and followCurrentUser read it and stay inert until it loads.
     */
    LiveUserResp anchorInfo2;
    private Timer liveTimer;
    private Dialog connectDialog;
    private ArrayList<LiveViewerEntity> viewerList = new ArrayList<>();
    private LinkedList<LiveMsgEntity> msgList = new LinkedList<>();
    private ArrayList<Integer> uidList = new ArrayList<>();

    /**
     * 唯一标识符
     */
    private int msgIdentifier = 0;
    private String pageTag = "livepage";
    private boolean flagW = false;
    private ArrayList<ItemListResponse.Item> giftList = new ArrayList<>();
    private int giftIndex = 0;
    private Activity activity = null;
    private int region = 2;
    private final int pickImageCode;
    private final int takePhotoCode;
    private final int cropImageCode;
    private String logTag;
    private Handler mainHandler;
    private boolean backgroundOn;
    private String pendingText;

    // 拉取连麦免费时长；forceRefresh 为 true 时不刷新免费时长提示
    private void loadChannelInfo(final boolean forceRefresh) {
        new ServiceCreator().create().getChatReward(livePreEntity == null ? "" : livePreEntity.getChannel())
                .q(a.b())
                .j(b_2.b())
                .c(new BaseObserver<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject response) {
                        // Responses can arrive after the page is closed, so every callback stops
                        // once the activity is gone or finishing.
                        if (activity == null || activity.isFinishing() || response == null) {
                            return;
                        }
                        ApiResponse parsedResponse;
                        try {
                            parsedResponse = new ApiResponseParser().parse(response.toString());
                        } catch (JSONException e) {
                            // A parse failure is rethrown unchecked out of onSuccess instead of
                            // being ignored like an API error.
                            throw new RuntimeException(e);
                        }
                        if (parsedResponse == null) {
                            return;
                        }
                        // With forceRefresh true, the welfare dialog and the free-time line are
                        // left untouched. The stored minutes and the connect-mic views below are
                        // still updated.
                        if (!forceRefresh) {
                            // Dividing by 60 shows durations as whole minutes, truncating. A free
                            // duration of 330 gives 5 and passes the check, while 299 gives 4 and
                            // does not.
                            if (parsedResponse.isWelfareReceived() && parsedResponse.getFreeDuration() / 60 >= 5) {
                                if (!AppPrefs.isShowLiveWelfare(activity)) {
                                    showTipDialog();
                                }
                            }
                            // 聊天免费时长
                            if (parsedResponse.getFreeDuration() / 60 > 0 && tvTipGiveTime.getVisibility() != View.VISIBLE) {
                                tvFree.setVisibility(View.VISIBLE);
                                tvFree.setText("● 免费连麦时长：" + parsedResponse.getFreeDuration() / 60 + "分钟");
                            } else {
                                tvFree.setVisibility(View.GONE);
                            }
                        }
                        AppPrefs.setChatWelfareTime(activity, parsedResponse.getFreeDuration() / 60);
                        // Each duration is divided by 60 on its own, so parts under a minute are
                        // dropped before adding. For example, given 90 and free 90 shows
                        // "免费语音:2分钟", not 3. A given value under 60 leaves only the button text
                        // changed.
                        if (parsedResponse.getGivenDuration() / 60 == 0) {
                            tvLianMai.setText("抢麦");
                        } else {
                            llLmTip.setVisibility(View.VISIBLE);
                            tvTime.setVisibility(View.GONE);
                            tvIntroduce.setText("免费语音:" + (parsedResponse.getGivenDuration() / 60 + parsedResponse.getFreeDuration() / 60) + "分钟");
                            // Returning here only skips the one-time tip. The tip views and the
                            // intro text have already been updated.
                            if (livePreEntity == null) {
                                return;
                            }
                            // 每个直播间只提示一次赠送时长，5 秒后自动隐藏
                            if (!AppPrefs.hasShownLiveGiveTime(livePreEntity.getChannel())
                                    && !MyApplication.isAppVisible) {
                                tvFree.setVisibility(View.GONE);
                                tvTipGiveTime.setVisibility(View.VISIBLE);
                                tvTipGiveTime.setText("主播送您" + parsedResponse.getGivenDuration() / 60 + "分钟免费连麦时长\n赶紧连麦吧，仅当次直播有效");
                                tvTipGiveTime.setOnClickListener(v -> tvTipGiveTime.setVisibility(View.GONE));
                                AppPrefs.setLiveShowGiveTime(livePreEntity.getChannel());
                                // The TimerTask runs on the Timer's own thread, so the hide is
                                // posted to the UI thread. The activity is checked again because
                                // it may have finished within the 5 seconds. Cancelling after the
                                // one run ends the timer thread.
                                Timer timer = new Timer();
                                timer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        if (activity != null && !activity.isFinishing()) {
                                            activity.runOnUiThread(() -> {
                                                if (tvTipGiveTime != null) {
                                                    tvTipGiveTime.setVisibility(View.GONE);
                                                }
                                            });
                                        }
                                        timer.cancel();
                                    }
                                }, 5000L);
                            }
                        }
                    }

                    @Override
                    public void onApiError(ApiException e) {
                    }

                    @Override
                    public void showLoading() {
                    }
                });
    }

    private void setMsgCount(final int messageCount) {
        agoraEngine.updateMsgCount(messageCount);
    }

    private void followCurrentUser(View anchorView) {
        followUser(String.valueOf(anchorInfo2.getUid()), 0);
    }

    private void onPermissionConfirm(View view) {
        requestRecordAudioPermission();
        confirmDialog.dismiss();
    }

    private void registerLiveReceiver() {
        // Registration is skipped when there is no live activity to register on.
        if (activity == null || activity.isFinishing()) return;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.evlarix.exitlive");
        intentFilter.addAction("com.evlarix.updateaccompany");
        intentFilter.addAction("android.intent.action.HEADSET_PLUG");
        activity.registerReceiver(liveReceiver, intentFilter);
    }

    /**
     * Linear search over the queue items that returns the first index whose type equals uid. It
     * returns -1 when there is no match or the list is empty.
     */
    private int indexOfQueueUid(int uid) {
        for (int i = 0; i < giftList.size(); i++) {
            if (uid == giftList.get(i).getType()) {
                return i;
            }
        }
        return -1;
    }

    // 拉取主播的关注状态
    private void loadFollowStatus() {
        if (MyApplication.getInstance().getAccountInfo() == null || livePreEntity == null) {
            return;
        }
        // A channel uid of 0 falls back to the logged-in account's uid.
        int targetUid = livePreEntity.getUid() == 0 ?
                MyApplication.getInstance().getAccountInfo().getUid() :
                livePreEntity.getUid();
        new ServiceCreator().create().getLiveUserProfile(targetUid, livePreEntity.getChannel())
                .q(a.b())
                .j(b_2.b())
                .c(new BaseObserver<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject response) {
                        if (activity == null || activity.isFinishing() || response == null) {
                            return;
                        }
                        LiveUserResp parsedResponse = new UserDetailParser2().parse(response.toString());
                        if (parsedResponse == null) {
                            return;
                        }
                        anchorInfo2 = parsedResponse;
                        if (parsedResponse.getFollow()) { // true 代表已关注
                            tvFollowed.setVisibility(View.VISIBLE);
                            tvFollow.setVisibility(View.GONE);
                            rlFollowRoot.setVisibility(View.GONE);
                        } else {
                            tvFollow.setVisibility(View.VISIBLE);
                            tvFollowed.setVisibility(View.GONE);
                            if (!AppPrefs.isCloseFollow(anchorInfo2.getUid() + "")) { // 如果未主动点关闭关注弹窗
                                rlFollowRoot.setVisibility(View.GONE);
                                ivFollowClose.setOnClickListener(v -> onFollowDismiss());
                                btnFollowAction.setOnClickListener(v -> {
                                    followUser(String.valueOf(anchorInfo2.getUid()), 0);
                                });
                            } else {
                                rlFollowRoot.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onApiError(ApiException e) {
                    }

                    @Override
                    public void showLoading() {
                    }
                });
    }

    /**
     * Fragment arguments are kept by the framework when the fragment is recreated. The entity is
     * stored as Serializable under EXTRA_ENTITY.
     */
    public static LiveChannelFragment newInstance(LivePreEntity entity, String rootJson) {
        LiveChannelFragment frag = new LiveChannelFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_ROOT_JSON, rootJson);
        args.putSerializable(EXTRA_ENTITY, entity);
        frag.setArguments(args);
        return frag;
    }

    // 发送被挂起的消息
    private void sendPendingMessage() {
        // The waiting flag is cleared before sending, so it resets even when no message is
        // pending. pendingMsg is nulled after sending so the same message goes out once.
        LianMaiController engine = agoraEngine;
        if (engine.waitingSend) {
            engine.waitingSend = false;
            LiveMsgEntity pending = engine.pendingMsg;
            if (pending != null) {
                engine.sendMessage(pending);
                agoraEngine.pendingMsg = null;
            }
        }
    }

    // 显示关注卡片
    private void updateFollowView() {
        if (anchorInfo2.getFollow()) { // true 代表已关注
            rlFollowRoot.setVisibility(View.GONE);
        } else if (AppPrefs.isCloseFollow("" + anchorInfo2.getUid())) { // 如果已主动点关闭关注弹窗
            rlFollowRoot.setVisibility(View.GONE);
        } else {
            rlFollowRoot.setVisibility(View.GONE);
            ivFollowClose.setOnClickListener(v -> onBackClick(v));
            btnFollowAction.setOnClickListener(v -> followCurrentUser(v));
        }
    }

    // 小屏机型缩小按钮与字体
    private void adjustSmallScreenLayout() {
        // Both limits must hold. A 1920-pixel-high screen at 480 dpi qualifies, but a
        // 2340-pixel-high one does not. Controls shrink to 33 dp and the text to size 10.
        if (DeepLinkUtils.getDisplayHeight(activity) <= 1920 && DeepLinkUtils.getScreenDensityDpi(activity) <= 480) {
            tvLianMai.setTextSize(10f);
            tvChat.setTextSize(10f);
            ivImgAction.getLayoutParams().width = DeepLinkUtils.dipToPx(activity, 33f);
            ivImgAction.getLayoutParams().height = DeepLinkUtils.dipToPx(activity, 33f);
            ivGift.getLayoutParams().height = DeepLinkUtils.dipToPx(activity, 33f);
            ivGift.getLayoutParams().width = DeepLinkUtils.dipToPx(activity, 33f);
            tvChat.getLayoutParams().height = DeepLinkUtils.dipToPx(activity, 33f);
            tvLianMai.getLayoutParams().height = DeepLinkUtils.dipToPx(activity, 33f);
        }
    }

    // 拉取当前用户在直播间的信息
    private void loadLiveUserInfo() {
        if (MyApplication.getInstance().getAccountInfo() == null || livePreEntity == null) {
            return;
        }
        int userId = MyApplication.getInstance().getAccountInfo().getUid();
        new ServiceCreator().create().getLiveUserProfile(userId, livePreEntity.getChannel())
                .q(a.b())
                .j(b_2.b())
                .c(new BaseObserver<JsonObject>() {
                    @Override
                    public void onApiError(ApiException e) {
                        c_2.d(logTag, "getLiveUserInfo:" + e.getErrorMsg());
                        if (activity != null && !activity.isFinishing()) {
                            agoraEngine.showError("网络错误");
                        }
                    }

                    @Override
                    public void onSuccess(JsonObject response) {
                        if (activity == null || activity.isFinishing() || response == null) {
                            return;
                        }
                        LiveUserResp parsedResponse = new UserDetailParser2().parse(response.toString());
                        if (parsedResponse == null) {
                            return;
                        }
                        anchorInfo = parsedResponse;
                        // The host only shows their own info. A viewer with chat type 0 gets the
                        // free-time prompts. Type 1 takes giftIndex from getChatShortMin before
                        // the button is reset and the queue is loaded.
                        if (isHost) {
                            showAnchorInfo(parsedResponse);
                        } else {
                            loadLiveInfo();
                            if (parsedResponse.getChatType() == 0) {
                                loadChannelInfo(false);
                            }
                            if (parsedResponse.getChatType() == 1) {
                                giftIndex = parsedResponse.getChatShortMin();
                                resetLianMaiButton();
                                loadQueue();
                            }
                        }
                    }

                    @Override
                    public void showLoading() {
                    }
                });
    }

    /**
     * Handler.post queues the action, so it runs later even when called from the main thread.
     */
    private void runOnMainThread(Runnable action) {
        mainHandler.post(action);
    }

    // 充值配置已有则直接打开，否则先拉取
    private void ensureRechargeConfig(final int autoOpenType) {
        // A cached recharge config is reused without a request. The second argument is true only
        // when no config could be obtained, either from an API error or because parsing gave none.
        if (voiceConnectedEntity != null && voiceConnectedEntity.getRecharge_config() != null) {
            openRechargePage(autoOpenType, false);
            return;
        }
        new ServiceCreator().create().getBalanceStatus(channelId)
                .q(a.b())
                .j(b_2.b())
                .c(new BaseObserver<JsonObject>() {
                    @Override
                    public void onApiError(ApiException e) {
                        if (activity == null || activity.isFinishing()) {
                            return;
                        }
                        openRechargePage(autoOpenType, true);
                    }

                    @Override
                    public void onSuccess(JsonObject response) {
                        if (activity == null || activity.isFinishing() || response == null) {
                            return;
                        }
                        try {
                            voiceConnectedEntity = new VoiceConnectedParser().parse(response.toString());
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                        if (voiceConnectedEntity == null || voiceConnectedEntity.getRecharge_config() == null) {
                            openRechargePage(autoOpenType, true);
                        } else {
                            openRechargePage(autoOpenType, false);
                        }
                    }

                    @Override
                    public void showLoading() {
                    }
                });
    }

    /**
     * Defers the send to the main thread and always returns null.
     */
    private f.v postPendingMessage() {
        runOnMainThread(() -> sendPendingMessage());
        return null;
    }

    private void clearChatAdapter(View anchorView) {
        msgAdapter.clearMessages();
    }

    private void dismissAndRequestPermission(PopupWindow window, View view) {
        window.dismiss();
        requestRecordAudioPermission();
    }

    // 本人送出礼物后在公屏显示
    private void showMyGift(LiveGiftBean bean) {
        if (bean == null) {
            return;
        }
        if (agoraEngine != null) {
            LiveMsgEntity entity = new LiveMsgEntity();
            entity.setType(16);
            LiveMsgEntity.Gift gift = new LiveMsgEntity.Gift();
            gift.setGiftCnt(bean.getCount());
            gift.setSvgUrl(bean.getSvgUrl());
            gift.setGiftUrl(bean.getGiftUrl());
            // A gift message is only built and sent when both URLs are present and the count is
            // nonzero. Otherwise nothing is sent or shown.
            if (!TextUtils.isEmpty(gift.getGiftUrl()) && !TextUtils.isEmpty(gift.getSvgUrl()) && gift.getGiftCnt() != 0) {
                entity.setGift(gift);
                entity.setAvatar(anchorInfo.getAvatar());
                // Name order: with no stored live nickname, the account name is used. Otherwise
                // the profile nickname is used, and if that is empty, the uid as text.
                if (TextUtils.isEmpty(AppPrefs.getLiveNickname())) {
                    entity.setName(MyApplication.getInstance().getUserInfo().getName());
                } else if (!TextUtils.isEmpty(anchorInfo.getNickname())) {
                    entity.setName(anchorInfo.getNickname());
                } else {
                    entity.setName("" + MyApplication.getInstance().getAccountInfo().getUid());
                }
                entity.setTargetUid(MyApplication.getInstance().getAccountInfo().getUid());
                fillUserInfo(entity);
                agoraEngine.sendMessage(entity);
                // After sending to the channel, the gift is also shown locally on the main thread.
                runOnMainThread(() -> showGiftMsg(entity));
            }
        }
    }

    // 拉取麦序列表
    private void loadQueue() {
        new ServiceCreator().create().getQueueList(livePreEntity.getChannel())
                .q(a.b())
                .j(b_2.b())
                .c(new BaseObserver<JsonObject>() {
                    @Override
                    public void onApiError(ApiException e) {
                        if (activity == null || activity.isFinishing()) {
                            return;
                        }
                        agoraEngine.showError(e.getErrorMsg());
                    }

                    @Override
                    public void onSuccess(JsonObject response) {
                        if (activity == null || activity.isFinishing() || response == null) {
                            return;
                        }
                        // The layout is shown before parsing, so it stays visible even when
                        // parsing returns null.
                        queueLayout.setVisibility(View.VISIBLE);
                        ItemListResponse parsedQueue = new QueueParser().parse(response.toString());
                        if (parsedQueue == null) {
                            return;
                        }
                        // The queue replaces giftList. Item 0 is treated as the current speaker:
                        // its type becomes currentUid and its content becomes avatarUrl. callMode
                        // 0 sends status 0, and any other mode sends 1.
                        giftList = parsedQueue.getItems();
                        refreshQueueViews(giftList);
                        if (giftList.size() > 0) {
                            currentUid = giftList.get(0).getType();
                            avatarUrl = giftList.get(0).getContent();
                            if (callMode == 0) {
                                updateCallStatus(currentUid, 0);
                            } else {
                                updateCallStatus(currentUid, 1);
                            }
                        } else {
                            if (countdownTimer != null) {
                                countdownTimer.cancel();
                            }
                            leftLayout.setVisibility(View.GONE);
                            tvTopTip.setVisibility(View.INVISIBLE);
                            resetLianMaiButton();
                        }
                    }

                    @Override
                    public void showLoading() {
                    }
                });
    }

    // 图片先经过内容过滤再发到公屏
    private void sendImageMessage(final String uploadToken, QiniuUploadResp uploadResponse) {
        if (livePreEntity == null) {
            return;
        }
        new ServiceCreator().create().postFilterMessage(new FilterMsgBody(uploadResponse.getUrl(), livePreEntity.getChannel(), "image"))
                .q(a.b())
                .j(b_2.b())
                .c(new BaseObserver<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject response) {
                        if (activity == null || activity.isFinishing() || response == null) {
                            return;
                        }
                        String filteredContent = response.get("filter_content").getAsString();
                        // An absent content value is sent as an empty image URL rather than null.
                        if (filteredContent == null) {
                            filteredContent = "";
                        }
                        LiveMsgEntity jsonObject = new LiveMsgEntity();
                        jsonObject.setType(1);
                        jsonObject.setImgUrl(filteredContent);
                        if (anchorInfo != null) {
                            jsonObject.setName(anchorInfo.getNickname());
                            jsonObject.setUid(anchorInfo.getUid());
                        }
                        // The message is stamped with this page's identifier and region before
                        // user info is added and it is sent.
                        jsonObject.setIdentifier(msgIdentifier);
                        jsonObject.setRegion(region);
                        fillUserInfo(jsonObject);
                        agoraEngine.sendMessage(jsonObject);
                        if (jsonObject.getType() == 4) return;
                        handleChat(jsonObject);
                    }

                    @Override
                    public void onApiError(ApiException e) {
                    }

                    @Override
                    public void showLoading() {
                    }
                });
    }

    private void observeGiveSuccess() {
        LiveEventBusHelper.observe(LiveMsgEntity.class, "live_give_success", this, entity -> showGiftMsg(entity));
    }

    // 切换频道
    private void switchChannel(final Integer channelId) {
        // The parameter hides the field of the same name. The messaging channel gets a "rtm_"
        // prefix, so 42 leaves "rtm_42" while apiClient leaves "42". The call manager is released
        // last.
        leaveRoom("rtm_" + channelId);
        apiClient.leave("" + channelId);
        CallManager.getInstance().release();
    }

    // 更新未读消息指示条
    private void updateUnreadView(int count) {
        // A count of 0 hides the bar, and counts above 99 show as "99+", so 150 reads "● 99+条新消息".
        if (count == 0) {
            tvUnread.setVisibility(View.GONE);
        } else {
            tvUnread.setVisibility(View.VISIBLE);
            tvUnread.setText("● " + (count > 99 ? "99+" : String.valueOf(count)) + "条新消息");
        }
    }

    private void onLianMaiItemClick(PopupWindow window, View view) {
        window.dismiss();
        // currentUid is the queue head and anchorInfo is the user's own profile, so equality means
        // this user is already connected and no request is sent.
        if (currentUid == anchorInfo.getUid().intValue()) {
            showToast("您当前正在连麦中...");
            return;
        }
        requestUpdateState(2);
    }

    private void sendHostCard() {
        if (anchorInfo == null) {
            return;
        }
        // Host card message of type NOTIF_HOST_CARD, carrying this page's channelId as the
        // connect-mic channel.
        LiveMsgEntity jsonObject = new LiveMsgEntity();
        jsonObject.setUid(anchorInfo.getUid());
        jsonObject.setAvatar(anchorInfo.getAvatar());
        jsonObject.setName(anchorInfo.getNickname());
        jsonObject.setLmChannel(channelId);
        jsonObject.setLvImageUrl(anchorInfo.getAllConsumptionImg());
        jsonObject.setType(NOTIF_HOST_CARD);
        agoraEngine.sendMessage(jsonObject);
    }

    private void showAnchorCard() {
        // Does nothing until loadFollowStatus has filled anchorInfo2.
        LiveUserResp userInfo = anchorInfo2;
        if (userInfo == null) {
            return;
        }
        DialogHelper.Companion.showUserCard(activity, userInfo.getAvatar(), anchorInfo2.getFollow(), anchorInfo2.getUid(),
                (uid, name, dialog) -> onKickConfirmed(uid, name, dialog));
    }
}
