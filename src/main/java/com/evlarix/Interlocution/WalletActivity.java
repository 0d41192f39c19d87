/*
 * Shows the signed-in user's balance and a grid of purchasable items grouped by payment type, and
 * starts a purchase either through a server-created order or through Google Play billing. On
 * create it binds views and builds the type grid. It then either sends a logged-out user to login,
 * or loads the balance, pay config, banners and payment types; the type response picks the first
 * type and loads its items and recharge note. Tapping an item calls pay, which for type 40
 * configures the shared BillingRepository and otherwise posts an order whose response is routed by
 * type to a JSON, parameter or web-page payment path. Results arrive through onActivityResult,
 * onPaySuccess or billing listeners, which refresh the balance and gift config; purchases stored
 * locally with LitePal for the current user are counted on each resume and shown as a link to the
 * failed-order list.
 */
package com.evlarix.Interlocution;

import kotlin.Unit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.gyf.barlibrary.ImmersionBar;
import com.evlarix.Interlocution.account.CallbackRegistry;
import com.evlarix.Interlocution.activity.BasePayActivity;
import com.evlarix.Interlocution.activity.GuideActivity;
import com.evlarix.Interlocution.activity.MyApplication;
import com.evlarix.Interlocution.adapter.TypeListAdapter;
import com.evlarix.Interlocution.api.ApiCallback;
import com.evlarix.Interlocution.api.ApiClient;
import com.evlarix.Interlocution.net.ApiException;
import com.evlarix.Interlocution.api.ApiResponse;
import com.evlarix.Interlocution.api.BannerResponse;
import com.evlarix.Interlocution.api.TypeListResponse;
import com.evlarix.Interlocution.entity.AliPayResult;
import com.evlarix.Interlocution.entity.DiamondType;
import com.evlarix.Interlocution.entity.GiftInfo;
import com.evlarix.Interlocution.entity.SignedInUser;
import com.evlarix.Interlocution.homeComponents.HomeBannerComponent;
import com.evlarix.Interlocution.mvp.FailList.FailRechargeListActivity;
import com.evlarix.Interlocution.mvp.PayCallback;
import com.evlarix.Interlocution.mvp.PayPal.Model.DiamondItem;
import com.evlarix.Interlocution.mvp.PayPal.Model.PayPalModel;
import com.evlarix.Interlocution.mvp.PayPal.Presenter.DiamondPresenter;
import com.evlarix.Interlocution.mvp.PayPal.View.DiamondAdapter;
import com.evlarix.Interlocution.utils.BannerHelper;
import com.evlarix.Interlocution.utils.DensityUtils;
import com.evlarix.Interlocution.utils.DialogUtils2;
import com.evlarix.Interlocution.utils.EventBus;
import com.evlarix.Interlocution.utils.GooglePay.BillingRepository;
import com.evlarix.Interlocution.utils.GooglePay.LocalJsonBean;
import com.evlarix.Interlocution.utils.PrefUtils;
import com.evlarix.Interlocution.utils.StringUtils;
import com.evlarix.Interlocution.utils.text.TextFormatter;
import com.evlarix.Interlocution.view.MyAutoSwitchPager;
import com.evlarix.Interlocution.view.MyGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePal;

/**
 * Implements PayCallback so payment flows started through the base class can report success or
 * cancellation back to this screen.
 */
