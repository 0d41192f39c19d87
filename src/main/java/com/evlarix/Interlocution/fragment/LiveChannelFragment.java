/*
 * Runs one live audio or video room for either the anchor (role 1) or a viewer, from entering
 * through paid voice linking to leaving. Setup is a chain: onActivityCreated reads the arguments
 * and builds the LianMaiController, loadLiveUserInfo fetches the signed-in user's room profile
 * into anchorInfo, showAnchorInfo then starts requestLiveJoin, and its success starts the RTC
 * engine and joins the RTM channel in joinAgoraChannel. Incoming RTM text goes through
 * dispatchMessage, which switches on the integer message type, while RTC callbacks and Timer ticks
 * are posted to the main thread before they touch views. Shared state includes msgIdentifier (0
 * viewer, 1 anchor, 2 viewer holding the mic), elapsedSeconds for the running link, and the timers
 * that end a link when paid time or balance runs out. leaveRoom and leaveChannel undo the chain by
 * telling the server and finishing the host activity.
 */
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
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.PopupWindow;
import com.evlarix.Interlocution.api.ApiResponse;
import com.evlarix.Interlocution.api.QiniuUploadResp;
import com.evlarix.Interlocution.api.parser.ApiResponseParser;
import com.evlarix.Interlocution.api.parser.QueueParser;
import com.evlarix.Interlocution.entity.FilterMsgBody;
import com.evlarix.Interlocution.mvp.model.bean.LiveGiftBean;
import com.evlarix.Interlocution.utils.AppPrefs;
import com.evlarix.Interlocution.utils.DeepLinkUtils;
import com.evlarix.Interlocution.utils.DialogHelper;
import com.evlarix.Interlocution.utils.LiveEventBusHelper;
import com.evlarix.Interlocution.utils.call.CallManager;
import com.evlarix.Interlocution.utils.live.LianMaiController;
import java.util.TimerTask;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import com.evlarix.Interlocution.activity.RechargeActivity;
import com.evlarix.Interlocution.entity.MarkNickName;
import app.common.log.util.LogUtils;
import io.agora.rtc.IRtcEngineEventHandler;
import java.util.Objects;
import org.litepal.LitePal;
import android.os.Build;
import androidx.core.content.ContextCompat;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.evlarix.Interlocution.activity.LiveChatActivity;
import com.evlarix.Interlocution.utils.DialogUtils;
import com.evlarix.Interlocution.utils.imageselect.ImageLoaderManager;
import org.json.JSONArray;
import org.json.JSONObject;
import android.os.Vibrator;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.luck.picture.lib.entity.LocalMedia;
import com.evlarix.Interlocution.mvp.liveGift.View.LiveGiftBottomActivity;
import com.evlarix.Interlocution.utils.DefaultAvatarHelper;
import io.agora.rtc.Constants;
import io.agora.rtc.video.VideoEncoderConfiguration;
import io.agora.rtc.video.VideoEncoderConfiguration.FRAME_RATE;
import io.agora.rtc.video.VideoEncoderConfiguration.ORIENTATION_MODE;
import org.greenrobot.eventbus.EventBus;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;
import com.evlarix.Interlocution.api.parser.LiveMsgParser;
import com.evlarix.Interlocution.entity.StarBody;
import com.evlarix.Interlocution.entity.UnconnectedBody2;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.KeyEvent;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import com.evlarix.Interlocution.entity.LiveMarkBody;
import com.evlarix.astrolabe.dialog.LuckBagDialog;
import com.umeng.analytics.MobclickAgent;
import android.media.AudioManager;
import com.evlarix.Interlocution.api.ApiCallback2;
import com.evlarix.Interlocution.api.parser.LiveQiangParser;
import com.evlarix.Interlocution.entity.LiveBody;
import com.evlarix.Interlocution.entity.LiveQiangEntity;
import com.evlarix.Interlocution.entity.LiveUserInfo;
import com.evlarix.Interlocution.entity.UpdateBody;
import com.evlarix.Interlocution.utils.ChannelCleaner;
import com.evlarix.Interlocution.utils.ImageUploader;
import com.evlarix.astrolabe.dialog.LiveInviteDialog;
import butterknife.ButterKnife;
import com.evlarix.Interlocution.entity.FollowRequestBody;
import com.evlarix.Interlocution.entity.LiveOutBody;
import com.evlarix.Interlocution.utils.imageselect.PictureHelper;
import kotlin.Unit;







/**
 * Fragment for one live channel room. It reacts to headset and app broadcasts and to RTM channel
 * events, loads the anchor's profile, and fetches the time allowed for a voice connection.
 * Drives one live room. It starts the RTC engine, joins the RTM channel, and keeps the viewer
 * list, the entry messages, the heat count and the link-mic controls up to date.
 * Live room fragment: room messages, mic linking, gift animations and room dialogs.
 */
public class LiveChannelFragment extends BaseFragment {
    /**
     * Room state codes numbered 0 through 8 in steps of one, kept as per-instance constants.
     */
    private final int stateIdle = 0;

    private final int stateViewing = 1;

    private final int stateRinging = 2;

    private final int stateConnecting = 3;

    private final int stateConnected = 4;

    // ==================== Constants ====================
    private final int stateLive = 5;

    private final int stateMicOff = 6;

    private final int stateEnding = 7;

    private final int stateError = 8;

    /**
     * Uid of the user currently holding, or next in line for, the mic. loadQueue sets it from the
     * head of the queue, handleLmUser from a type 6 message's lmId, and handleLmStatus and
     * onLmChanged from status messages. Comparing it with anchorInfo's uid is how this client
     * tells whether it is the linked one, for example in leaveRoom, showCloseConfirm and
     * onLianMaiItemClick.
     */
    private int currentUid;

    private boolean actionMenuShowing;

    private LiveBeautyDialog beautyDialog;

    private boolean lmEnabled;

    /**
     * Payment data for the recharge page. ensureRechargeConfig fills it from the balance endpoint,
     * and requestJoinLianMai builds a fresh one when a grab response carries a recharge config.
     * openRechargePage passes it as the payconfig extra when it is present, and
     * ensureRechargeConfig skips the network call once it holds a recharge config.
     */
    private VoiceConnectedEntity voiceConnectedEntity;

    private boolean isConnecting;

    private String lmChannel;

    private String connectId;

    private LiveController liveController;

    private SoundPool soundPool;

    private int soundId;

    /**
     * Seconds of the current link, counted up once per second on the main thread by startCountdown
     * or startLianMaiTimer. A value above zero is how leaveRoom, showCloseConfirm, onExitRequested
     * and sendLmStart detect a running link, and onClientRoleChanged ignores role changes once it
     * is above zero. cancelTimers and endLianMai reset it to zero.
     */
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

    // ==================== Objects ====================
    private LiveViewerAdapter viewerAdapter;

    private LiveMsgAdapter msgAdapter;

    private boolean isHost;

    private LivePreEntity livePreEntity;

    Dialog loadingDialog;

    private String roomId;

    private int roomType;

    private String lmToken;

    private String lmAccount;

    /**
     * Profile of the signed-in account inside this room, loaded by loadLiveUserInfo with the
     * account's own uid. Its uid, nickname, avatar, chat type, short-session price and minutes
     * feed outgoing messages and the link logic. Many methods read it without a null check, so
     * they rely on that load having finished first.
     */
    LiveUserResp anchorInfo;

    /**
     * Profile of the room owner as seen by this user, including the follow flag. loadFollowStatus
     * and showAnchorInfo set it. On the anchor's own device loadLiveUserInfo passes the anchor's
     * own profile to showAnchorInfo, so anchorInfo and this field then describe the same person.
     */
    LiveUserResp anchorInfo2;

    private Dialog applyDialog;

    private Timer liveTimer;

    private TextView tvApplyTitle;

    private TextView tvApplyContent;

    private Button btnApply;

    private Dialog queueDialog;

    private LiveMagicVoieDialog magicVoiceDialog;

    private boolean lmStarted;

    @BindView(R.id.anchor_avator)
    CircleImageView anchorAvator;

    @BindView
    RelativeLayout bottomLayout;

    @BindView
    View bottomMongolia;

    @BindView(R.id.btnFollowAction)
    Button btnFollowAction;

    @BindView(R.id.civ_chating_avator_of_user)
    CircleImageView civCahtingAvatarOfUser;

    @BindView(R.id.civ_chat_head)
    CircleImageView civChatHead;

    @BindView(R.id.civ_follow_avator)
    CircleImageView civFollowAvatar;

    @BindView
    CircleImageView civRank;

    @BindView(R.id.enter_layout)
    LinearLayout enterLayout;

    @BindView(R.id.heartLayout)
    TCHeartLayout heartLayout;

    @BindView(R.id.iv_bag)
    ImageView ivBag;

    @BindView(R.id.iv_change_voice)
    ImageView ivChangeVoice;

    @BindView(R.id.iv_chat)
    ImageView ivChat;

    @BindView(R.id.iv_chating_level)
    ImageView ivChatingLevel;

    @BindView(R.id.iv_close)
    ImageView ivClose;

    @BindView(R.id.iv_dis_audio)
    ImageView ivDisAudio;

    @BindView(R.id.ivFollowClose)
    ImageView ivFollowClose;

    @BindView(R.id.ivGift)
    ImageView ivGift;

    @BindView(R.id.iv_grade_enter)
    ImageView ivGradeEnter;

    @BindView(R.id.iv_level_bar)
    ImageView ivGradeStar;

    @BindView(R.id.ivHangUp)
    ImageView ivHangUp;

    @BindView(R.id.ivImgAction)
    ImageView ivImgAction;

    @BindView(R.id.iv_live_min)
    ImageView ivLiveMin;

    @BindView
    ImageView ivLm;

    @BindView
    ImageView ivMyEdit;

    @BindView(R.id.iv_out_audio)
    ImageView ivOutAudio;

    @BindView
    ImageView ivRankKing;

    @BindView(R.id.leftLayout)
    LinearLayout leftLayout;

    @BindView(R.id.list_channel)
    RecyclerView listChannel;

    @BindView(R.id.list_viewer)
    RecyclerView listViewer;

    @BindView
    LinearLayout llAnimLeft;

    @BindView
    LinearLayout llBgChating;

    @BindView(R.id.ll_broadcast_action)
    LinearLayout llBroadcastAction;

    @BindView(R.id.ll_chating_user)
    LinearLayout llChatingUser;

    @BindView(R.id.llGift)
    LinearLayout llGift;

    @BindView(R.id.llLmTip)
    LinearLayout llLmTip;

    @BindView(R.id.ll_queue)
    LinearLayout llQueue;

    @BindView(R.id.ll_lm_action_layout)
    LinearLayout lmActionLayout;

    @BindView(R.id.user_avatar_of_anchor)
    CircleImageView lmAnchorAvator;

    @BindView(R.id.rl_lmAnimLayout)
    RelativeLayout lmAnimLayout;

    @BindView(R.id.lm_layout)
    LinearLayout lmLayout;

    @BindView(R.id.user_avatar)
    CircleImageView lmUserAvator;

    @BindView(R.id.lm_user_layout)
    RelativeLayout lmUserLayout;

    @BindView
    CircleImageView lmViewerAvator;

    @BindView(R.id.lming)
    LinearLayout lming;

    @BindView(R.id.queueLayout)
    LinearLayout queueLayout;

    @BindView(R.id.rl_cahting_master)
    RelativeLayout rlCahtingMaster;

    @BindView(R.id.rl_follow_root)
    RelativeLayout rlFollowRoot;

    @BindView
    RelativeLayout rlMsg;

    @BindView(R.id.rl_rank)
    RelativeLayout rlRank;

    @BindView(R.id.rootLayout)
    RelativeLayout rootLayout;

    @BindView(R.id.star_layout)
    LinearLayout starLayout;

    @BindView(R.id.svg_iv)
    SVGAImageView svgIv;

    @BindView(R.id.tv_chating)
    TextView tvAction;

    @BindView(R.id.tv_anchor_name)
    TextView tvAnchorName;

    @BindView(R.id.tv_beauty)
    TextView tvBeauty;

    @BindView(R.id.tvChat)
    TextView tvChat;

    @BindView(R.id.tv_enter_police)
    TextView tvEnterPolice;

    @BindView(R.id.tv_enterUser)
    TextView tvEnterUser;

    @BindView(R.id.tv_follow)
    TextView tvFollow;

    @BindView
    TextView tvFollowHint;

    @BindView(R.id.tv_follow_name)
    TextView tvFollowName;

    @BindView(R.id.tv_followed)
    TextView tvFollowed;

    @BindView(R.id.tv_free)
    TextView tvFree;

    @BindView
    TextView tvGive;

    @BindView(R.id.tv_hangup)
    ImageView tvHangup;

    @BindView(R.id.tvIntroduce)
    TextView tvIntroduce;

    @BindView(R.id.tvLianMai)
    TextView tvLianMai;

    @BindView(R.id.tv_lm_state)
    TextView tvLmState;

    @BindView(R.id.tv_lmUser)
    TextView tvLmUser;

    @BindView(R.id.tv_name_chating)
    TextView tvNameChating;

    @BindView(R.id.tv_notice)
    TextView tvNotice;

    @BindView(R.id.tvNum)
    TextView tvNum;

    @BindView
    TextView tvRank;

    @BindView(R.id.tv_recharge)
    TextView tvRecharge;

    @BindView(R.id.tv_rtc_check)
    TextView tvRtcCheck;

    @BindView(R.id.tv_star_name)
    TextView tvStarName;

    @BindView(R.id.tv_status)
    TextView tvStatus;

    @BindView(R.id.tvTime)
    TextView tvTime;

    @BindView(R.id.tv_tip_give_time)
    TextView tvTipGiveTime;

    @BindView(R.id.tvTopTip)
    TextView tvTopTip;

    @BindView(R.id.tv_unread)
    TextView tvUnread;

    @BindView(R.id.tvlmStatus)
    TextView tvlmStatus;

    @BindView(R.id.vFansLevelChating)
    SixTextView vFansLevelChating;

    @BindView(R.id.vFansLevelEnter)
    SixTextView vFansLevelEnter;

    @BindView
    SixTextView vFansLevelStar;

    // ==================== Data Collections ====================
    private ArrayList<LiveViewerEntity> viewerList = new ArrayList<>();

    private LinkedList<LiveMsgEntity> msgList = new LinkedList<>();

    private LinkedList<LiveMsgEntity> enterMsgList = new LinkedList<>();

    private LinkedList<LiveMsgEntity> giftMsgList = new LinkedList<>();

    private ArrayList<Integer> rankUids = new ArrayList<>();

    /**
     * 唯一标识符
     */
    // ==================== Status Fields ====================
    private int msgIdentifier = 0;// 1表示主播，0普通用户

    private int unreadCount = 0;

    private String pageSource = "livepage";

    private boolean paused = false;

    private boolean audioMuted = false;

    /**
     * Holds the speakerphone state: true means audio plays through the speaker. The headset
     * broadcast forces it false on plug-in and true on unplug, toggleSpeaker flips it,
     * resetLiveState sets it from MyApplication's isRtmReady flag, and updateOutAudioIcon draws
     * it.
     */
    private boolean canReceiveMsg = true;

    private boolean beautyEnabled = false;

    private ArrayList<ItemListResponse.Item> giftItems = new ArrayList<>();

    /**
     * Minutes in one paid short session, copied from the profile's chat short minutes in chat type
     * 1 rooms. startCountdown treats giftIndex * 60 seconds as the paid span and (giftIndex + 1) *
     * 60 as the point where the link is ended; with 10 that is 600 and 660 seconds.
     */
    private int giftIndex = 0;

    /**
     * Host activity, supplied through setHostActivity rather than taken from getActivity. Network,
     * permission and timer callbacks check it and return when it is null or finishing, so replies
     * that arrive after the room has closed do not touch views.
     */
    private Activity activity = null;

    private int retryCount = 2;

    private ArrayList<Integer> lmQueue = new ArrayList<>();

    private int viewerCount = 0;

    private int likeCount = 0;

    private AgoraStatusBean localStatus = new AgoraStatusBean();

    private AgoraStatusBean remoteStatus = new AgoraStatusBean();

    private String logTag = LiveChannelFragment.class.getName();

    /**
     * When true, the next RTM member-joined event is swallowed and the flag cleared, so exactly
     * one join is skipped per setting.
     */
    private boolean skipNextJoin = false;

    /**
     * Value of elapsedSeconds at the moment requestConnectedTime received the paid allowance.
     * startLianMaiTimer subtracts it so the recharge reminder counts paid time from that point
     * rather than from the start of the link.
     */
    private int connectStartTime = 0;

    /**
     * Paid link time in seconds granted by the server, set from the grab response and by
     * requestConnectedTime. startBalanceTimer ends the link after this many seconds, and
     * startLianMaiTimer raises the recharge reminder when exactly 180 of them remain.
     */
    private int balanceLimitSeconds = 0;

    int countdownSeconds = 0;

    private boolean balanceWarned = false;

