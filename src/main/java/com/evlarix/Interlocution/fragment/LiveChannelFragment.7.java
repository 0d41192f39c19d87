package com.evlarix.Interlocution.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Vibrator;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.gson.JsonObject;
import com.opensource.svgaplayer.SVGAImageView;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.activity.LiveRoomActivity;
import com.evlarix.Interlocution.adapter.LiveMsgAdapter;
import com.evlarix.Interlocution.adapter.LiveViewerAdapter;
import com.evlarix.Interlocution.api.LiveBackgroundHolder;
import com.evlarix.Interlocution.api.LiveUserResp;
import com.evlarix.Interlocution.net.ApiException;
import com.evlarix.Interlocution.net.BaseObserver;
import com.evlarix.Interlocution.net.ServiceCreator;
import com.evlarix.Interlocution.entity.AgoraStatusBean;
import com.evlarix.Interlocution.entity.LiveMarkBody;
import com.evlarix.Interlocution.entity.LiveMsgEntity;
import com.evlarix.Interlocution.entity.LivePreEntity;
import com.evlarix.Interlocution.entity.LiveViewerEntity;
import com.evlarix.Interlocution.entity.MarkNickName;
import com.evlarix.Interlocution.mvp.liveGift.presenter.LiveController;
import com.evlarix.Interlocution.utils.AppPrefs;
import com.evlarix.Interlocution.utils.DeepLinkUtils;
import com.evlarix.Interlocution.utils.agora.LianMaiController;
import com.evlarix.astrolabe.dialog.LuckBagDialog;
import com.umeng.analytics.MobclickAgent;
import com.wapchief.likestarlibrary.like.TCHeartLayout;

import d.d.a.e.c_2;

import de.hdodenhof.circleimageview.CircleImageView;

import e.b.a.a.b.b_2;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import org.litepal.LitePal;

/**
 * Live room fragment: room messages, mic linking, gift animations and room dialogs.
 */
public class LiveChannelFragment extends BaseFragment {

    @BindView(R.id.rv_channelList)
    RecyclerView listChannel;

    @BindView(R.id.ll_starLayout)
    LinearLayout starLayout;

    @BindView(R.id.rl_lmAnimLayout)
    RelativeLayout lmAnimLayout;

    @BindView(R.id.svg_iv)
    SVGAImageView svgIv;

    @BindView(R.id.tv_enterUser)
    TextView tvEnterUser;

    TextView titleTv;

    @BindView(R.id.tc_heartLayout)
    TCHeartLayout heartLayout;

    private LiveBackgroundHolder apiClient;
    ImageView actionView;
    ImageView closeView;
    LiveUserResp anchorInfo;
    LiveUserResp anchorInfo2;
    private LiveBeautyDialog beautyDialog;
    Dialog dialog;
    private int hotValue;
    private LianMaiController agoraEngine;
    private boolean isConnected;
    private boolean isHeadsetConnected;
    private String disclaimerText, bgImgUrl;

    @BindView(R.id.tv_lmUser)
    TextView tvLmUser;
    @BindView(R.id.tv_tipGiveTime)
    TextView tvTipGiveTime;
    @BindView(R.id.tv_free)
    TextView tvFree;
    private LiveViewerAdapter viewerAdapter;
    private LiveMsgAdapter msgAdapter;
    private ArrayList<LiveViewerEntity> viewers = new ArrayList<>();
    private LinkedList<LiveMsgEntity> pendingMsgs = new LinkedList<>();
    private LinkedList<LiveMsgEntity> messages = new LinkedList<>();

    private ArrayList<Integer> uidList = new ArrayList<>();

    private int msgIdentifier = 0;
    private boolean isFollowed = false;
    private boolean isHost;
    private String logTag;

    private Dialog confirmDialog, greetDialog, welfareDialog;
    private Timer timer;
    private LiveController giftPanel;
    private int giftIndex = 0;
    private Activity activity = null;
    private boolean isMicMuted;
    private int luckBagState = 0;
    private String channelId, avatarUrl, pendingText, lastMsgId;

    private int currentUid, elapsedSeconds;
    private boolean followClicked, backgroundOn;
    private LivePreEntity livePreEntity;
    private AgoraStatusBean agoraStatus = new AgoraStatusBean();
    private CircleImageView avatarView2;

