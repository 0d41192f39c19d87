/*
 * Runs one paid one-to-one voice call from ringing to end, for a caller (callType 1) or for a
 * callee answering an invitation (callType 0). onCreate binds the views and reads the intent. It
 * then shows the dialling or answer layout, requests permissions, creates the RTC engine and
 * registers bus observers. A caller sees a notice dialog; prepareCall then gets the token and
 * channel from the server and sends an RTM invitation guarded by a 40-second no-answer timeout.
 * Once the join count reaches two, onCallConnected shows the in-call layout, and wallet polling
 * plus a one-second countdown end the call when the balance runs out. Every exit goes through
 * finishCall, with hangUp reporting a connected call and notifyEnd an unconnected one, and
 * onDestroy releases timers, the engine, observers and CallManager state.
 */
package com.evlarix.Interlocution.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.gyf.barlibrary.ImmersionBar;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.api.parser.VoiceConnectedParser;
import com.evlarix.Interlocution.api.parser.VoicePrepareParser;
import com.evlarix.Interlocution.entity.AgoraStatusBean;
import com.evlarix.Interlocution.entity.AskChatKnownEntity;
import com.evlarix.Interlocution.entity.ConnectBody;
import com.evlarix.Interlocution.entity.LiveMsgEntity;
import com.evlarix.Interlocution.entity.LivePreEntity;
import com.evlarix.Interlocution.entity.UnconnectedBody;
import com.evlarix.Interlocution.entity.VoiceConnectedEntity;
import com.evlarix.Interlocution.entity.VoicePrepareEntity;
import com.evlarix.Interlocution.mvp.liveGift.Model.LiveGiftBean;
import com.evlarix.Interlocution.mvp.liveGift.View.LiveGiftBottomActivity;
import com.evlarix.Interlocution.net.ApiException;
import com.evlarix.Interlocution.net.BaseObserver;
import com.evlarix.Interlocution.net.ServiceCreator;
import com.evlarix.Interlocution.utils.AppPrefs;
import com.evlarix.Interlocution.utils.ChannelCleaner;
import com.evlarix.Interlocution.utils.DeepLinkUtils;
import com.evlarix.Interlocution.utils.DialogUtils;
import com.evlarix.Interlocution.utils.LiveEventBusHelper;
import com.evlarix.Interlocution.utils.call.CallInvite;
import com.evlarix.Interlocution.utils.call.CallManager;
import permission.PermissionHelper2;
import permission.PermissionList;
import com.evlarix.Interlocution.utils.live.LianMaiController;
import com.evlarix.Interlocution.view.RadarView;
import com.evlarix.Interlocution.view.RationalConsumerDialog;
import com.evlarix.Interlocution.view.SixTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import kotlin.Unit;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.RtcEngineConfig;
import io.agora.rtm.RtmChannelAttribute;
import io.agora.rtm.RtmChannelListener;
import io.agora.rtm.RtmChannelMember;
import io.agora.rtm.RtmMessage;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceActivity extends BaseActivity implements View.OnClickListener {
    // The premium switch of the call (ActivityClickListener2 mode 0 toggles it), as the other copy holds it.
    public boolean isPremiumUser;
    /** The starting value the click dispatchers read (0). */
    public static final int DEFAULT_CODE = 0;
    /**
     * Log tag.
     */
    final String tag = VoiceActivity.class.getName();
    /**
     * Set in initAgoraEngine. It is null before that, and onDestroy nulls it after
     * RtcEngine.destroy.
     */
    RtcEngine rtcEngine;
    /**
     * The other party's uid as text. readIntentExtras defaults it to "0"; onUserOffline compares
     * it with the offline uid's decimal text.
     */
    String peerUid;
    private String appId;
    /**
     * One channel name is used for both RTC and RTM. It comes from the intent and is overwritten
     * by prepareCall's reply or by an accepted invitation. When it is empty, finishCall skips
     * ChannelCleaner and notifyEnd skips the server report.
     */
    String channelName;
    /**
     * True for the first 3 seconds after onCreate. While it is true, the dialling hang-up button
     * only toasts; startInviteTimeout clears it.
     */
    private boolean canOperate = true;
    private String avatarUrl;
    /**
     * Drives the in-call time display each second (VoiceCallTimerTask mode 4).
     */
    private Timer timeTimer;
    /**
     * Wallet retry timer from scheduleWallet. A successful loadWallet cancels it.
     */
    Timer connectTimer;
    /**
     * Per-second balance countdown that calls tickBalance through VoiceCallTimerTask mode 0.
     */
    Timer balanceTimer;
    /**
     * Counts dialling seconds into secondsElapsed.
     */
    private Timer callSecondTimer;
    /**
     * One-shot 3-second timer that clears canOperate.
     */
    private Timer inviteTimer;
    /**
     * Token for joining as the callee (joinWithToToken). It is also sent to the peer inside the
     * invitation.
     */
    String toToken;
    /**
     * IM deep link for the peer, taken from prepareCall. The chat button opens it with the app's
     * own scheme.
     */
    String toImUri;
    private String name;
    /**
     * The caller's RTC token from prepareCall. readIntentExtras only defaults it to "".
     */
    String token;
    /**
     * Unit price from the intent (default 1). openRechargePage divides it by 100 and truncates, so
     * 1990 gives 19.
     */
    public double price;
    String myAvatar = "";
    private boolean micOn = true;
    private boolean speakerOn = true;
    /**
     * Paid seconds left. The wallet reply sets it and tickBalance decrements it once per second.
     */
    int balanceSeconds = 0;
    /**
     * Wallet polling period in seconds, from the prepare reply. A value of 0 or less makes
     * scheduleWallet end the call.
     */
    int walletTime;
    /**
     * Dialling seconds. maybeOpenChat reads it at destroy time.
     */
    private int secondsElapsed = 0;
    private AudioManager audioManager = null;
    /**
     * Call length in seconds. onDestroy opens evaluation when it is at least 300 and passes it to
     * EvaluateActivity.
     */
    int callDuration = 0;
    /**
     * Created on the main thread during construction. It carries the 40-second no-answer timeout,
     * and onJoinChannel and onDestroy clear all of its posts.
     */
    Handler handler = new Handler();
    /**
     * Counts join events. The call counts as connected once it reaches 2.
     */
    int joinCount = 0;
    private MediaPlayer ringPlayer;
    /**
     * Set when the balance dialog is shown. Only a successful recharge return clears it, so until
     * then further showBalanceDialog calls return early.
     */
    private boolean balanceDialogShowing = false;
    private Dialog balanceDialog;
    /**
     * Set when this side hangs up or the peer goes offline. It suppresses the lost-network alert
     * in the event handler.
     */
    boolean hungUp = false;
    private boolean shouldVibrate;
    String postId = "";
    /**
     * Referrer tag forwarded to the gift, recharge and chat screens. onBalanceLowClick appends
     * "...nomoney" on every tap.
     */
    String referrer;
    private ImageView dialogCloseView;
    private Vibrator vibrator;
    private TextView dialogMessageView;
    /**
     * Set by the pay button before recharging. After a successful recharge while not connected, it
     * is only cleared and the invitation is not restarted.
     */
    boolean rechargeRequested = false;
    /**
     * Supplies the recharge config to the recharge page. prepareCall seeds it and openRecharge may
     * replace it with a fresh balance reply.
     */
    private VoiceConnectedEntity connectedEntity;

    /**
     * Tip text from loadAskKnown, shown by onCallConnected.
     */
    private String chatTips = "";
    /** 0: an invitation received (answer or refuse), 1: a call this user places. */
    private int callType = 1;
    /**
     * Filled by the event handler before it posts to "agora_check_quality". remoteStatus is for
     * other users and localStatus for this one.
     */
    AgoraStatusBean remoteStatus = new AgoraStatusBean();
    AgoraStatusBean localStatus = new AgoraStatusBean();
    /**
     * Created in initPermissionsAndAudio; shows gift messages during the call.
     */
    LianMaiController controller = null;

    //RTM 监听和回调
    final RtmChannelListener rtmListener = new RtmChannelListener() {
        @Override
        public void onMemberCountUpdated(int i) {

        }

        @Override
        public void onAttributesUpdated(List<RtmChannelAttribute> attributes) {

        }

        @Override
        public void onMessageReceived(RtmMessage rtmMessage, RtmChannelMember rtmChannelMember) {

        }

        @Override
        public void onMemberJoined(RtmChannelMember rtmChannelMember) {

        }

        @Override
        public void onMemberLeft(RtmChannelMember rtmChannelMember) {

        }
    };


    /**
     * Registered on "immessage" and removed in onDestroy; it does nothing with the message.
     */
    private Observer<String> imObserver = new Observer<String>() {
        @Override
        public void onChanged(String s) {
        }
    };

    /**
     * Each bus observer is kept in a field so that onDestroy removes the same instance that
     * registerObservers added.
     */
    private Observer<String> dismissNoticeObserver = s -> onDismissNotice(s);

    private Observer<String> agoraLoginFailObserver = s -> onAgoraLoginFail(s);

    private Observer<CallInvite> invitationFailureObserver = invite -> onInvitationFailure(invite);

    private Observer<CallInvite> refusedObserver = invite -> onLocalInvitationRefused(invite);

    private Observer<CallInvite> remoteCancelObserver = invite -> onInvitationCancelled(invite);

    private Observer<CallInvite> acceptedObserver = invite -> onAcceptedInvite(invite);

    private void onAcceptedInvite(CallInvite invite) {
        // Accepted invitations are handled on the UI thread by InvitationJoinTask, built with the
        // activity first.
        runOnUiThread(new InvitationJoinTask(this, invite));
    }

    private void onJoinChannel(CallInvite invite) {
        // Ignored once finishing. A null invite cannot supply a channel, so the call is ended with
        // an error toast.
        if (isFinishing()) return;
        if (invite == null) {
            showToast("接通出现异常，请反馈给我们");
            finishCall();
            return;
        }
        // The channel in the invite replaces any earlier name before joining.
        channelName = invite.getChannel();
        try {
            // removeCallbacksAndMessages(null) drops every pending post on this handler, including
            // the no-answer timeout set by startInvite.
            handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(tag, "加入频道");
        // Joins with the caller token stored by prepareCall.
        joinAgoraChannel(token);
    }

    /**
     * Named end codes passed to notifyEnd and hangUp, for example code7 for a missing channel or
     * no answer.
     */
    private final int code0 = 0;
    private final int code1 = 1;
    private final int code2 = 2;
    private final int code3 = 3;
    private final int code4 = 4;
    private final int code5 = 5;
    private final int code6 = 6;
    private final int code7 = 7;
    private final int code8 = 8;
    long lastBalanceTime = 0;//防止余额不住反复提醒


    private void onInvitationCancelled(CallInvite invite) {
        // Remote cancellation and local refusal both use VoiceBusyNotifier, with mode 1 for
        // cancellation and mode 0 (below) for refusal.
        runOnUiThread(new VoiceBusyNotifier(invite, this, 1));
    }

    private void onRefuseCall() {

        // The refusal goes to CallManager first; end code 2 "callInRefuse" is then reported and
        // the activity finishes. When the reply arrives, isFinishing is already true, so the
        // reply's own finishCall is skipped.
        CallManager.getInstance().refuseInvitation(VoiceActivityClearCall.INSTANCE, VoiceActivityLevelCall.INSTANCE);
        notifyEnd(2, "callInRefuse");
        finishCall();
    }

    private void onRemoteHangupInvite(CallInvite invite) {
        if (invite == null) return;
        if (isFinishing()) return;
        makeToast("对方已挂断", Toast.LENGTH_LONG);
        // An exception from leaveChannel is printed and ignored so that finishCall still runs.
        try {
            CallManager.getInstance().leaveChannel(rtcEngine, VoiceActivityCloseCall.INSTANCE, VoiceActivityModeCall.INSTANCE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        finishCall();
    }

    private void onLocalInvitationRefused(CallInvite invite) {
        runOnUiThread(new VoiceBusyNotifier(invite, this, 0));
    }

    private void onInviteRefused(CallInvite invite) {
        if (invite == null) return;
        if (isFinishing()) return;
        // Toasts that the host cannot answer right now, leaves the channel and finishes without
        // sending an end report here; onDestroy sends one if none was sent.
        makeToast("陪伴师现在有事不方便接听，请稍后在拨", Toast.LENGTH_LONG);
        CallManager.getInstance().leaveChannel(rtcEngine, VoiceActivityHideCall.INSTANCE, VoiceActivityTypeCall.INSTANCE);
        finishCall();
    }

    private void onInvitationFailure(CallInvite invite) {
        runOnUiThread(new InvitationJoinTask(invite, this));
    }

    private void onInvitationFailedAction(CallInvite invite) {
        if (invite == null) return;
        if (isFinishing()) return;
        CallManager.getInstance().leaveChannel(rtcEngine, VoiceActivityShowCall.INSTANCE, VoiceActivityValueCall.INSTANCE);
        // The message joins the invite's error code with "|InvitationFailure", for example code 3
        // gives "3|InvitationFailure". It goes through hangUp when connected and notifyEnd
        // otherwise.
        endCallWith(invite.getErrorCode() + "|InvitationFailure");
        finishCall();
    }


    private void onAgoraLoginFail(String s) {
        if (TextUtils.isEmpty(s)) return;
        if (isFinishing()) return;
        if (s == null) return;
        // Only "agora_is_logout" reacts, by queueing VoiceActionRunnable mode 2 on the UI thread.
        if (s.equals("agora_is_logout")) {
            runOnUiThread(new VoiceActionRunnable(this, 2));
        }
    }

    private void onRtmLogout() {
        // Stops the ring, ends with hangUp(5) when connected or notifyEnd(9) otherwise, toasts
        // that the line is busy and vibrates, then finishes unless it is already finishing.
        stopRingtone();
        if (rlCalling.getVisibility() == View.VISIBLE) {
            hangUp(code5, "rtm_logout");
        } else {
            notifyEnd(9, "rtm_logout");
        }
        Toast.makeText(VoiceActivity.this, "语音被占线", Toast.LENGTH_LONG).show();
        vibratePhone();
        if (isFinishing()) return;
        finishCall();
    }


    /**
     * ButterKnife fills these fields in onCreate right after setContentView. They are null before
     * that.
     */
    @BindView(R.id.ll_name)
    LinearLayout llName;
    @BindView(R.id.iv_chat_min)
    ImageView ivChatMin;
    @BindView(R.id.voice_hint)
    ConstraintLayout voiceHint;
    @BindView(R.id.viewDot)
    View viewDot;
    @BindView(R.id.rv2)
    RadarView rv2;
    @BindView(R.id.rl_callh)
    RelativeLayout rlCallh;
    @BindView(R.id.tv_tips)
    TextView tvTips;
    @BindView(R.id.btn_qHistory)
    TextView btnQHistory;
    @BindView(R.id.fans_level)
    SixTextView fansLevel;
    @BindView(R.id.all_level)
    ImageView allLevel;
    @BindView(R.id.tv_ask)
    TextView tvAsk;
    @BindView(R.id.rl_callme)
    RelativeLayout rlCallme;
    /**
     * Its visibility acts as the connected flag throughout the class. It is VISIBLE only after
     * onCallConnected, and end paths choose hangUp over notifyEnd by it.
     */
    @BindView(R.id.rl_calling)
    RelativeLayout rlCalling;
    @BindView(R.id.civ)
    CircleImageView civ;
    @BindView(R.id.tv_name)
    TextView tvName;

    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.btn_call_off)
    ImageView btnCallOff;
    @BindView(R.id.tvhint)
    TextView tvHint;
    @BindView(R.id.btn_call_on)
    ImageView btnCallOn;
    @BindView(R.id.iv_calling_playtype)
    ImageView ivCallingPlaytype;
    @BindView(R.id.btn_callh_off)
    ImageView btnCallhOff;
    @BindView(R.id.rv)
    RadarView rv;
    @BindView(R.id.btn_calling_type)
    ImageView btnCallingType;
    @BindView(R.id.btn_calling_off)
    ImageView btnCallingOff;
    @BindView(R.id.ll_call)
    RelativeLayout llCall;
    @BindView(R.id.btn_reward)
    TextView btnReward;
    @BindView(R.id.btn_pay)
    TextView btnPay;
    @BindView(R.id.btn_calling_chat)
    ImageView btnCallingChat;
    @BindView(R.id.rlRoot)
    RelativeLayout rlRoot;

    private void showOnly(View only) {
        // Hides all three call layouts and the time text, then shows the given view.
        // onCallConnected shows tvTime again afterwards.
        rlCallh.setVisibility(View.GONE);
        rlCalling.setVisibility(View.GONE);
        rlCallme.setVisibility(View.GONE);
        tvTime.setVisibility(View.GONE);
        only.setVisibility(View.VISIBLE);

    }

    void showHintDialog() {
        // The dialog is built once and reused; later calls only show it again if it is hidden.
        if (isFinishing()) return;
        if (hintDialog == null) {
            hintDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            if (hintDialog.getWindow() != null) {
                WindowManager.LayoutParams params = hintDialog.getWindow().getAttributes();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                params.x = 0;
                params.y = 0;
                params.gravity = Gravity.CENTER;
                params.dimAmount = 0.7f;
                hintDialog.getWindow().setAttributes(params);
                hintDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            hintDialog.setContentView(R.layout.dialog_voice_hint);
            // Touching outside the dialog does not dismiss it.
            hintDialog.setCanceledOnTouchOutside(false);
            ImageView imageView = hintDialog.findViewById(R.id.dialog_close);
            TextView tvHint1 = hintDialog.findViewById(R.id.tv_hint);
            ImageView ivOpen = hintDialog.findViewById(R.id.iv_open);
            TextView btnOk = hintDialog.findViewById(R.id.btnConfirm);
            // The round toggle flips blurOn, which onConfirmBalance requires before it proceeds.
            ivOpen.setOnClickListener(v -> toggleBlur(ivOpen, btnOk, v));
            btnOk.setOnClickListener(new VoiceClickListener(this, 2));
            imageView.setOnClickListener(new VoiceChatClickListener(this, 1));
            // Every "XXX" is replaced with the peer name, or with "达人" when name is null.
            // noticeText itself is overwritten, so the replacement is done only once.
            noticeText = noticeText.replace("XXX", name == null ? "达人" : name);
            tvHint1.setText(noticeText);
        }
        if (!hintDialog.isShowing()) {
            hintDialog.show();
        }
    }

    private void onDismissHint(View v) {
        // Closing the visible notice also finishes the activity.
        if (hintDialog.isShowing()) {
            hintDialog.dismiss();
            finishCall();
        }
    }

    private void onConfirmBalance(View v) {
        // Starts the peer check and invitation only once toggleBlur has set blurOn; otherwise the
        // click does nothing.
        if (blurOn) {
            startCallInvite();
            hintDialog.dismiss();
        }
    }

    private void toggleBlur(ImageView ivOpen, TextView btnOk, View v) {
        // Each tap flips blurOn and swaps the icon and the confirm button background to match the
        // new value.
        blurOn = !blurOn;
        if (blurOn) {
            ivOpen.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_blur_on));
            btnOk.setBackground(ContextCompat.getDrawable(this, R.drawable.shape_radius22_gradient0));

        } else {
            ivOpen.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_blur_off));
            btnOk.setBackground(ContextCompat.getDrawable(this, R.drawable.shape_radius22_gradient1));
        }
    }

    private void joinAgoraChannel(String token) {
        // Joins RTC under the logged-in account uid.
        int uid = MyApplication.getInstance().getAccountInfo().getUid();
        // A missing engine, an empty token or an empty channel ends the call before any join
        // attempt. The check uses the token argument, which is either token or toToken.
        if (rtcEngine == null || TextUtils.isEmpty(token) || TextUtils.isEmpty(channelName)) {
            showToast("语音异常，请重试");
            finishCall();
            return;
        }

        // A return of 0 only means the request was accepted. The actual join arrives later as
        // onJoinChannelSuccess in the event handler.
        int ret = rtcEngine.joinChannel(token, channelName, "Extra Optional Data", uid);
        String msg = "joinChannel enter ret :" + ret;
        if (ret != 0) {
            showToast("网络不好，连麦失败，请重试");
            finishCall();
            return;
        }
        // The RTM channel is joined only after the RTC join request has succeeded.
        subscribeCallEvents();
    }

    /**
     * Runs once both joins have happened. The reply goes to VoiceConnectedCallback (mode 1):
     * status 0 starts wallet polling, -1 and 3 just finish, 4 (the previous call still being
     * settled) toasts and finishes, 1 reports cancel code 7, any other status finishes.
     */
    final void checkConnected() {
        // The network call runs on the IO scheduler and the reply is delivered on the main thread.
        new ServiceCreator().getService().postChatConnected(channelName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new VoiceConnectedCallback(this, 1));
    }

    void loadWallet() {
        // Fetches the balance for the current channel. Any API error, parse failure or null parse
        // result schedules a retry through scheduleWallet.
        new ServiceCreator().getService().getBalanceStatus(channelName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<JsonObject>() {
                    @Override
                    public void showLoading() {
                    }

                    @Override
                    public void onApiError(ApiException e) {
                        scheduleWallet();
                    }

                    @Override
                    public void onSuccess(JsonObject json) {
                        // The activity may have finished while the request was in flight.
                        if (isFinishing()) return;
                        if (json == null) return;

                        VoiceConnectedEntity connectedEntity;
                        try {
                            connectedEntity = new VoiceConnectedParser().parse(json.toString());
                        } catch (JSONException e) {
                            scheduleWallet();
                            return;
                        }
                        if (connectedEntity == null) {
                            scheduleWallet();
                            return;
                        }
                        // A good reply cancels the periodic retry timer started by scheduleWallet.
                        if (connectTimer != null) {
                            connectTimer.cancel();
                        }


                        // Zero or fewer seconds left ends the call before the status is read. For
                        // example, time 0 toasts insufficient balance and finishes.
                        balanceSeconds = connectedEntity.getTime();
                        if (balanceSeconds <= 0) {
                            if (balanceTimer != null)
                                balanceTimer.cancel();
                            showToast("余额不足~");
                            finishCall();
                            return;
                        }
                        // Stamped so that a 180-second countdown tick within 2000 ms of this reply
                        // does not warn a second time.
                        lastBalanceTime = System.currentTimeMillis();
                        // Restarts the one-second countdown from the new balanceSeconds.
                        startBalanceTimer();
                        // Status 1 toasts a one-minute warning. Status 2 toasts a three-minute
                        // warning, stores the server message and shows the balance dialog. Status
                        // 3 may finish, status 4 reports a wallet error and finishes, and any
                        // other status changes nothing.
                        switch (connectedEntity.getStatus()) {
                            case 1:
                                Toast.makeText(getApplicationContext(), "余额不足1分钟", Toast.LENGTH_LONG).show();
                                break;
                            case 2:
                                Toast.makeText(getApplicationContext(), "余额不足3分钟", Toast.LENGTH_LONG).show();
                                lastMsg = connectedEntity.getMsg();
                                showBalanceDialog(lastMsg);
                                break;
                            case 3:
                                // Status 3 finishes only while the dialling layout rlCallh is
                                // shown; otherwise the handler returns and the call continues.
                                if (rlCallh.getVisibility() == View.GONE)
                                    return;
                                finishCall();
                                break;
                            case 4:
                                Toast.makeText(getApplicationContext(), "钱包异常", Toast.LENGTH_LONG).show();
                                finishCall();
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Replaces any earlier retry timer so only one polls at a time. The first retry runs
     * after walletTime seconds, then every walletTime seconds; walletTime 30 gives a 30000 ms period.
     * Polling continues until a successful loadWallet cancels connectTimer. A walletTime of 0 or
     * less ends the call instead.
     */
    void scheduleWallet() {
        if (connectTimer != null) {
            // Cancelling first leaves at most one retry timer running.
            connectTimer.cancel();
        }
        connectTimer = new Timer();
        if (walletTime <= 0) {
            finishCall();
            return;
        }
        // The delay and period are walletTime times 1000 ms, computed as an int.
        connectTimer.schedule(new VoiceCallTimerTask(this, 2), walletTime * 1000, walletTime * 1000);
    }

    public void setEarpieceMode() {
        //将声音切换到听筒
        int ret = rtcEngine.setEnableSpeakerphone(false);
        // A negative return from setEnableSpeakerphone(false) means the switch to the earpiece
        // failed, and only then is a toast shown.
        if (ret < 0) {
            showToast("切换到听筒失败");
        }
    }

    public void subscribeCallEvents() {
        // Joins the RTM channel with the same name as the RTC channel, using the empty rtmListener
        // and two callbacks built on this activity.
        CallManager.getInstance().joinChannel(channelName, rtmListener, new VoiceActivityRedrawAction(this), new VoiceActivityIntCallback(this));
    }

    private Unit resetCallUi() {
        // Queues VoiceActivityTask mode 1 on the UI thread and returns null as the Unit result.
        runOnUiThread(new VoiceActivityTask(this, 1));
        return null;
    }

    private void flushPendingGift() {
        // If the controller was paused, it is unpaused, the single message held back meanwhile is
        // shown, and that message is then cleared.
        if (controller.paused) {
            controller.paused = false;
            LiveMsgEntity msgEntity = controller.pendingMsg;
            if (msgEntity != null) {
                controller.showMessage(msgEntity);
                controller.pendingMsg = null;
            }
        }
    }


    String lastMsg;
    boolean blurOn = false;
    /**
     * Built during field initialization, before onCreate, so it already exists when
     * initAgoraEngine puts it into the engine config.
     */
    private final IRtcEngineEventHandler eventHandler = new AgoraEventHandler(this);

    public void openGiftPanel() {
        // The gift panel returns to onActivityResult with request code 5.
        Intent intent = new Intent(this, LiveGiftBottomActivity.class);
        intent.putExtra("r", referrer);
        LivePreEntity data = new LivePreEntity();
        // When the new entity's uid is 0, a second entity gets the peer's uid and channel "chat".
        // Integer.parseInt throws NumberFormatException if peerUid is not numeric.
        if (data.getUid() == 0) {
            data = new LivePreEntity();
            data.setUid(Integer.parseInt(peerUid));
            data.setChannel("chat");
        }
        intent.putExtra("liveEntity", data);
        startActivityForResult(intent, 5);
    }

    public void finishCall() {
        // Only the first call with a nonempty channel sets finishRequested and runs
        // ChannelCleaner.clean. Later calls, or calls with an empty channel, just call finish(),
        // which several end paths do more than once.
        if (finishRequested || TextUtils.isEmpty(channelName)) {
            finish();
            return;
        }
        finishRequested = true;
        ChannelCleaner.clean(channelName);
        finish();
    }

    /**
     * Makes sure ChannelCleaner runs at most once per activity.
     */
    private boolean finishRequested = false;

    /**
     * Set by hangUp and by notifyEnd when the channel is nonempty, so that onDestroy does not
     * report the end again.
     */
    private boolean endReported = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 is the recharge page. A successful recharge closes the balance dialog and
        // allows it to show again.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (balanceDialog != null && balanceDialog.isShowing()) {
                balanceDialog.dismiss();
            }
            balanceDialogShowing = false;
            // While not connected, a recharge started from the pay button only clears
            // rechargeRequested; otherwise the ring restarts and the invitation is retried. During
            // a call the wallet is reloaded instead.
            if (rlCalling.getVisibility() == View.GONE) {
                if (rechargeRequested) {
                    rechargeRequested = false;
                } else {

                    playRingtone();
                    startCallInvite();
                }
            } else {
                loadWallet();
            }
        } else if (requestCode == 1) {
            if (rlCalling.getVisibility() != View.GONE) {
                if (balanceDialog != null && balanceDialog.isShowing()) {
                    balanceDialog.dismiss();
                }
            }
        } else if (requestCode == 5) { //礼物返回
            // Only a successful gift selection with data is passed on.
            if (resultCode == RESULT_OK && data != null) {
                LiveGiftBean liveGiftBean = (LiveGiftBean) data.getSerializableExtra("liveGiftBean");
                onGiftReceived(liveGiftBean);
            }
        }
    }

    private void onGiftReceived(LiveGiftBean liveGiftBean) {
        // Builds a type 16 message for the controller only when the gift has an image URL, an
        // animation URL and a nonzero count; anything else is dropped.
        if (liveGiftBean == null) return;
        if (controller != null) {
            LiveMsgEntity liveMsgEntity = new LiveMsgEntity();
            liveMsgEntity.setType(16);
            LiveMsgEntity.Gift gift = new LiveMsgEntity.Gift();
            gift.setGiftCnt(liveGiftBean.getCount());
            gift.setSvgUrl(liveGiftBean.getCartoon_url());
            gift.setGiftUrl(liveGiftBean.getImg());
            if (!TextUtils.isEmpty(gift.getGiftUrl())
                    && !TextUtils.isEmpty(gift.getSvgUrl())
                    && gift.getGiftCnt() != 0) {
                liveMsgEntity.setGift(gift);
                // Uses the profile name when a nickname is stored, otherwise the account uid as
                // text. The target uid is always this account.
                if (!TextUtils.isEmpty(AppPrefs.getNickname())) {
                    liveMsgEntity.setName(MyApplication.getInstance().getPerson().getName());
                } else {
                    liveMsgEntity.setName("" + MyApplication.getInstance().getAccountInfo().getUid());
                }
                liveMsgEntity.setTargetUid(MyApplication.getInstance().getAccountInfo().getUid());
                controller.showMessage(liveMsgEntity);
                // After showing the message, queues VoiceActivityTask mode 0 on the UI thread.
                runOnUiThread(new VoiceActivityTask(VoiceActivity.this, 0));

            }
        }
    }

    private void showGiftAnimation() {
        // Inflates the gift channel layout and shows it in a dialog on the UI thread, with a
        // dismiss listener that does nothing.
        View customView = View.inflate(this, R.layout.dialog_room_gift_channel, null);
        runOnUiThread(() -> showDialogView(customView));
    }

    void showDialogView(View customView) {
        DialogUtils.showViewDialog(this, null, customView, null, null, VoiceActivity::onDialogDismiss);
    }

    private static void onDialogDismiss(DialogInterface dialog) {

    }

    private void openEvaluate() {
        // Evaluation opens only when rlCalling is visible, meaning the call had connected.
        // isFollow is always passed as true.
        if (rlCalling.getVisibility() == View.VISIBLE) {
            Intent intent = new Intent(this, EvaluateActivity.class);
            intent.putExtra("avatar", avatarUrl);
            intent.putExtra("duration", callDuration);
            intent.putExtra("channel", channelName);
            intent.putExtra("uid", peerUid);
            intent.putExtra("isFollow", true);
            intent.putExtra("r", referrer);
            startActivity(intent);
        }
    }


    private void openQuestionDetail() {
        // Without a postId nothing opens. Otherwise the post_id is encoded into an app-scheme
        // questiondetail link, and the screen slides in from the right.
        if (TextUtils.isEmpty(postId)) {
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("post_id", postId);
        String jsonMap = DeepLinkUtils.encodeParams(map);
        DeepLinkUtils.openUrl(this, getString(R.string.app_scheme) + "://questiondetail?intent=" + jsonMap);
        overridePendingTransition(R.anim.anim_c_rtl, 0);
    }

    private String toJsonMap(Map<String, Object> map) {
        // A null map gives null; otherwise Gson serializes the map to a JSON object string.
        if (map == null) {
            return null;
        }
        Gson gson = new Gson();
        return gson.toJson(map);
    }


    @Override
    public void onClick(View v) {
        // Call buttons on all three layouts share this dispatcher.
        switch (v.getId()) {
            case R.id.btn_call_off:
                onRefuseCall();
                break;
            case R.id.btn_calling_off:
                // Marks the call as hung up by this side before leaving RTC, so the lost-network
                // alert is suppressed.
                hungUp = true;
                CallManager.getInstance().leaveChannel(rtcEngine, VoiceActivityStopCall.INSTANCE, VoiceIntegerCallback.INSTANCE);
                hangUpByCaller();
                break;
            case R.id.btn_calling_type:
                // The current micOn is passed as the mute flag, so a live mic gets muted. On
                // success micOn flips and the icon follows: true leads to mute, micOn becomes
                // false and the mic-off icon is shown.
                if (rtcEngine.muteLocalAudioStream(micOn) == 0) {
                    micOn = !micOn;
                    if (micOn) {
                        btnCallingType.setBackground(getResources().getDrawable(R.drawable.icon_zhao_mic));

                    } else {
                        btnCallingType.setBackground(getResources().getDrawable(R.drawable.icon_mic_off));
                    }
                } else {
                    makeToast("操作失败，请重试", Toast.LENGTH_LONG);
                }
                break;
            case R.id.btn_calling_chat:
                if (!TextUtils.isEmpty(toImUri)) {
                    // The link's "birthdayplus" text is replaced with this app's scheme before it
                    // is opened, and the unread dot is hidden.
                    DeepLinkUtils.openUri(this, toImUri.replace("birthdayplus", getString(R.string.app_scheme)), referrer);
                    viewDot.setVisibility(View.GONE);
                }
                break;
            case R.id.iv_calling_playtype:
                // Passes the current speakerOn value to the engine and flips it only when the
                // engine returns 0. The icon follows the flipped value.
                if (rtcEngine.setEnableSpeakerphone(speakerOn) == 0) {
                    speakerOn = !speakerOn;
                    if (speakerOn) {
                        ivCallingPlaytype.setBackground(getResources().getDrawable(R.drawable.icon_zhao_voice));
                    } else {
                        ivCallingPlaytype.setBackground(getResources().getDrawable(R.drawable.icon_no_voice));

                    }
                } else {
                    makeToast("操作失败，请重试", Toast.LENGTH_LONG);
                }
                break;
            case R.id.btn_callh_off:
                // Within the first 3 seconds, while canOperate is still true, the dialling hang-up
                // only shows a "too frequent" toast.
                if (canOperate) {
                    showToast("操作频繁 请稍后");
                    return;
                }
                // Leaves RTC and reports code1 "call_off" before finishing.
                CallManager.getInstance().leaveChannel(rtcEngine, VoiceActivityPauseCall.INSTANCE, VoiceIntegerCallbackC.INSTANCE);
                String onStop = "channelInviteEnd:" + channelName;
                notifyEnd(code1, "call_off");
                finishCall();
                break;
            case R.id.btn_call_on:
                // Accepting calls joinWithToTokenResult, which joins with toToken. The button is
                // disabled at once and a loading dialog covers the wait; onCallConnected dismisses
                // it.
                CallManager.getInstance().acceptInvitation(this::joinWithToTokenResult
                        , new VoiceIntegerHandler(this));
                //            直接禁用
                btnCallOn.setEnabled(false);

                if (isFinishing()) return;
                showLoadingDialog();
                break;
            case R.id.btn_qHistory:
                Intent intent = new Intent(this, UserQuestionActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void hangUpByCaller() {
        // finishCall runs first, so the activity is already finishing when hangUp's reply arrives.
        // The reply's finishCall is skipped, but code3 "callOutHangup" is still reported.
        finishCall();
        hangUp(code3, "callOutHangup");
    }

    /**
     * These Unit-returning adapters are exposed for function-typed callbacks. Each one forwards to
     * a private handler and returns null.
     */
    public Unit onCallErrorResult(Integer errorCode) {
        onCallError(errorCode);
        return null;
    }


    public Unit resetCallUnit(Integer errorCode) {
        resetCallOnUi(errorCode);
        return null;
    }

    public Unit onInviteErrorResult(Integer errorCode) {
        onInviteError(errorCode);
        return null;
    }

    public Unit prepareWithCodeResult(Integer code) {
        prepareWithCode(code);
        return null;
    }

    public Unit onOperationFailedResult(Integer errorCode) {
        onOperationFailed(errorCode);
        return null;
    }

    public Unit resetCallUiResult() {
        resetCallUi();
        return null;
    }

    public Unit joinWithToTokenResult() {
        joinWithToToken();
        return null;
    }

    private Unit onCallError(Integer errCallResetCode) {
        showToast("接通出现异常，请反馈给我们");
        finishCall();
        return null;
    }


    private Unit resetCallOnUi(Integer code) {
        // The error code is ignored; CallManager is asked to reconnect on the UI thread.
        runOnUiThread(() -> {
            CallManager.getInstance().reconnect();
        });
        return null;
    }

    private Unit onInviteError(Integer errInviteIntegerCode) {
        showToast("呼叫出现异常，请重试:" + errInviteIntegerCode);
        finishCall();
        return null;
    }

    private Unit prepareWithCode(Integer errIntegerCode) {
        // The error code becomes the connect body's code string, so 0 is sent as "0".
        prepareCall(peerUid, "" + errIntegerCode);
        return null;
    }

    private Unit onOperationFailed(Integer callErrorCode) {
        makeToast("操作失败，请重试", Toast.LENGTH_LONG);
        finishCall();
        return null;
    }

    private Unit joinWithToToken() {
        joinAgoraChannel(toToken);
        return null;
    }

    final void onUserOffline(int uid, int reason) {
        // Only the peer's uid, compared as decimal text, gets the hung-up toast and the
        // "live_gift_close_live" broadcast. Any uid that goes offline still ends the call through
        // endCallByUser, and reason 1 adds a network toast afterwards.
        if ((uid + "").equals(peerUid)) {
            if (isFinishing()) return;
            makeToast("对方已挂断", Toast.LENGTH_LONG);
            LiveEventBusHelper.postString("live_gift_close_live", "live_gift_close_live");
        }
        endCallByUser();
        if (reason == 1) {
            makeToast("网络异常，连麦结束", Toast.LENGTH_LONG);
        }
    }

    @Override
    @SuppressLint("MissingPermission")
    protected void onDestroy() {
        super.onDestroy();
        dismissLoadingDialog();
        // The channel is left only if an engine was created; a failure while leaving is printed
        // and ignored.
        if (rtcEngine != null) {
            rtcEngine.stopPreview();
            try {
                CallManager.getInstance().leaveChannel(rtcEngine, VoiceActivityRefreshCall.INSTANCE,
                        VoiceIntegerCallbackE.INSTANCE);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // All timers and the ringtone are stopped here.
        if (vibrator != null) {
            vibrator.cancel();
        }
        if (timeTimer != null) {
            timeTimer.cancel();
        }
        if (connectTimer != null) {
            connectTimer.cancel();
        }
        if (balanceTimer != null) {
            balanceTimer.cancel();
        }
        if (callSecondTimer != null) {
            callSecondTimer.cancel();
        }
        stopRingtone();
        audioManager = null;
        // If no end report has gone out, one is sent now: hangUp code 3 for a connected call,
        // notifyEnd code1 otherwise. Reply handlers see isFinishing and skip their finishCall.
        if (!endReported && rlCalling.getVisibility() == View.VISIBLE) {
            hangUp(3, "onDestroy");
        } else if (!endReported) {
            notifyEnd(code1, "onDestroy");
        }
        // Destroys the engine instance, and the field is nulled so later code finds no engine.
        RtcEngine.destroy();
        rtcEngine = null;
//        通话五分钟以上，进入评价页
        if (callDuration >= 5 * 60) {
            // Evaluation opens only for a call of at least 300 seconds.
            openEvaluate();
        }
        // A session that never connected but dialled for 30 seconds or more opens the go-to-chat
        // screen.
        maybeOpenChat();
        try {
            // Pending no-answer posts are dropped and each bus observer is removed with the same
            // instance that was registered.
            handler.removeCallbacksAndMessages(null);
            LiveEventBusHelper.removeStringObserver("immessage", imObserver);
            LiveEventBusHelper.removeStringObserver("dismiss_notice", dismissNoticeObserver);
            LiveEventBusHelper.removeStringObserver("agora_login_fail", agoraLoginFailObserver);
            LiveEventBusHelper.removeEventObserver("InvitationFailure", invitationFailureObserver);
            LiveEventBusHelper.removeEventObserver("onLocalInvitationRefused", refusedObserver);
            LiveEventBusHelper.removeEventObserver("onLocalInvitationAccepted", acceptedObserver);
            LiveEventBusHelper.removeEventObserver("onRemoteInvitationCanceledObserver", remoteCancelObserver);
        } catch (Exception ec) {
            ec.printStackTrace();
        }
        CallManager.getInstance().release();
        CallManager.getInstance().removeListeners();

        // If the call was minimized, the action is cleared, "action_close" is broadcast and the
        // whole task is removed.
        if ("action_chat_min".equals(AppPrefs.getAction())) {
            AppPrefs.setAction("");
            org.greenrobot.eventbus.EventBus.getDefault().post("action_close");
            finishAndRemoveTask();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int origin = 25;
        boolean ret = false;
        // Back is consumed, so the hardware back key never leaves the call screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            // Each press moves playback volume by 25 within 0..400, starting from 100. For
            // example, four up-presses from 100 reach 200.
            origin = 25;
            volume += origin;
            if (volume >= 400) {
                volume = 400;
            }
            if (rtcEngine != null) {
                rtcEngine.adjustPlaybackSignalVolume(volume);
                showToast("已调大音量：" + volume);
            }
            // Only at the upper limit does the key go to super and change the system volume;
            // otherwise it is consumed.
            if (volume >= 400) {
                //音量达到最大值
                ret = super.onKeyDown(keyCode, event);
            } else {
                ret = true;
            }

        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            origin = 25;
            volume -= origin;
            if (volume <= 0) {
                volume = 0;
            }
            if (rtcEngine != null) {
                rtcEngine.adjustPlaybackSignalVolume(volume);
                showToast("已调小音量：" + volume);
            }
            // At 0 the key goes to super; below that it is consumed. Any other key returns false
            // without calling super.
            if (volume <= 0) {
                ret = super.onKeyDown(keyCode, event);
            } else {
                ret = true;
            }
        }
        return ret;
    }

    @Override
    protected void onResume() {
        super.onResume();
        DeepLinkUtils.hideNotification(this);
    }

    /**
     * Engine playback signal volume, kept within 0..400 by onKeyDown.
     */
    private int volume = 100;

    final void notifyEnd(int code, String msg) {
        // An empty channel skips the report and leaves endReported false. onDestroy then calls
        // notifyEnd again, which again only finishes.
        if (TextUtils.isEmpty(channelName)) {
            finishCall();
            return;
        }
        endReported = true;
        // Reports an unconnected end with its code and message, then finishes whether the request
        // succeeds or fails.
        new ServiceCreator().getService().postChatUnconnectedBody(channelName, new UnconnectedBody(code, msg))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<JsonObject>() {
                    @Override
                    public void showLoading() {
                    }

                    @Override
                    public void onApiError(ApiException e) {
                        if (isFinishing()) return;
                        finishCall();
                    }

                    @Override
                    public void onSuccess(JsonObject data) {
                        if (isFinishing()) return;
                        finishCall();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    final void hangUp(int code, String msg) {
        // Set before the request is sent, so onDestroy never sends a second report even if this
        // one fails.
        endReported = true;
        new ServiceCreator().getService().postChatDisconnectBody(channelName, new UnconnectedBody(code, msg))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<JsonObject>() {
                    @Override
                    public void showLoading() {
                    }

                    @Override
                    public void onApiError(ApiException e) {
                        if (isFinishing()) return;
                        finishCall();
                    }

                    // On success a server message, if any, is toasted before finishing. A parse
                    // failure is rethrown as a RuntimeException.
                    @Override
                    public void onSuccess(JsonObject data) {
                        if (isFinishing()) return;
                        if (data == null) return;
                        VoiceConnectedEntity connectedEntity;
                        try {
                            connectedEntity = new VoiceConnectedParser().parse(data.toString());
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                        if (connectedEntity != null && !TextUtils.isEmpty(connectedEntity.getMsg())) {
                            Toast.makeText(VoiceActivity.this, connectedEntity.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                        finishCall();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void prepareCall(String peerUid, String code) {
        // Asks the server to start a call with the peer. The code argument carries the value given
        // to prepareWithCode.
        new ServiceCreator().getService().postChatConnect(new ConnectBody(peerUid, code, referrer))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<JsonObject>() {
                    @Override
                    public void showLoading() {
                    }

                    @Override
                    public void onApiError(ApiException e) {
                        if (isFinishing()) return;
                        // HTTP 429 adds the "too frequent" toast; every API error finishes the
                        // activity.
                        if (e.getCode() == 429) {
                            makeToast("呼叫太频繁", Toast.LENGTH_LONG);
                        }
                        finishCall();
                    }

                    @Override
                    public void onSuccess(JsonObject data) {
                        if (isFinishing()) return;
                        if (data == null) return;
                        VoicePrepareEntity prepareEntity;
                        try {
                            prepareEntity = new VoicePrepareParser().parse(data.toString());
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                        // A fresh entity holds only the recharge config, so openRecharge can skip
                        // a balance request.
                        connectedEntity = new VoiceConnectedEntity();
                        connectedEntity.setRecharge_config(prepareEntity.getRecharge_config());


                        // Token, channel, toToken and IM link are stored before peerUid is
                        // checked, so an empty peerUid keeps them but stops here.
                        token = prepareEntity.getToken();
                        channelName = prepareEntity.getChannel();
                        toToken = prepareEntity.getToToken();
                        toImUri = prepareEntity.getTo_im_uri();
                        if (TextUtils.isEmpty(VoiceActivity.this.peerUid))
                            return;
                        // Status 0 sends the invitation. Status 3 is insufficient balance: it
                        // toasts and shows the balance dialog while the activity stays open. The
                        // listed failure statuses toast and finish, and any other status shows its
                        // message and finishes.
                        switch (prepareEntity.getStatus()) {
                            case 0:
                                startInvite(prepareEntity);
                                break;
                            //                            余额不足
                            case 3:
                                if (!TextUtils.isEmpty(prepareEntity.getMsg())) {
                                    makeToast(prepareEntity.getMsg(), Toast.LENGTH_LONG);
                                }
                                lastMsg = prepareEntity.getMsg();
                                showBalanceDialog(prepareEntity.getMsg());
                                break;
                            case 4:
                            case 5:
                            case 6:
                            case -1:
                            case 1:
                            case 2:
                                if (!TextUtils.isEmpty(prepareEntity.getMsg())) {
                                    makeToast(prepareEntity.getMsg(), Toast.LENGTH_LONG);
                                }
                                finishCall();
                                break;
                            default:
                                if (!TextUtils.isEmpty(prepareEntity.getMsg())) {
                                    showToast(prepareEntity.getMsg());
                                }
                                finishCall();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void startInvite(VoicePrepareEntity connectedEntity) {
        // Without a channel in the reply, code7 "channel is null" is reported and the activity
        // finishes.
        if (!TextUtils.isEmpty(connectedEntity.getChannel())) {
            String onInvite = "invite:" + connectedEntity.getChannel();
            // The invitation content is a JSON object with the caller's avatar, toToken, nickname,
            // consumption level and image, IM link, and postId when one is set.
            Map<String, Object> map = new HashMap<>();
            map.put("avatar", myAvatar);
            map.put("toToken", toToken);
            map.put("nickname", AppPrefs.getNickname());
            map.put("user_consumption_level", connectedEntity.getUser_consumption_level());
            map.put("all_consumption_img", connectedEntity.getAll_consumption_img());
            map.put("im_uri", connectedEntity.getIm_uri());
            if (!TextUtils.isEmpty(postId)){
                map.put("postId",postId);
            }
            String value = toJsonMap(map);
            CallManager.getInstance().sendInvitation(peerUid, connectedEntity.getChannel(), value
                    , VoiceActivityResetCall.INSTANCE,
                    new VoiceIntegerHandlerB(this));
            // walletTime is saved for wallet polling, the dialling counter starts, and the
            // 40-second no-answer timeout is posted. onJoinChannel clears that timeout.
            walletTime = connectedEntity.getWallet_time();
            startSecondCounter();
            handler.postDelayed(() -> onNoAnswer(connectedEntity), 40 * 1000);
        } else {
            Toast.makeText(this, "聊天频道不存在", Toast.LENGTH_SHORT).show();
            notifyEnd(code7, "channel is null");
            finishCall();
        }
    }

    void onNoAnswer(VoicePrepareEntity connectedEntity) {
        // Cancels the invitation, reports code7 with the no-answer message, then finishes.
        makeToast("对方未接听", Toast.LENGTH_LONG);
        CallManager.getInstance().cancelInvitation(peerUid, connectedEntity.getChannel(), VoiceAction.INSTANCE, VoiceIntegerCallbackD.INSTANCE);
        notifyEnd(code7, "对方未接听");
        finishCall();
    }

    void startSecondCounter() {
        // The Timer is reused if present. Its task runs on the Timer's own thread and adds one to
        // secondsElapsed every 1000 ms, starting at once.
        if (callSecondTimer == null) {
            callSecondTimer = new Timer();
        }
        callSecondTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                secondsElapsed++;
            }
        }, 0, 1000);
    }

    private void endCallByUser() {
        // hangUp code 4 is sent only when connected. When not connected, nothing is reported here,
        // and onDestroy later sends notifyEnd code1.
        hungUp = true;
        if (rlCalling.getVisibility() == View.VISIBLE) {
            hangUp(4, "endByPerson");
        }
        finishCall();
    }

    private void endCallWith(String info) {
        // Reports through hangUp code 5 when connected, otherwise notifyEnd code 9, with the given
        // message.
        if (rlCalling.getVisibility() == View.VISIBLE) {
            hangUp(5, info);
        } else {
            notifyEnd(9, info);
        }
    }


    final void onCallConnected() {
        // Ends the loading state and the ring, then swaps to rlCalling and makes tvTime visible
        // again after showOnly hid it. From now on, end paths use hangUp.
        dismissLoadingDialog();
        DeepLinkUtils.hideNotification(this);
        stopRingtone();
        showOnly(rlCalling);
        tvTime.setVisibility(View.VISIBLE);
        // Starts the per-second in-call timer, which drives the time display.
        startTimeCounter();
        if (!TextUtils.isEmpty(chatTips)) {
            tvTips.setVisibility(View.VISIBLE);
            tvTips.setText(chatTips);
        }
        // The reward button is shown only when rewards are enabled, but its click listener is
        // always set.
        if (AppPrefs.isRewardEnabled()) {
            btnReward.setVisibility(View.VISIBLE);
        }
        btnReward.setOnClickListener(v -> onGiftClick(v));
        // The in-call buttons are wired to onClick only now, so they do nothing before the call
        // connects.
        btnCallingType.setOnClickListener(this);
        btnCallingOff.setOnClickListener(this);
        ivCallingPlaytype.setOnClickListener(this);
        btnCallingChat.setOnClickListener(this);
    }

    private void onGiftClick(View v) {
        openGiftPanel();
    }

    private void loadAskKnown() {
        // Fetches the notice settings for this peer; the result arrives on the main thread.
        new ServiceCreator().getService().getChatKnown(peerUid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<AskChatKnownEntity>() {
            @Override
            public void showLoading() {
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSuccess(AskChatKnownEntity data) {
                if (data == null) return;
                if (isFinishing()) return;
                AskChatKnownEntity finalData = data;
                // A server-supplied rational-consumption notice is shown in its own dialog.
                // Otherwise, and also on an API error, the built-in notice dialog is used.
                if (finalData.getRational_consume_notice() != null) {
                    RationalConsumerDialog rationalConsumerDialog = new RationalConsumerDialog(finalData.getRational_consume_notice(),
                            new VoiceActivityJumpAction(VoiceActivity.this),
                            new VoiceActivityLeaveAction(VoiceActivity.this));
                    rationalConsumerDialog.show(getSupportFragmentManager(), "");
                } else {
                    showHintDialog();
                }
                //通话中提示
                if (!TextUtils.isEmpty(data.getCall_tips())) {
                    tvTips.setVisibility(View.VISIBLE);
                    tvTips.setText(data.getCall_tips());
                }
                chatTips = data.getChat_tips();
                tvTips.setOnClickListener(v -> hideTips(v));
            }

            private void hideTips(View v) {
                tvTips.setVisibility(View.GONE);
            }

            @Override
            public void onApiError(ApiException e) {
                showHintDialog();
            }
        });
    }


    private void onAskClick(View v) {
        openQuestionDetail();
    }

    Dialog hintDialog;

    private void initUi() {
        // The ring plays in both directions. The callee gets the answer layout; the caller gets
        // the dialling layout, its hang-up button and the notice fetch.
        playRingtone();
        if (callType == 0) {
            showOnly(rlCallme);
        } else {
        //直接进入拨号页面
        showOnly(rlCallh);
        setupHangupClick();
        loadAskKnown();
        }
        tvName.setText(name);
        Glide.with(this).load(avatarUrl).into(civ);
        // The "ask" text opens through VoiceClickListener mode 1.
        tvAsk.setOnClickListener(new VoiceClickListener(this, 1));
    }

    final void stopRingtone() {
        // Stops and releases only a playing player, then nulls it, so repeated calls do nothing.
        if (ringPlayer != null && ringPlayer.isPlaying()) {
            ringPlayer.stop();
            ringPlayer.release();
            ringPlayer = null;
        }
    }

    @SuppressLint("MissingPermission")
    final void vibratePhone() {
        // Does nothing unless shouldVibrate is set and rlCalling is visible. Otherwise it vibrates
        // once for 1000 ms.
        if (!shouldVibrate) return;
        if (rlCalling.getVisibility() == View.GONE) {
            return;
        }
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(1000);
        }
    }


    /**
     * Every "XXX" placeholder is replaced with the peer name the first time the hint dialog is
     * built.
     */
    private String noticeText = "感谢您对XXX和本平台的信任！一次深入的分析解读，一个全新的视角，都有可能为我们提供更多线索，帮助我们梳理思路，更好的面对问题和考验。但是，我们不得不提醒您，任何个人的建议或推测均源于个人经验或直觉，不能100%准确，也不能令您100%满意，故XXX和本平台不对任何建议或推测提供承诺或担保。XXX的言论不代表平台立场，您支付的费用用于回报XXX付出的时间和精力，以及平台的各项成本。请您理性选择，切勿迷信。如主播违规，您可以向管理员进行举报和投诉。连麦过程中严禁出现谩骂行为，涉黄赌毒、封建迷信等违法国家法律法规的行为，严禁与主播发生咨询聊天之外的任何关系，严禁私下交易，由此产生的纠纷，平台不承担相关责任。";

    private void onDismissNotice(String action) {
        if (isFinishing()) return;
        if (action == null) return;
        // Only "dismiss_notice_dismiss" reacts, by hiding the notification on the UI thread.
        if (action.equals("dismiss_notice_dismiss")) {
            runOnUiThread(() -> applyImmersive());
        }
    }

    private void applyImmersive() {
        DeepLinkUtils.hideNotification(this);
    }

    private void startBalanceTimer() {
        // A cancelled Timer cannot schedule again, so the old one is cancelled and a new one is
        // made. The new one starts ticking at once and then every 1000 ms, and only one countdown
        // runs.
        if (balanceTimer != null) {
            balanceTimer.cancel();
        }
        balanceTimer = new Timer();
        balanceTimer.schedule(new VoiceCallTimerTask(this, 0), 0, 1000);
    }

    void tickBalance() {
        // Without a timer, this call only starts the countdown and does not decrement.
        if (balanceTimer == null) {
            balanceTimer = new Timer();
            balanceTimer.schedule(new VoiceCallTimerTask(this, 0), 0, 1000);
            return;
        }
        // Decrements and then queues one UI task: VoiceTimerTask mode 0 at 0 or below, mode 1 at
        // exactly 180, and VoiceActionRunnable mode 0 at exactly 60. For example, 181 becomes 180
        // and queues mode 1; 61 becomes 60 and queues the runnable.
        if (--balanceSeconds <= 0) {
            runOnUiThread(new VoiceTimerTask(this, 0));
        } else if (balanceSeconds == 180) {
            runOnUiThread(new VoiceTimerTask(this, 1));
        } else {
            if (balanceSeconds == 60) {
                runOnUiThread(new VoiceActionRunnable(this, 0));
            }
        }
    }

    private void onBalanceEmpty() {
        // Toasts and finishes, then stops the countdown.
        showToast("余额不足了哦");
        finishCall();
        if (balanceTimer != null) {
            balanceTimer.cancel();
        }
    }

    private void onThreeMinuteWarning() {
        // Skipped within 2000 ms of the last wallet reply, which already handled the warning.
        if (System.currentTimeMillis() - lastBalanceTime <= 2000) {
            return;
        }
        Toast.makeText(getApplicationContext(),
                "余额不足3分钟", Toast.LENGTH_LONG).show();
        // Shows the last server message, or passes null, which leaves the dialog's current text.
        // The wallet is then reloaded to get fresh figures.
        if (!TextUtils.isEmpty(lastMsg)) {
            showBalanceDialog(lastMsg);
        } else {
            showBalanceDialog(null);
        }
        loadWallet();
    }

    private void showOneMinuteWarning() {
        Toast.makeText(getApplicationContext(),
                "余额不足1分钟", Toast.LENGTH_LONG).show();
    }

    private void readIntentExtras() {
        // Plain extras are read first. If getIntentJson returns an object, its values overwrite
        // them, and "r" falls back to the data URI's query parameter.
        Intent intent = getIntent();
        peerUid = intent.getStringExtra("account");
        channelName = intent.getStringExtra("channelName");
        avatarUrl = intent.getStringExtra("avatar");
        toToken = intent.getStringExtra("toToken");
        name = intent.getStringExtra("name");
        // Price defaults to 1 from plain extras. optDouble gives NaN when "unitprice" is missing
        // from the JSON.
        price = intent.getDoubleExtra("price", 1);
        callType = intent.getIntExtra("calltype", 1);
        referrer = intent.getStringExtra("r");
        if (intent.hasExtra("postId")){
            postId=intent.getStringExtra("postId");
        }
        JSONObject jsonObject = getIntentJson();
        if (jsonObject != null) {
            // optString returns "" for a missing key, so a JSON intent without "uid" leaves
            // peerUid empty, and prepareCall then stops early.
            peerUid = jsonObject.optString("uid");
            channelName = jsonObject.optString("channelName");
            avatarUrl = jsonObject.optString("avatar");
            toToken = jsonObject.optString("toToken");
            name = jsonObject.optString("name");
            price = jsonObject.optDouble("unitprice");
            referrer = jsonObject.optString("r");
            if (!jsonObject.has("r")) {
                Uri uri = getIntent().getData();
                if (uri != null && uri.getQueryParameter("r") != null) {
                    referrer = uri.getQueryParameter("r");
                }
            }
            if (jsonObject.has("postId")){
                postId=jsonObject.optString("postId");
            }
        }
        // Nulls become "0" for peerUid and "" for the rest. token is never read from the intent,
        // so it always starts empty.
        if (peerUid == null) {
            peerUid = "0";
        }
        if (avatarUrl == null) {
            avatarUrl = "";
        }
        if (channelName == null) {
            channelName = "";
        }
        if (token == null) {
            token = "";
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the status bar transparent and lets the content draw under it.
        ImmersionBar.with(this)
                .fitsSystemWindows(false)
                .statusBarColor(R.color.cmm_transparent)
                .init();
        setContentView(R.layout.activity_voice);
        // Views must be bound before readIntentExtras and setupViews; setupViews writes to them.
        ButterKnife.bind(this);
        readIntentExtras();
        setupViews();
        // Requests permissions and prepares audio state and the gift controller before observers
        // are registered.
        initPermissionsAndAudio();
        startInviteTimeout();
        registerObservers();
        MyApplication.getInstance().refreshLogin();
        DeepLinkUtils.setCurrentPage(this, "chat");
        // Hides the voice hint after 15 seconds. This Handler is separate from the handler field,
        // so onDestroy does not cancel it.
        new Handler().postDelayed(() -> hideHint(), 15 * 1000);
    }

    private void registerObservers() {
        // observeForever observers are not tied to the lifecycle, which is why onDestroy removes
        // each one.
        LiveEventBusHelper.observeForeverString("immessage", imObserver);
        LiveEventBusHelper.observeForeverString("dismiss_notice", dismissNoticeObserver);
        LiveEventBusHelper.observeForeverString("agora_login_fail", agoraLoginFailObserver);
        LiveEventBusHelper.observeForeverEvent("InvitationFailure", invitationFailureObserver);
        LiveEventBusHelper.observeForeverEvent("onLocalInvitationRefused", refusedObserver);
        LiveEventBusHelper.observeForeverEvent("onLocalInvitationAccepted", acceptedObserver);
        LiveEventBusHelper.observeForeverEvent("onRemoteInvitationCanceledObserver", remoteCancelObserver);
    }

    void prepareEngine() {
        // Creates the RTC engine; this is the only place initAgoraEngine is called.
        initAgoraEngine();

    }

    private void initPermissionsAndAudio() {
        appId = MyApplication.getInstance().getRtmAppId();
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Shows the record-audio explanation only when the permission is not yet granted. The
        // request itself always runs, and VoicePermissionCallback receives the outcome.
        boolean audiogranted = XXPermissions.isGranted(this, "android.permission.RECORD_AUDIO");
        if (!audiogranted) {
            DeepLinkUtils.showPermissionTip("录音权限使用说明：用于语音聊天互动");
        }

        PermissionHelper2.request(this, PermissionList.permissions, new VoicePermissionCallback(this));

        myAvatar = MyApplication.getInstance().getPerson().getPhoto();
        controller = new LianMaiController();
    }

    private void useEarpiece() {
        setEarpieceMode();
    }

    private void initAgoraEngine() {
        // The handler field is set as the engine's event handler here, so callbacks start once the
        // engine exists.
        RtcEngineConfig.LogConfig logConfig = new RtcEngineConfig.LogConfig();
        configureLog(logConfig);
        RtcEngineConfig config = new RtcEngineConfig();
        config.mContext = this;
        config.mAppId = appId;
        config.mEventHandler = eventHandler;
        config.mLogConfig = logConfig;
        try {
            // A create failure toasts and finishes, and no audio setup is attempted.
            rtcEngine = RtcEngine.create(config);
        } catch (Exception e) {
            Log.getStackTraceString(e);
            showToast("网络不好，语音失败，请重试");
            finishCall();
            return;
        }
        // Routes audio to the earpiece by default and sets recording volume to 100. Video is then
        // disabled and audio enabled.
        rtcEngine.setDefaultAudioRoutetoSpeakerphone(false);
        rtcEngine.adjustRecordingSignalVolume(100);
        setupAudio();
    }

    private void configureLog(RtcEngineConfig.LogConfig logConfig) {
        // The log directory is created whether or not the log fields are set.
        File file = new File(getApplicationContext().getFilesDir().getPath() + "/wenwen/agora");
        if (!file.exists()) {
            file.mkdirs();
        }
        // Level, file path and the 2048 size are set only when rtcEngine is already non-null.
        if (rtcEngine != null) {
            try {
                logConfig.level = Constants.LogLevel.getValue(Constants.LogLevel.LOG_LEVEL_ERROR);
                logConfig.filePath = file.getAbsolutePath() + File.separator + "rtc.log";
                logConfig.fileSize = 2048;
            } catch (Exception e) {
                showToast("请授予问问存储权限");
            }
        }
    }

    private void setupAudio() {
        rtcEngine.disableVideo();
        rtcEngine.enableAudio();
    }

    private void playRingtone() {
        //        设置播放铃声
        try {
            // Loops the waiting tone. If create returns null or start fails, the exception is
            // printed and the call goes on without a ring.
            ringPlayer = MediaPlayer.create(this, R.raw.call_su_waiting);
            ringPlayer.setLooping(true);
            ringPlayer.start();
        } catch (Exception ec) {
            ec.printStackTrace();
        }

    }

    private void hideHint() {
        // INVISIBLE keeps the hint's space in the layout.
        voiceHint.setVisibility(View.INVISIBLE);
    }

    private void onChatMinClick(View view) {
        // Records the minimized action, broadcasts it and opens the main screen at index 1 in a
        // new task. onDestroy later clears the action.
        AppPrefs.setAction("action_chat_min");
        org.greenrobot.eventbus.EventBus.getDefault().post("action_chat_min");
        Intent intent1 = new Intent(this, MainFrameActivity.class);
        intent1.putExtra("index", 1);
        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent1);
    }

    private void onRechargeClick(View view) {
        // Marks the recharge as started from the pay button; onActivityResult reads this mark.
        rechargeRequested = true;
        openRecharge();
    }

    void openRecharge() {

        // Uses the cached recharge config when there is one. Otherwise it fetches the balance
        // first and caches that reply.
        if (connectedEntity != null && connectedEntity.getRecharge_config() != null) {
            openRechargePage(false);
        } else {
            new ServiceCreator().getService().getBalanceStatus(channelName)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<JsonObject>() {
                        @Override
                        public void showLoading() {
                        }

                        @Override
                        public void onApiError(ApiException e) {
                            // isDefault true tells the recharge page that no config was found;
                            // this is also the result of an API error.
                            openRechargePage(true);
                        }

                        @Override
                        public void onSuccess(JsonObject data) {
                            if (isFinishing()) return;
                            VoiceConnectedEntity connectedEntity;
                            try {
                                connectedEntity = new VoiceConnectedParser().parse(data.toString());
                            } catch (JSONException e) {
                                throw new RuntimeException(e);
                            }
                            VoiceActivity.this.connectedEntity = connectedEntity;
                            if (VoiceActivity.this.connectedEntity != null && VoiceActivity.this.connectedEntity.getRecharge_config() != null) {
                                openRechargePage(false);
                            } else {
                                openRechargePage(true);
                            }

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    private void openRechargePage(boolean isDefault) {
        Intent intent = new Intent(this, RechargeActivity.class);
        intent.putExtra("r", referrer);
        intent.putExtra("remind", "*通话后免费时长优先扣除");
        intent.putExtra("isDefault", isDefault);
        if (connectedEntity != null)
            intent.putExtra("payconfig", connectedEntity);
        // The price is passed in units of 100, truncated, and the ring stops while recharging.
        intent.putExtra("value", (int) (price / 100));
        // Request code 1 brings the result back to onActivityResult.
        startActivityForResult(intent, 1);
        stopRingtone();
    }

    private void setupViews() {
        // On API 21 and above, makes the status bar transparent and lets the window draw its
        // background.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.cmm_transparent));
        }
        // Starts both radar animations, then sets up the layout for the call direction before
        // wiring buttons.
        rv.startAnimation();
        rv2.startAnimation();
        initUi();
        btnCallOn.setOnClickListener(this);
        btnCallOff.setOnClickListener(this);
        // The minimize button is hidden but still gets a listener.
        ivChatMin.setVisibility(View.GONE);
        btnPay.setVisibility(View.VISIBLE);
        // The pay button opens recharge through VoiceClickListener mode 0.
        btnPay.setOnClickListener(new VoiceClickListener(this, 0));
        btnQHistory.setVisibility(View.VISIBLE);
        btnQHistory.setOnClickListener(this);
        ivChatMin.setOnClickListener(new VoiceChatClickListener(this, 0));
    }

    private void setupHangupClick() {
        // The dialling hang-up is wired only for the caller layout.
        btnCallhOff.setOnClickListener(this);
    }

    private void startInviteTimeout() {
        if (inviteTimer == null) {
            inviteTimer = new Timer();
        }
        inviteTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer thread after 3000 ms. It clears canOperate and cancels its own
                // timer.
                canOperate = false;
                if (inviteTimer != null)
                    inviteTimer.cancel();
            }
        }, 3000);
    }


    private void startTimeCounter() {
        // The Timer is reused if present; VoiceCallTimerTask mode 4 runs at once and then every
        // 1000 ms.
        if (timeTimer == null) {
            timeTimer = new Timer();
        }
        timeTimer.schedule(new VoiceCallTimerTask(this, 4), 0, 1000);
    }

    @SuppressLint("MissingPermission")
    public void showBalanceDialog(String msg) {
        // A logged-out user is sent to the guide screen and the activity finishes.
        if (isLoggedIn() == false) {
            goToLogin();
            return;
        }

        // Shown at most once until a successful recharge clears balanceDialogShowing.
        if (balanceDialogShowing) {
            return;
        }
        vibratePhone();

        // Built once. Listeners and the message are refreshed on every call, and a null msg keeps
        // the previous text.
        if (balanceDialog == null) {
            balanceDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            if (balanceDialog.getWindow() != null) {
                WindowManager.LayoutParams params = balanceDialog.getWindow().getAttributes();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                params.x = 0;
                params.y = 0;
                params.gravity = Gravity.CENTER;
                params.dimAmount = 0.7f;
                balanceDialog.getWindow().setAttributes(params);
                balanceDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            balanceDialog.setContentView(R.layout.dialog_voice_balance);
            balanceDialog.setCanceledOnTouchOutside(false);
            balanceDialog.setOnDismissListener(dialog -> {
                onBalanceDialogDismissed(dialog);
            });
            dialogConfirmButton = balanceDialog.findViewById(R.id.confirm_button);
            dialogCloseView = balanceDialog.findViewById(R.id.dialog_close);
            dialogMessageView = balanceDialog.findViewById(R.id.dialog_message);

        }
        dialogConfirmButton.setOnClickListener(v -> onBalanceLowClick(v));
        if (dialogMessageView != null && msg != null) {
            dialogMessageView.setText(msg);
        }
        dialogCloseView.setOnClickListener(v -> onCloseBalanceDialog(v));
        balanceDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                // Returning true for back consumes it, so only the dialog's buttons can close it.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        // Not shown once finishing.
        if (isFinishing()) return;
        if (!balanceDialog.isShowing()) {
            balanceDialogShowing = true;
            balanceDialog.show();
        }
    }

    private void onBalanceDialogDismissed(DialogInterface dialog) {
        DeepLinkUtils.hideNotification(this);
    }

    private void onCloseBalanceDialog(View v) {
        // Closing the dialog stops any vibration. While not connected it ends the call; during a
        // call it only closes.
        if (balanceDialog != null && balanceDialog.isShowing()) {
            if (vibrator != null) vibrator.cancel();
            balanceDialog.dismiss();
            if (rlCalling.getVisibility() == View.GONE) {
                finishCall();
            }
        }
    }

    private Button dialogConfirmButton;

    private void onBalanceLowClick(View view) {
        // Tags the referrer before opening recharge; repeated taps append "...nomoney" again.
        referrer = referrer + "...nomoney";
        openRecharge();
    }

    private void goToLogin() {
        // Toasts, opens the guide screen and finishes.
        makeToast("请先登录", Toast.LENGTH_LONG);
        Intent intent = new Intent();
        intent.setClass(VoiceActivity.this, GuideForNew.class);
        startActivity(intent);
        finishCall();
    }

    void startCallInvite() {
        // Asks CallManager for the peer's status. VoiceConnectHandler mode 0 and
        // VoiceValueCallback receive the answer.
        CallManager.getInstance().checkPeerStatus(peerUid, new VoiceConnectHandler(this, 0), new VoiceValueCallback(this));
    }

    private void maybeOpenChat() {
        // Only a session that never reached the in-call layout and dialled for at least 30 seconds
        // opens the go-to-chat screen, passing the IM link.
        if (rlCalling.getVisibility() == View.GONE && secondsElapsed >= 30) {
            Intent intent = new Intent(this, VoiceGoToChatActivity.class);
            intent.putExtra("toImUri", toImUri);
            startActivity(intent);
        }
    }
}