    /**
     * Disclaimer template for the link confirmation dialog. Its XXX markers are replaced with the
     * owner's nickname in showGreetDialog, working on the disclaimerText copy rather than on this
     * field.
     */
    private String noticeText = "\u611f\u8c22\u60a8\u5bf9XXX\u548c\u672c\u5e73\u53f0\u7684\u4fe1\u4efb\uff01\u4e00\u6b21\u6df1\u5165\u7684\u5206\u6790\u89e3\u8bfb\uff0c\u4e00\u4e2a\u5168\u65b0\u7684\u89c6\u89d2\uff0c\u90fd\u6709\u53ef\u80fd\u4e3a\u6211\u4eec\u63d0\u4f9b\u66f4\u591a\u7ebf\u7d22\uff0c\u5e2e\u52a9\u6211\u4eec\u68b3\u7406\u601d\u8def\uff0c\u66f4\u597d\u7684\u9762\u5bf9\u95ee\u9898\u548c\u8003\u9a8c\u3002\u4f46\u662f\uff0c\u6211\u4eec\u4e0d\u5f97\u4e0d\u63d0\u9192\u60a8\uff0c\u4efb\u4f55\u4e2a\u4eba\u7684\u5efa\u8bae\u6216\u63a8\u6d4b\u5747\u6e90\u4e8e\u4e2a\u4eba\u7ecf\u9a8c\u6216\u76f4\u89c9\uff0c\u4e0d\u80fd100%\u51c6\u786e\uff0c\u4e5f\u4e0d\u80fd\u4ee4\u60a8100%\u6ee1\u610f\uff0c\u6545XXX\u548c\u672c\u5e73\u53f0\u4e0d\u5bf9\u4efb\u4f55\u5efa\u8bae\u6216\u63a8\u6d4b\u63d0\u4f9b\u627f\u8bfa\u6216\u62c5\u4fdd\u3002XXX\u7684\u8a00\u8bba\u4e0d\u4ee3\u8868\u5e73\u53f0\u7acb\u573a\uff0c\u60a8\u652f\u4ed8\u7684\u8d39\u7528\u7528\u4e8e\u56de\u62a5XXX\u4ed8\u51fa\u7684\u65f6\u95f4\u548c\u7cbe\u529b\uff0c\u4ee5\u53ca\u5e73\u53f0\u7684\u5404\u9879\u6210\u672c\u3002\u8bf7\u60a8\u7406\u6027\u9009\u62e9\uff0c\u5207\u52ff\u8ff7\u4fe1\u3002\u5982\u4e3b\u64ad\u8fdd\u89c4\uff0c\u60a8\u53ef\u4ee5\u5411\u7ba1\u7406\u5458\u8fdb\u884c\u4e3e\u62a5\u548c\u6295\u8bc9\u3002\u8fde\u9ea6\u8fc7\u7a0b\u4e2d\u4e25\u7981\u51fa\u73b0\u8c29\u9a82\u884c\u4e3a\uff0c\u6d89\u9ec4\u8d4c\u6bd2\u3001\u5c01\u5efa\u8ff7\u4fe1\u7b49\u8fdd\u6cd5\u56fd\u5bb6\u6cd5\u5f8b\u6cd5\u89c4\u7684\u884c\u4e3a\uff0c\u4e25\u7981\u4e0e\u4e3b\u64ad\u53d1\u751f\u54a8\u8be2\u804a\u5929\u4e4b\u5916\u7684\u4efb\u4f55\u5173\u7cfb\uff0c\u4e25\u7981\u79c1\u4e0b\u4ea4\u6613\uff0c\u7531\u6b64\u4ea7\u751f\u7684\u7ea0\u7eb7\uff0c\u5e73\u53f0\u4e0d\u627f\u62c5\u76f8\u5173\u8d23\u4efb\u3002";

    /**
     * Receives the three actions that registerLiveReceiver registers: headset plug changes, an
     * app-wide exit request and a follow-state change. The early return on a null action is needed
     * because a Java switch on a null String throws NullPointerException.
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
                        if (agoraEngine == null) {
                            return;
                        }
                        agoraEngine.setSpeakerphoneEnabled(false);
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
                    // An app broadcast asks the room to close; leaveRoom runs with an empty reason
                    // string, so the server's liveOut call records no specific cause.
                    leaveRoom("");
                    break;
                case "com.evlarix.updateaccompany":
                    // Sent by followUser after a successful plain follow, carrying the followed
                    // uid and a follow flag that defaults to true. The whole branch needs the
                    // engine, this user's profile and the room entry; when any is missing the
                    // broadcast is dropped.
                    if (agoraEngine == null || anchorInfo == null || livePreEntity == null) {
                        return;
                    }
                    int uid = intent.getIntExtra("uid", 0);
                    boolean follow = intent.getBooleanExtra("follow", true);
                    if (follow) {
                        // Only a follow of the room owner changes the follow buttons, and the
                        // anchor's own device never shows them.
                        if (uid == livePreEntity.getUid()) {
                            if (anchorInfo2 != null)
                                anchorInfo2.setFollow(Boolean.TRUE);
                            if (!isHost) {
                                tvFollow.setVisibility(View.GONE);
                                tvFollowed.setVisibility(View.VISIBLE);
                            }
                        }
                        // Type 3 goes to the whole channel with targetUid set to the followed uid;
                        // dispatchMessage lists a type 3 only on the device whose own uid equals
                        // that target, so only the followed person sees the notice.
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

    /**
     * Asks the server how many paid seconds remain for connectId. On success it stores them in
     * balanceLimitSeconds, marks connectStartTime with the current elapsedSeconds and restarts the
     * one-shot balance timer. API errors are ignored, and a JSON parse failure is rethrown as a
     * RuntimeException.
     */
    @SuppressLint("CheckResult")
    private void requestConnectedTime() {
        new ServiceCreator().getService().getVoiceConnectedTime(connectId).q(a.b()).j(b_2.b()).c(new BaseObserver<JsonObject>() {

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
                try {
                    VoiceConnectedParser parser = new VoiceConnectedParser();
                    VoiceConnectedEntity entity = parser.parse(data.toString());
                    if (entity != null) {
                        balanceLimitSeconds = entity.getTime();
                        // Example: a 600 second allowance received at elapsedSeconds 50 makes the
                        // recharge reminder in startLianMaiTimer fire when elapsedSeconds reaches
                        // 470, since 600 minus (470 minus 50) is 180.
                        connectStartTime = elapsedSeconds;
                        startBalanceTimer();
                    }
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }

            @Override
            public void onApiError(ApiException e) {

            }
        });
    }

    /**
     * One-shot timer that ends the link when the paid allowance is used up. startBalanceTimer
     * replaces it, and cancelTimers and endLianMai cancel it.
     */
    private Timer balanceTimer;

    /**
     * Shared by startCountdown and startLianMaiTimer. Each starter cancels the previous instance
     * before making a new one, so a single second counter ticks at a time; a cancelled
     * java.util.Timer cannot be scheduled again, which is why a fresh Timer is built on each
     * start.
     */
    private Timer countdownTimer;

    /**
     * Handler on the main looper. runOnMainThread posts through it so that RTM, RTC and Timer
     * callbacks, which can arrive on other threads, update views on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * RTM频道成员和消息变化时的回调接口
     */
    final RtmChannelListener rtmListener = new RtmChannelListener() {
        // Member count and attribute updates are not used by this room, so both callbacks are
        // empty.
        @Override
        public void onMemberCountUpdated(int i) {
        }

        @Override
        public void onAttributesUpdated(List<RtmChannelAttribute> attributeList) {
        }

        @Override
        public void onMessageReceived(final RtmMessage rtmMessage, final RtmChannelMember fromMember) {
            // Only messages with non-empty text are handled; parsing and display happen on the
            // main thread through dispatchMessage.
            c_2.b(logTag, "onMessageReceived" + rtmMessage.getServerReceivedTs());
            if (!TextUtils.isEmpty(rtmMessage.getText())) {
                runOnMainThread(() -> handleMessage(rtmMessage));
            }
        }

        @Override
        public void onMemberJoined(final RtmChannelMember rtmChannelMember) {
            // A pending skip consumes this event before any other check, including the activity
            // check.
            if (skipNextJoin) {
                skipNextJoin = false;
                return;
            }
            if (activity == null || activity.isFinishing() || rtmChannelMember == null) {
                return;
            }
            c_2.b(logTag, "onMemberJoined" + rtmChannelMember.getUserId());
            // In this class MyApplication.isAppVisible is set true by handleLianMai when a link
            // starts and false by endLianMai, so this block runs while a link is active. When the
            // joining member is the linked user (checked on the anchor's device) or the room owner
            // (checked on the linked viewer's device, msgIdentifier 2), a type 15 message with the
            // current elapsedSeconds is broadcast, so the rejoined side can resume its link timer
            // from the same count.
            if (MyApplication.isAppVisible && !TextUtils.isEmpty(rtmChannelMember.getUserId())) {
                if ((isHost && rtmChannelMember.getUserId().equals(currentUid + ""))
                        || (msgIdentifier == 2 && rtmChannelMember.getUserId().equals(livePreEntity.getUid() + ""))) {
                    LiveMsgEntity entity = new LiveMsgEntity();
                    entity.setType(15);
                    entity.setLiveLMDuartionTime(elapsedSeconds);
                    // The RTM user id is parsed as an int; a non-numeric id would throw
                    // NumberFormatException here.
                    entity.setUid(Integer.parseInt(rtmChannelMember.getUserId()));
                    agoraEngine.sendChannelMessage(entity);
                }
            }
        }

        @Override
        public void onMemberLeft(final RtmChannelMember rtmChannelMember) {
            // Ignores members with no id and events arriving after the activity has closed; the
            // removal itself runs on the main thread through kickViewer.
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
            kickViewer(Integer.parseInt(rtmChannelMember.getUserId()));
        }
    };

    private void onBackClick(View v) {
        onFollowDismiss();
    }

    private void onDialogDismiss(DialogInterface dialog) {
        LiveRoomActivity.Companion.start(activity);
    }

    /**
     * Chooses the mute button image from audioMuted.
     */
    private void updateDisAudioIcon() {
        if (audioMuted) {
            ivDisAudio.setImageResource(2131231285);
        } else {
            ivDisAudio.setImageResource(2131231172);
        }
    }

    /**
     * Shows the speaker image while canReceiveMsg is true and the muted-speaker image otherwise.
     */
    private void updateOutAudioIcon() {
        if (canReceiveMsg) {
            ivOutAudio.setImageResource(R.mipmap.bofang_icon);
        } else {
            ivOutAudio.setImageResource(R.mipmap.jingyin_icon);
        }
    }