public class WalletActivity extends BasePayActivity implements PayCallback {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.gv)
    MyGridView gv;
    @BindView(R.id.balance)
    TextView balance;
    @BindView(R.id.tv_question)
    TextView tvQuestion;
    @BindView(R.id.ll_explain)
    LinearLayout llExplain;
    @BindView(R.id.bannerLayout)
    LinearLayout bannerLayout;
    @BindView(R.id.detail)
    TextView detail;
    @BindView(R.id.list_type)
    RecyclerView mListType;
    @BindView(R.id.vp_my_wallet)
    MyAutoSwitchPager mBanner;
    @BindView(R.id.indicator)
    LinearLayout indicator;
    @BindView(R.id.item)
    RelativeLayout itemView;
    @BindView(R.id.divider)
    View divider;
    @BindView(R.id.ll)
    LinearLayout ll;
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    @BindView(R.id.tv_fedback)
    TextView tvFedback;
    @BindView(R.id.tv_recharge_explain)
    TextView tvRechargeExplain;
    @BindView(R.id.toolbar)
    RelativeLayout toolbar;
    @BindView(R.id.tv_fail_list)
    TextView tvFailList;
    @BindView(R.id.ivBanner)
    ImageView ivBanner;
    @BindView(R.id.tv_balance_title)
    TextView tvBalanceTitle;
    @BindView(R.id.tv_choose)
    TextView tvChoose;
    @BindView(R.id.tv_action_title)
    TextView tvActionTitle;
    @BindView(R.id.ll_bottom_explain)
    LinearLayout llBottomExplain;

    @BindView(R.id.ll_value)
    RelativeLayout llValue;

    @BindView(R.id.iv_dia)
    ImageView ivDia;

    /**
     * Holds the latest non-empty set of local order rows for the current user; an empty query
     * result leaves the previous contents in place.
     */
    private List<LocalJsonBean> billingList = new ArrayList<>();
    /**
     * Items for the currently selected type, replaced on each loadDiamonds callback; item-click
     * positions from payAdapter index straight into this list, so it must be the same list the
     * adapter shows.
     */
    private ArrayList<DiamondItem> paypalList = new ArrayList<>();
    /**
     * Filled from the tips object of the balance response and opened by a tap on the question
     * text; it stays empty until that response parses.
     */
    private String tipsUri = "";
    /**
     * Tag sent with server orders and as the billing payload, and handed to both adapters;
     * readIntentParams prefixes it, so it can grow beyond this starting value.
     */
    private String source = "wallet";
    private BannerHelper bannerHelper;
    private DiamondAdapter payAdapter;

    /**
     * The button index is ignored; a retry re-queries existing purchases on the shared repository
     * rather than starting a new purchase.
     */
    private static void retryPayStatic(int which) {
        BillingRepository.Companion.getInstance(MyApplication.getInstance()).queryPurchasesAsync();
    }

    /**
     * The Cancel choice of the retry dialog routes to onPayCancel, whose body in this class is
     * empty.
     */
    private void onRetryClick(int which) {
        onPayCancel();
    }

    /**
     * Index of the last tapped item, -1 until one is tapped; pay only starts a billing purchase
     * once it is above -1.
     */
    private int selectedPosition = -1;
    /**
     * Starts at 39 and is replaced by the first type from the server, then by each type tapped in
     * the grid; pay and loadDiamonds read it to pick the flow.
     */
    private int selectedType = 39;
    private DiamondPresenter diamondPresenter;
    /**
     * Read from the pay config and stored in preferences; with a value of 0 the gift banner is
     * shown, and any other value hides it.
     */
    private int isRecharge = 1;
    private String bannerUrl;
    /**
     * Once the pay config returns a non-empty tag it stays set, so every later config load reloads
     * items and the note for selectedType.
     */
    private String diamondsTag = "";
    private TypeListAdapter typeAdapter;
    /**
     * Stays null until a pay config with a rechargeAct info array arrives; the gift popup shows no
     * gift rows while it is null.
     */
    private List<GiftInfo> giftList;
    private ArrayList<DiamondType> typeList;

    /**
     * Launches for a result so the caller receives RESULT_OK or RESULT_CANCELED from the payment
     * paths; the source string travels in the "r" extra that readIntentParams reads.
     */
    public static void start(Activity context, int reqCode, String source) {
        Intent intent = new Intent(context, WalletActivity.class);
        intent.putExtra("r", source);
        context.startActivityForResult(intent, reqCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.color_wallet_bg)
                .keyboardEnable(true)
                .init();
        setContentView(R.layout.wallet_layout);
        // Views must be bound before the calls below, which all touch bound fields such as
        // mListType and tvChoose.
        ButterKnife.bind(this);
        // initTypeList must run before bindListeners, which attaches its click listener to the
        // typeAdapter created here.
        initTypeList();
        initData();
        bindListeners();
    }

    private void initTypeList() {
        // Three columns, so for example six payment types fill two rows.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        mListType.setLayoutManager(layoutManager);
        typeAdapter = new TypeListAdapter(this, source);
        // Selecting index 0 up front matches loadPayTypes, which also takes the first type from
        // the server as selectedType.
        typeAdapter.setSelected(0);
        mListType.setAdapter(typeAdapter);
    }

    /**
     * A logged-out user goes to GuideActivity with REQUEST_LOGIN and nothing else loads here;
     * onActivityResult then only calls loadAccountInfo after a successful login.
     */
    private void initData() {
        if (!isLoggedIn()) {
            Intent intent = new Intent(this, GuideActivity.class);
            intent.putExtra("forLog", "true");
            startActivityForResult(intent, REQUEST_LOGIN);
        } else {
            readIntentParams();
            try {
                BillingRepository repository = BillingRepository.Companion.getInstance(MyApplication.getInstance());
                // While this listener is installed, a consumed purchase reloads the balance
                // quietly and re-reads local orders, and a failure only re-reads local orders;
                // both pass false so no resubmission happens.
                repository.setPayResultListener(new BillingRepository.PayResultListener() {
                    @Override
                    public void onConsumed(String orderId) {
                        loadAccountInfo(false);
                        queryLocalOrders(repository, false);
                    }

                    @Override
                    public void onFailed(String s, String s1) {
                        queryLocalOrders(repository, false);
                    }
                });
                // Connections are started and outstanding purchases queried as soon as the screen
                // opens; any exception is printed and the rest of the loading still runs.
                repository.startDataSourceConnections();
                repository.queryPurchasesAsync();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // loadAccountInfo runs before loadPayTypes because it calls initPayPal, which creates
            // the diamondPresenter and payAdapter that loadDiamonds uses when the type list
            // arrives.
            loadAccountInfo(true);
            loadBanner();
            loadPayTypes();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        handlePause();
    }

    /**
     * Fetches pay configuration and applies it to shared fields: isRecharge, diamondsTag, the
     * banner image and giftList. It can trigger an item and note reload for selectedType, so it
     * may run again after every payment result.
     */
    private void loadGiftInfo() {
        ApiClient.getPayConfig(new ApiCallback() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void onComplete(int status, Object response) {
                handleResponse(status, (ApiResponse) response);
            }

            @Override
            public void onException(ApiException e) {
                if (isFinishing()) {
                    return;
                }
                showMessage(e.getMessage());
            }

            public void handleResponse(int state, ApiResponse response) {
                if (isFinishing() || response == null) {
                    return;
                }
                JSONObject json = response.getJson();
                try {
                    // The key is checked before reading so a config without it keeps the previous
                    // isRecharge value instead of resetting it.
                    if (json.has("isRecharge")) {
                        isRecharge = json.optInt("isRecharge");
                        PrefUtils.setIsRecharge(isRecharge);
                    }
                    if (json.has("diamonds_tag")) {
                        diamondsTag = json.getString("diamonds_tag");
                    }
                    // Tests the field rather than the response, so a tag set by an earlier config
                    // also triggers the reload.
                    if (!TextUtils.isEmpty(diamondsTag)) {
                        loadDiamonds(selectedType);
                        loadRechargeNote(selectedType);
                    }
                    if (json.has("rechargeAct")) {
                        JSONObject ract = json.getJSONObject("rechargeAct");
                        bannerUrl = ract.getString("banner");
                        // The banner URL is read whenever rechargeAct exists, but the image is
                        // shown only for isRecharge 0.
                        if (isRecharge == 0) {
                            ivBanner.setVisibility(View.VISIBLE);
                            Glide.with(WalletActivity.this).load(bannerUrl).into(ivBanner);
                        } else {
                            ivBanner.setVisibility(View.GONE);
                        }
                        // Each entry needs icon, title and content strings; a missing key throws
                        // JSONException, which abandons the rest of the list and leaves giftList
                        // holding the gifts parsed so far.
                        JSONArray info = ract.getJSONArray("info");
                        if (info != null) {
                            giftList = new ArrayList<>();
                            for (int i = 0; i < info.length(); i++) {
                                JSONObject infoJson = info.getJSONObject(i);
                                GiftInfo giftInfo = new GiftInfo();
                                giftInfo.setIcon(infoJson.getString("icon"));
                                giftInfo.setTitle(infoJson.getString("title"));
                                giftInfo.setContent(infoJson.getString("content"));
                                giftList.add(giftInfo);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * Requests the payment types for the device language; the first type becomes selectedType and
     * its items and note are loaded.
     */
    private void loadPayTypes() {
        ApiClient.getTypeList(DensityUtils.getLanguage(), new ApiCallback() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void onComplete(int status, Object response) {
                handleResponse(status, (TypeListResponse) response);
            }

            @Override
            public void onException(ApiException e) {
                showMessage(e.getMessage());
                tvChoose.setVisibility(View.GONE);
                llBottomExplain.setVisibility(View.GONE);
                // With no type list the choice header and note area are hidden, and items are
                // requested with -1 as the type.
                loadDiamonds(-1);
            }

            public void handleResponse(int state, TypeListResponse response) {
                if (response.getTypes() == null) {
                    return;
                }
                typeList = response.getTypes();
                if (typeList != null) {
                    typeAdapter.setData(response.getTypes());
                    // The first type from the server wins over both the default of 39 and the
                    // grid's initial selection.
                    selectedType = typeList.get(0).getType();
                    loadDiamonds(selectedType);
                    loadRechargeNote(selectedType);
                } else {
                    tvChoose.setVisibility(View.GONE);
                    loadDiamonds(-1);
                }
            }

        });
    }

    /**
     * Replaces paypalList and reconfigures payAdapter with the type and tag current at the time of
     * the callback; the lambda returns null to satisfy a Kotlin Unit function type.
     */
    private void loadDiamonds(int type) {
        diamondPresenter.requestDiamonds(type, paypalDiamondItems -> {
            paypalList = paypalDiamondItems;
            payAdapter.setData(paypalList);
            payAdapter.setSource(source);
            payAdapter.setType(type);
            payAdapter.setDiamondsTag(diamondsTag);
            // The refresh is posted through runOnUiThread so it runs on the main thread whichever
            // thread delivers the callback.
            runOnUiThread(this::notifyPayAdapter);
            return null;
        });
    }

    private void notifyPayAdapter() {
        payAdapter.notifyDataSetChanged();
    }

    private void bindListeners() {
        // Reads typeList at the clicked position, so it relies on loadPayTypes having stored the
        // list that the adapter shows.
        typeAdapter.setOnItemClickListener((view, position) -> {
            typeAdapter.setSelected(position);
            selectedType = typeList.get(position).getType();
            // type 40 pays through Google Play billing
            if (40 == selectedType) {
                // Billing events are observed with this activity as owner each time type 40 is
                // chosen.
                registerPayCallbacks();
            }
            loadRechargeNote(selectedType);
            loadDiamonds(selectedType);
        });
        ivBanner.setOnClickListener(this::onBannerClick);
    }

    private void onBannerClick(View v) {
        showGiftPopup();
    }

    /**
     * Builds a bottom popup listing the gifts from the last pay config; it has a detail link and a
     * purchase button that only closes it.
     */
    private void showGiftPopup() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.popup_gift, null);
        PopupWindow popupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(contentView);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable is set so that touches outside can dismiss the popup; the color 0
        // keeps it fully transparent.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setAnimationStyle(R.style.BottomPopAnim);
        popupWindow.showAtLocation(ll, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        contentView.findViewById(R.id.tvDetail).setOnClickListener(this::onGiftDetailClick);
        contentView.findViewById(R.id.tvPurchase).setOnClickListener(v -> dismissPopup(popupWindow, v));
        LinearLayout llGift = contentView.findViewById(R.id.llGift);
        if (giftList != null) {
            for (int i = 0; i < giftList.size(); i++) {
                GiftInfo gift = giftList.get(i);
                View view = View.inflate(this, R.layout.item_gift, null);
                ImageView ivIcon = view.findViewById(R.id.ivIcon);
                TextView tvTitle = view.findViewById(com.netease.nim.uikit.R.id.tvTitle);
                TextView tvContent = view.findViewById(R.id.tvContent);
                Glide.with(this)
                        .load(gift.getIcon())
                        .into(ivIcon);
                tvTitle.setText(TextFormatter.format(gift.getTitle()));
                tvContent.setText(TextFormatter.format(gift.getContent()));
                // Width 0 with weight 1 splits the row evenly, and the 8 dp margins on the second
                // item separate it from its neighbours; with three gifts that gives three equal
                // tiles with two gaps.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                if (i == 1) {
                    params.leftMargin = DensityUtils.dpToPx(this, 8);
                    params.rightMargin = DensityUtils.dpToPx(this, 8);
                }
                view.setLayoutParams(params);
                llGift.addView(view);
            }
        }
    }

    private void onGiftDetailClick(View v) {
        showGiftDetailDialog();
    }

    private static void dismissPopup(PopupWindow popupWindow, View v) {
        popupWindow.dismiss();
    }

    /**
     * Shows a full-width detail dialog whose only button dismisses it.
     */
    private void showGiftDetailDialog() {
        Dialog dialog = new Dialog(this, R.style.dialog);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_gift_detail, null);
        dialog.setContentView(contentView);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
        contentView.findViewById(R.id.tvKnow).setOnClickListener(v -> {
            dialog.dismiss();
        });
    }

    /**
     * Loads the recharge note for the given type and language and renders it as HTML below the
     * items; a failed request or a missing note key hides the note area.
     */
    private void loadRechargeNote(int type) {
        ApiClient.getRechargeNote(type, DensityUtils.getLanguage(), 1, new ApiCallback() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void onComplete(int status, Object response) {
                handleResponse(status, (ApiResponse) response);
            }

            @Override
            public void onException(ApiException e) {
                showMessage(e.getMessage());
                llBottomExplain.setVisibility(View.GONE);
            }

            public void handleResponse(int state, ApiResponse response) {
                JSONObject json = response.getJson();
                try {
                    String note = json.get("note").toString();
                    // A fixed leading label and its <br> are stripped before formatting, so only
                    // the body of the note is rendered.
                    tvRechargeExplain.setText(Html.fromHtml(TextFormatter.format(note.replace("储值说明<br>", ""))));
                    // LinkMovementMethod makes links inside the HTML note respond to taps.
                    tvRechargeExplain.setMovementMethod(LinkMovementMethod.getInstance());
                } catch (JSONException e) {
                    e.printStackTrace();
                    llBottomExplain.setVisibility(View.GONE);
                }
            }

        });
    }

    /**
     * Banners need the user's uid and accid, so the request is made only from the registry's
     * success callback with a non-null user; request failures are ignored.
     */
    private void loadBanner() {
        CallbackRegistry.getInstance().register(new CallbackRegistry.CardDrawCallback() {
            @Override
            public void onError(ApiException e) {
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(SignedInUser user) {
                if (user == null) {
                    return;
                }
                ApiClient.getBanners(user.getUid(), user.getAccid(), "wallet", new ApiCallback() {
                    @Override
                    public void onPreExecute() {
                    }

                    @Override
                    public void onComplete(int status, Object response) {
                        handleResponse(status, (BannerResponse) response);
                    }

                    @Override
                    public void onException(ApiException e) {
                    }

                    public void handleResponse(int state, BannerResponse response) {
                        if (response.getBanners() == null) {
                            return;
                        }
                        showBanner(response);
                    }

                });
            }
        });
    }

    /**
     * Shows the banner pager when the response has at least one banner and hides the whole block
     * otherwise. A single BannerHelper is created on first use and reused for later responses.
     */
    private void showBanner(BannerResponse response) {
        if (response != null) {
            if (response.getBanners().size() > 0) {
                if (bannerHelper == null) {
                    bannerHelper = new BannerHelper(this, false);
                    bannerHelper.setMode(1);
                }
                bannerLayout.setVisibility(View.VISIBLE);
                itemView.setVisibility(View.VISIBLE);
                divider.setVisibility(View.GONE);
                HomeBannerComponent bc = new HomeBannerComponent();
                HomeBannerComponent.BannerData bannerData = bc.new BannerData();
                final float scale = Double.valueOf(response.getScale()).floatValue();
                // Width is the screen minus 40 dp of side space; e.g. a 1080 px screen at density
                // 3 gives 1080 - 120 = 960, and a scale of 0.4 passes 384 to scaleToPx.
                final int bannerWidth = getScreenWidth() - DensityUtils.dpToPx(this, 40);
                bannerData.setWidth(DensityUtils.scaleToPx(this, bannerWidth * scale));
                bannerData.setBanners(response.getBanners());
                bannerHelper.setup(0, itemView, mBanner, indicator, bannerData);
            } else {
                bannerLayout.setVisibility(View.GONE);
            }
        } else {
            bannerLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume re-reads stored orders to update the failed-order link; passing a null
        // repository means no resubmission happens from here.
        queryLocalOrders(null, true);
    }

    @OnClick(R.id.iv_back)
    public void back() {
        finish();
    }

    @OnClick(R.id.tv_fail_list)
    public void gotoFailList() {
        FailRechargeListActivity.start(this);
    }

    @OnClick(R.id.detail)
    public void detail() {
        Intent intent = new Intent(this, WalletDetailActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful login only the balance and the pay setup it triggers are loaded; a
        // still-logged-out user is shown a message and the screen closes.
        if (requestCode == REQUEST_LOGIN) {
            if (isLoggedIn()) {
                // load data
                loadAccountInfo(true);
            } else {
                // finish
                showMessage(TextFormatter.format("未登录不能查看，请登录后查看"));
                finish();
            }
        } else if (requestCode == REQUEST_PAY) {
            // The caller's result is set only when the payment screen returned RESULT_OK, and then
            // only a true payResult extra counts as success.
            if (resultCode == Activity.RESULT_OK) {
                if (data != null && data.getBooleanExtra("payResult", false)) {
                    setResult(Activity.RESULT_OK);
                } else {
                    setResult(Activity.RESULT_CANCELED);
                }
            }
            // Balance and gift config are refreshed for any payment result, including
            // cancellation.
            refreshBalance();
            loadGiftInfo();
        }
    }

    /**
     * Marks success for the caller of start and refreshes the balance and pay config, which may
     * reload the items.
     */
    @Override
    public void onPaySuccess() {
        setResult(Activity.RESULT_OK);
        refreshBalance();
        loadGiftInfo();
    }

    /**
     * Prefixes source with each "r" value found, the intent extra first and the intent JSON
     * second; e.g. extra "home" then JSON "x" turns "wallet" into "home...wallet" and then
     * "x...home...wallet".
     */
    private void readIntentParams() {
        if (getIntent() == null) {
            return;
        }
        String r = getIntent().getStringExtra("r");
        if (!TextUtils.isEmpty(r)) {
            source = (getIntent().getStringExtra("r") + "..." + source);
        }
        JSONObject params = getIntentJson();
        if (params == null) {
            return;
        }
        if (params.has("r")) {
            String pstr = params.optString("r");
            source = (pstr + "..." + source);
        }
    }

    private final int RESULT_NONE = 0;

    /**
     * Request codes matched in onActivityResult; REQUEST_LOGIN is the one used when initData opens
     * the login screen.
     */
    private final int REQUEST_LOGIN = 1;
    private final int REQUEST_PAY = 2;


    /**
     * Routes the three billing event keys to their handlers, with this activity passed as the
     * owner to each observe call.
     */
    private void registerPayCallbacks() {
        EventBus.observe("google_pay", this, this::onGooglePayEvent);
        EventBus.observe("google_consume_fail", this, this::showPayError);
        EventBus.observe("google_flow_fail", this, this::showPayErrorAlt);
    }

    /**
     * Events may arrive off the UI thread, so the dialogs and toasts are posted to it.
     * onBillingQuerySuccess runs on the calling thread. Unmatched or empty events are ignored, and null
     * is returned for Kotlin Unit.
     */
    private Unit onGooglePayEvent(String e) {
        if (!TextUtils.isEmpty(e) && e.equals("BILLING_UNAVAILABLE")) {
            if (!isFinishing()) runOnUiThread(() -> showBillingUnavailable());
            return null;
        }
        if (!TextUtils.isEmpty(e) && e.equals("google_query_fail")) {
            if (!isFinishing()) runOnUiThread(() -> showQueryFailed());
            return null;
        }
        if (!TextUtils.isEmpty(e) && e.equals("google_query_success")) {
            if (!isFinishing()) {
                runOnUiThread(this::hideProgress);
                onBillingQuerySuccess();
            }
            return null;
        }
        return null;
    }


    private void showBillingUnavailable() {
        hideProgress();
        Toast.makeText(this, TextFormatter.format("充值失败：BILLING_UNAVAILABLE"), Toast.LENGTH_SHORT).show();
    }

    private void showQueryFailed() {
        hideProgress();
        Toast.makeText(this, TextFormatter.format("查询商品失败请重试"), Toast.LENGTH_SHORT).show();
    }

    private Unit showPayError(String e) {
        String msg = TextUtils.isEmpty(e) ? TextFormatter.format("多次出现请联系\"塔罗小秘\"") : e;
        DialogUtils2.showDialog(this, TextFormatter.format("出了点小问题"), msg);
        return null;
    }

    private Unit showPayErrorAlt(String e) {
        String msg = TextUtils.isEmpty(e) ? TextFormatter.format("多次出现请联系\"塔罗小秘\"") : e;
        DialogUtils2.showDialog(this, TextFormatter.format("出了点小问题"), msg);
        return null;
    }

    /**
     * Reads this user's stored purchases asynchronously, and onLocalOrders handles the rows. The
     * flag and repository are only passed through; they decide whether the rows are resubmitted.
     */
    private synchronized void queryLocalOrders(BillingRepository repository, boolean flag) {
        LitePal.where("uid = ?", "" + MyApplication.getInstance().getCurrentUser().getUid())
                .findAsync(LocalJsonBean.class)
                .listen(localJsonBeans -> onLocalOrders(flag, repository, localJsonBeans));
    }

    /**
     * Updates the failed-order link on the main thread, replaces billingList with the rows, and
     * resubmits each row that has both JSON and token. Resubmission needs a true flag and a
     * non-null repository.
     */
    private void onLocalOrders(boolean flag, BillingRepository repository, List localJsonBeans) {
        if (isFinishing()) {
            return;
        }
        if (localJsonBeans == null || localJsonBeans.size() <= 0) {
            runOnUiThread(() -> hideFailList());
            return;
        }
        runOnUiThread(() -> showFailList(localJsonBeans));
        billingList.clear();
        billingList.addAll(localJsonBeans);
        // resubmit stored purchases that never reached the server
        if (flag && repository != null) {
            for (Object ob : localJsonBeans) {
                LocalJsonBean bean = (LocalJsonBean) ob;
                if (!TextUtils.isEmpty(bean.getJson()) && !TextUtils.isEmpty(bean.getToken())) {
                    repository.submitPurchaseToServer(bean.getJson(), bean.getToken());
                }
            }
        }
    }

    private void hideFailList() {
        tvFailList.setVisibility(View.GONE);
    }

    private void showFailList(List localJsonBeans) {
        tvFailList.setVisibility(View.VISIBLE);
        // The count is the number of stored rows; e.g. three rows put 3 into the underlined link
        // text.
        tvFailList.setText(Html.fromHtml(TextFormatter.format("您有" + localJsonBeans.size() + "笔订单没有充值成功，<u>点击查看</u>")));
    }

    /**
     * Reloads the balance with a progress indicator and broadcasts "refresh_wallet" once it is
     * shown.
     */
    private void refreshBalance() {
        ApiClient.getBalance(new ApiCallback() {
            @Override
            public void onPreExecute() {
                showProgress();
            }

            @Override
            public void onComplete(int status, Object response) {
                handleResponse(status, (ApiResponse) response);
            }

            @Override
            public void onException(ApiException e) {
                if (isFinishing()) {
                    return;
                }
                hideProgress();
                showMessage(e.getMessage());
            }

            public void handleResponse(int state, ApiResponse response) {
                if (isFinishing()) {
                    return;
                }
                hideProgress();
                JSONObject json = response.getJson();
                balance.setText(formatBalance(json.optDouble("balance", 0)));
                // This second setText replaces the formatted text with the floor as a whole
                // number; e.g. a balance of 12.7 is shown as 12, and a missing key shows 0.
                balance.setText(String.valueOf((int) Math.floor(json.optDouble("balance", 0))));
                sendBroadcast(new Intent("refresh_wallet"));
            }

        });
    }

    /**
     * Loads the balance and help tip, then, without waiting for the response, reloads pay config
     * and rebuilds the item grid, adapter and presenter through initPayPal. Every call replaces
     * payAdapter and diamondPresenter, including the quiet reload after a consumed purchase.
     */
    private void loadAccountInfo(boolean showLoading) {
        ApiClient.getBalance(new ApiCallback() {
            @Override
            public void onPreExecute() {
                if (showLoading) {
                    showProgress();
                }
            }

            @Override
            public void onComplete(int status, Object response) {
                handleResponse(status, (ApiResponse) response);
            }

            @Override
            public void onException(ApiException e) {
                hideProgress();
                showMessage(e.getMessage());
            }

            public void handleResponse(int state, ApiResponse response) {
                if (isFinishing()) {
                    return;
                }
                hideProgress();
                JSONObject json = response.getJson();
                balance.setText(formatBalance(json.optDouble("balance", 0)));
                balance.setText(String.valueOf((int) Math.floor(json.optDouble("balance", 0))));
                try {
                    llExplain.setVisibility(View.VISIBLE);
                    // The explain row is made visible before parsing, so a missing tips object
                    // leaves it visible with its previous text and tipsUri unchanged.
                    JSONObject tips = json.getJSONObject("tips");
                    tipsUri = tips.getString("uri");
                    tvQuestion.setText(TextFormatter.format(tips.getString("title")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
        loadGiftInfo();
        initPayPal();
        tvFedback.setText(Html.fromHtml(TextFormatter.format("<u>支付遇到问题？</u>")));
        tvFedback.setOnClickListener(this::onFeedbackClick);
        tvQuestion.setOnClickListener(this::onQuestionClick);
    }

    private void onFeedbackClick(View v) {
        IMChatActivity.startWithVar("tarotService", this, MyApplication.getInstance().accId);
    }

    private void onQuestionClick(View v) {
        DensityUtils.openUrl(this, tipsUri);
    }

    /**
     * Creates a new two-column DiamondAdapter and a DiamondPresenter attached to this activity,
     * and installs them. An item tap records its position and calls pay with that item's id and
     * the current selectedType.
     */
    private void initPayPal() {
        llValue.setBackground(ContextCompat.getDrawable(this, R.drawable.icon_wallet_paypal));
        gv.setVisibility(View.VISIBLE);
        payAdapter = new DiamondAdapter(this);
        payAdapter.setColumns(2);
        ivDia.setVisibility(View.VISIBLE);
        gv.setAdapter(payAdapter);
        diamondPresenter = new DiamondPresenter(new PayPalModel(), this);
        diamondPresenter.attachView(this);
        payAdapter.setOnItemClickListener((view, position) -> {
            selectedPosition = position;
            // The id comes from paypalList at the tapped position, so the list and the adapter's
            // data must stay in step.
            pay(String.valueOf(paypalList.get(position).getId()), selectedType);
        });
    }

    /**
     * Installs a listener that reports a consumed purchase as onPaySuccess and a failure as the
     * retry dialog, both on the main thread, then starts the purchase for the item's product id.
     */
    private void startGooglePay(int position) {
        BillingRepository.Companion.getInstance(MyApplication.getInstance()).setPayResultListener(new BillingRepository.PayResultListener() {
            private void notifySuccess() {
                onPaySuccess();
            }

            @Override
            public void onConsumed(String orderId) {
                runOnUiThread(this::notifySuccess);
            }

            private void notifyFailure() {
                showRetryDialog();
            }

            @Override
            public void onFailed(String state, String method) {
                runOnUiThread(this::notifyFailure);
            }
        });
        payWithOrder(paypalList.get(position).getProductId());
    }

    /**
     * Retry re-queries existing purchases through retryPayStatic; Cancel goes to onRetryClick.
     */
    private void showRetryDialog() {
        DialogUtils2.showDialog(WalletActivity.this, TextFormatter.format("出了点问题，是否重试？多次出现请联系\"塔罗小秘\""), TextFormatter.format("重试"), WalletActivity::retryPayStatic, "取消",
                WalletActivity.this::onRetryClick);
    }

    /**
     * Configures the shared repository with the product id, the source as payload and this
     * activity, resets its processing flag, then starts its connections. Progress shown here is
     * hidden by the billing query events in onGooglePayEvent; exceptions are printed and
     * swallowed.
     */
    private void payWithOrder(String productId) {
        if (!isFinishing()) showProgress();
        try {
            BillingRepository.Companion.getInstance(MyApplication.getInstance()).setProductIds(productId);
            BillingRepository.Companion.getInstance(MyApplication.getInstance()).setPayload(source);
            BillingRepository.Companion.getInstance(MyApplication.getInstance()).setProcessing(false);
            BillingRepository.Companion.getInstance(MyApplication.getInstance()).setActivity(this);
            BillingRepository.Companion.getInstance(MyApplication.getInstance()).startDataSourceConnections();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing once the activity is finishing, so progress UI is not touched on a closing
     * screen.
     */
    public void showLoading() {
        if (isFinishing()) {
            return;
        }
        showProgress();
    }

    public void hideLoading() {
        if (isFinishing()) {
            return;
        }
        hideProgress();
    }

    public void showToast(String msg) {
        showMessage(msg);
    }

    /**
     * Its result is displayed only until the floor value replaces it in the balance handlers.
     */
    private String formatBalance(double balance) {
        return StringUtils.formatNumber(balance);
    }

    @Override
    public void onPayCancel() {

    }

    private void pay(String paymentId, int payType) {
        // type 40 pays through Google Play billing, the others create a server order
        if (40 == payType) {
            // A billing purchase needs a tapped item; with no selection, nothing happens for type
            // 40.
            if (selectedPosition > -1) {
                startGooglePay(selectedPosition);
            }
            return;
        }
        createOrder(paymentId, payType, source);
    }

    /**
     * Posts an order for the item and pay type, then picks the payment path by payType once the
     * response arrives. A finishing activity or a null response stops before any path is chosen.
     */
    public void createOrder(String paymentId, int payType, final String source) {
        // 创建订单
        ApiClient.postOrder("", paymentId, payType, source, new ApiCallback() {
            @Override
            public void onPreExecute() {
                showProgress();
            }

            @Override
            public void onComplete(int status, Object response) {
                handleResponse(status, (ApiResponse) response);
            }

            @Override
            public void onException(ApiException e) {
                hideProgress();
                showMessage(e.getMessage());
            }

            public void handleResponse(int state, ApiResponse response) {
                if (isFinishing()) {
                    return;
                }
                hideProgress();
                if (null == response) {
                    return;
                }
                // Type 9 hands the response JSON to payWithJson, type 12 uses the param string,
                // and every other type opens a web page.
                switch (payType) {
                    case 9: {
                        payWithJson(response.getJson());
                        break;
                    }
                    case 12: {
                        openParamPay(response);
                        break;
                    }
                    default: {
                        openWebPay(response);
                        break;
                    }
                }
            }

        });
    }

    /**
     * Opens the order's url in WebBrowserActivity; a response without a url does nothing and shows
     * no message.
     */
    private void openWebPay(ApiResponse response) {
        JSONObject json = response.getJson();
        if (!TextUtils.isEmpty(json.optString("url"))) {
            Intent intent = new Intent();
            intent.setClass(WalletActivity.this, WebBrowserActivity.class);
            intent.putExtra("url", json.optString("url"));
            // NEW_TASK starts the browser in its own task, and NO_USER_ACTION keeps this activity
            // from receiving a user-leave callback when it launches.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * Passes the order's param string to payWithParam; an empty or missing value shows an
     * invalid-order message instead.
     */
    private void openParamPay(ApiResponse response) {
        String result = response.getString("param");
        if (!TextUtils.isEmpty(result)) {
            payWithParam(result);
        } else {
            showMessage("无效的订单");
        }
    }

    /**
     * Only messages with what 0 are handled, and their obj is read as the payment result map; any
     * exception, including a bad cast, is printed and the message is dropped.
     */
    private Handler handler = new Handler() {
        @SuppressLint("HandlerLeak")
        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.what == 0) {
                    // 处理支付结果
                    AliPayResult payResult = new AliPayResult((Map<String, String>) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // resultStatus 为“9000”代表支付成功
                    switch (resultStatus) {
                        case "9000":
                            // 支付成功
                            showMessage("支付成功");
                            break;
                        case "8000":
                            // 支付结果确认中
                            showMessage("支付结果确认中");
                            break;
                        default:
                            // 其他值判断为支付失败
                            showMessage("支付失败");
                            break;
                    }
                }
                super.handleMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending payment-result messages so none are handled after destruction, then ends
        // the billing connections opened by initData or payWithOrder.
        handler.removeMessages(0);
        BillingRepository.Companion.getInstance(MyApplication.getInstance()).endDataSourceConnections();
    }
}
