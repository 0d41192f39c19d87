/*
 * Runs a one-to-one chat screen on top of the IM kit's P2P message activity. It resolves the peer
 * account, order id and source tag from intent extras or from a URL-encoded JSON blob in the data
 * URI, then builds the message fragment for that account. It also fetches chat info from the
 * backend, which decides the header, the service-order controls and the message quota. For service
 * orders, the order status enables or disables input, shows the finish and rating controls and
 * arms an end timer. Otherwise a chat-limit request fills chatNumber, followNumber and
 * noFollowNumber: checkChatNumber reports these to the fragment, and onMessageSent lowers
 * chatNumber. Login and follow-update broadcasts re-run loading, and popups and dialogs handle
 * blacklisting, reporting, finishing orders and a grid of recommended users.
 */
package com.evlarix.Interlocution.activity;

import android.annotation.SuppressLint;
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
import android.os.IBinder;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.api.AccompanyListResult;
import com.evlarix.Interlocution.api.ApiCallback;
import com.evlarix.Interlocution.net.ApiException;
import com.evlarix.Interlocution.api.ApiResult;
import com.evlarix.Interlocution.api.ChatInfo;
import com.evlarix.Interlocution.api.MasterOrderResp;
import com.evlarix.Interlocution.api.QuestionApi;
import com.evlarix.Interlocution.entity.AccompanyChatEntity;
import com.evlarix.Interlocution.entity.DivinationEntity;
import com.evlarix.Interlocution.utils.AppUtils;
import com.evlarix.Interlocution.utils.ThemeUtils;
import com.evlarix.Interlocution.utils.DialogUtil;
import com.evlarix.Interlocution.utils.PrefUtils;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class IMChatActivity extends P2PMessageActivity implements IMChatCheckInter{

    /**
     * Peer uid as text, copied from chatInfo in bindChatInfo; it stays null until chat info
     * arrives, so the verified-mark check in bindViews first runs against null.
     */
    private String chatUid;

    private ImageView avatarView;
    private CircleImageView headerAvatar;
    private TextView nameView;
    private TextView priceView;
    private TextView introView;
    private ImageView callButton;
    private ImageView actionButton;
    private TextView commonNameView;
    private PopupWindow actionPopup;
    private TextView blackListText;
    private LinearLayout tipLayout;
    private TextView topHintView;
    private TextView tipView;
    private TextView followHintView;
    private RecyclerView followList;
    private AccompanyAdapter accompanyAdapter;

    /**
     * chatNumber starts at -1, which checkChatNumber reads as "not loaded". followNumber and
     * noFollowNumber start at 0; the pair -1/-1 means no quota applies, and applyDivinationStatus
     * sets that pair for service orders.
     */
    private int chatNumber = -1, followNumber, noFollowNumber;
    private boolean isFollowing;
    private LinearLayout actionLayout;
    private Button markButton;
    private Button consultButton;
    private Button finishServerButton;
    private LinearLayout bottomLayout;
    private LinearLayout tarotServiceLayout;
    /**
     * Starts as "", but handleIntent and applyIntentJson overwrite it with values that may be null
     * or "", so every reader tests it with TextUtils.isEmpty.
     */
    private String orderId = "";
    private RelativeLayout followLayout;
    private ImageView followCloseButton;
    private TextView changeFollowButton;
    private Dialog tipOffDialog;
    private EditText tipOffInput;
    private ImageView tipOffCloseButton;
    private Button tipOffSubmitButton;

    private Dialog finishDialog;
    /**
     * Source tag chain sent with follows, calls and homepage opens. Each handleIntent prepends
     * "<r>...", so r="msgtab" gives "msgtab...IMChat", and a later intent with r="x" gives
     * "x...msgtab...IMChat".
     */
    private String chatTagDefault = "IMChat";
    private Dialog masterGuideDialog;
    private PopupWindow orderPopup;
    private RecyclerView orderList;
    private LinearLayout orderListLayout;
    private Timer endTimer;
    /**
     * Maps a recommended user's uid to its is_follow value; it is filled by loadAccompanyChats,
     * set to 1 by followRecommended, and read when binding the recommendation grid.
     */
    private Map<Integer, Integer> followStates = new HashMap<>();
    private String account;
    private boolean isTarot = false;
    private boolean isFromVoice = false;
    private ChatInfo chatInfo;
    /**
     * Latest intent from onNewIntent, checked by fragment() before getIntent(), because
     * getIntent() still returns the launch intent.
     */
    private Intent pendingIntent;

    /**
     * Tags the source as "msgtab"; with CLEAR_TOP and SINGLE_TOP, an instance already on top is
     * reused and receives onNewIntent instead of being recreated.
     */
    public static void startChat(Context context, String account) {
        Intent intent = new Intent();
        intent.setClass(context, IMChatActivity.class);
        intent.putExtra("account", account);
        intent.putExtra("r", "msgtab");
        intent.putExtra("customization", new DefaultP2PSessionCustomization());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP   | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * handleIntent only checks that "var3" is non-null, which switches on tarot mode; the tag
     * value itself is not read there.
     */
    public static void startChatWithVar(String tag, Context context, String account) {
        Intent intent = new Intent();
        intent.setClass(context, IMChatActivity.class);
        intent.putExtra("account", account);
        intent.putExtra("customization", new DefaultP2PSessionCustomization());
        intent.putExtra("var3", tag);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP   | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * No launch flags are set, so a new instance is always started; the is_from_voice flag hides
     * the header controls and skips most click listeners.
     */
    public static void startVoiceChat(Context context, String account) {
        Intent intent = new Intent();
        intent.setClass(context, IMChatActivity.class);
        intent.putExtra("account", account);
        intent.putExtra("customization", new DefaultP2PSessionCustomization());
        intent.putExtra("is_from_voice", true);
        context.startActivity(intent);
    }

    /**
     * The order id passed here takes priority over the one from chat info, because
     * applyDivinationStatus only fills orderId when it is empty.
     */
    public static void startChatWithOrder(Activity context, String account, String orderId) {
        Intent intent = new Intent();
        intent.setClass(context, IMChatActivity.class);
        intent.putExtra("account", account);
        intent.putExtra("orderId", orderId);
        intent.putExtra("customization", new DefaultP2PSessionCustomization());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * The source goes into extra "r", which handleIntent prepends to chatTagDefault.
     */
    public static void startChatWithSource(Activity context, String account, String source) {
        Intent intent = new Intent();
        intent.setClass(context, IMChatActivity.class);
        intent.putExtra("account", account);
        intent.putExtra("r", source);
        intent.putExtra("customization", new DefaultP2PSessionCustomization());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * Registers the receiver for the login and follow-update broadcasts (onDestroy unregisters
     * it), then processes the launch intent.
     */
    @Override
    protected void initToolBar() {
        super.initToolBar();
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.purple_dark)
                .keyboardEnable(true)
                .init();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.evlarix.updateaccompany");
        filter.addAction("com.evlarix.nimlogin");
        registerReceiver(broadcastReceiver, filter);
        handleIntent(getIntent());
    }

    /**
     * The order matters here. The intent is stored first so fragment() can fall back on it; JSON
     * fields are then copied into extras before handleIntent reads them; and only then is the
     * message fragment replaced for the new account.
     */
    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        pendingIntent = intent;
        applyIntentJson(intent);
        handleIntent(intent);
        setMessageFragment(switchContent(fragment()));
    }

    /**
     * Picks the source tag in order of precedence: extra "r", then the JSON "r", then the data
     * URI's "r" query parameter. It then reads account (falling back to "contactId"), the voice
     * flag and orderId. isTarot is only ever switched on here, never back off.
     */
    private void handleIntent(Intent intent) {
        if (intent != null) {
            if (!TextUtils.isEmpty(intent.getStringExtra("r"))) {
                chatTagDefault = intent.getStringExtra("r") + "..." + chatTagDefault;
            }
            if (TextUtils.isEmpty(intent.getStringExtra("r"))) {
                JSONObject jsonObject = parseIntentJson(intent);
                if (jsonObject != null) {
                    // If the JSON exists but has no "r", optString yields "", so "..." is still
                    // prepended and the URI's "r" is then added in front as well.
                    chatTagDefault = jsonObject.optString("r") + "..." + chatTagDefault;
                }
                if (jsonObject == null || !jsonObject.has("r")) {
                    Uri data = intent.getData();
                    if (data != null && data.getQueryParameter("r") != null) {
                        chatTagDefault = data.getQueryParameter("r") + "..." + chatTagDefault;
                    }
                }
            }
            account = intent.getStringExtra("account");
            if (TextUtils.isEmpty(account))
                account = intent.getStringExtra("contactId");
            isFromVoice = intent.getBooleanExtra("is_from_voice", false);
            orderId = intent.getStringExtra("orderId");
            if (intent.getStringExtra("var3") != null) {
                isTarot = true;
            }
        }

        // With no account extra at all, the account is taken from the JSON in the data URI.
        if (TextUtils.isEmpty(account)) {
            applyIntentJson(intent);
        }

        observeMessages(true);

        // Views must be bound before setupFollowList and bindClickListeners, which both use them.
        bindViews();

        // When IM is not logged in yet, chat info is loaded later, when the "com.evlarix.nimlogin"
        // broadcast reaches broadcastReceiver.
        if (NIMClient.getStatus() != StatusCode.LOGINED) {
            MyApplication.getInstance().refreshLogin();
        } else {
            // Already logged in, so chat info is fetched at once; otherwise the nimlogin broadcast
            // triggers the same load after refreshLogin.
            loadChatInfo();
        }
        setupFollowList();
        if (isTarot) {
            fetchDivination();
        }
        bindClickListeners();
    }

    /**
     * Requests tarot helper data in tarot mode; the result is only logged and errors are ignored.
     */
    private void fetchDivination() {
        QuestionApi.getTarotHelper(1, new ApiCallback() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public void onException(ApiException ex) {

            }

            @Override
            public void onComplete(int id, Object object) {
                ApiResult apiResult = (ApiResult) object;
                Log.e("TAG",apiResult.toString());
            }
        });
    }

    // Reads the JSON passed URL-encoded in the "intent" query parameter of the data URI
    public JSONObject parseIntentJson(Intent intent) {
        if (intent == null) {
            return null;
        }
        Uri data = intent.getData();
        if (data != null) {
            String queryParameter = data.getQueryParameter("intent");
            try {
                // A missing "intent" parameter passes null to URLDecoder.decode, which throws; the
                // catch turns that, and any malformed JSON, into a null result.
                String json = URLDecoder.decode(queryParameter, "utf-8");
                return new JSONObject(json);
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Copies contactId and orderId from the URI JSON into the fields and back into the intent
     * extras, so later extra reads see them. Missing keys become "" through optString. tarotHelper
     * == 1 switches tarot mode on.
     */
    public void applyIntentJson(Intent intent) {
         JSONObject jsonObject = parseIntentJson(intent);
         if (jsonObject != null) {
            account = jsonObject.optString("contactId");
            if (jsonObject.optInt("tarotHelper") == 1) {
                isTarot = true;
            }
            orderId = jsonObject.optString("orderId");
            intent.putExtra("orderId", orderId);
            intent.putExtra("account", account);
            intent.putExtra("customization", new DefaultP2PSessionCustomization());
         }
    }

    /**
     * Builds a local tip message marked as successful, saves it to the local store without
     * notifying, and pushes it into the open fragment's list, so nothing is sent to the peer as a
     * chat message here.
     */
    private void sendTipMessage(String msg) {
        IMMessage message= MessageBuilder.createTipMessage(account, SessionTypeEnum.P2P);
        message.setContent(msg);
        message.setStatus(MsgStatusEnum.success);
        NIMClient.getService(MsgService.class).saveMessageToLocal(message, false);
        getMessageFragment().sendMessage(message);
    }

    /**
     * Builds the message fragment for the current account. An empty account is first filled from
     * the pending or launch intent's JSON, and null is returned only when there is no intent at
     * all. Tarot mode also passes the account as "tarotAccid".
     */
    @Nullable
    @Override
    protected MessageFragment fragment() {
        if( TextUtils.isEmpty(account)) {
            if (pendingIntent != null) {
                 applyIntentJson(pendingIntent);
            } else if (getIntent() != null) {
                 applyIntentJson(getIntent());
            } else {
                 return null;
            }
        }
        Bundle arguments = new Bundle();
        arguments.putString("orderId", orderId);
        arguments.putString("account", account);
        arguments.putSerializable("customization", new DefaultP2PSessionCustomization());
        if (isTarot) {
            arguments.putString("tarotAccid", account);
        }
        arguments.putSerializable("type", SessionTypeEnum.P2P);
        MessageFragment fragment = new MessageFragment();
        fragment.setArguments(arguments);
        fragment.setContainerId(R.id.message_fragment_container);
        // The fragment gets this activity as its quota checker 500 ms after it is created, not at
        // once; refreshFollowStatus also sets it on whichever fragment is current.
        new Handler().postDelayed(() -> {
            bindChatCheck(fragment);
        }, 500L);
        return fragment;
    }

    private void bindChatCheck(MessageFragment fragment) {
        fragment.setChatCheckInter(IMChatActivity.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tells the IM message service which P2P conversation is in front, using the account
        // resolved from the intent.
        NIMClient.getService(MsgService.class).setChattingAccount(account, SessionTypeEnum.P2P);
        if (getMessageFragment() != null) {
            getMessageFragment().onInputPanelExpand();
        }
    }

    /**
     * Removes the status observer, stops any pending end timer and unregisters the receiver. The
     * try block turns a failure from unregisterReceiver or the keyboard hide into a log line, so
     * teardown completes.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        observeMessages(false);
        if (endTimer != null) {
            endTimer.cancel();
        }
        try {
            if (broadcastReceiver != null) {
                unregisterReceiver(broadcastReceiver);
            }
            InputMethodManager inputMethodManager =(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(nameView.getWindowToken(), 0);
        } catch (Exception e) {
            Log.e("IMChatActivity", e.getMessage());
        }
    }

    /**
     * Answers the fragment's quota check. In voice mode the raw count is passed on as is.
     * Otherwise: chatNumber -1 with the initial 0/0 pair gives onException, chatNumber 0 with
     * followNumber 2 gives noChatNumber, and the service-order state (0 with -1/-1) falls through
     * to hasChatNumber(0).
     */
    @Override
    public void checkChatNumber(ChatCheckListener listener) {
        if (listener == null) {
            return;
        }
        if (isFromVoice) {
            listener.hasChatNumber(chatNumber);
        } else if (chatNumber <= 0 && (followNumber != -1 || noFollowNumber != -1)) {
            if (chatNumber == -1) {
                listener.onException();
            } else {
                listener.noChatNumber();
            }
        } else {
            listener.hasChatNumber(chatNumber);
        }
    }

    /**
     * Follow updates re-query the chat limit; the login broadcast loads chat info, which was
     * deferred in handleIntent while IM was not logged in.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            VdsAgent.onBroadcastReceiver(this, context, intent);
            if (Objects.equals(intent.getAction(), "com.evlarix.updateaccompany")) {
                refreshFollowStatus();
            } else if ("com.evlarix.nimlogin".equals(intent.getAction())) {
                loadChatInfo();
            }
        }
    };

    // Same instance for register and unregister, so the observer is really removed
    private final Observer<IMMessage> messageStatusObserver = this::onMessageSent;

    /**
     * Registers or removes messageStatusObserver on the IM message observer service; handleIntent
     * registers and onDestroy removes.
     */
    private void observeMessages(boolean register) {
        NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(messageStatusObserver, register);
    }

    /**
     * Counts only outgoing messages of this session that reach success. The count stops at 0, so
     * it never falls to -1, which checkChatNumber reads as "not loaded".
     */
    private void onMessageSent(IMMessage message) {
        if (message == null || message.getDirect() != MsgDirectionEnum.Out
                || message.getStatus() != MsgStatusEnum.success
                || !TextUtils.equals(message.getSessionId(), account)) {
            return;
        }
        // For service orders chatNumber is 0, so only the hint is refreshed, and
        // refreshChatNumberHint returns at once in voice mode.
        if (chatNumber > 0) {
            chatNumber--;
        }
        refreshChatNumberHint();
    }

    /**
     * Looks up the header, quota, service-order and recommendation views from both the kit's and
     * the app's layouts. The verified mark here uses chatUid, which is usually still null, so
     * bindChatInfo sets the mark again once the uid is known. The recommendation block starts
     * hidden.
     */
    private void bindViews() {
        avatarView = findViewById(com.netease.nim.uikit.R.id.iv_back);
        ImageView issuerMark = findViewById(R.id.iv_v);
        headerAvatar = findViewById(com.netease.nim.uikit.R.id.avatar);
        nameView = findViewById(com.netease.nim.uikit.R.id.tv_name);
        priceView = findViewById(com.netease.nim.uikit.R.id.tv_price);
        introView = findViewById(R.id.tv_desc);
        callButton = findViewById(com.netease.nim.uikit.R.id.iv_call);
        actionButton = findViewById(R.id.iv_action);
        commonNameView = findViewById(R.id.tv_commonName);
        tipLayout = findViewById(R.id.tipLayout);
        topHintView = findViewById(R.id.topLayout);
        tipView = findViewById(R.id.tv_tip);
        followHintView = findViewById(R.id.tv_follow);
        bottomLayout = findViewById(R.id.bottomLayout);
        actionLayout = findViewById(R.id.actionLayout);
        markButton = findViewById(R.id.btn_mark);
        consultButton = findViewById(R.id.btn_consult);
        finishServerButton = findViewById(R.id.btn_finishServer);
        tarotServiceLayout = findViewById(R.id.ll_tarot_service);
        followLayout = findViewById(R.id.rl_follow);
        followCloseButton = findView(com.netease.nim.uikit.R.id.iv_close);
        followList = findView(R.id.list_follow);
        changeFollowButton = findView(com.netease.nim.uikit.R.id.tv_change);
        if (PrefUtils.getVerifiedUids().contains(chatUid)) {
            issuerMark.setVisibility(View.VISIBLE);
        } else {
            issuerMark.setVisibility(View.GONE);
        }
        followLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(followLayout, View.GONE);
    }

    /**
     * First argument of getAccompanyList; it starts at 3 and the change button steps it by 3,
     * wrapping after 30.
     */
    private int followPage = 3;
    private void loadAccompanyChats() {
        QuestionApi.getAccompanyList(followPage, 0, new ApiCallback() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void onException(ApiException ex) {
            }

            @Override
            public void onComplete(int id, Object object) {
                if (isFinishing()) {
                    return;
                }
                AccompanyListResult apiResult = (AccompanyListResult) object;
                // The block appears only when at least 3 users come back, and only the last 3 are
                // shown; for a list of 9, items 6 to 8 are kept. Shorter lists leave the block as
                // it was.
                if (apiResult != null && apiResult.getList() != null && apiResult.getList().size() >= 3) {
                    followLayout.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(followLayout, View.VISIBLE);
                    List<AccompanyChatEntity> list = apiResult.getList().subList(apiResult.getList().size() - 3, apiResult.getList().size());

                    for (AccompanyChatEntity chat : list) {
                        followStates.put(chat.getUid(), chat.getIs_follow());
                    }
                    accompanyAdapter.setChatList(list);
                }
            }
        });
    }

    /**
     * A three-column grid matches the three users shown. The tarot flag is also stored through
     * PrefStoreUtil for the kit side to read.
     */
    private void setupFollowList() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        followList.setLayoutManager(gridLayoutManager);
        accompanyAdapter = new AccompanyAdapter();
        followList.setAdapter(accompanyAdapter);
        PrefStoreUtil.saveIsTarot(isTarot, this);
    }

    /**
     * In voice mode only back and the recommendation controls get listeners, so the header, call,
     * action and order buttons stay inert.
     */
    @SuppressLint("PrivateResource")
    private void bindClickListeners() {
        avatarView.setOnClickListener(this::onBackClicked);
        if (!isFromVoice) {
            headerAvatar.setOnClickListener(this::onAvatarClicked);
            callButton.setOnClickListener(this::onCallClicked);
            actionButton.setOnClickListener(this::onActionClicked);
            finishServerButton.setOnClickListener(this::onFinishServerClicked);
            markButton.setOnClickListener(this::onMarkClicked);
            consultButton.setOnClickListener(this::onConsultClicked);
        }
        followCloseButton.setOnClickListener(this::onFollowCloseClicked);
        changeFollowButton.setOnClickListener(this::onChangeFollowClicked);
        followHintView.setOnClickListener(this::onFollowClicked);
    }

    private void onBackClicked(View view) {
        VdsAgent.lambdaOnClick(view);
        handleBack();
    }

    /**
     * Does nothing until chat info has loaded, since the homepage needs the peer uid.
     */
    private void onAvatarClicked(View view) {
        VdsAgent.lambdaOnClick(view);
        if (chatInfo == null) {
            return;
        }
        openHomepage(String.valueOf(chatInfo.getUid()), chatTagDefault);
    }

    private void onCallClicked(View view) {
        VdsAgent.lambdaOnClick(view);
        requestVoiceCall();
    }

    private void onActionClicked(View view) {
        VdsAgent.lambdaOnClick(view);
        showActionPopup();
    }

    /**
     * With no chat info, no master order, or at most one order, the finish dialog uses the current
     * orderId; with two or more orders, a popup lets the user pick which order to finish.
     */
    private void onFinishServerClicked(View view) {
        VdsAgent.lambdaOnClick(view);
        if (chatInfo == null || chatInfo.getMasterDivination() == null || chatInfo.getMasterDivination().getOrderList().size() <= 1) {
            showFinishDialog(orderId);
        } else {
            showOrderPopup(chatInfo.getMasterDivination().getOrderList());
        }
    }

    /**
     * Request code 1 makes onActivityResult reload chat info after the rating screen returns.
     */
    private void onMarkClicked(View view) {
        VdsAgent.lambdaOnClick(view);
        if (TextUtils.isEmpty(orderId)) {
            return;
        }
        Intent intent = new Intent(this, MasterEvaluateActivity.class);
        intent.putExtra("orderId", orderId);
        startActivityForResult(intent, 1);
        overridePendingTransition(R.anim.push_bottom_in, R.anim.abc_fade_out);
    }

    /**
     * Opens the master's divination detail page and closes this chat.
     */
    private void onConsultClicked(View view) {
        VdsAgent.lambdaOnClick(view);
        if (TextUtils.isEmpty(chatUid)) {
            return;
        }
        Intent intent = new Intent(this, MasterDivinationDetailActivity.class);
        intent.putExtra("uid", chatUid);
        startActivity(intent);
        finish();
    }

    private void onFollowCloseClicked(View view) {
        VdsAgent.lambdaOnClick(view);
        followLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(followLayout, View.GONE);
    }

    /**
     * Steps followPage 3, 6, …, 30; the next step gives 33, which is over 30, so it wraps back to
     * 3 before reloading.
     */
    private void onChangeFollowClicked(View view) {
        VdsAgent.lambdaOnClick(view);
        followPage += 3;
        if (followPage > 30) {
            followPage = 3;
        }
        loadAccompanyChats();
    }

    private void onFollowClicked(View view) {
        VdsAgent.lambdaOnClick(view);
        followUser();
    }

    /**
     * The popup is built once and reused, while its list and height are refreshed on each call: 3
     * orders give 3 × 68 dp = 204 dp. A second tap while it is showing dismisses it. On API 24 it
     * is placed at the button's screen position plus the button height, and elsewhere as a
     * drop-down under the button.
     */
    private void showOrderPopup(ArrayList<MasterOrderResp> serviceOrders) {
        if (orderPopup == null) {
            View orderView = View.inflate(this, R.layout.pop_master_order, null);
            orderPopup = new PopupWindow(orderView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            orderPopup.setOutsideTouchable(false);
            orderPopup.setFocusable(true);
            orderView.setFocusableInTouchMode(true);
            orderView.setFocusable(true);
            orderView.setOnKeyListener((view, keyCode, event) -> onOrderPopupKey(view, keyCode, event));
            orderPopup.setBackgroundDrawable(new BitmapDrawable());
            orderListLayout = orderView.findViewById(R.id.orderLayout);
            orderList = orderView.findViewById(R.id.list_order);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            orderList.setLayoutManager(layoutManager);
        }
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) orderListLayout.getLayoutParams();
        layoutParams.height = serviceOrders.size() * AppUtils.dp2px(this, 68.0F);
        orderListLayout.setLayoutParams(layoutParams);
        OrderAdapter orderAdapter = new OrderAdapter(serviceOrders);
        orderList.setAdapter(orderAdapter);
        if (orderPopup.isShowing()) {
            orderPopup.dismiss();
        } else {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
                int[] location = new int[2];
                finishServerButton.getLocationOnScreen(location);
                int x = location[0];
                int y = location[1] + finishServerButton.getHeight();
                orderPopup.showAtLocation(finishServerButton, Gravity.NO_GRAVITY, x, y);
                VdsAgent.showAtLocation(orderPopup, finishServerButton, Gravity.NO_GRAVITY, x, y);
            } else {
                orderPopup.showAsDropDown(finishServerButton, 0, 0);
                VdsAgent.showAsDropDown(orderPopup, finishServerButton, 0, 0);
            }
        }
    }

    /**
     * Back dismisses the popup; returning false leaves the key event unconsumed.
     */
    private boolean onOrderPopupKey(View view, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && orderPopup != null) {
            orderPopup.dismiss();
        }
        return false;
    }

    static class OrderViewHolder extends RecyclerView.ViewHolder {
        Button finishButton;
        TextView serverNameView;

        OrderViewHolder(View itemView) {
            super(itemView);
            serverNameView = itemView.findViewById(R.id.tv_serverName);
            finishButton = itemView.findViewById(R.id.btn_finish);
        }
    }

    /**
     * Lists the orders passed to showOrderPopup, one row each, with a button that finishes that
     * row's order.
     */
    class OrderAdapter extends RecyclerView.Adapter<OrderViewHolder> {
        private ArrayList<MasterOrderResp> orders;

        OrderAdapter(ArrayList<MasterOrderResp> serviceOrders) {
            orders = serviceOrders;
        }

        @Override
        public int getItemCount() {
            return orders.size();
        }

        @Override
        @NonNull
        public OrderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = View.inflate(IMChatActivity.this, R.layout.item_pop_master_order, null);
            return new OrderViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull OrderViewHolder holder, int position) {
            MasterOrderResp order = orders.get(position);
            holder.serverNameView.setText(order.getServerName());
            holder.finishButton.setOnClickListener(view -> {
                onOrderClicked(order, view);
            });
        }

        /**
         * Closes the order popup before opening the countdown dialog for the chosen order.
         */
        private void onOrderClicked(MasterOrderResp order, View view) {
            VdsAgent.lambdaOnClick(view);
            if (orderPopup != null) {
                orderPopup.dismiss();
            }
            showFinishDialog(order.getOrderId());
        }
    }

    private Button finishConfirmButton;
    /**
     * Seconds left before the finish confirm button becomes active; set to 5 on each
     * showFinishDialog and lowered by tickCountdown.
     */
    private int countdownSeconds;

    /**
     * The dialog is created once and reused. Each call resets the confirm button to a grey,
     * label-with-seconds state with no listener and starts a fresh 5-second countdown for the
     * given order. Dismissing the dialog clears every callback on the shared handler, which stops
     * the countdown.
     */
    public void showFinishDialog(String serverOrderId) {
        if (finishDialog == null) {
            finishDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            WindowManager.LayoutParams params = Objects.requireNonNull(finishDialog.getWindow()).getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.x = 0;
            params.y = 0;
            params.gravity = Gravity.CENTER;
            params.dimAmount = 0.7f;
            finishDialog.getWindow().setAttributes(params);
            finishDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            finishDialog.setContentView(R.layout.dialog_finish_server);
            finishDialog.setCanceledOnTouchOutside(false);
            Button cancelButton = finishDialog.findViewById(R.id.btn_cancel);
            finishConfirmButton = finishDialog.findViewById(R.id.btn_confirm);
            Drawable background = ThemeUtils.tintDrawable(this, R.drawable.dialog_grey_half_after, getResources().getColor(R.color.white));
            cancelButton.setBackground(background);
            cancelButton.setOnClickListener(this::onFinishDialogCancel);
        }
        Drawable background = ThemeUtils.tintDrawable(this, R.drawable.dialog_red_half, getResources().getColor(R.color.grey));
        finishConfirmButton.setBackground(background);
        countdownSeconds = 5;
        finishConfirmButton.setTextColor(getResources().getColor(R.color.dark_light));
        finishConfirmButton.setText("结束并评价(" + countdownSeconds + "s)");
        finishConfirmButton.setOnClickListener(null);
        startCountdown(serverOrderId);
        finishDialog.setOnDismissListener(this::onFinishDialogDismiss);
        if (!finishDialog.isShowing()) {
            finishDialog.show();
            VdsAgent.showDialog(finishDialog);
        }
    }

    private void onFinishDialogCancel(View view) {
        VdsAgent.lambdaOnClick(view);
        finishDialog.dismiss();
    }

    private void onFinishDialogDismiss(DialogInterface dialog) {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Schedules one countdown tick a second later on the shared handler.
     */
    private void startCountdown(String serverOrderId) {
        handler.postDelayed(() -> tickCountdown(serverOrderId), 1000L);
    }

    /**
     * Counts down 5 → 4 → 3 → 2 → 1 with a label update each second. The fifth tick reaches 0,
     * which restores the active style and only then attaches the confirm listener for this order.
     */
    private void tickCountdown(String serverOrderId) {
        countdownSeconds--;
        if (countdownSeconds > 0) {
            finishConfirmButton.setText("结束并评价(" + countdownSeconds + "s)");
            startCountdown(serverOrderId);
        } else {
            finishConfirmButton.setText("结束并评价");
            finishConfirmButton.setTextColor(getResources().getColor(R.color.white));
            finishConfirmButton.setBackgroundResource(R.drawable.dialog_red_half);
            finishConfirmButton.setOnClickListener(view -> onFinishConfirmed(serverOrderId, view));
        }
    }

    /**
     * Finishes the order on the server, then closes the dialog; the dismiss listener clears any
     * leftover handler callbacks.
     */
    private void onFinishConfirmed(String serverOrderId, View v) {
        VdsAgent.lambdaOnClick(v);
        checkOrderAndEvaluate(serverOrderId);
        finishDialog.dismiss();
    }

    /**
     * Back is always consumed here and routed through handleBack, so the guide dialog can
     * intercept the first exit from a master chat.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Exits directly if the guide has been shown before or this is not a master-divination chat.
     * Otherwise the guide appears; since showMasterGuideDialog stores the flag first, the next
     * back press exits.
     */
    private void handleBack() {
        if (PrefUtils.isMasterGuideShown(this) || chatInfo == null || chatInfo.getMasterDivination() == null) {
            hideKeyboard();
            setResult(RESULT_OK);
            finish();
        } else {
            showMasterGuideDialog();
        }
    }

    /**
     * Shared by the finish countdown; onFinishDialogDismiss clears everything posted to it.
     */
    private Handler handler = new Handler();
    /**
     * An empty id does nothing. A status of "0" ends the consultation locally and opens the rating
     * screen with request code 1; any other status shows a retry toast. Network errors are
     * ignored.
     */
    private void checkOrderAndEvaluate(String orderId) {
        if (TextUtils.isEmpty(orderId)) {
            return;
        }
        QuestionApi.finishOrder(orderId, new ApiCallback() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public void onException(ApiException ex) {

            }

            @Override
            public void onComplete(int id, Object object) {
                if (isFinishing()) {
                    return;
                }
                ApiResult apiResult = (ApiResult) object;
                if (apiResult == null) {
                    return;
                }
                if ("0".equals(apiResult.getString("status"))) {
                    endConsultation();
                    Intent intent = new Intent(IMChatActivity.this, MasterEvaluateActivity.class);
                    intent.putExtra("orderId", orderId);
                    startActivityForResult(intent, 1);
                } else {
                    showToast("网络异常，请重试");
                }
            }
        });
    }

    /**
     * Stores the shown flag before building or showing the dialog, so it appears at most once for
     * the stored preference, even if the user closes it.
     */
    private void showMasterGuideDialog() {
        PrefUtils.setMasterGuideShown(this, true);
        if (masterGuideDialog == null) {
            masterGuideDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            WindowManager.LayoutParams params = Objects.requireNonNull(masterGuideDialog.getWindow()).getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.x = 0;
            params.y = 0;
            params.gravity = Gravity.CENTER;
            params.dimAmount = 0.7f;
            masterGuideDialog.getWindow().setAttributes(params);
            masterGuideDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            masterGuideDialog.setContentView(R.layout.dialog_master_guide);
            masterGuideDialog.setCanceledOnTouchOutside(false);
            masterGuideDialog.findViewById(com.netease.nim.uikit.R.id.iv_close).setOnClickListener(this::onGuideCloseClicked);
            masterGuideDialog.findViewById(R.id.btn_finish).setOnClickListener(this::onGuideFinishClicked);
        }
        if (!masterGuideDialog.isShowing()) {
            masterGuideDialog.show();
            VdsAgent.showDialog(masterGuideDialog);
        }
    }

    private void onGuideCloseClicked(View view) {
        VdsAgent.lambdaOnClick(view);
        masterGuideDialog.dismiss();
    }

    /**
     * The flag is already stored, so this handleBack call takes the exit path.
     */
    private void onGuideFinishClicked(View view) {
        VdsAgent.lambdaOnClick(view);
        masterGuideDialog.dismiss();
        handleBack();
    }

    /**
     * Called at start when IM is logged in, on the login broadcast and after the rating screen
     * returns. Only a non-null result replaces chatInfo and re-binds the views; a network failure
     * shows a toast and keeps the old info.
     */
    private void loadChatInfo() {
        QuestionApi.getChatInfo(account, orderId, new ApiCallback() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public void onException(ApiException ex) {
                showToast("网络连接失败，请检查网络设置");
            }

            @Override
            public void onComplete(int id, Object object) {
                if (isFinishing()) {
                    return;
                }
                ChatInfo chatinfo = (ChatInfo) object;
                if (chatinfo != null) {
                    IMChatActivity.this.chatInfo = chatinfo;
                    bindChatInfo();
                }
            }
        });
    }

    /**
     * Picks the header layout in a fixed order: voice mode, then user divination, then master
     * divination, then call info, then a plain name-only header. Tarot mode then forces the name
     * and avatar back on, and the live status picks the input hint.
     */
    private void bindChatInfo() {
        if (chatInfo == null) {
            return;
        }
        chatUid = String.valueOf(chatInfo.getUid());
        ImageView issuerMark = findViewById(R.id.iv_v);
        issuerMark.setVisibility(PrefUtils.getVerifiedUids().contains(chatUid) ? View.VISIBLE : View.GONE);
        // Nicknames longer than 5 characters are cut to 5 and followed by "..."; "ABCDEFG" shows
        // as "ABCDE...".
        if (chatInfo.getNickname().length() > 5) {
            nameView.setText(chatInfo.getNickname().substring(0, 5) + "...");
        } else {
            nameView.setText(chatInfo.getNickname());
        }
        Glide.with(this).load(chatInfo.getAvatar()).dontAnimate().into(headerAvatar);
        bottomLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(bottomLayout, View.GONE);
        if (isFromVoice) {
            introView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(introView, View.GONE);
            priceView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(priceView, View.GONE);
            callButton.setVisibility(View.GONE);
            nameView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(nameView, View.GONE);
            headerAvatar.setVisibility(View.GONE);
            actionButton.setVisibility(View.VISIBLE);
            commonNameView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(commonNameView, View.VISIBLE);
            commonNameView.setText(chatInfo.getNickname());
            refreshFollowStatus();
        } else if (chatInfo.getDivination() != null) {
            applyDivinationStatus(chatInfo.getDivination());
        } else if (chatInfo.getMasterDivination() != null) {
            applyDivinationStatus(chatInfo.getMasterDivination());
        } else if (chatInfo.getCallInfo() != null) {
            commonNameView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(commonNameView, View.GONE);
            actionButton.setVisibility(View.VISIBLE);
            if (chatInfo.getCallInfo() != null) {
                introView.setText(joinTags());
                // The price is followed by a fixed per-minute suffix; the call button only shows
                // when the peer has chat open.
                priceView.setText(chatInfo.getCallInfo().getPrice() + "\uD83D\uDC8E/分钟");
            }
            assert chatInfo.getCallInfo() != null;
            callButton.setVisibility(chatInfo.getCallInfo().isOpenChat() ? View.VISIBLE : View.GONE);
            refreshFollowStatus();
        } else {
            introView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(introView, View.GONE);
            priceView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(priceView, View.GONE);
            callButton.setVisibility(View.GONE);
            nameView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(nameView, View.GONE);
            headerAvatar.setVisibility(View.GONE);
            actionButton.setVisibility(View.VISIBLE);
            commonNameView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(commonNameView, View.VISIBLE);
            commonNameView.setText(chatInfo.getNickname());
            refreshFollowStatus();
        }
        if (isTarot) {
            tarotServiceLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(tarotServiceLayout, View.VISIBLE);
            nameView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(nameView, View.VISIBLE);
            headerAvatar.setVisibility(View.VISIBLE);
            commonNameView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(commonNameView, View.GONE);
        }
        // liveStatus 1 and 2 choose their own hints; any other value gets the default warning
        // hint.
        switch (chatInfo.getLiveStatus()) {
            case 1:
                setInputHint("对方直播中，可能无法及时回复");
                break;
            case 2:
                setInputHint("对方连麦中，可能无法及时回复");
                break;
            default:
                setInputHint("请勿私下交易,纠纷概不负责");
        }
    }

    /**
     * Skipped when no fragment is attached yet.
     */
    private void setInputHint(String hint) {
        if (getMessageFragment() != null) {
            getMessageFragment().setHintText(hint);
        }
    }

    /**
     * Sets service-order quota state: chatNumber 0 with the -1/-1 pair means checkChatNumber
     * returns hasChatNumber(0) and the quota tip stays hidden. An order id from the intent is
     * kept; the order's id is used only when none was given. Status 1 blocks input with the server
     * message; 2 is active; 3 and 4 block input and show the bottom bar, and 4 also hides the mark
     * button. Any other status only shows the message.
     */
    private void applyDivinationStatus(DivinationEntity serviceOrder) {
        if (serviceOrder == null) {
            return;
        }
        chatNumber = 0;
        followNumber = -1;
        noFollowNumber = -1;
        if (TextUtils.isEmpty(orderId)) {
            orderId = serviceOrder.getOrderId();
        }
        introView.setText(serviceOrder.getSerName());
        tipLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(tipLayout, View.GONE);
        priceView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(priceView, View.GONE);
        callButton.setVisibility(View.GONE);
        actionButton.setVisibility(View.GONE);
        topHintView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(topHintView, View.VISIBLE);
        topHintView.setText(getResources().getString(R.string.top_hint));

        switch (serviceOrder.getStatus()) {
            case 1:
                showToast(serviceOrder.getMsg());
                getMessageFragment().setupInput(false);
                break;
            case 2:
                if (chatInfo.getMasterDivination() != null) {
                    finishServerButton.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(finishServerButton, View.VISIBLE);
                }
                if (chatInfo.getDivination() != null) {
                    finishServerButton.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(finishServerButton, View.GONE);
                }
                // In the active state, the end timer closes the session locally when the order's
                // time runs out.
                scheduleEndTimer(serviceOrder.getEndTime());
                getMessageFragment().setupInput(true);
                // The consult hint goes out once per account, tracked in preferences, and only in
                // master chats.
                if (chatInfo.getMasterDivination() != null &&
                        !PrefUtils.isConsultHintShown(this, account)) {
                    sendTipMessage(getResources().getString(R.string.consult_hint));
                    PrefUtils.setConsultHintShown(this, account);
                }
                break;
            case 3:
                finishServerButton.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(finishServerButton, View.GONE);
                getMessageFragment().setupInput(false);
                bottomLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(bottomLayout, View.VISIBLE);
                break;
            case 4:
                finishServerButton.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(finishServerButton, View.GONE);
                getMessageFragment().setupInput(false);
                markButton.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(markButton, View.GONE);
                bottomLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(bottomLayout, View.VISIBLE);
                break;
            default:
                showToast(serviceOrder.getMsg());
                break;
        }
        // When both order kinds are present, the divination check runs last and hides the action
        // bar.
        if (chatInfo.getMasterDivination() != null) {
            actionLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(actionLayout, View.VISIBLE);
        }
        if (chatInfo.getDivination() != null) {
            actionLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(actionLayout, View.GONE);
        }
    }

    /**
     * Replaces any earlier timer. endTime is used as a delay in seconds from now, so 120 fires
     * after 120000 ms. The task runs on the timer's own thread and so switches to the UI thread
     * before changing views.
     */
    private void scheduleEndTimer(long endTime) {
        if (endTimer != null) {
            endTimer.cancel();
        }
        endTimer = new Timer();
        endTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(() -> endConsultation());
            }
        }, endTime * 1000L);
    }

    /**
     * Called by the end timer and after a successful finish. It blocks input and shows the bottom
     * bar; in master chats it also shows the action bar, hiding the mark button only when the
     * master order's status is 4.
     */
    private void endConsultation() {
        if (endTimer != null) {
            endTimer.cancel();
        }
        finishServerButton.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(finishServerButton, View.GONE);
        getMessageFragment().setupInput(false);
        bottomLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(bottomLayout, View.VISIBLE);
        if (chatInfo.getMasterDivination() != null) {
            actionLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(actionLayout, View.VISIBLE);
            int markVisibility = chatInfo.getMasterDivination().getStatus() == 4 ? View.GONE : View.VISIBLE;
            markButton.setVisibility(markVisibility);
            VdsAgent.onSetViewVisibility(markButton, markVisibility);
        }
    }

    /**
     * Joins the call info tags with "、": ["a", "b"] gives "a、b". Without call info the result is
     * empty.
     */
    private String joinTags() {
        StringBuilder builder = new StringBuilder();
        if (chatInfo == null || chatInfo.getCallInfo() == null) {
            return builder.toString();
        }
        for (String tag : chatInfo.getCallInfo().getTags()) {
            if (builder.length() > 0) {
                builder.append("、");
            }
            builder.append(tag);
        }
        return builder.toString();
    }

    /**
     * Needs call info and a login token; without a token it shows a toast and opens the guide
     * screen. With one, launchVoiceCall runs after the call permission request.
     */
    private void requestVoiceCall() {
        if (chatInfo == null || chatInfo.getCallInfo() == null) {
            return;
        }
        if (!MyApplication.getInstance().hasToken()) {
            Toast toast = Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
            Intent intent2 = new Intent();
            intent2.setClass(this, GuideForNew.class);
            startActivity(intent2);
            return;
        }
        AppUtils.requestCallPermission(this, code -> launchVoiceCall(code));
    }

    /**
     * The result code from the permission callback is not read. The price is multiplied by 100 and
     * passed as a double: 1.5 becomes 150.0.
     */
    private void launchVoiceCall(int result) {
        Intent intent = new Intent();
        intent.setClass(this, VoiceActivity.class);
        intent.putExtra("account", "" + chatInfo.getUid());
        intent.putExtra("avatar", chatInfo.getAvatar());
        intent.putExtra("price", chatInfo.getCallInfo().getPrice() * 100.0);
        intent.putExtra("name", chatInfo.getNickname());
        intent.putExtra("calltype", 1);
        intent.putExtra("r", chatTagDefault);
        startActivity(intent);
    }

    private void openHomepage(String uid, String source) {
        Intent intent = new Intent(this, HomepageActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("r", source);
        startActivity(intent);
    }

    /**
     * Needs chat info and a login token. On status "0" it refreshes the quota (following can raise
     * it) and reloads recommendations; other statuses show the server message. The forum-info
     * broadcast is sent whatever the status was.
     */
    public void followUser() {
        if (chatInfo == null) {
            return;
        }
        if (!MyApplication.getInstance().hasToken()) {
            redirectToLogin();
            return;
        }
        QuestionApi.follow(chatTagDefault, String.valueOf(chatInfo.getUid()), new ApiCallback() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public void onException(ApiException ex) {
                showToast(ex.getMessage());
            }

            @Override
            public void onComplete(int id, Object object) {
                ApiResult apiResult = (ApiResult) object;
                if ("0".equals(apiResult.getString("status"))) {
                    showToast("关注成功");
                    refreshFollowStatus();
                    loadAccompanyChats();
                } else {
                    showToast(apiResult.getString("message"));
                }
                sendBroadcast(new Intent("com.evlarix.updateforuminfo"));
            }
        });
    }


    /**
     * Fetches the peer's chat limit. It stores the follow flag and the three counts even in
     * service-order or voice modes, but returns before touching input there.
     */
    private void refreshFollowStatus() {
        if (chatInfo == null) {
            return;
        }
        QuestionApi.getChatLimit(String.valueOf(chatInfo.getUid()), new ApiCallback() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public void onException(ApiException ex) {

            }

            @Override
            public void onComplete(int id, Object object) {
                if (isFinishing()) {
                    return;
                }
                ApiResult apiResult = (ApiResult) object;
                if (apiResult == null) {
                    return;
                }
                // This visibility is overridden by refreshChatNumberHint at the end of the
                // non-service path, so the later call decides whether the tip shows.
                isFollowing = "1".equals(apiResult.getString("is_follow"));
                int tipVisibility = isFollowing ? View.GONE : View.VISIBLE;
                tipLayout.setVisibility(tipVisibility);
                VdsAgent.onSetViewVisibility(tipLayout, tipVisibility);
                chatNumber = Integer.parseInt(apiResult.getString("number"));
                noFollowNumber = Integer.parseInt(apiResult.getString("no_follow_number"));
                followNumber = Integer.parseInt(apiResult.getString("follow_number"));
                if (chatInfo == null || chatInfo.getMasterDivination() != null || chatInfo.getDivination() != null || isFromVoice) {
                    return;
                }
                if (getMessageFragment() != null) {
                    getMessageFragment().setChatCheckInter(IMChatActivity.this);
                    // Input stays enabled while quota is left or no quota applies: chatNumber 0
                    // with followNumber 3 and noFollowNumber 0 disables it, while chatNumber 0
                    // with -1/-1 keeps it on.
                    getMessageFragment().setupInput(chatNumber > 0 || (noFollowNumber == -1 && followNumber == -1));
                }
                refreshChatNumberHint();
            }
        });
    }

    /**
     * Saves chatNumber through PrefStoreUtil and builds the quota tip. Both limits 0 gives the
     * unsupported-chat text. When following, it shows the remaining count or the used-up text.
     * When not following with chatNumber 2 and followNumber 5, it gives "可以发送2条私信，关注后可再发5条". The
     * tip hides when no quota applies (-1/-1), and the follow link hides while following.
     */
    private void refreshChatNumberHint() {
        if (isFromVoice) {
            return;
        }
        PrefStoreUtil.saveChatNumber(chatNumber, this);
        int tipVisibility = noFollowNumber == -1 && followNumber == -1 ? View.GONE : View.VISIBLE;
        tipLayout.setVisibility(tipVisibility);
        VdsAgent.onSetViewVisibility(tipLayout, tipVisibility);
        int followVisibility = isFollowing ? View.GONE : View.VISIBLE;
        followHintView.setVisibility(followVisibility);
        VdsAgent.onSetViewVisibility(followHintView, followVisibility);
        StringBuilder sb = new StringBuilder();
        if (followNumber == 0 && noFollowNumber == 0) {
            sb.append("不支持此情景私聊");
        } else if (isFollowing) {
            if (chatNumber > 0) {
                sb.append("今天您可以向Ta发送" + chatNumber + "条私信");
            } else {
                sb.append("今天私信次数已经用完");
            }
        } else {
            if (chatNumber > 0) {
                sb.append("可以发送" + chatNumber + "条私信");
            } else {
                sb.append("今天私信次数已经用完");
            }
            if (followNumber > 0) {
                if (sb.length() > 0) {
                    sb.append("，");
                }
                sb.append("关注后可再发" + followNumber + "条");
            } else if (chatNumber <= 0) {
                sb.append("今天私信次数已经用完");
            }
        }
        tipView.setText(sb.toString());
    }

    private void redirectToLogin() {
        showToast("请先登录");
        Intent intent = new Intent();
        intent.setClass(this, GuideForNew.class);
        startActivity(intent);
    }

    /**
     * Reads the blacklist state on every open and rebinds the toggle's label and listener with
     * that value, so the click acts on the state at open time. The popup view itself is built
     * once, and a tap while it is showing closes it.
     */
    public void showActionPopup() {
        boolean inBlackList = NIMClient.getService(FriendService.class).isInBlackList(account);
        if (actionPopup == null) {
            View actionView = View.inflate(this, R.layout.pop_action_im, null);
            actionPopup = new PopupWindow(actionView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            actionPopup.setOutsideTouchable(false);
            actionPopup.setFocusable(true);
            actionView.setFocusableInTouchMode(true);
            actionView.setFocusable(true);
            blackListText = actionView.findViewById(R.id.tv_black);
            actionView.setOnKeyListener((view, keyCode, event) -> onActionPopupKey(view, keyCode, event));
            actionPopup.setBackgroundDrawable(new BitmapDrawable());
            actionView.findViewById(R.id.tv_abuse).setOnClickListener(this::onReportClicked);
        }
        blackListText.setText(inBlackList ? "移出黑名单" : "加入黑名单");
        blackListText.setOnClickListener(view -> onBlackListClicked(inBlackList, view));
        if (actionPopup.isShowing()) {
            actionPopup.dismiss();
        } else {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
                int[] location = new int[2];
                actionButton.getLocationOnScreen(location);
                int x = location[0];
                int y = location[1] + actionButton.getHeight();
                actionPopup.showAtLocation(actionButton, Gravity.NO_GRAVITY, x, y);
                VdsAgent.showAtLocation(actionPopup, actionButton, Gravity.NO_GRAVITY, x, y);
            } else {
                actionPopup.showAsDropDown(actionButton, 0, 0);
                VdsAgent.showAsDropDown(actionPopup, actionButton, 0, 0);
            }
        }
    }

    private boolean onActionPopupKey(View view, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && actionPopup != null) {
            actionPopup.dismiss();
        }
        return false;
    }

    private void onReportClicked(View view) {
        VdsAgent.lambdaOnClick(view);
        showReportDialog();
        actionPopup.dismiss();
    }

    /**
     * Removing from the blacklist happens at once. Adding goes through a confirm dialog first.
     * Failures of either call are silent.
     */
    private void onBlackListClicked(boolean inBlackList, View view) {
        VdsAgent.lambdaOnClick(view);
        if (inBlackList) {
            NIMClient.getService(FriendService.class).removeFromBlackList(account).setCallback(new RequestCallback() {
                @Override
                public void onSuccess(Object object) {
                    showToast("移出黑名单成功");
                }

                @Override
                public void onFailed(int code) {

                }

                @Override
                public void onException(Throwable exception) {

                }
            });
        } else {
            DialogUtil.showConfirmDialog(this, "提示", "拉黑后将收不到对方的私聊消息，是否要拉黑？", "拉黑", this::addToBlackList2, "取消", null);
        }
        actionPopup.dismiss();
    }

    /**
     * The confirm dialog's button index is not used.
     */
    private void addToBlackList2(int which) {
        NIMClient.getService(FriendService.class).addToBlackList(account).setCallback(new RequestCallback() {
            @Override
            public void onSuccess(Object object) {
                showToast("拉黑成功");
            }

            @Override
            public void onFailed(int code) {

            }

            @Override
            public void onException(Throwable exception) {

            }
        });
    }

    private void showToast(String message) {
        Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        toast.show();
        VdsAgent.showToast(toast);
    }

    /**
     * Needs chat info and a login token. The dialog is built once, and each open clears the text
     * and rebinds its close, submit and back handlers.
     */
    public void showReportDialog() {
        if (chatInfo == null) {
            return;
        }
        if (!MyApplication.getInstance().hasToken()) {
            Toast toast = Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
            Intent intent2 = new Intent();
            intent2.setClass(this, GuideForNew.class);
            startActivity(intent2);
            return;
        }
        if (tipOffDialog == null) {
            tipOffDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            WindowManager.LayoutParams params = Objects.requireNonNull(tipOffDialog.getWindow()).getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.x = 0;
            params.y = 0;
            params.gravity = Gravity.CENTER;
            params.dimAmount = 0.7f;
            tipOffDialog.getWindow().setAttributes(params);
            tipOffDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            tipOffDialog.setContentView(R.layout.dialog_tip_off);
            tipOffDialog.setCanceledOnTouchOutside(false);
            tipOffInput = tipOffDialog.findViewById(R.id.edit_tip_off);
            tipOffCloseButton = tipOffDialog.findViewById(R.id.tv_close);
            tipOffSubmitButton = tipOffDialog.findViewById(R.id.btn_tip_off);
        }
        tipOffInput.setText("");
        tipOffCloseButton.setOnClickListener(this::onTipOffCloseClicked);
        tipOffSubmitButton.setOnClickListener(this::onTipOffSubmitClicked);
        tipOffDialog.setOnKeyListener((dialog, keyCode, event) -> onTipOffKey(dialog, keyCode, event));
        if (!tipOffDialog.isShowing()) {
            tipOffDialog.show();
            VdsAgent.showDialog(tipOffDialog);
        }
    }

    private void onTipOffCloseClicked(View view) {
        VdsAgent.lambdaOnClick(view);
        tipOffDialog.dismiss();
    }

    /**
     * Empty text only shows a toast and keeps the dialog open; otherwise the report is sent for
     * the peer uid and the dialog closes right away, without waiting for the reply.
     */
    private void onTipOffSubmitClicked(View view) {
        VdsAgent.lambdaOnClick(view);
        if (TextUtils.isEmpty(tipOffInput.getText().toString())) {
            Toast toast = Toast.makeText(this, "举报内容不可为空", Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
        } else {
            submitReport(String.valueOf(chatInfo.getUid()), tipOffInput.getText().toString());
            tipOffDialog.dismiss();
        }
    }

    /**
     * Back is consumed whether or not the dialog was showing.
     */
    private boolean onTipOffKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (tipOffDialog != null && tipOffDialog.isShowing()) {
                tipOffDialog.dismiss();
            }
            return true;
        }
        return false;
    }

    /**
     * The server's message is shown as a toast on success, and the exception message on failure.
     */
    private void submitReport(String uid, String message) {
        QuestionApi.report(uid, message, new ApiCallback() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public void onException(ApiException ex) {
                Toast toast = Toast.makeText(IMChatActivity.this, ex.getMessage(), Toast.LENGTH_SHORT);
                toast.show();
                VdsAgent.showToast(toast);
            }

            @Override
            public void onComplete(int id, Object object) {
                if (isFinishing()) {
                    return;
                }
                ApiResult apiResult = (ApiResult) object;

                if (apiResult == null) {
                    return;
                }
                Toast toast = Toast.makeText(IMChatActivity.this, apiResult.getString("message"), Toast.LENGTH_SHORT);
                toast.show();
                VdsAgent.showToast(toast);
            }

        });
    }

    /**
     * Request code 1 comes from the mark and finish flows; chat info is reloaded so the order
     * status and buttons reflect the rating.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 1) {
            loadChatInfo();
        }
    }

    // 隐藏屏幕上的键盘
    protected void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // peekDecorView returns null when the window has no decor yet, and then there is no token
        // to hide the keyboard for.
        View view = getWindow().peekDecorView();
        if (view != null) {
            IBinder binder = view.getWindowToken();
            inputMethodManager.hideSoftInputFromWindow(binder, 0);
        }
    }


    /**
     * Opens a live recommendation's URI with the source tag; an empty URI does nothing.
     */
    private void startChatSession(String uri, String ref) {
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        AppUtils.openUriWithRef(this, uri, ref);
    }

    /**
     * Resolves the recommended user's IM accid from the uid, then opens a chat with it. Because
     * startChatWithSource uses CLEAR_TOP and SINGLE_TOP, this same screen usually receives the new
     * account through onNewIntent.
     */
    private void openChatByAccount(String account,String tag) {
        if (TextUtils.isEmpty(account)) {
            return;
        }
        QuestionApi.getAccid(account, new ApiCallback() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public void onException(ApiException ex) {

            }

            @Override
            public void onComplete(int id, Object object) {
                if (isFinishing()) {
                    return;
                }
                ApiResult apiResult = (ApiResult) object;
                String accid = apiResult.getString("accid");
                openRecommendedChat(accid,tag);
            }
        });
    }

    private void openRecommendedChat(String accid,String tag) {
        startChatWithSource(this, accid, tag);
    }

    /**
     * On success it marks the uid as followed locally and redraws the grid, so the button switches
     * from the follow label to the consult label without a reload.
     */
    private void followRecommended(String tag,int uid ) {
        QuestionApi.follow(tag, String.valueOf(uid), new ApiCallback() {

            @Override
            public void onPreExecute() {

            }

            @Override
            public void onException(ApiException ex) {
                showToast(ex.getMessage());
            }

            @Override
            public void onComplete(int id, Object object) {
                ApiResult apiResult = (ApiResult) object;
                if ("0".equals(apiResult.getString("status"))) {
                    showToast("关注成功");
                    followStates.put(uid, 1);
                    accompanyAdapter.notifyDataSetChanged();
                } else {
                    showToast(apiResult.getString("message"));
                }
            }
        });
    }

    /**
     * Shows the recommended users. Each card's button acts on the label it currently shows, and
     * tapping the card opens the user's homepage with the recommend source tag.
     */
    class AccompanyAdapter extends RecyclerView.Adapter<AccompanyAdapter.AccompanyViewHolder> {
        private ArrayList<AccompanyChatEntity> chatList = new ArrayList<>();

        @Override
        public int getItemCount() {
            return chatList.size();
        }

        @Override
        @NonNull
        public AccompanyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = View.inflate(parent.getContext(), R.layout.item_imchat_diviner_recommend, null);
            return new AccompanyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull AccompanyViewHolder holder, int position) {
            AccompanyChatEntity chat = chatList.get(position);
            Glide.with(IMChatActivity.this).load(chat.getAvatar()).into(holder.avatarView);
            // Names of 7 or more characters are cut to their first 7, followed by "...": an
            // 8-character name keeps 7 characters, and a 7-character name keeps all 7 plus the
            // dots.
            if (chat.getNickname().length() > 6) {
                holder.nameView.setText(chat.getNickname().substring(0, 7) + "...");
            } else {
                holder.nameView.setText(chat.getNickname());
            }
            holder.introView.setText(chat.getIntroduce());
            if (followStates != null) {
                int isFollow = followStates.get(chat.getUid());
                // A non-empty URI means the live label, whatever the follow state; otherwise
                // follow state 0 gives the follow label (关注) and any other value gives the consult
                // label (咨询).
                if (TextUtils.isEmpty(chat.getUri())) {
                    holder.actionView.setText(isFollow == 0 ? "关注" : "咨询");
                } else {
                    holder.actionView.setText("直播中");
                }
            }
            holder.actionView.setOnClickListener(view -> {
                onChatButtonClicked(holder, chat, view);
            });
            holder.itemView.setOnClickListener(view -> {
                onAccompanyItemClicked(chat, view);
            });
        }

        /**
         * Chooses the action from the label text, so changing a label in onBindViewHolder must be
         * matched here: live opens the URI, follow follows the user, and consult opens a chat with
         * them.
         */
        private void onChatButtonClicked(AccompanyViewHolder holder, AccompanyChatEntity chat, View view) {
            VdsAgent.lambdaOnClick(view);
            CharSequence status = holder.actionView.getText();
            if ("直播中".contentEquals(status)) {
                startChatSession(chat.getUri(), chatTagDefault + "...chatRecommend");
            } else if ("关注".contentEquals(status)) {
                followRecommended(chatTagDefault + "...chatRecommend", chat.getUid());
            } else if ("咨询".contentEquals(status)) {
                openChatByAccount(String.valueOf(chat.getUid()), chatTagDefault + "...chatRecommend");
            }
        }

        private void onAccompanyItemClicked(AccompanyChatEntity chat, View view) {
            VdsAgent.lambdaOnClick(view);
            openHomepage(String.valueOf(chat.getUid()), chatTagDefault + "...chatRecommend");
        }

        /**
         * Copies the given items into the adapter's own list, so later changes to the caller's
         * sublist do not affect what is shown.
         */
        public void setChatList(List<AccompanyChatEntity> list) {
            chatList.clear();
            chatList.addAll(list);
            notifyDataSetChanged();
        }

        class AccompanyViewHolder extends RecyclerView.ViewHolder {
            private final CircleImageView avatarView;
            private final TextView nameView;
            private final TextView introView;
            private final TextView actionView;

            AccompanyViewHolder(View itemView) {
                super(itemView);
                avatarView = itemView.findViewById(R.id.image_view);
                nameView = itemView.findViewById(com.netease.nim.uikit.R.id.tv_name);
                introView = itemView.findViewById(R.id.tv_introduce);
                actionView = itemView.findViewById(R.id.tv_follow);
            }
        }
    }
}