    /**
     * Loads the room owner's profile and hands it to showAnchorInfo, which in turn starts the
     * server join. When the room entry carries uid 0 the account's own uid is used instead. The
     * local currentUid declared inside shadows the field of the same name, which stays unchanged.
     */
    private void loadLiveInfo() {
        if (MyApplication.getInstance().getAccountInfo() == null) {
            return;
        }
        if (livePreEntity == null) {
            return;
        }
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
     * Kotlin-facing callback reached through postUpdateText; it returns null for the callback's
     * return type. The string agora_is_logout means the account signed in on another device, so a
     * message says so and the room is left with reason rtm_logout. Other strings are ignored.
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

    /**
     * Argument keys written by newInstance. onActivityCreated reads the same keys through the
     * literals r and liveEntity, so renaming a constant needs the matching literal changed as
     * well.
     */
    public static final String EXTRA_ENTITY = "liveEntity";

    public static final String EXTRA_ROOT_JSON = "r";

    /**
     * Message type of the card that sendHostCard broadcasts after a successful grab in chat type 1
     * rooms.
     */
    private static final int NOTIF_HOST_CARD = 21;

    private String channelId;

    private int callMode;

    private TextView menuBottomText;

    private Dialog confirmDialog;

    private TextView popupText;

    ImageView closeView;

    /**
     * Holds the linked user's display name, taken from a type 6 message in handleLmUser.
     * sendLmStart sends it back out as the name of the link-start message aimed at newcomers.
     */
    private String lastMsgId;

    /**
     * Background and speaker view holder told about joins, chat, entries and background changes.
     * Uses other than the one in switchChannel check it for null, so the room runs without one.
     */
    private LiveBackgroundHolder apiClient;

    private String bgImgUrl;

    /**
     * Working copy of the disclaimer. showGreetDialog writes the replaced text back into it, so
     * after the first call no XXX markers remain and later calls keep the nickname used first.
     */
    private String disclaimerText = noticeText;

    private String avatarUrl;

    private Dialog connectDialog;

    /**
     * Uids whose entry has already been counted by enqueueEnter. Nothing in this class removes
     * entries, so the star banner and apiClient.addEntity run at most once per uid for the life of
     * the fragment.
     */
    private ArrayList<Integer> uidList = new ArrayList<>();

    private String pageTag = "livepage";

    /**
     * Set by a type 11 message aimed at this user and cleared by type 13. While it is true,
     * onActivityResult drops text the user sends from the chat page.
     */
    private boolean flagW = false;

    /**
     * Mic queue for chat type 1 rooms, filled by loadQueue from QueueParser. Each item's type is a
     * uid and its content an avatar URL; index 0 is the user currently on the mic and the
     * following indexes are waiting users.
     */
    private ArrayList<ItemListResponse.Item> giftList = new ArrayList<>();

    /**
     * Region code attached to outgoing chat. It starts at 2 and requestLiveJoin replaces it with
     * the server's region; incoming type 0 and 1 chat is listed only when its region appears in
     * allowedRegions.
     */
    private int region = 2;

    private final int pickImageCode;

    private final int takePhotoCode;

    private final int cropImageCode;

    // ==================== Flags ====================
    private boolean backgroundOn;

    /**
     * Unsent draft returned by the chat page. openChatPage hands it back as the content extra, and
     * filterAndSendText clears it after a successful send.
     */
    private String pendingText;

    // 拉取连麦免费时长；forceRefresh 为 true 时不刷新免费时长提示
    private void loadChannelInfo(final boolean forceRefresh) {
        // Durations arrive in seconds and are turned into minutes by integer division, so 299
        // seconds counts as 4 minutes and misses the 5 minute welfare threshold. An empty channel
        // string is sent when the room entry is missing.
        new ServiceCreator().create().getChatReward(livePreEntity == null ? "" : livePreEntity.getChannel())
                .q(a.b())
                .j(b_2.b())
                .c(new BaseObserver<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject response) {
                        if (activity == null || activity.isFinishing() || response == null) {
                            return;
                        }
                        ApiResponse parsedResponse;
                        try {
                            parsedResponse = new ApiResponseParser().parse(response.toString());
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                        if (parsedResponse == null) {
                            return;
                        }
                        if (!forceRefresh) {
                            // The welfare dialog needs both the reward-received flag and at least
                            // 5 free minutes. It is offered once, since showTipDialog records the
                            // shown flag in AppPrefs before building the dialog.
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
                        // Stored in minutes even when forceRefresh skips the visible hints, so
                        // other screens see the latest free time.
                        AppPrefs.setChatWelfareTime(activity, parsedResponse.getFreeDuration() / 60);
                        // With under 60 seconds of given time the button reads as a mic grab.
                        // Otherwise the tip shows given and free minutes together: 600 given and
                        // 300 free seconds show 免费语音:15分钟.
                        if (parsedResponse.getGivenDuration() / 60 == 0) {
                            tvLianMai.setText("抢麦");
                        } else {
                            llLmTip.setVisibility(View.VISIBLE);
                            tvTime.setVisibility(View.GONE);
                            tvIntroduce.setText("免费语音:" + (parsedResponse.getGivenDuration() / 60 + parsedResponse.getFreeDuration() / 60) + "分钟");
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
                                        // Cancelling inside run ends this one-off timer's
                                        // background thread after the single hide.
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

    /**
     * Installed as liveRoomCallback in joinAgoraChannel; it forwards the message count to the
     * engine.
     */
    private void setMsgCount(final int messageCount) {
        agoraEngine.updateMsgCount(messageCount);
    }

    private void followCurrentUser(View anchorView) {
        followUser(String.valueOf(anchorInfo2.getUid()), 0);
    }

    /**
     * Confirming the permission explanation starts the audio permission request first and closes
     * the dialog after.
     */
    private void onPermissionConfirm(View view) {
        requestRecordAudioPermission();
        confirmDialog.dismiss();
    }

    /**
     * Registers liveReceiver on the host activity; onDestroy unregisters it. It must run after
     * setHostActivity, or it returns without registering and the headset, exit and follow
     * broadcasts are missed.
     */
    private void registerLiveReceiver() {
        if (activity == null || activity.isFinishing()) return;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.evlarix.exitlive");
        intentFilter.addAction("com.evlarix.updateaccompany");
        intentFilter.addAction("android.intent.action.HEADSET_PLUG");
        activity.registerReceiver(liveReceiver, intentFilter);
    }

    /**
     * Position of uid in the mic queue, or -1 when absent; 0 means that user is currently on the
     * mic.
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
        // Fetches the owner's profile into anchorInfo2, with the account's own uid standing in
        // when the entry's uid is 0, and sets the follow buttons. The follow card is hidden on
        // every branch; the close and follow listeners are attached only while the user has not
        // dismissed the card before.
        if (MyApplication.getInstance().getAccountInfo() == null || livePreEntity == null) {
            return;
        }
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
     * Creates the fragment with the room entry serialized under liveEntity and rootJson stored
     * under r, which onActivityCreated reads back as pageTag.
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
        // The controller keeps one held message and a waitingSend flag. The flag is cleared before
        // sending so a repeated call does nothing, and the held message is dropped once it goes
        // out; postPendingMessage posts this onto the main thread.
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
        // Runs 5 seconds after showAnchorInfo. All three branches hide the follow card; only the
        // last one, for a user who neither follows nor dismissed it, wires the card's close and
        // follow buttons.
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
        // Both limits must hold: a 1080 by 1920 screen at 480 dpi gets the smaller 33 dp buttons
        // and 10 sp text, while a 2340 pixel tall screen, or one above 480 dpi, keeps the layout
        // sizes.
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
        // Loads the signed-in user's own profile into anchorInfo. The anchor then shows it as the
        // header; a viewer instead loads the owner's profile and, by chat type, fetches free time
        // (type 0) or copies the short-session minutes, resets the mic button and loads the queue
        // (type 1). Other chat types do neither.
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
                        // A failed load leaves anchorInfo null and stops the join chain, because
                        // showAnchorInfo, and through it requestLiveJoin, is reached only from a
                        // successful profile load.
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
     * Posts to the main looper even when already on it, so the action runs after the current call
     * returns rather than inline.
     */
    private void runOnMainThread(Runnable action) {
        mainHandler.post(action);
    }

    // 充值配置已有则直接打开，否则先拉取
    private void ensureRechargeConfig(final int autoOpenType) {
        // Request codes 2 and 3 come back in onActivityResult. When the config cannot be fetched,
        // or parses without a recharge config, the recharge page still opens, with isDefault set
        // to true.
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
     * Returns null for its Kotlin callback type and defers sendPendingMessage to the main thread.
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
        // Builds a type 16 gift message for a gift this user sent. It is dropped unless the gift
        // image URL, the animation URL and a non-zero count are all present; otherwise it goes to
        // the channel and is played locally through showGiftMsg.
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
            if (!TextUtils.isEmpty(gift.getGiftUrl()) && !TextUtils.isEmpty(gift.getSvgUrl()) && gift.getGiftCnt() != 0) {
                entity.setGift(gift);
                entity.setAvatar(anchorInfo.getAvatar());
                // Name choice: with no saved live nickname the account name is used, otherwise the
                // profile nickname, falling back to the uid as text.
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
                runOnMainThread(() -> showGiftMsg(entity));
            }
        }
    }

    // 拉取麦序列表
    private void loadQueue() {
        // Loads the mic queue for chat type 1 rooms; livePreEntity must be set. A non-empty queue
        // makes its head currentUid and shows that user's status, waiting when callMode is 0 and
        // talking otherwise. An empty queue stops the countdown, hides the left panel and the top
        // tip, and resets the grab button.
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
                        // The queue panel is made visible before parsing, so it shows even when
                        // the parser returns null.
                        queueLayout.setVisibility(View.VISIBLE);
                        ItemListResponse parsedQueue = new QueueParser().parse(response.toString());
                        if (parsedQueue == null) {
                            return;
                        }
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
        // Sends an uploaded image through the server filter first; the filtered content becomes
        // the image URL of a type 1 message. The message carries this user's name and uid when
        // known, plus msgIdentifier and region, and after sending it is also listed locally
        // through handleChat.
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
        // Passes this fragment as the owner of the subscription; gifts confirmed on the
        // live_give_success channel are played the same way as received ones.
        LiveEventBusHelper.observe(LiveMsgEntity.class, "live_give_success", this, entity -> showGiftMsg(entity));
    }

    // 切换频道
    private void switchChannel(final Integer channelId) {
        // Reached from requestSeatAction on the main thread. The room is left with reason rtm_
        // plus the id, e.g. rtm_42 for 42, and then apiClient leaves that channel and the call
        // manager is released.
        leaveRoom("rtm_" + channelId);
        apiClient.leave("" + channelId);
        CallManager.getInstance().release();
    }

    // 更新未读消息指示条
    private void updateUnreadView(int count) {
        // Example: 0 hides the bar, 5 shows ● 5条新消息, and 150 is capped to ● 99+条新消息.
        if (count == 0) {
            tvUnread.setVisibility(View.GONE);
        } else {
            tvUnread.setVisibility(View.VISIBLE);
            tvUnread.setText("● " + (count > 99 ? "99+" : String.valueOf(count)) + "条新消息");
        }
    }

    /**
     * Popup item: when this user is already the linked one a toast says so; otherwise the room
     * status is updated with 2.
     */
    private void onLianMaiItemClick(PopupWindow window, View view) {
        window.dismiss();
        if (currentUid == anchorInfo.getUid().intValue()) {
            showToast("您当前正在连麦中...");
            return;
        }
        requestUpdateState(2);
    }

    /**
     * Broadcasts this user's card, with uid, avatar, nickname, link channel and level image, as
     * type 21 after a successful grab in chat type 1 rooms.
     */
    private void sendHostCard() {
        if (anchorInfo == null) {
            return;
        }
        LiveMsgEntity jsonObject = new LiveMsgEntity();
        jsonObject.setUid(anchorInfo.getUid());
        jsonObject.setAvatar(anchorInfo.getAvatar());
        jsonObject.setName(anchorInfo.getNickname());
        jsonObject.setLmChannel(channelId);
        jsonObject.setLvImageUrl(anchorInfo.getAllConsumptionImg());
        jsonObject.setType(NOTIF_HOST_CARD);
        agoraEngine.sendMessage(jsonObject);
    }

    /**
     * Opens the owner's card with avatar, follow flag and uid; the card's callback goes to
     * onKickConfirmed.
     */
    private void showAnchorCard() {
        LiveUserResp userInfo = anchorInfo2;
        if (userInfo == null) {
            return;
        }
        DialogHelper.Companion.showUserCard(activity, userInfo.getAvatar(), anchorInfo2.getFollow(), anchorInfo2.getUid(),
                (uid, name, dialog) -> onKickConfirmed(uid, name, dialog));
    }

    /**
     * Viewers shown in the audience strip. addViewer checks contains before adding, and kickViewer
     * removes a fresh entity that holds only the uid, so both depend on LiveViewerEntity equality.
     */
    private ArrayList<LiveViewerEntity> viewers = new ArrayList<>();

    /**
     * Waiting entries for the welcome-on-mic banner; showLmAnim appends here while one plays and
     * takes the next when the fade ends.
     */
    private LinkedList<LiveMsgEntity> messages = new LinkedList<>();

    private int lianMaiUid = 0;

    /**
     * Gift animation controller, rebuilt by ensureGiftPanel whenever it, its container, the
     * container's context or its presenter is missing, and destroyed in onDestroy.
     */
    private LiveController giftPanel;

    private String statusText;

    public LiveRoomActivity.VolumeListener liveRoomCallback;

    private TextView tvNickname;

    /**
     * Heat counter shown as 热度 N: it starts from the server's watch_number and grows by one on
     * each viewer entry handled by handleViewerEnter.
     */
    private int hotValue;
    /**
     * Set by onFollowClick2. followUser then leaves the room with reason followFinish once the
     * request finishes, whether it succeeds or fails, and skips the success toast.
     */
    private boolean followClicked;

    /**
     * Single-use timer for the 5 second connect wait in startWaitTimeout; handleLianMai cancels it
     * when this user's link takes effect and cancelTimers cancels it on reset.
     */
    private Timer timer;

    private boolean started = false;

    private boolean closed = false;

    private TextView remoteQualityText;

    /**
     * Remote side of the link diagnostics, for uids other than this account: quality, route, audio
     * stats and mute. It is filled only on the anchor's device (role 1), read by
     * updateNetworkStat, and replaced by a fresh object when endLianMai runs on the anchor's
     * device.
     */
    private AgoraStatusBean agoraStatus=new AgoraStatusBean();

    /**
     * Local side of the same diagnostics: this account's audio route, network state, local audio
     * state, quality and own audio stats, filled on the anchor's device and read by
     * updateNetworkStat.
     */
    private AgoraStatusBean guestStatus=new AgoraStatusBean();

    /**
     * Diagnostics dialog built by showDialogWindow; showWaitDialog shows it and closeDialog hides
     * it.
     */
    Dialog dialog;

    /**
     * Link price as an integer in hundredths. openRechargePage sends price / 100.0 as the value
     * extra and showConnectDialog prints time / 100f, so 1990 becomes 19.9.
     */
    int price;

    /**
     * Broadcasts type 7 so other clients run endLianMai, then ends the link locally; nothing
     * happens before anchorInfo is loaded.
     */
    private void sendLeaveNotice() {
        if (anchorInfo == null) {
            return;
        }
        LiveMsgEntity msg = new LiveMsgEntity();
        msg.setType(7);
        msg.setUid(anchorInfo.getUid());
        agoraEngine.sendMessage(msg);
        endLianMai();
    }

    /**
     * A country code of -1 is treated as missing setup and only shows an error toast. Otherwise
     * the recharge page receives a reminder line, whether it opened on a fallback config
     * (isDefault), the page tag, any payment config and the price in major units, and its result
     * returns under requestCode.
     */
    private void openRechargePage(int requestCode, boolean forLmFee) {
        if (!AppPrefs.getCountryCode().equals("-1")) {
            Intent intent = new Intent(activity, RechargeActivity.class);
            intent.putExtra("remind", "*通话后免费时长优先扣除");
            intent.putExtra("isDefault", forLmFee);
            intent.putExtra("r", this.pageTag);
            if (voiceConnectedEntity != null) {
                intent.putExtra("payconfig", voiceConnectedEntity);
            }

            intent.putExtra("value", price / 100.0D);
            this.startActivityForResult(intent, requestCode);
        } else {
            agoraEngine.showMessage("获取信息失败，请重启APP");
        }
    }

    /**
     * 移除观众
     */
    private void removeLiveMsg(LiveMsgEntity msg, View view) {
        // Removes the linked user from the audience strip by lmId when the linked badge is tapped.
        if (viewerAdapter != null) {
            viewerAdapter.removeViewer(msg.getLmId(), false);
        }
    }

    private void onCloseClick(View view) {
        onExitRequested();
    }

    /**
     * Reuses the controller while its container still has a context and its presenter exists;
     * otherwise a new one is built on llGift and initialised.
     */
    private void ensureGiftPanel() {
        if (giftPanel == null
                || giftPanel.getContainer() == null
                || giftPanel.getContainer().getContext() == null
                || giftPanel.getPresenter() == null) {
            giftPanel = new LiveController(llGift);
            giftPanel.init();
        }
    }

    private void openRoomList() {
        LiveRoomActivity.activityCallback.onRoomExit(activity);
    }

    /**
     * 更新连接状态
     */
    @SuppressLint("StringFormatMatches")
    private void updateLinkMicStatus(int uid, int status) {
        // 自己的状态
        if (uid == anchorInfo.getUid().intValue()) {
            // For this user's own link the grab button is disabled and the status shows calling
            // for 0 or talking otherwise, with the hang-up button visible only while talking. For
            // anyone else's link the button is reset so this user can still queue.
            tvLianMai.setEnabled(false);
            llLmTip.setVisibility(View.GONE);
            ivHangUp.setVisibility(status == 0 ? View.GONE : View.VISIBLE);
            tvlmStatus.setVisibility(View.VISIBLE);
            tvLianMai.setBackgroundResource(R.drawable.linkmic_connecting);
            tvlmStatus.setText(status == 0 ? activity.getString(R.string.calling)
                    : activity.getString(R.string.talking));
        } else {
            resetLianMaiButton();
        }
    }

    /**
     * Starts the RTC engine with an encoder config built from the room entry and a handler whose
     * callbacks post view work to the main thread, then joins the RTC channel by live mode and the
     * RTM channel. The joins need anchorInfo and livePreEntity; when either is missing the method
     * returns after only starting the engine and setting liveRoomCallback.
     */
    private void joinAgoraChannel() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Login failures published on agora_login_fail go to AgoraLoginFailObserver, with this
        // fragment passed as the owner.
        LiveEventBusHelper.observeString("agora_login_fail",LiveChannelFragment.this, new AgoraLoginFailObserver(this));
        agoraEngine.startEngine(activity, livePreEntity.getLiveMode(), buildEncoderConfig(livePreEntity), new IRtcEngineEventHandler() {
            @Override
            public void onAudioRouteChanged(int routing) {
                LogUtils.info(logTag,"onAudioRouteChanged:"+routing);
                // Diagnostics callbacks record data only on the anchor's device (role 1). The
                // integer posted on agora_check_quality names which field changed and matches a
                // case in updateNetworkStat; 6 here is the local audio route.
                if(livePreEntity==null||livePreEntity.getRole()!=1){
                    return;
                }
                guestStatus.setRouting(routing);
                LiveEventBusHelper.postInt("agora_check_quality",6);
            }
            @Override
            public void onClientRoleChanged(int oldRole, int newRole) {
                super.onClientRoleChanged(oldRole, newRole);
                runOnMainThread(() -> {
                    // Role changes matter only before link time has started and only for a viewer
                    // trying to take the mic (msgIdentifier 2).
                    if (elapsedSeconds > 0) {
                        return;
                    }
                    LogUtils.debug(logTag,"onClientRoleChanged");
                    if (msgIdentifier != 2) {
                        return;
                    }

                    // audience (2) became broadcaster (1)
                    boolean becameBroadcaster = oldRole == 2 && newRole == 1;
                    // Any other role transition is treated as a failed attempt, with the failure
                    // path chosen by chat type.
                    if (!becameBroadcaster) {
                        if(anchorInfo.getChatType()==0){
                            showMicFailure();
                        }else{
                            showConnectFailure();
                        }
                        return;
                    }

                    // Chat type 1 verifies the link with the server, starts the session countdown
                    // from zero and shows the talking status. Otherwise a type 6 message names
                    // this user as the linked one and is also handled locally, which through
                    // handleLmUser and handleLianMai sets up the on-mic layout and timers.
                    if(anchorInfo.getChatType()==1){
                        checkConnectStatus();
                        startCountdown(0);
                        updateCallStatus(currentUid, 1);

                    }else{
                        LiveMsgEntity msg = new LiveMsgEntity();
                        msg.setType(6);
                        msg.setUid(anchorInfo.getUid());
                        msg.setLmId(anchorInfo.getUid());
                        msg.setName(anchorInfo.getNickname());
                        msg.setLmChannel(channelId);
                        msg.setLmAvatar(anchorInfo.getAvatar());
                        fillUserInfo(msg);
                        agoraEngine.sendMessage(msg);
                        handleLmUser(msg);
                    }


                });
            }

            @Override
            public void onConnectionLost() {
                super.onConnectionLost();
                // A lost connection is handled as this user leaving: onNetworkError shows a toast
                // and runs kickViewer for the own uid, which ends any link and leaves the room.
                runOnMainThread(LiveChannelFragment.this::onNetworkError);
            }

            @Override
            public void onConnectionStateChanged(int state, int reason) {
                // Connection state and reason codes are kept for the diagnostics dialog under code
                // 8.
                LogUtils.info(logTag,"onConnectionStateChanged:"+state+"|reason:"+reason);
                if(livePreEntity==null||livePreEntity.getRole()!=1){
                    return;
                }
                guestStatus.setNetState(state);
                guestStatus.setNetReason(reason);
                LiveEventBusHelper.postInt("agora_check_quality",8);
            }

            @Override
            public void onError(int err) {
                super.onError(err);
                // Error codes are handled on the main thread by onAgoraError, which decides
                // whether to leave.
                runOnMainThread(() -> onAgoraError(err));
            }

            @Override
            public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
                super.onJoinChannelSuccess(channel, uid, elapsed);
                // After joining, apiClient is told first. A viewer then broadcasts a type 9 entry
                // with the RTC uid as target and runs scheduleLm locally, which adds it to the
                // audience strip and the heat count; the anchor sends nothing here.
                runOnMainThread(() -> {
                    if (apiClient != null) {
                        apiClient.onUserJoinedChannel(channel, uid);
                    }
                    if (anchorInfo == null) {
                        return;
                    }
                    if (!isHost) {
                        LiveMsgEntity msg = new LiveMsgEntity();
                        msg.setType(9);
                        msg.setName(anchorInfo.getNickname());
                        msg.setUid(anchorInfo.getUid());
                        msg.setTargetUid(uid);
                        msg.setAvatar(anchorInfo.getAvatar());
                        fillUserInfo(msg);
                        agoraEngine.sendMessage(msg);
                        scheduleLm(msg);
                    }
                });
            }
            @Override
            public void onLeaveChannel(RtcStats stats) {
                super.onLeaveChannel(stats);
            }

            @Override
            public void onLocalAudioStateChanged(int state, int error) {
                // On the anchor's device the local audio state and error are recorded for the
                // diagnostics dialog under code 7 before the failure handling below.
                LogUtils.info(logTag,"onLocalAudioStateChanged:"+state+"|error:"+error);
                if(livePreEntity!=null&&livePreEntity.getRole()==1){
                    guestStatus.setLocalAudioState(state);
                    guestStatus.setLocalAudioError(error);
                    LiveEventBusHelper.postInt("agora_check_quality",7);
                }
                runOnMainThread(() -> {
                    // Only state 3 is acted on. The toasts are the only mapping of error codes in
                    // this class, and any non-zero error then leaves the room with reason
                    // onLocalAudioStateChanged_ plus the code.
                    if (state != 3) {
                        return;
                    }
                    switch (error) {
                        case 1:
                        case 4:
                        case 5:
                            showToast("本地音频出错");
                            break;
                        case 2:
                            showToast("请开启语音权限");
                            break;
                        case 3:
                        case 8:
                            showToast("请检查麦克风是否被其他应用占用");
                            break;
                    }
                    if (error != 0) {
                        leaveRoom("onLocalAudioStateChanged_" + error);
                    }
                });
            }

            @SuppressLint("NewApi")
            @Override
            public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
                if(livePreEntity==null||livePreEntity.getRole()!=1){
                    return;
                }
                // In Agora's network quality callback uid 0 stands for the local user, so its
                // values go to guestStatus under code 5; other uids go to agoraStatus under code
                // 2.
                if(uid==0){
                    guestStatus.setTxQuality(txQuality);
                    guestStatus.setRxQuality(rxQuality);
                    LiveEventBusHelper.postInt("agora_check_quality",5);
                }else{
                    agoraStatus.setTxQuality(txQuality);
                    agoraStatus.setRxQuality(rxQuality);
                    LiveEventBusHelper.postInt("agora_check_quality",2);
                }

            }

            @Override
            public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
                super.onRejoinChannelSuccess(channel, uid, elapsed);
                LogUtils.verbose(logTag,"onRejoinChannelSuccess");
                // After an automatic rejoin a type 17 message makes other clients add this user
                // back to their audience strip through addViewer.
                LiveMsgEntity msg = new LiveMsgEntity();
                msg.setType(17);
                msg.setName(anchorInfo.getNickname());
                msg.setUid(anchorInfo.getUid());
                msg.setTargetUid(uid);
                msg.setAvatar(anchorInfo.getAvatar());
                fillUserInfo(msg);
                agoraEngine.sendMessage(msg);
            }

            @SuppressLint("NewApi")
            @Override
            public void onRemoteAudioStats(RemoteAudioStats stats) {
                LogUtils.info(logTag,"onRemoteAudioStats:"+stats.uid);
                if(livePreEntity==null||livePreEntity.getRole()!=1){
                    return;
                }
                // Stats whose uid is this account's go to guestStatus under code 4; any other uid
                // goes to agoraStatus under code 1.
                if(Objects.equals(Integer.valueOf(stats.uid),
                        Integer.valueOf(MyApplication.getInstance().getAccountInfo().getUid()))){
                    guestStatus.setRemoteAudioStatus(stats);
                    LiveEventBusHelper.postInt("agora_check_quality",4);
                }else{
                    agoraStatus.setRemoteAudioStatus(stats);
                    LiveEventBusHelper.postInt("agora_check_quality",1);
                }

            }

            @Override
            public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
                // Only state 1 of the room owner's video is handled, and only in video mode (1)
                // does it make that uid the current speaker and refresh apiClient's speaker view;
                // a missing apiClient or current speaker stops it.
                if (state != 1) {
                    return;
                }
                runOnMainThread(() -> {
                    if (livePreEntity.getUid() != uid) {
                        return;
                    }
                    if (apiClient == null || agoraEngine.getCurrentSpeaker() == null) {
                        return;
                    }
                    if (livePreEntity.getLiveMode() == 1) {
                        agoraEngine.setCurrentSpeaker(uid);
                        apiClient.updateSpeakerView(agoraEngine.getCurrentSpeaker());
                    }
                });
            }

            @Override
            public void onUserJoined(int uid, int elapsed) {
                super.onUserJoined(uid, elapsed);
            }
            @SuppressLint("NewApi")
            @Override
            public void onUserMuteAudio(int uid,boolean muted) {
                // Mute changes are split the same way: this account's uid sets guestStatus, others
                // set agoraStatus; code 0 then shows or hides the remote mute notice.
                LogUtils.info(logTag,"onUserMuteAudio:"+uid);
                if(livePreEntity==null||livePreEntity.getRole()!=1){
                    return;
                }
                if(Objects.equals(Integer.valueOf(uid),
                        Integer.valueOf(MyApplication.getInstance().getAccountInfo().getUid()))){
                    guestStatus.setMuted(muted);
                }else{
                    agoraStatus.setMuted(muted);
                }
                LiveEventBusHelper.postInt("agora_check_quality",0);
            }

            @Override
            public void onUserOffline(int uid, int reason) {
                super.onUserOffline(uid, reason);
                // Reason 2 in Agora's offline constants is a switch to the audience role rather
                // than a departure, so it is ignored; other reasons go to handleUserOffline on the
                // main thread.
                if (reason == 2) {
                    return;
                }
                runOnMainThread(() -> handleUserOffline(uid, reason));
            }
        });

        // Installed before the join checks, so it is set even when the joins below are skipped.
        liveRoomCallback = LiveChannelFragment.this::setMsgCount;
        if (anchorInfo == null || livePreEntity == null) {
            return;
        }
        // 加入频道
        switch (livePreEntity.getLiveMode()) {
            // Mode 1 joins as video and mode 2 as audio, both with the entry's role and token and
            // this user's uid; a null channel skips the join.
            case 1:
            if (livePreEntity.getChannel() != null) {
                agoraEngine.joinVideoChannel(livePreEntity.getChannel(), livePreEntity.getRole(), livePreEntity.getToken(), anchorInfo.getUid());

            }
            break;
            case 2:
            if (livePreEntity.getChannel() != null) {
                agoraEngine.joinAudioChannel(livePreEntity.getChannel(), livePreEntity.getRole(), livePreEntity.getToken(), anchorInfo.getUid());

            }
            break;
        }

        // The RTM channel is joined separately from RTC, with rtmListener for messages and member
        // changes plus refresh and callback handlers bound to this fragment.
        if (livePreEntity.getChannel() != null) {
            com.evlarix.Interlocution.utils.rtm.CallManager.getInstance().join(livePreEntity.getChannel(), rtmListener, new LiveChannelRefreshHandler(LiveChannelFragment.this),new LiveChannelCallback(LiveChannelFragment.this));
        }
    }