    public interface UserCallback {
        void onResult(LiveUserResp userInfo);
    }

    /**
     * Each uid is announced and forwarded only once. A uid already in uidList is skipped, so
     * repeat entries by the same viewer add nothing beyond the call made before the check.
     */
    private void enqueueEnter(LiveMsgEntity msg) {
        heartLayout.a();
        if (!uidList.contains(msg.getUid())) {
            uidList.add(Integer.valueOf(msg.getUid()));
            enqueueStar(msg);
            if (apiClient != null) {
                apiClient.addEntity(msg);
            }
        }
    }

    /**
     * Sends the nickname mark for uid. A status of "0" closes mDialog; any other status shows the
     * server's msg. Replies that arrive after the activity finishes are dropped.
     */
    private void submitMark(String name, String uid, Dialog mDialog) {
        new ServiceCreator().getService()
                .markNickName(uid, new LiveMarkBody(name, 1))
                .q(e.b.a.h.a.b())
                .j(b_2.b())
                .c(new BaseObserver<JsonObject>() {
            @Override
            public void onApiError(ApiException e) {
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                showToast(e.getMessage());
                DeepLinkUtils.hideKeyboard(activity);
            }

            @Override
            public void onSuccess(JsonObject t) {
                dismissLoading();
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                if (t == null) {
                    return;
                }
                DeepLinkUtils.hideKeyboard(activity);
                // onEnter runs for every non-null reply, whatever its status.
                LiveRoomActivity.Companion.onEnter(activity);
                if ("0".equals(t.get("status").getAsString())) {
                    mDialog.dismiss();
                    showToast("提交成功");
                } else {
                    showToast(t.get("msg").getAsString());
                }
            }

            @Override
            public void showLoading() {

            }
        });
    }

