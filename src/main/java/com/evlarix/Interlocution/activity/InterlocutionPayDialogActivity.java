/*
 * Shows a payment sheet for a question post: it reads mode and post data from the Intent, loads
 * reward tiers and allowed payment methods, and lets the user pick a tier and a method. Rendering
 * the checked tier copies its price and couponId into the activity, and a method click sets
 * payType and calls initPay. initPay either reuses an existing orderId or enqueues
 * PostForumWorker; the 'updatepost' EventBus response then supplies postId and orderId to
 * dispatchPay. dispatchPay routes by payType to base-class pay calls, the wallet screen or
 * straight to success. Gift and wallet modes skip posting and return a payResult extra to the
 * caller.
 */
package com.evlarix.Interlocution.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.api.PayInfoResp;
import com.evlarix.Interlocution.api.ApiResult;
import com.evlarix.Interlocution.api.ApiResponse;
import com.evlarix.Interlocution.api.QuestionApi;
import com.evlarix.Interlocution.api.ApiCallback;
import com.evlarix.Interlocution.net.ApiException;
import com.evlarix.Interlocution.api.PayListResp;
import com.evlarix.Interlocution.entity.EventChecker;
import com.evlarix.Interlocution.entity.ForumEntity;
import com.evlarix.Interlocution.entity.InterlocutionPayEntity;
import com.evlarix.Interlocution.service.PostForumWorker;
import com.evlarix.Interlocution.utils.PrefUtils;
import com.evlarix.Interlocution.utils.AppUtils;
import com.evlarix.Interlocution.utils.DialogUtil;
import com.evlarix.Interlocution.view.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 描述：问题支付页面
 */
public class InterlocutionPayDialogActivity extends BasePayActivity {

    @BindView(R.id.tvNumPaypalTemp)
    TextView tvNumPaypalTemp;
    @BindView(R.id.rootLayout)
    LinearLayout rootLayout;
    @BindView(R.id.tvValue)
    TextView tvValue;
    @BindView(R.id.tvExplain)
    TextView tvExplain;
    @BindView(R.id.llBg)
    LinearLayout llBg;
    @BindView(R.id.rlValue)
    RelativeLayout rlValue;
    @BindView(R.id.tvTitleChoose)
    TextView tvTitleChoose;
    @BindView(R.id.gridPrice)
    GridView gridPrice;
    @BindView(R.id.btnAction)
    Button btnAction;
    @BindView(R.id.payTitle)
    RelativeLayout payTitle;
    @BindView(R.id.listPay)
    MyListView listPay;
    /**
     * Built once, on the first successful payment-method load; later reloads reuse it instead of
     * re-filtering.
     */
    private PayItemAdapter listAdapter;

    @BindView(R.id.tvTipsPaypal)
    TextView tvTipsPaypal;
    @BindView(R.id.tvNumPaypal)
    TextView tvNumPaypal;
    @BindView(R.id.llPaypalIcon)
    LinearLayout llPaypalIcon;
    @BindView(R.id.tvDollar)
    TextView tvDollar;
    @BindView(R.id.tvCentPaypal)
    TextView tvCentPaypal;
    @BindView(R.id.llPaypalValue)
    LinearLayout llPaypalValue;
    @BindView(R.id.ivPaypal)
    ImageView ivPaypal;
    @BindView(R.id.ivClose)
    ImageView ivClose;
    @BindView(R.id.tab)
    TabLayout tab;

    /**
     * Created lazily by showSuccessDialog and reused on later successes.
     */
    private Dialog successDialog;
    /**
     * Non-null only after the price list has loaded, which also sets payData, so code that checks
     * it for null may use payData freely.
     */
    private PriceGridAdapter priceAdapter;
    /**
     * Mode from the Intent: "gift", "wallet" and "tarot" change behaviour; null or any other value
     * is treated as an ordinary question.
     */
    private String type;
    /**
     * Chosen reward in yuan; it is multiplied by 100 and rounded to cents before it is posted or
     * paid.
     */
    private double price;
    private String couponId;
    /**
     * True after the user taps a tier; it forces initPay to post again even when an orderId
     * exists, and every EventBus response clears it.
     */
    private boolean priceSelected;
    private boolean fromTarot;
    private ForumEntity forumEntity;
    private int isOperator = -1; // -1为普通提问，>=0为点明问，即回答人数
    private PayListResp payData;