    /**
     * Recharge during a link uses request code 3, which onActivityResult answers by refreshing the
     * paid time.
     */
    private void onClickMode3(View view) {
        ensureRechargeConfig(3);
    }

    private void showBeautyDialog(View view) {
        // Built once; its listener forwards the beauty toggle and the smooth and light values to
        // the engine, passing the stored enabled flag along with each value.
        if (beautyDialog == null) {
            beautyDialog = LiveBeautyDialog.newInstance();
            beautyDialog.setListener(new LiveBeautyDialog.BeautyListener() {
                @Override
                public void onBeautyEnabledChanged(boolean enabled) {
                    beautyEnabled = enabled;
                    agoraEngine.setBeautyEnabled(beautyEnabled);
                }

                @Override
                public void onSmoothChanged(int index, int value) {
                    agoraEngine.setBeautySmooth(beautyEnabled, value);
                }

                @Override
                public void onLightChanged(int index, float value) {
                    agoraEngine.setBeautyLight(beautyEnabled, value, index);
                }
            });
        }
        // The dialog needs a live activity and a child fragment manager; otherwise showing is
        // skipped.
        if (activity == null || activity.isFinishing() || getChildFragmentManager() == null) {
            return;
        }
        beautyDialog.show(getChildFragmentManager());
    }

    private void showEnterMessage(LiveMsgEntity msg) {
        // Patrol entries (identifier 3) show the patrol banner and nothing else. On the consult
        // page a stored remark name for another user's uid replaces the banner text once LitePal's
        // async query returns, through onMarkLoaded.
        if (msg.getIdentifier() == 3) {
            tvEnterPolice.setVisibility(View.VISIBLE);
            tvEnterUser.setVisibility(View.GONE);
        } else {
            tvEnterPolice.setVisibility(View.GONE);
            tvEnterUser.setVisibility(View.VISIBLE);
            // The name is cut to 8 characters before escaping, so the limit never splits an escape
            // such as &amp;.
            tvEnterUser.setText(Html.fromHtml("<font color='#FFF2A8'>" +
                    escapeText(truncateText(msg.getName(),8)) +
                    "</font> 进入直播间"));
            if(DeepLinkUtils.isConsultPage()&&!isOwnMessage(msg)){
                LitePal.where("useId = ?", "" + msg.getUid())
                        .findAsync(MarkNickName.class)
                        .listen(this::onMarkLoaded);
            }
            showGradeIcon(msg);
        }
    }

