package com.evlarix.Interlocution.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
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
import com.evlarix.Interlocution.activity.MyApplication;
import com.evlarix.Interlocution.adapter.LiveMsgAdapter;
import com.evlarix.Interlocution.adapter.LiveViewerAdapter;
import com.evlarix.Interlocution.api.ItemListResponse;
import com.evlarix.Interlocution.api.LiveBackgroundHolder;
import com.evlarix.Interlocution.api.LiveUserResp;
import com.evlarix.Interlocution.api.parser.UserDetailParser2;
import com.evlarix.Interlocution.api.parser.VoiceConnectedParser;
import com.evlarix.Interlocution.net.ApiException;
import com.evlarix.Interlocution.net.BaseObserver;
import com.evlarix.Interlocution.net.ServiceCreator;
import com.evlarix.Interlocution.entity.AgoraStatusBean;
import com.evlarix.Interlocution.entity.LiveMsgEntity;
import com.evlarix.Interlocution.entity.LivePreEntity;
import com.evlarix.Interlocution.entity.LiveViewerEntity;
import com.evlarix.Interlocution.entity.VoiceConnectedEntity;
import com.evlarix.Interlocution.mvp.liveGift.presenter.LiveController;
import com.evlarix.Interlocution.utils.agora.AgoraManager;
import com.evlarix.Interlocution.view.SixTextView;
import com.wapchief.likestarlibrary.like.TCHeartLayout;

import d.d.a.e.c_2;

import de.hdodenhof.circleimageview.CircleImageView;

import e.b.a.a.b.b_2;
import e.b.a.h.a;
import io.agora.rtm.RtmChannelAttribute;
import io.agora.rtm.RtmChannelListener;
import io.agora.rtm.RtmChannelMember;
import io.agora.rtm.RtmMessage;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import org.json.JSONException;

/**
 * Fragment for one live channel room. It reacts to headset and app broadcasts and to RTM channel
 * events, loads the anchor's profile, and fetches the time allowed for a voice connection.
 */
public class LiveChannelFragment extends BaseFragment {

    /**
     * Call states as plain ints from 0 to 8. Keep each value distinct if more states are added.
     */
    private final int stateIdle = 0;
    private final int stateViewing = 1;
    private final int stateRinging = 2;
    private final int stateConnecting = 3;
    private final int stateConnected = 4;
    private final int stateLive = 5;
    private final int stateMicOff = 6;
    private final int stateEnding = 7;
    private final int stateError = 8;

    private int currentUid;
    private boolean actionMenuShowing;
    private LiveBeautyDialog beautyDialog;
    private boolean lmEnabled;
    private VoiceConnectedEntity voiceConnectedEntity;
    private boolean isConnecting;
    private String lmChannel;
    private String connectId;
    private LiveController liveController;
    private SoundPool soundPool;
    private int soundId;
    private int elapsedSeconds;
    private Dialog lmDialog;
    private ImageView ivLmDialogAvatar;
    public LiveRoomActivity.LiveRoomCallback roomListener;
    private Button btnLmDialog;
    private TextView tvLmDialog;
    private TextView tvBalanceTip;
    private TextView tvBalanceTitle;
    private ImageView ivBalanceClose;
    private TextView optionText1;
    private TextView optionText2;
    private TextView optionText3;
    private TextView optionText4;
    private TextView optionText5;
    private TextView optionText6;
    private TextView optionText7;
    private TextView optionText8;
    private TextView optionText9;
    private TextView optionText10;
    private Dialog rechargeDialog;
    private Dialog endDialog;
    private TextView tvEndTitle;
    private TextView tvEndDuration;
    private CircleImageView civEndAnchor;
    private CircleImageView civEndUser;
    private TextView tvEndAnchorName;
    private TextView tvEndUserName;
    private Dialog noticeDialog;
    private boolean noticeShown = false;
    ImageView ivNoticeIcon;
    TextView tvNoticeContent;
    ImageView ivNoticeClose;
    private String channelName;
    private LiveBackgroundHolder backgroundHolder;
    private LiveViewerAdapter viewerAdapter;
    private LiveMsgAdapter msgAdapter;
    private AgoraManager agoraEngine;
    private boolean isHost;
    private LivePreEntity livePreEntity;
    Dialog loadingDialog;
    private String roomId;
    private int roomType;
    private String lmToken;
    private String lmAccount;
    LiveUserResp anchorInfo;
    LiveUserResp anchorInfo2;
    private Dialog applyDialog;
    private Timer liveTimer;
    private TextView tvApplyTitle;
    private TextView tvApplyContent;
    private Button btnApply;
    private Dialog queueDialog;
    private LiveMagicVoieDialog magicVoiceDialog;
    private boolean lmStarted;