    /**
     * Selected payment method code from the server item; dispatchPay switches on it, and 1 means
     * go straight to success with no payment step.
     */
    private int payType;
    /**
     * Set from the Intent in gift mode or from the 'updatepost' response; when present and no new
     * tier was picked, initPay pays this order instead of posting again.
     */
    private String orderId;
    private final String giftType = "gift";
    private String postId;
    private String questionRef;
    /**
     * Only ever cleared in this class; when true, onResume resubmits with payType 1 instead of
     * checking an order.
     */
    private boolean needsReload = false;
    private String paypal = "";
    /**
     * Sent as text by dispatchPay for payType 39, for example 0.0 becomes "0.0".
     */
    private double paypalValue = 0;
    /**
     * Text from the price-list response; openQuestionDetailDialog puts it on the clipboard when it
     * is not empty.
     */
    private String copyText;
    private String paypalTips = "";
    private String paypalIcon = "";
    private String paypalSku = "";
    /**
     * Answer count of the server's pre-checked senior tier, or -1 if none; showSeniorMode uses it
     * as the default isOperator.
     */
    private int checkedAnswerNumber = -1;
    /**
     * Read only in gift mode; the value "chat" removes payType 28 from the allowed methods.
     */
    private String channel = "";
    /**
     * The give-up prompt is shown once; after that, cancelling finishes straight away.
     */
    private boolean giveUpPrompted = true;
    /**
     * Holds 1, the payType value that dispatchPay routes directly to onPaySuccess.
     */
    public final int payTypeConfirm = 1;

