/*
 * Runs a pay dialog in three modes chosen by the "type" extra: a gift order paid against an order
 * id from the intent, a "wallet" top-up paid through a server order or in-app billing, and the
 * default question flow where the user picks a price before the question is posted. onCreate reads
 * the extras, builds the views, loads the order or price list plus the allowed pay methods, and
 * subscribes to result events. In the question flow, submitPay posts through a background worker.
 * The "updatepost" event brings back the order id, and dispatchPayAction then starts the channel
 * stored in payMethod. The success and failure handlers report to the caller through
 * finishWithResult's boolean "payResult" extra.
 */
package com.evlarix.Interlocution;

import kotlin.Unit;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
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
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.evlarix.Interlocution.activity.BasePayActivity;
import com.evlarix.Interlocution.activity.MyApplication;
import com.evlarix.Interlocution.activity.QuestionDetailActivity;
import com.evlarix.Interlocution.activity.WalletPayActivity;
import com.evlarix.Interlocution.activity.WebBrowserActivity;
import com.evlarix.Interlocution.api.ApiCallback;
import com.evlarix.Interlocution.api.ApiClient;
import com.evlarix.Interlocution.net.ApiException;
import com.evlarix.Interlocution.api.ApiResponse;
import com.evlarix.Interlocution.api.OrderInfo;
import com.evlarix.Interlocution.api.PayInfo;
import com.evlarix.Interlocution.entity.ForumEntity;
import com.evlarix.Interlocution.entity.EventChecker;
import com.evlarix.Interlocution.entity.PriceItem;
import com.evlarix.Interlocution.service.PostForumWorker;
import com.evlarix.Interlocution.utils.GooglePay.BillingRepository;
import com.evlarix.Interlocution.utils.EventBus;
import com.evlarix.Interlocution.utils.NotificationText;
import com.evlarix.Interlocution.utils.PrefUtils;
import com.evlarix.Interlocution.utils.DensityUtils;
import com.evlarix.Interlocution.utils.DialogUtils2;
import com.evlarix.Interlocution.view.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

public class InterlocutionPayDialogActivity extends BasePayActivity {
    @BindView(R.id.listPay)
    MyListView listPay;
    @BindView(R.id.rootLayout)
    LinearLayout rootLayout;
    @BindView(R.id.gridPrice)
    GridView gridPrice;
    private PriceGridAdapter priceAdapter;
    @BindView(R.id.tvTitleChoose)
    TextView tvTitleChoose;
    @BindView(R.id.tvExplain)
    TextView tvExplain;
    @BindView(R.id.tvValue)
    TextView tvValue;
    @BindView(R.id.tvDollar)
    TextView tvDollar;
    @BindView(R.id.tvTipsPaypal)
    TextView tvTipsPaypal;
    @BindView(R.id.tvCentPaypal)
    TextView tvCentPaypal;
    @BindView(R.id.tvNumPaypal)
    TextView tvNumPaypal;
    @BindView(R.id.tvNumPaypalTemp)
    TextView tvNumPaypalTemp;
    @BindView(R.id.ivClose)
    ImageView ivClose;
    @BindView(R.id.ivPaypal)
    ImageView ivPaypal;
    @BindView(R.id.llBg)
    LinearLayout llBg;
    @BindView(R.id.llPaypalIcon)
    LinearLayout llPaypalIcon;
    @BindView(R.id.llPaypalValue)
    LinearLayout llPaypalValue;
    @BindView(R.id.rlValue)
    RelativeLayout rlValue;
    @BindView(R.id.payTitle)
    RelativeLayout payTitle;
    @BindView(R.id.tab)
    TabLayout tab;
    @BindView(R.id.btnAction)
    Button btnAction;

    /**
     * Resolved once, when the class is loaded, from the application instance's files directory, so
     * MyApplication must already exist when this class is first used.
     */
    private static final String sharePath = MyApplication.getInstance().getFilesDir().getPath() + "/365shengri/share/";

    /**
     * Result of loadPriceList, holding the normal and senior price lists and the share URL. It
     * stays null in gift and wallet modes, because loadData never calls loadPriceList there.
     */
    private PayInfo orderInfo;
    /**
     * Mode switch from the "type" extra. "gift" and "wallet" are special modes; any other value,
     * null included, is the question flow. "tarot" additionally enables the normal and senior
     * tabs.
     */
    private String payType;
    /**
     * Comes from the intent in gift mode, or from the "updatepost" event after the worker has
     * posted the question. While it is empty, submitPay posts the question instead of paying.
     */
    private String orderId;
    private Intent intent;
    private String shareUrl;
    private String postId;
    private String referer;
    private Dialog dialog;
    private PayItemAdapter payAdapter;
    private final String giftType = "gift";
    private boolean resumeAfterPay = false;
    /**
     * Wallet-mode values from the "paypal*" extras, with missing strings turned into empty ones.
     * paypalNum and paypalCent fill the purchase card, paypalValue is the amount sent to
     * createPayOrder, and paypalSku is the billing product id. A name of "paypal" makes pay row
     * titles white.
     */
    private String paypalName = "";
    private int paypalNum = 0;
    private double paypalCent = 0, paypalValue = 0;
    private String paypalTips = "";
    private String paypalIcon = "";
    private String paypalSku = "";
    /**
     * Defaults to true when the extra is absent; the wallet purchase layout is only built when the
     * caller passes false.
     */
    private boolean fromTarot;
    private ForumEntity forumEntity;
    /**
     * Senior answerer count, sent to the worker as "is_operator"; -1 means the normal tab is in
     * use. defaultPrice holds the senior count of the last senior item the server marked as
     * selected.
     */
    private int selectedPrice = -1;
    private int defaultPrice = -1;
    private String channel = "";
    /**
     * Amount in currency units. It is set while the grid draws the selected item, or from the
     * order detail in gift mode. Wherever whole cents are needed it is multiplied by 100 and
     * rounded.
     */
    private double payValue;
    private String couponId;
    /**
     * Becomes true when the user taps a price and false again whenever any ApiResponse event
     * arrives. While it is true, submitPay posts again even if an orderId exists, so a newly
     * chosen price produces a new order.
     */
    private boolean priceClicked;
    /**
     * Channel code taken from the pay item's "payType". In dispatchPayAction, 1 calls onPaySuccess
     * directly, 38 goes to requestWXPayOrder, 12 to requestAlipayOrder, 39 to requestPaypal, 9 to
     * requestUmPayOrder and 28 to the wallet screen. In wallet mode, 40 starts in-app billing.
     */
    private int payMethod;

    /**
     * Lets the first close request show the keep-or-leave dialog; any later request finishes at
     * once.
     */
    private boolean firstBackPress = true;