    @BindView
    CircleImageView anchorAvator;
    @BindView
    RelativeLayout bottomLayout;
    @BindView
    View bottomMongolia;
    @BindView
    Button btnFollowAction;
    @BindView
    CircleImageView civCahtingAvatarOfUser;
    @BindView
    CircleImageView civChatHead;
    @BindView
    CircleImageView civFollowAvatar;
    @BindView
    CircleImageView civRank;
    @BindView
    LinearLayout enterLayout;
    @BindView
    TCHeartLayout heartLayout;
    @BindView
    ImageView ivBag;
    @BindView
    ImageView ivChangeVoice;
    @BindView
    ImageView ivChat;
    @BindView
    ImageView ivChatingLevel;
    @BindView
    ImageView ivClose;
    @BindView
    ImageView ivDisAudio;
    @BindView
    ImageView ivFollowClose;
    @BindView
    ImageView ivGift;
    @BindView
    ImageView ivGradeEnter;
    @BindView
    ImageView ivGradeStar;
    @BindView
    ImageView ivHangUp;
    @BindView
    ImageView ivImgAction;
    @BindView
    ImageView ivLiveMin;
    @BindView
    ImageView ivLm;
    @BindView
    ImageView ivMyEdit;
    @BindView
    ImageView ivOutAudio;
    @BindView
    ImageView ivRankKing;
    @BindView
    LinearLayout leftLayout;
    @BindView
    RecyclerView listChannel;
    @BindView
    RecyclerView listViewer;
    @BindView
    LinearLayout llAnimLeft;
    @BindView
    LinearLayout llBgChating;
    @BindView
    LinearLayout llBroadcastAction;
    @BindView
    LinearLayout llChatingUser;
    @BindView
    LinearLayout llGift;
    @BindView
    LinearLayout llLmTip;
    @BindView
    LinearLayout llQueue;
    @BindView
    LinearLayout lmActionLayout;
    @BindView
    CircleImageView lmAnchorAvator;
    @BindView
    RelativeLayout lmAnimLayout;
    @BindView
    LinearLayout lmLayout;
    @BindView
    CircleImageView lmUserAvator;
    @BindView
    RelativeLayout lmUserLayout;
    @BindView
    CircleImageView lmViewerAvator;
    @BindView
    LinearLayout lming;
    @BindView
    LinearLayout queueLayout;
    @BindView
    RelativeLayout rlCahtingMaster;
    @BindView
    RelativeLayout rlFollowRoot;
    @BindView
    RelativeLayout rlMsg;
    @BindView
    RelativeLayout rlRank;
    @BindView
    RelativeLayout rootLayout;
    @BindView
    LinearLayout starLayout;
    @BindView
    SVGAImageView svgIv;
    @BindView
    TextView tvAction;
    @BindView
    TextView tvAnchorName;
    @BindView
    TextView tvBeauty;
    @BindView
    TextView tvChat;
    @BindView
    TextView tvEnterPolice;
    @BindView
    TextView tvEnterUser;
    @BindView
    TextView tvFollow;
    @BindView
    TextView tvFollowHint;
    @BindView
    TextView tvFollowName;
    @BindView
    TextView tvFollowed;
    @BindView
    TextView tvFree;
    @BindView
    TextView tvGive;
    @BindView
    ImageView tvHangup;
    @BindView
    TextView tvIntroduce;
    @BindView
    TextView tvLianMai;
    @BindView
    TextView tvLmState;
    @BindView
    TextView tvLmUser;
    @BindView
    TextView tvNameChating;
    @BindView
    TextView tvNotice;
    @BindView
    TextView tvNum;
    @BindView
    TextView tvRank;
    @BindView
    TextView tvRecharge;
    @BindView
    TextView tvRtcCheck;
    @BindView
    TextView tvStarName;
    @BindView
    TextView tvStatus;
    @BindView
    TextView tvTime;
    @BindView
    TextView tvTipGiveTime;
    @BindView
    TextView tvTopTip;
    @BindView
    TextView tvUnread;
    @BindView
    TextView tvlmStatus;
    @BindView
    SixTextView vFansLevelChating;
    @BindView
    SixTextView vFansLevelEnter;
    @BindView
    SixTextView vFansLevelStar;

