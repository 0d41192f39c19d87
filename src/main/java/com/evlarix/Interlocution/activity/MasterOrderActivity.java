/*
 * Runs a paid consultation order through an Android screen: confirm, choose a coupon and a payment
 * method, pay, and then see the paid result. A new order starts with no order id: loadCoupons sets
 * payPrice and then loadPayTypes, and the pay button calls createOrder and then submitPayment. An
 * existing order id goes through loadOrderDetail, which shows either the unpaid form or the paid
 * result and then loads payment methods. Payment ends in one of two ways: WalletPayActivity
 * returns through onActivityResult, or the browser page is checked again in onResume because
 * needRefresh is set. All prices are held in hundredths and divided by 100 only for display.
 */
package com.evlarix.Interlocution.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.api.ConsultingListResult;
import com.evlarix.Interlocution.api.DivinationOrder;
import com.evlarix.Interlocution.api.OrderStatus;
import com.evlarix.Interlocution.api.parser.CouponListParser;
import com.evlarix.Interlocution.api.parser.OrderDetailParser;
import com.evlarix.Interlocution.api.parser.OrderStatusParser;
import com.evlarix.Interlocution.entity.CouponItem;
import com.evlarix.Interlocution.entity.MasterInfo;
import com.evlarix.Interlocution.entity.OrderBody;
import com.evlarix.Interlocution.entity.PayBody;
import com.evlarix.Interlocution.entity.ProfileEntity;
import com.evlarix.Interlocution.net.ApiException;
import com.evlarix.Interlocution.net.BaseObserver;
import com.evlarix.Interlocution.net.ServiceCreator;
import com.evlarix.Interlocution.utils.DeepLinkUtils;
import com.evlarix.Interlocution.utils.DialogUtils;
import com.evlarix.Interlocution.view.MyListView;