    //region 1.展示页面
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The orientation is locked to portrait on every API level except 26.
        if (Build.VERSION.SDK_INT != 26) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        ImmersionBar im = ImmersionBar.with(this);
        im.fitsSystemWindows(false).statusBarColor(R.color.transparent).init();
        setContentView(R.layout.dialog_forum_pay);
        ButterKnife.bind(this);
        // Registration is wrapped so that any exception EventBus throws here does not stop the
        // screen from opening.
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {

        }
        // Intent extras must be read before initView and initData, because both branch on type.
        initIntentParams();
        initView();
        initData();
    }

    @Subscribe
    public void onEvent(ApiResponse r) {
        // Every response hides the spinner first, including responses that arrive while the
        // activity is finishing.
        dismissLoading();
        if (isFinishing()) {
            return;
        }
        // Cleared so that a retry through initPay reuses the orderId just received instead of
        // posting again.
        priceSelected = false;
        // The post was created: keep its ids and pay for the order with the payType chosen
        // earlier.
        if (EventChecker.isEvent(r, "updatepost")) {
            postId = r.getString("postId");
            orderId = r.getString("orderId");
            dispatchPay();
        } else if (EventChecker.isEvent(r, "UPDATEPOST_FAIL")) {
            // The retry button calls initPay again; with priceSelected now false and no orderId,
            // that posts the question again.
            DialogUtil.showDialog(this, "提示", "发帖失败，是否重新提交?", "重新提交", this::onBtnLeftClick,
                "取消", null);
        } else if (EventChecker.isEvent(r, "WEIXIN_ERR_OK")) {
            // Treated as a confirmed payment: payType 1 makes dispatchPay call onPaySuccess once
            // an orderId exists.
            payType = 1;
            initPay();
        }
    }

    /**
     * The int argument from DialogUtil is ignored; any press of this button resubmits.
     */
    private void onBtnLeftClick(int type) {
        initPay();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needsReload) {
            needsReload = false;
            payType = 1;
            initPay();
            return;
        }
        // The inherited paying flag marks a return from an external payment step, so the order
        // status is checked now.
        if (paying) {
            paying = false;
            // Wallet mode returns RESULT_OK without an extra, but execution continues, so an order
            // check may still start; its callback stops once isFinishing is true.
            if ("wallet".equals(type)) {
                setResult(Activity.RESULT_OK);
                finish();
            }
            if (TextUtils.isEmpty(orderId)) {
                return;
            }
            getOrderInfo(true);
        }
    }


    /**
     * Copies every extra into fields and replaces null strings with "" so later equals and isEmpty
     * calls need no null checks; orderId and channel are read only in gift mode.
     */
    private void initIntentParams() {
        if (getIntent() == null) {
            return;
        }
        type = getIntent().getStringExtra("type");
        if (!TextUtils.isEmpty(type) && type.equals(giftType)) {
            orderId = getIntent().getStringExtra("orderId");
            channel = getIntent().getStringExtra("channel");
        }
        // Defaults to true when the extra is missing.
        fromTarot = getIntent().getBooleanExtra("fromTarot", true);
        forumEntity = (ForumEntity) getIntent().getSerializableExtra("ForumEntity");
        if (getIntent() != null && getIntent().getStringExtra("r") != null) {
            questionRef = getIntent().getStringExtra("r");
        }
        paypalValue = getIntent().getDoubleExtra("paypal_value", 0);
        paypal = getIntent().getStringExtra("paypal");
        if (paypal == null) {
            paypal = "";
        }
        paypalTips = getIntent().getStringExtra("paypal_tips");
        if (paypalTips == null) {
            paypalTips = "";
        }
        paypalIcon = getIntent().getStringExtra("paypal_icon");
        if (paypalIcon == null) {
            paypalIcon = "";
        }
        paypalSku = getIntent().getStringExtra("paypal_sku");
        if (paypalSku == null) {
            paypalSku = "";
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        dismissLoading();
    }

    private void initView() {
        tvExplain.setText(Html.fromHtml("<font color='#FFDD17'>*</font>24小时未获得解答，赏金将退回至钱包（不包含提问券）"));
        // Ordinary and tarot questions go through the give-up prompt; gift and wallet modes close
        // at once with a failed payResult.
        ivClose.setOnClickListener(v -> {
            if (TextUtils.isEmpty(type) || (!type.equals(giftType) && !type.equals("wallet"))) {
                onCancelPay();
                return;
            }
            finishResult(false);
        });
        btnAction.setText("确定使用");
        // This button appears only for coupon tiers, so it skips the payment list and settles with
        // payType 1.
        btnAction.setOnClickListener(v -> {
            payType = 1;
            initPay();
        });
        // Gift mode pays an existing order, so tier choice and the explanation are hidden and only
        // the method list remains.
        if (!TextUtils.isEmpty(type) && type.equals(giftType)) {
            tvExplain.setVisibility(View.GONE);
            btnAction.setVisibility(View.GONE);
            gridPrice.setVisibility(View.GONE);
            tvTitleChoose.setText("支付");
        }
    }

    /**
     * 添加tabItem
     */
    private void setTabItem() {
        // Builds two custom tabs: index 0 is the ordinary reward mode and starts in the selected
        // style; index 1 is the senior mode and starts in the unselected style.
        tab.setVisibility(View.VISIBLE);
        String[] tabTitle = new String[]{"普通达人解答", "资深达人解答"};
        // Clears any earlier tabs so that repeated calls never leave more than two.
        tab.removeAllTabs();
        for (int i = 0; i < tabTitle.length; i++) {
            TabLayout.Tab tabItem = tab.newTab();
            if (tabItem != null) {
                tabItem.setCustomView(R.layout.custom_tabitem_directed_pay);
                TextView tv = tabItem.getCustomView().findViewById(R.id.tv_custom_tabitem_tv);
                if (i == 0) {
                    tv.setTextColor(ContextCompat.getColor(this, R.color.dark_light));
                    tv.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_arrow_textview));
                } else {
                    tv.setTextColor(ContextCompat.getColor(this, R.color.yellow));
                    tv.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_pay_title_normal));
                    int padding = AppUtils.dpToPx(this, 5.0f);
                    tv.setPadding(padding, padding, padding, padding);
                }
                tv.setText(tabTitle[i]);
                tab.addTab(tabItem);
            }
        }

        // Selection restyles the chosen tab and swaps the grid between priceList and seniorList;
        // the unselected style restores the yellow text and 5dp padding.
        tab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab1) {
                // 更新选中的tab样式
                TextView tv = tab1.getCustomView().findViewById(R.id.tv_custom_tabitem_tv);
                tv.setTextColor(ContextCompat.getColor(InterlocutionPayDialogActivity.this, R.color.dark_light));
                tv.setBackground(ContextCompat.getDrawable(InterlocutionPayDialogActivity.this, R.drawable.bg_arrow_textview));
                tv.setPadding(0, 0, 0, AppUtils.dpToPx(InterlocutionPayDialogActivity.this, 5.0f));
                switch (tab1.getPosition()) {
                    case 0:
                        showRewardMode();
                        break;
                    case 1:
                        showSeniorMode();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // 更新未选中的tab样式
                TextView tv = tab.getCustomView().findViewById(R.id.tv_custom_tabitem_tv);
                tv.setTextColor(ContextCompat.getColor(InterlocutionPayDialogActivity.this, R.color.yellow));
                tv.setBackground(ContextCompat.getDrawable(InterlocutionPayDialogActivity.this, R.drawable.ic_pay_title_normal));
                int padding = AppUtils.dpToPx(InterlocutionPayDialogActivity.this, 5.0f);
                tv.setPadding(padding, padding, padding, padding);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * 奖励解答
     */
    private void showRewardMode() {
        tvTitleChoose.setText("请选择赏金");
        tvTitleChoose.setTextSize(20);
        // Back to an ordinary question, so the worker receives is_operator -1.
        isOperator = -1;
        if (priceAdapter != null) {
            priceAdapter.updateData(payData.getPriceList());
        }
    }

    /**
     * 点明模式
     */
    private void showSeniorMode() {
        tvTitleChoose.setText("您希望多少位资深达人解答您的问题?");
        tvTitleChoose.setTextSize(14);
        // Keeps a count picked earlier and only falls back to the server default when none has
        // been picked; if no senior tier was pre-checked this stays -1.
        if (isOperator == -1) {
            isOperator = checkedAnswerNumber;
        }
        if (priceAdapter != null) {
            priceAdapter.updateData(payData.getSeniorList());
        }
    }

    /**
     * With isCheck true it verifies a finished payment; with false it only shows the order price,
     * which gift mode needs before the user picks a method.
     */
    private void getOrderInfo(final boolean isCheck) {
        if (orderId == null) {
            return;
        }
        QuestionApi.getOrderInfo(orderId, 0, new ApiCallback() {
            @Override
            public void onComplete(int statusCode, Object result) {
                handleResult(statusCode, (PayInfoResp) result);
            }

            @Override
            public void onPreExecute() {
                if (isFinishing()) {
                    return;
                }
                showLoading();
            }

            public void handleResult(int statusCode, PayInfoResp info) {
                if (isFinishing()) {
                    return;
                }
                dismissLoading();
                if (info == null) {
                    onPayFailed();
                    return;
                }
                if (isCheck) {
                    //支付成功
                    if (info.getStatus() > 4) {
                        onPaySuccess();
                        return;
                    }
                    //支付失败
                    onPayFailed();
                } else {
                    //支付详情
                    rlValue.setVisibility(View.VISIBLE);
                    // The currency sign is stripped for display, so "￥9.9" shows as "9.9"; price
                    // keeps the numeric value for wallet and cent payments.
                    tvValue.setText(info.getPriceText().replace("￥", ""));
                    price = info.getPrice();
                }
            }

            @Override
            public void onException(ApiException exception) {
                if (isFinishing()) {
                    return;
                }
                dismissLoading();
                onPayFailed();
                showToast(exception.getMessage());
            }
        });
    }

    private void initData() {
        // Gift mode loads the existing order, wallet mode loads no tiers, and every other mode
        // loads tiers; the payment methods load in all cases.
        if (!TextUtils.isEmpty(type) && type.equals(giftType)) {
            getOrderInfo(false);
        } else {
            if (type == null || !type.equals("wallet")) {
                loadQuestionPayListData();
            }
        }
        loadInterlocutionPayList();
    }

    /**
     * 1.初始化支付
     */
    private void initPay() {
        // Works in two phases: pay an existing order directly, or post the question first and pay
        // later from onEvent.
        needsReload = false;
        // An existing order is reused unless the user picked a new tier since the last response.
        if (!TextUtils.isEmpty(orderId) && !priceSelected) {
            dispatchPay();
            return;
        }
        showLoading();
        if (forumEntity != null) {
            // Converts yuan to cents as text: price 12.5 gives Math.round(1250.0) = 1250, stored
            // as "1250.0".
            forumEntity.setPrice(String.valueOf((double) Math.round(price * 100)));
            // A coupon tier leaves its id on the post; a null couponId leaves any earlier value
            // unchanged.
            if (couponId != null) {
                forumEntity.setCouponId(couponId);
            }

            Gson gson = new Gson();
            String forumJson = gson.toJson(forumEntity);
            // is_operator carries -1 for an ordinary question, or the chosen senior answer count.
            Data data = new Data.Builder()
                    .putBoolean("fromTarot", fromTarot)
                    .putInt("is_operator", isOperator)
                    .putString("list", forumJson)
                    .build();
            OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(PostForumWorker.class)
                .setInputData(data)
                .build();
            // The spinner stays up until an EventBus response arrives; when forumEntity is null
            // nothing is enqueued.
            WorkManager.getInstance(this).enqueue(request);
        }
    }


    /**
     * 4. 加载赏金价格列表
     */
    private void loadQuestionPayListData() {
        QuestionApi.getPayPriceList(type, new ApiCallback() {
            @Override
            public void onComplete(int statusCode, Object result) {
                handleResult(statusCode, (PayListResp) result);
            }

            @Override
            public void onPreExecute() {
                showLoading();
            }

            public void handleResult(int statusCode, PayListResp resp) {
                dismissLoading();
                if (isFinishing()) {
                    return;
                }
                if (resp == null) {
                    return;
                }
                payData = resp;
                rootLayout.setVisibility(View.VISIBLE);
                copyText = payData.getCopyText();
                // Lists shorter than three get one extra entity whose id is its index, for example
                // two tiers gain an entry with id 2; one tier only grows to two.
                if (payData.getPriceList().size() < 3) {
                    InterlocutionPayEntity interlocutionPayEntity = new InterlocutionPayEntity();
                    interlocutionPayEntity.setId(payData.getPriceList().size());
                    payData.getPriceList().add(interlocutionPayEntity);
                }

                // The grid starts on priceList; seniorList is shown only after the senior tab is
                // chosen.
                if (payData.getPriceList().size() > 0 || payData.getSeniorList().size() > 0) {
                    gridPrice.setVisibility(View.VISIBLE);
                    priceAdapter = new PriceGridAdapter(payData.getPriceList());
                    // When several senior tiers are checked, the last one wins.
                    for (InterlocutionPayEntity interlocutionPayEntity : payData.getSeniorList()) {
                        if (interlocutionPayEntity.isCheck()) {
                            checkedAnswerNumber = interlocutionPayEntity.getAnswerNumber();
                        }
                    }
                    priceAdapter.setListener(new PriceSelectListener() {
                        @Override
                        public void onSimpleSelected(int position) {
                            try {
                                // Marks the tapped tier as checked in payData, then rebinds the
                                // grid so that getView copies the new price and couponId.
                                payData.setCheckedPrice(payData.getPriceList().get(position));
                                priceAdapter.updateData(payData.getPriceList());
                            } catch (Exception e) {
                                Log.e("paydialog", e.toString());
                            }

                        }

                        @Override
                        public void onSeniorSelected(int position, int isOperator) {
                            // The answer count of the tapped senior tier becomes the question's
                            // is_operator.
                            InterlocutionPayDialogActivity.this.isOperator = isOperator;
                            try {
                                payData.setCheckedSenior(payData.getSeniorList().get(position));
                                priceAdapter.updateData(payData.getSeniorList());
                            } catch (Exception e) {
                                Log.e("paydialog", e.toString());
                            }
                        }
                    });
                    gridPrice.setAdapter(priceAdapter);
                }
                // The two-tab switch appears only for tarot questions that have senior tiers.
                if (payData.getSeniorList().size() > 0 && "tarot".equals(type)) {
                    setTabItem();
                }
            }

            @Override
            public void onException(ApiException exception) {
                dismissLoading();
            }
        });
    }

    /**
     * 2.加载支付方式列表
     */
    private void loadInterlocutionPayList() {
        if (isFinishing()) {
            return;
        }
        // Gift and wallet ask the server for their own method lists; every other type, null
        // included, uses "ask".
        String apiType = (type != null && (type.equals(giftType) || type.equals("wallet"))) ? type : "ask";
        QuestionApi.getPayMethods(apiType, questionRef, new ApiCallback() {
            @Override
            public void onComplete(int statusCode, Object result) {
                handleResult(statusCode, (ApiResult) result);
            }

            @Override
            public void onPreExecute() {
            }

            public void handleResult(int statusCode, ApiResult result) {
                if (isFinishing()) {
                    return;
                }
                if (result == null) {
                    return;
                }
                // Filtering happens only the first time; later successful loads rebind the
                // existing adapter.
                rootLayout.setVisibility(View.VISIBLE);
                if (listAdapter == null) {
                    JSONArray items = result.getJson().optJSONArray("items");
                    JSONArray newItems = new JSONArray();
                    filterPayItems(items, newItems);
                    listAdapter = new PayItemAdapter(newItems);
                }
                listPay.setAdapter(listAdapter);
            }

            @Override
            public void onException(ApiException exception) {
                showToast(exception.getMessage());
                // The retry dialog reloads only the method list, not the tiers.
                showRetryDialog(exception.getMessage());
            }
        });
    }


    /**
     * Copies into newItems, in server order, only the items whose payType is on the allow-list;
     * items without a payType read as 0 and are dropped.
     */
    private void filterPayItems(JSONArray ole, JSONArray newItems) {
        List <Integer> thirdPays = new ArrayList <>();
        thirdPays.add(9);
        thirdPays.add(12);
        thirdPays.add(38);
        thirdPays.add(39);
        // A null channel counts as not "chat", so 28 is kept.
        if (!"chat".equals(channel)) {
            thirdPays.add(28);
        }
        if (ole != null) {
            for (int i = 0; i < ole.length(); i++) {
                JSONObject obj = ole.optJSONObject(i);
                if (obj != null) {
                    if (thirdPays.contains(obj.optInt("payType"))) {
                        newItems.put(obj);
                    }
                }
            }
        }
    }

    private void showRetryDialog(String message) {
        DialogUtil.showDialog(this, "提示", message == null ? "发帖失败，是否重新提交?" : message, "重新提交", this::retrySend,
            "取消", null);
    }

    /**
     * The int argument from DialogUtil is ignored.
     */
    private void retrySend(int type) {
        loadInterlocutionPayList();
    }

    private void onCancelPay() {
        // The sheet is hidden behind the prompt; "想知道答案" shows it again and "放弃" finishes.
        rootLayout.setVisibility(View.GONE);
        if (!giveUpPrompted) {
            finish();
            return;
        }
        giveUpPrompted = false;
        DialogUtil.showDialog(this, "提示", "您与答案只有一步之遥，真的要放弃吗?", "想知道答案", this::onBtnLeftCancel,
            "放弃", this::onBtnLeftOK);
    }

    private void onBtnLeftOK(int type) {
        this.finish();
    }

    private void onBtnLeftCancel(int type) {
        rootLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Wallet mode keeps the default key handling.
        if (!TextUtils.isEmpty(type) && type.equals("wallet")) {
            return super.onKeyDown(keyCode, event);
        }
        // Outside gift mode every key that reaches this method opens the cancel path; in gift mode
        // only the back key does.
        if (keyCode == KeyEvent.KEYCODE_BACK || TextUtils.isEmpty(type) || !type.equals(giftType)) {
            onCancelPay();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPaySuccess() {
        if (this.isFinishing()) {
            return;
        }
        // Cleared so that onResume does not check the order a second time.
        paying = false;
        if (!TextUtils.isEmpty(type) && type.equals(giftType)) {
            finishResult(true);
            return;
        }
        if (!TextUtils.isEmpty(type) && type.equals("wallet")) {
            finishResult(true);
            return;
        }
        // Ordinary questions show the success dialog; its button opens the new question and then
        // returns the result.
        showSuccessDialog();
    }

    private void copyPaypalText() {
        if (TextUtils.isEmpty(copyText)) {
            return;
        }
        AppUtils.copyToClipboard(this, copyText);
    }

    @Override
    public void onPayFailed() {
        // Every failure path closes the sheet with payResult false.
        finishResult(false);
    }

    /**
     * Grid of at most three tiers; rendering a checked tier also writes its price and couponId
     * back into the activity, so the selection takes effect when the grid is drawn.
     */
    class PriceGridAdapter extends BaseAdapter {
        private ArrayList <InterlocutionPayEntity> priceList = new ArrayList <>();
        private PriceSelectListener listener;

        public void setListener(PriceSelectListener listener) {
            this.listener = listener;
        }

        /**
         * The adapter keeps its own list, so later edits to the source list need an updateData
         * call.
         */
        public PriceGridAdapter(ArrayList <InterlocutionPayEntity> list) {
            priceList.addAll(list);
        }

        /**
         * Replaces the shown tiers with a copy of the given list and redraws the grid.
         */
        public void updateData(ArrayList <InterlocutionPayEntity> list) {
            priceList.clear();
            notifyDataSetChanged();
            priceList.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Caps the grid at three cells; for example five tiers show only the first three.
            return Math.min(priceList.size(), 3);
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(final int arg0, View contentView, ViewGroup arg2) {
            if (contentView == null) {
                contentView = View.inflate(InterlocutionPayDialogActivity.this, R.layout.grid_price_config, null);
            }
            final RelativeLayout rlPay = contentView.findViewById(R.id.rl_pay);
            final RelativeLayout rlSenior = contentView.findViewById(R.id.rl_senior);
            TextView tvPrice = contentView.findViewById(R.id.tv_price);
            TextView tvExplain = contentView.findViewById(R.id.tv_explain);
            ImageView ivRecomm = contentView.findViewById(R.id.iv_recomm);
            final TextView tvSeniorPriceTitle = contentView.findViewById(R.id.tv_price_senior);
            TextView tvSeniorNumber = contentView.findViewById(R.id.tv_explain_senior);
            final ImageView ivSeniorRecomm = contentView.findViewById(R.id.iv_recomm_senior);
            final ImageView ivPriceBg = contentView.findViewById(R.id.iv_diamon);
            final ImageView ivSelectIcon = contentView.findViewById(R.id.iv_choose);
            final ImageView ivSeniorSelectIcon = contentView.findViewById(R.id.iv_senior_choose);
            InterlocutionPayEntity entity = priceList.get(arg0);
            // A positive answer count marks a senior tier and shows the senior cell; every other
            // tier shows the reward cell.
            if (entity.getAnswerNumber() > 0) {
                rlSenior.setVisibility(View.VISIBLE);
                rlPay.setVisibility(View.GONE);
                tvSeniorNumber.setText(entity.getAnswerNumber() + "");
                ivSeniorRecomm.setVisibility(entity.isRecomm() ? View.VISIBLE : View.GONE);
                ivSeniorSelectIcon.setVisibility(entity.isCheck() ? View.VISIBLE : View.INVISIBLE);
                ivSelectIcon.setVisibility(entity.isCheck() ? View.VISIBLE : View.INVISIBLE);
            } else {
               rlSenior.setVisibility(View.GONE);
               rlPay.setVisibility(View.VISIBLE);
            }
            ivPriceBg.setVisibility(View.VISIBLE);
            ivRecomm.setVisibility(entity.isRecomm() ? View.VISIBLE : View.GONE);
            ivSelectIcon.setVisibility(entity.isCheck() ? View.VISIBLE : View.INVISIBLE);
            ivSeniorSelectIcon.setVisibility(entity.isCheck() ? View.VISIBLE : View.INVISIBLE);
            // Drawing the checked tier is what sets the activity's price and couponId, which are
            // later used for posting and balance checks.
            if (entity.isCheck()){
                price = entity.getPrice();
                couponId = entity.getCouponId();
                // The visibility switch and the method-list redraw are posted so that they run
                // after the current layout pass instead of during getView.
                new Handler().post(() -> {
                    // A coupon tier needs no payment, so only the confirm button shows; other
                    // tiers show the method list.
                    if (!TextUtils.isEmpty(entity.getCouponId())) {
                        btnAction.setVisibility(View.VISIBLE);
                        listPay.setVisibility(View.GONE);
                        payTitle.setVisibility(View.GONE);
                    } else {
                        btnAction.setVisibility(View.GONE);
                        listPay.setVisibility(View.VISIBLE);
                        payTitle.setVisibility(View.VISIBLE);
                    }
                    if (listAdapter != null) {
                        // Redrawn so the wallet row compares its balance with the newly chosen
                        // price.
                        listAdapter.notifyDataSetChanged();
                    }
                });
            }
            tvExplain.setText(entity.getExplain());
            tvExplain.setVisibility(TextUtils.isEmpty(entity.getExplain()) ? View.GONE : View.VISIBLE);
            // A zero price with no coupon is the custom-reward cell, and tapping it only shows a
            // "coming soon" toast.
            if (TextUtils.isEmpty(entity.getCouponId()) && entity.getPrice() == 0) {
                tvPrice.setText(Html.fromHtml("自定义<br/>赏金"));
                ivPriceBg.setVisibility(View.GONE);
            } else if (!TextUtils.isEmpty(entity.getCouponId())) {
                tvPrice.setText(Html.fromHtml("免费<br/>提问券"));
                ivPriceBg.setVisibility(View.GONE);
            } else {
                ivPriceBg.setVisibility(View.VISIBLE);
                tvPrice.setText(Html.fromHtml("<big><big>" + entity.getPrice() + "</big></big>"));
            }
            tvSeniorPriceTitle.setText(AppUtils.formatPrice(entity.getPrice()));
            rlPay.setOnClickListener(v -> {
                if (TextUtils.isEmpty(entity.getCouponId()) && entity.getPrice() == 0) {
                    showToast("即将上线，敬请期待");
                    return;
                }
                // Set before notifying the listener so the next initPay posts with the new tier.
                priceSelected = true;
                if (listener != null) {
                    listener.onSimpleSelected(arg0);
                }
            });
            rlSenior.setOnClickListener(v -> {
                priceSelected = true;
                if (listener != null) {
                    listener.onSeniorSelected(arg0, entity.getAnswerNumber());
                }
            });

            return contentView;
        }
    }

    interface PriceSelectListener {
        void onSimpleSelected(int position);

        void onSeniorSelected(int position, int isOperator);
    }


    //endregion

    //region 2.悬赏金方式选择

    class PayItemAdapter extends BaseAdapter {
        /**
         * Starts empty so that a null array from the server gives zero rows.
         */
        private JSONArray items = new JSONArray();

        public PayItemAdapter(JSONArray items) {
            if (items != null) {
                this.items = items;
            }
        }

        @Override
        public int getCount() {
            return items.length();
        }

        @Override
        public Object getItem(int position) {
            return items.optJSONObject(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call, and convertView is never reused.
            View view = InterlocutionPayDialogActivity.this.getLayoutInflater().inflate(
                R.layout.pay_item_fragment, null);
            JSONObject obj = items.optJSONObject(position);
            RelativeLayout itemView = view.findViewById(R.id.rl_container);
            TextView tvTitle = view.findViewById(R.id.title);
            TextView tvAmountLabel = view.findViewById(R.id.tvTitle);
            TextView subTitle = view.findViewById(R.id.subTitle);
            ImageView img = view.findViewById(R.id.img);
            ImageView check = view.findViewById(R.id.check);
            ImageView line = view.findViewById(R.id.line_long);
            RelativeLayout llMid = view.findViewById(R.id.ll_mid);
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) img.getLayoutParams();
            param.leftMargin = 0;
            img.setLayoutParams(param);
            check.setVisibility(View.GONE);
            line.setVisibility(View.VISIBLE);
            tvTitle.setText(obj.optString("name"));
            // Only payType 28 shows a balance, in yuan: amount 1500 gives 15.0, which reads "余额："
            // for a price of 9.9 and "余额不足：" for a price of 20.
            if (obj.optInt("payType") == 28) {
                double deiamond = obj.optDouble("amount") * 1.0 / 100;
                if (deiamond >= price) {
                    tvAmountLabel.setText("余额：");
                } else {
                    tvAmountLabel.setText("余额不足：");
                }
                subTitle.setText(deiamond + "");
                Drawable drawable = ContextCompat.getDrawable(InterlocutionPayDialogActivity.this, R.drawable.icon_diamond);
                // The bounds are raw pixels, so the icon is 20 by 20 px whatever the screen
                // density.
                drawable.setBounds(0, 0, 20, 20);
                subTitle.setCompoundDrawables(drawable, null, null, null);
            } else {
                subTitle.setText("");
            }
            tvAmountLabel.setTextColor(ContextCompat.getColor(InterlocutionPayDialogActivity.this, R.color.white));
            Glide.with(InterlocutionPayDialogActivity.this)
                .load(obj.optString("icon"))
                .into(img);
            view.setOnClickListener(new PayItemClickListener(obj));
            // For the value "paypal", titles and icons are tinted white.
            if (paypal != null && paypal.equals("paypal")) {
                tvTitle.setTextColor(ContextCompat.getColor(InterlocutionPayDialogActivity.this, R.color.white));
                img.setColorFilter(Color.WHITE);
            }
            // Wallet mode restyles each row as a compact white item with a 20dp icon and no
            // divider.
            if ("wallet".equals(type)) {
                param.height = AppUtils.dpToPx(InterlocutionPayDialogActivity.this, 20);
                param.width = AppUtils.dpToPx(InterlocutionPayDialogActivity.this, 20);
                param.topMargin = AppUtils.dpToPx(InterlocutionPayDialogActivity.this, 5);
                param.bottomMargin = AppUtils.dpToPx(InterlocutionPayDialogActivity.this, 5);
                img.setLayoutParams(param);
                tvTitle.setTextColor(ContextCompat.getColor(InterlocutionPayDialogActivity.this, R.color.dark_light));
                itemView.setBackgroundColor(ContextCompat.getColor(InterlocutionPayDialogActivity.this,
                    R.color.white));
                itemView.setBackgroundResource(R.drawable.shape_circle_white);
                line.setVisibility(View.GONE);
                // The cast sits in a try block so an unexpected LayoutParams type only loses the
                // centring.
                try {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) llMid
                        .getLayoutParams();
                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return view;
        }

    }


    class PayItemClickListener implements View.OnClickListener {

        private JSONObject payItem;

        public PayItemClickListener(JSONObject payItem) {
            this.payItem = payItem;
        }

        @Override
        public void onClick(View v) {
            // Picking a method records its code, then goes through initPay, which posts first or
            // pays the existing order.
            payType = payItem.optInt("payType");
            initPay();
        }
    }
    //endregion

    //region 3.发起支付

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Wrapped so that any exception from unregistering cannot interrupt teardown.
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {

        }
    }

    /**
     * The result code is always RESULT_OK; callers read success from the payResult extra.
     */
    private void finishResult(boolean isSuccess) {
        Intent intent = new Intent();
        intent.putExtra("payResult", isSuccess);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void dispatchPay() {
        // Every mode except wallet needs an order id; without one the sheet closes with a toast.
        if (TextUtils.isEmpty(orderId) && !"wallet".equals(type)) {
            showToast("提问失败");
            finish();
            return;
        }
        switch (payType) {
            case 1:
                onPaySuccess();
                break;
            case 9:
                submitOrderPay(orderId, questionRef);
                break;
            case 12:
                payOrder(orderId, questionRef);
                break;
            case 28: // 钱包支付
                rootLayout.setVisibility(View.GONE);
                startWalletPay();
                break;
            case 38:
                // Pays in whole cents: price 9.99 gives Math.round(999.0) = 999.
                payWithCents(orderId, (int) Math.round(price * 100));
                break;
            case 39:
                payWithPaypalValue(paypalValue + "", questionRef);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 starts the wallet screen whatever its result code was.
        if (requestCode == 2) {
            rootLayout.setVisibility(View.GONE);
            startWalletPay();
        }
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Request code 3 is the wallet screen started by startWalletPay; its payResult extra
        // decides success or failure.
        if (requestCode == 3) {
            boolean payResult = data.getBooleanExtra("payResult", false);
            if (payResult) {
                onPaySuccess();
            } else {
                onPayFailed();
            }
        }
    }

    private void showSuccessDialog() {
        rootLayout.setVisibility(View.GONE);
        if (successDialog == null) {
            // Built only once; -1 for width and height equals MATCH_PARENT, so the dialog covers
            // the screen with a 0.7 dim behind it.
            successDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            WindowManager.LayoutParams lp = successDialog.getWindow().getAttributes();
            lp.width = -1;
            lp.height = -1;
            lp.x = 0;
            lp.y = 0;
            lp.gravity = Gravity.CENTER;
            lp.dimAmount = 0.7f;
            successDialog.getWindow().setAttributes(lp);
            successDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            successDialog.setContentView(R.layout.dialog_ask_sussess);
            // Outside touches cannot dismiss the dialog, so leaving it needs the OK button.
            successDialog.setCanceledOnTouchOutside(false);
            successDialog.findViewById(R.id.btn_ok).setOnClickListener(v -> {
                successDialog.dismiss();
                openQuestionDetailDialog();
            });
        }
        if (!successDialog.isShowing()) {
            successDialog.show();
        }
    }

    /**
     * Opens the new question with the postId from the 'updatepost' response, copies copyText to
     * the clipboard and then closes with payResult true.
     */
    private void openQuestionDetailDialog() {
        Intent intent = new Intent(this, QuestionDetailActivity.class);
        intent.putExtra("postId", postId);
        intent.putExtra("from", "pay");
        intent.putExtra("r", questionRef);
        startActivity(intent);
        copyPaypalText();
        finishResult(true);
    }

    public void startWalletPay() {
        // A stored user id of "-1" blocks the wallet step and leaves the sheet open.
        if (PrefUtils.getUserId().equals("-1")) {
            showToast("信息获取失败，请重启APP");
            return;
        }
        Intent intent = new Intent(this, WalletPayActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("payValue", price);
        intent.putExtra("r", questionRef);
        // The wallet screen's answer comes back in onActivityResult under request code 3.
        startActivityForResult(intent, 3);
    }


    //endregion
}
