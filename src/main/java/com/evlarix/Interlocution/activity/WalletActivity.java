/*
 * Shows the wallet balance, sells diamonds and runs Google Play purchases. onCreate binds the
 * views and sets up billing, then either reads the launch arguments and fetches the balance, or
 * opens the login screen for a result and does both once login returns. getStoreWallet is fetched
 * again from onResume and from both activity results, so the balance, tips and discount text
 * follow every return to the screen. BillingViewModel's product-details flow drives
 * handleBillingState. That method keeps a one-entry answer for the first-charge product and passes
 * any other answer to the diamond grid. switchTab and the handler classes share walletType,
 * currentTab and previousType to pick which pay note, diamonds or Play product to load.
 */
package com.evlarix.Interlocution.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.gyf.barlibrary.ImmersionBar;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.utils.BannerController;
import com.evlarix.Interlocution.api.FirstChargeResp;
import com.evlarix.Interlocution.net.ApiException;
import com.evlarix.Interlocution.net.BaseObserver;
import com.evlarix.Interlocution.net.ServiceCreator;
import com.evlarix.Interlocution.mvp.MvpView;
import com.evlarix.Interlocution.utils.ActivityPopup;
import com.evlarix.Interlocution.utils.DeepLinkUtils;
import com.evlarix.Interlocution.utils.LiveEventBusHelper;
import com.evlarix.Interlocution.utils.StringUtils;
import com.evlarix.Interlocution.view.MyAutoSwitchPager;
import com.evlarix.Interlocution.view.MyGridView;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;
import kotlin.Unit;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import app.api.ApiCallback;
import app.api.ApiClient;
import app.api.ApiService;
import app.binding.WalletBinding;
import app.feature.RechargeManager;
import app.ui.adapter.PaymentTypeAdapter;
import app.ui.diamond.DiamondAdapter;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.evlarix.Interlocution.entity.PayTypeBean;
import com.evlarix.Interlocution.mvp.FailList.FailRechargeListActivity;
import com.evlarix.Interlocution.mvp.PayPal.Model.DiamondBean;
import com.evlarix.Interlocution.net.MyException;
import com.evlarix.Interlocution.utils.googlepay.BillingState;
import com.evlarix.Interlocution.utils.googlepay.BillingViewModel;
import com.evlarix.Interlocution.utils.googlepay.FailedPurchase;
import com.google.gson.reflect.TypeToken;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WalletActivity extends BaseActivity implements MvpView {

    /** Opens the wallet from a pay sheet, for a result under requestCode; r names the source. */
    public static void start(android.app.Activity from, int requestCode, String r) {
        // readArguments prepends the "r" extra to the source chain, and the caller gets RESULT_OK
        // only through the requestRecharge branch of onActivityResult.
        from.startActivityForResult(new Intent(from, WalletActivity.class).putExtra("r", r), requestCode);
    }

    static final int REQUEST_CODE = 0;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_action_title)
    TextView tvActionTitle;
    @BindView(R.id.detail)
    TextView detail;
    @BindView(R.id.toolbar)
    RelativeLayout toolbar;
    @BindView(R.id.tv_balance_title)
    TextView tvBalanceTitle;
    @BindView(R.id.balance)
    TextView balance;
    @BindView(R.id.ll_value)
    RelativeLayout llValue;
    @BindView(R.id.recharge)
    TextView recharge;
    @BindView(R.id.withdraw)
    TextView withdraw;
    @BindView(R.id.ll_recharge)
    LinearLayout llRecharge;
    @BindView(R.id.gv)
    MyGridView gv;
    @BindView(R.id.iv_dia)
    ImageView ivDia;
    @BindView(R.id.tv_fedback)
    TextView tvFedback;
    @BindView(R.id.ll_explain)
    LinearLayout llExplain;
    @BindView(R.id.tv_question)
    TextView tvQuestion;
    @BindView(R.id.banner)
    MyAutoSwitchPager mBanner;
    @BindView(R.id.banner_layout)
    LinearLayout bannerLayout;
    // The notify banner of the wallet (ActivityResultHandler's default kind), made once and reused.
    BannerController productAdapter;
    // The first-charge offer last loaded on a pull-to-refresh (ActivityClickHandler kind 9).
    FirstChargeResp rechargeInfo;

    void updateRechargeInfo(FirstChargeResp info) {
        rechargeInfo = info;
    }
    @BindView(R.id.item_view)
    RelativeLayout itemView;
    @BindView(R.id.indicator)
    LinearLayout indicator;
    @BindView(R.id.divider)
    View divider;
    @BindView(R.id.tv_recharge_explain)
    TextView tvRechargeExplain;
    @BindView(R.id.ll_bottom_explain)
    LinearLayout llBottomExplain;
    @BindView(R.id.tv_tips)
    TextView tvTips;
    @BindView(R.id.iv_hd)
    ImageView ivHd;
    /**
     * A value of "internal" makes refreshBalance show a whole-number balance and the tips row.
     * readArguments never leaves it null.
     */
    private String type;
    /**
     * This comes from the balance response's "tips.uri" and is opened when tvQuestion is tapped.
     * It stays empty until a response carries tips.
     */
    String tipsUri;
    int pageIndex = 1; // as in activity/WalletActivity.kt, which never changes it
    /**
     * This is the source chain passed on as "r". For example, an "r" extra of "home" turns
     * "wallet" into "home...wallet".
     */
    String source;
    /**
     * Login and recharge results are told apart in onActivityResult by these two codes.
     */
    private final int requestLogin = 1;
    private final int requestRecharge = 2;

    /**
     * The defaults keep type, tipsUri and source non-null before any intent is read.
     */
    public WalletActivity() {
        type = "";
        tipsUri = "";
        source = "wallet";
    }

    private String formatMoney(double balance) {
        return StringUtils.formatPrice(balance);
    }

    private void showHelpPopup() {
        // This runs after each successful balance fetch, with the popup anchored at ivHd.
        ActivityPopup.Companion.getInstance().fetchActivity(this, ivHd, getSupportFragmentManager(), WalletStringCallback.INSTANCE);
    }

    /**
     * Sends type, a fixed 1 and platId to getRechargeNote and shows the response's "note" field as
     * HTML. readArguments calls it with 0 and "0", and loadPayInfo calls it with a pay type.
     */
    private void loadRechargeNote(int type, String platId) {
        new ServiceCreator().getService().getRechargeNote(type, 1, platId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<JsonObject>() {

                    @Override
                    public void onSuccess(JsonObject value) {
                        JSONObject jsContents = null;
                        try {
                            jsContents = new JSONObject(value.toString());
                        } catch (JSONException e) {
                            // A body that is not valid JSON throws on the main thread rather than
                            // hiding the section.
                            throw new RuntimeException(e);
                        }
                        String content;
                        try {
                            content = jsContents.get("note").toString();
                            // Only an exact match of that heading text followed by its <br> is
                            // removed, and the links left in the note are made tappable.
                            tvRechargeExplain.setText(Html.fromHtml(content.replace("购买说明<br>", "")));
                            DeepLinkUtils.makeLinksClickable(WalletActivity.this, tvRechargeExplain);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // If there is no "note" field, the whole bottom explanation is hidden.
                            llBottomExplain.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onApiError(ApiException e) {
                        showToast(e.getErrorMsg());
                        llBottomExplain.setVisibility(View.GONE);
                    }

                    // No loading dialog is shown for this request.
                    @Override
                    public void showLoading() {
                    }
                });
    }

    /**
     * Intent extras are read first, and a JSON payload from getIntentJson then overrides type and
     * adds a second source prefix. With an "r" extra of "home" and a JSON "r" of "push", source
     * becomes "push...home...wallet". If the JSON has no "type", optString sets type to "".
     */
    private void readArguments() {
        if (getIntent() == null) {
            return;
        }
        type = getIntent().getStringExtra("type");
        if (!TextUtils.isEmpty(getIntent().getStringExtra("r"))) {
            source = getIntent().getStringExtra("r") + "..." + source;
        }
        JSONObject json = getIntentJson();
        if (json != null) {
            type = json.optString("type");
            if (!TextUtils.isEmpty(json.optString("r"))) {
                source = json.optString("r") + "..." + source;
            }
        }
        // getStringExtra returns null when there is no "type" extra.
        if (type == null) {
            type = "";
        }
        // The chain is kept here before any purchase code appends to source.
        sourceLabel = source;
        // Reached at onCreate when the user is logged in, or after a login through requestLogin.
        loadRechargeNote(0, "0");
    }

    Unit closeWithMessage(String message) {
        finish();
        return null;
    }

    private void openTarotService(View view) {
        NewImChatActivity.Companion.start(this, MyApplication.getInstance().accId, "tarotService");
    }

    private void openTipsUri(View view) {
        DeepLinkUtils.openUri(this, tipsUri);
    }

    /**
     * Each call sends a new getStoreWallet request. showLoadingDialog decides whether the blocking
     * dialog is shown while it waits.
     */
    void refreshBalance(boolean showLoadingDialog) {
        new ServiceCreator().getService().getStoreWallet()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<JsonObject>() {

                    @Override
                    public void onSuccess(JsonObject value) {
                        // Once the activity is finishing the response is dropped, and
                        // dismissLoadingDialog is skipped along with it.
                        if (isFinishing()) {
                            return;
                        }
                        dismissLoadingDialog();
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(value.toString());
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                        // A missing "balance" shows as 0 formatted by StringUtils.formatPrice.
                        balance.setText(formatMoney(jsonObject.optDouble("balance", 0)));
                        if (type != null && type.equals("internal")) {
                            // For "internal" wallets the value is floored and shown without
                            // decimals, so 12.7 becomes "12".
                            balance.setText(Integer.toString((int) Math.floor(jsonObject.optDouble("balance", 0))));
                            try {
                                // The row is made visible before "tips" is parsed. A missing tips
                                // object therefore leaves it showing with its earlier text and
                                // uri.
                                llExplain.setVisibility(View.VISIBLE);
                                JSONObject obj = jsonObject.getJSONObject("tips");
                                tipsUri = obj.getString("uri");
                                tvQuestion.setText(obj.getString("title"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        String discountTips = jsonObject.optString("discount_tips");
                        if (!TextUtils.isEmpty(discountTips)) {
                            tvTips.setText(discountTips);
                            tvTips.setVisibility(View.VISIBLE);
                        } else {
                            // INVISIBLE keeps the tips view's space, so the layout does not jump.
                            tvTips.setVisibility(View.INVISIBLE);
                        }
                        // A tap hides the tips until the next successful refresh shows them again.
                        tvTips.setOnClickListener(view -> hideTips(view));
                        showHelpPopup();
                    }

                    private void hideTips(View view) {
                        tvTips.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onApiError(ApiException e) {
                        dismissLoadingDialog();
                        showToast(e.getErrorMsg());
                    }

                    @Override
                    public void showLoading() {
                        // Every caller in this class passes true.
                        if (showLoadingDialog) {
                            showLoadingDialog();
                        }
                    }
                });
        // These labels and listeners are set on each call, whatever the request's outcome.
        tvFedback.setText(Html.fromHtml("<u>支付遇到问题？</u>"));
        tvFedback.setOnClickListener(view -> openTarotService(view));
        tvQuestion.setOnClickListener(view -> openTipsUri(view));
    }

    @OnClick(R.id.iv_back)
    public void back() {
        finish();
    }

    @OnClick(R.id.detail)
    public void detail() {
        Intent intent = new Intent(this, WalletDetailActivity.class);
        startActivity(intent);
    }

    /**
     * After login, a logged-in user gets the arguments read and the balance loaded, and anyone
     * else is sent away with a toast. After recharge, the balance is refreshed on any result code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == requestLogin) {
            if (isLoggedIn()) {
                readArguments();
                refreshBalance(true);
            } else {
                showToast("未登录不能查看，请登录后查看");
                finish();
            }
        } else if (requestCode == requestRecharge) {
            // A cancelled recharge leaves this screen's result unchanged. An OK recharge forwards
            // payResult as RESULT_OK or RESULT_CANCELED.
            if (resultCode == RESULT_OK) {
                if (data != null && data.getBooleanExtra("payResult", false)) {
                    setResult(RESULT_OK);
                } else {
                    setResult(RESULT_CANCELED);
                }
            }
            refreshBalance(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.white).keyboardEnable(true).init();
        setContentView(R.layout.activity_wallet);
        ButterKnife.bind(this);
        // This must follow setContentView and ButterKnife.bind, because it binds WalletBinding
        // from the content view and sets an adapter on gv.
        setUpPlayBilling();
        if (isLoggedIn()) {
            readArguments();
            refreshBalance(true);
        } else {
            Intent intent = new Intent(this, GuideForNew.class);
            intent.putExtra("forLog", "true");
            startActivityForResult(intent, this.requestLogin);
        }
        // The handler stays registered for the activity's lifecycle.
        LiveEventBusHelper.observeString("goConsultEvent", this, new WalletStringHandler(this));
    }

    @Override
    protected void onResume() {
        // Also runs right after onCreate and after returning from login or recharge, so the
        // balance is fetched on every return to the screen while logged in.
        super.onResume();
        if (isLoggedIn()) {
            refreshBalance(true);
        }
    }

    @OnClick(R.id.recharge)
    public void recharge() {
        // The source chain goes on as "r", and the answer comes back under requestRecharge.
        Intent rechargeIntent = new Intent(this, RechargeActivity.class);
        rechargeIntent.putExtra("r", this.source);
        startActivityForResult(rechargeIntent, this.requestRecharge);
    }

    // Play billing: the diamonds bought through Google Play, the pay types, the first-charge
    // offer's one-time product and the failed purchases (moved in from the Kotlin copy,
    // activity/WalletActivity.kt, under the names its handlers and DispatchClickListener use).
    WalletBinding binding;
    BillingViewModel billingViewModel;
    /** The source chain without a purchase's suffix (DispatchClickListener kind 7 resets source to it). */
    String sourceLabel = "wallet";
    /** The pay type of the first-charge offer; 40 buys its one-time product through Play. */
    int previousType;
    String oneTimeProductId = "";
    HashMap<String, ProductDetails> oneTimeDetails = new HashMap<>();
    /** The Play products of the diamond list, by product id. */
    HashMap<String, ProductDetails> subscriptionDetails = new HashMap<>();
    ArrayList<DiamondBean> diamonds = new ArrayList<>();
    ArrayList<PayTypeBean> payTypes;
    /** The diamond grid. */
    DiamondAdapter adapter;
    /** The pay types. */
    PaymentTypeAdapter diamondAdapter;
    /**
     * The value -1 is the start value before any tab is picked.
     */
    int selectedTab = -1;
    /**
     * This is the pay type used for the diamond note and list when walletType is 1.
     */
    int currentTab = 39;
    /**
     * A value of 0 shows leftLayout and 1 shows rightLayout.
     */
    int walletType;

    /**
     * Builds both adapters and their listeners before any data arrives, then starts collecting
     * billing states and loads the failed-purchase entry and the pay types.
     */
    private void setUpPlayBilling() {
        binding = WalletBinding.bind(findViewById(android.R.id.content));
        billingViewModel = new ViewModelProvider(this).get(BillingViewModel.class);
        diamondAdapter = new PaymentTypeAdapter(this, source);
        diamondAdapter.setListener(new WalletPayTypeClickListener(this));
        // The pay types are laid out three per row.
        binding.listType.setLayoutManager(new GridLayoutManager(this, 3));
        binding.listType.setAdapter(diamondAdapter);
        adapter = new DiamondAdapter(this);
        adapter.setListener(new WalletItemClickListener(this));
        gv.setAdapter(adapter);
        binding.rgLayout.setOnCheckedChangeListener(new WalletTabCheckListener(this));
        binding.tvFailList.setOnClickListener(new ActivityClickDispatcher(this, 20));
        LiveEventBusHelper.observeString("updateWalletLayout", this, new WalletInputCallback(this, 1));
        // Collection runs in the activity's lifecycle scope and stops when that scope ends. Each
        // state is handed to handleBillingState on arrival.
        kotlinx.coroutines.flow.FlowKt.launchIn(kotlinx.coroutines.flow.FlowKt.onEach(billingViewModel.getProductDetailsFlow(),
                (state, cont) -> { handleBillingState(state); return Unit.INSTANCE; }), androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(this));
        showFailList();
        loadPayTypes();
    }

    /** The pay types for the device's region; ApiResponseCallback's wallet branch makes the first the current tab. */
    private void loadPayTypes() {
        // The pay types are asked for by the device region from AppUtils.getRegion.
        ApiClient.Companion.getInstance().create(ApiService.class).getAvailablePayTypes(com.evlarix.Interlocution.utils.AppUtils.getRegion())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiResponseCallback(this, 7));
    }

    /** The failed-purchase entry shows while Room keeps at least one failed purchase. */
    void showFailList() {
        // The callback only toggles the entry's visibility, based on whether the loaded list is
        // empty.
        billingViewModel.loadFailedPurchases(list -> {
            binding.tvFailList.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
            return Unit.INSTANCE;
        });
    }

    private void handleBillingState(BillingState state) {
        if (state instanceof BillingState.ProductDetailsQuerySuccess) {
            // The map is copied, so the stored maps do not share the state's instance.
            HashMap<String, ProductDetails> map = new HashMap<>(((BillingState.ProductDetailsQuerySuccess) state).getProductDetailsMap());
            // A one-entry answer is the first-charge offer's product; otherwise the diamond list's.
            if (map.size() == 1 && map.containsKey(oneTimeProductId)) {
                oneTimeDetails = map;
                ProductDetails.OneTimePurchaseOfferDetails p = map.get(oneTimeProductId).getOneTimePurchaseOfferDetails();
                // The buy-now label gets the product's formatted one-time price.
                binding.tvBuyNow.setText(String.format(getString(R.string.buy_now), p == null ? null : p.getFormattedPrice()));
            } else {
                subscriptionDetails = map;
                adapter.setProductDetailsById(map);
                adapter.notifyDataSetChanged();
            }
        } else if (state instanceof BillingState.PurchaseSuccess) {
            // A completed purchase refreshes the balance and re-checks failed purchases, since a
            // retried one may have been cleared.
            hideLoading();
            refreshBalance(true);
            showFailList();
        } else if (state instanceof BillingState.DeleteFailedPurchaseSuccess) {
            showFailList();
        } else if (state instanceof BillingState.PurchaseFailed) {
            hideLoading();
            showToast(((BillingState.PurchaseFailed) state).getErrorMessage());
            // The failed-purchase entry is shown at once, without waiting for showFailList to
            // reload.
            binding.tvFailList.setVisibility(View.VISIBLE);
        } else if (state instanceof BillingState.Error) {
            hideLoading();
            showToast(((BillingState.Error) state).getErrorMessage());
        } else if (state instanceof BillingState.ConnectionError) {
            showToast(((BillingState.ConnectionError) state).getMessage());
        }
    }

    /** Pays num diamonds with a server pay type; the server's answer may open its pay page. */
    void startPay(int num, int payType, String source) {
        // WalletFinishFunction kind 0 runs before a request and kind 1 after it, as loadDiamonds
        // shows. They are passed so RechargeManager can do the same around its own call.
        RechargeManager.Companion.showRecharge(this, num, payType, source,
                new WalletFinishFunction(this, 0), new WalletFinishFunction(this, 1),
                new WalletBalanceHandler(this, 1), new WalletInputCallback(this, 0));
    }

    /** The diamonds on sale for a pay type. */
    void loadDiamonds(int tab) {
        WalletFinishFunction onHide = new WalletFinishFunction(this, 1);
        // Kind 0 runs right away, before the request is sent. Kind 1 runs on success and on error
        // alike.
        new WalletFinishFunction(this, 0).invoke();
        ApiClient.Companion.getInstance().create(ApiService.class).getDiamondsV2(tab)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject value) {
                        onHide.invoke();
                        // A missing "items" array parses to null and is passed on as an empty
                        // list.
                        ArrayList<DiamondBean> list = new com.google.gson.Gson().fromJson(value.get("items"),
                                new TypeToken<ArrayList<DiamondBean>>() { }.getType());
                        // The handler also receives tab, so it knows which pay type the list
                        // belongs to.
                        new WalletDiamondListCallback(WalletActivity.this, tab).invoke(list == null ? new ArrayList<DiamondBean>() : list);
                    }

                    @Override
                    public void onError(MyException e) {
                        onHide.invoke();
                        showToast(e.getMsg());
                    }

                    @Override
                    public void onStart() {
                    }
                });
    }

    /** The pay type's note under the wallet. */
    void loadPayInfo(int type) {
        loadRechargeNote(type, "0");
    }

    void queryOneTimeProduct() {
        // The answer comes back through handleBillingState. A single entry under oneTimeProductId
        // sets the buy-now price.
        ArrayList<String> ids = new ArrayList<>();
        ids.add(oneTimeProductId);
        billingViewModel.queryProductDetails(ids);
    }

    void queryAllProducts() {
        ArrayList<String> ids = new ArrayList<>();
        // Each diamond adds its Play product id, and a duplicate id is sent as given.
        for (DiamondBean d : diamonds) {
            ids.add(d.getProduct_id());
        }
        // An empty diamond list sends no query.
        if (!ids.isEmpty()) {
            billingViewModel.queryProductDetails(ids);
        }
    }

    /**
     * Tab 0 shows the radio group and background, and tab 1 shows the choose label. leftLayout and
     * rightLayout follow walletType instead of tab.
     */
    void updateTabVisibility(int tab) {
        binding.rgLayout.setVisibility(tab == 0 ? View.VISIBLE : View.GONE);
        binding.leftLayout.setVisibility(walletType == 0 ? View.VISIBLE : View.GONE);
        binding.viewBg.setVisibility(tab == 0 ? View.VISIBLE : View.GONE);
        binding.tvChoose.setVisibility(tab == 1 ? View.VISIBLE : View.GONE);
        binding.rightLayout.setVisibility(walletType == 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * switchTab(0) loads the note for pay type 40 and, if previousType is 40, queries the one-time
     * product. switchTab(1) with currentTab 39 loads the note for 39 and then getDiamondsV2(39).
     */
    void switchTab(int type) {
        walletType = type;
        binding.leftLayout.setVisibility(walletType == 0 ? View.VISIBLE : View.GONE);
        binding.rightLayout.setVisibility(walletType == 1 ? View.VISIBLE : View.GONE);
        loadPayInfo(walletType == 0 ? 40 : currentTab);
        if (walletType == 0 && previousType == 40) {
            queryOneTimeProduct();
        }
        if (walletType == 1) {
            loadDiamonds(currentTab);
        }
    }
}