    private ArrayList<LiveViewerEntity> viewerList = new ArrayList<>();
    /**
     * LinkedList lets messages be added and removed at either end in constant time.
     */
    private LinkedList<LiveMsgEntity> msgList = new LinkedList<>();
    private LinkedList<LiveMsgEntity> enterMsgList = new LinkedList<>();
    private LinkedList<LiveMsgEntity> giftMsgList = new LinkedList<>();
    private ArrayList<Integer> rankUids = new ArrayList<>();
    private int msgIdentifier = 0;
    private int unreadCount = 0;
    private String pageSource = "livepage";
    private boolean paused = false;
    private boolean audioMuted = false;
    private boolean canReceiveMsg = true;
    private boolean beautyEnabled = false;
    private ArrayList<ItemListResponse.Item> giftItems = new ArrayList<>();
    private int giftIndex = 0;
    private Activity activity = null;
    private int retryCount = 2;
    private ArrayList<Integer> lmQueue = new ArrayList<>();
    private int viewerCount = 0;
    private int likeCount = 0;
    private AgoraStatusBean localStatus = new AgoraStatusBean();
    private AgoraStatusBean remoteStatus = new AgoraStatusBean();

    private String logTag = LiveChannelFragment.class.getName();
    /**
     * One-shot flag. onMemberJoined clears it and returns, so exactly one join event is ignored
     * each time it is set.
     */
    private boolean skipNextJoin = false;
    /**
     * Value of elapsedSeconds when the allowed time arrived. The limit is counted from here, not
     * from zero. For example, if elapsedSeconds is 120 and the server grants 300, the limit is
     * reached when elapsedSeconds is 420.
     */
    private int connectStartTime = 0;
    private int balanceLimitSeconds = 0;
    int countdownSeconds = 0;
    private boolean balanceWarned = false;
    private String noticeText = "\u611f\u8c22\u60a8\u5bf9XXX\u548c\u672c\u5e73\u53f0\u7684\u4fe1\u4efb\uff01\u4e00\u6b21\u6df1\u5165\u7684\u5206\u6790\u89e3\u8bfb\uff0c\u4e00\u4e2a\u5168\u65b0\u7684\u89c6\u89d2\uff0c\u90fd\u6709\u53ef\u80fd\u4e3a\u6211\u4eec\u63d0\u4f9b\u66f4\u591a\u7ebf\u7d22\uff0c\u5e2e\u52a9\u6211\u4eec\u68b3\u7406\u601d\u8def\uff0c\u66f4\u597d\u7684\u9762\u5bf9\u95ee\u9898\u548c\u8003\u9a8c\u3002\u4f46\u662f\uff0c\u6211\u4eec\u4e0d\u5f97\u4e0d\u63d0\u9192\u60a8\uff0c\u4efb\u4f55\u4e2a\u4eba\u7684\u5efa\u8bae\u6216\u63a8\u6d4b\u5747\u6e90\u4e8e\u4e2a\u4eba\u7ecf\u9a8c\u6216\u76f4\u89c9\uff0c\u4e0d\u80fd100%\u51c6\u786e\uff0c\u4e5f\u4e0d\u80fd\u4ee4\u60a8100%\u6ee1\u610f\uff0c\u6545XXX\u548c\u672c\u5e73\u53f0\u4e0d\u5bf9\u4efb\u4f55\u5efa\u8bae\u6216\u63a8\u6d4b\u63d0\u4f9b\u627f\u8bfa\u6216\u62c5\u4fdd\u3002XXX\u7684\u8a00\u8bba\u4e0d\u4ee3\u8868\u5e73\u53f0\u7acb\u573a\uff0c\u60a8\u652f\u4ed8\u7684\u8d39\u7528\u7528\u4e8e\u56de\u62a5XXX\u4ed8\u51fa\u7684\u65f6\u95f4\u548c\u7cbe\u529b\uff0c\u4ee5\u53ca\u5e73\u53f0\u7684\u5404\u9879\u6210\u672c\u3002\u8bf7\u60a8\u7406\u6027\u9009\u62e9\uff0c\u5207\u52ff\u8ff7\u4fe1\u3002\u5982\u4e3b\u64ad\u8fdd\u89c4\uff0c\u60a8\u53ef\u4ee5\u5411\u7ba1\u7406\u5458\u8fdb\u884c\u4e3e\u62a5\u548c\u6295\u8bc9\u3002\u8fde\u9ea6\u8fc7\u7a0b\u4e2d\u4e25\u7981\u51fa\u73b0\u8c29\u9a82\u884c\u4e3a\uff0c\u6d89\u9ec4\u8d4c\u6bd2\u3001\u5c01\u5efa\u8ff7\u4fe1\u7b49\u8fdd\u6cd5\u56fd\u5bb6\u6cd5\u5f8b\u6cd5\u89c4\u7684\u884c\u4e3a\uff0c\u4e25\u7981\u4e0e\u4e3b\u64ad\u53d1\u751f\u54a8\u8be2\u804a\u5929\u4e4b\u5916\u7684\u4efb\u4f55\u5173\u7cfb\uff0c\u4e25\u7981\u79c1\u4e0b\u4ea4\u6613\uff0c\u7531\u6b64\u4ea7\u751f\u7684\u7ea0\u7eb7\uff0c\u5e73\u53f0\u4e0d\u627f\u62c5\u76f8\u5173\u8d23\u4efb\u3002";

