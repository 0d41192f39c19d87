/*
 * Runs a top-up screen in one of two modes chosen in onCreate. On the game channel, wallet mode
 * loads price packages through DiamondPresenter, plus a banner and a recharge note. Otherwise,
 * recharge mode shows either a typed-amount form or, for a voice config passed in the intent, a
 * grid of per-minute packages. Both modes fetch the available pay types and render them with
 * PayItemAdapter. Clicks and package rendering write the shared payType and payAmount fields, and
 * submitRecharge validates them before startPay hands them to PaymentHelper, whose callbacks come
 * back to onPaySuccess, onPayError and onPayDismissed.
 */
package com.evlarix.Interlocution.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.gyf.barlibrary.ImmersionBar;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.api.BaseResp;
import com.evlarix.Interlocution.api.NotifyBannerResp;
import com.evlarix.Interlocution.api.parser.NotifyBannerParser;
import com.evlarix.Interlocution.entity.VoiceConnectedEntity;
import com.evlarix.Interlocution.mvp.PayPal.Model.PayPalModel;
import com.evlarix.Interlocution.mvp.PayPal.Presenter.DiamondPresenter;

import banner.BannerBuilder;
import listener.PayListener;
import adapter.PriceAdapter;
import com.evlarix.Interlocution.net.ApiException;
import com.evlarix.Interlocution.net.BaseObserver;
import com.evlarix.Interlocution.net.ServiceCreator;
import com.evlarix.Interlocution.utils.AppInfo;
import com.evlarix.Interlocution.utils.ChannelUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.math.BigDecimal;
import java.util.ArrayList;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import model.PriceResult;
import util.AccountHelper;
import util.AppUtils;
import util.BannerDisplay;
import utils.PaymentHelper;
import util.StringHelper;
import util.WxApiHelper;

import databinding.ActivityRechargeBinding;

/**
 * Receives PayListener callbacks; onPaySucceeded closes the screen with result -1, which is
 * Activity.RESULT_OK.
 */
public class RechargeActivity extends BasePayActivity implements PayListener {
    private ActivityRechargeBinding binding;
    private PriceAdapter priceAdapter;
    private DiamondPresenter presenter;

    private PayItemAdapter itemsAdapter;

    private ArrayList<PriceResult.PriceItem> priceItems = new ArrayList<>();

    // 支付方式
    private int payType = 12;

    /**
     * Base amount from the "value" extra: the prefilled typed amount in recharge mode, or the
     * per-minute price that RechargeConfigAdapter multiplies by each config's minute count.
     */
    private double amount;

    /**
     * When false and voiceEntity is present, setupRechargeMode shows the voice package grid
     * instead of the amount field.
     */
    private boolean isDefault = true;

    private VoiceConnectedEntity voiceEntity;

    /**
     * The amount string sent to startPay: typed text in recharge mode, or num * amount written by
     * RechargeConfigAdapter.
     */
    private String payAmount;

    private BannerDisplay bannerHelper;
    private String remindText;

    /**
     * Passed to getPayTypes, PriceAdapter and PaymentHelper.pay; an "r" extra of "chat" turns it
     * into "chat...recharge".
     */
    private String source = "recharge";