    private void showDialogWindow() {
        // Inflates the diagnostics dialog once from setupLiveViews and binds its views through
        // initViews; it stays hidden until showWaitDialog. The 220 by 326 dp size and centre
        // gravity are written into the window's attributes object.
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_end_live, null, false);
        initViews(dialogView);
        dialog = DialogHelper.INSTANCE.createDialog(activity, dialogView);
        if(dialog!=null){
            WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            layoutParams.width = DeepLinkUtils.dipToPx(activity, 220.0F);
            layoutParams.height = DeepLinkUtils.dipToPx(activity, 326.0F);
            layoutParams.gravity  = Gravity.CENTER;
        }
    }

    private void onEndDialogDismiss(DialogInterface dialogInterface) {
        LiveRoomActivity.activityCallback.onRoomExit(activity);
    }

    private void handleViewerEnter(LiveMsgEntity entity) {
        // Handles a type 9 entry: adds the viewer, raises the heat count, writes an entry line to
        // chat and plays the entry banner. The chat line is a copy, so its HTML text does not
        // overwrite the original message that later steps use.
        addViewer(entity);
        hotValue++;
        tvNum.setText("热度 "+hotValue);
        LiveMsgEntity copy=new LiveMsgEntity();
        copy.setUserInfo(entity.getUserInfo());
        copy.setIdentifier(entity.getIdentifier());
        String textHtml = "<font color='#FFF2A8'>"+escapeText(entity.getName())+ "</font>&nbsp;&nbsp;进入直播间👏" ;
        copy.setText(textHtml);
        // Patrol users are announced as 巡查 without a name. On the consult page the copy is listed
        // only when a non-empty remark name is found, since fillNickname adds it only in that
        // case.
        if(entity.getIdentifier()==3){
            String textHtml2 = "<font color='#FF4C4C'>巡查</font>&nbsp;&nbsp;进入直播间👏" ;
            copy.setText(textHtml2);
        }else{
            if(DeepLinkUtils.isConsultPage()&&!isOwnMessage(entity)){
                LitePal.where("useId = ?", "" + entity.getUid())
                        .findAsync(MarkNickName.class)
                        .listen((list) -> fillNickname(copy,list));
            }else{
                msgAdapter.addMessage(isListAtBottom(listChannel),copy);
            }
        }
        if (apiClient != null) {
            apiClient.onViewerEntered(entity);
        }
        showFanLevel(entity, vFansLevelEnter);
        showEnterMsg(entity);
    }

    private static String escapeText(CharSequence text) {
        // Null passes through as null; other text is HTML-escaped before it goes inside a font
        // tag, so names cannot inject markup.
        return text == null ? null : Html.escapeHtml(text);
    }

    private boolean isInGiftList(int type){
        // True when uid appears anywhere in the mic queue, including the head.
        for(int i=0;i<giftList.size();i++){
            if(type==giftList.get(i).getType()){
                return true;
            }
        }

        return false;
    }

    private void onClickLeave(View view) {
        sendLeaveNotice();
    }

    private void onClickEndLive(View view) {
        // Mode 1 switches the camera and mode 2 picks the background image through a dialog.
        // Other modes do nothing.
        switch (livePreEntity.getLiveMode()) {
            case 1:
            agoraEngine.switchCamera();
            break;
            case 2:
            showImageSourceDialog(true);
            break;
        }
    }

    private void addViewer(LiveMsgEntity item) {
        // Builds a viewer from the message's uid and avatar, flags patrol users (identifier 3),
        // and adds it to both the list and the adapter unless an equal viewer is already in the
        // list.
        LiveViewerEntity viewerInfo = new LiveViewerEntity();
        viewerInfo.setUid(item.getUid());
        viewerInfo.setAvatar(item.getAvatar());
        viewerInfo.setPolice(item.getIdentifier() == 3);
        if (!viewers.contains(viewerInfo)) {
            viewers.add(viewerInfo);
            viewerAdapter.addItem(viewerInfo);
        }
    }

    private boolean isTargetedAtMe(LiveMsgEntity message) {
        // False until anchorInfo is loaded; otherwise true when the message's targetUid is this
        // user's uid.
        return anchorInfo != null && message.getTargetUid() == anchorInfo.getUid().intValue();
    }

    private void onClickNoMoney(int removeCaptureMode, View view) {
        // Each tap appends ..nomoney to pageTag, so repeated taps keep lengthening the tag sent to
        // the recharge page; the dialog's type doubles as the request code.
        pageTag += "..nomoney";
        ensureRechargeConfig(removeCaptureMode);
    }

    private Button followButton;

    ImageView actionView;

    /**
     * Regions from filter_region in the join response. Chat of type 0 or 1 is listed only when its
     * region is here, so no such chat shows before the join succeeds.
     */
    private ArrayList<Integer> allowedRegions = new ArrayList<>();

    private boolean isBanned = false;

    /**
     * Local microphone mute state, flipped by toggleMute and restored when the engine call fails.
     */
    private boolean isMuted = false;

    /**
     * Set to 1 when the join response says to show the lucky bag icon.
     */
    private int luckBagState = 0;

    Dialog qualityDialog;

    /**
     * The join response's is_new value; 1 in a chat type 1 room schedules the invite dialog.
     */
    private int guestCount = 0;

    private TextView closeButton;

    // ==================== View Fields ====================
    private TextView lianMaiStatusView;

    private TextView routingText;

    private TextView remoteQualityTextSecondary;

    private TextView tvTimeLeft;

    private TextView routingTextSecondary;

    private TextView localAudioStateText;

    private TextView netStateText;

    private CircleImageView avatarView2;

    private final int maxTags;

    private void requestCameraPermission() {
        // Shows a short purpose toast before asking when the camera is not yet granted. A full
        // grant opens the camera; a permanent denial opens the system permission page.
        if (!XXPermissions.isGranted(getHostContext(), "android.permission.CAMERA")) {
            DeepLinkUtils.showTopToast("相机权限使用说明：用于发送图片");
        }
        XXPermissions.with(this)
                .permission("android.permission.CAMERA")
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            requestCameraPermission2();
                        } else {
                            showToast("没有拍照权限，再好的颜也拍不出来");
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        if (never) {
                            showToast("请手动授予相机权限");
                            XXPermissions.startPermissionActivity(LiveChannelFragment.this, permissions);
                        } else {
                            showToast("相机权限授予失败");
                        }
                    }
                });
    }

    private boolean isOwnMessage(LiveMsgEntity liveMsgEntity) {
        // False for null; otherwise compares the message uid with the signed-in account's uid.
        if (liveMsgEntity == null) {
            return false;
        }
        return liveMsgEntity.getUid() == MyApplication.getInstance().getAccountInfo().getUid();
    }

    private void toggleMute(View view) {
        // The flag flips before the engine call and flips back when the engine returns a negative
        // result, so it keeps matching the real mute state.
        isMuted = !isMuted;

        int requestResult = agoraEngine.muteLocalAudio(isMuted);
        if (requestResult < 0) {
            agoraEngine.showToast("切换是否静音失败");
            isMuted = !isMuted;
        } else {
            updateDisAudioIcon();
        }
    }

    private void notifyViewerChanged(View view) {
        // Tapping the owner's avatar asks the viewer adapter to update the owner's entry.
        if (viewerAdapter != null && anchorInfo2 != null) {
            viewerAdapter.updateViewer(anchorInfo2.getUid(), true);
        }
    }

    @SuppressLint("StringFormatMatches")
    private void resetLianMaiButton() {
        // Restores the idle grab button. The intro line is formatted with the short-session price
        // and the time line with its minutes, both from anchorInfo.
        tvLianMai.setEnabled(true);
        llLmTip.setVisibility(View.VISIBLE);
        tvlmStatus.setVisibility(View.GONE);
        tvLianMai.setText(activity.getString(R.string.call_star));
        tvLianMai.setBackgroundResource(R.drawable.yuansupernatantbutton_nor);
        tvIntroduce.setText(String.format(activity.getString(R.string.real_now_play)
                , anchorInfo.getChatShortPrice()));
        tvTime.setText(String.format(activity.getString(R.string.pres_avg), anchorInfo.getChatShortMin()));
    }

    private void requestRecordAudioPermission() {
        // After a full grant a chat type 0 room grabs the mic at once, while other chat types
        // first show the disclaimer dialog with the owner's avatar, this user's avatar and the
        // price.
        if (!XXPermissions.isGranted(getHostContext(), "android.permission.RECORD_AUDIO")) {
            DeepLinkUtils.showTopToast("录音权限使用说明：用于语音聊天互动");
        }
        XXPermissions.with(this)
                .permission("android.permission.RECORD_AUDIO")
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            if (anchorInfo.getChatType() == 0) {
                                onGrabMic();
                            } else {
                                showGreetDialog(anchorInfo2.getAvatar(), anchorInfo.getAvatar(), price);
                            }
                        } else {
                            showToast("没有麦克风，再好的戏也出不来");

                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        if (never) {
                            showToast("请手动授予录音权限");
                            XXPermissions.startPermissionActivity(LiveChannelFragment.this, permissions);
                        } else {
                            showToast("录音权限授予失败");
                        }
                    }
                });
    }

    /**
     * 判断RecyclerView是否滑动到底部
     */
    private boolean isListAtBottom(RecyclerView recyclerView) {
        // A false canScrollVertically(1) means the list cannot move further down. Message adds in
        // this class pass this value to the adapter as their first argument.
        return !recyclerView.canScrollVertically(1);
    }

    private void dismissLoadingDialog(View view) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 更新通话状态
     *
     * @param status 0 等待中，其他为通话中
     */
    private void updateCallStatus(int index, int status) {

        // Shows the queue panel for the user at the head, whose avatar comes from avatarUrl.
        // Status 0 shows waiting text and hides the signal; any other status shows elapsedSeconds
        // formatted and starts the green signal animation. updateLinkMicStatus then adjusts the
        // grab button.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        leftLayout.setVisibility(View.VISIBLE);
        // 更新头像
        ((RequestBuilder) Glide.with(activity).load(avatarUrl).j(R.drawable.moren)).into(civChatHead);


        //更新结束按钮状态
        ivHangUp.setVisibility(View.GONE);

        tvStatus.setText(status == 0 ? activity.getString(R.string.call_waiting) : DeepLinkUtils.formatDuration(elapsedSeconds));


        // 更新聊天按钮动画
        ivChat.setVisibility(status == 0 ? View.GONE : View.VISIBLE);
        ivChat.setImageResource(R.drawable.animation_green_signal);
        if (status == 0) {
            tvTopTip.setVisibility(View.INVISIBLE);

        } else {
            // The drawable set just above is an animation list; the cast relies on that resource
            // type, and the isRunning check keeps a repeated call from restarting it.
            loadingAnimation = (AnimationDrawable) ivChat.getDrawable();
            if (!loadingAnimation.isRunning()) {
                loadingAnimation.start();
            }
        }
        ivHangUp.setOnClickListener(view -> onTipClick(view));

        updateLinkMicStatus(index, status);
    }

    private void requestStoragePermission() {
        // Requests READ_MEDIA_IMAGES with a purpose toast when not yet granted; a full grant opens
        // the album and a permanent denial opens the system permission page.
        if (!XXPermissions.isGranted(getHostContext(), "android.permission.READ_MEDIA_IMAGES")) {
            DeepLinkUtils.showTopToast("存储权限使用说明：用于发送图片");
        }
        XXPermissions.with(this)
                .permission("android.permission.READ_MEDIA_IMAGES")
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            openAlbum();
                        } else {
                            showToast("没有存储权限，无法发送图片");
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        if (never) {
                            showToast("请手动授予存储权限");
                            XXPermissions.startPermissionActivity(LiveChannelFragment.this, permissions);
                        } else {
                            showToast("存储权限授予失败");
                        }
                    }
                });
    }

    /**
     * 重试连接频道
     */
    private void retryJoin() {
        // Server join step; it is reached from showAnchorInfo, so it runs after a profile load has
        // succeeded.
        requestLiveJoin();
    }

    /**
     * 切换是否外放
     */
    private void toggleSpeaker(View view) {
        // The speaker flag flips first and is restored when the engine reports failure, so the
        // icon keeps matching the real audio route.
        canReceiveMsg = !canReceiveMsg;
        int requestResult = agoraEngine.setSpeakerphoneEnabled(canReceiveMsg);
        if (requestResult < 0) {
            canReceiveMsg = !canReceiveMsg;
            agoraEngine.showToast("切换是否外放失败");
        } else {
            updateOutAudioIcon();
        }
    }

    private void onDismissTipClick(View view) {
        showImageSourceDialog(false);
    }

    private void updateOrderButtons(TextView infoText, TextView actionButton, TextView detailText, RelativeLayout orderedButton) {
        // Fills the queue popup for this user; three queued users count as full. Already queued at
        // index 1 or 2 reads as slot 二 or 三, while index 0 leaves the word blank. Not queued: an
        // empty queue offers to queue now, 1 or 2 waiting names the next slot, and 3 shows a
        // disabled full button.
        boolean inGiftList = isInGiftList(anchorInfo.getUid());
        int queueIndex = indexOfQueueUid(anchorInfo.getUid());
        actionButton.setVisibility(inGiftList ? View.GONE : View.VISIBLE);
        orderedButton.setVisibility(inGiftList ? View.VISIBLE : View.GONE);

        String dayCount = "";
        if (inGiftList) {
            if (queueIndex == 1) {
                dayCount = "二";
            } else if (queueIndex == 2) {
                dayCount = "三";
            }
            infoText.setText(String.format(activity.getString(R.string.you_are_ordered), dayCount));
            detailText.setText(String.format(activity.getString(R.string.day_explain), dayCount));
        } else {
            if (giftList.size() == 0) {
                infoText.setText(activity.getString(R.string.ordering_tip));
                actionButton.setText(activity.getString(R.string.ordered));
                actionButton.setBackgroundResource(R.drawable.labelsure_btn_pressed);
                actionButton.setEnabled(true);
            } else if (giftList.size() == 1) {
                dayCount = "二";
                infoText.setText(String.format(activity.getString(R.string.near_order), dayCount));
                actionButton.setText(activity.getString(R.string.ordered));
                actionButton.setBackgroundResource(R.drawable.labelsure_btn_pressed);
                actionButton.setEnabled(true);

            } else if (giftList.size() == 2) {
                dayCount = "三";
                infoText.setText(String.format(activity.getString(R.string.near_order), dayCount));
                actionButton.setText(activity.getString(R.string.ordered));
                actionButton.setBackgroundResource(R.drawable.labelsure_btn_pressed);
                actionButton.setEnabled(true);

            } else if (giftList.size() == 3) {
                infoText.setText(activity.getString(R.string.now_to_three));
                actionButton.setText(activity.getString(R.string.order_full));
                actionButton.setBackgroundResource(R.drawable.labelsure_btn_gray);
                actionButton.setEnabled(false);

            }
        }
    }

    private void refreshQueueViews(ArrayList<ItemListResponse.Item> data) {
        // With a non-empty queue two slots show the waiting users at indexes 1 and 2, leaving a
        // slot blank when that item does not exist; an empty queue shows three blank slots.
        // Example: a queue of 2 fills slot 0 with item 1 and leaves slot 1 blank. The second slot
        // gets a start margin, plus an end margin when the queue is empty.
        llQueue.removeAllViews();
        int size = data.size() > 0 ? 2 : 3;
        for (int i = 0; i < size; i++) {
            View itemBaseView = View.inflate(activity, R.layout.item_queue, null);
            CircleImageView itemImage = itemBaseView.findViewById(R.id.item_image);
            LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(DeepLinkUtils.dipToPx(activity, 35), DeepLinkUtils.dipToPx(activity, 35));
            if (data.size() > 0) {
                if (i + 1 < data.size()) {
                    ItemListResponse.Item item = data.get(i + 1);
                    ((RequestBuilder) Glide.with(activity).load(item.getContent()).j(R.drawable.moren)).into(itemImage);
                }
                if (i == 1) {
                    itemParams.setMarginStart(DeepLinkUtils.dipToPx(activity, 15));
                }
            } else {
                if (i == 1) {
                    itemParams.setMarginStart(DeepLinkUtils.dipToPx(activity, 15));
                    itemParams.setMarginEnd(DeepLinkUtils.dipToPx(activity, 15));
                }
            }
            itemImage.setLayoutParams(itemParams);
            itemBaseView.setOnClickListener(v -> onQueueItemClick(v));
            llQueue.addView(itemBaseView);
        }
    }

    private void requestLiveJoin() {
        // Joins the room on the server. Status 0 records heat, price, ban flag, region and allowed
        // regions, updates channel and token, then starts joinAgoraChannel; statuses 1 and 2 show
        // the message and the end-of-live card; any other status leaves. The fields read with get
        // must be present in the reply, or the access throws.
        if (livePreEntity == null) {
            return;
        }
        new ServiceCreator().getApi().joinLiveChannel(livePreEntity.getChannel())
                .q(a.b())
                .j(b_2.b())
                .c(new BaseObserver<JsonObject>() {
                    private void onLuckBagClick(View view) {
                        showLuckBag();
                    }

                    @Override
                    public void showLoading() {

                    }

                    @Override
                    public void onApiError(ApiException e) {
                        if (activity == null || activity.isFinishing()) {

                            return;
                        }
                        // 加入直播间失败
                        agoraEngine.showToast("加入失败");
                        if (apiClient != null) {
                            apiClient.setStatusText("");

                        }

                        leaveChannel();
                    }

                    @Override
                    public void onSuccess(JsonObject data) {
                        if (activity == null || activity.isFinishing()) {

                            return;
                        }
                        if (data == null) {

                            return;
                        }
                        String status = data.get("status").getAsString();
                        switch (status) {
                            case "0":
                                hotValue = data.get("watch_number").getAsInt();
                                price = data.get("price").getAsInt();
                                lianMaiUid = data.get("num").getAsInt();
                                isBanned = data.get("is_ban").getAsInt() == 1;
                                // An is_new value schedules the invite check, which shows the
                                // invite 5 seconds later only for value 1 in chat type 1 rooms.
                                if (data.has("is_new")) {
                                    guestCount = data.get("is_new").getAsInt();
                                    scheduleLianMaiCheck();
                                }
                                if (data.has("is_show")) {
                                    // Value 1 shows the lucky bag icon, loaded from luckbag_icon
                                    // when present; the click listener is attached whenever
                                    // is_show is in the reply.
                                    luckBagState = data.get("is_show").getAsInt();
                                    if (luckBagState == 1) {
                                        ivBag.setVisibility(View.VISIBLE);
                                        if (data.has("luckbag_icon")) {
                                            String url = data.get("luckbag_icon").getAsString();
                                            ImageLoaderManager.getInstance().loadImage(getHostContext(), url, ivBag);
                                        }
                                    }

                                    ivBag.setOnClickListener(v -> onLuckBagClick(v));
                                }
                                // 区域
                                region = data.get("region").getAsInt();
                                // The Gson object is parsed again with org.json to read
                                // filter_region, whose entries are strings turned into ints;
                                // allowedRegions is appended to, not replaced.
                                JSONObject jo = null;
                                try {
                                    jo = new JSONObject(data.toString());
                                } catch (JSONException e) {
                                    throw new RuntimeException(e);
                                }

                                JSONArray jsonArray = jo.optJSONArray("filter_region");
                                if (jsonArray != null) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        allowedRegions.add(Integer.parseInt(jsonArray.optString(i)));
                                    }
                                }

                                // 频道名称
                                String channel = data.get("channel").getAsString();
                                // An empty channel or token from the server keeps the one already
                                // in the room entry.
                                if (!TextUtils.isEmpty(channel)) {
                                    livePreEntity.setChannel(channel);
                                }
                                // token
                                String token = data.get("token").getAsString();
                                if (!TextUtils.isEmpty(token)) {
                                    livePreEntity.setToken(token);
                                }

                                // 加入声网频道
                                joinAgoraChannel();

                                break;
                            case "1":
                            case "2":
                                agoraEngine.showToast(data.get("msg").getAsString());
                                if (apiClient != null) {
                                    apiClient.setStatusText(data.get("msg").getAsString());
                                }
                                // showViewerCard calls Context.getColor, which exists from API 23,
                                // so older devices skip the card.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    showViewerCard();
                                }
                                break;
                            default:
                                // 加入直播间失败
                                agoraEngine.showToast(data.get("msg").getAsString());
                                if (apiClient != null) {
                                    apiClient.setStatusText(data.get("msg").getAsString());
                                }
                                leaveChannel();

                                break;
                        }
                    }
                });
    }

    @SuppressLint("NewApi")
    private void initViews(View view) {
        // Binds the diagnostics text views and subscribes to agora_check_quality so engine
        // callbacks can refresh them through AgoraQualityObserver.
        lianMaiStatusView = view.findViewById(R.id.lianmai_status_text);
        remoteQualityText = view.findViewById(R.id.remote_quality_text);
        tvNickname = view.findViewById(R.id.nickname_text);
        routingText = view.findViewById(R.id.local_route_text);
        remoteQualityTextSecondary = view.findViewById(R.id.remote_quality_text_2);
        tvTimeLeft = view.findViewById(R.id.time_left_text);
        routingTextSecondary = view.findViewById(R.id.local_route_text_2);
        localAudioStateText = view.findViewById(R.id.local_audio_state_text);
        netStateText = view.findViewById(R.id.net_state_text);
        closeButton = view.findViewById(R.id.close_button);

        closeButton.setOnClickListener(v -> closeDialog(v));
        LiveEventBusHelper.observeTyped(Integer.class, "agora_check_quality", this, new AgoraQualityObserver(this));

    }

    private void onQueueItemClick(View view) {
        fetchHostInfo(0);
    }

    private void setVoiceChanger(int code) {
        // Preset 0 shows the original voice icon; any other preset shows the changed voice icon.
        agoraEngine.setVoiceChangerPreset(code);
        if (code == 0) {
            ivChangeVoice.setImageResource(R.drawable.yuanchuyangshi);
        } else {
            ivChangeVoice.setImageResource(R.drawable.yinyueyangshi);
        }
    }

    private void openChatPage(View view) {

        Intent intent = new Intent();
        intent.setClass(activity, LiveChatActivity.class);
        intent.putExtra("content", pendingText);
        startActivityForResult(intent, 1);
    }

    private void dismissGiftDialog(View view) {
        welfareDialog.dismiss();

    }

    private void showFanLevel(LiveMsgEntity item, TextView fansText) {
        // Shown only on the anchor's device for non-patrol users with a fan level above zero; the
        // method never hides the view.
        if (item == null || fansText == null) {
            return;
        }
        if (isHost && item.getUserInfo() != null && item.getUserInfo().getFanLevel() > 0 && item.getIdentifier() != 3) {
            fansText.setVisibility(View.VISIBLE);
            fansText.setText(item.getUserInfo().getFanLevel() + "");

        }
    }

    /**
     * 重置计时并取消Timer
     */
    private void cancelTimers() {
        // Resets elapsedSeconds and stops the countdown, balance and connect-wait timers.
        // Cancelled Timers cannot be reused, which is why each start method builds a new one.
        elapsedSeconds = 0;
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        if (balanceTimer != null) {
            balanceTimer.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }
    }

    private void updateStarInfo(LiveMsgEntity item) {

        if (item.getIdentifier() == 2) {
            lming.setVisibility(View.VISIBLE);
        } else {
            lming.setVisibility(View.GONE);
        }
        tvStarName.setText(item.getName());
        if (item.getIdentifier() == 3) {
            tvStarName.setText("巡查");
        }
        starLayout.setVisibility(View.VISIBLE);
        if (item.getUserInfo() != null && !TextUtils.isEmpty(item.getUserInfo().getLvImageUrl())) {
            ivGradeStar.setVisibility(View.VISIBLE);
            ((RequestBuilder) Glide.with(getContext()).load(item.getUserInfo().getLvImageUrl()).d()).into(ivGradeStar);
        } else {
            ivGradeStar.setVisibility(View.GONE);
        }

    }

    private void showSwitchIdentityError() {
        // The retry button calls ensureAudioRole, which switches to audience again and leaves the
        // room if that fails too.
        DialogUtils.showCancelableDialog(activity, false, "", "切换身份失败，请重试", "重试", role -> ensureAudioRole(role));
    }

    private void closeDialog(View view) {
        if (!activity.isFinishing()) {
            dialog.dismiss();
        }
    }

    private void showMagicVoiceDialog(View view) {

        // Built once with a listener that applies the chosen preset through setVoiceChanger.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (magicVoiceDialog == null) {
            magicVoiceDialog = LiveMagicVoieDialog.newInstance();
            magicVoiceDialog.setOnItemSelectedListener(pos -> setVoiceChanger(pos));
        }
        if (activity != null && !activity.isFinishing() && getChildFragmentManager() != null)
            magicVoiceDialog.show(getChildFragmentManager());


    }

    private void onGiveTimeClick(View view) {
        // The main button needs both profiles; it hides the given-time tip first, then calls
        // fetchHostInfo with 0 for chat type 1 and 1 otherwise.
        if (anchorInfo2 == null || anchorInfo == null) {
            return;
        }
        tvTipGiveTime.setVisibility(View.GONE);
        if (anchorInfo.getChatType() == 1) {
            fetchHostInfo(0);
        } else {
            fetchHostInfo(1);
        }
    }

    private void toggleBackground(TextView tv, View v) {
        // Flips the agreement check in the disclaimer dialog and swaps both images;
        // onDialogConfirm goes ahead only while it is on.
        backgroundOn = !backgroundOn;
        if (backgroundOn) {
            actionView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.noagent_button_nor));
            tv.setBackground(ContextCompat.getDrawable(activity, R.drawable.yuansunoneagent_nor));

        } else {
            actionView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.agent_button_nor));
            tv.setBackground(ContextCompat.getDrawable(activity, R.drawable.yuansuagent_nor));
        }
    }

    private boolean lianMaiPending = false;

    private boolean micEnabled = false;

    private boolean lianMaiActive = false;

    private Dialog greetDialog;

    // ==================== State Fields ====================
    private String avatarPath;

    private void onChatRootClick(View view) {
        // A viewer's tap on the room broadcasts a type 2 message and runs enqueueEnter locally,
        // which floats a heart and, the first time per uid, plays the star banner. The anchor's
        // tap only floats a heart.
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

    private void onDialogConfirm(String channel, String token, int uid, View view) {
        // Receives the two avatar URLs and the price given when showGreetDialog built the dialog.
        // Chat type 0 opens the connecting dialog; other chat types update the room status with 1.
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

    private void onDialogClose(View view) {
        if (greetDialog.isShowing()) {
            LiveRoomActivity.activityCallback.onDialogDismiss(activity);
            greetDialog.dismiss();
        }
    }

    private void onLiveMinClick(View view) {
        // Saves the minimize action and channel in AppPrefs, then posts action_live_min on
        // EventBus; onDestroy clears them when the room closes.
        if (activity != null && !activity.isFinishing()) {
            if (livePreEntity != null) {
                AppPrefs.setAction("action_live_min");
                AppPrefs.setChannel(livePreEntity.getChannel());
                EventBus.getDefault().i("action_live_min");
            }
        }
    }

    private f.v onImageSelected(List images) {
        // Takes the first picked image's compressed path and uploads it.
        if (images != null) {
            avatarPath = ((LocalMedia) images.get(0)).getCompressPath();
            uploadImage();
        }
        return null;
    }

    private VideoEncoderConfiguration buildEncoderConfig(LivePreEntity data) {
        // Maps the entry's frame rate to the SDK constant; unsupported values such as 20 keep 15
        // fps. Orientation 1 is fixed landscape, 2 fixed portrait, and anything else adaptive.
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

    private void startBalanceTimer() {
        // One-shot: with balanceLimitSeconds 600 it fires after 600000 ms, shows a low-balance
        // error and ends the link through sendLeaveNotice. A limit of 0 fires at once.
        if (balanceTimer != null)
            balanceTimer.cancel();
        balanceTimer = new Timer();
        balanceTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnMainThread(() -> {
                    agoraEngine.showError("余额不足了～");
                    sendLeaveNotice();
                    balanceTimer.cancel();
                });
            }
        }, balanceLimitSeconds * 1000);
    }

    private void setupLiveViews() {
        // Builds the room UI once the entry is known: optional gift and rank entries, the
        // diagnostics dialog, small-screen sizes, the audience strip and chat list with their
        // adapters, two local system lines, mode-specific action buttons and click listeners. The
        // anchor gets the broadcast actions and the diagnostics check, viewers get the grab
        // button.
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
        // Same mapping for actions raised from the chat list.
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
        // Scrolling back to the bottom tells the adapter to go to the bottom.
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
        // The two local lines differ by role: the anchor gets usage hints, viewers get conduct and
        // grab rules.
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

        // Mode 2 offers a background change; mode 1 offers camera switching and the beauty dialog.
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
        if (isHost) {
            ivGift.setVisibility(View.INVISIBLE);
        }
        if (isHost) {
            tvRtcCheck.setVisibility(View.VISIBLE);
            tvRtcCheck.setOnClickListener(view -> onEditClick(view));
        }
    }

    private void resetLiveState() {
        // Turns the mic off and sets stream state 0. With isRtmReady false the speaker flag and
        // the camera are turned on; with it true both are turned off.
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

    private void onLayoutMode(int layoutMode) {
        // Item 0 of the image source dialog asks for storage and any other item for the camera;
        // exceptions are logged and swallowed.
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

    private void cancelVibrate(Vibrator vibrator) {
        if (activity == null || activity.isFinishing())
            return;
        if (vibrator != null) {
            vibrator.cancel();
        }
    }

    private void ensureAudioRole(int result) {
        // The argument is overwritten by the role switch result; a negative result shows an error
        // and leaves the room with yuyin_change_role_ plus the code.
        result = agoraEngine.switchRole(Constants.CLIENT_ROLE_AUDIENCE);
        if (result < 0) {
            agoraEngine.showError("挂断失败，正在退出直播间");
            leaveRoom("yuyin_change_role_" + result);
        }
    }

    private void updateLianMaiLayout() {
        // The anchor (msgIdentifier 1) sees the linked user's panel; others see their own linked
        // panel.
        lmLayout.setVisibility(View.VISIBLE);
        if (msgIdentifier == 1) {
            llChatingUser.setVisibility(View.GONE);
            rlCahtingMaster.setVisibility(View.VISIBLE);
        } else {
            llChatingUser.setVisibility(View.VISIBLE);
            rlCahtingMaster.setVisibility(View.GONE);
        }
    }

    private void loadUserAvatar(LiveMsgEntity msg) {
        // Avatars whose URL contains the host in the check are replaced with a default avatar
        // chosen by uid; others load the link avatar with the size suffix.
        if (msg.getAvatar().contains("thirdwx.qlogo.cn")) {
            String defaultAvatar = DefaultAvatarHelper.getInstance().getDefaultAvatar(String.valueOf(msg.getUid()));
            Glide.with(getContext()).load(DeepLinkUtils.
                    appendChannelSuffix(defaultAvatar, DeepLinkUtils.suffixM2)).d().into(lmUserAvator);
        } else {
            Glide.with(getContext()).load(DeepLinkUtils
                    .appendChannelSuffix(msg.getLmAvatar(), DeepLinkUtils.suffixM2)).d().into(lmUserAvator);
        }
    }

    private void showAnchorInfo(LiveUserResp data) {
        // Shows the owner's header and follow buttons, hides both buttons on the anchor's own
        // device, schedules updateFollowView after 5 seconds and then starts the server join. A
        // null profile stops everything, including the join.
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
            onFollowAnchorClick(data, v);
        });
        if (anchorInfo2 == null) {
            return;
        }
        Glide.with(activity).load(anchorInfo2.getAvatar()).h().d().into(civFollowAvatar);
        tvFollowName.setText(anchorInfo2.getNickname());
        new Handler().postDelayed(() -> updateFollowView(), 5000);
        retryJoin();
    }

    private void connectLianMai() {
        // A viewer taking the mic: msgIdentifier becomes 2, the layout switches and a 5 second
        // failure timer starts before the role switch. Success is confirmed later in
        // onClientRoleChanged; a negative switch result goes back to audience and, for a viewer,
        // runs showMicFailure at once.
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
        if (agoraEngine.switchRole(Constants.CLIENT_ROLE_BROADCASTER) < 0) {
            agoraEngine.switchRole(Constants.CLIENT_ROLE_AUDIENCE);
            if (!isHost) {
                showMicFailure();
            }
        }
    }

    private void onFollowDismiss() {
        // Remembers the dismissal per owner uid so loadFollowStatus and updateFollowView keep the
        // card hidden.
        AppPrefs.markCloseFollow(anchorInfo2.getUid() + "");
        rlFollowRoot.setVisibility(View.GONE);
    }

    private void grabMic() {
        if (activity != null) {
            DeepLinkUtils.logEvent(activity, "qiangmai");
        }
        requestJoinLianMai();
    }

    private void startWaitTimeout() {
        // Replaces any earlier wait timer. Unless cancelled within 5 seconds, a viewer sees
        // showMicFailure; the inner TimerTask serves only as a Runnable for the handler.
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

    private void showChatUser(LiveMsgEntity msg) {
        // Fills the anchor's panel for the linked user with avatar, level image, name and fan
        // level; patrol users show as 巡查.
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

    private void openGiftPanel(View view) {
        // Opens the gift sheet with request code 5; a chosen gift comes back through
        // onActivityResult.
        if (activity == null || activity.isFinishing())
            return;

        Intent intent = new Intent(activity, LiveGiftBottomActivity.class);
        intent.putExtra("r", pageTag);
        intent.putExtra("liveEntity", livePreEntity);
        startActivityForResult(intent, 5);
    }

    private f.v updateNetworkStat(Integer callback) {
        // Refreshes one diagnostics field per code posted by the engine callbacks: 0 mute, 1 and 4
        // remote stats, 2 and 5 quality, 3 and 6 route, 7 local audio, 8 network state. Null codes
        // and a closed activity are ignored.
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

    private void addGiftMessage(LiveMsgEntity entity, List remarks) {
        // Receives LitePal results for the gift's uid; a found non-empty remark replaces the name
        // before the gift line is appended, and a null result appends it unchanged.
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

    /**
     * Entry banner messages waiting while isEntering is true; fadeOutMessage takes the next one.
     */
    private LinkedList<LiveMsgEntity> msgQueue = new LinkedList<>();

    // 动画是否正在执行,默认false
    private boolean isEntering;

    private TextView followerCountView;

    private TextView followHintView;

    private TextView connectCloseView;

    private TextView connectNameView;

    private TextView connectProgressText;

    private TextView connectCancelView;

    private CircleImageView avatarView;

    private Dialog followDialog;

    public interface AnchorInfoListener {
        void onAnchorInfo(LiveUserResp info);
    }

    /**
     * Removes the viewer from the strip. On the anchor's device, when the leaving uid is the
     * linked user the link ends and the server is told with reason 3; when it is this user the
     * link ends, the server is told with reason 5 and the room is left.
     */
    private void kickViewer(int uid) {
        if (anchorInfo == null) {
            return;
        }
        LiveViewerEntity entity = new LiveViewerEntity();
        entity.setUid(uid);
        viewers.remove(entity);
        viewerAdapter.removeViewer(entity);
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

    private void showEnterMsg(LiveMsgEntity entity) {
        // Queue the entry while another one is still animating
        if (isEntering) {
            msgQueue.addLast(entity);
            return;
        }
        // The flag stays set until fadeOutMessage clears it, so entries arriving in between queue
        // up. Patrol entries animate their own banner, but both kinds share msgQueue.
        isEntering = true;
        showEnterMessage(entity);
        if (entity.getIdentifier() == 3) {
            slideInMessage(tvEnterPolice, 1200L, msgQueue);
        } else {
            enterLayout.setVisibility(View.VISIBLE);
            slideInMessage(enterLayout, 1200L, msgQueue);
        }
    }

    // Parses a raw live-room message and handles it by its type
    private void dispatchMessage(String rawMsg) {
        // Errors of any kind in parsing or handling are caught and dropped, so a malformed message
        // is skipped silently. Targeted types (3, 5, 10 to 14) act only on the device whose uid
        // matches the target; chat types 0 and 1 need an allowed region.
        try {
            LiveMsgEntity entity = new LiveMsgParser().parse(rawMsg);
            switch (entity.getType()) {
                case 0:
                case 1:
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
                        // Given free time: the tip shows, free time reloads without its hints, and
                        // during a link the paid allowance is fetched again.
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
                    // The queue reloads only in chat type 1 rooms, or when the room entry is
                    // missing.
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
                    // Ends the link only when the message names the same link channel as this
                    // client's.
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

    private f.v onAvatarPicked(List<LocalMedia> result) {
        // Takes the first picked image for the background upload.
        if (result != null) {
            avatarPath = result.get(0).getCompressPath();
            uploadBackground();
        }
        return null;
    }

    private void onEditClick(View view) {
        showWaitDialog();
    }

    private void showMicFailure() {
        // Resets this user to viewer: msgIdentifier 0, audience role, panel hidden, timers
        // cancelled, and a cancel request with reason 1 whose reply is ignored.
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

    private void showViewerCard() {
        // On the anchor's device this reports the end and leaves. A viewer gets the end card,
        // built once, with the owner's follower count and a follow button; the back key and the
        // close link both leave the room.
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
        // The URL is kept even on the anchor's device so sendImage can pass it to newcomers; only
        // viewers apply it.
        bgImgUrl = entity.getImgUrl();
        if (apiClient != null && !isHost) {
            apiClient.updateBackground(entity.getImgUrl());
        }
    }

    private void handleLianMai(LiveMsgEntity entity) {
        // Link start or resume for chat type 0 rooms; chat type 1 uses the queue messages instead.
        // A duration of 0 marks a new link and plays the welcome banner. The branch follows
        // msgIdentifier: 0 shows the linked user's badge, 1 sets up the anchor's panel and timer,
        // 2 sets up this user's own link.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (anchorInfo.getChatType() == 1) {
            return;
        }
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
                // A resumed link (duration above zero) loads the enter sound, which onSoundLoaded
                // plays twice.
                if (entity.getLiveLMDuartionTime() > 0) {
                    initSoundPool();
                }
                bindActions();
                break;
            case 2:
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
                // A new link checks the server and restarts the balance timer with the stored
                // allowance; a resumed link asks the server for the remaining time instead.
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

    private void handleLmUser(LiveMsgEntity entity) {
        // Stores the linked user's uid, name, avatar and, when given, the link channel. A message
        // with a target reaches handleLianMai only on the target's device; one without a target is
        // handled by everyone.
        currentUid = entity.getLmId();
        lastMsgId = entity.getName();
        avatarUrl = entity.getLmAvatar();
        if (!TextUtils.isEmpty(entity.getLmChannel())) {
            channelId = entity.getLmChannel();
        }
        if (apiClient != null) {
            apiClient.onMessage(entity);
        }
        if (entity.getTargetUid() != 0) {
            if (isTargetedAtMe(entity)) {
                handleLianMai(entity);
            }
        } else {
            handleLianMai(entity);
        }
    }

    private void onNickNameLoaded(LiveMsgEntity entity, List msgs) {
        // The message is listed whether or not a remark is found; the remark name replaces the
        // sender's name only when it is non-empty.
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

    private void onSoundLoaded(SoundPool pool, int sampleId, int status) {
        // Plays the loaded sound at once and again 3 seconds later.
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
        // Refreshes both audio icons and wires the link panel's recharge, hang-up, mute, speaker
        // and voice buttons.
        updateDisAudioIcon();
        updateOutAudioIcon();
        tvRecharge.setOnClickListener(this::onClickMode3);
        tvHangup.setOnClickListener(this::onClickLeave);
        ivDisAudio.setOnClickListener(this::toggleMute);
        ivOutAudio.setOnClickListener(this::toggleSpeaker);
        ivChangeVoice.setOnClickListener(this::showMagicVoiceDialog);
    }

    private void scheduleLianMaiCheck() {
        // Needs anchorInfo; a new user (is_new 1) in a chat type 1 room gets the invite dialog 5
        // seconds later.
        if (anchorInfo == null) {
            return;
        }
        if (guestCount == 1 && anchorInfo.getChatType() == 1) {
            new Handler().postDelayed(() -> {
                showLiveInvite();
            }, 5000L);
        }
    }

    private void handleChat(LiveMsgEntity entity) {
        // Look up the user's remark name before showing the message
        if (DeepLinkUtils.isConsultPage() && !isOwnMessage(entity)) {
            LitePal.where("useId = ?", "" + entity.getUid())
                    .findAsync(MarkNickName.class)
                    .listen(msgs -> onNickNameLoaded(entity, msgs));
        } else {
            msgAdapter.addMessage(isListAtBottom(listChannel), entity);
        }
        // apiClient hears about the chat even while the remark lookup is still pending.
        if (apiClient != null) {
            apiClient.onMessage(entity);
        }
    }

    private void showConnectFailure() {
        // Same reset as showMicFailure, except that the link panel keeps its visibility and the
        // link failure text is used.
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

    private void showConnectDialog(String goddess, String selfName, int time) {
        // The first two arguments are loaded as avatar URLs and the third is shown divided by 100,
        // so 1990 prints 19.9. Dismissing the dialog starts LiveRoomActivity.
        if (getContext() == null) {
            return;
        }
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
        connectProgressText.setText("与主播连麦 " + (time / 100f));
        connectCancelView.setOnClickListener(v -> onLeaveConfirm(v));
        if (!connectDialog.isShowing()) {
            connectDialog.show();
        }
    }

    private void showNotice(LiveMsgEntity entity) {
        // Only the target updates the notice bar; empty text hides it.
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

    private void requestStar(int star, Dialog dialog) {
        // Sends the rating for the link. Status 0 closes the rating dialog and opens the result
        // dialog, whose submit posts a remark through submitMark with channelId; other statuses
        // show the server message.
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
                        if (LiveChannelFragment.this.activity == null || LiveChannelFragment.this.activity.isFinishing()) {
                            return;
                        }
                        if (jsonObject == null) {
                            return;
                        }
                        String status = jsonObject.get("status").getAsString();
                        if ("0".equals(status)) {
                            dialog.dismiss();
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
        if (isInGiftList(anchorInfo.getUid())) {
            if (indexOfQueueUid(anchorInfo.getUid()) == 0) {
                showToast("您当前正在连麦中...");
                return;
            }
        }
        View popupView = LayoutInflater.from(getContext()).inflate(R.layout.pupop_preview_live, null);
        PopupWindow popupWindow = new PopupWindow(-1, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(popupView);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setAnimationStyle(R.style.pupopwindow_anim_style);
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
        popupWindow.setOnDismissListener(() -> openRoomList());
    }

    TextView titleTv;

    private boolean isConnected;

    /**
     * Busy flag for the welcome-on-mic banner in showLmAnim; while set, new entries wait in
     * messages.
     */
    private boolean isHeadsetConnected;

    /**
     * Star banner entries waiting while isMicMuted is set.
     */
    private LinkedList<LiveMsgEntity> pendingMsgs = new LinkedList<>();

    private boolean isFollowed = false;

    private Dialog welfareDialog;

    /**
     * Busy flag for the star banner, set by enqueueStar and cleared by fadeOutMessage when it
     * finishes with pendingMsgs.
     */
    private boolean isMicMuted;

    public interface UserCallback {
        void onResult(LiveUserResp userInfo);
    }

    private void enqueueEnter(LiveMsgEntity msg) {
        // A heart floats on every call; the star banner and apiClient.addEntity run only for a uid
        // not seen before.
        heartLayout.a();
        if (!uidList.contains(msg.getUid())) {
            uidList.add(Integer.valueOf(msg.getUid()));
            enqueueStar(msg);
            if (apiClient != null) {
                apiClient.addEntity(msg);
            }
        }
    }

    private void submitMark(String name, String uid, Dialog mDialog) {
        // Posts the remark text with mode 1 for the given id; requestStar passes channelId here.
        // Success closes the dialog, and both outcomes hide the keyboard.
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

    private void showLmAnim(LiveMsgEntity entity) {
        // Plays entries one at a time: slide in over 1000 ms, fade out over 500 ms, then the next
        // queued entry or hide. Names are cut to 15 characters, empty names read 用户 and patrol
        // users read 巡查.
        if (isHeadsetConnected) {
            messages.addLast(entity);
            return;
        } else {
            isHeadsetConnected = true;
        }

        String successText = TextUtils.isEmpty(entity.getName()) ? "用户" : entity.getName();
        final String text;
        if (entity.getIdentifier() == 3) {
            text = "巡查";
        } else {
            text = successText;
        }
        tvLmUser.setText(Html.fromHtml("欢迎 <font color='#FFF2A8'>" + truncateText(text, 15) + "</font> 上麦"));
        lmAnimLayout.setVisibility(View.VISIBLE);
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
        // Only the target replaces its audience strip with the list carried in the message.
        if (isTargetedAtMe(entity)) {
            viewerAdapter.updateViewers(entity.getAudience());
        }
    }

    private void closeRoomQuiet(int extra) {
        LiveRoomActivity.Companion.onEnter(activity);
    }

    private f.v prepareEntity(LiveMsgEntity entity) {
        // Reached through postGiftEntity: fills the avatar and a missing name from this user's
        // profile, sends the message and plays it locally.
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
     * The back key is consumed: the follow dialog closes and the room is left with an empty
     * reason. Other keys pass through.
     */
    private boolean onExitKey(DialogInterface di, int code, KeyEvent event) {
        if (code == KeyEvent.KEYCODE_BACK) {
            followDialog.dismiss();
            leaveRoom("");
            return true;
        }
        return false;
    }

    private void handleLmStatus(LiveMsgEntity entity) {
        // Acts only on status for the current queue head. When that is this user and status 1
        // arrives while still a viewer, msgIdentifier becomes 2 and the role check runs; otherwise
        // the duration drives the display. Example: duration 45 with status 0 still shows talking
        // and resumes the countdown at 45.
        if (entity == null || anchorInfo == null) {
            return;
        }
        if (currentUid != entity.getUid()) {
            return;
        }
        currentUid = entity.getUid();
        avatarUrl = entity.getAvatar();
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
        elapsedSeconds = entity.getDuration();
        if (entity.getLmStatus() == 1 || elapsedSeconds > 0) {
            updateCallStatus(entity.getUid(), 1);
            startCountdown(elapsedSeconds);
        } else {
            updateCallStatus(entity.getUid(), 0);
        }
    }

    private void showLuckBag() {
        // Shows the lucky bag dialog; confirming follows the owner with type 1, which grants free
        // time in followUser. Showing and closing notify the activity callbacks.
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

    private void showGift(LiveMsgEntity msg) {
        // Lists the gift line and plays its SVGA animation through the gift panel with the
        // sender's name, avatar and level. On the consult page a gift from another user goes
        // through the remark lookup first. Errors are printed, not raised.
        if (msg.getGift() == null) {
            return;
        }
        if (activity == null || activity.isFinishing()) {
            return;
        }
        try {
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

    private void scheduleLm(LiveMsgEntity msg) {
        // Handles an entry locally on every device. The anchor also sends the newcomer the
        // audience list and any running link, then 500 ms later the background image and room
        // notice.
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
                    t.cancel();
                }
            }, 500);
        }
    }

    private void showWaitDialog() {
        // Shows the diagnostics dialog that setupLiveViews built.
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

    private void sendLmStart(LiveMsgEntity lmStartEntity) {
        // Only while a link runs: a type 6 message aimed at the newcomer tells it who is linked
        // and on which channel, so it can show the linked user's badge.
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

    private void enqueueStar(LiveMsgEntity entity) {
        // Plays star banners one at a time, 800 ms for the slide and 800 ms for the fade.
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

    private void onAgoraError(int reason) {
        // Codes 0 and 5 return early, 123 shows the end card, the listed codes are ignored, and
        // anything else leaves the room; code 110, for instance, leaves with reason yuyin_110.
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
        // Stops the vibration on the UI thread; showGiveTime calls it one second after starting a
        // one-second vibration.
        activity.runOnUiThread(() -> cancelVibrate2(vibrator));
    }

    private void showEnterName(MarkNickName entity) {
        tvEnterUser.setText(Html.fromHtml("<font color='#FFF2A8'>" + truncateText(entity.getNickname(), 8) + "</font> 进入直播间"));
    }

    private void onFollowClick2(View view) {
        followClicked = true;
        if (anchorInfo2 != null) {
            followUser(String.valueOf(anchorInfo2.getUid()), 0);
        }
    }

    private void sendAudienceMsg(LiveMsgEntity msg) {
        // Sends the newcomer the full audience list as type 10.
        LiveMsgEntity entity = new LiveMsgEntity();
        entity.setType(10);
        entity.setUid(anchorInfo.getUid());
        entity.setTargetUid(msg.getUid());
        entity.setAudience(viewers);
        agoraEngine.sendMsg(entity);
        refreshAudience(msg);
    }

    private void showTipDialog() {
        // Records the shown flag before building the dialog, so the check in loadChannelInfo sees
        // it as shown even if the dialog is closed at once.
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

    private void sendNotice(LiveMsgEntity msg) {
        // Sends the newcomer the room notice as type 5.
        LiveMsgEntity entity = new LiveMsgEntity();
        entity.setTargetUid(msg.getUid());
        entity.setType(5);
        entity.setUid(anchorInfo.getUid());
        entity.setText(livePreEntity.getNotice());
        agoraEngine.sendMsg(entity);
        showNotice(msg);
    }

    final void showGreetDialog(String mkey, final String roomId, final int mLiveMessageIdentifier) {
        // Built once on the first call. The disclaimer gets the owner's nickname, or 达人 when the
        // nickname is null.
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
        String textInfo = disclaimerText.replace("XXX", anchorInfo2.getNickname() == null ? "达人" : anchorInfo2.getNickname());
        disclaimerText = textInfo;
        if (disclaimerText != null && titleTv != null) {
            titleTv.setText(disclaimerText);
        }
        if (!greetDialog.isShowing()) {
            greetDialog.show();
        }

    }

    private void showGiveTime(LiveMsgEntity liveMsgEntity) {
        // Vibrates for a second, cancels it a second later and shows the given-time tip for 5
        // seconds; the tip is also marked as shown for this channel.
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

    private void sendImage() {
        // Sends the newcomer the current background URL as type 4 when one is known.
        if (!TextUtils.isEmpty(bgImgUrl)) {
            LiveMsgEntity imgEntity = new LiveMsgEntity();
            imgEntity.setType(4);
            imgEntity.setUid(anchorInfo.getUid());
            imgEntity.setImgUrl(bgImgUrl);
            agoraEngine.sendMsg(imgEntity);
        }
    }

    private void onLmChanged(LiveMsgEntity entity) {
        // Queue head changed: when it is this user, timers reset and the mic grab starts.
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

    private int lianMaiTime;

    private boolean skipBackgroundUpload = false;

    private LinkedList<LiveMsgEntity> messageList = new LinkedList<>();

    private Dialog actionMenuDialog;

    private Dialog closeDialog;

    // ==================== SoundPool ====================
    private void initSoundPool() {
        // One stream at music volume. The sound is loaded once, while the load listener is set
        // again on each call.
        if (soundPool == null) {
            soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
            soundId = soundPool.load(activity, R.raw.miniui_enter, 1);
        }
        soundPool.setOnLoadCompleteListener((pool, sampleId, status) -> onSoundLoaded(pool, sampleId, status));
    }

    // ==================== Leave Channel ====================
    private void leaveChannel() {
        // Clears channel state and finishes the activity, unless it is already finishing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        ChannelCleaner.clean(livePreEntity.getChannel());
        if (activity != null) {
            activity.finish();
        }
    }

    // ==================== Timer Methods ====================
    private void startCountdown(int seconds) {
        // Ticks at once and then each second. With giftIndex 10 the paid span is 600 s: under 30 s
        // a 30 second tip shows, up to 600 the time shows, from 601 the time stays at 600 and the
        // tip counts down (660 minus elapsed, 30 at 630), and at 660 the link ends.
        elapsedSeconds = seconds;
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        countdownTimer = new Timer();
        countdownTimer.schedule(new TimerTask() {
            @Override
            @SuppressLint("StringFormatMatches")
            public void run() {
                runOnMainThread(() -> {
                    elapsedSeconds++;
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
                    if (elapsedSeconds == (giftIndex + 1) * 60) {
                        countdownTimer.cancel();
                        tvTopTip.setVisibility(View.INVISIBLE);
                        sendLeaveNotice();
                    }

                });
            }
        }, 0, 1000);
    }

    private void startLianMaiTimer(int seconds) {
        // Counts link time for chat type 0 rooms. The reminder fires when paid time left is
        // exactly 180 s, e.g. allowance 600 from start 0 at elapsed 420; the test is an equality,
        // so it fires on that single second.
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
        kickViewer(MyApplication.getInstance().getAccountInfo().getUid());
    }

    private void onViewerLeft(int uid) {
        kickViewer(uid);
    }

    private void onUserOffline(int uid, int reason) {
        // The owner going offline ends the room for this user, with a toast when the reason is 1;
        // anyone else is removed from the strip.
        c_2.d(logTag, "onUserOffline:" + uid);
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
        // Checks the link on the server. Status 2 reports and fails only chat type 1 links; other
        // non-zero statuses and API errors fail the link by chat type.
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
                    entity = new VoiceConnectedParser().parse(model.toString());
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                if (entity == null) {
                    return;
                }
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
        // Backgrounds from the liveBG folder are applied at once. Unless skipBackgroundUpload is
        // set, the image is uploaded under the hash of its path and the result broadcast through
        // sendImageMessage.
        String localPath = "file://" + avatarPath;
        if (localPath.contains("liveBG/")) {
            if (apiClient != null) {
                apiClient.setBackgroundUrl(localPath);
            }
        }
        if (skipBackgroundUpload) {
            return;
        }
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
        // Clears the link flag. The anchor resets its panel and diagnostics. A viewer on the mic
        // returns to audience and tells the server with reason 3; cancelling the timers below
        // freezes elapsedSeconds, so the reply still sees the final duration and offers the action
        // sheet after 300 seconds.
        MyApplication.isAppVisible = false;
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
        // Attaches this user's level image and fan level, then marks patrol users with identifier
        // 3.
        if (anchorInfo == null) {
            return;
        }
        LiveUserInfo userInfo = new LiveUserInfo();
        if (!TextUtils.isEmpty(anchorInfo.getAllConsumptionImg())) {
            userInfo.setLvImageUrl(anchorInfo.getAllConsumptionImg());
        }
        if (anchorInfo.getUserConsumptionLevel() > 0) {
            userInfo.setFanLevel(anchorInfo.getUserConsumptionLevel());
        }
        entity.setUserInfo(userInfo);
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

    private f.v appendMessage(LiveMsgEntity entity) {
        if (activity == null || activity.isFinishing() || agoraEngine == null || entity == null) {
            return null;
        }
        agoraEngine.addMessage(entity);
        return null;
    }

    private f.v resetInvite() {
        ensureAudioRole(0);
        return null;
    }

    private void showEnterMessage(final LiveMsgEntity entity, final MarkNickName markNickName) {
        // Entry line rewritten with the remark name, then inserted into the list.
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
            final MarkNickName markNickName = listMarkNickname.get(0);
            if (!TextUtils.isEmpty(markNickName.getNickname())) {
                activity.runOnUiThread(() -> showEnterMessage(entity, markNickName));
            }
        }
    }

    private void showLiveInvite() {
        // Needs a live activity, the owner profile and the AppPrefs gate, which is marked before
        // showing.
        if (getHostActivity() == null || getHostActivity().isFinishing()) return;
        if (anchorInfo2 == null) return;
        if (!AppPrefs.shouldShowLiveInvite()) return;
        AppPrefs.markLiveInviteShown();
        new LiveInviteDialog(anchorInfo2, () -> resetInvite()).show(getChildFragmentManager(), "");
    }

    private void onInviteAccepted(View view) {
        actionMenuDialog.dismiss();
        LiveRoomActivity.activityCallback.exit(activity);
    }

    private void requestUpdateState(final int newState) {
        // Updates the room status. Status 5 in the reply offers recharge; accepting leaves through
        // the activity callback and opens the wallet through the app scheme.
        if (livePreEntity == null) {
            return;
        }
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
        // Sends text through the server filter. The filtered content goes out as type 0 with this
        // user's data, is listed locally and clears the draft; errors are ignored.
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
                if (filterContent == null) {
                    filterContent = "";
                }
                LiveMsgEntity entity = new LiveMsgEntity();
                entity.setType(0);
                entity.setText(filterContent);
                if (anchorInfo != null) {
                    entity.setUid(anchorInfo.getUid());
                    entity.setName(anchorInfo.getNickname());
                }

                entity.setRegion(region);
                entity.setIdentifier(msgIdentifier);
                fillUserInfo(entity);
                agoraEngine.addMessage(entity);
                handleChat(entity);
                pendingText = "";
            }
        });
    }

    private void requestJoinLianMai() {
        // Asks to grab the mic. Status 0 records allowance, price and channel, then connects (chat
        // type 0) or sends the host card. Status 7 offers recharge with request code 2. Other
        // statuses show the message and, in chat type 1, update the status with 2.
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
                if (entity.getRecharge_config() != null) {
                    voiceConnectedEntity = new VoiceConnectedEntity();
                    voiceConnectedEntity.setRecharge_config(entity.getRecharge_config());
                }
                switch (entity.getStatus()) {
                    case "0":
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
                            pageTag += "...nomoney";
                            ensureRechargeConfig(2);
                            return null;
                        });
                        break;
                    default:
                        agoraEngine.showToast(entity.getMsg());
                        if (anchorInfo.getChatType() == 1) {
                            requestUpdateState(2);
                        }
                        break;
                }

            }
        });
    }

	private int onLineCount;
	/**
	 * Created in onActivityCreated. Many methods use it unchecked, so they must run after that
	 * point.
	 */
	private LianMaiController agoraEngine;
	private LiveBackgroundHolder userInfo;
	private Dialog mDialog;
	private Dialog mDialog2;
	private Button btn_lianmai;
	private ImageView btnClose2;
	private TextView txtFavorite2;
	private CircleImageView userImage;
	private TextView menuTopText;
	private ImageView ivMicStatus;
	private TextView txtTip;
	private Button btnFollow;
	public void setHostActivity(Activity activity) {
		// Must be called before onActivityCreated; otherwise the receiver is not registered and
		// view setup stops early.
		this.activity = activity;
	}
	public void setMicOn(boolean micOn) {
		this.isConnected = micOn;
	}
	public void setUserInfo(LiveBackgroundHolder userInfo) {
		this.userInfo = userInfo;
	}
	public void showImageSourceDialog(boolean f) {
		// Item 0 picks from the album, item 1 takes a photo.
		DialogUtils.showItemsDialog(activity, "",
				new String[] { "从相册选择", "拍照" }, index -> onLayoutMode(index), dialog -> exitRoom(dialog));
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_live, null);
		return view;
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Binds the annotated views before the gift receiver and the live_gift subscription.
		ButterKnife.bind(this, view);

		registerGiftReceiver();
		subscribeLiveGift();
	}
	private void subscribeLiveGift() {
		LiveEventBusHelper.observe(LiveMsgEntity.class, "live_gift", this,
				new LiveChannelMessageHandler(this));
	}
	public void showActionMenu() {
		// Exit menu for a viewer who has not followed: top follows, bottom leaves, centre exits
		// through the activity callback. Built once; listeners are set on each call.
		if (actionMenuDialog == null) {
			actionMenuDialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
			WindowManager.LayoutParams layoutParams = actionMenuDialog.getWindow().getAttributes();
			layoutParams.width = -1;
			layoutParams.height = -1;
			layoutParams.x = 0;
			layoutParams.y = 0;
			layoutParams.gravity = Gravity.CENTER;
			layoutParams.dimAmount = 0.7f;
			actionMenuDialog.getWindow().setAttributes(layoutParams);
			actionMenuDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			actionMenuDialog.setContentView(R.layout.live_actionsheet);
			actionMenuDialog.setCanceledOnTouchOutside(false);
			actionMenuDialog.setOnDismissListener(dialog -> onDialogDismiss3(dialog));
			menuTopText = (TextView) actionMenuDialog.findViewById(R.id.tv_top);
			ivMicStatus = (ImageView) actionMenuDialog.findViewById(R.id.tv_center);
			menuBottomText = (TextView) actionMenuDialog.findViewById(R.id.tv_bottom);
		}
		menuTopText.setOnClickListener(view -> onFollowClick(view));
		menuBottomText.setOnClickListener(view -> onNoFollow(view));
		ivMicStatus.setOnClickListener(view -> onInviteAccepted(view));
		if (activity != null && !activity.isFinishing() && !actionMenuDialog.isShowing()) {
			actionMenuDialog.show();
		}
	}
	public void onExitRequested() {
		// Example: a viewer with no link who does not follow gets the follow menu; the anchor, a
		// linked user or a follower gets the close confirmation.
		boolean f = anchorInfo2 != null ? anchorInfo2.getFollow() : false;
		if (!isHost && elapsedSeconds <= 0 && !f) {
			ensureTipShown();
		} else {
			showCloseConfirm();
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes: 1 chat text, 2 recharge after a grab, 3 recharge during a link, 5 gift, 6
		// follow refresh; result code -1 is RESULT_OK.
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == -1) {
			if (data != null) {
				boolean isSend = data.getBooleanExtra("isSend", false);
				String content = data.getStringExtra("content");
				if (isSend) {
					if (flagW)
						return;
					filterAndSendText(content);
				} else {
					pendingText = content;
				}
			}
		} else if (requestCode == 2 && resultCode == -1) {
			// A viewer not on the mic grabs again; one on the mic refreshes paid time.
			if (msgIdentifier == 0) {
				requestJoinLianMai();
			} else {
				requestConnectedTime();
			}
			if (this.activity != null && !this.activity.isFinishing() && mDialog2 != null
					&& mDialog2.isShowing()) {
				mDialog2.dismiss();
			}
		} else if (requestCode == 3 && resultCode == -1) {
			requestConnectedTime();
			if (this.activity != null && !this.activity.isFinishing() && mDialog2 != null
					&& mDialog2.isShowing()) {
				mDialog2.dismiss();
			}
		} else if (requestCode == 5) {
			if (resultCode == -1 && data != null) {
				sendGiftMessage((com.evlarix.Interlocution.mvp.liveGift.bean.LiveGiftBean) data.getSerializableExtra("liveGiftBean"));
			}
		} else if (requestCode == 6) {
			loadFollowStatus();
		}
	}
	private Unit postSeatAction(Integer seatAction) {
		runOnMainThread(() -> switchChannel(seatAction));
		return null;
	}
	public void requestStoragePermission2() {
		PictureHelper.Companion
				.getLazyInstance()
				.takePhoto(activity, new LiveChannelListHandler(this));
	}
	public void requestCameraPermission2() {
		PictureHelper.Companion
				.getLazyInstance()
				.takePhoto(
						activity, new CameraPickCallback(this));
	}
	public void followUser(String uid, int type) {
		// Type 0 is a plain follow: success broadcasts the follow change, updates the end card
		// once built and hides the follow card. Type 1 is the lucky bag follow: it hides the bag,
		// posts a greeting and refreshes free time. With followClicked set, the room closes after
		// type 0 results.
		FollowRequestBody body = new FollowRequestBody(pageTag, livePreEntity.getChannel(), type);
		new ServiceCreator()
				.getService().follow(uid, body)
				.q(a.b()).j(b_2.b())
				.c(new BaseObserver<JsonObject>() {
					@Override
					public void onApiError(ApiException apiException) {
						if (activity != null && !activity.isFinishing()) {
							agoraEngine.showToast(apiException.getMessage());
							if (followClicked) {
								leaveRoom("followFinish");
							}
						}
					}

					@Override
					public void onSuccess(JsonObject jsonObject) {
						if (activity != null && !activity.isFinishing() && jsonObject != null) {
							if (type == 0) {
								String resultStatus = jsonObject.get("status").getAsString();
								if ("0".equals(resultStatus)) {
									if (!followClicked) {
										agoraEngine.showToast("关注成功");
									}
									Intent intent = new Intent("com.evlarix.updateaccompany");
									intent.putExtra("uid", Integer.parseInt(uid));
									activity.sendBroadcast(intent);
									// followHintView and followButton exist only once the follow dialog has
									// been built.
									if (followDialog != null) {
										followHintView.setVisibility(View.GONE);
										followButton.setText("已关注");
										followButton.setBackgroundResource(R.drawable.shape_green_bg);
										followButton.setTextColor(ContextCompat.getColor(activity, R.color.maincolor));
									}
									rlFollowRoot.setVisibility(View.GONE);
								} else {
									String resultMessage = jsonObject.get("message").getAsString();
									agoraEngine.showToast(resultMessage);
								}
								if (followClicked) {
									leaveRoom("followFinish");
								}
							} else {
								ivBag.setVisibility(View.GONE);
								tvFollowed.setVisibility(View.VISIBLE);
								tvFollow.setVisibility(View.GONE);
								LiveMsgEntity msgEntity = new LiveMsgEntity();
								msgEntity.setType(0);
								msgEntity.setText("主播你好，我关注了你");
								if (anchorInfo != null) {
									msgEntity.setUid(anchorInfo.getUid());
									msgEntity.setName(anchorInfo.getNickname());
								}
								msgEntity.setIdentifier(msgIdentifier);
								msgEntity.setRegion(region);
								fillUserInfo(msgEntity);
								agoraEngine.sendMessage(msgEntity);
								handleChat(msgEntity);
								if (anchorInfo != null && anchorInfo.getChatType() == 0) {
									loadChannelInfo(false);
								}
								agoraEngine.showToast("成功参与畅聊室福袋，已发放免费时长");
							}
						}
					}

					@Override
					public void showLoading() {
					}
				});
	}
	public void showInviteDialog(int type, String text) {
		// Built once; text and request type are refreshed on each call, and keyCode 4 (back) is
		// consumed while shown.
		if (mDialog2 == null) {
			mDialog2 = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
			WindowManager.LayoutParams layoutParams = mDialog2.getWindow().getAttributes();
			layoutParams.width = -1;
			layoutParams.height = -1;
			layoutParams.x = 0;
			layoutParams.y = 0;
			layoutParams.gravity = Gravity.CENTER;
			layoutParams.dimAmount = 0.7f;
			mDialog2.getWindow().setAttributes(layoutParams);
			mDialog2.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			mDialog2.setContentView(R.layout.dialog_layout2);
			mDialog2.setCanceledOnTouchOutside(false);
			mDialog2.setOnDismissListener(dialog -> onDialogDismiss2(dialog));

			btn_lianmai = (Button) mDialog2.findViewById(R.id.btn_lianmai);
			btnClose2 = (ImageView) mDialog2.findViewById(R.id.img_close);
			txtFavorite2 = (TextView) mDialog2.findViewById(R.id.tv_favorite);
		}
		txtFavorite2.setText(text);
		btn_lianmai.setOnClickListener(view -> onClickNoMoney(type, view));
		btnClose2.setOnClickListener(view -> mDialog2.dismiss());
		// swallow the back key while the dialog is shown
		mDialog2.setOnKeyListener((dialog, keyCode, event) -> keyCode == 4);
		if (!mDialog2.isShowing()) {
			mDialog2.show();
		}
	}
	public void showCloseConfirm() {
		// Builds the prompt. Example: a linked viewer in chat type 0 reads 您在语音，确定要退出直播吗 with
		// button 退出并结束语音; the anchor with a link reads 还有用户在连麦，确定要关闭直播吗 with 确认关闭. A null context
		// leaves at once.
		StringBuilder sb = new StringBuilder();
		String content = "退出";
		if (elapsedSeconds > 0) {
			if (isHost) {
				sb.append("还有用户在连麦，");
				content = "确认关闭";
			} else if (anchorInfo.getChatType() != 0 && currentUid != anchorInfo.getUid()) {
				content = "退出";
			} else {
				sb.append("您在语音，");
				content = "退出并结束语音";
			}
		}
		sb.append("确定要");
		if (isHost) {
			sb.append("关闭");
		} else {
			sb.append("退出");
		}
		sb.append("直播吗");
		Context context = activity != null ? activity : getContext();
		if (context == null) {
			leaveRoom("doClose_context_is_null");
			return;
		}
		DialogUtils.showConfirmDialog(
				activity, "提示", sb.toString(), content,
				index -> onDialogClose(index), "取消", index -> closeRoomQuiet(index));
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Setup runs only with a channel in the entry: role 1 makes this the anchor (msgIdentifier
		// 1), and the controller is created before the receiver, views and profile load, whose
		// callbacks use it.
		super.onActivityCreated(savedInstanceState);
		if (!isAdded()) {
			return;
		}
		Bundle args = getArguments();
		if (args != null) {
			pageTag = args.getString("r");
			livePreEntity = (LivePreEntity)
					args.getSerializable("liveEntity");
		}
		if (livePreEntity != null && livePreEntity.getChannel() != null) {
			isHost = livePreEntity.getRole() == 1;
			ensureGiftPanel();
			if (isHost) {
				msgIdentifier = 1;
				giftPanel.setHost(true);
			} else {
				msgIdentifier = 0;
			}
			agoraEngine = new LianMaiController();
			registerLiveReceiver();
			setupLiveViews();
			loadLiveUserInfo();
		}
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode != 2) {
			if (requestCode == 4) {
				if (grantResults.length <= 0 || grantResults[0] != 0) {
					agoraEngine.showToast("没有音频权限");
				} else {
					onGrabMic();
				}
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
			}
			return;
		}
		if (grantResults.length > 0 && grantResults[0] == 0) {
			Vibrator vibrator = (Vibrator) activity.getSystemService("vibrator");
			if (vibrator != null && vibrator.hasVibrator()) {
				vibrator.vibrate(1000);
				new Handler().postDelayed(() -> cancelVibrateOnUi(vibrator), 1000);
			}
		}
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	@Override
	public void onDestroy() {
		// Release order: receiver, engine (freeing the anchor's seat), timers, gift panel, then
		// the close event and call manager. Minimized state is cleared and action_close posted.
		// Any exception ends teardown quietly.
		super.onDestroy();
		try {
			if (liveReceiver != null && activity != null) {
				activity.unregisterReceiver(liveReceiver);
			}
			if (agoraEngine != null) {
				agoraEngine.release();
				if (isHost) {
					agoraEngine.updateSeat(false, null, 0);
				}
			}
			cancelTimers();
			if (giftPanel != null) {
				giftPanel.destroy();
				giftPanel = null;
			}
			LiveEventBusHelper.post("live_gift_close_live", "live_gift_close_live");
			CallManager.getInstance().stop();
			CallManager.getInstance().release();
			if ("action_live_min".equals(AppPrefs.getLiveAction())) {
				AppPrefs.setLiveAction("");
				AppPrefs.setLiveChannel("");
				AppPrefs.setLiveCover("");
				EventBus.getDefault()
						.post("action_close");
			}
		} catch (Exception e) {
		}
	}
	/**
	 * Kotlin callback: switches back to the audience role through resetInvite and returns null.
	 */
	public Unit postRefreshList() {
		resetInvite();
		return null;
	}
	public void leaveRoom(String reason) {
		// Sends the right leave signal, then leaves. In chat type 1, a queued user at the head
		// sends type 7 if on the mic or cancels with reason 1 if not, and a waiting user updates
		// status 2; elsewhere a running link sends type 7. With a channel, liveOut runs first and
		// leaveChannel follows in its callback.
		cancelTimers();
		if (anchorInfo != null && anchorInfo.getChatType() == 1) {
			if (isInGiftList(anchorInfo.getUid())) {
				if (currentUid == anchorInfo.getUid()) {
					if (msgIdentifier == 2) {
						sendLeaveNotice();
					} else if (!TextUtils.isEmpty(channelId)) {
						UnconnectedBody2 body = new UnconnectedBody2(1);
						new ServiceCreator()
								.getService().reqUnconnected(channelId, body)
								.q(a.b())
								.j(b_2.b())
								.c(new BaseObserver<JsonObject>() {
									@Override
									public void onApiError(ApiException exception) {

									}

									@Override
									public void showLoading() {

									}

									@Override
									public void onSuccess(JsonObject jsonObject) {
									}
								});
					}
				} else {
					requestUpdateState(2);
				}
			}
		} else if (elapsedSeconds > 0) {
			sendLeaveNotice();
		}
		if (livePreEntity != null && livePreEntity.getChannel() != null) {
			new ServiceCreator()
					.getService()
					.liveOut(livePreEntity.getChannel(), new LiveOutBody(reason))
					.q(a.b())
					.j(b_2.b()).c(new BaseObserver<JsonObject>() {

						@Override
						public void onApiError(ApiException apiException) {
							agoraEngine.dismissLoading();
							if (activity != null && !activity.isFinishing()) {
								leaveChannel();
							}
						}

						@Override
						public void showLoading() {
							if (activity != null && !activity.isFinishing()) {
								agoraEngine.showLoading("");
							}
						}

						@Override
						public void onSuccess(JsonObject responseResult) {
							agoraEngine.dismissLoading();
							if (activity != null && !activity.isFinishing() && responseResult != null) {
								leaveChannel();
							}
						}
					});
			MyApplication.getInstance();
			MyApplication.isInLive = false;
			AppPrefs.clearLiveInfo();
			return;
		}
		MyApplication.getInstance();
		MyApplication.isInLive = false;
		leaveChannel();
	}
	/**
	 * Kotlin callback bridges like the ones below forward to private handlers and return null for
	 * Unit.
	 */
	public Unit postUpdateText(String message) {
		onRtmError(message);
		return null;
	}
	public Unit postRefresh() {
		scheduleFlush();
		return null;
	}
	public Unit postMicSeat(Integer seat) {
		updateNetworkStat(seat);
		return null;
	}
	public Unit postViewers(List list) {
		onMediaSelected(list);
		return null;
	}
	public Unit postMsgList(List list) {
		onAvatarPicked(list);
		return null;
	}
	public Unit postGiftEntity(LiveMsgEntity msgEntity) {
		prepareEntity(msgEntity);
		return null;
	}
	public Unit postMessage(LiveMsgEntity msgEntity) {
		appendMessage(msgEntity);
		return null;
	}
	public Unit requestSeatAction(Integer seatAction) {
		postSeatAction(seatAction);
		return null;
	}
	// fades the shown message out, then shows the next queued one or hides the view
	private void fadeOutMessage(View view, long duration, LinkedList<LiveMsgEntity> queue) {
		// The queue decides which busy flag to clear: pendingMsgs clears isMicMuted, any other
		// queue clears isEntering. Then the next queued entry animates or the view hides.
		ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", new float[] { 1.0F, 0.0F });
		animator.setInterpolator(new LinearInterpolator());
		animator.setDuration(duration);
		animator.start();
		animator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationEnd(Animator animation) {
				if (queue == pendingMsgs) {
					isMicMuted = false;
				} else {
					isEntering = false;
				}
				if (queue.size() > 0) {
					showEnterAnimation(queue.removeFirst());
				} else {
					view.setVisibility(View.GONE);
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationStart(Animator animation) {
			}
		});
	}
	private String ellipsize(String text, int maxLength) {
		// Example: abcdefghij with 8 gives abcdefgh...; empty or null gives an empty string.
		if (TextUtils.isEmpty(text)) {
			return "";
		}
		return text.length() > maxLength ? text.substring(0, maxLength) + "..." : text;
	}
	private void onFollowAnchorClick(LiveUserResp user, View view) {
		followUser(String.valueOf(user.getUid()), 0);
	}
	private void onDialogCloseClick(View view) {
		mDialog.dismiss();
	}
	// slides the message in from the left, then fades it out
	private void slideInMessage(View view, long duration, LinkedList<LiveMsgEntity> queue) {
		// measure(0, 0) gives the width before layout, so the view starts just off-screen to the
		// left; the fade uses the same duration.
		view.measure(0, 0);
		ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX",
				new float[] { -(float) view.getMeasuredWidth(), 0.0F });
		animator.setInterpolator(new DecelerateInterpolator());
		animator.setDuration(duration);
		animator.start();
		view.setAlpha(1.0F);
		animator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationEnd(Animator animation) {
				fadeOutMessage(view, duration, queue);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationStart(Animator animation) {
			}
		});
	}
	private void checkUserStatus(int type) {
		// Loads the owner's user info; UserStatusObserver handles the reply with the given type.
		new ServiceCreator()
				.getService().getUserInfo(String.valueOf(anchorInfo2.getUid()))
				.q(a.b())
				.j(b_2.b())
				.c(new UserStatusObserver(this, type));
	}
}