    /**
     * Handles headset plug, exit-room and follow-update broadcasts. Intents with no action are
     * ignored.
     */
    private BroadcastReceiver liveReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() == null) {
                return;
            }
            switch (intent.getAction()) {
                case Intent.ACTION_HEADSET_PLUG:
                    // 耳机插入和拔出的广播
                    int state = intent.getIntExtra("state", 0);
                    if (state == 1) {
                        // 插入耳机
                        c_2.e(logTag, "插入到耳机");
                        // Returning here skips the icon and button updates too, so the UI keeps
                        // its old state while there is no engine.
                        if (agoraEngine == null) {
                            return;
                        }
                        agoraEngine.setSpeakerphoneEnabled(false);
                        // Set the flag before updateOutAudioIcon, because the icon is chosen from
                        // it. The button is disabled so the speaker cannot be toggled while a
                        // headset is in.
                        canReceiveMsg = false;
                        updateOutAudioIcon();
                        ivOutAudio.setEnabled(false);
                    } else if (state == 0) {
                        // 拔出耳机
                        c_2.e(logTag, "拔出到耳机");
                        if (agoraEngine == null) {
                            return;
                        }
                        agoraEngine.setSpeakerphoneEnabled(true);
                        canReceiveMsg = true;
                        ivOutAudio.setEnabled(true);
                        updateOutAudioIcon();
                    }
                    break;
                case "com.evlarix.exitlive":
                    // An empty reason is passed, unlike the RTM logout path, which passes
                    // "rtm_logout".
                    leaveRoom("");
                    break;
                case "com.evlarix.updateaccompany":
                    // All three are needed. The engine sends the message, anchorInfo fills the
                    // sender fields, and livePreEntity gives the room uid to compare against.
                    if (agoraEngine == null || anchorInfo == null || livePreEntity == null) {
                        return;
                    }
                    int uid = intent.getIntExtra("uid", 0);
                    // A broadcast without a "follow" extra counts as a follow.
                    boolean follow = intent.getBooleanExtra("follow", true);
                    if (follow) {
                        // The follow buttons change only when the followed uid is this room's uid.
                        // Hosts never see these buttons.
                        if (uid == livePreEntity.getUid()) {
                            if (anchorInfo2 != null)
                                anchorInfo2.setFollow(Boolean.TRUE);
                            if (!isHost) {
                                tvFollow.setVisibility(View.GONE);
                                tvFollowed.setVisibility(View.VISIBLE);
                            }
                        }
                        // A type 3 message goes to the channel for every follow, whether or not
                        // the uid matched. An unfollow sends nothing.
                        LiveMsgEntity entity = new LiveMsgEntity();
                        entity.setType(3);
                        entity.setUid(anchorInfo.getUid());
                        entity.setTargetUid(uid);
                        entity.setName(anchorInfo.getName());
                        entity.setText("关注了你");
                        fillUserInfo(entity);
                        agoraEngine.sendChannelMessage(entity);
                    } else {
                        if (uid == livePreEntity.getUid()) {
                            if (anchorInfo2 != null)
                                anchorInfo2.setFollow(Boolean.FALSE);
                            if (!isHost) {
                                tvFollow.setVisibility(View.VISIBLE);
                                tvFollowed.setVisibility(View.GONE);
                            }
                        }
                    }
                    break;
            }
        }
    };

    @SuppressLint("CheckResult")
    private void requestConnectedTime() {
        // Fetches the time allowed for connectId. On success it records the start point and starts
        // the balance timer. API errors are ignored.
        new ServiceCreator().getService().getVoiceConnectedTime(connectId).q(a.b()).j(b_2.b()).c(new BaseObserver<JsonObject>() {

            @Override
            public void showLoading() {
            }

            @Override
            public void onSuccess(JsonObject data) {
                // The response can arrive after the screen has closed. Drop it then, so no timer
                // starts.
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                if (data == null) {
                    return;
                }
                try {
                    VoiceConnectedParser parser = new VoiceConnectedParser();
                    VoiceConnectedEntity entity = parser.parse(data.toString());
                    if (entity != null) {
                        balanceLimitSeconds = entity.getTime();
                        connectStartTime = elapsedSeconds;
                        startBalanceTimer();
                    }
                } catch (JSONException e) {
                    // onSuccess cannot throw the checked JSONException, so it is rethrown
                    // unchecked.
                    throw new RuntimeException(e);
                }
            }

            @Override
            public void onApiError(ApiException e) {

            }
        });
    }

    private Timer balanceTimer;
    private Timer countdownTimer;

    /**
     * Bound to the main looper, so anything posted here runs on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * RTM频道成员和消息变化时的回调接口
     */
    final RtmChannelListener rtmListener = new RtmChannelListener() {
        @Override
        public void onMemberCountUpdated(int i) {
        }

        @Override
        public void onAttributesUpdated(List<RtmChannelAttribute> attributeList) {
        }

        @Override
        public void onMessageReceived(final RtmMessage rtmMessage, final RtmChannelMember fromMember) {
            // Messages with empty text are dropped. Handling is moved to the main thread because
            // it touches views.
            c_2.b(logTag, "onMessageReceived" + rtmMessage.getServerReceivedTs());
            if (!TextUtils.isEmpty(rtmMessage.getText())) {
                runOnMainThread(() -> handleMessage(rtmMessage));
            }
        }

        @Override
        public void onMemberJoined(final RtmChannelMember rtmChannelMember) {
            // This check runs before the activity check, so the flag is used up even when the
            // screen is closing.
            if (skipNextJoin) {
                skipNextJoin = false;
                return;
            }
            if (activity == null || activity.isFinishing() || rtmChannelMember == null) {
                return;
            }
            c_2.b(logTag, "onMemberJoined" + rtmChannelMember.getUserId());
            // Ids are compared as strings, so the int uids are turned into strings. A type 15
            // message carrying the current elapsedSeconds is sent in two cases: the host sees its
            // own uid join, or msgIdentifier is 2 and the room uid joins.
            if (MyApplication.isAppVisible && !TextUtils.isEmpty(rtmChannelMember.getUserId())) {
                if ((isHost && rtmChannelMember.getUserId().equals(currentUid + ""))
                        || (msgIdentifier == 2 && rtmChannelMember.getUserId().equals(livePreEntity.getUid() + ""))) {
                    LiveMsgEntity entity = new LiveMsgEntity();
                    entity.setType(15);
                    entity.setLiveLMDuartionTime(elapsedSeconds);
                    // The member id must be a decimal int. parseInt throws NumberFormatException
                    // otherwise.
                    entity.setUid(Integer.parseInt(rtmChannelMember.getUserId()));
                    agoraEngine.sendChannelMessage(entity);
                }
            }
        }

        @Override
        public void onMemberLeft(final RtmChannelMember rtmChannelMember) {
            // Checked before posting, so nothing is queued for a closing screen.
            if (rtmChannelMember == null || TextUtils.isEmpty(rtmChannelMember.getUserId()) || activity == null || activity.isFinishing()) {
                return;
            }
            c_2.b(logTag, "onMemberLeft" + rtmChannelMember.getUserId());
            runOnMainThread(() -> handleMemberLeft(rtmChannelMember));
        }

        private void handleMessage(RtmMessage rtmMessage) {
            dispatchMessage(rtmMessage.getText());
        }

        private void handleMemberLeft(RtmChannelMember rtmChannelMember) {
            // Same rule as for joins: the id must parse as an int.
            kickViewer(Integer.parseInt(rtmChannelMember.getUserId()));
        }
    };

    private void onBackClick(View v) {
        onFollowDismiss();
    }

    private void onDialogDismiss(DialogInterface dialog) {
        LiveRoomActivity.Companion.start(activity);
    }

    private void updateDisAudioIcon() {
        if (audioMuted) {
            ivDisAudio.setImageResource(2131231285);
        } else {
            ivDisAudio.setImageResource(2131231172);
        }
    }

    private void updateOutAudioIcon() {
        // The icon follows canReceiveMsg, which the headset receiver sets.
        if (canReceiveMsg) {
            ivOutAudio.setImageResource(R.mipmap.bofang_icon);
        } else {
            ivOutAudio.setImageResource(R.mipmap.jingyin_icon);
        }
    }

    private void loadLiveInfo() {
        // The account is needed because the fallback uid below comes from it.
        if (MyApplication.getInstance().getAccountInfo() == null) {
            return;
        }
        if (livePreEntity == null) {
            return;
        }
        // A room uid of 0 means the logged-in account's uid is used. This local hides the field of
        // the same name, and the field is left unchanged.
        int currentUid = livePreEntity.getUid() == 0 ? MyApplication.getInstance().getAccountInfo().getUid() : livePreEntity.getUid();
        new ServiceCreator().getService().getLiveUserInfo(currentUid, livePreEntity.getChannel()).q(a.b()).j(b_2.b()).c(new BaseObserver<JsonObject>() {
            @Override
            public void showLoading() {

            }

            @Override
            public void onSuccess(JsonObject data) {
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                if (data == null) {
                    return;
                }
                // If parsing yields null, the response is ignored and the anchor view keeps its
                // state.
                LiveUserResp resp = new UserDetailParser2().parse(data.toString());
                if (resp != null) {
                    showAnchorInfo(resp);
                }
            }

            @Override
            public void onApiError(ApiException e) {

            }
        });
    }

    private AnimationDrawable loadingAnimation;

    /**
     * Always returns null. Only "agora_is_logout" has an effect: it shows a notice and then leaves
     * with reason "rtm_logout". Any other error string is ignored.
     */
    private f.v onRtmError(String s) {
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(s)) {
            return null;
        }
        if (s.equals("agora_is_logout")) {
            agoraEngine.showMessage("您的账号已在另一台设备登录");
            leaveRoom("rtm_logout");
        }
        return null;
    }

}