import e.b.a.a.b.b_2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MasterOrderActivity extends BasePayActivity {
    @BindView(R.id.avatar)
    ImageView avatar;
    @BindView(R.id.btn_cancel)
    Button btnCancel;
    @BindView(R.id.btn_pay)
    Button btnPay;
    @BindView(R.id.btn_consult)
    Button btnConsult;
    @BindView(R.id.coupon_layout)
    LinearLayout couponLayout;
    @BindView(R.id.tv_all_price)
    TextView tvAllPrice;
    @BindView(R.id.tv_coupon)
    TextView tvCoupon;
    @BindView(R.id.tv_coupon_price)
    TextView tvCouponPrice;
    @BindView(R.id.list_progress)
    RecyclerView listProgress;
    @BindView(R.id.date_layout)
    LinearLayout dateLayout;
    @BindView(R.id.date_line)
    View dateLine;
    @BindView(R.id.number_line)
    View numberLine;
    @BindView(R.id.number_layout)
    LinearLayout numberLayout;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.list_pay)
    MyListView listPay;
    @BindView(R.id.pay_layout)
    LinearLayout payLayout;
    @BindView(R.id.tv_new_price)
    TextView tvNewPrice;
    @BindView(R.id.tv_old_price)
    TextView tvOldPrice;
    @BindView(R.id.list_exp)
    RecyclerView listExp;
    @BindView(R.id.order_layout)
    LinearLayout orderLayout;
    @BindView(R.id.result_layout)
    LinearLayout resultLayout;
    @BindView(R.id.tv_result_name)
    TextView tvResultName;
    @BindView(R.id.tv_result_price)
    TextView tvResultPrice;
    @BindView(R.id.tv_result_type)
    TextView tvResultType;
    @BindView(R.id.tv_result_date)
    TextView tvResultDate;
    @BindView(R.id.tv_result_order_id)
    TextView tvResultOrderId;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_order_id)
    TextView tvOrderId;
    @BindView(R.id.tv_order_date)
    TextView tvOrderDate;

    /**
     * Built once in initViews; showPaidOrder later moves it to step 2.
     */
    private ProgressAdapter progressAdapter;
    /**
     * Created only on the first successful payment-method response, so refreshPrice and the item
     * clicks are ignored until then.
     */
    private PayTypeAdapter payTypeAdapter;
    /**
     * Empty or null means no order exists yet; this decides between creating and paying, and
     * between the new and existing layouts.
     */
    private String orderId;
    /**
     * Holds the coupon data from the server or from the coupon chooser; applyCoupon(null) reads
     * its available list, so it must be set before that call.
     */
    private ConsultingListResult couponList;
    private MasterInfo.ServiceItem serviceItem;
    private ProfileEntity profileEntity;
    /**
     * Amount to pay in hundredths, e.g. 1490 is shown as 14.9; set by applyCoupon or from the
     * order detail.
     */
    private double payPrice;
    /**
     * Empty string means no coupon; this value goes into OrderBody when the order is created.
     */
    private String couponId = "";
    /**
     * Tracking tag sent with orders, payment-method requests, the wallet screen and chat;
     * readIntentData may prefix it with incoming "r" values.
     */
    private String source = "master_order";
    /**
     * Only set by showPaidOrder, so startChat does nothing before a paid detail has loaded.
     */
    private String chatId;
    /**
     * Set just before the browser payment page opens, so that the next onResume checks the order
     * status once.
     */
    private boolean needRefresh = false;
    /**
     * Selected payment method code, matched against each item's "payType"; 28 routes to the
     * wallet, any other value goes to openPayUrl.
     */
    private int payType = 12;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_master_order);
        // The @BindView fields stay null until this call, so it must run before readIntentData and
        // initViews touch any view.
        ButterKnife.bind(this);
        setTitle("确认订单");
        // Intent data has to be read before initViews, because the layout depends on orderId,
        // serviceItem and profileEntity.
        readIntentData();
        initViews();

        // 判断是否已经提交过订单，如果提交过则获取订单详情显示
        if (TextUtils.isEmpty(orderId)) {
            loadCoupons();   // 先查询优惠券
        } else {
            loadOrderDetail(false);
        }
    }

    /**
     * Clears the flag before checking so the status query runs only once per return from the
     * payment page, and returns early if there is no order.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (needRefresh) {
            needRefresh = false;
            if (TextUtils.isEmpty(orderId)) {
                return;
            }
            new ServiceCreator().getApi().getOrderStatus(orderId, 0).q(e.b.a.h.a.b())
                    .j(b_2.b())
                    .c(new BaseObserver<JsonObject>() {
                        @Override
                        public void showLoading() {
                        }

                        @Override
                        public void onApiError(ApiException exception) {
                            if (isFinishing()) {
                                return;
                            }
                            showToast(exception.getErrorMsg());
                            onPayFailed();
                        }

                        @Override
                        public void onSuccess(JsonObject entity) {
                            if (isFinishing()) {
                                return;
                            }
                            // A JSONException from parsing is rethrown as an unchecked
                            // RuntimeException instead of being passed to onApiError.
                            OrderStatus orderStatus = null;
                            try {
                                OrderStatusParser parser = new OrderStatusParser();
                                orderStatus = parser.parse(entity.toString());
                            } catch (JSONException e) {
                                throw new RuntimeException(e);
                            }
                            // A missing status, or any status of 4 or less, counts as unpaid. For
                            // status 5, onPaySuccess runs, but loadOrderDetail checks for 5 first
                            // and shows the cancelled state.
                            if (orderStatus == null || orderStatus.getStatus() <= 4) {
                                onPayFailed();
                            } else {
                                onPaySuccess();
                            }
                        }
                    });
        }
    }

    /**
     * 支付成功
     */
    @Override
    public void onPaySuccess() {
        // Reloads the detail with paied=true, so that a non-cancelled order switches to the result
        // layout.
        loadOrderDetail(true);
    }

    /**
     * 支付失败
     */
    @Override
    public void onPayFailed() {
        // Reloads the detail in the unpaid layout so that the prices and status on screen match
        // the server.
        loadOrderDetail(false);
    }

    /**
     * Request code 3 comes from openWalletPay and 2 from onCouponClick; any result other than
     * RESULT_OK is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 3) {    // 钱包支付结果
                if (data.getBooleanExtra("payResult", false)) {
                    onPaySuccess();
                } else {
                    onPayFailed();
                }
            } else if (requestCode == 2) {    // 选择优惠券
                // The chooser may return no data, or no "coupon" extra; then the current coupon
                // and price stay as they are.
                if (data == null) {
                    return;
                }
                couponList = (ConsultingListResult) data.getSerializableExtra("coupon");
                if (couponList == null) {
                    return;
                }
                // If coupons are enabled, the first selected item is applied; if none is selected,
                // nothing is applied and the earlier coupon stays. If coupons are disabled,
                // applyCoupon(null) resets the price to the full price.
                if (couponList.isUseCoupon()) {
                    for (CouponItem couponItem : couponList.getCoupons()) {
                        if (couponItem.isSelected()) {
                            applyCoupon(couponItem);
                            break;
                        }
                    }
                } else {
                    applyCoupon(null);
                }
            }
        }
    }

    /**
     * 从Intent读取数据
     */
    private void readIntentData() {
        // Each incoming "r" is joined in front with "...", e.g. r="home" gives
        // "home...master_order"; launch params with their own r add one more prefix.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("r"))) {
            source = getIntent().getStringExtra("r") + "..." + source;
        }
        orderId = getIntent().getStringExtra("orderId");
        serviceItem = (MasterInfo.ServiceItem) getIntent().getSerializableExtra("serviceItem");
        profileEntity = (ProfileEntity) getIntent().getSerializableExtra("profileEntity");

        // When launch params exist, their orderId replaces the intent's; optString returns "" if
        // the key is missing, so the screen then behaves as a new order.
        JSONObject jPayParams = getLaunchParams();
        if (jPayParams != null) {
            if (!TextUtils.isEmpty(jPayParams.optString("r"))) {
                source = jPayParams.optString("r") + "..." + source;
            }
            orderId = jPayParams.optString("orderId");
        }
    }

    /**
     * 初始化页面
     */
    private void initViews() {
        // The horizontal progress bar starts at step 1, which highlights "选择项目" and "确认订单".
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        listProgress.setLayoutManager(layoutManager);
        progressAdapter = new ProgressAdapter(1);
        listProgress.setAdapter(progressAdapter);

        // Order date, order number and the cancel button only make sense once an order exists; for
        // an existing order the coupon arrow drawable is also removed, because the coupon can no
        // longer be changed.
        if (TextUtils.isEmpty(orderId)) {
            dateLine.setVisibility(View.GONE);
            numberLine.setVisibility(View.GONE);
            dateLayout.setVisibility(View.GONE);
            numberLayout.setVisibility(View.GONE);
            btnCancel.setVisibility(View.GONE);
        } else {
            dateLine.setVisibility(View.VISIBLE);
            numberLine.setVisibility(View.VISIBLE);
            dateLayout.setVisibility(View.VISIBLE);
            numberLayout.setVisibility(View.VISIBLE);
            btnCancel.setVisibility(View.VISIBLE);
            tvCoupon.setCompoundDrawables(null, null, null, null);
            tvCoupon.setCompoundDrawablePadding(0);
        }

        // These values come from the intent; for an existing order, showUnpaidOrder later replaces
        // them with server data.
        if (profileEntity != null) {
            tvName.setText(profileEntity.getNickName());
            Glide.with(this).load(profileEntity.getAvatar())
                    .d().a0(R.mipmap.un_login_left_head).into(avatar);
        }
        if (serviceItem != null) {
            tvType.setText(serviceItem.getName());
            // Price is in hundredths: a getPrice() of 1990 is passed to formatDecimal as 19.9 and
            // shown after the prefix symbol.
            tvPrice.setText("\uD83D\uDC8E" + formatPrice(serviceItem.getPrice()));
            tvOldPrice.setText("\uD83D\uDC8E" + formatPrice(serviceItem.getPrice()));
        }
        btnPay.setOnClickListener(this::onPayClick);
        btnCancel.setOnClickListener(this::confirmCancelOrder);
        btnConsult.setOnClickListener(this::onConsultClick);
    }

    /**
     * 支付按钮点击
     */
    private void onPayClick(View view) {
        // With no order id the order is created first; createOrder then calls submitPayment itself
        // once it has an id.
        if (TextUtils.isEmpty(orderId)) {
            createOrder();
        } else {
            submitPayment();
        }
    }

    /**
     * 确认取消订单
     */
    private void confirmCancelOrder(View view) {
        // Only the confirm button has a callback; the cancel button passes null and just closes
        // the dialog.
        DialogUtils.showConfirmDialog(this,
                "提示",
                "\n 确认要取消订单吗？\n",
                "取消",
                null,
                "确定",
                this::cancelOrderConfirmed);
    }

    /**
     * 确认取消订单后执行
     */
    private void cancelOrderConfirmed(int which) {
        cancelOrder();
    }

    /**
     * 开始咨询
     */
    private void onConsultClick(View view) {
        startChat();
    }

    /**
     * 取消订单
     */
    private void cancelOrder() {
        // The server reports success as a status string "0"; on success the screen closes,
        // otherwise the server's "msg" is shown. On a network or API error only the progress
        // indicator is hidden.
        if (TextUtils.isEmpty(orderId)) {
            return;
        }
        new ServiceCreator().getApi().cancelOrder(orderId).q(e.b.a.h.a.b())
                .j(b_2.b())
                .c(new BaseObserver<JsonObject>() {
                    @Override
                    public void showLoading() {
                        showProgress();
                    }

                    @Override
                    public void onApiError(ApiException exception) {
                        hideProgress();
                    }

                    @Override
                    public void onSuccess(JsonObject jObj) {
                        hideProgress();
                        if (isFinishing() || jObj == null) {
                            return;
                        }

                        // Assumes the response has "status" and, on failure, "msg"; getAsString is
                        // called with no presence check.
                        if ("0".equals(jObj.get("status").getAsString())) {
                            showToast("取消订单成功");
                            MasterOrderActivity.this.finish();
                        } else {
                            showToast(jObj.get("msg").getAsString());
                        }
                    }
                });
    }

    /**
     * 退出页面
     */
    private void finishPage(int which) {
        finish();
    }

    /**
     * 加载页面,获取订单详情
     */
    private void loadOrderDetail(boolean paied) {
        // With paied=true a non-cancelled order goes to the result layout; otherwise it shows the
        // unpaid form. Status 5 (cancelled) always wins and hides all payment controls.
        if (TextUtils.isEmpty(orderId)) {
            return;
        }
        new ServiceCreator().getApi().getOrderDetail(orderId).q(e.b.a.h.a.b())
                .j(b_2.b())
                .c(new BaseObserver<JsonObject>() {
                    @Override
                    public void showLoading() {
                        showProgress();
                    }

                    @Override
                    public void onApiError(ApiException exception) {
                        showToast(exception.getErrorMsg());
                        hideProgress();
                    }

                    @Override
                    public void onSuccess(JsonObject entity) {
                        hideProgress();
                        if (isFinishing() || entity == null) {
                            return;
                        }
                        DivinationOrder divinationOrder = null;
                        try {
                            OrderDetailParser orderDetailParser = new OrderDetailParser();
                            divinationOrder = orderDetailParser.parse(entity.toString());
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                        if (divinationOrder == null) {
                            return;
                        }
                        if (divinationOrder.getStatus() == 5) {     // 已经取消订单
                            listPay.setVisibility(View.GONE);
                            payLayout.setVisibility(View.GONE);
                            tvCancel.setVisibility(View.VISIBLE);
                        } else {
                            if (paied) {
                                showPaidOrder(divinationOrder);
                            } else {
                                showUnpaidOrder(divinationOrder);
                            }
                            // Payment methods load after each non-cancelled detail response,
                            // including the paid case; the adapter is built only once, so the
                            // first list stays.
                            loadPayTypes();   //加载支付方式
                        }
                    }
                });
    }

    /**
     * Sets up an existing unpaid order: the coupon row is made read-only and all prices come from
     * the server rather than from serviceItem.
     */
    private void showUnpaidOrder(DivinationOrder divinationOrder) {
        numberLine.setVisibility(View.VISIBLE);
        dateLine.setVisibility(View.VISIBLE);
        numberLayout.setVisibility(View.VISIBLE);
        dateLayout.setVisibility(View.VISIBLE);
        btnCancel.setVisibility(View.VISIBLE);
        tvCoupon.setCompoundDrawables(null, null, null, null);
        tvCoupon.setCompoundDrawablePadding(0);
        couponLayout.setOnClickListener(null);

        tvName.setText(divinationOrder.getName());
        tvType.setText(divinationOrder.getServiceName());
        Glide.with(this).load(divinationOrder.getAvatar())
                .d().a0(R.mipmap.un_login_left_head).into(avatar);
        tvOrderId.setText(orderId);
        tvOrderDate.setText(divinationOrder.getDate());
        // payPrice is taken from the server here, so a later wallet payment uses the server amount
        // and not a local coupon calculation.
        payPrice = divinationOrder.getPayPrice();
        if (divinationOrder.getCouponValue() > 0) {
            tvCoupon.setText(divinationOrder.getCouponName()
                    + " -\uD83D\uDC8E" + formatPrice(divinationOrder.getCouponValue()));
        } else {
            tvCoupon.setText("无可用优惠券");
        }
        tvPrice.setText("\uD83D\uDC8E" + formatPrice(divinationOrder.getOriginalPrice()));
        tvOldPrice.setText("\uD83D\uDC8E" + formatPrice(divinationOrder.getOriginalPrice()));
        tvNewPrice.setText("\uD83D\uDC8E" + formatPrice(divinationOrder.getPayPrice()));
        tvAllPrice.setText("应付金额:" + "\uD83D\uDC8E" + formatPrice(divinationOrder.getPayPrice()));

        // The discount is original minus pay price, e.g. 1990 - 1490 = 500, which is shown as 5.
        tvCouponPrice.setText("已优惠:" + "\uD83D\uDC8E" + formatPrice(divinationOrder.getOriginalPrice() - divinationOrder.getPayPrice()));
    }

    /**
     * Switches to the result layout and stores chatId, which is the only place startChat's
     * precondition can be met.
     */
    private void showPaidOrder(DivinationOrder divinationOrder) {
        if (progressAdapter != null) {
            progressAdapter.setStep(2);
        }
        chatId = divinationOrder.getChatId();
        payLayout.setVisibility(View.GONE);
        orderLayout.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);
        tvResultPrice.setText("\uD83D\uDC8E" + formatPrice(divinationOrder.getPayPrice()));
        tvResultType.setText(divinationOrder.getServiceName());
        tvResultName.setText(divinationOrder.getName());
        tvResultOrderId.setText(orderId);
        tvResultDate.setText(divinationOrder.getDate());
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listExp.setLayoutManager(layoutManager);
        // The tag list is used as it is; TagAdapter calls size() on it, so a null list from the
        // parser would fail at layout time.
        TagAdapter tagAdapter = new TagAdapter(divinationOrder.getTags());
        listExp.setAdapter(tagAdapter);
    }

    /**
     * 加载可用优惠券
     */
    private void loadCoupons() {
        // Without a serviceItem no coupons or payment methods load at all. An API error skips
        // coupons but still loads payment methods.
        if (serviceItem == null) {
            return;
        }
        new ServiceCreator().getApi().getCoupons(serviceItem.getId())
                .q(e.b.a.h.a.b())
                .j(b_2.b())
                .c(new BaseObserver<JsonObject>() {
                    @Override
                    public void showLoading() {
                        showProgress();
                    }

                    @Override
                    public void onApiError(ApiException exception) {
                        showToast(exception.getErrorMsg());
                        hideProgress();
                        loadPayTypes();   //加载支付方式
                    }

                    @Override
                    public void onSuccess(JsonObject entity) {
                        hideProgress();
                        if (isFinishing() || entity == null) {
                            return;
                        }
                        ConsultingListResult couponListEntity = null;
                        try {
                            CouponListParser couponListParser = new CouponListParser();
                            couponListEntity = couponListParser.parse(entity.toString());
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                        if (couponListEntity == null) {
                            return;
                        }
                        couponList = couponListEntity;
                        // The first available coupon is preselected and marked selected, so the
                        // chooser screen opens with it checked.
                        if (couponList.getAvailableCoupons() != null && couponList.getAvailableCoupons().size() > 0) {
                            CouponItem couponItem = couponList.getAvailableCoupons().get(0);  // 默认使用第一张优惠券
                            couponItem.setSelected(true);
                            applyCoupon(couponItem);
                        } else {
                            applyCoupon(null);
                            // Overrides the text set by applyCoupon(null), which would already
                            // read "0张可用" with the gray color.
                            tvCoupon.setText("0张可用");
                            tvCoupon.setTextColor(getResources().getColor(R.color.bg_gray_light2));
                        }
                        // The coupon row becomes clickable only after a successful coupon
                        // response, so couponList is non-null when the chooser opens.
                        couponLayout.setOnClickListener(MasterOrderActivity.this::onCouponClick);

                        loadPayTypes();   //加载支付方式
                    }
                });
    }

    /**
     * 应用优惠券
     */
    private void applyCoupon(CouponItem couponItem) {
        // Sets couponId and payPrice and then refreshes the price labels. A null coupon resets to
        // the full price and shows the available count, red when the count is above zero.
        if (serviceItem == null) {
            return;
        }
        if (couponItem == null) {
            // Needs couponList to be non-null; a null available list counts as zero coupons.
            int availableCount = couponList.getAvailableCoupons() == null ? 0 : couponList.getAvailableCoupons().size();
            tvCoupon.setText(availableCount + "张可用");
            tvCoupon.setTextColor(getResources().getColor(
                    availableCount == 0 ? R.color.bg_gray_light2 : R.color.red));

            couponId = "";
            payPrice = serviceItem.getPrice();
        } else {
            tvCoupon.setText(couponItem.getName()
                    + " -\uD83D\uDC8E" + formatPrice(couponItem.getValue()));
            tvCoupon.setTextColor(getResources().getColor(R.color.red));
            couponId = String.valueOf(couponItem.getId());
            // Example: price 1990 with a coupon worth 500 gives payPrice 1490. The result is not
            // clamped, so a coupon worth more than the price would give a negative amount.
            payPrice = serviceItem.getPrice() - couponItem.getValue();
        }
        // Must run after payPrice changes; it also redraws the pay-type list so the wallet's
        // "insufficient balance" text uses the new amount.
        refreshPrice();

    }

    /**
     * 刷新最新价格显示
     */
    private void refreshPrice() {
        if (serviceItem == null) {
            return;
        }
        tvNewPrice.setText("\uD83D\uDC8E" + formatPrice(payPrice));
        tvAllPrice.setText("应付金额:" + "\uD83D\uDC8E" + formatPrice(payPrice));
        // The discount is derived from serviceItem's price, which matches what applyCoupon
        // subtracted.
        tvCouponPrice.setText("已优惠:" + "\uD83D\uDC8E" + formatPrice(serviceItem.getPrice() - payPrice));

        if (payTypeAdapter != null) {
            payTypeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 创建订单
     */
    private void createOrder() {
        if (serviceItem == null) {
            return;
        }
        // Sends source, the service id and couponId ("" if no coupon); the order id in the
        // response becomes this screen's orderId.
        new ServiceCreator().getApi().createOrder(new OrderBody(source, serviceItem.getId(), couponId))
                .q(e.b.a.h.a.b())
                .j(b_2.b())
                .c(new BaseObserver<JsonObject>() {
                    @Override
                    public void showLoading() {
                    }

                    @Override
                    public void onApiError(ApiException exception) {
                        hideProgress();
                        showToast("提交订单失败");
                    }

                    @Override
                    public void onSuccess(JsonObject entity) {
                        hideProgress();
                        if (isFinishing() || entity == null) {
                            return;
                        }
                        // Reads "order_id" with no presence check; an empty value is treated as a
                        // failed submission.
                        orderId = entity.get("order_id").getAsString();
                        if (TextUtils.isEmpty(orderId)) {
                            showToast("提交订单失败");
                            return;
                        }
                        // Payment follows right after creation with the currently selected
                        // payType.
                        submitPayment();   //提交支付
                    }
                });
    }

    /**
     * 请求支付链接并在浏览页打开
     */
    private void openPayUrl(String orderId, int payType) {
        // Asks the server for a payment URL for this order and method, then opens it in
        // WalletPayActivity's sibling, WebBrowserActivity; a response without "url" does nothing.
        new ServiceCreator().getApi().createPayment(new PayBody(orderId, payType))
                .q(e.b.a.h.a.b()).j(b_2.b())
                .c(new BaseObserver<JsonObject>() {
                    @Override
                    public void showLoading() {
                    }

                    @Override
                    public void onApiError(ApiException exception) {
                        showToast(exception.getErrorMsg());
                    }

                    @Override
                    public void onSuccess(JsonObject entity) {
                        if (isFinishing()) {
                            return;
                        }
                        try {
                            JSONObject payObject = new JSONObject(entity.toString());
                            if (!TextUtils.isEmpty(payObject.optString("url"))) {
                                Intent intent = new Intent();
                                intent.setClass(MasterOrderActivity.this, WebBrowserActivity.class);
                                intent.putExtra("url", payObject.optString("url"));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                                // Must be set before startActivity so that onResume, which runs
                                // when the browser returns, checks the order status.
                                needRefresh = true;
                                startActivity(intent);
                            }
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                    }
                });
    }

    /**
     * 提交支付方式
     */
    private void submitPayment() {
        if (TextUtils.isEmpty(orderId)) {
            return;
        }
        // Code 28 is wallet payment per the original comment; it returns through onActivityResult
        // with request code 3 instead of onResume.
        if (payType == 28) {     // 钱包支付
            openWalletPay();
        } else {
            openPayUrl(orderId, payType);
        }
    }

    /**
     * 加载支付方式
     */
    private void loadPayTypes() {
        // Shows an error dialog with a retry option on failure. On success the adapter is created
        // once from "items"; later calls only attach the same adapter again.
        new ServiceCreator().getApi().getPayTypes("divination",source)
                .q(e.b.a.h.a.b())
                .j(b_2.b())
                .c(new BaseObserver<JsonObject>() {
                    @Override
                    public void showLoading() {
                        showProgress();
                    }

                    @Override
                    public void onApiError(ApiException exception) {
                        hideProgress();
                        showToast(exception.getErrorMsg());
                        showPayTypeError();
                    }

                    @Override
                    public void onSuccess(JsonObject entity) {
                        hideProgress();
                        if (isFinishing() || entity == null) {
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(entity.toString());
                            if (payTypeAdapter == null) {
                                payTypeAdapter = new PayTypeAdapter(jsonObject.optJSONArray("items"));
                            }
                            listPay.setAdapter(payTypeAdapter);
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                    }
                });
    }

    /**
     * "重试" calls loadPayTypes again through retryPayTypes; "取消" just closes the dialog.
     */
    private void showPayTypeError() {
        DialogUtils.showDialog(this,
                "提示",
                "加载支付方式失败，请重试?",
                "重试", this::retryPayTypes,
                "取消", null);
    }

    /**
     * 重新获取支付方式
     */
    private void retryPayTypes(int which) {
        loadPayTypes();
    }

    /**
     * 监听返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every back press is consumed and asks for confirmation; the screen only closes through
        // finishPage.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmLeave();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 导航栏返回键的确认弹窗
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar Up button uses the same leave confirmation as the back key.
        if (item.getItemId() == android.R.id.home) {
            confirmLeave();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 页面返回确认弹窗
     */
    private void confirmLeave() {
        // Confirming calls finishPage, which calls finish; there is no cancel request to the
        // server here.
        DialogUtils.showConfirmDialog(this,
                "提示",
                "\n 确定要放弃咨询吗？\n",
                "取消",
                null,
                "确定",
                this::finishPage);
    }

    /**
     * 开始咨询
     */
    private void startChat() {
        // Both the order id and the chat id from the paid detail are required; before payment the
        // button does nothing.
        if (TextUtils.isEmpty(chatId) || TextUtils.isEmpty(orderId)) {
            return;
        }
        NewImChatActivity.Companion.start(this, chatId, source);
        // The order screen closes after the chat opens, so going back from the chat does not
        // return here.
        finish();
    }

    /**
     * Converts hundredths to the display value, e.g. 1490 becomes 14.9, before DeepLinkUtils
     * formats it.
     */
    private String formatPrice(double price) {
        return DeepLinkUtils.formatDecimal(price / 100.0);
    }

    /**
     * 步骤进度列表
     */
    class ProgressAdapter extends RecyclerView.Adapter<ProgressViewHolder> {
        /**
         * The four fixed step labels; their order matches the indexes used by setStep (1 = confirm
         * order, 2 = payment done).
         */
        private ArrayList<String> steps = new ArrayList<>();
        private int currentStep;

        ProgressAdapter(int step) {
            currentStep = step;
            steps.clear();
            steps.add("选择项目");
            steps.add("确认订单");
            steps.add("完成支付");
            steps.add("进行咨询");
        }

        @Override
        public ProgressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ProgressViewHolder(View.inflate(MasterOrderActivity.this,
                    R.layout.progress_master, null));
        }

        @Override
        public void onBindViewHolder(ProgressViewHolder holder, int position) {
            holder.title.setText(steps.get(position));
            // Steps up to and including currentStep are red. The line to the right is red only for
            // steps strictly before it, e.g. at step 1 only step 0's right line is red.
            if (position <= currentStep) {
                holder.title.setTextColor(getResources().getColor(R.color.red));
                holder.dotView.setBackgroundResource(R.drawable.step_dot_sel);
                holder.leftLine.setBackgroundColor(getResources().getColor(R.color.red));
            } else {
                holder.title.setTextColor(getResources().getColor(R.color.bg_gray_light2));
                holder.dotView.setBackgroundResource(R.drawable.step_dot);
                holder.leftLine.setBackgroundColor(getResources().getColor(R.color.text_gray_light));
            }
            if (position < currentStep) {
                holder.rightLine.setBackgroundColor(getResources().getColor(R.color.red));
            } else {
                holder.rightLine.setBackgroundColor(getResources().getColor(R.color.text_gray_light));
            }
        }

        /**
         * Rebinds all items, because a step change affects the colors on several rows.
         */
        public void setStep(int step) {
            currentStep = step;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return steps.size();
        }
    }

    class ProgressViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        View dotView;
        View leftLine;
        View rightLine;
        LinearLayout stepLayout;

        ProgressViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.num_view);
            dotView = itemView.findViewById(R.id.dot_view);
            leftLine = itemView.findViewById(R.id.left_line);
            rightLine = itemView.findViewById(R.id.right_line);

            stepLayout = itemView.findViewById(R.id.step_layout);
            // Each step takes a quarter of the screen width, so the four steps fill one row.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) stepLayout.getLayoutParams();
            params.width = DeepLinkUtils.getScreenWidth(MasterOrderActivity.this) / 4;
            stepLayout.setLayoutParams(params);
        }
    }

    /**
     * 标签列表
     */
    class TagAdapter extends RecyclerView.Adapter<TagViewHolder> {
        /**
         * Shown as given; the list comes straight from DivinationOrder.getTags().
         */
        private ArrayList<String>tags;

        TagAdapter(ArrayList<String>tags){
            this.tags = tags;
        }

        @Override
        public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TagViewHolder(View.inflate(MasterOrderActivity.this,
                    R.layout.item_exp_tag, null));
        }

        @Override
        public void onBindViewHolder(TagViewHolder holder, int position) {
            holder.label.setText(tags.get(position));
        }

        @Override
        public int getItemCount() {
            return tags.size();
        }
    }

    class TagViewHolder extends RecyclerView.ViewHolder {
        TextView label;

        TagViewHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.tag_label);
        }
    }

    /**
     * 选择支付方式列表
     */
    class PayTypeAdapter extends BaseAdapter {
        /**
         * An empty array by default, so a response with no "items" gives an empty list instead of
         * a null.
         */
        private JSONArray payTypes = new JSONArray();

        public PayTypeAdapter(JSONArray jPayTypes) {
            if (jPayTypes != null) {
                payTypes = jPayTypes;
            }
        }

        @Override
        public int getCount() {
            return payTypes.length();
        }

        @Override
        public Object getItem(int i) {
            return payTypes.optJSONObject(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new row is inflated for each call; the convertView argument is not used.
            View v = getLayoutInflater().inflate(R.layout.item_pay_type, null);
            JSONObject jPayType = payTypes.optJSONObject(i);

            TextView tvTitle = (TextView) v.findViewById(R.id.title);
            TextView tvBalance = (TextView) v.findViewById(R.id.tv_balance);
            ImageView ivIcon = (ImageView) v.findViewById(R.id.icon);
            ImageView ivCheck = (ImageView) v.findViewById(R.id.img_check);
            ImageView ivRedDot = (ImageView) v.findViewById(R.id.img_red_dot);
            LinearLayout layItem = (LinearLayout) v.findViewById(R.id.lay_item);

            // The icon's left margin is set to zero in code, overriding the layout's value.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivIcon.getLayoutParams();
            params.leftMargin = 0;
            ivIcon.setLayoutParams(params);

            ivRedDot.setVisibility(View.VISIBLE);
            tvTitle.setText(jPayType.optString("name"));
            tvTitle.setTextColor(ContextCompat.b(MasterOrderActivity.this, R.color.text_gray_light2));
            tvBalance.setTextColor(ContextCompat.b(MasterOrderActivity.this, R.color.text_gray_light2));

            // The check mark shows on the row whose "payType" equals the selected payType; a
            // missing key reads as 0.
            if (payType == jPayType.optInt("payType")) {
                ivCheck.setVisibility(View.VISIBLE);
                ivCheck.setImageResource(R.mipmap.hjzx_icon_xz);
            } else {
                ivCheck.setVisibility(View.GONE);
            }

            if (jPayType.optInt("payType") == 28) {
                // Example: amount 1000 is 10.0 and payPrice 1490 is 14.9, so this shows "余额不足".
                // The comparison is made in display units on both sides.
                double balance = jPayType.optDouble("amount") / 100.0;
                if (balance >= (payPrice / 100.0)) {
                    tvBalance.setText("余额：\uD83D\uDC8E" + balance);
                } else {
                    tvBalance.setText("余额不足：\uD83D\uDC8E" + balance);
                }
            } else {
                tvBalance.setText("");
            }

            // 支付方式图标
            Glide.with(MasterOrderActivity.this).load(jPayType.optString("icon"))
                    .h().into(ivIcon);

            // Each row captures its own JSON item, so a tap selects that row's method.
            v.setOnClickListener((clickedView) -> selectPayType(jPayType, clickedView));

            return v;
        }

        /**
         * Only changes the selection and redraws; payment starts from the pay button.
         */
        private void selectPayType(JSONObject jPayType, View view) {
            payType = jPayType.optInt("payType");
            notifyDataSetChanged();
        }
    }

    /**
     * Passes the amount in display units (payPrice / 100) and uses request code 3, which
     * onActivityResult reads as the wallet result.
     */
    public void openWalletPay() {
        Intent intent = new Intent(this, WalletPayActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("payValue", payPrice / 100.0);
        intent.putExtra("r", source);
        startActivityForResult(intent, 3);
    }

    /**
     * Coupons can only be changed before the order exists; afterwards taps are ignored.
     */
    private void onCouponClick(View view) {
        if (!TextUtils.isEmpty(orderId)) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this, ChooseMasterCouponsActivity.class);
        // Sends the whole coupon list; the chooser sends it back under the same "coupon" key with
        // request code 2.
        intent.putExtra("coupon", couponList);
        startActivityForResult(intent, 2);
    }
}
