/*
 * Runs one voice call between the logged-in user and one peer over an RTC engine for audio and an
 * RTM manager for invitations. onCreate reads the call from intent extras or a JSON payload, shows
 * either the calling panel (call type 1, which confirms, checks the peer and sends an invitation)
 * or the answer/refuse panel (type 0), and creates the engine once microphone permission is
 * granted. Invitation outcomes arrive as EventBus events, and the in-call panel appears once two
 * channel-join events have been counted. Type 1 calls then poll the server for remaining balance
 * and count it down each second. Every exit goes through finishCall, and onDestroy tears down the
 * engine, timers and observers and sends the final state report.
 */
package com.evlarix.Interlocution;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.gyf.barlibrary.ImmersionBar;
import com.meetsl.scardview.SCardView;
import com.evlarix.Interlocution.api.ApiCallback;
import com.evlarix.Interlocution.api.ApiClient;
import com.evlarix.Interlocution.net.ApiException;
import com.evlarix.Interlocution.api.ApiResponse;
import com.evlarix.Interlocution.api.QiniuUploadResp;
import com.evlarix.Interlocution.entity.AudioStats;
import com.evlarix.Interlocution.entity.CallInfo;
import com.evlarix.Interlocution.entity.GiftMessage;
import com.evlarix.Interlocution.entity.InviteResult;
import com.evlarix.Interlocution.entity.LiveEntity;
import com.evlarix.Interlocution.entity.PayConfig;
import com.evlarix.Interlocution.mvp.liveGift.View.LiveGiftBottomActivity;
import com.evlarix.Interlocution.mvp.liveGift.Model.LiveGiftBean;
import com.evlarix.Interlocution.utils.DensityUtils;
import com.evlarix.Interlocution.utils.DialogHelper;
import com.evlarix.Interlocution.utils.DialogUtils2;
import com.evlarix.Interlocution.utils.EventBus;
import com.evlarix.Interlocution.utils.PrefUtils;
import com.evlarix.Interlocution.utils.chat.GiftSender;
import com.evlarix.Interlocution.utils.chat.RemarkDialog;
import com.evlarix.Interlocution.utils.chat.RemarkPopup;
import com.evlarix.Interlocution.utils.call.CallInvite;
import com.evlarix.Interlocution.utils.rtm.RtmManager;
import com.evlarix.Interlocution.view.RadarView;
import com.evlarix.Interlocution.view.SixTextView;
import com.evlarix.Interlocution.view.popup.ActionPopup;
import com.evlarix.common.log.AppLog;
import com.evlarix.Interlocution.activity.MainFrameActivity;
import com.evlarix.Interlocution.activity.MyApplication;
import com.evlarix.Interlocution.activity.UserQuestionActivity;
import com.evlarix.Interlocution.activity.EvaluateActivity;
import com.evlarix.Interlocution.api.QuestionApi;
import com.evlarix.Interlocution.utils.DeepLinkUtils;
import com.evlarix.Interlocution.utils.AppUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtm.RtmChannelAttribute;
import io.agora.rtm.RtmChannelListener;
import io.agora.rtm.RtmChannelMember;
import io.agora.rtm.RtmFileMessage;
import io.agora.rtm.RtmImageMessage;
import io.agora.rtm.RtmMessage;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class VoiceActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Log tag used by every Log.i/Log.e call in this class that does not pass its own tag.
     */
    private final String tag = VoiceActivity.class.getName();
    private final int startMode = 1;
    private String peerUid;
    private String myAvatar = "";
    private String avatar;
    /**
     * Set to true only for call type 1 in initCallView; it chooses which state code is sent to the
     * server when a call ends.
     */
    private boolean isInbound = false;
    private String channel;
    private RtcEngine rtcEngine;
    /**
     * Call type from the intent or payload: 1 gets the pay, history and minimize buttons, balance
     * polling and the post-connect server check, while 0 gets the answer/refuse panel and the more
     * menu.
     */
    private int callType;
    /**
     * Passed to muteLocalAudioStream before it is flipped, so it holds the mute value the next
     * press asks for.
     */
    private boolean micEnabled = true;
    /**
     * Passed to setEnableSpeakerphone before it is flipped, so it holds the speaker value the next
     * press asks for.
     */
    private boolean speakerEnabled = true;
    /**
     * Seeded from the server's remaining seconds in pollCallInfo, then lowered by one on each
     * countdown tick; 180, 60 and zero trigger the warnings and the end of the call.
     */
    private int remainingSeconds = 0;
    private String peerName;
    private int consumptionLevel;
    public double price;
    /**
     * Comes from the invite result's duration and sets the period of the retry polling in
     * startChargePolling; zero or less ends the call there.
     */
    private int pollIntervalSeconds;
    private int retryCount = 0;
    /**
     * Seconds since the invitation was sent, counted off the UI thread; gotoChatIfLongCall reads
     * it at destroy time.
     */
    private int elapsedSeconds = 0;
    private boolean ringing = false;
    private String postId = "";
    private AudioManager audioManager = null;
    private int selfUid;
    /**
     * Seconds since the call connected, shown by the time display; 300 or more makes onDestroy
     * open the evaluation screen.
     */
    private int connectedSeconds = 0;
    private String peerToken;
    /**
     * Main-thread handler that holds the 40-second invitation timeout; handleLocalAccepted and
     * onDestroy clear it.
     */
    private Handler handler = new Handler();
    private String sessionId;
    /**
     * Once-per-second timer for the connected-time label; created once and reused.
     */
    private Timer timeTimer;
    /**
     * Timer that repeats pollCallInfo after a null config or a failed request; a successful poll
     * cancels it.
     */
    private Timer pollTimer;
    /**
     * One-second timer that drives tickCountdown; it is replaced each time startCountdown runs.
     */
    private Timer countdownTimer;
    /**
     * One-shot timer that clears buttonCooldown 3 seconds after onCreate.
     */
    private Timer delayTimer;
    /**
     * Timer behind elapsedSeconds, started when the invitation is sent.
     */
    private Timer secondCounterTimer;
    /**
     * Counts both the local join-success event and remote user-join events; the second one,
     * whatever its order, switches to the in-call panel.
     */
    private int joinedUsers = 0;
    /**
     * Set by the pay button so that coming back from the wallet does not restart the ringtone and
     * peer check.
     */
    private boolean rechargeClicked = false;
    private boolean rechargePending = false;
    private ActionPopup actionPopup;
    private RemarkPopup remarkPopup;
    /**
     * Set when the local user hangs up or the peer leaves, so a later connection change does not
     * vibrate or show the lost-network toast.
     */
    private boolean hangingUp = false;
    private String agoraAppId;
    /**
     * True for the first 3 seconds so the caller's hang-up button only shows a "too frequent"
     * toast.
     */
    private boolean buttonCooldown = true;
    /**
     * Holds the state from the invite result or a later getCallInfo response; a non-null pay URL
     * lets checkInviteInfo skip the network request.
     */
    private PayConfig payConfig;
    /**
     * Set when the join-success uid equals the logged-in uid.
     */
    private boolean peerJoined = false;
    private Vibrator vibrator;
    private boolean vibrateEnabled;
    private MediaPlayer ringPlayer;
    private GiftSender giftSender = null;
    private Dialog retryDialog;
    private SCardView checkCallCard;
    private TextView disableStatusText;
    private TextView netStatusText;
    private TextView qualityText;
    private TextView audioFromText;
    private TextView netLinkMText;
    private TextView rtcStatusText;
    private TextView qualityMText;
    private TextView netStatusMText;
    private TextView audioFromMText;
    private TextView closeButton;
    Dialog rtcStatusDialog;
    private final int stateIdle = 0;
    private final int stateRinging = 1;
    private final int stateConnecting = 2;
    private final int stateConnected = 3;
    private final int stateEnded = 4;
    private final int stateRefused = 5;
    private final int stateBusy = 6;
    private final int stateCanceled = 7;
    private final int stateTimeout = 8;
    /**
     * Time of the last successful balance poll; the three-minute warning is skipped within 2000 ms
     * of it.
     */
    long lastTickMillis = 0;

    /**
     * Audio statistics for the peer, written by rtcEventHandler and read by the status dialog
     * observer.
     */
    private AudioStats remoteStats = new AudioStats();
    /**
     * Audio statistics for the local user, filled the same way as remoteStats.
     */
    private AudioStats selfStats = new AudioStats();
    /**
     * RTC callbacks come in on the SDK's thread, so any handler that touches views or call state
     * posts to the UI thread. Statistics handlers store into selfStats or remoteStats and post an
     * integer code on "agora_check_quality" for the status dialog to redraw one field.
     */
    private final IRtcEngineEventHandler rtcEventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onUserOffline(final int uid, final int reason) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.i(tag, "onUserOffline uid: " + uid + " reason:" + reason);
                    // Runs for any uid that goes offline; onUserLeft itself checks whether it was
                    // the peer.
                    onUserLeft(uid, reason);
                }
            });
        }

        @Override
        public void onLeaveChannel(IRtcEngineEventHandler.RtcStats stats) {
            super.onLeaveChannel(stats);
            if (stats != null) {
                // Logs the call length the SDK reports when the local user leaves; nothing else
                // uses it.
                Log.i(tag, "SDK返回通话时长：" + stats.totalDuration);
            }
        }

        @SuppressLint("NewApi")
        @Override
        public void onUserMuteAudio(int uid, boolean muted) {
            Log.i(tag, "onUserMuteAudio:" + uid);
            // Uids equal to the logged-in account go to selfStats and all others to remoteStats;
            // code 0 only refreshes the peer's muted label.
            if (Objects.equals(uid, MyApplication.getInstance().getAccountInfo().getUid())) {
                selfStats.setMuted(muted);
            } else {
                remoteStats.setMuted(muted);
            }
            EventBus.postValue(Integer.class, "agora_check_quality", 0);
        }

        @SuppressLint("NewApi")
        @Override
        public void onRemoteAudioStats(IRtcEngineEventHandler.RemoteAudioStats stats) {
            Log.i(tag, "onRemoteAudioStats:" + stats.uid);
            // Code 4 redraws the local quality field and code 1 the peer's, matching the stats
            // object just updated.
            if (Objects.equals(stats.uid, MyApplication.getInstance().getAccountInfo().getUid())) {
                selfStats.update(stats);
                EventBus.postValue(Integer.class, "agora_check_quality", 4);
            } else {
                remoteStats.update(stats);
                EventBus.postValue(Integer.class, "agora_check_quality", 1);
            }
        }

        @SuppressLint("NewApi")
        @Override
        public void onNetworkQuality(int uid, final int txQuality, final int rxQuality) {
            Log.i(tag, "onNetworkQuality:" + uid);
            // The SDK reports the local user as uid 0, so this branch fills selfStats and the else
            // branch fills remoteStats.
            if (uid == 0) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Transmit and receive qualities are checked separately, so quality 4 to 6
                        // in both directions shows two toasts.
                        if (txQuality == 4 || txQuality == 5 || txQuality == 6) {
                            Toast toast = Toast.makeText(VoiceActivity.this, "", Toast.LENGTH_LONG);
                            toast.show();
                            VdsAgent.showToast(toast);
                        }
                        if (rxQuality == 4 || rxQuality == 5 || rxQuality == 6) {
                            Toast toast = Toast.makeText(VoiceActivity.this, "", Toast.LENGTH_LONG);
                            toast.show();
                            VdsAgent.showToast(toast);
                        }
                    }
                });
                selfStats.setTxQuality(txQuality);
                selfStats.setRxQuality(rxQuality);
                EventBus.postValue(Integer.class, "agora_check_quality", 5);
            } else {
                remoteStats.setTxQuality(txQuality);
                remoteStats.setRxQuality(rxQuality);
                EventBus.postValue(Integer.class, "agora_check_quality", 2);
            }
        }

        @Override
        public void onAudioRouteChanged(int routing) {
            Log.i(tag, "onAudioRouteChanged:" + routing);
            selfStats.setRoute(routing);
            EventBus.postValue(Integer.class, "agora_check_quality", 6);
        }

        @Override
        public void onLocalAudioStateChanged(int state, int error) {
            Log.i(tag, "onLocalAudioStateChanged:" + state + "|error:" + error);
            selfStats.setLocalState(state);
            selfStats.setLocalError(error);
            EventBus.postValue(Integer.class, "agora_check_quality", 7);
        }

        @Override
        public void onConnectionStateChanged(int state, int reason) {
            Log.i(tag, "onConnectionStateChanged:" + state + "|reason:" + reason);
            // Only connection-change reason 5 alerts the user, and not while finishing or after a
            // hang-up has started; the state and reason are stored for every change.
            if (reason == 5) {
                if (VoiceActivity.this.isFinishing()) {
                    return;
                }
                if (hangingUp)
                    return;
                vibrateIfNeeded();
                showToast("失去网络连接");
            }
            selfStats.setConnState(state);
            selfStats.setConnReason(reason);
            EventBus.postValue(Integer.class, "agora_check_quality", 8);
        }

        @Override
        public void onJoinChannelSuccess(String channel, final int uid, int elapsed) {
            super.onJoinChannelSuccess(channel, uid, elapsed);
            Log.i(tag, "onJoinChannelSuccess channel: " + channel + " uid: " + uid);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The local join counts toward joinedUsers, so the in-call panel needs one
                    // more join event from the remote side, or the reverse.
                    if (uid == MyApplication.getInstance().getAccountInfo().getUid()) {
                        peerJoined = true;
                    }
                    joinedUsers++;
                    if (joinedUsers >= 2) {
                        // Type 1 calls ask the server to confirm the voice link, which starts
                        // billing, before the UI switches; onCallConnected runs for both types.
                        if (callType == 1) {
                            checkVoiceConnected();
                        }
                        onCallConnected();
                    }
                }
            });
        }

        @Override
        public void onRequestToken() {
            super.onRequestToken();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.i(tag, "onRequestToken");
                    // Renews with rtcToken, which sendCallEnd sets from the invite result and
                    // which starts as an empty string.
                    rtcEngine.renewToken(rtcToken);
                }
            });
        }

        @Override
        public void onConnectionLost() {
            super.onConnectionLost();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Losing the connection ends the call at once, without a state report.
                    finishCall();
                }
            });
        }

        @Override
        public void onError(final int err) {
            super.onError(err);
            final String errcode = ("" + err);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.e("", "" + err);
                    // The listed codes are ignored, code 3 ends the call, codes 101, 102 and 110
                    // leave and report end type 1 or 2 by call type, code 123 stops the ringtone
                    // and reports by panel, and all other codes report state 5 or 6 by direction
                    // while in call, or end type 9 otherwise.
                    switch (err) {
                        case 0:
                        case 9:
                        case 11:
                        case 12:
                        case 13:
                        case 14:
                        case 15:
                        case 17:
                        case 18:
                            return;
                        case 3:
                            showToast("网络不好，语音失败，请重试");
                            finishCall();
                            return;
                        case 101:
                        case 102:
                        case 110:
                            // Both leaveCall callbacks do nothing; the report's own callback calls
                            // finishCall.
                            RtmManager.getInstance().leaveCall(rtcEngine, () -> null, integer -> null);
                            if (callType == 1) {
                                sendCallEndText(1, errcode);
                            } else {
                                sendCallEndText(2, errcode);
                            }
                            return;
                        case 123:
                            RtmManager.getInstance().leaveCall(rtcEngine, () -> null, integer -> null);
                            stopRingtone();
                            if (rlCalling.getVisibility() == View.VISIBLE) {
                                // The in-call panel is visible, so the call had connected, and a
                                // state report is sent instead of an end report.
                                sendCallState(8, errcode);
                            } else {
                                sendCallEndText(9, errcode);
                            }
                            return;
                        default:
                            if (rlCalling.getVisibility() == View.VISIBLE) {
                                if (isInbound) {
                                    sendCallState(5, errcode);
                                } else {
                                    sendCallState(6, errcode);
                                }
                            } else {
                                sendCallEndText(9, errcode);
                            }
                            return;
                    }
                }
            });
        }

        @Override
        public void onUserJoined(final int uid, int elapsed) {
            super.onUserJoined(uid, elapsed);
            // Runs once per remote user; the same join counting as onJoinChannelSuccess decides
            // when the call is connected.
            Log.i(tag, "onJoinChannelSuccess uid:" + uid + "elapsed:" + elapsed);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    joinedUsers++;
                    if (joinedUsers >= 2) {
                        if (callType == 1) {
                            checkVoiceConnected();
                        }
                        onCallConnected();
                    }
                }
            });
        }
    };
    /**
     * False until finishCall first runs; after that a second call to finishCall finishes at once
     * without sending another end report.
     */
    private boolean finishingCall = false;
    /**
     * Passed to RtmManager.joinChannel in bindListeners; every callback is empty, so channel
     * messages and member changes do not affect this screen.
     */
    final RtmChannelListener rtmListener = new RtmChannelListener() {
        @Override
        public void onMessageReceived(RtmMessage rtmMessage, RtmChannelMember rtmChannelMember) {
        }

        @Override
        public void onImageMessageReceived(RtmImageMessage rtmImageMessage, RtmChannelMember rtmChannelMember) {

        }

        @Override
        public void onFileMessageReceived(RtmFileMessage rtmFileMessage, RtmChannelMember rtmChannelMember) {

        }

        @Override
        public void onMemberCountUpdated(int i) {

        }

        @Override
        public void onAttributesUpdated(List<RtmChannelAttribute> list) {

        }

        @Override
        public void onMemberJoined(RtmChannelMember member) {
        }

        @Override
        public void onMemberLeft(RtmChannelMember member) {
        }
    };
    @BindView(R.id.tv_tip)
    TextView tvTip;
    @BindView(R.id.viewDot)
    View viewDot;
    @BindView(R.id.iv_background_blue)
    ImageView ivBackgroundBlue;
    @BindView(R.id.btn_callh_off)
    ImageView btnCallhOff;
    @BindView(R.id.iv_chat_min)
    ImageView ivChatMin;
    @BindView(R.id.btn_pay)
    TextView btnPay;
    @BindView(R.id.btn_q_history)
    TextView btnQHistory;
    @BindView(R.id.iv_more)
    ImageView ivMore;
    @BindView(R.id.CV_BgAvatar)
    CircleImageView civ;                            //头像变大圆框
    @BindView(R.id.rlCalling)
    RelativeLayout rlCalling;                        //通话中
    @BindView(R.id.btn_calling_playtype)
    ImageView ivCallingPlaytype;                    //声音类型
    @BindView(R.id.btn_calling_speaktype)
    ImageView btnCallingType;                       //麦克风
    @BindView(R.id.btn_calling_chat)
    ImageView btnCallingChat;                       //发消息
    @BindView(R.id.btn_calling_off)
    ImageView btnCallingOff;                         //挂断
    @BindView(R.id.rlCallHint)
    LinearLayout llName;
    @BindView(R.id.tv_time)
    TextView tvTime;                               //通话时长
    @BindView(R.id.llCall)
    RelativeLayout llCall;
    @BindView(R.id.rlCallme)
    RelativeLayout rlCallme;
    @BindView(R.id.btn_call_off)
    ImageView btnCallOff;
    @BindView(R.id.tv_hint)
    TextView tvHint;
    @BindView(R.id.ivWaitAllLevel)
    ImageView allLevel;
    @BindView(R.id.rv)
    RadarView rv;
    @BindView(R.id.rv2)
    RadarView rv2;
    @BindView(R.id.tv_name)
    TextView tvName;                                  //名字
    @BindView(R.id.btnReward)
    TextView btnReward;                               //打赏
    @BindView(R.id.btn_call_on)
    ImageView btnCallOn;                              //接听
    @BindView(R.id.rlCallh)
    RelativeLayout rlCallh;
    @BindView(R.id.rlRoot)
    RelativeLayout rlRoot;
    @BindView(R.id.CV_BgfansLevel)
    SixTextView fansLevel;                             //粉丝等级
    @BindView(R.id.tvAsk)
    TextView tvAsk;
    private String rtcToken;
    /**
     * Confirm-dialog text in which every "XXX" is replaced with the peer's name before it is
     * shown.
     */
    private String dialogTemplate = "";
    /**
     * Last balance message from the server, reused by the three-minute warning dialog.
     */
    private String pendingMessage;
    private String consumptionIconUrl;                //用户等级
    /**
     * Shows the unread dot when a chat message arrives from the peer; until initRtmListeners has
     * set peerAccid, every message is ignored.
     */
    private Observer<String> immessageObserver = new Observer<String>() {
        @Override
        public void onChanged(String accid) {
            onImMessage(accid);
        }

        public void onImMessage(String accid) {
            if (VoiceActivity.this.isFinishing()) {
                return;
            }
            if (viewDot == null)
                return;
            if (accid == null) {
                return;
            }
            if (peerAccid == null)
                return;
            if (accid.equals(peerAccid)) {
                // The dot is changed through runOnUiThread because the observer gives no thread
                // guarantee here.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        viewDot.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(viewDot, View.VISIBLE);
                    }
                });
            }
        }
    };
    private String peerAccid;
    /**
     * Only the value "dismiss_notice_dismiss" hides the call notification; other values are
     * ignored.
     */
    private Observer<String> dismissNoticeObserver = new Observer<String>() {
        @Override
        public void onChanged(String s) {
            onDismissNotice(s);
        }
    };

    private void onDismissNotice(String s) {
        if (isFinishing()) {
            return;
        }
        if (s != null && s.equals("dismiss_notice_dismiss")) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    clearNotice();
                }
            });
        }
    }

    /**
     * Same call onResume makes, so the notification stays hidden while this screen is up.
     */
    private void clearNotice() {
        DeepLinkUtils.hideNotification(this);
    }

    /**
     * Reacts only to "agora_is_logout"; an empty or different value does nothing.
     */
    private Observer<String> loginFailObserver = new Observer<String>() {
        @Override
        public void onChanged(String loginFail) {
            onAgoraLoginFail(loginFail);
        }
    };

    private void onAgoraLoginFail(String loginFail) {
        if (TextUtils.isEmpty(loginFail)) {
            return;
        }
        if (isFinishing()) {
            return;
        }
        if (loginFail != null && loginFail.equals("agora_is_logout")) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handleAgoraLogout();
                }
            });
        }
    }

    /**
     * Stops the ringtone, reports the end (state 5 or 6 by direction while in call, else end type
     * 9), then vibrates and finishes. The report's callback also calls finishCall, which then
     * finishes at once.
     */
    private void handleAgoraLogout() {
        stopRingtone();
        if (rlCalling.getVisibility() == View.VISIBLE) {
            if (isInbound) {
                sendCallState(5, "rtm_logout");
            } else {
                sendCallState(6, "rtm_logout");
            }
        } else {
            sendCallEndText(9, "rtm_logout");
        }
        Toast toast = Toast.makeText(VoiceActivity.this, "", Toast.LENGTH_LONG);
        toast.show();
        VdsAgent.showToast(toast);
        vibrateIfNeeded();
        if (isFinishing()) {
            return;
        }
        finishCall();
    }

    /**
     * Registered as sticky in registerObservers, so a failure posted before this screen observed
     * it is still delivered.
     */
    private Observer<CallInvite> invitationFailedObserver = new Observer<CallInvite>() {
        @Override
        public void onChanged(CallInvite rtmEvent) {
            onInvitationFailedEvent(rtmEvent);
        }
    };

    private void onInvitationFailedEvent(CallInvite rtmEvent) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handleInvitationFailed(rtmEvent);
            }
        });
    }

    /**
     * Leaves the engine channel, reports the error code with an "|InvitationFailure" suffix
     * through sendCallStateText, and finishes; null events and a finishing screen are ignored.
     */
    private void handleInvitationFailed(CallInvite rtmEvent) {
        if (rtmEvent == null) {
            return;
        }
        if (isFinishing()) {
            return;
        }
        RtmManager.getInstance().leaveCall(rtcEngine, () -> null, integer -> null);
        sendCallStateText(rtmEvent.getErrorCode() + "|InvitationFailure");
        finishCall();
    }

    private Observer<CallInvite> invitationRefusedObserver = new Observer<CallInvite>() {
        @Override
        public void onChanged(CallInvite rtmEvent) {
            onRefusedEvent(rtmEvent);
        }
    };

    private void onRefusedEvent(CallInvite rtmEvent) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handleRefused(rtmEvent);
            }
        });
    }

    /**
     * The peer refused the invitation: type 1 callers get a try-later toast, then the channel is
     * left and the call ends.
     */
    private void handleRefused(CallInvite rtmEvent) {
        if (rtmEvent == null) {
            return;
        }
        if (isFinishing()) {
            return;
        }
        if (callType == 1) {
            makeToast("陪伴师现在有事不方便接听，请稍后在拨", Toast.LENGTH_LONG);
        }
        RtmManager.getInstance().leaveCall(rtcEngine, () -> null, integer -> null);
        finishCall();
    }

    private Observer<CallInvite> remoteCanceledObserver = new Observer<CallInvite>() {
        @Override
        public void onChanged(CallInvite rtmEvent) {
            onRemoteCanceledEvent(rtmEvent);
        }
    };

    private void onRemoteCanceledEvent(CallInvite rtmEvent) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handleRemoteCanceled(rtmEvent);
            }
        });
    }

    /**
     * Same as handleRefused, but leaveCall is wrapped in try/catch so a throw still reaches
     * finishCall.
     */
    private void handleRemoteCanceled(CallInvite rtmEvent) {
        if (rtmEvent == null) {
            return;
        }
        if (isFinishing()) {
            return;
        }
        if (callType == 1) {
            makeToast("", Toast.LENGTH_LONG);
        }
        try {
            RtmManager.getInstance().leaveCall(rtcEngine, () -> null, integer -> null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        finishCall();
    }

    /**
     * Shared report rule: with the in-call panel visible the server gets state 5 for inbound or 6
     * for outbound, otherwise end type 9. The string is the cause text.
     */
    private void sendCallStateText(final String s) {
        if (rlCalling.getVisibility() == View.VISIBLE) {
            if (isInbound) {
                sendCallState(5, s);
            } else {
                sendCallState(6, s);
            }
        } else {
            sendCallEndText(9, s);
        }
    }

    /**
     * Fires when the peer accepts this side's invitation; the event carries the channel to join.
     */
    private Observer<CallInvite> invitationAcceptedObserver = new Observer<CallInvite>() {
        @Override
        public void onChanged(final CallInvite rtmEvent) {
            onLocalAcceptedEvent(rtmEvent);
        }
    };

    private void onLocalAcceptedEvent(CallInvite rtmEvent) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handleLocalAccepted(rtmEvent);
            }
        });

    }

    /**
     * A null event is treated as a failed connection and ends the call. Otherwise the event's
     * channel replaces the current one, all handler callbacks are cleared so the 40-second
     * invitation timeout cannot fire, and the engine joins with the RTC token from the invite
     * result.
     */
    private void handleLocalAccepted(CallInvite rtmEvent) {
        if (isFinishing()) {
            return;
        }
        if (rtmEvent == null) {
            showToast("接通出现异常，请反馈给我们");
            finishCall();
            return;
        }
        channel = rtmEvent.getChannel();
        try {
            handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppLog.log(tag, "");
        joinRtcChannel(rtcToken);
    }

    /**
     * The four invitation events are sticky, so one posted before registration is still received;
     * onDestroy removes each observer with the same key and method kind.
     */
    private void registerObservers() {
        EventBus.observe("immessage", immessageObserver);
        EventBus.observe("dismiss_notice", dismissNoticeObserver);
        EventBus.observe("agora_login_fail", loginFailObserver);
        EventBus.observeSticky("InvitationFailure", invitationFailedObserver);
        EventBus.observeSticky("onLocalInvitationRefused", invitationRefusedObserver);
        EventBus.observeSticky("onLocalInvitationAccepted", invitationAcceptedObserver);
        EventBus.observeSticky("onRemoteInvitationCanceledObserver", remoteCanceledObserver);
    }

    /**
     * Looks up the peer's chat account id; if the request fails peerAccid stays null, the unread
     * dot never shows, and the chat button opens chat with null.
     */
    private void initRtmListeners() {
        QuestionApi.getAccid(peerUid, new ApiCallback() {
            @Override
            public void onComplete(int statusCode, Object result) {
                onResult(statusCode, (ApiResponse) result);
            }

            public void onResult(int statusCode, ApiResponse response) {
                if (isFinishing()) {
                    return;
                }
                // Nothing is stored once the screen is finishing, so a late reply cannot touch a
                // closing screen.
                peerAccid = response.getString("accid");
            }

            @Override
            public void onException(ApiException e) {
            }

            @Override
            public void onPreExecute() {
            }
        });
    }

    /**
     * parseIntentExtras must run before initViews and initCallState, which both branch on
     * callType, and ButterKnife.bind must run before any bound view is used.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).fitsSystemWindows(false).keyboardEnable(true).init();
        setContentView(R.layout.activity_voice_layout);
        ButterKnife.bind(this);
        parseIntentExtras();
        initViews();
        initCallState();
        startGuardDelay();
        registerObservers();
        initRtmListeners();
        MyApplication.getInstance().refreshLogin();
    }

    @Override
    protected void onResume() {
        super.onResume();
        DeepLinkUtils.hideNotification(this);
    }

    /**
     * Reads intent extras first; when getIntentJson returns a payload, every field is read again
     * from it and replaces the extras. Nulls are then replaced with defaults, and the result is
     * published as the app's pendingCallInfo until finishCall clears it.
     */
    private void parseIntentExtras() {
        Intent intent = getIntent();
        peerUid = intent.getStringExtra("account");
        callType = intent.getIntExtra("calltype", 0);
        channel = intent.getStringExtra("channelName");
        avatar = intent.getStringExtra("avatar");
        peerToken = intent.getStringExtra("toToken");
        peerName = intent.getStringExtra("name");
        // Price defaults to 1 when the extra is missing.
        price = intent.getDoubleExtra("price", 1);
        consumptionIconUrl = intent.getStringExtra("all_consumption_img");
        consumptionLevel = intent.getIntExtra("user_consumption_level", 0);
        sessionId = intent.getStringExtra("");
        // postId is only replaced when the key exists, so it keeps its empty default otherwise.
        if (intent.hasExtra("postId")) {
            postId = intent.getStringExtra("postId");
        }
        JSONObject jsonObject = getIntentJson();
        if (jsonObject != null) {
            peerUid = jsonObject.optString("uid");
            callType = jsonObject.optInt("calltype");
            channel = jsonObject.optString("channelName");
            avatar = jsonObject.optString("avatar");
            peerToken = jsonObject.optString("toToken");
            peerName = jsonObject.optString("name");
            // With a payload the price comes from "unitprice", not "price", and optDouble gives
            // NaN when the key is missing.
            price = jsonObject.optDouble("unitprice");
            consumptionIconUrl = jsonObject.optString("all_consumption_img");
            consumptionLevel = jsonObject.optInt("user_consumption_level");
            sessionId = jsonObject.optString("");
            if (!jsonObject.has("")) {
                Uri uri = getIntent().getData();
                if (uri != null && uri.getQueryParameter("") != null) {
                    sessionId = uri.getQueryParameter("");
                }
            }
            if (jsonObject.has("postId")) {
                postId = jsonObject.optString("postId");
            }
        }
        // A missing uid becomes "0", which keeps the later Integer.parseInt calls on peerUid from
        // getting null.
        if (peerUid == null) {
            peerUid = "0";
        }
        if (avatar == null) {
            avatar = "";
        }
        if (channel == null) {
            channel = "";
        }
        if (rtcToken == null) {
            rtcToken = "";
        }
        if (postId == null) {
            postId = "";
        }
        // Snapshot of the call as parsed, stored on the application object.
        CallInfo callInfo = new CallInfo();
        callInfo.setChannel(channel);
        callInfo.setUid(peerUid);
        callInfo.setName(peerName);
        callInfo.setAvatar(avatar);
        callInfo.setCallType(callType);
        callInfo.setPostId(postId);
        callInfo.setToken(peerToken);
        callInfo.setPrice(price);
        callInfo.setLevel(consumptionLevel);
        callInfo.setConsumptionImg(consumptionIconUrl);
        MyApplication.getInstance().pendingCallInfo = callInfo;
    }

    /**
     * checkPermission asks for a missing permission and returns false; the grant then comes back
     * through onRequestPermissionsResult code 22, which repeats the engine setup. When already
     * granted, the second RECORD_AUDIO check passes at once and the audio route is chosen now.
     */
    private void initCallState() {
        agoraAppId = MyApplication.getInstance().getRtmAppId();
        selfUid = MyApplication.getInstance().getAccountInfo().getUid();
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (checkPermission(Manifest.permission.RECORD_AUDIO, 22)) {
            setupRtc();
            if (checkPermission(Manifest.permission.RECORD_AUDIO, 25)) {
                startRtcOrSpeaker();
            }
        }
        if (checkPermission(Manifest.permission.VIBRATE, 26)) {
            vibrateEnabled = true;
        }
        myAvatar = MyApplication.getInstance().getUserProfile().getAvatarUrl();
        giftSender = new GiftSender();
    }

    /**
     * Asks RTM for the peer's online status and sends it as the reason with peerUid to
     * sendCallEnd, which starts the invite; a failed query ends the call.
     */
    private void checkPeerStatus() {
        RtmManager.getInstance().queryPeerStatus(peerUid, integer -> {
            sendCallEnd(peerUid, "" + integer);
            return null;
        }, integer -> {
            makeToast("操作失败，请重试", Toast.LENGTH_LONG);
            finishCall();
            return null;
        });
    }

    /**
     * Type 1 calls start on the earpiece and all others on the speakerphone; nothing happens
     * before the engine exists.
     */
    private void startRtcOrSpeaker() {
        if (rtcEngine == null) {
            return;
        }
        if (callType == 1) {
            disableSpeakerphone();
        } else {
            enableSpeakerphone();
        }
    }

    /**
     * Status bar made transparent on API 21 and up. Type 1 gets the pay, question-history and
     * minimize buttons; other types get the more menu and the RTC status dialog.
     */
    private void initViews() {
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.transparent));
        }
        rv.startAnimation();
        rv2.startAnimation();
        initCallView();
        btnCallOn.setOnClickListener(this);
        btnCallOff.setOnClickListener(this);
        if (callType == 1) {
            ivChatMin.setVisibility(View.VISIBLE);
            btnPay.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(btnPay, View.VISIBLE);
            btnPay.setOnClickListener(view -> {
                VdsAgent.lambdaOnClick(view);
                // Marks the wallet visit as user-started, so onActivityResult does not restart the
                // ringtone and peer check on return.
                rechargeClicked = true;
                checkInviteInfo();
            });
            btnQHistory.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(btnQHistory, View.VISIBLE);
            btnQHistory.setOnClickListener(this);
            ivChatMin.setOnClickListener(view -> {
                VdsAgent.lambdaOnClick(view);
                // Stores "action_chat_min" so that onDestroy later posts "action_close" and
                // removes the task, then opens the main screen on its chat tab.
                PrefUtils.setChatAction("action_chat_min");
                org.greenrobot.eventbus.EventBus.getDefault().post("action_chat_min");
                Intent intent = new Intent(this, MainFrameActivity.class);
                intent.putExtra("index", 1);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            });
        } else {
            btnPay.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(btnPay, View.GONE);
            ivMore.setVisibility(View.VISIBLE);
            ivMore.setOnClickListener(view -> {
                VdsAgent.lambdaOnClick(view);
                showActionPopup();
            });
            try {
                // Errors while building the status dialog are logged, and the call continues
                // without it.
                initStatusDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Inflates the RTC status layout, binds its fields and their update observer, and wraps it in
     * a full-screen dialog whose window attributes are set to 220 by 326 dp, centered.
     */
    private void initStatusDialog() {
        View controlView = LayoutInflater.from(this).inflate(R.layout.layout_rtc_status, null, false);
        bindCardViews(controlView);
        rtcStatusDialog = DialogHelper.Companion.createFullScreenDialog(this,
                controlView);
        if (rtcStatusDialog != null && rtcStatusDialog.getWindow() != null) {
            WindowManager.LayoutParams params = rtcStatusDialog.getWindow().getAttributes();
            params.width = AppUtils.INSTANCE.dpToPx(this, 220.0F);
            params.height = AppUtils.INSTANCE.dpToPx(this, 326.0F);
            params.gravity = Gravity.CENTER;
        }
    }

    /**
     * Shows the status dialog built in initStatusDialog; only type 0 calls build it, and only
     * those calls have the more menu that reaches this.
     */
    private void showStatusDialog() {
        if (this.isFinishing()) {
            return;
        }
        rtcStatusDialog.show();
        VdsAgent.showDialog(rtcStatusDialog);
    }

    /**
     * The popup is built once and reused. Its entries open the memo popup, the remark dialog
     * (which reloads the shown name when closed) and the RTC status dialog.
     */
    private void showActionPopup() {
        if (actionPopup == null) {
            View actionView = LayoutInflater.from(this).inflate(R.layout.pop_action_voice, null, false);
            actionPopup = ActionPopup.Builder.create(this,
                    actionView);
            actionPopup.setOnViewListener((view, popup) -> {
                view.findViewById(R.id.tv_beiwang).setOnClickListener(v -> {
                    VdsAgent.lambdaOnClick(v);
                    remarkPopup = RemarkPopup.Builder.create(VoiceActivity.this);
                    remarkPopup.show(Integer.parseInt(peerUid));
                });
                final RemarkDialog dialog = RemarkDialog.Builder.create(this);
                view.findViewById(R.id.tv_beizhu).setOnClickListener(v -> {
                    VdsAgent.lambdaOnClick(v);
                    dialog.setTargetUid(Integer.parseInt(peerUid)).setOnDismissListener(di -> {
                        // Resets the label to the real name first, so loadRemark can then replace
                        // it with the remark if one exists.
                        tvName.setText(peerName);
                        dialog.loadRemark(Integer.parseInt(peerUid), tvName);
                    }).show();
                });
                view.findViewById(R.id.tv_check_rtc).setOnClickListener(v -> {
                    VdsAgent.lambdaOnClick(v);
                    showStatusDialog();
                });
            }).apply();
        }
        // Drops below the more button, shifted up by 10 dp.
        actionPopup.showAsDropDown(ivMore, 0, -AppUtils.INSTANCE.dpToPx(this, 10.0F));
    }

    /**
     * Binds the status dialog's text fields and subscribes to the quality codes, redrawing only
     * the field each code names and skipping null codes or a finishing screen.
     */
    @SuppressLint("NewApi")
    private void bindCardViews(View controlView) {
        checkCallCard = controlView.findViewById(R.id.scard_check_call);
        disableStatusText = controlView.findViewById(R.id.tv_disable_status);
        qualityText = controlView.findViewById(R.id.tv_quality);
        netStatusText = controlView.findViewById(R.id.tv_net_status);
        audioFromText = controlView.findViewById(R.id.tv_audio_from);
        qualityMText = controlView.findViewById(R.id.tv_quality_m);
        netStatusMText = controlView.findViewById(R.id.tv_net_status_m);
        audioFromMText = controlView.findViewById(R.id.tv_audio_from_m);
        rtcStatusText = controlView.findViewById(R.id.tv_rtc_status);
        netLinkMText = controlView.findViewById(R.id.tv_net_link_m);
        closeButton = controlView.findViewById(R.id.close);
        closeButton.setOnClickListener(view -> {
            VdsAgent.lambdaOnClick(view);
            if (!isFinishing())
                rtcStatusDialog.dismiss();
        });
        // event codes are the ones posted by rtcEventHandler
        EventBus.observeValue(Integer.class, "agora_check_quality", z -> {
            if (z != null && !isFinishing()) {
                switch (z) {
                    case 0: {
                        int visibility = remoteStats.isMuted() ? View.VISIBLE : View.GONE;
                        disableStatusText.setVisibility(visibility);
                        VdsAgent.onSetViewVisibility(disableStatusText, visibility);
                        break;
                    }
                    case 1:
                        qualityText.setText("" + remoteStats.getAudioQuality());
                        break;
                    case 2: {
                        // Transmit and receive qualities are joined with nothing between them, so
                        // tx 1 and rx 2 shows as "12".
                        String status = "" + remoteStats.getTxQuality() + "" + remoteStats.getRxQuality();
                        netStatusText.setText(status);
                        break;
                    }
                    case 3:
                        audioFromText.setText("" + remoteStats.getAudioRoute());
                        break;
                    case 4:
                        qualityMText.setText("" + selfStats.getAudioQuality());
                        break;
                    case 5: {
                        netStatusMText.setText("" + selfStats.getTxQuality() + "" + selfStats.getRxQuality());
                        break;
                    }
                    case 6:
                        audioFromMText.setText("" + selfStats.getAudioRoute());
                        break;
                    case 7:
                        // Shown as "state(error)", for example state 2 with error 0 as "2(0)".
                        rtcStatusText.setText(selfStats.getLocalState() + "(" + selfStats.getLocalError() + ")");
                        break;
                    case 8:
                        netLinkMText.setText(selfStats.getConnState() + "(" + selfStats.getConnReason() + ")");
                        break;
                    default:
                        break;
                }
            }
            return null;
        });
    }

    /**
     * Starts the looping ringtone for both types. Type 0 shows the answer/refuse panel with the
     * question link, level icon and fans level when they exist; type 1 shows the hang-up panel and
     * the confirm dialog that leads to the invitation.
     */
    private void initCallView() {
        playRingtone();
        switch (callType) {
            case 0: {
                isInbound = false;
                showOnly(rlCallme);
                // The question link is shown only when a post id came with the call.
                int askVisibility = TextUtils.isEmpty(postId) ? View.GONE : View.VISIBLE;
                tvAsk.setVisibility(askVisibility);
                VdsAgent.onSetViewVisibility(tvAsk, askVisibility);
                tvName.setText(peerName);
                if (!TextUtils.isEmpty(consumptionIconUrl)) {
                    allLevel.setVisibility(View.VISIBLE);
                    Glide.with(this).load(consumptionIconUrl).into(allLevel);
                }
                if (consumptionLevel > 0) {
                    fansLevel.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(fansLevel, View.VISIBLE);
                    fansLevel.setText("" + consumptionLevel);
                }
                // May replace the peer's name with the user's remark for them.
                RemarkDialog.Builder.create(this).loadRemark(Integer.parseInt(peerUid), tvName);
                break;
            }
            case 1:
                isInbound = true;
                showOnly(rlCallh);
                bindHangupButton();
                showLianmaiDialog();
                tvName.setText(peerName);
                break;
            default:
                break;
        }
        Glide.with(this).load(avatar).into(civ);
        tvAsk.setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            openQuestionDetail();
        });
    }

    /**
     * Opens the linked question, or does nothing when the call has no post id.
     */
    private void openQuestionDetail() {
        if (TextUtils.isEmpty(postId)) {
            return;
        }
        Intent intent = new Intent(this, QuestionDetailActivity.class);
        intent.putExtra("postId", postId);
        startActivity(intent);
        overridePendingTransition(R.anim.anim_right_in, 0);
    }

    /**
     * The ringtone loops until stopRingtone; a failure to create or start it is logged, and the
     * call goes on without sound.
     */
    private void playRingtone() {
        try {
            ringPlayer = MediaPlayer.create(this, R.raw.chatting_tip_sounds);
            ringPlayer.setLooping(true);
            ringPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Central click handler for the buttons that register this activity as their listener.
     */
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.btn_call_off:
                refuseCall();
                break;
            case R.id.btn_call_on:
                // Accepting the invitation joins the RTC channel with the peer's token; the button
                // is disabled so it cannot be pressed twice, and the loading view stays until
                // onCallConnected hides it.
                RtmManager.getInstance().acceptInvitation(() -> {
                    joinRtcChannel(peerToken);
                    return null;
                }, integer -> {
                    showToast("接通出现异常，请反馈给我们");
                    finishCall();
                    return null;
                });
                btnCallOn.setEnabled(false);
                if (isFinishing()) {
                    return;
                }
                showLoading();
                break;
            case R.id.btn_callh_off:
                // Blocked for 3 seconds after creation by startGuardDelay.
                if (buttonCooldown) {
                    showToast("操作频繁 请稍后");
                    break;
                }
                RtmManager.getInstance().leaveCall(rtcEngine, () -> null, integer -> null);
                Log.i(tag, "channelInviteEnd:" + channel);
                sendCallEndText(1, null);
                finishCall();
                break;
            case R.id.btn_calling_chat:
                IMChatActivity.startVoice(this, peerAccid);
                viewDot.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(viewDot, View.GONE);
                break;
            case R.id.btn_calling_off:
                // Set before leaving so that later connection-change callbacks do not report lost
                // network.
                hangingUp = true;
                RtmManager.getInstance().leaveCall(rtcEngine, () -> null, integer -> null);
                hangUpCall();
                break;
            case R.id.btn_calling_playtype:
                // The flag holds the value the next press asks for: starting true, the first press
                // turns the speakerphone on and flips it to false. The flag and icon change only
                // when the engine returns 0.
                int ret = rtcEngine.setEnableSpeakerphone(speakerEnabled);
                if (ret == 0) {
                    speakerEnabled = !speakerEnabled;
                    if (speakerEnabled) {
                        ivCallingPlaytype.setBackground(getResources().getDrawable(R.drawable.icon_voice_outa));
                    } else {
                        ivCallingPlaytype.setBackground(getResources().getDrawable(R.drawable.icon_voice_playa2));
                    }
                } else {
                    makeToast("操作失败，请重试", Toast.LENGTH_LONG);
                }
                break;
            case R.id.btn_calling_speaktype:
                // Same pattern for the microphone: starting true, the first press mutes it, flips
                // the flag to false and shows the muted icon.
                if (rtcEngine.muteLocalAudioStream(micEnabled) == 0) {
                    micEnabled = !micEnabled;
                    if (micEnabled) {
                        btnCallingType.setBackground(getResources().getDrawable(R.drawable.icon_voice_zeroa));
                    } else {
                        btnCallingType.setBackground(getResources().getDrawable(R.drawable.icon_voice_zeroa2));
                    }
                } else {
                    makeToast("操作失败，请重试", Toast.LENGTH_LONG);
                }
                break;
            case R.id.btn_q_history:
                startActivity(new Intent(this, UserQuestionActivity.class));
                break;
            default:

                break;
        }
    }

    /**
     * A negative engine return shows a toast, and the route stays as it was.
     */
    public void enableSpeakerphone() {
        if (rtcEngine.setEnableSpeakerphone(true) < 0) {
            showToast("切换到外放失败");
        }
    }

    public void disableSpeakerphone() {
        if (rtcEngine.setEnableSpeakerphone(false) < 0) {
            showToast("切换到听筒失败");
        }
    }

    /**
     * Opens the rating screen only for type 1 calls whose in-call panel is still visible;
     * onDestroy calls this after 300 connected seconds.
     */
    private void showEvaluate() {
        if (callType == 1 && rlCalling.getVisibility() == View.VISIBLE) {
            Intent intent = new Intent(this, EvaluateActivity.class);
            intent.putExtra("avatar", avatar);
            intent.putExtra("duration", connectedSeconds);
            intent.putExtra("channel", channel);
            intent.putExtra("uid", peerUid);
            intent.putExtra("isFollow", true);
            intent.putExtra("", sessionId);
            startActivity(intent);
        }
    }

    /**
     * Releases the player and clears the field only when it is playing at that moment.
     */
    private void stopRingtone() {
        if (ringPlayer != null) {
            if (ringPlayer.isPlaying()) {
                ringPlayer.stop();
                ringPlayer.release();
                ringPlayer = null;
            }
        }
    }

    /**
     * finishCall first sends the end report and sets finishingCall, so when the state report below
     * returns, its finishCall finishes at once.
     */
    private void hangUpCall() {
        //用户主动挂断
        finishCall();
        sendCallState(3, "callOutHangup");
    }

    /**
     * Cancels the incoming invitation through RTM, reports end type 2 and finishes.
     */
    private void refuseCall() {
        RtmManager.getInstance().executeCancel(() -> null, integer -> null);
        sendCallEndText(2, "callInRefuse");
        finishCall();
    }

    /**
     * Runs on the second join event: stops ringing, shows only the in-call panel plus the time
     * label, and wires the in-call buttons, which have no listeners before this.
     */
    private void onCallConnected() {
        hideLoading();
        DeepLinkUtils.hideNotification(this);
        stopRingtone();
        showOnly(rlCalling);
        tvTime.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(tvTime, View.VISIBLE);
        startTimeDisplay();
        btnReward.setOnClickListener((view) -> {
            VdsAgent.lambdaOnClick(view);
            openGiftPage();
        });
        btnCallingType.setOnClickListener(this);
        btnCallingOff.setOnClickListener(this);
        ivCallingPlaytype.setOnClickListener(this);
        btnCallingChat.setOnClickListener(this);
    }

    private void bindHangupButton() {
        btnCallhOff.setOnClickListener(this);
    }

    /**
     * Hides the three panels and the time label, then shows the one given; onCallConnected shows
     * the time label again afterwards.
     */
    private void showOnly(View show) {
        rlCallh.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(rlCallh, View.GONE);
        rlCalling.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(rlCalling, View.GONE);
        rlCallme.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(rlCallme, View.GONE);
        tvTime.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(tvTime, View.GONE);
        show.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(show, View.VISIBLE);
    }

    /**
     * Replaces any running retry timer. Its first run is immediate, and each later run comes
     * pollIntervalSeconds apart; for example 30 means every 30000 ms. A zero or negative interval
     * ends the call instead.
     */
    private void startChargePolling() {
        if (pollTimer != null) {
            pollTimer.cancel();
        }
        pollTimer = new Timer();
        if (pollIntervalSeconds <= 0) {
            finishCall();
            return;
        }
        pollTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pollCallInfo();
                    }
                });
            }
        }, 0, pollIntervalSeconds * 1000);
    }

    /**
     * Replaces any running countdown; the zero delay means the first tick, and its decrement,
     * happens at once.
     */
    private void startCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        countdownTimer = new Timer();
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                tickCountdown();
            }
        }, 0, 1000);
    }

    /**
     * Runs on the timer thread, so the UI work is posted. The checks use exact values, so each
     * warning fires once per pass: with 181 seconds from the server, the first tick lowers it to
     * 180 and raises the three-minute warning.
     */
    private void tickCountdown() {
        if (countdownTimer == null) {
            Log.e(tag, "countDownTimer == null");
            // Restarts a missing countdown instead of decrementing on this tick.
            countdownTimer = new Timer();
            countdownTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    tickCountdown();
                }
            }, 0, 1000);
            return;
        }
        remainingSeconds--;
        if (remainingSeconds <= 0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onBalanceExhausted();
                }
            });
        } else if (remainingSeconds == 60) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onOneMinuteWarning();
                }
            });
        } else if (remainingSeconds == 180) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onThreeMinuteWarning();
                }
            });
        }
    }

    /**
     * Ends the call after the countdown reaches zero, then stops the countdown.
     */
    private void onBalanceExhausted() {
        showToast("余额不足了哦");
        finishCall();
        countdownTimer.cancel();
    }

    /**
     * Shows the low-balance tip only if the matching preference is on, and toasts at the
     * one-minute mark.
     */
    private void onOneMinuteWarning() {
        if (PrefUtils.isLowBalanceTip()) {
            tvTip.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(tvTip, View.VISIBLE);
        }
        Toast toast = Toast.makeText(getApplicationContext(), "余额不足1分钟", Toast.LENGTH_LONG);
        toast.show();
        VdsAgent.showToast(toast);
    }

    /**
     * Skipped within 2000 ms of a fresh poll, since the restarted countdown may land on 180 at
     * once. Otherwise it shows the balance dialog with the last server message and polls again.
     */
    private void onThreeMinuteWarning() {
        if (System.currentTimeMillis() - lastTickMillis <= 2000) {
            return;
        }
        Toast toast = Toast.makeText(getApplicationContext(), "余额不足3分钟", Toast.LENGTH_LONG);
        toast.show();
        VdsAgent.showToast(toast);
        if (!TextUtils.isEmpty(pendingMessage)) {
            showBalanceDialog(pendingMessage);
        } else {
            showBalanceDialog("");
        }
        pollCallInfo();
    }

    /**
     * After 3000 ms the cooldown is lifted and the timer cancels itself.
     */
    private void startGuardDelay() {
        if (delayTimer == null) {
            delayTimer = new Timer();
        }
        delayTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                buttonCooldown = false;
                delayTimer.cancel();
            }
        }, 3000);
    }

    /**
     * Shows the current connectedSeconds and then increments it, so the first label shows zero
     * seconds.
     */
    private void startTimeDisplay() {
        if (timeTimer == null) {
            timeTimer = new Timer();
        }
        timeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String timeString = DeepLinkUtils.formatTime(connectedSeconds++);
                        tvTime.setText(timeString);
                    }
                });
            }
        }, 0, 1000);
    }

    private void startSecondCounter() {
        if (secondCounterTimer == null) {
            secondCounterTimer = new Timer();
        }
        secondCounterTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                elapsedSeconds++;
            }
        }, 0, 1000);
    }

    /**
     * Fetches the call's billing state. A null config or an exception restarts retry polling. A
     * config cancels the retries, replaces the remaining seconds, restarts the countdown and acts
     * on its status code.
     */
    private void pollCallInfo() {
        ApiClient.getCallInfo(channel, new ApiCallback() {
            @Override
            public void onComplete(int statusCode, Object result) {
                onResult(statusCode, (PayConfig) result);
            }

            public void onResult(final int statusCode, PayConfig config) {
                if (isFinishing()) {
                    return;
                }
                if (config == null) {
                    startChargePolling();
                    return;
                }
                if (pollTimer != null) {
                    pollTimer.cancel();
                }
                remainingSeconds = config.getRemainSeconds();
                // A non-positive remaining time ends the call; the countdown below is still
                // restarted, and the status switch still runs.
                if (remainingSeconds <= 0) {
                    if (countdownTimer != null) {
                        countdownTimer.cancel();
                    }
                    showToast("");
                    finishCall();
                }
                // Recorded before the countdown restarts so the three-minute warning can detect a
                // tick that follows this poll at once.
                lastTickMillis = System.currentTimeMillis();
                startCountdown();
                switch (config.getStatus()) {
                    case 1: {
                        Toast toast = Toast.makeText(getApplicationContext(), "余额不足1分钟", Toast.LENGTH_LONG);
                        toast.show();
                        VdsAgent.showToast(toast);
                        break;
                    }
                    // Status 2 keeps the server's message for the three-minute warning and shows
                    // it now.
                    case 2:
                        pendingMessage = config.getMessage();
                        showBalanceDialog(pendingMessage);
                        break;
                    case 3:
                        // Status 3 ends the call only while the hang-up panel is visible.
                        if (rlCallh.getVisibility() == View.GONE) {
                            return;
                        }
                        finishCall();
                        break;
                    case 4: {
                        Toast toast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_LONG);
                        toast.show();
                        VdsAgent.showToast(toast);
                        finishCall();
                        break;
                    }
                    default:
                        break;
                }
            }

            @Override
            public void onException(ApiException e) {
                Log.e(tag, "" + e.toString());
                startChargePolling();
            }

            @Override
            public void onPreExecute() {
            }
        });
    }

    /**
     * Despite its name, this sends the invite request with peerUid and the peer status. The reply
     * supplies the RTC token, channel and peer token, then its status decides the flow: 0 sends
     * the invitation, 3 shows the low-balance dialog, and every other value ends the call.
     */
    private void sendCallEnd(String status, String reason) {
        ApiClient.requestInvite(sessionId, status, reason, new ApiCallback() {
            @Override
            public void onComplete(int statusCode, Object result) {
                onResult(statusCode, (InviteResult) result);
            }

            public void onResult(final int statusCode, final InviteResult inviteResult) {
                if (VoiceActivity.this.isFinishing()) {
                    return;
                }
                VoiceActivity.this.payConfig = new PayConfig();
                VoiceActivity.this.payConfig.setStatus(inviteResult.getCallState());
                rtcToken = inviteResult.getRtcToken();
                channel = inviteResult.getChannel();
                // Called again here because the channel, which names the log file, is only known
                // now.
                setupRtcLog();
                peerToken = inviteResult.getPeerToken();
                // peerUid was defaulted in parseIntentExtras, so this stops only when it is empty.
                if (TextUtils.isEmpty(peerUid)) {
                    return;
                }
                switch (inviteResult.getStatus()) {
                    case -1:
                    case 1:
                    case 2:
                    case 4:
                    case 5:
                    case 6:
                        if (!TextUtils.isEmpty(inviteResult.getMessage())) {
                            makeToast(inviteResult.getMessage(), Toast.LENGTH_LONG);
                        }
                        finishCall();
                        break;
                    case 0:
                        startInviteFlow(inviteResult);
                        break;
                    case 3:
                        pendingMessage = inviteResult.getMessage();
                        showBalanceDialog(getResources().getString(R.string.lianmai_no_money_hint));
                        break;
                    default:
                        if (!TextUtils.isEmpty(inviteResult.getMessage())) {
                            showToast(inviteResult.getMessage());
                        }
                        finishCall();
                        break;
                }
            }

            @Override
            public void onException(ApiException e) {
                if (VoiceActivity.this.isFinishing()) {
                    return;
                }
                // Code 429 gets a toast first; every exception ends the call.
                if (e.getCode() == 429) {
                    makeToast("", Toast.LENGTH_LONG);
                }
                finishCall();
            }

            @Override
            public void onPreExecute() {
            }
        });
    }

    /**
     * A cached pay URL skips the request; every path, including a failed request, ends in
     * showNoMoney, which opens the wallet.
     */
    private void checkInviteInfo() {
        if (payConfig != null && payConfig.getPayUrl() != null) {
            showNoMoney(false);
        } else {
            ApiClient.getCallInfo(channel, new ApiCallback() {
                @Override
                public void onComplete(int statusCode, Object result) {
                    onResult(statusCode, (PayConfig) result);
                }

                public void onResult(final int statusCode, final PayConfig config) {
                    if (isFinishing()) {
                        return;
                    }
                    VoiceActivity.this.payConfig = config;
                    if (VoiceActivity.this.payConfig != null && VoiceActivity.this.payConfig.getPayUrl() != null) {
                        showNoMoney(false);
                    } else {
                        showNoMoney(true);
                    }
                }

                @Override
                public void onException(ApiException e) {
                    showNoMoney(true);
                }

                @Override
                public void onPreExecute() {
                }
            });
        }
    }

    /**
     * Returns null for a null map, otherwise the map serialized by Gson.
     */
    private String toJson2(Map<String, Object> map) {
        if (map == null)
            return null;
        Gson gson = new Gson();
        return gson.toJson(map);
    }

    /**
     * An empty channel reports end type 7 and ends the call. Otherwise the invitation carries a
     * JSON payload with the user's avatar, peer token, nickname, levels and, for inbound calls,
     * the post id. After sending, the polling interval is set, the elapsed counter starts and a
     * 40-second timeout is armed.
     */
    private void startInviteFlow(final InviteResult inviteResult) {
        if (TextUtils.isEmpty(inviteResult.getChannel())) {
            Toast toast = Toast.makeText(VoiceActivity.this, "聊天频道不存在", Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
            sendCallEndText(7, "channel is null");
            finishCall();
            return;
        }
        Log.i(tag, "invite:" + inviteResult.getChannel());
        final Map<String, Object> content = new HashMap<>();
        content.put("avatar", myAvatar);
        content.put("toToken", peerToken);
        content.put("nickname", PrefUtils.getNickname());
        content.put("user_consumption_level", inviteResult.getConsumptionLevel());
        content.put("all_consumption_img", inviteResult.getConsumptionImg());
        if (isInbound && !TextUtils.isEmpty(postId)) {
            content.put("postId", postId);
        }
        String c = toJson2(content);
        // If the invitation cannot be sent, the failure code is shown and the call ends; success
        // does nothing more here.
        RtmManager.getInstance().sendInvitation(peerUid, inviteResult.getChannel(), c, () -> null, integer -> {
            showToast("" + integer);
            finishCall();
            return null;
        });
        pollIntervalSeconds = inviteResult.getDuration();
        startSecondCounter();
        // Runs retryInviteFlow after 40000 ms unless handleLocalAccepted or onDestroy clears the
        // handler first.
        handler.postDelayed(() -> retryInviteFlow(inviteResult), 40000L);
    }

    /**
     * Runs when the invitation goes unanswered: cancels it through RTM, reports end type 7 and
     * ends the call.
     */
    private void retryInviteFlow(final InviteResult inviteResult) {
        makeToast("", Toast.LENGTH_LONG);
        RtmManager.getInstance().cancelInvitation(peerUid, inviteResult.getChannel(), () -> null, integer -> null);
        sendCallEndText(7, "");
        finishCall();
    }

    /**
     * Opens the gift picker for the peer with request code 5, which onActivityResult routes to
     * onGiftResult.
     */
    public void openGiftPage() {
        Intent intent = new Intent(this, LiveGiftBottomActivity.class);
        intent.putExtra("", sessionId);
        LiveEntity liveEntity = new LiveEntity();
        if (liveEntity.getUid() == 0) {
            liveEntity = new LiveEntity();
            // The peer's uid string must parse as an int here; a missing uid was turned into "0".
            liveEntity.setUid(Integer.parseInt(peerUid));
            liveEntity.setType("chat");
        }
        intent.putExtra("liveEntity", liveEntity);
        startActivityForResult(intent, 5);
    }

    /**
     * Sends a state code and cause for the channel. A non-null config shows its message and ends
     * the call; a null config leaves the screen open; an exception ends it.
     */
    private void sendCallState(int callState, final String errorCode) {
        ApiClient.reportState(channel, callState, errorCode, new ApiCallback() {
            @Override
            public void onComplete(int statusCode, Object result) {
                onResult(statusCode, (PayConfig) result);
            }

            @Override
            public void onPreExecute() {
                Log.e("telvitoLog", "getDisConnected pre");
            }

            public void onResult(int statusCode, PayConfig config) {
                if (isFinishing()) {
                    return;
                }
                if (config == null) {
                    return;
                }
                if (!TextUtils.isEmpty(config.getMessage())) {
                    Toast toast = Toast.makeText(VoiceActivity.this, config.getMessage(), Toast.LENGTH_SHORT);
                    toast.show();
                    VdsAgent.showToast(toast);
                }
                Log.e("telvitoLog", "getDisConnected");
                finishCall();
            }

            @Override
            public void onException(ApiException e) {
                if (isFinishing()) {
                    return;
                }
                Log.e("telvitoLog", "getDisConnected");
                finishCall();
            }
        });
    }

    /**
     * Sends an end type and cause for the channel; success and failure both end the call unless
     * the screen is already finishing.
     */
    private void sendCallEndText(int disType, String disCause) {
        ApiClient.reportCallEnd(channel, disType, disCause, new ApiCallback() {
            @Override
            public void onComplete(int statusCode, Object result) {
                onResult(statusCode, (PayConfig) result);
            }

            public void onResult(final int statusCode, final PayConfig config) {
                if (VoiceActivity.this.isFinishing()) {
                    return;
                }
                finishCall();
            }

            @Override
            public void onException(ApiException e) {
                if (VoiceActivity.this.isFinishing()) {
                    return;
                }
                finishCall();
            }

            @Override
            public void onPreExecute() {
            }
        });
    }

    /**
     * Asks the server whether the voice link counts as connected. Status 0 starts balance polling;
     * -1 and 3 end the call; 4 shows a settlement message and ends; 1 reports end type 7; other
     * values end the call. An exception reports end type 1.
     */
    private void checkVoiceConnected() {
        ApiClient.fetchVoiceStatus(channel, new ApiCallback() {
            @Override
            public void onComplete(int statusCode, Object result) {
                onResult(statusCode, (PayConfig) result);
            }

            public void onResult(int statusCode, PayConfig config) {
                if (VoiceActivity.this.isFinishing()) {
                    return;
                }
                Log.i(tag, "connected：" + config.getStatus());
                if (config.getStatus() == 0) {
                    pollCallInfo();
                } else if (config.getStatus() == -1 || config.getStatus() == 3) {
                    finishCall();
                } else if (config.getStatus() == 4) {
                    if (!TextUtils.isEmpty(config.getMessage())) {
                        makeToast(config.getMessage(), Toast.LENGTH_LONG);
                    } else {
                        makeToast("系统为您结算上次语音费用，大概需要2分钟，稍候拨打~", Toast.LENGTH_LONG);
                    }
                    // Hiding the in-call panel first makes onDestroy send an end report, not a
                    // state report, and skips the rating screen.
                    rlCalling.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(rlCalling, View.GONE);
                    finishCall();
                } else if (config.getStatus() == 1) {
                    if (!TextUtils.isEmpty(config.getMessage()))
                        makeToast(config.getMessage(), Toast.LENGTH_LONG);
                    sendCallEndText(7, "getVoiceConnected status 1");
                } else {
                    finishCall();
                }
            }

            @Override
            public void onException(ApiException e) {
                sendCallEndText(1, "getVoiceConnected exception");
            }

            @Override
            public void onPreExecute() {
            }
        });
    }

    private void setupRtc() {
        createRtcEngine();
    }

    /**
     * If the engine cannot be created, the call ends. Otherwise audio defaults to the earpiece and
     * recording volume stays at 100, video is off and audio on. Type 0 sets up its log file now,
     * while type 1 waits for the channel from the invite result.
     */
    private void createRtcEngine() {
        try {
            rtcEngine = RtcEngine.create(getBaseContext(), agoraAppId, rtcEventHandler);
        } catch (Exception e) {
            Log.e(tag, Log.getStackTraceString(e));
            showToast("网络不好，语音失败，请重试");
            finishCall();
            return;
        }
        rtcEngine.setDefaultAudioRoutetoSpeakerphone(false);
        rtcEngine.adjustRecordingSignalVolume(100);
        if (callType == 0) {
            setupRtcLog();
        }
        setupAudioOnly();
    }

    /**
     * Log file named from the user uid and channel inside the app's files directory; the directory
     * is created if missing, and 2048 is passed as the file size.
     */
    private void setupRtcLog() {
        String logFilePath = MyApplication.getInstance().getAccountInfo().getUid() + "_"
                + channel + "";
        File filedir = new File(getApplicationContext().getFilesDir().getPath()
                + "/365Shengri/agora");
        if (!filedir.exists()) {
            filedir.mkdirs();
        }
        if (rtcEngine != null) {
            try {
                rtcEngine.setLogFile(getApplicationContext().getFilesDir().getPath()
                        + "/365Shengri/agora/" + logFilePath);
                rtcEngine.setLogFileSize(1024 * 2);
            } catch (Exception e) {
                showToast("");
            }
        }
    }

    private void setupAudioOnly() {
        rtcEngine.disableVideo();
        rtcEngine.enableAudio();
    }

    /**
     * A missing engine, token or channel ends the call, as does a non-zero join result; only a
     * successful join goes on to the RTM channel.
     */
    private void joinRtcChannel(String token) {
        int uid = MyApplication.getInstance().getAccountInfo().getUid();
        if (rtcEngine == null || TextUtils.isEmpty(token) || TextUtils.isEmpty(channel)) {
            showToast("");
            finishCall();
            return;
        }
        int ret = rtcEngine.joinChannel(token, channel, "Extra Optional Data", uid);
        Log.i(tag, "joinChannel enter ret :" + ret);
        if (ret != 0) {
            showToast("网络不好，语音失败，请重试");
            finishCall();
            return;
        }
        bindListeners();
    }

    /**
     * Joins the RTM channel with the same name; success sends a gift that was queued before the
     * join, and failure stops all RTM activity.
     */
    public void bindListeners() {
        RtmManager.getInstance().joinChannel(channel, rtmListener, () -> {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    flushPendingGift();
                }
            });
            return null;
        }, integer -> {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    releaseMediaResources();
                }
            });
            return null;
        });
    }

    /**
     * If a send was in progress, its flag is cleared and any queued gift is sent once, then
     * dropped.
     */
    private void flushPendingGift() {
        if (this.giftSender.sending) {
            VoiceActivity.this.giftSender.sending = false;
            if (VoiceActivity.this.giftSender.pendingGift != null) {
                VoiceActivity.this.giftSender.send(VoiceActivity.this.giftSender.pendingGift);
                VoiceActivity.this.giftSender.pendingGift = null;
            }
        }
    }

    private static void releaseMediaResources() {
        RtmManager.getInstance().stopAll();
    }

    /**
     * Code 22 (microphone) also asks for the camera, then builds the engine and picks the audio
     * route, or ends the call when refused. Code 24 builds the engine. Code 25 picks the route, or
     * uses the speakerphone below API 26 when refused. Code 26 enables vibration.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 22: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkPermission(Manifest.permission.CAMERA, 23);
                    setupRtc();
                    if (checkPermission(Manifest.permission.RECORD_AUDIO, 25)) {
                        startRtcOrSpeaker();
                    }
                } else {
                    showLongToast("没有音频权限");
                    finishCall();
                }
                return;
            }
            case 24: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setupRtc();
                } else {
                    showLongToast("没有存储权限");
                }
                return;
            }
            case 25: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startRtcOrSpeaker();
                } else {
                    if (Build.VERSION.SDK_INT < 26) {
                        enableSpeakerphone();
                    }
                }
            }
            case 26: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    vibrateEnabled = true;
                }
            }
        }
    }

    /**
     * The first call sets finishingCall, shows loading and sends the end report; the screen
     * finishes when that request succeeds or fails. Any later call finishes at once. The app's
     * pending call info is cleared on every call.
     */
    public void finishCall() {
        MyApplication.getInstance().pendingCallInfo = null;
        if (finishingCall) {
            finish();
        } else {
            finishingCall = true;
            ApiClient.submitCallEnd(this, channel, 1, new ApiCallback() {
                @Override
                public void onComplete(int statusCode, Object result) {
                    onResult(statusCode, (QiniuUploadResp) result);
                }

                @Override
                public void onPreExecute() {
                    if (!VoiceActivity.this.isFinishing()) {
                        VoiceActivity.this.showLoading();
                    }
                }

                public void onResult(int statusCode, QiniuUploadResp qiniuUploadResp) {
                    if (!VoiceActivity.this.isFinishing()) {
                        VoiceActivity.this.hideLoading();
                    }
                    finish();
                }

                @Override
                public void onException(ApiException e) {
                    if (!VoiceActivity.this.isFinishing()) {
                        VoiceActivity.this.hideLoading();
                    }
                    finish();

                }
            });
        }
    }

    /**
     * Posts a long toast on the UI thread, so it can be called from any thread.
     */
    public final void showLongToast(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG);
                toast.show();
                VdsAgent.showToast(toast);
            }
        });
    }

    /**
     * Request code 1 returns from the wallet. After a recharge, a call that never connected
     * restarts ringing and re-checks the peer unless the pay button opened the wallet, while a
     * connected call re-polls its balance. Request code 5 returns the chosen gift.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            Log.i(tag, "onActivityResult");
            if (retryDialog != null) {
                if (retryDialog.isShowing()) {
                    retryDialog.dismiss();
                }
                Log.i(tag, "onActivityResult:dismissdialog");
            }
            if (PrefUtils.isLowBalanceTip()) {
                tvTip.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(tvTip, View.VISIBLE);
            } else {
                tvTip.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(tvTip, View.GONE);
            }
            rechargePending = false;
            if (rlCalling.getVisibility() == View.GONE) {
                if (rechargeClicked) {
                    rechargeClicked = false;
                    Log.i(tag, "onActivityResult:主动充值");
                } else {
                    Log.i(tag, "onActivityResult:playAudio:queryUserStatus");
                    playRingtone();
                    checkPeerStatus();
                }
            } else {
                pollCallInfo();
            }
        } else if (requestCode == 1) {
            if (rlCalling.getVisibility() != View.GONE) {
                if (retryDialog != null && retryDialog.isShowing()) {
                    retryDialog.dismiss();
                    Log.i(tag, "onActivityResult:dismissdialog");
                }
            }
        } else if (requestCode == 5 && resultCode == RESULT_OK && data != null) {
            onGiftResult((LiveGiftBean) data.getSerializableExtra("liveGiftBean"));
        }
    }

    /**
     * Builds a type 16 gift message and sends it, then shows success. A gift with no name, no icon
     * or a zero count is dropped.
     */
    private void onGiftResult(LiveGiftBean mLiveGiftBean) {
        if (mLiveGiftBean == null) {
            return;
        }
        if (giftSender != null) {
            GiftMessage message = new GiftMessage();
            message.setType(16);
            GiftMessage.GiftTarget target = new GiftMessage.GiftTarget();
            target.setName(mLiveGiftBean.getName());
            target.setIcon(mLiveGiftBean.getImg());
            target.setCount(mLiveGiftBean.getCount());
            if (TextUtils.isEmpty(target.getName()) || TextUtils.isEmpty(target.getIcon()) || target.getCount() == 0) {
                return;
            }
            message.setTarget(target);
            // The profile name is used when a nickname is stored; otherwise the sender is the uid
            // as text.
            if (!TextUtils.isEmpty(PrefUtils.getNickname())) {
                message.setSender(MyApplication.getInstance().getUserProfile().getName());
            } else {
                message.setSender("" + MyApplication.getInstance().getAccountInfo().getUid());
            }
            message.setSenderUid(MyApplication.getInstance().getAccountInfo().getUid());
            giftSender.send(message);
            VoiceActivity.this.runOnUiThread(() -> showGiftSuccess());
        }
    }

    /**
     * Type 0 calls skip the success popup.
     */
    private void showGiftSuccess() {
        if (callType == 0) {
            return;
        }
        View giftView = View.inflate(VoiceActivity.this, R.layout.dialog_send_gift_success, null);
        VoiceActivity.this.runOnUiThread(() -> showGiftSuccessView(giftView));
    }

    private void showGiftSuccessView(View giftView) {
        DialogUtils2.show(VoiceActivity.this, null, giftView, null, null, dialog1 -> {
        });
    }

    /**
     * The toast and the gift-page close event apply only when the offline uid is the peer;
     * endByPeer runs for any uid, and reason 1 adds another toast.
     */
    private void onUserLeft(int peerId, int reason) {
        if (("" + peerId).equals(peerUid)) {
            if (isFinishing()) {
                return;
            }
            makeToast("", Toast.LENGTH_LONG);
            Log.i(tag, "onUserLeft");
            EventBus.postValue("live_gift_close_live", "live_gift_close_live");
        }
        endByPeer();
        if (reason == 1) {
            makeToast("", Toast.LENGTH_LONG);
        }
    }

    /**
     * With the in-call panel visible it reports state 4 for inbound or 3 for outbound, then ends
     * the call; hangingUp stops later network toasts.
     */
    private void endByPeer() {
        hangingUp = true;
        if (rlCalling.getVisibility() == View.VISIBLE) {
            if (isInbound) {
                sendCallState(4, "endByPerson");
            } else {
                sendCallState(3, "endByPerson");
            }
        }
        finishCall();
    }

    /**
     * Vibrates, then shows a confirm dialog whose button leads through checkInviteInfo to the
     * wallet.
     */
    public void showBalanceDialog(String message) {
        vibrateIfNeeded();
        DialogHelper.Companion.showConfirmDialog(this, message, which -> onRechargeDismissed());
    }

    private void onRechargeDismissed() {
        checkInviteInfo();
    }

    /**
     * Opens the wallet with request code 1 so onActivityResult handles the return, and stops the
     * ringtone.
     */
    private void showNoMoney(boolean noPayUrl) {
        WalletActivity.start(this, 1, sessionId + "...nomoney");
        stopRingtone();
    }

    /**
     * Vibrates for 1000 ms, but only while the in-call panel is visible and vibration permission
     * was granted.
     */
    private void vibrateIfNeeded() {
        if (!vibrateEnabled) {
            return;
        }
        if (rlCalling.getVisibility() == View.GONE) {
            return;
        }
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator())
            vibrator.vibrate(1000);
    }

    /**
     * Returns true when already granted; otherwise it starts a request with the given code and
     * returns false, and the answer arrives in onRequestPermissionsResult.
     */
    public boolean checkPermission(String permission, int code) {
        Log.i(tag, "checkSelfPermission " + permission + " " + code);
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{permission}, code);
            return false;
        }
        return true;
    }

    /**
     * A type 1 call that never reached the in-call panel but waited 30 seconds or more after
     * inviting opens the go-to-chat screen.
     */
    private void gotoChatIfLongCall() {
        if (callType == 1 && rlCalling.getVisibility() == View.GONE) {
            if (elapsedSeconds >= 30) {
                Log.e(tag, "gotochat");
                Intent intent = new Intent(this, VoiceGoToChatActivity.class);
                intent.putExtra("uid", peerUid);
                startActivity(intent);
            }
        }
    }

    /**
     * Playback gain for the engine, kept between 0 and 400 in steps of 25.
     */
    private int playbackVolume = 100;

    /**
     * Back is consumed so it cannot close the call. Volume keys step the engine gain by 25 and are
     * consumed, except at a limit, where they pass to the system: from 375, up gives 400 and the
     * key also reaches the system. Other keys return false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                playbackVolume += 25;
                if (playbackVolume >= 400) {
                    playbackVolume = 400;
                }
                if (rtcEngine != null) {
                    rtcEngine.adjustPlaybackSignalVolume(playbackVolume);
                    showToast("已调大音量：" + playbackVolume);
                }
                if (playbackVolume >= 400) {
                    return super.onKeyDown(keyCode, event);
                }
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                playbackVolume -= 25;
                if (playbackVolume <= 0) {
                    playbackVolume = 0;
                }
                if (rtcEngine != null) {
                    rtcEngine.adjustPlaybackSignalVolume(playbackVolume);
                    showToast("已调小音量：" + playbackVolume);
                }
                if (playbackVolume <= 0) {
                    return super.onKeyDown(keyCode, event);
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * Agreement toggle in the confirm dialog; Continue works only while it is set.
     */
    private boolean agreeChecked = false;
    private Dialog lianmaiDialog;

    /**
     * Built once and reused. Continue with agreement checked starts checkPeerStatus and closes the
     * dialog, and the close icon ends the call. Touches outside do not close it.
     */
    private void showLianmaiDialog() {
        if (isFinishing())
            return;
        if (lianmaiDialog == null) {
            lianmaiDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            if (lianmaiDialog.getWindow() != null) {
                WindowManager.LayoutParams params = lianmaiDialog.getWindow().getAttributes();
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.MATCH_PARENT;
                params.x = 0;
                params.y = 0;
                params.gravity = Gravity.CENTER;
                params.dimAmount = 0.7f;
                lianmaiDialog.getWindow().setAttributes(params);
                lianmaiDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            lianmaiDialog.setContentView(R.layout.dialog_lianmai_wugua);
            lianmaiDialog.setCanceledOnTouchOutside(false);
            TextView title = lianmaiDialog.findViewById(R.id.tv_title);
            ImageView ivClose = lianmaiDialog.findViewById(com.netease.nim.uikit.R.id.iv_close);
            TextView tvContent = lianmaiDialog.findViewById(com.netease.nim.uikit.R.id.tv_content);
            ImageView tb = lianmaiDialog.findViewById(R.id.tb);
            Button btnContinue = lianmaiDialog.findViewById(R.id.btn_continue);
            tb.setOnClickListener(view -> {
                VdsAgent.lambdaOnClick(view);
                agreeChecked = !agreeChecked;
                if (agreeChecked) {
                    tb.setBackground(ContextCompat.getDrawable(this, R.drawable.circle_blue_3cacdf));
                    btnContinue.setAlpha(1f);
                } else {
                    tb.setBackground(ContextCompat.getDrawable(this, R.drawable.circle_blue_dot));
                    btnContinue.setAlpha(0.4f);
                }
            });
            btnContinue.setOnClickListener(view -> {
                VdsAgent.lambdaOnClick(view);
                if (agreeChecked) {
                    checkPeerStatus();
                    lianmaiDialog.dismiss();
                }
            });

            ivClose.setOnClickListener(view -> {
                VdsAgent.lambdaOnClick(view);
                if (lianmaiDialog.isShowing()) {
                    lianmaiDialog.dismiss();
                    finishCall();
                }
            });
            // Every "XXX" in the template becomes the peer's name, or nothing when the name is
            // null.
            dialogTemplate = dialogTemplate.replaceAll("XXX", peerName == null ? "" : peerName);
            tvContent.setText(dialogTemplate);
        }
        if (!lianmaiDialog.isShowing()) {
            lianmaiDialog.show();
            VdsAgent.showDialog(lianmaiDialog);
        }
    }

    /**
     * Leaves the channel and stops the timers and ringtone, then sends the final report: a state
     * report while in call (3 for inbound, 4 otherwise), or else an end report (1 or 2). Those
     * callbacks see the screen finishing and do not call finishCall again. The engine is then
     * destroyed and the follow-up screens, observers and RTM state are handled.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideLoading();
        if (rtcEngine != null) {
            rtcEngine.stopPreview();
            try {
                RtmManager.getInstance().leaveCall(rtcEngine, () -> null, integer -> null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (vibrator != null) {
            vibrator.cancel();
        }
        if (timeTimer != null) {
            timeTimer.cancel();
        }
        if (pollTimer != null) {
            pollTimer.cancel();
        }
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        if (secondCounterTimer != null) {
            secondCounterTimer.cancel();
        }
        stopRingtone();
        audioManager = null;
        // Checked before anything else changes the panels, so it reflects where the call ended.
        if (rlCalling.getVisibility() == View.VISIBLE) {
            if (isInbound) {
                sendCallState(3, "onDestroy");
            } else {
                sendCallState(4, "onDestroy");
            }
        } else {
            if (isInbound) {
                sendCallEndText(1, "onDestroy");
            } else {
                sendCallEndText(2, "onDestroy");
            }
        }
        // Destroyed only after the reports and leaveCall have used it; rtcEngine is cleared so
        // later code sees no engine.
        RtcEngine.destroy();
        rtcEngine = null;
        if (connectedSeconds >= 300) {
            showEvaluate();
        }
        gotoChatIfLongCall();
        try {
            // Removes the invitation timeout and all seven observers; any exception is logged so
            // RTM cleanup below still runs.
            handler.removeCallbacksAndMessages(null);
            EventBus.removeObserver("immessage", immessageObserver);
            EventBus.removeObserver("dismiss_notice", dismissNoticeObserver);
            EventBus.removeObserver("agora_login_fail", loginFailObserver);
            EventBus.removeSticky("InvitationFailure", invitationFailedObserver);
            EventBus.removeSticky("onLocalInvitationRefused", invitationRefusedObserver);
            EventBus.removeSticky("onLocalInvitationAccepted", invitationAcceptedObserver);
            EventBus.removeSticky("onRemoteInvitationCanceledObserver", remoteCanceledObserver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RtmManager.getInstance().releaseAll();
        RtmManager.getInstance().clearState();
        // When the call was minimized to chat, the flag is cleared, "action_close" is posted, and
        // on API 21 and up the task is removed as well.
        if ("action_chat_min".equals(PrefUtils.getChatAction())) {
            PrefUtils.setChatAction("");
            org.greenrobot.eventbus.EventBus.getDefault().post("action_close");
            if (Build.VERSION.SDK_INT >= 21) {
                finishAndRemoveTask();
            }
        }
    }
}
