/*
 * Runs a one-to-one chat screen with a master account on top of the IM SDK's P2P message activity.
 * It adds a header with the master's profile, controls for order or chat states, a daily message
 * quota and a row of recommended accounts. handleIntent takes account, orderId, the tarot flag and
 * the referral chain from intent extras, from a JSON object in the data URI's "intent" parameter,
 * or from the URI's own "r" parameter; loadMasterInfo then fetches MasterDetail, and
 * updateMasterView picks the header layout and calls either applyOrderState or refreshFollowState.
 * The quota fields chatNumber, followNumber and noFollowNumber are shared by refreshFollowState,
 * the send-status observer, refreshChatHint and checkChatNumber. Finishing an order runs from the
 * finish button through a five-second confirm countdown to the finish-order request and the
 * evaluation screen, and that screen's result reloads the master info.
 */
package com.evlarix.Interlocution;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.gyf.barlibrary.ImmersionBar;
import com.netease.nim.uikit.api.ChatCheckListener;
import com.netease.nim.uikit.api.IMChatCheckInter;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nim.uikit.business.session.fragment.MessageFragment;
import com.netease.nim.uikit.common.ui.imageview.CircleImageView;
import com.netease.nim.uikit.common.util.PrefStoreUtil;
import com.netease.nim.uikit.impl.customization.DefaultP2PSessionCustomization;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.evlarix.Interlocution.api.ApiCallback;
import com.evlarix.Interlocution.api.ApiClient;
import com.evlarix.Interlocution.net.ApiException;
import com.evlarix.Interlocution.api.ApiResponse;
import com.evlarix.Interlocution.api.FollowListResponse;
import com.evlarix.Interlocution.api.MasterDetail;
import com.evlarix.Interlocution.api.MasterOrderResp;
import com.evlarix.Interlocution.entity.FollowItem;
import com.evlarix.Interlocution.entity.OrderState;
import com.evlarix.Interlocution.utils.DensityUtils;
import com.evlarix.Interlocution.utils.DialogUtils;
import com.evlarix.Interlocution.utils.DialogUtils2;
import com.evlarix.Interlocution.utils.PrefUtils;
import com.evlarix.Interlocution.utils.ThemeUtils;
import com.evlarix.Interlocution.utils.text.TextFormatter;
import com.evlarix.Interlocution.activity.GuideActivity;
import com.evlarix.Interlocution.activity.MasterDivinationDetailActivity;
import com.evlarix.Interlocution.activity.MasterEvaluateActivity;
import com.evlarix.Interlocution.activity.MyApplication;
import com.evlarix.Interlocution.api.QuestionApi;
import com.evlarix.Interlocution.utils.AppUtils;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Implements IMChatCheckInter so the activity can be handed to the message fragment through
 * setChatCheckInter, both in fragment() and in refreshFollowState.
 */
public class IMChatActivity extends P2PMessageActivity implements IMChatCheckInter {
    private RelativeLayout followLayout;
    private ImageView closeFollowButton;
    private RecyclerView followList;
    private TextView changeFollowText;
    private RecommendAdapter recommendAdapter;
    private View orderPopupView;
    private PopupWindow orderPopup;
    private RecyclerView orderList;
    private LinearLayout orderLayout;
    private Dialog finishDialog;
    private Button cancelButton;
    private Button confirmButton;
    /**
     * Seconds left before the finish dialog's confirm button is enabled. showFinishDialog resets
     * it to 5 and countdownEvaluate lowers it once per second.
     */
    private int countdownSeconds;
    private Dialog guideDialog;
    /**
     * The single pending session-timeout timer. scheduleTimeout cancels any previous one before
     * creating a new one, and endService and onDestroy cancel it as well.
     */
    private Timer timer;
    /**
     * Extra messages allowed after following, taken from the chat-limit response. When this and
     * noFollowNumber are both -1, no quota applies: applyOrderState sets that state, the tip row
     * hides and input stays enabled. Until a response arrives, both hold the int default 0, not
     * -1.
     */
    private int followNumber;
    /**
     * Quota value for a user who does not follow, from "no_follow_number". This class only
     * compares it with -1 and 0.
     */
    private int noFollowNumber;
    /**
     * Whether the user follows this master; true only when "is_follow" equals "1". It hides the
     * follow link and selects the follower wording of the hint.
     */
    private boolean isFollow;
    private PopupWindow actionPopup;
    private TextView blackListText;
    private ImageView backIcon;
    private Dialog tipOffDialog;
    private EditText tipOffEdit;
    private ImageView tipOffCloseIcon;
    private Button tipOffSubmitButton;
    private ImageView vIcon;
    private CircleImageView avatar;
    private TextView nameText;
    private TextView priceText;
    private TextView descText;
    private ImageView callButton;
    private ImageView actionButton;
    private TextView commonNameText;
    private LinearLayout tipLayout;
    private TextView topText;
    private TextView tipText;
    private TextView followText;
    private LinearLayout bottomLayout;
    private LinearLayout actionLayout;
    private Button markButton;
    private Button consultButton;
    private Button finishServerButton;
    private LinearLayout tarotLayout;
    /**
     * Master uid as a string, set from masterDetail in updateMasterView. The consult button does
     * nothing while it is empty.
     */
    private String masterUid;
    /**
     * IM account of the chat partner. It is filled from the "account" extra, then "contactId",
     * then the JSON in the data URI, and it keys the session, the blacklist calls and the
     * consult-hint flag.
     */
    private String account;
    /**
     * Order used for the master-detail request and by the mark button. handleIntent sets it from
     * the "orderId" extra even when that extra is absent, and applyOrderState fills it from the
     * state only while it is empty.
     */
    private String orderId = "";
    /**
     * Referral chain passed along with follows, calls and page opens. Each handled intent with an
     * "r" value prepends that value with a "..." separator; for example, "msgtab" turns "IMChat"
     * into "msgtab...IMChat".
     */
    private String refSource = "IMChat";
    /**
     * Follow status by uid for the recommended accounts on screen. A status of 0 makes
     * RecommendAdapter show the follow label, and followRecommend stores 1 after a successful
     * follow.
     */
    private Map<Integer, Integer> followStatus = new HashMap();
    private MasterDetail masterDetail;
    /**
     * Intent last delivered to onNewIntent. fragment() reads it when account is still empty.
     */
    private Intent latestIntent;
    /**
     * Registered in initToolBar and unregistered in onDestroy. "updateaccompany" reloads the chat
     * limits, and "nimlogin" loads the master info, which is the path handleIntent relies on when
     * the IM client was not yet logged in.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            VdsAgent.onBroadcastReceiver(this, context, intent);
            if (intent.getAction().equals("com.evlarix.updateaccompany")) {
                // The limit request needs the master's uid, so without master info the refresh is
                // skipped.
                if (IMChatActivity.this.masterDetail != null) {
                    IMChatActivity.this.refreshFollowState();
                }
            } else if (intent.getAction().equals("com.evlarix.nimlogin")) {
                IMChatActivity.this.loadMasterInfo();
            }

        }
    };
    // Kept in a field so the same instance is unregistered in onDestroy
    private final Observer<IMMessage> messageObserver = new Observer<IMMessage>() {
        @Override
        public void onEvent(IMMessage message) {
            // Each outgoing message of this session that is sent successfully lowers the local
            // count by one and redraws the hint. The server value in refreshFollowState replaces
            // this count on the next refresh.
            if (message == null || message.getDirect() != MsgDirectionEnum.Out || message.getStatus() != MsgStatusEnum.success || !TextUtils.equals(message.getSessionId(), IMChatActivity.this.account)) {
                return;
            }
            IMChatActivity.this.chatNumber--;
            IMChatActivity.this.refreshChatHint();
        }
    };
    /**
     * Set by a "var3" extra, or by tarotHelper 1 in the URI JSON. It shows the tarot service row,
     * adds "tarotAccid" to the fragment arguments, triggers the input-usable check and keeps
     * refreshFollowState from changing the input.
     */
    private boolean isTarot = false;
    /**
     * First argument to getFollowList. The change link cycles it through 3, 6, … 30 and then back
     * to 3.
     */
    private int recommendPage = 3;
    /**
     * True when the screen is opened by startVoice. The header then shows only the common name, no
     * call, order, profile or mark handlers are bound, and checkChatNumber always reports the
     * current count.
     */
    private boolean isFromVoice = false;
    /**
     * Main-thread handler that drives the finish-dialog countdown. The dialog's dismiss listener
     * removes all of its callbacks, which stops a countdown in progress.
     */
    private Handler handler = new Handler();
    /**
     * Messages the user may still send today. It is -1 until known and 0 under an order or chat
     * state; otherwise it holds the server "number", lowered by one for each successful outgoing
     * message.
     */
    private int chatNumber = -1;