    /**
     * Grid callbacks: the position of a tapped normal card, or the position plus the item's senior
     * count for a senior card.
     */
    interface PriceSelectListener {
        void onPriceSelected(int price);
        void onPriceSelectedWithType(int price, int type);
    }

    /**
     * Shows at most three price cards, each drawn either as a normal card or, when the item has a
     * positive senior count, as a senior card. Drawing a selected item also writes its price and
     * coupon into the activity, so the pay amount follows whatever item the grid last drew as
     * selected.
     */
    class PriceGridAdapter extends BaseAdapter {
        private ArrayList<PriceItem> priceItems = new ArrayList<>();

        PriceSelectListener listener;

        public void setPriceSelectListener(PriceSelectListener priceSelectListener) {
            listener = priceSelectListener;
        }

        /**
         * Copies the item references into its own list, so later changes to the source list appear
         * only after updateList is called.
         */
        public PriceGridAdapter(ArrayList<PriceItem> priceItems) {
            this.priceItems.addAll(priceItems);
        }

        /**
         * Replaces the whole list and redraws. Callers pass the list that now holds the new
         * selection flags.
         */
        public void updateList(ArrayList<PriceItem> priceItems) {
            this.priceItems.clear();
            notifyDataSetChanged();
            this.priceItems.addAll(priceItems);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Capped at 3. With five items, only positions 0 to 2 are drawn and can be chosen.
            return priceItems.size() <= 3 ? priceItems.size() : 3;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, final ViewGroup viewGroup) {
            // Reuses a recycled view when one is given, but every child lookup and size below is
            // redone on each call.
            if (view == null) {
                view = View.inflate(InterlocutionPayDialogActivity.this, R.layout.grid_price_config, null);
            }
            final RelativeLayout rlCommon = view.findViewById(R.id.rl_common);
            RelativeLayout rlSenior = view.findViewById(R.id.rl_senior);
            TextView tvNum = view.findViewById(com.netease.nim.uikit.R.id.tv_price);
            TextView tvCommon = view.findViewById(R.id.tv_explain);
            TextView tvRecommentComon = view.findViewById(R.id.tv_recomm);
            TextView tvPriceSenior = view.findViewById(R.id.tv_price_senior);
            TextView tvCommonSenior = view.findViewById(R.id.tv_explain_senior);
            TextView tvUnit = view.findViewById(R.id.tv_wei);
            ImageView ivDiamon = view.findViewById(R.id.iv_diamon);
            ImageView ivDiamonSenior = view.findViewById(R.id.iv_diamon_senior);
            FrameLayout frameLayout=view.findViewById(R.id.frameLayout);
            // Card width is a third of the screen width minus 136dp, and card height is width *
            // 100 / 80. For example, a 1080px screen at density 3 gives (1080 - 408) / 3 = 224px
            // wide and 280px tall, and the frame is 20dp (60px) taller than the card.
            int rlSize = (DensityUtils.getScreenWidth(viewGroup.getContext()) - DensityUtils.dp2px(viewGroup.getContext(), 136)) / 3;
            int ivSize = rlSize * 100 / 80;
            FrameLayout.LayoutParams rlLp = new FrameLayout.LayoutParams(rlSize, ivSize);
            LinearLayout.LayoutParams frameLayoutRlLp = new LinearLayout.LayoutParams(rlSize, ivSize + DensityUtils.dp2px(viewGroup.getContext(), 20));
            frameLayout.setLayoutParams(frameLayoutRlLp);
            final PriceItem item = priceItems.get(i);
            // Only the variant that will be visible gets the computed size; the senior card is
            // chosen whenever the senior count is above zero.
            if (item.getSeniorCount() > 0) {
                rlSenior.setLayoutParams(rlLp);
            } else {

                rlCommon.setLayoutParams(rlLp);
            }
            if (item.getSeniorCount() > 0) {
                rlSenior.setVisibility(View.VISIBLE);
                rlCommon.setVisibility(View.GONE);
                tvCommonSenior.setText(NotificationText.TextFormatter.format("" + item.getSeniorCount()));
                rlSenior.setBackgroundResource(item.isSelected() ? R.drawable.shape_yellow_border_12_bg : R.drawable.shape_white_border_6_bg);
                tvCommonSenior.setTextColor(ContextCompat.getColor(viewGroup.getContext(), item.isSelected() ? R.color.color_332561 : R.color.white));
                tvUnit.setTextColor(ContextCompat.getColor(viewGroup.getContext(), item.isSelected() ? R.color.color_332561 : R.color.white));
                ivDiamonSenior.setImageResource(item.isSelected() ? R.drawable.icon_black_diamond : R.drawable.icon_diamond);
                tvPriceSenior.setTextColor(ContextCompat.getColor(viewGroup.getContext(), item.isSelected() ? R.color.color_332561 : R.color.white));
            } else {
                rlSenior.setVisibility(View.GONE);
                rlCommon.setVisibility(View.VISIBLE);
                rlCommon.setBackgroundResource(item.isSelected() ? R.drawable.shape_yellow_border_12_bg : R.drawable.shape_white_border_6_bg);
                tvNum.setTextColor(ContextCompat.getColor(viewGroup.getContext(), item.isSelected() ? R.color.color_332561 : R.color.white));
                ivDiamon.setImageResource(item.isSelected() ? R.drawable.icon_black_diamond : R.drawable.icon_diamond);
                tvCommon.setTextColor(ContextCompat.getColor(viewGroup.getContext(), item.isSelected() ? R.color.color_332561 : R.color.white));
            }
            ivDiamon.setVisibility(View.VISIBLE);
            tvRecommentComon.setVisibility(item.isRecommend() ? View.VISIBLE : View.GONE);

            // Drawing the selected item sets payValue and couponId. The posted Runnable runs after
            // this layout pass: a coupon shows the confirm button and hides the pay list, because
            // the confirm button pays with payMethod 1 and needs no channel. Without a coupon the
            // pay list comes back.
            if (item.isSelected()) {
                payValue = item.getPrice();
                couponId = item.getCouponId();
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(item.getCouponId())) {
                            btnAction.setVisibility(View.VISIBLE);
                            listPay.setVisibility(View.GONE);
                        } else {
                            btnAction.setVisibility(View.GONE);
                            listPay.setVisibility(View.VISIBLE);
                        }
                        payTitle.setVisibility(View.GONE);
                        if (payAdapter != null)
                            payAdapter.notifyDataSetChanged();
                    }
                });
            }
            tvCommon.setText(NotificationText.TextFormatter.format(item.getExplain()));
            tvCommon.setVisibility(TextUtils.isEmpty(item.getExplain()) ? View.GONE : View.VISIBLE);
            // Three labels. No coupon with price 0 marks a price not yet offered, whose tap only
            // shows a toast. A coupon id marks a free question voucher. Anything else shows the
            // diamond count in large text.
            if (TextUtils.isEmpty(item.getCouponId()) && item.getPrice() == 0) {
                ivDiamon.setVisibility(View.GONE);
                tvNum.setTextSize(18);
                tvNum.setText(Html.fromHtml(NotificationText.TextFormatter.format("自定义<br/>赏金")));
            } else if (!TextUtils.isEmpty(item.getCouponId())) {
                ivDiamon.setVisibility(View.GONE);
                tvNum.setTextSize(18);
                tvNum.setText(Html.fromHtml(NotificationText.TextFormatter.format("免费<br/>提问券")));
            } else {
                ivDiamon.setVisibility(View.VISIBLE);
                tvNum.setTextSize(32);
                tvNum.setText("" + item.getPrice());
            }

            tvPriceSenior.setText(DensityUtils.formatPrice(item.getPrice()));
            // Taps report the grid position, which the listener uses to index orderInfo's normal
            // list. The two match because getCount draws the first items in their list order.
            rlCommon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(item.getCouponId()) && item.getPrice() == 0) {
                        // 待上线的价格
                        showToast(NotificationText.TextFormatter.format("即将上线，敬请期待"));
                        return;
                    }
                    priceClicked = true;
                    if (listener != null) {
                        listener.onPriceSelected(i);
                    }
                }
            });
            // Senior taps also pass the item's senior count, which the listener stores in
            // selectedPrice for the worker.
            rlSenior.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    priceClicked = true;
                    if (listener != null) {
                        listener.onPriceSelectedWithType(i, item.getSeniorCount());
                    }
                }
            });

            return view;
        }
    }

    /**
     * Greenrobot subscription for results from the posting worker and from the WeChat flow.
     * Loading is hidden before the finishing check, so the spinner also goes away on a closing
     * screen. priceClicked is cleared, so a later submitPay pays the existing order instead of
     * posting again.
     */
    @Subscribe
    public void onEvent(ApiResponse event) {
        hideLoading();
        if (isFinishing()) {
            return;
        }
        priceClicked = false;
        // A successful post supplies the new post and order ids; payment then starts with the
        // payMethod already stored.
        if (EventChecker.isEvent(event, "updatepost")) {
            postId = event.getValue("postId");
            orderId = event.getValue("orderId");
            dispatchPayAction();
        } else if (EventChecker.isEvent(event, "UPDATEPOST_FAIL")) {
            // Retry reruns submitPay. With priceClicked now cleared, it posts again only while
            // orderId is still empty; otherwise it goes straight to payment.
            DialogUtils2.showDialog(this, "提示", "发帖失败，是否重新提交?", "重新提交", which -> onRetryPost(which), "取消", null);
        } else if (EventChecker.isEvent(event, "WEIXIN_ERR_OK")) {
            payMethod = 1;
            submitPay();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation is set to unspecified on every API level except 26 (Android 8.0), where no
        // orientation is requested at all.
        if(Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        setContentView(R.layout.dialog_forum_pay);
        ButterKnife.bind(this);
        // Registration errors are swallowed, so a second registration of the same instance does
        // not stop onCreate.
        try {
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
        } catch (Exception e) {
        }
        // Order matters: the extras set payType and the paypal fields that initViews and loadData
        // read.
        readIntentExtras();
        initViews();
        loadData();
        registerPayCallbacks();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (resumeAfterPay) {
            resumeAfterPay = false;
            payMethod = 1;
            submitPay();
            return;
        }
        // isPaying is set before leaving for an external pay page. On return, wallet mode sets
        // RESULT_OK and finishes; when an orderId exists, the order status is then fetched to
        // decide between success and failure.
        if (isPaying) {
            isPaying = false;
            if (payType.equals("wallet")) {
                setResult(RESULT_OK);
                finish();
            }
            if (TextUtils.isEmpty(orderId)) {
                return;
            }
            loadOrder(true);
        }
    }

    /**
     * orderId and channel are read only in gift mode. The paypal strings are replaced by empty
     * strings when missing, so later equals and Glide calls never receive null.
     */
    private void readIntentExtras() {
        if (getIntent() == null) {
            return;
        }
        payType = getIntent().getStringExtra("type");
        if (!TextUtils.isEmpty(payType) && payType.equals(giftType)) {
            orderId = getIntent().getStringExtra("orderId");
            channel = getIntent().getStringExtra("channel");
        }
        fromTarot = getIntent().getBooleanExtra("fromTarot", true);
        forumEntity = (ForumEntity) getIntent().getSerializableExtra("ForumEntity");
        if (getIntent() != null && getIntent().getStringExtra("r") != null) {
            referer = getIntent().getStringExtra("r");
        }
        paypalValue = getIntent().getDoubleExtra("paypal_value", 0);
        paypalNum = getIntent().getIntExtra("paypal_num", 0);
        paypalCent = getIntent().getDoubleExtra("paypal_cent", 0);
        paypalName = getIntent().getStringExtra("paypal");
        paypalName = (paypalName == null) ? "" : paypalName;
        paypalTips = getIntent().getStringExtra("paypal_tips");
        paypalTips = (paypalTips == null) ? "" : paypalTips;
        paypalIcon = getIntent().getStringExtra("paypal_icon");
        paypalIcon = (paypalIcon == null) ? "" : paypalIcon;
        paypalSku = getIntent().getStringExtra("paypal_sku");
        paypalSku = paypalSku == null ? "" : paypalSku;
    }

    @Override
    protected void onPause() {
        super.onPause();
        hideLoading();
    }

    /**
     * These use the app's own string-keyed EventBus, observed with this activity as owner. The
     * handlers are declared to return Unit for the Kotlin lambdas and return null.
     */
    private void registerPayCallbacks() {
        EventBus.observe("paypal", this, paypalResult -> onPaypalResult(paypalResult));
        EventBus.observe("live_gift_close_live", this, param ->
                onLiveGiftClose(param)
        );
    }

    /**
     * "paypal_success" maps to onPaySuccess and "paypal_fail" to a toast plus payFailed; null and
     * any other value are ignored.
     */
    private Unit onPaypalResult(String result) {
        if (result == null) {
            return null;
        }
        if (result.equals("paypal_success")) {
            onPaySuccess();
        } else if (result.equals("paypal_fail")) {
            Toast.makeText(this, NotificationText.TextFormatter.format("购买失败"), Toast.LENGTH_SHORT).show();
            payFailed();
        }
        return null;
    }

    /**
     * Closes this screen when the live room broadcasts its close, unless the screen is already
     * finishing.
     */
    private Unit onLiveGiftClose(String result) {
        if (result == null) {
            return null;
        }
        if (result.equals("live_gift_close_live")) {
            if (!isFinishing()) {
                finish();
            }
        }
        return null;
    }

    /**
     * Called from filterPayItems once for each billing item (payType 40) kept in the pay list.
     * Without such an item, billing results are not observed.
     */
    private void registerGooglePayCallbacks() {
        EventBus.observe("google_pay", this, result ->
                onGooglePayResult(result)
        );
        EventBus.observe("google_consume_fail", this, result ->
                onConsumeFail(result)
        );
        EventBus.observe("google_flow_fail", this, result ->
                onFlowFail(result)
        );
    }

    /**
     * Three billing outcomes are handled. Unavailable billing and a failed product query show
     * toasts on the UI thread. A successful query hides loading on the UI thread and calls
     * onBillingQuerySuccess on the calling thread. Other values, including an empty one, are
     * ignored.
     */
    private Unit onGooglePayResult(String result) {
        if (!TextUtils.isEmpty(result) && result.equals("BILLING_UNAVAILABLE")) {
            if (!isFinishing()) {
                runOnUiThread(() -> showBillingUnavailable());
            }
            return null;
        }
        if (!TextUtils.isEmpty(result) && result.equals("google_query_fail")) {
            if (!isFinishing()) {
                runOnUiThread(() -> showQueryFailed());
            }
            return null;
        }
        if (!TextUtils.isEmpty(result) && result.equals("google_query_success")) {
            if (!isFinishing()) {
                runOnUiThread(() -> hideLoading());
                onBillingQuerySuccess();
            }
            return null;
        }
        return null;
    }

    private void showBillingUnavailable() {
        hideLoading();
        Toast.makeText(this, NotificationText.TextFormatter.format("充值失败：BILLING_UNAVAILABLE"), Toast.LENGTH_SHORT).show();
    }

    private void showQueryFailed() {
        hideLoading();
        Toast.makeText(this, NotificationText.TextFormatter.format("查询商品失败请重试"), Toast.LENGTH_SHORT).show();
    }

    /**
     * An empty message falls back to a generic contact hint; onFlowFail shows the same dialog for
     * flow failures.
     */
    private Unit onConsumeFail(String message) {
        String msg = TextUtils.isEmpty(message) ? NotificationText.TextFormatter.format("多次出现请联系\"塔罗小秘\"") : message;
        DialogUtils2.showMessage(this, NotificationText.TextFormatter.format("出了点小问题"), msg);
        return null;
    }

    private Unit onFlowFail(String message) {
        String msg = TextUtils.isEmpty(message) ? NotificationText.TextFormatter.format("多次出现请联系\"塔罗小秘\"") : message;
        DialogUtils2.showMessage(this, NotificationText.TextFormatter.format("出了点小问题"), msg);
        return null;
    }

    /**
     * The close button ends gift and wallet modes at once with a failed result; the question flow
     * asks for confirmation first.
     */
    private void initViews() {
        ivClose.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(payType) && (payType.equals(giftType) || payType.equals("wallet"))) {
                finishWithResult(false);
            } else {
                confirmExit();
            }
        });
        btnAction.setText(NotificationText.TextFormatter.format("确定使用"));
        // Used for coupon prices: payMethod 1 lets submitPay post the question and then settle
        // through onPaySuccess without a channel.
        btnAction.setOnClickListener(v -> {
            payMethod = 1;
            submitPay();
        });
        // Gift mode pays a fixed order, so the price grid, explanation and confirm button are
        // hidden.
        if (!TextUtils.isEmpty(payType) && payType.equals(giftType)) {
            tvExplain.setVisibility(View.GONE);
            btnAction.setVisibility(View.GONE);
            gridPrice.setVisibility(View.GONE);
            tvTitleChoose.setText(NotificationText.TextFormatter.format("支付"));
        }
        // The wallet purchase layout is built only when the caller passed fromTarot=false.
        if (!fromTarot && payType.equals("wallet")) {
            setupPaypalLayout();
        }
    }

    /**
     * Turns the dialog into a wallet purchase card. It hides the price grid, totals and confirm
     * button, and shows the count, tips, formatted cent amount and icon from the extras. The
     * negative top margin is applied only if the title's params are LinearLayout params; otherwise
     * the cast error is printed and layout continues.
     */
    private void setupPaypalLayout() {
        tvTitleChoose.setText(NotificationText.TextFormatter.format("-购买-"));
        tvTitleChoose.setTextColor(ContextCompat.getColor(this, R.color.white));
        try {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tvTitleChoose.getLayoutParams();
            lp.topMargin = DensityUtils.dp2px(InterlocutionPayDialogActivity.this, -20);
            tvTitleChoose.setLayoutParams(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        rlValue.setVisibility(View.GONE);
        gridPrice.setVisibility(View.GONE);
        payTitle.setVisibility(View.GONE);
        btnAction.setVisibility(View.GONE);
        tvExplain.setVisibility(View.GONE);
        llBg.setBackground(ContextCompat.getDrawable(this, R.drawable.icon_wallet_paypal));
        llPaypalValue.setVisibility(View.VISIBLE);
        llPaypalIcon.setVisibility(View.VISIBLE);
        tvNumPaypal.setVisibility(View.VISIBLE);
        tvNumPaypal.setText("x" + paypalNum);
        tvNumPaypalTemp.setText("x" + paypalNum);
        tvNumPaypalTemp.setVisibility(View.INVISIBLE);
        tvTipsPaypal.setVisibility(View.VISIBLE);
        tvTipsPaypal.setText("" + paypalTips);
        tvCentPaypal.setVisibility(View.VISIBLE);
        tvCentPaypal.setText("" + DensityUtils.formatPrice(paypalCent));
        ivPaypal.setVisibility(View.VISIBLE);
        Glide.with(this).load(paypalIcon).into(ivPaypal);
    }

    /**
     * Builds a normal tab and a senior tab, styling the first as selected by hand. TabLayout
     * selects the first tab added, but the listener is attached afterwards and gets no callback
     * for it.
     */
    private void setupTabs() {
        tab.setVisibility(View.VISIBLE);
        String[] titles = new String[]{NotificationText.TextFormatter.format("普通达人解答"), NotificationText.TextFormatter.format("资深达人解答")};
        tab.removeAllTabs();
        for (int i = 0; i < titles.length; i++) {
            TabLayout.Tab mTab = tab.newTab();
            if (mTab != null) {
                mTab.setCustomView(R.layout.custom_tabitem_directed_pay);
                TextView tv = mTab.getCustomView().findViewById(R.id.tv_custom_tabitem_tv);
                if (i == 0) {
                    tv.setTextColor(ContextCompat.getColor(this, R.color.dark_light));
                    tv.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_arrow_textview));
                } else {
                    tv.setTextColor(ContextCompat.getColor(this, R.color.yellow_gold));
                    tv.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_pay_title_normal));
                    int temp = DensityUtils.dp2px(this, 5);
                    tv.setPadding(temp, temp, temp, temp);
                }
                tv.setText(titles[i]);
                tab.addTab(mTab);
            }
        }
        tab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            // Selecting a tab restyles it and swaps the grid between the normal and senior lists;
            // unselecting restores the gold style with even padding.
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                TextView tv = (TextView) tab.getCustomView().findViewById(R.id.tv_custom_tabitem_tv);
                tv.setTextColor(ContextCompat.getColor(InterlocutionPayDialogActivity.this, R.color.dark_light));
                tv.setBackground(ContextCompat.getDrawable(InterlocutionPayDialogActivity.this, R.drawable.bg_arrow_textview));
                int temp = DensityUtils.dp2px(InterlocutionPayDialogActivity.this, 5);
                tv.setPadding(0, 0, 0, temp);
                switch (tab.getPosition()) {
                    case 0:
                        showNormalPriceList();
                        break;
                    case 1:
                        showSeniorPriceList();
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView tv = (TextView) tab.getCustomView().findViewById(R.id.tv_custom_tabitem_tv);
                tv.setTextColor(ContextCompat.getColor(InterlocutionPayDialogActivity.this, R.color.yellow_gold));
                tv.setBackground(ContextCompat.getDrawable(InterlocutionPayDialogActivity.this, R.drawable.ic_pay_title_normal));
                int temp = DensityUtils.dp2px(InterlocutionPayDialogActivity.this, 5);
                tv.setPadding(temp, temp, temp, temp);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Switching back to normal resets selectedPrice to -1, so the worker gets no senior count.
     */
    private void showNormalPriceList() {
        tvTitleChoose.setText(getResources().getString(R.string.please_choose_your_money));
        selectedPrice = -1;
        if (priceAdapter != null) {
            priceAdapter.updateList(orderInfo.getPrices());
        }
    }

    /**
     * Keeps an earlier senior choice; otherwise falls back to the server default held in
     * defaultPrice.
     */
    private void showSeniorPriceList() {
        tvTitleChoose.setText(NotificationText.TextFormatter.format("您希望多少位资深达人解答您的问题?"));
        if (selectedPrice == -1) {
            selectedPrice = defaultPrice;
        }
        if (priceAdapter != null) {
            priceAdapter.updateList(orderInfo.getSeniorPrices());
        }
    }

    /**
     * Gift and wallet modes return success at once. The question flow shows the success dialog,
     * whose button opens the posted question.
     */
    @Override
    public void onPaySuccess() {
        if (isFinishing()) {
            return;
        }
        isPaying = false;
        if (!TextUtils.isEmpty(payType) && payType.equals(giftType)) {
            finishWithResult(true);
        } else if (!TextUtils.isEmpty(payType) && payType.equals("wallet")) {
            finishWithResult(true);
        } else {
            showSuccessDialog();
        }
    }

    /**
     * Passes the share URL from the price list to the URL handler; an empty URL does nothing,
     * which is always the case in gift and wallet modes.
     */
    private void shareResult() {
        if (TextUtils.isEmpty(shareUrl)) {
            return;
        }
        DensityUtils.handleUrl(this, shareUrl);
    }

    @Override
    public void payFailed() {
        finishWithResult(false);
    }

    /**
     * Fetches the order by id. With chekPayStatus set, a status above 4 counts as paid; any other
     * status, a null result or an exception counts as failed. Without it, the result only fills
     * the amount header and payValue; for example, "￥9.90" is shown as "9.90".
     */
    private void loadOrder(final boolean chekPayStatus) {
        if (orderId == null) {
            return;
        }
        ApiClient.getOrderDetail(orderId, 0, new ApiCallback() {
            @Override
            public void onComplete(int code, Object result) {
                onResult(code, (OrderInfo) result);
            }

            @Override
            public void onPreExecute() {
                if (isFinishing()) {
                    return;
                }
                showLoading();
            }

            public void onResult(int code, OrderInfo result) {
                if (isFinishing()) {
                    return;
                }
                hideLoading();
                if (result == null) {
                    payFailed();
                    return;
                }
                if (chekPayStatus) {
                    if (result.getStatus() > 4) {
                        onPaySuccess();
                    } else {
                        payFailed();
                    }
                } else {
                    rlValue.setVisibility(View.VISIBLE);
                    tvValue.setText(result.getPriceText().replace("￥", ""));
                    payValue = result.getAmount();
                }
            }

            @Override
            public void onException(ApiException exception) {
                if (isFinishing()) {
                    return;
                }
                hideLoading();
                payFailed();
                showToast(exception.getMessage());
            }
        });
    }

    /**
     * Gift mode fetches its order, wallet mode loads no prices, and every other mode loads the
     * price list. The pay method list is loaded in every mode.
     */
    private void loadData() {
        if (!TextUtils.isEmpty(payType) && payType.equals(giftType)) {
            loadOrder(false);
        } else if (payType == null || !payType.equals("wallet")) {
            loadPriceList();
        }
        loadPayMethods();
    }

    /**
     * Opens the posted question, hands over the share URL, and ends with a success result for the
     * caller.
     */
    private void goToQuestionDetail() {
        Intent intent = new Intent(this, QuestionDetailActivity.class);
        intent.putExtra("postId", postId);
        intent.putExtra("from", "pay");
        intent.putExtra("r", referer);
        startActivity(intent);
        shareResult();
        finishWithResult(true);
    }

    /**
     * A uid of "-1" blocks wallet payment with a restart hint. Otherwise the wallet screen opens
     * with the order and amount under request code 3, whose answer is handled in onActivityResult.
     */
    public void goToWalletPay() {
        if (PrefUtils.getUid().equals("-1")) {
            showToast(NotificationText.TextFormatter.format("信息获取失败，请重启APP"));
            return;
        }
        Intent intent = new Intent(this, WalletPayActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("payValue", payValue);
        intent.putExtra("r", referer);
        startActivityForResult(intent, 3);
    }

    /**
     * Hides the pay card and shows a full-screen dialog dimmed to 0.7. The dialog is built once
     * and reused, and outside taps do not dismiss it.
     */
    private void showSuccessDialog() {
        rootLayout.setVisibility(View.GONE);
        if (dialog == null) {
            dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
            p.width = WindowManager.LayoutParams.MATCH_PARENT;
            p.height = WindowManager.LayoutParams.MATCH_PARENT;
            p.x = 0;
            p.y = 0;
            p.gravity = Gravity.CENTER;
            p.dimAmount = 0.7f;
            dialog.getWindow().setAttributes(p);
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

            dialog.setContentView(R.layout.dialog_ask_sussess);
            dialog.setCanceledOnTouchOutside(false);
            dialog.findViewById(R.id.btn_ok).setOnClickListener(v -> {
                dialog.dismiss();
                goToQuestionDetail();
            });
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * An order id is required except in wallet mode; without one, the question failed to post and
     * the screen closes. WeChat receives cents: payValue 9.9 gives Math.round(990.0000000000001) =
     * 990. An unlisted payMethod does nothing.
     */
    private void dispatchPayAction() {
        if (TextUtils.isEmpty(orderId) && !"wallet".equals(payType)) {
            showToast(NotificationText.TextFormatter.format("提问失败"));
            finish();
            return;
        }
        switch (payMethod) {
            case 1:
                onPaySuccess();
                break;
            case 38:
                requestWXPayOrder(orderId, (int) Math.round(payValue * 100));
                break;
            case 12:
                requestAlipayOrder(orderId, referer);
                break;
            case 39:
                requestPaypal("" + paypalValue, referer);
                break;
            case 9:
                requestUmPayOrder(orderId, referer);
                break;
            case 28:
                // The pay card is hidden while the wallet screen is on top.
                rootLayout.setVisibility(View.GONE);
                goToWalletPay();
                break;
        }
    }

    public final int defaultType = 1;

    /**
     * Requests pay types under "ask", or under the mode name in gift and wallet modes. Each
     * successful load replaces the adapter. A failure shows a toast and a dialog whose confirm
     * button reloads the methods.
     */
    private void loadPayMethods() {
        if (isFinishing()) {
            return;
        }
        String t = "ask";
        if (payType != null && (payType.equals(giftType) || payType.equals("wallet"))) {
            t = payType;
        }
        ApiClient.getPayTypes(t, referer, new ApiCallback() {
            @Override
            public void onComplete(int code, Object result) {
                onResult(code, (ApiResponse) result);
            }

            public void onResult(int code, ApiResponse result) {
                if (isFinishing()) {
                    return;
                }
                if (result == null) {
                    return;
                }
                rootLayout.setVisibility(View.VISIBLE);
                JSONArray payItems = result.getJson().optJSONArray("items");
                JSONArray newPayItems = new JSONArray();
                filterPayItems(payItems, newPayItems);
                payAdapter = new PayItemAdapter(newPayItems);
                listPay.setAdapter(payAdapter);
            }

            @Override
            public void onException(ApiException exception) {
                showToast(exception.getMessage());
                showRetryPostDialog(exception.getMessage());
            }

            @Override
            public void onPreExecute() {
            }
        });
    }
    /**
     * Keeps only items whose payType is on the allow-list: 9, 12, 38 and 39 always, plus 40 in
     * wallet mode or 28 outside the "chat" channel. For example, in wallet mode [28, 40, 12]
     * becomes [40, 12] and billing callbacks get registered. An item without payType reads as 0
     * and is dropped.
     */
    private void filterPayItems(JSONArray originalItems, JSONArray filteredItems) {
        List<Integer> filterPayType = new ArrayList<>();
        filterPayType.add(9);
        filterPayType.add(12);
        filterPayType.add(38);
        filterPayType.add(39);
        if ("wallet".equals(payType)) {
            filterPayType.add(40);
        } else {
            if (!"chat".equals(channel)) {
                filterPayType.add(28);
            }
        }
        if (originalItems != null) {
            for (int i = 0; i < originalItems.length(); i++) {
                JSONObject item = originalItems.optJSONObject(i);
                if (item != null) {
                    int itemPayType = item.optInt("payType");
                    if (filterPayType.contains(itemPayType)) {
                        filteredItems.put(item);
                        if(itemPayType == 40){
                            registerGooglePayCallbacks();
                        }
                    }
                }
            }
        }
    }

    /**
     * Stores the item's channel code first. Wallet mode then starts a top-up for paypalValue as
     * text, while other modes go through submitPay, so the question is posted first when needed.
     */
    class PayItemClickListener implements View.OnClickListener {
        private JSONObject payItem;

        public PayItemClickListener(double value, JSONObject payItem) {
            this.payItem = payItem;
        }

        @Override
        public void onClick(View v) {
            payMethod = payItem.optInt("payType");
            if ("wallet".equals(payType)) {
                String value = "" + paypalValue;
                startPayment(value);
            } else {
                submitPay();
            }
        }
    }

    /**
     * One row per allowed pay method, built from the filtered JSON array. getItemId is the
     * position itself.
     */
    class PayItemAdapter extends BaseAdapter {
        private JSONArray payItems = new JSONArray();

        public PayItemAdapter(JSONArray payItems) {
            if (payItems != null) {
                this.payItems = payItems;
            }
        }

        @Override
        public int getCount() {
            return payItems.length();
        }

        @Override
        public Object getItem(int i) {
            return payItems.optJSONObject(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            final View v = getLayoutInflater().inflate(R.layout.pay_item_fragment, null);
            JSONObject item = payItems.optJSONObject(i);
            RelativeLayout rlContainer = v.findViewById(R.id.rl_container);
            TextView tvTitle = v.findViewById(R.id.title);
            TextView subTitle = v.findViewById(R.id.subTitle);
            TextView tvBean = v.findViewById(R.id.tv_bean);
            ImageView ivIcon = v.findViewById(R.id.img);
            ImageView ivBg = v.findViewById(R.id.line_long);
            TextView tvPayment = v.findViewById(R.id.tvPayment);

            // In wallet mode the payType 39 row is collapsed rather than removed, so counts and
            // positions still match the array.
            if ("wallet".equals(payType)) {
                if (item.optInt("payType") == 39) {
                    rlContainer.setVisibility(View.GONE);
                    ivBg.setVisibility(View.GONE);
                    return v;
                }

            }
            RelativeLayout llCenter = v.findViewById(R.id.ll_mid);
            RelativeLayout.LayoutParams ivLp = ((RelativeLayout.LayoutParams) ivIcon.getLayoutParams());
            ivLp.leftMargin = 0;
            ivBg.setVisibility(View.GONE);
            if (PrefUtils.showPaySubtitle()) {
                subTitle.setVisibility(View.VISIBLE);
            } else {
                subTitle.setVisibility(View.GONE);
            }
            Glide.with(InterlocutionPayDialogActivity.this).load(item.optString("icon")).into(ivIcon);
            // Wallet balance row: the amount is divided by 100 and floored; for example, 2599
            // shows as 25.
            if (item.optInt("payType") == 28) {
                int temp = (int) Math.floor(item.optDouble("amount") / 100.);
                tvBean.setText("" + temp);
            }
            // Tapping the row itself opens the wallet screen; only the tvPayment button starts a
            // payment.
            v.setOnClickListener(v1 -> WalletActivity.start(InterlocutionPayDialogActivity.this, 1, referer));
            tvPayment.setOnClickListener(new PayItemClickListener(payValue, item));
            // When the caller passed "paypal", titles are drawn in white.
            if (paypalName != null && paypalName.equals("paypal")) {
                tvTitle.setTextColor(ContextCompat.getColor(InterlocutionPayDialogActivity.this, R.color.white));
            }
            // Wallet mode uses a 20dp icon on a white rounded row and centres the middle block.
            // The centring rule is added only when the params are RelativeLayout params; a cast
            // error is printed instead.
            if ("wallet".equals(payType)) {
                ivLp.height = DensityUtils.dp2px(InterlocutionPayDialogActivity.this, 20);
                ivLp.width = DensityUtils.dp2px(InterlocutionPayDialogActivity.this, 20);
                ivLp.topMargin = DensityUtils.dp2px(InterlocutionPayDialogActivity.this, 5);
                ivLp.bottomMargin = DensityUtils.dp2px(InterlocutionPayDialogActivity.this, 5);
                ivIcon.setLayoutParams(ivLp);
                tvTitle.setTextColor(ContextCompat.getColor(InterlocutionPayDialogActivity.this, R.color.dark_light));
                rlContainer.setBackgroundColor(ContextCompat.getColor(InterlocutionPayDialogActivity.this, R.color.white));
                rlContainer.setBackgroundResource(R.drawable.shape_circle_white);
                ivBg.setVisibility(View.GONE);
                try {
                    RelativeLayout.LayoutParams rl_lps = (RelativeLayout.LayoutParams) llCenter.getLayoutParams();
                    rl_lps.addRule(RelativeLayout.CENTER_HORIZONTAL);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return v;
        }
    }

    /**
     * Cancelling the billing retry dialog ends with a failed result.
     */
    private void onPayCancel(int which) {
        payFailed();
    }

    /**
     * Retry asks the shared billing repository to query purchases again; the listener installed in
     * startPayment receives the outcome.
     */
    private static void consumeBillingPurchase(int which){
        BillingRepository.Companion.getInstance(MyApplication.getInstance()).queryPurchasesAsync();
    }

    private void showRetryDialog() {
        DialogUtils2.showConfirm(this, NotificationText.TextFormatter.format("出了点问题，是否重试？多次出现请联系\"塔罗小秘\""), NotificationText.TextFormatter.format("重试"), which -> consumeBillingPurchase(which), "取消", which -> onPayCancel(which));
    }

    /**
     * Posts the question when there is no order yet or a new price was tapped. The price is stored
     * in cents as a decimal string, so payValue 9.9 becomes "990.0", and the coupon id is added
     * only when present. The worker reports back through onEvent. With an existing order and no
     * new tap, it goes straight to dispatchPayAction.
     */
    private void submitPay() {
        resumeAfterPay = false;
        if (TextUtils.isEmpty(orderId) || priceClicked) {
            showLoading();
            if (forumEntity != null) {
                forumEntity.setPrice(String.valueOf((double) Math.round(payValue * 100)));
                if (couponId != null)
                    forumEntity.setCouponId(couponId);
                Data inputData = new Data.Builder()
                        .putBoolean("fromTarot", fromTarot)
                        .putInt("is_operator", selectedPrice)
                        .putString("list", new Gson().toJson(forumEntity))
                        .build();
                OneTimeWorkRequest req = new OneTimeWorkRequest.Builder(PostForumWorker.class)
                        .setInputData(inputData)
                        .build();
                WorkManager.getInstance(this).enqueue(req);
            }
        } else {
            dispatchPayAction();

        }
    }

    /**
     * Fetches prices for payType. A normal list shorter than three gets one empty PriceItem
     * appended at index size: two items become three, one becomes two, and none becomes one.
     */
    private void loadPriceList() {
        ApiClient.getPriceList(payType, new ApiCallback() {
            @Override
            public void onComplete(int code, Object result) {
                onResult(code, (PayInfo) result);
            }

            public void onResult(int code, PayInfo result) {
                hideLoading();
                if (isFinishing()) {
                    return;
                }
                if (result == null) {
                    return;
                }
                orderInfo = result;
                rootLayout.setVisibility(View.VISIBLE);
                shareUrl = orderInfo.getShareUrl();
                if (orderInfo.getPrices().size() < 3) {
                    PriceItem item = new PriceItem();
                    item.setIndex(orderInfo.getPrices().size());
                    orderInfo.getPrices().add(item);
                }
                // The adapter always starts on the normal list. defaultPrice ends up as the senior
                // count of the last senior item marked selected.
                if (orderInfo.getPrices().size() > 0 || orderInfo.getSeniorPrices().size() > 0) {
                    gridPrice.setVisibility(View.VISIBLE);
                    priceAdapter = new PriceGridAdapter(orderInfo.getPrices());
                    for (PriceItem item : orderInfo.getSeniorPrices()) {
                        if (item.isSelected()) {
                            defaultPrice = item.getSeniorCount();
                        }
                    }
                    // Selections are stored in orderInfo, which owns the selected flags, and then
                    // the grid is redrawn. A bad index or other error is logged instead of
                    // crashing.
                    priceAdapter.setPriceSelectListener(new PriceSelectListener() {
                        @Override
                        public void onPriceSelected(int price) {
                            try {
                                orderInfo.selectPrice(orderInfo.getPrices().get(price));
                                priceAdapter.updateList(orderInfo.getPrices());
                            } catch (Exception e) {
                                Log.e("telvito", e.toString());
                            }
                        }

                        @Override
                        public void onPriceSelectedWithType(int price, int type) {
                            selectedPrice = type;
                            try {
                                orderInfo.selectSeniorPrice(orderInfo.getSeniorPrices().get(price));
                                priceAdapter.updateList(orderInfo.getSeniorPrices());
                            } catch (Exception e) {
                                Log.e("telvito", e.toString());
                            }
                        }
                    });
                    gridPrice.setAdapter(priceAdapter);
                }
                // Tabs are built only for "tarot" when senior prices exist.
                if (orderInfo.getSeniorPrices().size() > 0 && "tarot".equals(payType)) {
                    setupTabs();
                }
            }

            @Override
            public void onException(ApiException exception) {
                hideLoading();
            }

            @Override
            public void onPreExecute() {
                showLoading();
            }
        });
    }

    /**
     * Shown when loading pay methods fails. It uses the error text or a default prompt, and
     * confirm reloads the methods.
     */
    private void showRetryPostDialog(String message) {
        DialogUtils2.showDialog(this, NotificationText.TextFormatter.format("提示"), message == null ? NotificationText.TextFormatter.format("发帖失败，是否重新提交?") : message, NotificationText.TextFormatter.format("重新提交"), which -> loadPayMethods(), NotificationText.TextFormatter.format("取消"), null);
    }

    private void onRetryPost(int which) {
        submitPay();
    }

    /**
     * Hides the card at once. The first call asks whether to continue, either restoring the card
     * or finishing; any later call finishes without asking. Neither path sets a result.
     */
    private void confirmExit() {
        rootLayout.setVisibility(View.GONE);
        if (!firstBackPress) {
            finish();
            return;
        }
        firstBackPress = false;
        DialogUtils2.showDialog(this, NotificationText.TextFormatter.format("提示"), NotificationText.TextFormatter.format("您与答案只有一步之遥，真的要放弃吗?"), NotificationText.TextFormatter.format("想知道答案"), which -> {
            rootLayout.setVisibility(View.VISIBLE);
        }, NotificationText.TextFormatter.format("放弃"), (which) -> {
            finish();
        });
    }

    /**
     * Wallet mode keeps default key handling, and gift mode does too for keys other than back.
     * Every other key press, back included, goes to confirmExit and is consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (!TextUtils.isEmpty(payType) && payType.equals("wallet")) {
            return super.onKeyDown(keyCode, event);
        }
        if (keyCode != KeyEvent.KEYCODE_BACK && !TextUtils.isEmpty(payType) && payType.equals(giftType)) {
            return super.onKeyDown(keyCode, event);
        }
        confirmExit();
        return true;
    }

    /**
     * Unregisters from greenrobot and closes billing connections. Errors are ignored, but an error
     * thrown by unregister skips the billing close.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        DensityUtils.clearIntent(intent);
        try {
            org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
            BillingRepository.Companion.getInstance(MyApplication.getInstance()).endDataSourceConnections();
        } catch (Exception e) {
        }

    }

    /**
     * The result code is always RESULT_OK; callers read the outcome from the boolean "payResult"
     * extra.
     */
    private void finishWithResult(boolean success) {
        Intent intent = new Intent();
        intent.putExtra("payResult", success);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Code 2 continues to wallet payment and code 1 reloads data and pay methods, whatever the
     * result code. Code 3 with RESULT_OK is the wallet screen's answer, turned into success or
     * failure by its "payResult" extra.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2) {
            rootLayout.setVisibility(View.GONE);
            goToWalletPay();
        } else if (requestCode == 1) {
            loadData();
            loadPayMethods();
        }

        if (resultCode == Activity.RESULT_OK && requestCode == 3) {
            boolean success = data.getBooleanExtra("payResult", false);
            if (success) {
                onPaySuccess();
            } else {
                payFailed();
            }
        }
    }

    /**
     * Wallet-mode purchase. Code 9 is sent to the server as 100, while the switch below still sees
     * 9. The billing listener is installed on the shared repository before branching, so retry and
     * success callbacks reach this activity. Code 40 starts in-app billing; any other code creates
     * a server order for value.
     */
    public void startPayment(String value) {
        int thirdPayType = payMethod;
        if (thirdPayType == 9) {
            thirdPayType = 100;
        }
        BillingRepository.Companion.getInstance(MyApplication.getInstance()).setPayResultListener(new BillingRepository.PayResultListener() {
            @Override
            public void onFailed(String subId, String errMsg) {
                // Billing callbacks are moved to the UI thread before showing dialogs or
                // finishing.
                runOnUiThread(() -> onRetryDialog());
            }

            private void onRetryDialog() {
                showRetryDialog();
            }

            @Override
            public void onConsumed(String original) {
                runOnUiThread(() -> onSuccess());
            }

            private void onSuccess() {
                onPaySuccess();

            }
        });
        if (payMethod == 40) {
            startBillingPurchase();
            return;
        } else {
            ApiClient.createPayOrder("", value, thirdPayType, referer, new ApiCallback() {
            @Override
            public void onComplete(int code, Object result) {
                onResult(code, (ApiResponse) result);
            }

            public void onResult(int code, ApiResponse result) {
                hideLoading();
                // 9 sets isPaying so onResume can close the screen on return; 12 hands "param" to
                // Alipay; 38 also passes value to the WeChat call; 39 opens the returned URL.
                switch (payMethod) {
                    case 9:
                        isPaying = true;
                        openPayUrl(result.getValue("url"));
                        break;
                    case 12:
                        handleOrderParam(result);
                        break;
                    case 38:
                        startWxPay(result, value);
                        break;
                    case 39:
                        openWebPay(result);
                        break;
                }
            }

            @Override
            public void onException(ApiException exception) {
                hideLoading();
                showToast(exception.getMessage());
            }

            @Override
            public void onPreExecute() {
                showLoading();
            }
        });
        }
    }

    /**
     * Opens the order URL in the in-app browser as a new task; a null response or empty URL does
     * nothing.
     */
    private void openWebPay(ApiResponse response) {
        if (isFinishing()) {
            return;
        }
        hideLoading();
        if (response != null) {
            final JSONObject result = response.getJson();
            if (!TextUtils.isEmpty(result.optString("url"))) {
                Intent intent = new Intent();
                intent.setClass(InterlocutionPayDialogActivity.this, WebBrowserActivity.class);
                intent.putExtra("url", result.optString("url"));
                intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
    }

    /**
     * Alipay is started only with a non-empty "param"; otherwise an invalid-order toast is shown.
     */
    private void handleOrderParam(ApiResponse result) {
        if (result == null) {
            return;
        }
        String param = result.getValue("param");
        if (!TextUtils.isEmpty(param)) {
            startAlipay(param);
        } else {
            showToast("无效的订单");
        }
    }

    /**
     * Configures the shared billing repository with the sku as product id, the referer as payload
     * and this activity, clears its processing flag, then connects. Outcomes arrive as
     * "google_pay" events, handled in onGooglePayResult.
     */
    private void startBillingPurchase() {
        if(!isFinishing()){
            showLoading();
        }
        try {
            BillingRepository.Companion.getInstance(MyApplication.getInstance()).setProductIds(paypalSku);
            BillingRepository.Companion.getInstance(MyApplication.getInstance()).setPayload(referer);
            BillingRepository.Companion.getInstance(MyApplication.getInstance()).setProcessing(false);
            BillingRepository.Companion.getInstance(MyApplication.getInstance()).setActivity(this);
            BillingRepository.Companion.getInstance(MyApplication.getInstance()).startDataSourceConnections();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