    /**
     * Read by onResume; when true on return to the screen, the activity finishes with result -1.
     */
    private boolean payFinished;

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Portrait is requested on every API level except exactly 26 (Build.VERSION_CODES.O).
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Status bar styling applies only when both the game-channel test and the app-key
        // comparison pass.
        if (AppUtils.isGameChannel() && "2bf2fbfd8ab0c0d72813d88046d620f8".equals(AppInfo.getAppKey(this))) {
            ImmersionBar.with(this)
                    .fitsSystemWindows(true)
                    .statusBarColor(R.color.color_wallet_bg)
                    .keyboardEnable(true)
                    .init();
        }
        binding = ActivityRechargeBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // An int extra is read first and a double extra as the fallback. An int 5 becomes 5.0, and
        // a double 2.5 reads as 0 here before getDoubleExtra returns 2.5. An explicit 0 of either
        // type leaves amount at 0.
        amount = getIntent().getIntExtra("value", 0);
        if (amount == 0) {
            amount = getIntent().getDoubleExtra("value", 0);
        }
        remindText = getIntent().getStringExtra("remind");
        isDefault = getIntent().getBooleanExtra("isDefault", true);
        // Prefixes the caller tag so the source string carries both the caller and this screen.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("r"))) {
            source = getIntent().getStringExtra("r") + "..." + source;
        }
        // May be null; setupRechargeMode only takes the voice branch when it is non-null.
        voiceEntity = (VoiceConnectedEntity) getIntent().getSerializableExtra("payconfig");
        // setupWalletMode must run before loadWalletData: bindPriceCallbacks uses the presenter
        // and priceAdapter created there, and loadChargeNote sends the payType of 38 set there.
        if (AppUtils.isGameChannel()) {
            setupWalletMode();
            loadWalletData();
            bindWalletClicks();
        } else {
            setupRechargeMode();
        }
        binding.ivClose.setOnClickListener(this::onCloseClicked);
        binding.btnPay.setOnClickListener(this::onSubmitClicked);
    }

    /**
     * Starts three independent requests; each updates its own part of the layout when it returns.
     */
    private void loadWalletData() {
        loadWalletBanner();
        bindPriceCallbacks();
        loadChargeNote();
    }

    private void loadWalletBanner() {
        new ServiceCreator()
                .getService().getBanners("wallet", "simplified")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject result) {
                        // Responses that arrive after finish() are dropped so no view of a closing
                        // activity is touched.
                        if (isFinishing()) return;
                        NotifyBannerResp bannerResp = null;
                        // A parse failure escapes onSuccess as an unchecked exception, and the
                        // banner is not shown.
                        try {
                            bannerResp = new NotifyBannerParser().parse(result.toString());
                        } catch (Exception e) {
                            if (e instanceof JSONException) {
                                throw new RuntimeException(e);
                            }
                            throw (RuntimeException) e;
                        }
                        // showBanner also handles a null or empty result by hiding the banner
                        // area.
                        showBanner(bannerResp);
                    }

                    @Override
                    public void onApiError(ApiException apiError) {
                    }

                    @Override
                    public void showLoading() {
                    }
                });
    }

    private void bindWalletClicks() {
        binding.tvChargeTip.setOnClickListener(this::openWebArticle);
        binding.ivCloseTip.setOnClickListener(this::onHideNoticeClicked);

    }

    /**
     * Persists the dismissal, so later loadChargeNote calls skip the tip because
     * isChargeTipEnabled returns false.
     */
    private void onHideNoticeClicked(View view) {
        AccountHelper.setChargeTipEnabled(false);
        binding.chargeTipLayout.setVisibility(View.GONE);
    }

    private void loadChargeNote() {
        // Sends payType as it is at call time, which is 38 when called from wallet mode.
        new ServiceCreator()
                .getService().getRechargeNote(payType, 1, ChannelUtils.getChannel())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject result) {
                        if (isFinishing()) return;
                        try {
                            JSONObject json = new JSONObject(result.toString());
                            // json.get throws JSONException when "note" is absent, so the catch
                            // below hides the note area.
                            String note = json.get("note").toString();
                            if (TextUtils.isEmpty(note)) {
                                binding.noteLayout.setVisibility(View.GONE);
                            } else {
                                // Removes the literal heading "充值说明<br>" before rendering the note
                                // HTML, then makes its links tappable.
                                binding.tvNote.setText(Html.fromHtml(note.replace("充值说明<br>", "")));
                                AppUtils.makeLinksClickable(RechargeActivity.this, binding.tvNote);
                            }
                            // The tip is optional and is shown only when the user has not
                            // dismissed it and the text is non-empty. API 24+ uses the flagged
                            // fromHtml; older levels use the single-argument form.
                            if (json.has("charge_tip")) {
                                String chargeTip = json.getString("charge_tip");
                                if (AccountHelper.isChargeTipEnabled() && !TextUtils.isEmpty(chargeTip)) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        binding.tvChargeTip.setText(Html.fromHtml(chargeTip, Html.FROM_HTML_MODE_LEGACY));
                                    } else {
                                        binding.tvChargeTip.setText(Html.fromHtml(chargeTip));
                                    }
                                    // Without LinkMovementMethod, links inside the HTML would
                                    // render but not respond to taps.
                                    binding.tvChargeTip.setMovementMethod(LinkMovementMethod.getInstance());
                                    binding.chargeTipLayout.setVisibility(View.VISIBLE);
                                }
                            }

                        } catch (JSONException e) {
                            // Malformed JSON or a missing note hides the whole note section.
                            binding.noteLayout.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onApiError(ApiException apiError) {
                        // A failed request shows the server message and hides the note section.
                        if (isFinishing()) return;
                        showToast(apiError.getErrorMsg());
                        binding.noteLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void showLoading() {

                    }
                });
    }

    /**
     * 设置价格适配器
     */
    private void setupWalletMode() {
        // 38 is the wallet pay type. Hiding amountLayout also makes submitRecharge skip
        // typed-amount validation and makes PayItemAdapter use the chat row layout.
        payType = 38;
        if ("2bf2fbfd8ab0c0d72813d88046d620f8".equals(AppInfo.getAppKey(this))) {
            binding.contentLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.color_wallet_bg));
        }
        binding.amountLayout.setVisibility(View.GONE);
        binding.voicePayLayout.setVisibility(View.GONE);
        binding.walletPriceLayout.setVisibility(View.VISIBLE);
        priceAdapter = new PriceAdapter(this);
        binding.priceList.setAdapter(priceAdapter);
        presenter = new DiamondPresenter(new PayPalModel(), this);
        // The presenter is attached to this activity before bindPriceCallbacks asks it for prices.
        presenter.attach(this);
    }


    /**
     * 绑定价格回调
     */
    private void bindPriceCallbacks() {
        // Requests packages for pay type "38"; the result arrives in onPriceItemsLoaded.
        presenter.pay(String.valueOf(payType), this::onPriceItemsLoaded);
        priceAdapter.setOnItemClickListener(this::onPriceItemSelected);
    }

    private void onSubmitClicked(View view) {
        submitRecharge();
    }

    private void onCloseClicked(View view) {
        AppUtils.hideKeyboard(this);
        finish();
    }

    /**
     * A null or empty package list drops back to recharge mode with payType 12. That path shows
     * the amount field and fetches pay types again.
     */
    private Unit onPriceItemsLoaded(PriceResult priceResult) {
        if (priceResult.getItems() == null || priceResult.getItems().isEmpty()) {
            binding.walletPriceLayout.setVisibility(View.GONE);
            payType = 12;
            setupRechargeMode();
        } else {
            priceItems = priceResult.getItems();
            priceAdapter.setItems(priceItems);
            priceAdapter.setExtra(priceResult.getExtra());
            priceAdapter.setSource(source);
            // Only the adapter refresh is posted to the UI thread; the item, extra and source
            // setters run on the calling thread.
            runOnUiThread(this::notifyAdapterChanged);
        }
        return null;
    }

    /**
     * 跳转说明页面
     */
    private void openWebArticle(View view) {
        Intent it = new Intent();
        it.setClass(this, WebBrowserActivity.class);
        it.putExtra("url", "https://articles.example/recharge-notice");
        // FLAG_ACTIVITY_NO_USER_ACTION keeps this launch from counting as a user-initiated leave,
        // so onUserLeaveHint is not triggered.
        it.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        startActivity(it);
    }

    /**
     * A loaded price list (RechargeResultCallback): its products fill the package grid, the first
     * recharge's rewards shown when the list says so.
     */
    void onPayInfoLoaded(com.evlarix.Interlocution.mvp.PayPal.Model.ProductList list) {
        com.evlarix.Interlocution.mvp.adapter.RechargeAdapter productAdapter = new com.evlarix.Interlocution.mvp.adapter.RechargeAdapter(this);
        // A null item list becomes an empty list, so the adapter never receives null.
        productAdapter.setProducts(list.getItems() == null ? new java.util.ArrayList<>() : list.getItems());
        productAdapter.setFirstCharge(list.getShowFirst());
        binding.rechargeConfigGrid.setVisibility(View.VISIBLE);
        binding.rechargeConfigGrid.setAdapter(productAdapter);
    }

    private void notifyAdapterChanged() {
        priceAdapter.notifyDataSetChanged();
    }


    private void setupRechargeMode() {
        // Voice mode needs both an explicit isDefault=false extra and a deserialized voice config.
        if (!isDefault && voiceEntity != null) {
            // Focus moves from the hidden amount field to its container, so no keyboard targets an
            // invisible input.
            binding.etAmount.setFocusable(false);
            binding.etAmount.setFocusableInTouchMode(false);
            binding.amountLayout.setFocusable(true);
            binding.amountLayout.setFocusableInTouchMode(true);
            binding.contentLayout.setVisibility(View.GONE);
            binding.amountLayout.setVisibility(View.GONE);
            binding.voicePayLayout.setVisibility(View.VISIBLE);
            binding.voicePayLayout.requestFocus();
            bindBackClick();
            // The grid is shown only when a config list exists, because RechargeConfigAdapter
            // reads that list in every method.
            if (voiceEntity != null && voiceEntity.getRecharge_config() != null) {
                binding.rechargeConfigGrid.setVisibility(View.VISIBLE);
                binding.rechargeConfigGrid.setAdapter(new RechargeConfigAdapter());
            }
        } else {
            // Typed-amount mode asks for the keyboard both through the window mode and directly
            // through showSoftInput.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            binding.contentLayout.setVisibility(View.VISIBLE);
            binding.amountLayout.setVisibility(View.VISIBLE);
            binding.amountLayout.setFocusable(false);
            binding.amountLayout.setFocusableInTouchMode(false);
            binding.voicePayLayout.setVisibility(View.GONE);
            binding.etAmount.setFocusable(true);
            binding.etAmount.setFocusableInTouchMode(true);
            binding.etAmount.requestFocus();
            binding.etAmount.setEnabled(true);
            InputMethodManager inputManager = (InputMethodManager) binding.etAmount.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(binding.etAmount, 0);
            // Prefills from the intent; an amount of 5 appears as "5.0" because String.valueOf
            // formats a double.
            if (amount != 0) {
                binding.etAmount.setText(String.valueOf(amount));
            }
            if (!TextUtils.isEmpty(remindText)) {
                binding.tvRemind.setVisibility(View.VISIBLE);
                binding.tvRemind.setText(remindText);
            } else {
                binding.tvRemind.setVisibility(View.GONE);
            }
            // Keeps the pay button label in step with the field; typing "12.5" gives "支付12.5元",
            // and clearing it gives "支付".
            binding.etAmount.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (!TextUtils.isEmpty(s)) {
                        binding.btnPay.setText("支付" + s + "元");
                    } else {
                        binding.btnPay.setText("支付");
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Limits input to two decimals. For "12.345", posDot is 2 and the length is 6;
                    // 6 - 2 = 4 > 3, so the character at index 5 is deleted, leaving "12.34". A
                    // dot at index 0, as in ".123", is not trimmed.
                    String temp = s.toString();
                    int posDot = temp.indexOf(".");
                    if (posDot <= 0) return;//表示当前还没有小数点
                    if (temp.length() - posDot > 3) {
                        s.delete(posDot + 3, posDot + 4);
                    }
                }
            });
        }

        // Runs in both branches above and in the fallback from onPriceItemsLoaded, so pay types
        // can be requested more than once.
        new ServiceCreator()
                .getService().getPayTypes("wallet", source)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject result) {
                        if (isFinishing()) return;
                        JSONObject json = null;
                        try {
                            json = new JSONObject(result.toString());
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                        JSONArray items = json.optJSONArray("items");
                        // The wallet-only branch is taken only on the game channel when the list
                        // holds exactly one entry with payType 38. Every other response builds the
                        // selectable list.
                        if (!(AppUtils.isGameChannel() && items != null && items.length() == 1 && items.optJSONObject(0).optInt("payType") == 38)) {
                            JSONArray jsonArray = new JSONArray();
                            if (items != null) {
                                for (int i = 0; i < items.length(); i++) {
                                    JSONObject item = items.optJSONObject(i);
                                    // Each pass assigns the first entry's payType, so after the
                                    // loop payType preselects the first method. An empty list
                                    // leaves payType unchanged.
                                    payType = items.optJSONObject(0).optInt("payType");
                                    if (item != null) {
                                        jsonArray.put(item);
                                    }

                                }
                            }
                            // The adapter is created once; a later response reuses the first
                            // adapter and its original JSON array.
                            if (itemsAdapter == null) {
                                itemsAdapter = new PayItemAdapter(jsonArray);
                            }
                            // Uses the same visibility test as PayItemAdapter.getView, so the list
                            // chosen here matches the row layout it inflates.
                            if (binding.amountLayout.getVisibility() == View.VISIBLE) {
                                binding.payTypeList.setAdapter(itemsAdapter);
                            } else {
                                binding.chatPayList.setAdapter(itemsAdapter);
                            }
                        } else {
                            // 钱包模式下只有一种支付方式时，隐藏支付方式列表
                            binding.payTypeTitle.setVisibility(View.GONE);
                            // With a single wallet method, the list is hidden and btnWalletPay
                            // submits directly with payType 38.
                            binding.payTypeList.setVisibility(View.GONE);
                            binding.payTypeDivider.setVisibility(View.GONE);
                            payType = 38;
                            binding.btnWalletPay.setVisibility(View.VISIBLE);
                            binding.btnWalletPay.setOnClickListener(v -> onRetry(v));
                        }
                    }

                    @Override
                    public void onApiError(ApiException apiError) {
                        showToast(apiError.getErrorMsg());
                    }

                    @Override
                    public void showLoading() {

                    }
                });

    }

    private void onRetry(View v) {
        submitRecharge();
    }

    /**
     * Shows the loading indicator unless the activity is already finishing.
     */
    public void onPayLoadingEnd() {
        if (isFinishing()) return;
        showLoading();
    }

    @Override
    public void onPayFailed() {

    }

    public void showErrorMessage(String paramString) {
        showToast(paramString);
    }

    /**
     * 充值成功
     */
    @Override
    public void onPaySucceeded() {
        // Clears payFinished so onResume cannot finish the activity a second time.
        if (isFinishing()) return;
        payFinished = false;
        setResult(-1);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every return to the foreground; finishes with result -1 only when payFinished
        // has been set.
        if (payFinished) {
            if (isFinishing()) return;
            payFinished = false;
            setResult(-1);
            finish();
        }
    }

    public void submitRecharge() {
        // Typed amounts are validated only while the amount field is visible. "0.00" parses to 0
        // and is rejected, "10000" exceeds 9999.99, and "abc" throws and gets the enter-amount
        // prompt.
        if (binding.amountLayout.getVisibility() == View.VISIBLE) {
            payAmount = binding.etAmount.getText().toString().trim();
            if (StringHelper.isEmpty(payAmount)) {
                showToast("请输入购买数量");
                return;
            }
            try {
                if (Double.parseDouble(payAmount) == 0) {
                    showToast("购买数量至少大于0");
                    return;
                }
                if (Double.parseDouble(payAmount) > 9999.99) {
                    showToast("购买数量不能超过9999.99");
                    return;
                }
            } catch (Exception ignored) {
                showToast("请输入购买数量");
                return;
            }
        }
        // In package modes payAmount comes from RechargeConfigAdapter, so an empty value means no
        // package has been chosen.
        String tempAmount = payAmount;
        if (TextUtils.isEmpty(tempAmount)) {
            showToast("请选择套餐");
            return;
        }
        // optInt yields 0 for an entry with no payType, which this check rejects.
        if (payType <= 0) {
            showToast("请选择支付方式");
            return;
        }
        // Pay types 2 and 36 each require their payment app to be installed, checked through
        // AppUtils and WxApiHelper respectively.
        if (payType == 2 && !AppUtils.isAlipayInstalled(this)) {
            showToast("请先安装支付宝");
            return;
        }
        if (payType == 36 && !WxApiHelper.getInstance(this).isInstalled()) {
            showToast("请先安装微信");
            return;
        }
        // The integer count truncates the amount: "12.99" becomes 12.
        startPay(tempAmount, new BigDecimal(tempAmount).intValue());
    }

    public void startPay(String newAmount, int numeral) {
        // payType is copied when payment starts, but onPaySuccess reads the field again when the
        // callback arrives.
        int payType = this.payType;
        PaymentHelper.Companion service = PaymentHelper.Companion;
        // PaymentHelper gets three callbacks: dismissal shows loading, success receives the order
        // response, and failure receives a message.
        service.getInstance().pay(this, newAmount, payType, source, () -> this.onPayDismissed(), prepayid -> this.onPaySuccess(newAmount, numeral, prepayid), (errmsg) -> this.onPayError(errmsg));
    }


    private void bindBackClick() {
        binding.ivBack.setOnClickListener(v -> this.onBackClicked(v));
    }

    private void onBackClicked(View v) {
        finish();
    }

    private Unit onPayDismissed() {
        showLoading();
        return null;
    }

    /**
     * Wallet payments (38) continue through payWithOrder with the returned order. Other types are
     * reported to PaymentHelper along with a "wallet_gift_succ" event.
     */
    private Unit onPaySuccess(String newAmount, int numeral, BaseResp prepayid) {
        hideLoading();
        if (payType == 38) {
            payWithOrder(prepayid, newAmount, numeral);
        } else {
            PaymentHelper.Companion service = PaymentHelper.Companion;
            service.getInstance().notifyPaySuccess(prepayid);
            service.getInstance().sendEvent("wallet_gift_succ");
        }
        return null;
    }

    private Unit onPayError(String errmsg) {
        hideLoading();
        showToast(errmsg);
        return null;
    }

    public void dismissLoadingIfAlive() {
        if (isFinishing()) return;
        hideLoading();
    }


    /**
     * A package tap pays at once with that item's price and count, without the checks in
     * submitRecharge.
     */
    private void onPriceItemSelected(View view, int position) {
        startPay(String.valueOf(priceItems.get(position).getPrice()), priceItems.get(position).getCount());
    }

    /**
     * Serves both pay-type lists. Each getView inflates a fresh row chosen by the current mode
     * instead of reusing the convert view.
     */
    class PayItemAdapter extends BaseAdapter {
        /**
         * Starts empty so a null array passed to the constructor still gives a count of 0.
         */
        private JSONArray items = new JSONArray();

        public PayItemAdapter(JSONArray jsonArray) {
            if (jsonArray != null) {
                items = jsonArray;
            }
        }

        @Override
        public int getCount() {
            return items.length();
        }

        @Override
        public Object getItem(int i) {
            return items.optJSONObject(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            JSONObject item = items.optJSONObject(i);
            if (binding.amountLayout.getVisibility() == View.VISIBLE) {
                view = getLayoutInflater().inflate(R.layout.pay_item_fragment, null);
                bindPayItemView(item, view);
            } else {
                view = getLayoutInflater().inflate(R.layout.item_chat_pay, null);
                bindPayTypeItem(item, view);
            }
            return view;
        }
    }


    private void bindPayItemView(JSONObject item, View view) {
        if (item == null) return;
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView subTitle = (TextView) view.findViewById(R.id.subTitle);
        ImageView img = (ImageView) view.findViewById(R.id.img);
        ImageView check = (ImageView) view.findViewById(R.id.check);
        ImageView line = (ImageView) view.findViewById(R.id.line_long);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) img.getLayoutParams();
        // Clears the icon's left margin that the row layout may define.
        lp.leftMargin = 0;
        img.setLayoutParams(lp);
        subTitle.setText("");
        check.setVisibility(View.VISIBLE);
        line.setVisibility(View.VISIBLE);
        title.setTextColor(ContextCompat.getColor(this, R.color.white));
        title.setText(item.optString("name"));
        // The checkbox reflects whether this row's payType equals the current selection, so a
        // refresh after a click moves the check mark.
        check.setBackgroundResource(payType == item.optInt("payType") ? R.drawable.checkbox_checked : R.drawable.checkbox_unchecked);
        Glide.with(this).load(item.optString("icon")).into(img);
        view.setOnClickListener(new PayItemClickListener(item));
    }

    /**
     * Only selects a method in the typed-amount list; paying waits for the pay button.
     */
    class PayItemClickListener implements View.OnClickListener {

        private final JSONObject item;

        public PayItemClickListener(JSONObject item) {
            this.item = item;
        }


        @Override
        public void onClick(View v) {
            payType = item.optInt("payType");
            if (itemsAdapter != null) {
                itemsAdapter.notifyDataSetChanged();
            }
        }
    }

    private void bindPayTypeItem(JSONObject item, View view) {
        TextView title = (TextView) view.findViewById(R.id.title);
        ImageView img = (ImageView) view.findViewById(R.id.img);
        RelativeLayout container = (RelativeLayout) view.findViewById(R.id.rl_container);
        title.setText(item.optString("name"));
        title.setTextColor(ContextCompat.getColor(this, R.color.white));
        int type = item.optInt("payType");
        // Types 9 and 12 get bundled icons and colored backgrounds; any other type loads its icon
        // from the item's "icon" URL.
        switch (type) {
            case 9:
                img.setImageResource(R.drawable.weixin_green);
                container.setBackground(ContextCompat.getDrawable(this, R.drawable.shape_round_green_wxpay));
                break;
            case 12:
                img.setImageResource(R.drawable.zhifubao);
                container.setBackground(ContextCompat.getDrawable(this, R.drawable.shape_round_blue_alipay));
                break;
            default:
                Glide.with(this).load(item.optString("icon")).into(img);
                break;
        }

        view.setOnClickListener(new PayTypeClickListener(item));
    }


    /**
     * In the chat-style list a tap selects the method and submits immediately.
     */
    class PayTypeClickListener implements View.OnClickListener {
        private final JSONObject item;

        public PayTypeClickListener(JSONObject item) {
            this.item = item;
        }


        @Override
        public void onClick(View v) {
            payType = item.optInt("payType");
            submitRecharge();
        }
    }

    /**
     * Requires voiceEntity to be non-null with a config list, which setupRechargeMode ensures
     * before creating it.
     */
    class RechargeConfigAdapter extends BaseAdapter {

        public RechargeConfigAdapter() {
            if (voiceEntity.getRecharge_config() == null) {
                return;
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return voiceEntity.getRecharge_config().size();
        }

        @Override
        public Object getItem(int i) {
            return voiceEntity.getRecharge_config().get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @SuppressLint("SetTextI18n")
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Inflates only when no convert view is offered, so recycled rows keep their earlier
            // text until overwritten below.
            if (view == null) {
                view = View.inflate(RechargeActivity.this, R.layout.chat_price_config, null);
            }
            RelativeLayout priceLayout = view.findViewById(R.id.priceLayout);

            TextView tvTime = view.findViewById(R.id.tv_time);
            TextView tvYuan = view.findViewById(R.id.tv_yuan);

            // A null config returns the view unchanged, which may still show a recycled row's
            // content.
            VoiceConnectedEntity.Config config = voiceEntity.getRecharge_config().get(i);
            if (config == null) {
                return view;
            }
            tvTime.setText(config.getNum() + "分钟");
            // The price is minutes times the per-minute amount: 30 minutes at 2.5 gives 75.0,
            // shown through formatPrice.
            tvYuan.setText(AppUtils.formatPrice(config.getNum() * amount) + "元");

            if (config.isDefault()) {
                // Rendering the default row writes payAmount as a side effect ("75.0" in the
                // example above), so submitRecharge has an amount even before any tap.
                payAmount = config.getNum() * amount + "";
                priceLayout.setBackgroundResource(R.drawable.shape_round_redl_whiteb_8);
                tvTime.setTextColor(getResources().getColor(R.color.red));
                tvYuan.setTextColor(getResources().getColor(R.color.red));
            } else {
                priceLayout.setBackgroundResource(R.drawable.shape_round_blackl_whiteb_8);
                tvTime.setTextColor(getResources().getColor(R.color.black));
                tvYuan.setTextColor(getResources().getColor(R.color.black));
            }
            priceLayout.setOnClickListener(v -> onConfigSelected(i, v));
            return view;
        }

        /**
         * Keeps exactly one config marked default by rewriting the flag on every entry of the
         * shared intent object, sets payAmount, then redraws.
         */
        private void onConfigSelected(int i, View v) {
            for (int j = 0; j < voiceEntity.getRecharge_config().size(); j++) {
                VoiceConnectedEntity.Config config = voiceEntity.getRecharge_config().get(j);
                if (j == i) {
                    config.setDefault(true);
                    payAmount = config.getNum() * amount + "";
                } else {
                    config.setDefault(false);
                }
            }
            notifyDataSetChanged();
        }
    }

    private void showBanner(NotifyBannerResp result) {
        if (result != null) {
            // Null or empty items hide the banner area. The helper is created once and reused on
            // later calls.
            if (!result.getItems().isEmpty()) {
                if (bannerHelper == null) {
                    bannerHelper = new BannerDisplay(this, false);
                    bannerHelper.setType(1);
                }
                binding.bannerLayout.setVisibility(View.VISIBLE);
                binding.bannerHolder.bannerView.setVisibility(View.VISIBLE);
                binding.bannerHolder.closeButton.setVisibility(View.GONE);
                BannerBuilder bannerBuilder = new BannerBuilder();
                BannerBuilder.BannerOptions bannerOptions = bannerBuilder.new BannerOptions();
                // Height is the screen width minus 40dp, times the server ratio, converted to dp.
                // For example, 1080px at density 3 gives (1080 - 120) * 0.25 = 240px, or 80dp.
                bannerOptions.setHeight(AppUtils.px2dp(this, (getScreenWidth() - AppUtils.dp2px(this, 40.0F)) * Double.valueOf(result.getRate()).floatValue()));
                bannerOptions.setItems(result.getItems());
                // Shows the banner without a close button, using the shared indicator views.
                bannerHelper.show(0, binding.bannerHolder.bannerView, binding.bannerHolder.indicatorLayout, binding.bannerHolder.indicatorText, bannerOptions);
            } else {
                binding.bannerLayout.setVisibility(View.GONE);
            }
        } else {
            binding.bannerLayout.setVisibility(View.GONE);
        }
    }

}