    /**
     * Opens the chat from the message tab with "r" set to "msgtab". CLEAR_TOP with SINGLE_TOP
     * brings an existing instance to the front so that its onNewIntent handles the new account.
     */
    public static void start(Context context, String contactId) {
        Intent intent = new Intent();
        intent.setClass(context, IMChatActivity.class);
        intent.putExtra("account", contactId);
        intent.putExtra("r", "msgtab");
        intent.putExtra("customization", new DefaultP2PSessionCustomization());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * Any non-null var is stored as "var3". handleIntent only tests that extra for presence, to
     * switch tarot mode on.
     */
    public static void startWithVar(String var, Context context, String contactId) {
        Intent intent = new Intent();
        intent.setClass(context, IMChatActivity.class);
        intent.putExtra("account", contactId);
        intent.putExtra("customization", new DefaultP2PSessionCustomization());
        intent.putExtra("var3", var);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * Adds no activity flags, so each call starts a new instance. is_from_voice switches the
     * header to the name only and bypasses the quota checks.
     */
    public static void startVoice(Context context, String contactId) {
        Intent intent = new Intent();
        intent.setClass(context, IMChatActivity.class);
        intent.putExtra("account", contactId);
        intent.putExtra("customization", new DefaultP2PSessionCustomization());
        intent.putExtra("is_from_voice", true);
        context.startActivity(intent);
    }

    /**
     * Passes the order so that loadMasterInfo requests the detail for that order and
     * applyOrderState keeps it instead of the state's own id.
     */
    public static void startWithOrder(Activity activity, String account, String orderId) {
        Intent intent = new Intent();
        intent.setClass(activity, IMChatActivity.class);
        intent.putExtra("account", account);
        intent.putExtra("orderId", orderId);
        intent.putExtra("customization", new DefaultP2PSessionCustomization());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    /**
     * Also used by startNimChat to switch this screen to a recommended account; the given ref is
     * then prepended to refSource.
     */
    public static void startWithRef(Activity activity, String contactId, String ref) {
        Intent intent = new Intent();
        intent.setClass(activity, IMChatActivity.class);
        intent.putExtra("account", contactId);
        intent.putExtra("r", ref);
        intent.putExtra("customization", new DefaultP2PSessionCustomization());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    /**
     * Besides the base toolbar, applies the status bar styling, registers updateReceiver and runs
     * the first handleIntent on the launch intent.
     */
    @Override
    protected void initToolBar() {
        super.initToolBar();
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.purple_dark).keyboardEnable(true).init();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.evlarix.updateaccompany");
        filter.addAction("com.evlarix.nimlogin");
        this.registerReceiver(this.updateReceiver, filter);
        this.handleIntent(this.getIntent());
    }

    /**
     * Handles a new intent for an existing instance. latestIntent is set first so fragment() can
     * fall back to it, then the extras are filled and handled, and finally a new MessageFragment
     * for the possibly changed account replaces the current one.
     */
    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        this.latestIntent = intent;
        this.fillIntentExtras(intent);
        this.handleIntent(intent);
        MessageFragment fragment = this.switchContent(this.fragment());
        this.setMessageFragment(fragment);
    }

    /**
     * Fields are not reset between intents, so a second intent's ref is prepended to the chain
     * left by the first, and the tarot flag once set stays set.
     */
    private void handleIntent(Intent intent) {
        if (intent != null) {
            if (!TextUtils.isEmpty(intent.getStringExtra("r"))) {
                this.refSource = intent.getStringExtra("r") + "..." + this.refSource;
            }

            // Without an "r" extra, the source comes from the URI JSON's "r", and failing that
            // from the URI's own "r" query parameter.
            if (TextUtils.isEmpty(intent.getStringExtra("r"))) {
                JSONObject intentJson = this.parseIntentJson(intent);
                if (intentJson != null && intentJson.has("r")) {
                    this.refSource = intentJson.optString("r") + "..." + this.refSource;
                }

                if (intentJson == null || !intentJson.has("r")) {
                    Uri uri = intent.getData();
                    if (uri != null && uri.getQueryParameter("r") != null) {
                        this.refSource = uri.getQueryParameter("r") + "..." + this.refSource;
                    }
                }
            }

            // An empty "account" extra falls back to "contactId".
            this.account = intent.getStringExtra("account");
            if (TextUtils.isEmpty(this.account)) {
                this.account = intent.getStringExtra("contactId");
            }

            this.isFromVoice = intent.getBooleanExtra("is_from_voice", false);
            // Replaced on every intent, so a new intent without "orderId" clears the previous
            // order to null.
            this.orderId = intent.getStringExtra("orderId");
            if (intent.getStringExtra("var3") != null) {
                this.isTarot = true;
            }
        }

        // When neither extra names an account, the JSON in the data URI supplies it and also
        // writes it back into the intent.
        if (TextUtils.isEmpty(this.account)) {
            this.fillIntentExtras(intent);
        }

        // Registers the send-status observer. onDestroy unregisters the same field instance.
        this.observeMessages(true);
        this.bindViews();
        // When the IM client is not logged in, a login refresh is requested. The
        // "com.evlarix.nimlogin" broadcast then triggers loadMasterInfo through updateReceiver.
        if (NIMClient.getStatus() != StatusCode.LOGINED) {
            MyApplication.getInstance().refreshLogin();
        } else {
            this.loadMasterInfo();
        }

        // Runs after the tarot flag is settled above, because setupRecommendList also saves that
        // flag.
        this.setupRecommendList();
        // Only tarot chats ask the server whether the input bar may be used.
        if (this.isTarot) {
            this.checkBottomUsable();
        }

        this.bindClicks();
    }

    /**
     * Requests the tarot helper config with argument 1. A "usable_bottom" of 0 turns the message
     * input off; any other value, or a failed request, leaves the input as it is.
     */
    private void checkBottomUsable() {
        QuestionApi.getTarotHelper(1, new ApiCallback() {
            public void onPreExecute() {
            }

            public void onComplete(int tag, Object data) {
                this.handleConfig(tag, (ApiResponse) data);
            }

            private void handleConfig(int tag, ApiResponse response) {
                int usableBottom = Integer.parseInt(response.getString("usable_bottom"));
                if (usableBottom == 0) {
                    IMChatActivity.this.getMessageFragment().setupInput(false);
                }

            }

            public void onException(ApiException e) {
            }
        });
    }

    /**
     * Reads the "intent" query parameter of the data URI, URL-decodes it as UTF-8 and parses it as
     * a JSON object. A missing parameter, a bad encoding or invalid JSON all end in the catch and
     * return null, as does an intent without data.
     */
    public JSONObject parseIntentJson(Intent intent) {
        if (intent == null) {
            return null;
        } else {
            Uri uri = intent.getData();
            if (uri != null) {
                String param = uri.getQueryParameter("intent");

                try {
                    String json = URLDecoder.decode(param, "utf-8");
                    return new JSONObject(json);
                } catch (Exception e) {
                    return null;
                }
            } else {
                return null;
            }
        }
    }

    /**
     * Copies contactId, orderId and the tarot flag from the URI JSON into the fields and back into
     * the intent's extras, so later getStringExtra calls see them. optString yields an empty
     * string for a missing key, so account and orderId become empty rather than null. A
     * tarotHelper other than 1 leaves isTarot unchanged.
     */
    public void fillIntentExtras(Intent intent) {
        JSONObject json = this.parseIntentJson(intent);
        if (json != null) {
            this.account = json.optString("contactId");
            if (json.optInt("tarotHelper") == 1) {
                this.isTarot = true;
            }

            this.orderId = json.optString("orderId");
            intent.putExtra("orderId", this.orderId);
            intent.putExtra("account", this.account);
            intent.putExtra("customization", new DefaultP2PSessionCustomization());
        }

    }

    /**
     * Builds a tip in this P2P session already marked as sent, saves it to local history with
     * notification off, then passes it to the fragment's sendMessage.
     */
    private void sendTipMessage(String content) {
        IMMessage tipMessage = MessageBuilder.createTipMessage(this.account, SessionTypeEnum.P2P);
        tipMessage.setContent(content);
        tipMessage.setStatus(MsgStatusEnum.success);
        NIMClient.getService(MsgService.class).saveMessageToLocal(tipMessage, false);
        this.getMessageFragment().sendMessage(tipMessage);
    }

    /**
     * Builds the MessageFragment arguments from the fields, not from the intent extras: account,
     * orderId, the P2P type, a default customization and, in tarot mode, "tarotAccid". When
     * account is empty it first tries latestIntent and then the launch intent; with no intent at
     * all it returns null.
     */
    @Override
    protected MessageFragment fragment() {
        if (TextUtils.isEmpty(this.account)) {
            if (this.latestIntent != null) {
                this.fillIntentExtras(this.latestIntent);
            } else {
                if (this.getIntent() == null) {
                    return null;
                }

                this.fillIntentExtras(this.getIntent());
            }
        }

        Bundle bundle = null;
        if (this.getIntent() != null) {
            bundle = this.getIntent().getExtras();
        } else if (this.latestIntent != null) {
            bundle = this.latestIntent.getExtras();
        }

        bundle = new Bundle();
        bundle.putString("orderId", this.orderId);
        bundle.putString("account", this.account);
        bundle.putSerializable("customization", new DefaultP2PSessionCustomization());
        if (this.isTarot) {
            bundle.putString("tarotAccid", this.account);
        }

        bundle.putSerializable("type", SessionTypeEnum.P2P);
        final MessageFragment fragment = new MessageFragment();
        fragment.setArguments(bundle);
        fragment.setContainerId(R.id.message_fragment_container);
        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
                fragment.setChatCheckInter(IMChatActivity.this);
            }
        }, 500L);
        return fragment;
    }

    /**
     * Each time the screen returns to the front, registers account as the current P2P chatting
     * account with the message service and expands the input panel if the fragment exists.
     */
    @Override
    protected void onResume() {
        super.onResume();
        NIMClient.getService(MsgService.class).setChattingAccount(this.account, SessionTypeEnum.P2P);
        if (this.getMessageFragment() != null) {
            this.getMessageFragment().onInputPanelExpand();
        }

    }

    /**
     * The observer and timer are stopped outside the try. Unregistering the receiver and hiding
     * the keyboard happen inside it, where any failure is only logged.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.observeMessages(false);
        if (this.timer != null) {
            this.timer.cancel();
        }

        try {
            if (this.updateReceiver != null) {
                this.unregisterReceiver(this.updateReceiver);
            }

            // Uses nameText's window token to hide the soft keyboard.
            InputMethodManager imm = (InputMethodManager) this.getSystemService("input_method");
            imm.hideSoftInputFromWindow(this.nameText.getWindowToken(), 0);
        } catch (Exception e) {
            Log.e("IMChatActivity", e.getMessage());
        }

    }

    /**
     * Voice chats always report hasChatNumber. Otherwise a count of zero or less means exhausted,
     * unless followNumber and noFollowNumber are both -1, and a count of exactly -1 is reported as
     * an exception. Example: before any response chatNumber is -1 and both limits are 0, which
     * gives onException. After applyOrderState, the values 0, -1 and -1 give hasChatNumber(0). A
     * response with number 0 and follow_number 5 gives noChatNumber.
     */
    @Override
    public void checkChatNumber(ChatCheckListener listener) {
        if (listener != null) {
            if (this.isFromVoice) {
                listener.hasChatNumber(this.chatNumber);
            } else if (this.chatNumber <= 0 && (this.followNumber != -1 || this.noFollowNumber != -1)) {
                if (this.chatNumber == -1) {
                    listener.onException();
                } else {
                    listener.noChatNumber();
                }
            } else {
                listener.hasChatNumber(this.chatNumber);
            }

        }
    }

    /**
     * Passing true registers messageObserver for message status changes, and passing false
     * unregisters it.
     */
    private void observeMessages(boolean register) {
        NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(this.messageObserver, register);
    }

    /**
     * Looks up the header, tip, bottom and recommend views, some by ids from the IM UI kit's R
     * class. The verified badge depends on masterUid being in the stored verified-uid set. The
     * recommend block starts hidden until a later loadRecommend gets at least three items.
     */
    private void bindViews() {
        this.backIcon = (ImageView) this.findViewById(com.netease.nim.uikit.R.id.iv_back);
        this.vIcon = (ImageView) this.findViewById(R.id.iv_v);
        this.avatar = (CircleImageView) this.findViewById(com.netease.nim.uikit.R.id.avatar);
        this.nameText = (TextView) this.findViewById(com.netease.nim.uikit.R.id.tv_name);
        this.priceText = (TextView) this.findViewById(com.netease.nim.uikit.R.id.tv_price);
        this.descText = (TextView) this.findViewById(R.id.tv_desc);
        this.callButton = (ImageView) this.findViewById(com.netease.nim.uikit.R.id.iv_call);
        this.actionButton = (ImageView) this.findViewById(com.netease.nim.uikit.R.id.iv_action);
        this.commonNameText = (TextView) this.findViewById(R.id.tv_commonName);
        this.tipLayout = (LinearLayout) this.findViewById(R.id.tipLayout);
        this.topText = (TextView) this.findViewById(R.id.topLayout);
        this.tipText = (TextView) this.findViewById(R.id.tv_tip);
        this.followText = (TextView) this.findViewById(R.id.tv_follow);
        this.bottomLayout = (LinearLayout) this.findViewById(R.id.bottomLayout);
        this.actionLayout = (LinearLayout) this.findViewById(com.netease.nim.uikit.R.id.actionLayout);
        this.markButton = (Button) this.findViewById(R.id.btn_mark);
        this.consultButton = (Button) this.findViewById(R.id.btn_consult);
        this.finishServerButton = (Button) this.findViewById(R.id.btn_finishServer);
        this.tarotLayout = (LinearLayout) this.findViewById(R.id.ll_tarot_service);
        this.followLayout = (RelativeLayout) this.findViewById(R.id.rl_follow);
        this.closeFollowButton = (ImageView) this.findView(com.netease.nim.uikit.R.id.iv_close);
        this.followList = (RecyclerView) this.findView(R.id.list_follow);
        this.changeFollowText = (TextView) this.findView(com.netease.nim.uikit.R.id.tv_change);
        if (PrefUtils.getVerifiedUids().contains(this.masterUid)) {
            this.vIcon.setVisibility(View.VISIBLE);
        } else {
            this.vIcon.setVisibility(View.GONE);
        }

        RelativeLayout layout = this.followLayout;
        layout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(layout, View.GONE);
    }

    /**
     * Requests follow candidates for recommendPage and shows the last three items of the list; for
     * example, a list of 7 shows indexes 4 to 6. A null list or a list shorter than three leaves
     * the block unchanged, and a failed request is ignored.
     */
    private void loadRecommend() {
        ApiClient.getFollowList(this.recommendPage, 0, new ApiCallback() {
            public void onPreExecute() {
            }

            public void onComplete(int tag, Object data) {
                this.handleFollowList(tag, (FollowListResponse) data);
            }

            private void handleFollowList(int tag, FollowListResponse response) {
                // No views are changed once the activity is finishing.
                if (!IMChatActivity.this.isFinishing()) {
                    if (response != null && response.getList() != null && response.getList().size() >= 3) {
                        RelativeLayout layout = IMChatActivity.this.followLayout;
                        layout.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(layout, View.VISIBLE);
                        List<FollowItem> recommendList = response.getList().subList(response.getList().size() - 3, response.getList().size());
                        for (FollowItem item : recommendList) {
                            // Follow statuses are stored before the adapter is refilled, because
                            // onBindViewHolder reads them from followStatus.
                            IMChatActivity.this.followStatus.put(item.getUid(), item.getFollowStatus());
                        }

                        IMChatActivity.this.recommendAdapter.setItems(recommendList);
                    }

                }
            }

            public void onException(ApiException e) {
            }
        });
    }

    /**
     * Uses a three-column grid, so the three recommended accounts fill one row.
     */
    private void setupRecommendList() {
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        this.followList.setLayoutManager(manager);
        this.recommendAdapter = new RecommendAdapter();
        this.followList.setAdapter(this.recommendAdapter);
        PrefStoreUtil.saveIsTarot(this.isTarot, this);
    }

    /**
     * In voice mode, only back, the recommend close and change links and the follow link get
     * handlers; the avatar, call, more, finish, mark and consult views stay unbound.
     */
    private void bindClicks() {
        this.backIcon.setOnClickListener((View view) -> {
            VdsAgent.lambdaOnClick(view);
            this.exitPage();
        });
        if (!this.isFromVoice) {
            this.avatar.setOnClickListener((View view) -> {
                VdsAgent.lambdaOnClick(view);
                if (this.masterDetail != null) {
                    this.openHomePage(String.valueOf(this.masterDetail.getUid()), this.refSource);
                }

            });
            this.callButton.setOnClickListener((View view) -> {
                VdsAgent.lambdaOnClick(view);
                this.startVoiceRequest();
            });
            this.actionButton.setOnClickListener((View view) -> {
                VdsAgent.lambdaOnClick(view);
                this.showMorePopup();
            });
            this.finishServerButton.setOnClickListener((View view) -> {
                VdsAgent.lambdaOnClick(view);
                // With more than one order in the order state, the user picks one from a popup.
                // Otherwise the finish dialog uses orderId, which may be empty or null.
                if (this.masterDetail != null && this.masterDetail.getOrderState() != null && this.masterDetail.getOrderState().getOrders().size() > 1) {
                    this.showOrderPopup(this.masterDetail.getOrderState().getOrders());
                } else {
                    this.showFinishDialog(this.orderId);
                }

            });
            this.markButton.setOnClickListener((View view) -> {
                VdsAgent.lambdaOnClick(view);
                // Opens the evaluation with request code 1, so onActivityResult reloads the master
                // info afterwards. Without an orderId the tap does nothing.
                if (!TextUtils.isEmpty(this.orderId)) {
                    Intent evaluateIntent = new Intent(this, MasterEvaluateActivity.class);
                    evaluateIntent.putExtra("orderId", this.orderId);
                    this.startActivityForResult(evaluateIntent, 1);
                    this.overridePendingTransition(R.anim.push_bottom_in, R.anim.abc_fade_out);
                }

            });
            this.consultButton.setOnClickListener((View view) -> {
                VdsAgent.lambdaOnClick(view);
                // Opening the master's detail page also closes this chat.
                if (!TextUtils.isEmpty(this.masterUid)) {
                    Intent consultIntent = new Intent(this, MasterDivinationDetailActivity.class);
                    consultIntent.putExtra("uid", this.masterUid);
                    this.startActivity(consultIntent);
                    this.finish();
                }

            });
        }

        this.closeFollowButton.setOnClickListener((View view) -> {
            VdsAgent.lambdaOnClick(view);
            RelativeLayout layout = this.followLayout;
            layout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(layout, View.GONE);
        });
        this.changeFollowText.setOnClickListener((View view) -> {
            VdsAgent.lambdaOnClick(view);
            // Advances by 3 and wraps after 30: from 27 it goes to 30, then 33 is above 30 and
            // resets to 3.
            this.recommendPage += 3;
            if (this.recommendPage > 30) {
                this.recommendPage = 3;
            }

            this.loadRecommend();
        });
        this.followText.setOnClickListener((View view) -> {
            VdsAgent.lambdaOnClick(view);
            this.followMaster();
        });
    }

    /**
     * The popup and its list are created once and reused. Each call sizes the list at 68 dp per
     * order (three orders give 204 dp, converted to pixels) and sets a new adapter over the given
     * list. It then toggles: a popup that is already showing is dismissed rather than refreshed.
     */
    private void showOrderPopup(ArrayList<MasterOrderResp> orders) {
        if (this.orderPopup == null) {
            this.orderPopupView = View.inflate(this, R.layout.pop_master_order, null);
            this.orderPopup = new PopupWindow(this.orderPopupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            this.orderPopup.setOutsideTouchable(false);
            this.orderPopup.setFocusable(true);
            this.orderPopupView.setFocusableInTouchMode(true);
            this.orderPopupView.setFocusable(true);
            // Back closes the popup. Returning false lets the key event continue to other
            // handlers.
            this.orderPopupView.setOnKeyListener((View v, int keyCode, KeyEvent event) -> {
                if (keyCode == KeyEvent.KEYCODE_BACK && this.orderPopup != null) {
                    this.orderPopup.dismiss();
                }

                return false;
            });
            this.orderPopup.setBackgroundDrawable(new BitmapDrawable());
            this.orderLayout = (LinearLayout) this.orderPopupView.findViewById(R.id.orderLayout);
            this.orderList = (RecyclerView) this.orderPopupView.findViewById(R.id.list_order);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            this.orderList.setLayoutManager(layoutManager);
        }

        LinearLayout.LayoutParams orderParams = (LinearLayout.LayoutParams) this.orderLayout.getLayoutParams();
        orderParams.height = orders.size() * DensityUtils.dpToPx(this, 68.0F);
        this.orderLayout.setLayoutParams(orderParams);
        OrderAdapter adapter = new OrderAdapter(orders);
        this.orderList.setAdapter(adapter);
        if (this.orderPopup.isShowing()) {
            this.orderPopup.dismiss();
        } else if (Build.VERSION.SDK_INT == 24) {
            int[] location = new int[2];
            this.finishServerButton.getLocationOnScreen(location);
            int y = location[1];
            PopupWindow popup = this.orderPopup;
            Button anchor = this.finishServerButton;
            int x = location[0];
            y += anchor.getHeight();
            popup.showAtLocation(anchor, 0, x, y);
            VdsAgent.showAtLocation(popup, anchor, 0, x, y);
        } else {
            PopupWindow popup = this.orderPopup;
            Button anchor = this.finishServerButton;
            popup.showAsDropDown(anchor, 0, 0);
            VdsAgent.showAsDropDown(popup, anchor, 0, 0);
        }

    }

    /**
     * Builds the full-screen dimmed dialog once; its cancel button only dismisses. Every call then
     * resets the confirm button to grey, with no listener and a 5-second countdown, before it can
     * finish the given order.
     */
    public void showFinishDialog(String orderId) {
        if (this.finishDialog == null) {
            this.finishDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            WindowManager.LayoutParams p = this.finishDialog.getWindow().getAttributes();
            p.width = WindowManager.LayoutParams.MATCH_PARENT;
            p.height = WindowManager.LayoutParams.MATCH_PARENT;
            p.x = 0;
            p.y = 0;
            p.gravity = Gravity.CENTER;
            p.dimAmount = 0.7F;
            this.finishDialog.getWindow().setAttributes(p);
            this.finishDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            this.finishDialog.setContentView(R.layout.dialog_finish_server);
            this.finishDialog.setCanceledOnTouchOutside(false);
            this.cancelButton = (Button) this.finishDialog.findViewById(R.id.btn_cancel);
            this.confirmButton = (Button) this.finishDialog.findViewById(R.id.btn_confirm);
            Drawable leftDrawable = ThemeUtils.tintDrawable(this, R.drawable.dialog_grey_half_after, this.getResources().getColor(R.color.white));
            this.cancelButton.setBackground(leftDrawable);
            this.cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    IMChatActivity.this.finishDialog.dismiss();
                }
            });
        }

        Drawable rightDrawable = ThemeUtils.tintDrawable(this, R.drawable.dialog_red_half, this.getResources().getColor(R.color.grey));
        this.confirmButton.setBackground(rightDrawable);
        this.countdownSeconds = 5;
        this.confirmButton.setTextColor(this.getResources().getColor(R.color.dark_light));
        this.confirmButton.setText("结束并评价(" + this.countdownSeconds + "s)");
        // With the listener cleared, taps do nothing until countdownEvaluate reaches zero and
        // binds a new one.
        this.confirmButton.setOnClickListener((View.OnClickListener) null);
        this.countdownEvaluate(orderId);
        // Dismissing clears every pending callback on the handler, which stops the countdown;
        // reopening starts it again from 5.
        this.finishDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (IMChatActivity.this.handler != null) {
                    IMChatActivity.this.handler.removeCallbacksAndMessages(null);
                }

            }
        });
        // Shows the dialog only when it is not already visible.
        if (!this.finishDialog.isShowing()) {
            Dialog dialog = this.finishDialog;
            dialog.show();
            VdsAgent.showDialog(dialog);
        }

    }

    /**
     * Each tick runs one second later, lowers countdownSeconds and reposts itself while the count
     * stays above 0. Starting from 5, the label reads 4s, 3s, 2s and 1s over four ticks. The fifth
     * tick, five seconds after the call, turns the button white on red and binds the click that
     * finishes the captured order.
     */
    private void countdownEvaluate(final String orderId) {
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                IMChatActivity.this.countdownSeconds--;
                if (IMChatActivity.this.countdownSeconds > 0) {
                    IMChatActivity.this.confirmButton.setText("结束并评价(" + IMChatActivity.this.countdownSeconds + "s)");
                    IMChatActivity.this.countdownEvaluate(orderId);
                } else {
                    IMChatActivity.this.confirmButton.setText("结束并评价");
                    IMChatActivity.this.confirmButton.setTextColor(IMChatActivity.this.getResources().getColor(R.color.white));
                    IMChatActivity.this.confirmButton.setBackgroundResource(R.drawable.dialog_red_half);
                    IMChatActivity.this.confirmButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            // Sends the finish-order request and closes the dialog without waiting
                            // for the answer.
                            IMChatActivity.this.checkEvaluateStatus(orderId);
                            IMChatActivity.this.finishDialog.dismiss();
                        }
                    });
                }

            }
        }, 1000L);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is KEYCODE_BACK. It is consumed here so that leaving always goes through
        // exitPage.
        if (keyCode == 4) {
            this.exitPage();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * The first exit from a chat with an order state shows the guide instead of leaving.
     * showGuideDialog sets the shown flag, so when its finish button calls exitPage again, the
     * leave branch runs with RESULT_OK.
     */
    private void exitPage() {
        if (!PrefUtils.isMasterGuideShown(this) && this.masterDetail != null && this.masterDetail.getOrderState() != null) {
            this.showGuideDialog();
        } else {
            this.hideKeyboard();
            this.setResult(RESULT_OK);
            this.finish();
        }

    }

    /**
     * Asks the server to finish the order. Status "0" ends the service locally and opens the
     * evaluation with request code 1; any other status shows a retry toast. An empty orderId sends
     * nothing, and a failed request is ignored.
     */
    private void checkEvaluateStatus(final String orderId) {
        if (!TextUtils.isEmpty(orderId)) {
            QuestionApi.finishOrder(orderId, new ApiCallback() {
                public void onPreExecute() {
                }

                public void onComplete(int tag, Object data) {
                    this.handleEvaluateStatus(tag, (ApiResponse) data);
                }

                private void handleEvaluateStatus(int tag, ApiResponse response) {
                    if (!IMChatActivity.this.isFinishing()) {
                        if (response == null) {
                            return;
                        }

                        String status = response.getString("status");
                        if ("0".equals(status)) {
                            IMChatActivity.this.endService();
                            Intent intent = new Intent(IMChatActivity.this, MasterEvaluateActivity.class);
                            intent.putExtra("orderId", orderId);
                            IMChatActivity.this.startActivityForResult(intent, 1);
                        } else {
                            IMChatActivity.this.showToast("网络异常，请重试");
                        }
                    }

                }

                public void onException(ApiException e) {
                }
            });
        }

    }

    /**
     * Marks the guide as shown before building it, so exitPage will not show it again while the
     * flag stays set. The dialog is created once: its close icon only dismisses, and its finish
     * button dismisses and then exits.
     */
    private void showGuideDialog() {
        PrefUtils.setMasterGuideShown(this, true);
        if (this.guideDialog == null) {
            this.guideDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            WindowManager.LayoutParams params = this.guideDialog.getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.x = 0;
            params.y = 0;
            params.gravity = Gravity.CENTER;
            params.dimAmount = 0.7F;
            this.guideDialog.getWindow().setAttributes(params);
            this.guideDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            this.guideDialog.setContentView(R.layout.dialog_master_guide);
            this.guideDialog.setCanceledOnTouchOutside(false);
            this.guideDialog.findViewById(com.netease.nim.uikit.R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    IMChatActivity.this.guideDialog.dismiss();
                }
            });
            this.guideDialog.findViewById(R.id.btn_finish).setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    IMChatActivity.this.guideDialog.dismiss();
                    IMChatActivity.this.exitPage();
                }
            });
        }

        if (!this.guideDialog.isShowing()) {
            Dialog dialog = this.guideDialog;
            dialog.show();
            VdsAgent.showDialog(dialog);
        }

    }

    /**
     * Fetches the master detail for account and orderId. A null detail or a finishing activity
     * leaves the screen unchanged, and a failed request only shows a network toast. It is called
     * at start, on the login broadcast and after the evaluation returns.
     */
    private void loadMasterInfo() {
        ApiClient.getMasterDetail(this.account, this.orderId, new ApiCallback() {
            public void onPreExecute() {
            }

            public void onComplete(int tag, Object data) {
                this.handleMasterDetail(tag, (MasterDetail) data);
            }

            private void handleMasterDetail(int tag, MasterDetail detail) {
                if (!IMChatActivity.this.isFinishing()) {
                    if (detail == null) {
                        return;
                    }

                    IMChatActivity.this.masterDetail = detail;
                    IMChatActivity.this.updateMasterView();
                }

            }

            public void onException(ApiException e) {
                IMChatActivity.this.showToast("网络连接失败，请检查网络设置");
            }
        });
    }

    /**
     * Picks the header layout in this order: voice mode, a chat state, an order state, no service
     * detail, then a service detail. The chat-state and order-state branches go to applyOrderState
     * without a follow-state request; the other three request it. Tarot mode then overrides the
     * name views, and the master's status picks the input hint.
     */
    private void updateMasterView() {
        if (this.masterDetail == null) {
            return;
        }

        this.masterUid = String.valueOf(this.masterDetail.getUid());
        // Names longer than five characters are cut to five plus "..."; for example, a
        // seven-character name shows only its first five.
        if (this.masterDetail.getName().length() > 5) {
            this.nameText.setText(this.masterDetail.getName().substring(0, 5) + "...");
        } else {
            this.nameText.setText(this.masterDetail.getName());
        }

        Glide.with(this).load(this.masterDetail.getAvatar()).dontAnimate().into(this.avatar);
        // The bottom bar starts hidden here. applyOrderState or endService show it again for ended
        // states.
        LinearLayout bottom = this.bottomLayout;
        bottom.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(bottom, View.GONE);
        if (!this.isFromVoice) {
            // A chat state takes precedence over an order state when both are present.
            if (this.masterDetail.getChatState() != null) {
                this.applyOrderState(this.masterDetail.getChatState());
            } else if (this.masterDetail.getOrderState() != null) {
                this.applyOrderState(this.masterDetail.getOrderState());
            } else if (this.masterDetail.getServiceDetail() == null) {
                this.descText.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(this.descText, View.GONE);
                this.priceText.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(this.priceText, View.GONE);
                this.callButton.setVisibility(View.GONE);
                this.nameText.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(this.nameText, View.GONE);
                this.avatar.setVisibility(View.GONE);
                this.actionButton.setVisibility(View.VISIBLE);
                this.commonNameText.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(this.commonNameText, View.VISIBLE);
                this.commonNameText.setText(this.masterDetail.getName());
                this.refreshFollowState();
            } else {
                this.commonNameText.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(this.commonNameText, View.GONE);
                this.actionButton.setVisibility(View.VISIBLE);
                if (this.masterDetail.getServiceDetail() != null) {
                    this.descText.setText(this.buildSkillsText());
                    this.priceText.setText(TextFormatter.format(this.masterDetail.getServiceDetail().getPrice() + "\ud83d\udc8e/分钟"));
                }

                // The call button shows only when the service detail marks it as callable.
                this.callButton.setVisibility(this.masterDetail.getServiceDetail().isCallable() ? View.VISIBLE : View.GONE);
                this.refreshFollowState();
            }
        } else {
            this.descText.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(this.descText, View.GONE);
            this.priceText.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(this.priceText, View.GONE);
            this.callButton.setVisibility(View.GONE);
            this.nameText.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(this.nameText, View.GONE);
            this.avatar.setVisibility(View.GONE);
            this.actionButton.setVisibility(View.VISIBLE);
            this.commonNameText.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(this.commonNameText, View.VISIBLE);
            this.commonNameText.setText(this.masterDetail.getName());
            this.refreshFollowState();
        }

        // Tarot mode forces the tarot row, name and avatar visible and hides the common name,
        // whichever branch ran above.
        if (this.isTarot) {
            LinearLayout tarot = this.tarotLayout;
            tarot.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(tarot, View.VISIBLE);
            this.nameText.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(this.nameText, View.VISIBLE);
            this.avatar.setVisibility(View.VISIBLE);
            this.commonNameText.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(this.commonNameText, View.GONE);
        }

        // Status 1 and status 2 pick the two busy hints, and any other value picks the default
        // warning. Each text passes through TextFormatter twice.
        switch (this.masterDetail.getStatus()) {
            case 1:
                this.setHintText2(TextFormatter.format(TextFormatter.format("对方直播中，可能无法及时回复")));
                break;
            case 2:
                this.setHintText2(TextFormatter.format(TextFormatter.format("对方语音中，可能无法及时回复")));
                break;
            default:
                this.setHintText2(TextFormatter.format(TextFormatter.format("请勿私下交易,纠纷概不负责")));
        }

    }

    /**
     * Does nothing before the message fragment exists.
     */
    private void setHintText2(String text) {
        if (this.getMessageFragment() != null) {
            this.getMessageFragment().setHintText(text);
        }

    }

    /**
     * Applies an order or chat state. Setting chatNumber to 0 and both limits to -1 turns quota
     * tracking off, so checkChatNumber reports hasChatNumber(0) and refreshChatHint hides the tip
     * row. The header extras are hidden and the top hint is shown; the state's status then sets
     * the input, finish button, bottom bar and timeout.
     */
    private void applyOrderState(OrderState state) {
        if (state == null) {
            return;
        }

        this.chatNumber = 0;
        this.followNumber = -1;
        this.noFollowNumber = -1;
        // An orderId from the intent wins; the state's own id is used only when none was given.
        if (TextUtils.isEmpty(this.orderId)) {
            this.orderId = state.getOrderId();
        }

        this.descText.setText(state.getDesc());
        LinearLayout tip = this.tipLayout;
        tip.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(tip, View.GONE);
        TextView price = this.priceText;
        price.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(price, View.GONE);
        this.callButton.setVisibility(View.GONE);
        this.actionButton.setVisibility(View.GONE);
        TextView top = this.topText;
        top.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(top, View.VISIBLE);
        this.topText.setText(this.getResources().getString(R.string.top_hint));
        switch (state.getStatus()) {
            // Status 1 shows the state's message and turns input off.
            case 1:
                this.showToast(state.getMessage());
                this.getMessageFragment().setupInput(false);
                break;
            // Status 2 keeps input on and starts the timeout. The finish button shows for an order
            // state but is hidden again when a chat state is also present, because that check runs
            // second.
            case 2:
                if (this.masterDetail.getOrderState() != null) {
                    Button finishButton = this.finishServerButton;
                    finishButton.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(finishButton, View.VISIBLE);
                }

                if (this.masterDetail.getChatState() != null) {
                    Button finishButton = this.finishServerButton;
                    finishButton.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(finishButton, View.GONE);
                }

                // The state's time left is in seconds; scheduleTimeout converts it to
                // milliseconds.
                this.scheduleTimeout(state.getTimeLeft());
                this.getMessageFragment().setupInput(true);
                // The consult hint is added once per account, tracked in preferences, and only for
                // order states.
                if (this.masterDetail.getOrderState() != null && !PrefUtils.isConsultHintShown(this, this.account)) {
                    this.sendTipMessage(this.getResources().getString(R.string.consult_hint));
                    PrefUtils.setConsultHintShown(this, this.account);
                }
                break;
            // Status 3 hides the finish button, turns input off and shows the bottom bar, leaving
            // the mark button as it was.
            case 3: {
                Button finishButton = this.finishServerButton;
                finishButton.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(finishButton, View.GONE);
                this.getMessageFragment().setupInput(false);
                LinearLayout bottom = this.bottomLayout;
                bottom.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(bottom, View.VISIBLE);
                break;
            }
            // Status 4 does the same as status 3 and also hides the mark button.
            case 4: {
                Button finishButton = this.finishServerButton;
                finishButton.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(finishButton, View.GONE);
                this.getMessageFragment().setupInput(false);
                Button mark = this.markButton;
                mark.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(mark, View.GONE);
                LinearLayout bottom = this.bottomLayout;
                bottom.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(bottom, View.VISIBLE);
                break;
            }
            // Any other status only shows the state's message and leaves the input unchanged.
            default:
                this.showToast(state.getMessage());
        }

        // The action row follows the same rule as the finish button: shown for an order state,
        // hidden when a chat state exists.
        if (this.masterDetail.getOrderState() != null) {
            LinearLayout action = this.actionLayout;
            action.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(action, View.VISIBLE);
        }

        if (this.masterDetail.getChatState() != null) {
            LinearLayout action = this.actionLayout;
            action.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(action, View.GONE);
        }

    }

    /**
     * Replaces any pending timer with one that calls endService after timeout seconds; for
     * example, 90 fires after 90000 ms. The delay must not be negative, since Timer.schedule
     * rejects a negative delay, and 0 fires at once.
     */
    private void scheduleTimeout(long timeout) {
        if (this.timer != null) {
            this.timer.cancel();
        }

        this.timer = new Timer();
        this.timer.schedule(new TimerTask() {
            private void runEndService() {
                IMChatActivity.this.endService();
            }

            @Override
            public void run() {
                // TimerTask runs on the timer's own thread, so endService and its view changes are
                // posted to the UI thread.
                IMChatActivity.this.runOnUiThread(() -> {
                    this.runEndService();
                });
            }
        }, timeout * 1000L);
    }

    /**
     * Ends the service on the client: it stops the timeout, hides the finish button, turns input
     * off and shows the bottom bar. For an order state, the action row is shown and the mark
     * button is hidden only when the order status is 4, so evaluation stays reachable otherwise.
     */
    private void endService() {
        if (this.timer != null) {
            this.timer.cancel();
        }

        Button finishButton = this.finishServerButton;
        finishButton.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(finishButton, View.GONE);
        this.getMessageFragment().setupInput(false);
        LinearLayout bottom = this.bottomLayout;
        bottom.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(bottom, View.VISIBLE);
        if (this.masterDetail.getOrderState() != null) {
            LinearLayout action = this.actionLayout;
            action.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(action, View.VISIBLE);
            Button mark = this.markButton;
            mark.setVisibility(this.masterDetail.getOrderState().getStatus() != 4 ? View.VISIBLE : View.GONE);
            VdsAgent.onSetViewVisibility(mark, this.masterDetail.getOrderState().getStatus() != 4 ? View.VISIBLE : View.GONE);
        }

    }

    /**
     * Joins the service skills with "、" between them; for example, skills A and B give "A、B".
     * Without master info or a service detail the result is an empty string.
     */
    private String buildSkillsText() {
        StringBuilder builder = new StringBuilder();
        if (this.masterDetail != null && this.masterDetail.getServiceDetail() != null) {
            for (String skill : this.masterDetail.getServiceDetail().getSkills()) {
                if (builder.length() > 0) {
                    builder.append("、");
                }

                builder.append(skill);
            }

            return builder.toString();
        } else {
            return builder.toString();
        }
    }

    /**
     * Needs master info with a service detail. Without a login token it shows a login toast and
     * opens GuideActivity; otherwise the call permission request's callback starts VoiceActivity.
     */
    private void startVoiceRequest() {
        if (this.masterDetail != null && this.masterDetail.getServiceDetail() != null) {
            if (!MyApplication.getInstance().hasToken()) {
                Toast toast = Toast.makeText(this, TextFormatter.format("请先登录"), Toast.LENGTH_SHORT);
                toast.show();
                VdsAgent.showToast(toast);
                Intent intent = new Intent();
                intent.setClass(this, GuideActivity.class);
                this.startActivity(intent);
            } else {
                AppUtils.requestCallPermission(this, (code) -> {
                    this.startVoiceActivity(code);
                });
            }
        }
    }

    /**
     * Passes the master uid as the account and the price multiplied by 100 as a double (a price of
     * 3 becomes 300.0), along with the avatar, name, call type 1 and the referral chain.
     */
    private void startVoiceActivity(int way) {
        Intent intent = new Intent();
        intent.setClass(this, VoiceActivity.class);
        intent.putExtra("account", "" + this.masterDetail.getUid());
        intent.putExtra("avatar", this.masterDetail.getAvatar());
        intent.putExtra("price", (double) this.masterDetail.getServiceDetail().getPrice() * 100.0D);
        intent.putExtra("name", this.masterDetail.getName());
        intent.putExtra("calltype", 1);
        intent.putExtra("r", this.refSource);
        this.startActivity(intent);
    }

    /**
     * Opens the profile page of uid, tagged with the given referral chain.
     */
    private void openHomePage(String uid, String refSource) {
        Intent intent = new Intent(this, HomePageActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("r", refSource);
        this.startActivity(intent);
    }

    /**
     * Follows the current master when logged in. On status "0" it reloads the chat limits, which
     * also control the follow link and the hint, and reloads the recommend list. Otherwise it
     * shows the server's message. The forum update broadcast is sent in both cases.
     */
    public void followMaster() {
        if (this.masterDetail == null) {
            return;
        }

        if (!MyApplication.getInstance().hasToken()) {
            this.gotoLogin();
        } else {
            ApiClient.followUser(this.refSource, String.valueOf(this.masterDetail.getUid()), new ApiCallback() {
                public void onPreExecute() {
                }

                public void onComplete(int tag, Object data) {
                    this.handleFollowResult(tag, (ApiResponse) data);
                }

                private void handleFollowResult(int tag, ApiResponse response) {
                    String status = response.getString("status");
                    if ("0".equals(status)) {
                        IMChatActivity.this.showToast(TextFormatter.format("追踪成功"));
                        IMChatActivity.this.refreshFollowState();
                        IMChatActivity.this.loadRecommend();
                    } else {
                        IMChatActivity.this.showToast(response.getString("message"));
                    }

                    Intent intent = new Intent("com.evlarix.updateforuminfo");
                    IMChatActivity.this.sendBroadcast(intent);
                }

                public void onException(ApiException e) {
                    IMChatActivity.this.showToast(e.getMessage());
                }
            });
        }
    }

    /**
     * Requests the chat limit for the master's uid, so masterDetail must be set. It overwrites
     * isFollow, the tip row's visibility and the three quota fields; a failed request changes
     * nothing.
     */
    private void refreshFollowState() {
        QuestionApi.getChatLimit(String.valueOf(this.masterDetail.getUid()), new ApiCallback() {
            public void onPreExecute() {
            }

            public void onComplete(int tag, Object data) {
                this.handleFollowStatus(tag, (ApiResponse) data);
            }

            private void handleFollowStatus(int tag, ApiResponse response) {
                if (!IMChatActivity.this.isFinishing()) {
                    if (response == null) {
                        return;
                    }

                    // Any value other than "1" counts as not following.
                    IMChatActivity.this.isFollow = "1".equals(response.getString("is_follow"));
                    LinearLayout layout;
                    if (IMChatActivity.this.isFollow) {
                        layout = IMChatActivity.this.tipLayout;
                        layout.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(layout, View.GONE);
                    } else {
                        layout = IMChatActivity.this.tipLayout;
                        layout.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(layout, View.VISIBLE);
                    }

                    IMChatActivity.this.chatNumber = Integer.parseInt(response.getString("number"));
                    IMChatActivity.this.noFollowNumber = Integer.parseInt(response.getString("no_follow_number"));
                    IMChatActivity.this.followNumber = Integer.parseInt(response.getString("follow_number"));
                    // Input control and the hint are updated only for a plain chat, with neither
                    // an order state nor a chat state and not opened from voice. Tarot chats skip
                    // the input change but still get the hint.
                    if (IMChatActivity.this.masterDetail != null && IMChatActivity.this.masterDetail.getOrderState() == null && IMChatActivity.this.masterDetail.getChatState() == null && !IMChatActivity.this.isFromVoice) {
                        if (IMChatActivity.this.getMessageFragment() != null && !IMChatActivity.this.isTarot) {
                            IMChatActivity.this.getMessageFragment().setChatCheckInter(IMChatActivity.this);
                            // && binds tighter than ||, so input is enabled when chatNumber > 0 or
                            // when both limits are -1. For example, chatNumber 0 with limits 3 and
                            // 5 disables input, while 0 with -1 and -1 enables it.
                            IMChatActivity.this.getMessageFragment().setupInput(IMChatActivity.this.chatNumber > 0 || IMChatActivity.this.noFollowNumber == -1 && IMChatActivity.this.followNumber == -1);
                        }

                        IMChatActivity.this.refreshChatHint();
                    }
                }

            }

            public void onException(ApiException e) {
            }
        });
    }

    /**
     * Stores chatNumber through PrefStoreUtil and rebuilds the tip text from the quota fields.
     * Both limits at 0 give the unsupported-chat text, and a follower sees either the remaining
     * count or the used-up text. A non-follower sees the count and the follow bonus joined by a
     * comma (for example, 2 and 3 give both parts), only the bonus when no messages remain, or the
     * used-up text when both are 0 or less.
     */
    private void refreshChatHint() {
        if (!this.isFromVoice) {
            PrefStoreUtil.saveChatNumber(this.chatNumber, this);
            LinearLayout tip = this.tipLayout;
            // The tip row hides only when both limits are -1.
            tip.setVisibility(this.noFollowNumber == -1 && this.followNumber == -1 ? View.GONE : View.VISIBLE);
            VdsAgent.onSetViewVisibility(tip, this.noFollowNumber == -1 && this.followNumber == -1 ? View.GONE : View.VISIBLE);
            TextView follow = this.followText;
            follow.setVisibility(this.isFollow ? View.GONE : View.VISIBLE);
            VdsAgent.onSetViewVisibility(follow, this.isFollow ? View.GONE : View.VISIBLE);
            StringBuilder hintBuilder = new StringBuilder();
            if (this.followNumber == 0 && this.noFollowNumber == 0) {
                hintBuilder.append(TextFormatter.format("不支持此情景私聊"));
            } else if (this.isFollow) {
                if (this.chatNumber > 0) {
                    hintBuilder.append(TextFormatter.format("今天您可以向Ta发送" + this.chatNumber + "条私信"));
                } else {
                    hintBuilder.append(TextFormatter.format("今天私信次数已经用完"));
                }
            } else {
                if (this.chatNumber > 0) {
                    hintBuilder.append(TextFormatter.format("可以发送" + this.chatNumber + "条私信"));
                }

                if (this.followNumber > 0) {
                    if (hintBuilder.length() > 0) {
                        hintBuilder.append("，");
                    }

                    hintBuilder.append(TextFormatter.format("追踪后可再发" + this.followNumber + "条"));
                } else if (this.chatNumber <= 0) {
                    hintBuilder.append(TextFormatter.format("今天私信次数已经用完"));
                }
            }

            this.tipText.setText(hintBuilder.toString());
        }

    }

    /**
     * Shows a login toast and opens GuideActivity.
     */
    private void gotoLogin() {
        this.showToast(TextFormatter.format("请先登录"));
        Intent intent = new Intent();
        intent.setClass(this, GuideActivity.class);
        this.startActivity(intent);
    }

    /**
     * Reads the blacklist state on every call and rebinds the blacklist entry with it, so the
     * label and the action match. Removing happens at once, while adding first asks for
     * confirmation, and the cancel choice does nothing. The popup itself and the report entry are
     * created only once.
     */
    public void showMorePopup() {
        boolean isInBlackList = NIMClient.getService(FriendService.class).isInBlackList(this.account);
        View contentView;
        if (this.actionPopup == null) {
            contentView = View.inflate(this, R.layout.pop_action_im, null);
            this.actionPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            this.actionPopup.setOutsideTouchable(false);
            this.actionPopup.setFocusable(true);
            contentView.setFocusableInTouchMode(true);
            contentView.setFocusable(true);
            this.blackListText = (TextView) contentView.findViewById(R.id.tv_black);
            contentView.setOnKeyListener((View v, int keyCode, KeyEvent event) -> {
                if (keyCode == KeyEvent.KEYCODE_BACK && this.actionPopup != null) {
                    this.actionPopup.dismiss();
                }

                return false;
            });
            this.actionPopup.setBackgroundDrawable(new BitmapDrawable());
            contentView.findViewById(R.id.tv_abuse).setOnClickListener((View view) -> {
                VdsAgent.lambdaOnClick(view);
                this.showTipOffDialog();
                this.actionPopup.dismiss();
            });
        }

        this.blackListText.setText(isInBlackList ? "移出黑名单" : "加入黑名单");
        this.blackListText.setOnClickListener((View view) -> {
            VdsAgent.lambdaOnClick(view);
            // isInBlackList was captured when the popup opened, so the action always matches the
            // label shown. Failures of either request are ignored.
            if (isInBlackList) {
                NIMClient.getService(FriendService.class).removeFromBlackList(this.account).setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void result) {
                        IMChatActivity.this.showToast("移出黑名单成功");
                    }

                    @Override
                    public void onFailed(int code) {
                    }

                    @Override
                    public void onException(Throwable exception) {
                    }
                });
            } else {
                DialogUtils2.showConfirm(this, "提示", "封锁后将收不到对方的私聊消息，是否要封锁？", "封锁", new DialogUtils.DialogClickListener() {
                    @Override
                    public void onClick(int which) {
                        NIMClient.getService(FriendService.class).addToBlackList(IMChatActivity.this.account).setCallback(new RequestCallback<Void>() {
                            @Override
                            public void onSuccess(Void result) {
                                IMChatActivity.this.showToast("封锁成功");
                            }

                            @Override
                            public void onFailed(int code) {
                            }

                            @Override
                            public void onException(Throwable exception) {
                            }
                        });
                    }
                }, "取消", (DialogUtils.DialogClickListener) null);
            }

            // The popup closes right after the tap, while the confirmation dialog may still be
            // open.
            this.actionPopup.dismiss();
        });
        if (this.actionPopup.isShowing()) {
            this.actionPopup.dismiss();
        } else if (Build.VERSION.SDK_INT == 24) {
            int[] location = new int[2];
            this.actionButton.getLocationOnScreen(location);
            int y = location[1];
            PopupWindow popup = this.actionPopup;
            ImageView anchor = this.actionButton;
            int x = location[0];
            y += anchor.getHeight();
            popup.showAtLocation(anchor, 0, x, y);
            VdsAgent.showAtLocation(popup, anchor, 0, x, y);
        } else {
            PopupWindow popup = this.actionPopup;
            ImageView anchor = this.actionButton;
            popup.showAsDropDown(anchor, 0, 0);
            VdsAgent.showAsDropDown(popup, anchor, 0, 0);
        }

    }

    private void showToast(String msg) {
        Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        toast.show();
        VdsAgent.showToast(toast);
    }

    /**
     * Requires master info and a login token. The dialog is built once, but each call clears the
     * text and rebinds the buttons. An empty report only shows a toast; a filled one is submitted
     * for the master's uid and closes the dialog.
     */
    public void showTipOffDialog() {
        if (this.masterDetail == null) {
            return;
        }

        if (!MyApplication.getInstance().hasToken()) {
            Toast toast = Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
            Intent intent = new Intent();
            intent.setClass(this, GuideActivity.class);
            this.startActivity(intent);
            return;
        }

        if (this.tipOffDialog == null) {
            this.tipOffDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            WindowManager.LayoutParams p = this.tipOffDialog.getWindow().getAttributes();
            p.width = WindowManager.LayoutParams.MATCH_PARENT;
            p.height = WindowManager.LayoutParams.MATCH_PARENT;
            p.x = 0;
            p.y = 0;
            p.gravity = Gravity.CENTER;
            p.dimAmount = 0.7F;
            this.tipOffDialog.getWindow().setAttributes(p);
            this.tipOffDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            this.tipOffDialog.setContentView(R.layout.dialog_tip_off);
            this.tipOffDialog.setCanceledOnTouchOutside(false);
            this.tipOffEdit = (EditText) this.tipOffDialog.findViewById(R.id.edit_tip_off);
            this.tipOffCloseIcon = (ImageView) this.tipOffDialog.findViewById(R.id.tv_close);
            this.tipOffSubmitButton = (Button) this.tipOffDialog.findViewById(R.id.btn_tip_off);
        }

        this.tipOffEdit.setText("");
        this.tipOffCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                IMChatActivity.this.tipOffDialog.dismiss();
            }
        });
        this.tipOffSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (TextUtils.isEmpty(IMChatActivity.this.tipOffEdit.getText().toString())) {
                    Toast toast = Toast.makeText(IMChatActivity.this, "举报内容不可为空", Toast.LENGTH_SHORT);
                    toast.show();
                    VdsAgent.showToast(toast);
                } else {
                    IMChatActivity.this.submitTipOff(String.valueOf(IMChatActivity.this.masterDetail.getUid()), IMChatActivity.this.tipOffEdit.getText().toString());
                    IMChatActivity.this.tipOffDialog.dismiss();
                }

            }
        });
        // Back closes the dialog and is consumed, so it does not reach the activity's exitPage.
        this.tipOffDialog.setOnKeyListener((DialogInterface dialog, int keyCode, KeyEvent event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (this.tipOffDialog != null && this.tipOffDialog.isShowing()) {
                    this.tipOffDialog.dismiss();
                }

                return true;
            } else {
                return false;
            }
        });
        if (!this.tipOffDialog.isShowing()) {
            Dialog dialog = this.tipOffDialog;
            dialog.show();
            VdsAgent.showDialog(dialog);
        }

    }

    /**
     * Sends the report and shows the server's message, or on failure the exception's message.
     */
    private void submitTipOff(String uid, String content) {
        QuestionApi.report(uid, content, new ApiCallback() {
            public void onPreExecute() {
            }

            public void onComplete(int tag, Object data) {
                this.handleTipOffResult(tag, (ApiResponse) data);
            }

            private void handleTipOffResult(int tag, ApiResponse response) {
                if (!IMChatActivity.this.isFinishing()) {
                    if (response == null) {
                        return;
                    }

                    Toast toast = Toast.makeText(IMChatActivity.this, response.getString("message"), Toast.LENGTH_SHORT);
                    toast.show();
                    VdsAgent.showToast(toast);
                }

            }

            public void onException(ApiException e) {
                Toast toast = Toast.makeText(IMChatActivity.this, e.getMessage(), Toast.LENGTH_SHORT);
                toast.show();
                VdsAgent.showToast(toast);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 comes from the mark button and from checkEvaluateStatus. The master info
        // is reloaded whatever the result code, so the header reflects the order after evaluation.
        if (requestCode == 1) {
            this.loadMasterInfo();
        }

    }

    /**
     * peekDecorView returns null before the window has a decor view; in that case nothing is
     * hidden.
     */
    protected void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService("input_method");
        View v = this.getWindow().peekDecorView();
        if (v != null) {
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }

    }

    /**
     * Opens the target through AppUtils.openUriWithRef. Recommend items pass their live room id
     * here, and an empty id is ignored.
     */
    private void openChatPage(String contactId, String refSource) {
        if (!TextUtils.isEmpty(contactId)) {
            AppUtils.openUriWithRef(this, contactId, refSource);
        }

    }

    /**
     * Looks up the IM account for a uid, then reopens this activity for that account with the
     * given referral chain. An empty uid or a failed lookup does nothing.
     */
    private void startAccidChat(String contactId, String refSource) {
        if (TextUtils.isEmpty(contactId)) {
            return;
        }

        QuestionApi.getAccid(contactId, new ApiCallback() {
            public void onPreExecute() {
            }

            public void onComplete(int tag, Object data) {
                this.handleAccid(tag, (ApiResponse) data);
            }

            private void handleAccid(int tag, ApiResponse response) {
                if (!IMChatActivity.this.isFinishing()) {
                    String accid = response.getString("accid");
                    IMChatActivity.this.startNimChat(accid, refSource);
                }

            }

            public void onException(ApiException e) {
            }
        });
    }

    /**
     * Because startWithRef uses CLEAR_TOP and SINGLE_TOP, an instance already on top receives the
     * intent in onNewIntent instead of a new instance starting.
     */
    private void startNimChat(String accid, String refSource) {
        startWithRef(this, accid, refSource);
    }

    /**
     * On success, storing status 1 for the uid and refreshing the adapter changes that item's
     * label from follow to ask-voice.
     */
    private void followRecommend(final int uid, String refSource) {
        ApiClient.followUser(refSource, String.valueOf(uid), new ApiCallback() {
            public void onPreExecute() {
            }

            public void onComplete(int tag, Object data) {
                this.handleFollowResult(tag, (ApiResponse) data);
            }

            private void handleFollowResult(int tag, ApiResponse response) {
                String status = response.getString("status");
                if ("0".equals(status)) {
                    IMChatActivity.this.showToast(TextFormatter.format("追踪成功"));
                    IMChatActivity.this.followStatus.put(uid, 1);
                    IMChatActivity.this.recommendAdapter.notifyDataSetChanged();
                } else {
                    IMChatActivity.this.showToast(response.getString("message"));
                }

            }

            public void onException(ApiException e) {
                IMChatActivity.this.showToast(e.getMessage());
            }
        });
    }

    /**
     * Shows the recommended accounts. Each item's label text stands for its state, and a tap on
     * the label is dispatched by comparing that text with the same three strings.
     */
    class RecommendAdapter extends RecyclerView.Adapter<RecommendAdapter.RecommendViewHolder> {
        private ArrayList<FollowItem> items = new ArrayList();

        /**
         * Replaces the adapter's own list with the given items and redraws every row.
         */
        public void setItems(List<FollowItem> items) {
            this.items.clear();
            this.items.addAll(items);
            this.notifyDataSetChanged();
        }

        @Override
        public RecommendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View recoView = View.inflate(parent.getContext(), R.layout.item_imchat_diviner_recommend, null);
            return new RecommendViewHolder(recoView);
        }

        @Override
        public void onBindViewHolder(RecommendViewHolder holder, int position) {
            FollowItem item = this.items.get(position);
            Glide.with(IMChatActivity.this).load(item.getAvatar()).into(holder.avatarView);
            holder.nameView.setText(item.getName());
            holder.introduceView.setText(item.getIntroduce());
            // A non-empty live room id gives the living label. Otherwise status 0 gives follow,
            // and any other status gives ask-voice.
            Integer status = IMChatActivity.this.followStatus.get(item.getUid());
            if (TextUtils.isEmpty(item.getLiveRoomId())) {
                if (status == 0) {
                    holder.followView.setText(IMChatActivity.this.getResources().getString(R.string.follow));
                } else {
                    holder.followView.setText(IMChatActivity.this.getResources().getString(R.string.ask_voice));
                }
            } else {
                holder.followView.setText(IMChatActivity.this.getResources().getString(R.string.living));
            }

            // The action follows the label text: living opens the live room, follow follows the
            // account and ask-voice opens a chat with it. Each appends "chatRecommend" to the
            // referral chain.
            holder.followView.setOnClickListener((View view) -> {
                VdsAgent.lambdaOnClick(view);
                CharSequence text = holder.followView.getText();
                if (IMChatActivity.this.getResources().getString(R.string.living).equals(text)) {
                    IMChatActivity.this.openChatPage(item.getLiveRoomId(), IMChatActivity.this.refSource + "..." + "chatRecommend");
                } else if (IMChatActivity.this.getResources().getString(R.string.follow).equals(text)) {
                    IMChatActivity.this.followRecommend(item.getUid(), IMChatActivity.this.refSource + "..." + "chatRecommend");
                } else if (IMChatActivity.this.getResources().getString(R.string.ask_voice).equals(text)) {
                    IMChatActivity.this.startAccidChat(String.valueOf(item.getUid()), IMChatActivity.this.refSource + "..." + "chatRecommend");
                }

            });
            // Tapping elsewhere on the item opens the account's home page.
            holder.itemView.setOnClickListener((View view) -> {
                VdsAgent.lambdaOnClick(view);
                IMChatActivity.this.openHomePage(String.valueOf(item.getUid()), IMChatActivity.this.refSource + "..." + "chatRecommend");
            });
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        /**
         * Caches one item's avatar, name, introduction and action label views; the name uses the
         * IM UI kit's id.
         */
        class RecommendViewHolder extends RecyclerView.ViewHolder {
            private final CircleImageView avatarView;
            private final TextView nameView;
            private final TextView introduceView;
            private final TextView followView;

            RecommendViewHolder(View itemView) {
                super(itemView);
                this.avatarView = (CircleImageView) itemView.findViewById(R.id.avatar);
                this.nameView = (TextView) itemView.findViewById(com.netease.nim.uikit.R.id.tv_name);
                this.introduceView = (TextView) itemView.findViewById(R.id.tv_introduce);
                this.followView = (TextView) itemView.findViewById(R.id.tv_follow);
            }
        }
    }

    /**
     * Lists the orders from the master's order state by server name. It holds the list it is given
     * by reference.
     */
    class OrderAdapter extends RecyclerView.Adapter<OrderViewHolder> {
        private ArrayList<MasterOrderResp> orders;

        OrderAdapter(ArrayList<MasterOrderResp> orders) {
            this.orders = orders;
        }

        @Override
        public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View orderView = View.inflate(IMChatActivity.this, R.layout.item_pop_master_order, null);
            return new IMChatActivity.OrderViewHolder(orderView);
        }

        @Override
        public void onBindViewHolder(OrderViewHolder holder, int position) {
            MasterOrderResp order = this.orders.get(position);
            holder.serverNameView.setText(order.getServerName());
            // Picking an order closes the popup and opens the finish dialog for that order's id.
            holder.finishButton.setOnClickListener((View view) -> {
                VdsAgent.lambdaOnClick(view);
                if (IMChatActivity.this.orderPopup != null) {
                    IMChatActivity.this.orderPopup.dismiss();
                }

                IMChatActivity.this.showFinishDialog(order.getOrderId());
            });
        }

        @Override
        public int getItemCount() {
            return this.orders.size();
        }
    }

    /**
     * Holds the server name and the finish button of one order row.
     */
    class OrderViewHolder extends RecyclerView.ViewHolder {
        TextView serverNameView;
        Button finishButton;

        OrderViewHolder(View itemView) {
            super(itemView);
            this.serverNameView = (TextView) itemView.findViewById(R.id.tv_serverName);
            this.finishButton = (Button) itemView.findViewById(R.id.btn_finish);
        }
    }
}