    /**
     * Shows one "joined the mic" banner at a time. isHeadsetConnected is the busy flag here: while
     * it is true, new entries wait in messages, and each finished fade pulls the next one, so
     * banners play strictly in arrival order.
     */
    private void showLmAnim(LiveMsgEntity entity) {
        if (isHeadsetConnected) {
            messages.addLast(entity);
            return;
        } else {
            isHeadsetConnected = true;
        }

        String successText = TextUtils.isEmpty(entity.getName()) ? "用户" : entity.getName();
        final String text;
        // Identifier 3 shows a fixed label instead of the name. The shown text is cut by
        // truncateText to 15.
        if (entity.getIdentifier() == 3) {
            text = "巡查";
        } else {
            text = successText;
        }
        tvLmUser.setText(Html.fromHtml("欢迎 <font color='#FFF2A8'>" + truncateText(text, 15) + "</font> 上麦"));
        lmAnimLayout.setVisibility(View.VISIBLE);
        // The layout may have just been GONE and never laid out, so it is measured unconstrained
        // to get a width. The slide starts one full width off the left edge; for example, a 300 px
        // wide layout starts at -300.
        lmAnimLayout.measure(0, 0);
        float width = lmAnimLayout.getMeasuredWidth();
        ObjectAnimator animator = ObjectAnimator.ofFloat(lmAnimLayout, "translationX", -width, 0);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(1000);
        animator.start();
        lmAnimLayout.setAlpha(1);
        animator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ObjectAnimator animator2 = ObjectAnimator.ofFloat(lmAnimLayout, "alpha", 1, 0);
                animator2.setInterpolator(new LinearInterpolator());
                animator2.setDuration(500);
                animator2.start();
                animator2.addListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The flag must be cleared before dequeuing, otherwise showLmAnim would
                        // queue the entry again and nothing would ever play it.
                        isHeadsetConnected = false;
                        if (messages.size() > 0) {
                            showLmAnim(messages.removeFirst());
                        } else {
                            lmAnimLayout.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }
                });
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
    }

    private void refreshAudience(LiveMsgEntity entity) {
        if (isTargetedAtMe(entity)) {
            viewerAdapter.updateViewers(entity.getAudience());
        }
    }

    private void closeRoomQuiet(int extra) {
        LiveRoomActivity.Companion.onEnter(activity);
    }

    /**
     * Fills the avatar, and the name when blank, from anchorInfo before sending, then relays on
     * the main thread. Always returns null; anchorInfo must be set.
     */
    private f.v prepareEntity(LiveMsgEntity entity) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        if (agoraEngine == null || entity == null) {
            return null;
        }
        entity.setAvatar(anchorInfo.getAvatar());
        if (TextUtils.isEmpty(entity.getName())) {
            entity.setName(anchorInfo.getNickname());
        }
        agoraEngine.sendMsg(entity);
        runOnMainThread(() -> relayLmEvent(entity));
        return null;
    }

    /**
     * The back key is consumed: the confirm dialog closes and the room is left with an empty
     * reason. Other keys pass through.
     */
    private boolean onExitKey(DialogInterface di, int code, KeyEvent event) {
        if (code == KeyEvent.KEYCODE_BACK) {
            confirmDialog.dismiss();
            leaveRoom("");
            return true;
        }
        return false;
    }

    /**
     * Acts only on status for the uid already held in currentUid; messages about anyone else are
     * dropped.
     */
    private void handleLmStatus(LiveMsgEntity entity) {
        if (entity == null || anchorInfo == null) {
            return;
        }
        if (currentUid != entity.getUid()) {
            return;
        }
        currentUid = entity.getUid();
        avatarUrl = entity.getAvatar();
        // The first status for the anchor with lmStatus 1 switches msgIdentifier from 0 to 2. The
        // msgIdentifier check keeps this branch from running twice.
        if (currentUid == anchorInfo.getUid().intValue() && entity.getLmStatus() == 1 && msgIdentifier == 0) {
            msgIdentifier = 2;
            if (agoraEngine.indexOfRole(1) < 0) {
                agoraEngine.indexOfRole(2);
                if (!isHost) {
                    onSelfLmConnected();
                }
            }
            return;
        }
        // Any other status counts as connected when lmStatus is 1 or a positive duration remains,
        // and the countdown resumes from that duration in seconds.
        elapsedSeconds = entity.getDuration();
        if (entity.getLmStatus() == 1 || elapsedSeconds > 0) {
            updateCallStatus(entity.getUid(), 1);
            startCountdown(elapsedSeconds);
        } else {
            updateCallStatus(entity.getUid(), 0);
        }
    }

    /**
     * onExit is called when the dialog opens and onEnter on both confirm and close, so each
     * showing is paired. Confirm also follows anchorInfo2 with mode 1.
     */
    private void showLuckBag() {
        if (getHostActivity() == null || getHostActivity().isFinishing()) {
            return;
        }
        MobclickAgent.onEvent(getHostActivity(), "live_hello");
        final LuckBagDialog diaFriend = LuckBagDialog.Companion.newInstance();
        diaFriend.setCancelOutside(false);
        diaFriend.setOnLuckBagListener(new LuckBagDialog.OnLuckBagListener() {
            @Override
            public void onConfirm() {
                followUser(String.valueOf(anchorInfo2.getUid()), 1);
                LiveRoomActivity.Companion.onEnter(getHostActivity());
            }

            @Override
            public void onClose() {
                LiveRoomActivity.Companion.onEnter(getHostActivity());
            }
        });
        diaFriend.showDialog(getChildFragmentManager());
        LiveRoomActivity.Companion.onExit(getHostActivity());
    }

    /**
     * Messages without a gift are ignored. Any exception while queuing or playing is caught and
     * printed, so one bad gift payload cannot break message handling.
     */
    private void showGift(LiveMsgEntity msg) {
        if (msg.getGift() == null) {
            return;
        }
        if (activity == null || activity.isFinishing()) {
            return;
        }
        try {
            // On the consult page, for a gift aimed at someone else, the list entry waits for an
            // async LitePal lookup of stored nicknames for the target uid. Otherwise it is added
            // at once.
            if (DeepLinkUtils.isConsultPage() && !isTargetedAtMe(msg)) {
                c_2.b(logTag, "送礼1");
                LitePal.where("useId = ?", msg.getTargetUid() + "").findAsync(MarkNickName.class)
                        .listen((List<MarkNickName> nicks) -> addGiftMessage(msg, nicks));
            } else {
                msgAdapter.addMessage(isListAtBottom(listChannel), msg);
            }
            svgIv.setVisibility(View.VISIBLE);
            com.evlarix.Interlocution.mvp.liveGift.model.LiveGiftBean giftBean = new com.evlarix.Interlocution.mvp.liveGift.model.LiveGiftBean();
            giftBean.setSvgUrl(msg.getGift().getSvgUrl());
            giftBean.setGiftUrl(msg.getGift().getGiftUrl());
            giftBean.setGiftCnt(msg.getGift().getGiftCnt());
            ensureGiftPanel();
            giftPanel.bindSvgView(svgIv);
            com.evlarix.Interlocution.mvp.liveGift.model.LiveGiftEvent giftEvent = new com.evlarix.Interlocution.mvp.liveGift.model.LiveGiftEvent();
            giftEvent.setGiftBean(giftBean);
            // The played event's user carries the target uid together with the message's name and
            // avatar. Fan level and level image are set only when user info is present.
            LiveUserResp userInfo = new LiveUserResp();
            userInfo.setUid(msg.getTargetUid());
            userInfo.setNickname(msg.getName());
            userInfo.setAvatar(msg.getAvatar());
            if (msg.getUserInfo() != null) {
                userInfo.setUserConsumptionLevel(msg.getUserInfo().getFanLevel());
                if (msg.getUserInfo().getLvImageUrl() != null) {
                    userInfo.setAllConsumptionImg(msg.getUserInfo().getLvImageUrl());
                }
            }
            giftEvent.setUserInfo(userInfo);
            giftPanel.playGift(giftEvent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void cancelVibrate2(Vibrator vibrator) {
        if (activity == null || activity.isFinishing() || vibrator == null) {
            return;
        }
        vibrator.cancel();
    }

    private void showGiftMsg(LiveMsgEntity entity) {
        showGift(entity);
    }

    private void onDialogDismiss3(DialogInterface dialog) {
        LiveRoomActivity.Companion.onEnter(activity);
    }

    /**
     * Every device records the viewer. Only the host then broadcasts the audience list and the
     * running mic session at once, and 500 ms later, on the main thread, the background image and
     * the notice.
     */
    private void scheduleLm(LiveMsgEntity msg) {
        handleViewerEnter(msg);
        if (isHost) {
            this.sendAudienceMsg(msg);
            this.sendLmStart(msg);
            final Timer t = new Timer();
            t.schedule(new TimerTask() {

                @Override
                public void run() {
                    runOnMainThread(() -> sendEnterSequence(msg));
                }

                private void sendEnterSequence(LiveMsgEntity msg) {
                    sendImage();
                    sendNotice(msg);
                    // This cancel() stops this TimerTask from running again.
                    cancel();
                }
            }, 500);
        }
    }

    /**
     * dialog must be created before this is called.
     */
    private void showWaitDialog() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dialog.show();
    }

    private void ensureTipShown() {
        if (activity == null) {
            return;
        }
        if (activity.isFinishing()) {
            return;
        }
        showActionMenu();
    }

    /**
     * Sent only while a mic session has time on it (elapsedSeconds > 0). The type 6 message
     * addresses the new viewer with the current mic uid, avatar and channel.
     */
    private void sendLmStart(LiveMsgEntity lmStartEntity) {
        if (elapsedSeconds > 0) {
            final LiveMsgEntity entity = new LiveMsgEntity();
            entity.setType(6);
            entity.setUid(anchorInfo.getUid());
            entity.setTargetUid(lmStartEntity.getUid());
            entity.setName(lastMsgId);
            entity.setLmId(currentUid);
            entity.setLmAvatar(avatarUrl);
            entity.setLmChannel(channelId);
            fillUserInfo(entity);
            agoraEngine.sendMsg(entity);
        }
    }

    /**
     * isMicMuted is the busy flag for the star slide-in. While it is true, entries wait in
     * pendingMsgs, which is passed to slideInMessage along with the 800 value.
     */
    private void enqueueStar(LiveMsgEntity entity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (isMicMuted) {
            pendingMsgs.addLast(entity);
        } else {
            isMicMuted = true;
            updateStarInfo(entity);
            slideInMessage(starLayout, 800, pendingMsgs);
        }
    }

    /**
     * Every code is logged first, even when the activity is gone. 0 and 5 return early, 123 opens
     * the viewer card, and the listed codes are ignored. Any other code leaves the room with
     * reason "yuyin_" plus the code; for example, 110 gives "yuyin_110".
     */
    private void onAgoraError(int reason) {
        c_2.d(logTag, "err:" + reason);
        final String op = "yuyin_" + reason;
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (reason == 0 || reason == 5) {
            return;
        }
        switch (reason) {
            case 123: {
                showViewerCard();
                break;
            }
            // these codes are ignored; any other code leaves the room
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 17:
            case 18:
            case 1005:
            case 1008:
            case 1009:
            case 1010:
            case 1011:
            case 1012:
            case 1013:
            case 1015:
            case 1017:
            case 1018:
            case 1027: {
                break;
            }
            default: {
                leaveRoom(op);
                break;
            }
        }
    }

    private void vibrateOnUi(final Vibrator vibrator) {
        activity.runOnUiThread(() -> cancelVibrate2(vibrator));
    }

    private void showEnterName(MarkNickName entity) {
        tvEnterUser.setText(Html.fromHtml("<font color='#FFF2A8'>" + truncateText(entity.getNickname(), 8) + "</font> 进入直播间"));
    }

    /**
     * followClicked is set even when anchorInfo2 is null and no follow request goes out.
     */
    private void onFollowClick2(View view) {
        followClicked = true;
        if (anchorInfo2 != null) {
            followUser(String.valueOf(anchorInfo2.getUid()), 0);
        }
    }

    /**
     * Type 10 carries the whole viewers list to the new viewer.
     */
    private void sendAudienceMsg(LiveMsgEntity msg) {
        LiveMsgEntity entity = new LiveMsgEntity();
        entity.setType(10);
        entity.setUid(anchorInfo.getUid());
        entity.setTargetUid(msg.getUid());
        entity.setAudience(viewers);
        agoraEngine.sendMsg(entity);
        refreshAudience(msg);
    }

    /**
     * The preference flag is set before showing. The dialog is built once and reused, and show is
     * skipped while it is already visible.
     */
    private void showTipDialog() {
        AppPrefs.setShowLiveWelfare(activity, true);
        if (welfareDialog == null) {
            welfareDialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
            final android.view.WindowManager.LayoutParams params = welfareDialog.getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.x = 0;
            params.y = 0;
            params.gravity = Gravity.CENTER;
            params.dimAmount = 0.7f;
            welfareDialog.getWindow().setAttributes(params);
            welfareDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            welfareDialog.setContentView(R.layout.dialog_live_welfare);
            welfareDialog.setCanceledOnTouchOutside(false);
            welfareDialog.findViewById(R.id.btn_close).setOnClickListener(view -> dismissGiftDialog(view));
        }
        if (!welfareDialog.isShowing()) {
            welfareDialog.show();
        }
    }

    /**
     * Type 5 carries the room notice; livePreEntity must be set.
     */
    private void sendNotice(LiveMsgEntity msg) {
        LiveMsgEntity entity = new LiveMsgEntity();
        entity.setTargetUid(msg.getUid());
        entity.setType(5);
        entity.setUid(anchorInfo.getUid());
        entity.setText(livePreEntity.getNotice());
        agoraEngine.sendMsg(entity);
        showNotice(msg);
    }

    /**
     * The dialog and its click listeners are built only on the first call, so the buttons keep the
     * mkey, roomId and mLiveMessageIdentifier from that call and ignore later arguments.
     * disclaimerText and anchorInfo2 must already be set.
     */
    final void showGreetDialog(String mkey, final String roomId, final int mLiveMessageIdentifier) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (greetDialog == null) {
            greetDialog = new Dialog(getContext(), android.R.style.Theme_Translucent_NoTitleBar);
            final android.view.WindowManager.LayoutParams params = greetDialog.getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.x = 0;
            params.y = 0;
            params.gravity = Gravity.CENTER;
            params.dimAmount = 0.7f;
            greetDialog.getWindow().setAttributes(params);
            greetDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            greetDialog.setContentView(R.layout.dialog_live_greet);
            greetDialog.setCanceledOnTouchOutside(false);
            closeView = greetDialog.findViewById(R.id.iv_close);
            titleTv = greetDialog.findViewById(R.id.tv_title);
            actionView = greetDialog.findViewById(R.id.iv_action);
            TextView actionButton = greetDialog.findViewById(R.id.tv_action);
            actionView.setOnClickListener(view -> toggleBackground(actionButton, view));
            actionButton.setOnClickListener(view -> onDialogConfirm(mkey, roomId, mLiveMessageIdentifier, view));
            closeView.setOnClickListener(this::onDialogClose);
        }
        // The result is written back into disclaimerText, so only the first call finds "XXX" to
        // replace. A null nickname is replaced by a fixed fallback label.
        String textInfo = disclaimerText.replace("XXX", anchorInfo2.getNickname() == null ? "达人" : anchorInfo2.getNickname());
        disclaimerText = textInfo;
        if (disclaimerText != null && titleTv != null) {
            titleTv.setText(disclaimerText);
        }
        if (!greetDialog.isShowing()) {
            greetDialog.show();
        }

    }

    /**
     * Vibrates for 1000 ms, then cancels the vibrator 1000 ms later on the UI thread. The tip
     * replaces tvFree and hides itself after 5000 ms.
     */
    private void showGiveTime(LiveMsgEntity liveMsgEntity) {
        if (activity != null && !activity.isFinishing()) {
            Vibrator mVibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
            if (mVibrator != null && mVibrator.hasVibrator()) {
                mVibrator.vibrate(1000);
            }
            new Handler().postDelayed(() -> vibrateOnUi(mVibrator), 1000);
        }
        tvFree.setVisibility(View.GONE);
        tvTipGiveTime.setVisibility(View.VISIBLE);
        tvTipGiveTime.setText("主播送您" + liveMsgEntity.getLiveLMFreeTime() + "分钟免费连麦时长\n赶紧连麦吧，仅当次直播有效");
        tvTipGiveTime.setOnClickListener(this::hideTip);

        // Stores the channel with the give-time preference; skipped when livePreEntity is null.
        if (livePreEntity != null) {
            AppPrefs.setLiveShowGiveTime(livePreEntity.getChannel());
        }
        final Timer tipTimer = new Timer();
        tipTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                if (activity != null && !activity.isFinishing()) {
                    activity.runOnUiThread(() -> hideTipView());
                }
                // Cancelling the Timer after its single run ends its background thread.
                if (tipTimer != null) {
                    tipTimer.cancel();
                }
            }

            private void hideTipView() {
                if (tvTipGiveTime != null) {
                    tvTipGiveTime.setVisibility(View.GONE);
                }
            }
        }, 5000);
    }

    private void hideTip(View view) {
        tvTipGiveTime.setVisibility(View.GONE);
    }

    /**
     * Only the first stored mark is used, and only if its nickname is not empty. The text update
     * is posted to the UI thread.
     */
    private void onMarkLoaded(List<MarkNickName> mMark) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (mMark == null) {
            return;
        }
        if (mMark.size() > 0) {
            final MarkNickName entity = mMark.get(0);
            if (!TextUtils.isEmpty(entity.getNickname())) {
                activity.runOnUiThread(() -> showEnterName(entity));
            }
        }
    }

    private void onNoFollow(View view) {
        leaveRoom("noFollowFinish");
    }

    /**
     * The type 4 background image is sent only when bgImgUrl is non-empty.
     */
    private void sendImage() {
        if (!TextUtils.isEmpty(bgImgUrl)) {
            LiveMsgEntity imgEntity = new LiveMsgEntity();
            imgEntity.setType(4);
            imgEntity.setUid(anchorInfo.getUid());
            imgEntity.setImgUrl(bgImgUrl);
            agoraEngine.sendMsg(imgEntity);
        }
    }

    /**
     * Records the uid and avatar of the new mic user. When it is the anchor, timers are cancelled
     * before onGrabMic.
     */
    private void onLmChanged(LiveMsgEntity entity) {
        if (entity == null) {
            return;
        }
        currentUid = entity.getUid();
        avatarUrl = entity.getAvatar();
        if (currentUid == anchorInfo.getUid().intValue()) {
            cancelTimers();
            onGrabMic();
        }
    }

}
