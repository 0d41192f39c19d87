/*
 * Runs the checkout screen for one service from a master. It handles either a new order, built
 * from the serviceItem and profile passed in the intent, or an existing order named by orderId.
 * For a new order it loads coupons, preselects the first usable one and computes payAmount in
 * cents, then loads the payment methods. Tapping pay creates the order on the server and then
 * starts payment. For an existing order it loads the order details, fills the prices from the
 * server and locks the coupon choice. Payment outcomes return through onResume, onActivityResult
 * or onPaySuccess, which reload the order and switch to the paid-result layout; orderId, payType,
 * payAmount and couponId are the state shared by the listeners and callbacks.
 */
package com.evlarix.Interlocution;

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
import com.evlarix.Interlocution.activity.BasePayActivity;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.gyf.barlibrary.ImmersionBar;
import com.evlarix.Interlocution.api.ApiCallback;
import com.evlarix.Interlocution.api.ApiClient;
import com.evlarix.Interlocution.net.ApiException;
import com.evlarix.Interlocution.api.ApiResponse;
import com.evlarix.Interlocution.api.MasterOrderResp;
import com.evlarix.Interlocution.api.OrderInfo;
import com.evlarix.Interlocution.api.CouponResp;
import com.evlarix.Interlocution.entity.CouponItem;
import com.evlarix.Interlocution.entity.MasterInfo.ServiceItem;
import com.evlarix.Interlocution.entity.UserInfo;
import com.evlarix.Interlocution.utils.DensityUtils;
import com.evlarix.Interlocution.utils.DialogUtils2;
import com.evlarix.Interlocution.utils.NotificationText.TextFormatter;
import com.evlarix.Interlocution.view.MyListView;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class MasterOrderActivity extends BasePayActivity {

    @BindView(R.id.avatar)
    ImageView avatar;

    @BindView(R.id.btn_cancel)
    Button btnCancel;

    @BindView(R.id.btn_consult)
    Button btnConsult;

    @BindView(R.id.btn_pay)
    Button btnPay;
    /**
     * Service chosen before this screen, read from the intent. When it is null, coupon loading,
     * order creation, applyCoupon and updatePrice all return early, so a new order cannot be
     * built.
     */
    private ServiceItem serviceItem;
    /**
     * Latest coupon list, taken either from the server or from the coupon chooser's result.
     * applyCoupon(null) reads its enabled-item count, so it must be set before that call.
     */
    private CouponResp couponList;
    /**
     * Empty until an order exists. Whether it is empty decides if the pay button creates an order
     * first, if the coupon row opens the chooser, and which rows initViews shows.
     */
    private String orderId;
    /**
     * Set only by showPaidResult, so openChat does nothing until a paid result has been shown.
     */
    private String masterId;
    private PayAdapter payAdapter;
    /**
     * Amount to charge, in cents: the service price minus any coupon value, or the server's pay
     * price for an existing order. It stays 0 until one of those is loaded.
     */
    private double payAmount;

    @BindView(R.id.couponLayout)
    LinearLayout couponLayout;

    @BindView(R.id.dateLayout)
    LinearLayout dateLayout;

    @BindView(R.id.dateLine)
    View dateLine;
    private UserInfo profile;
    private ProgressAdapter progressAdapter;

    @BindView(R.id.list_exp)
    RecyclerView listExp;

    @BindView(R.id.list_pay)
    MyListView listPay;

    @BindView(R.id.list_progress)
    RecyclerView listProgress;

    @BindView(R.id.numberLayout)
    LinearLayout numberLayout;

    @BindView(R.id.numberLine)
    View numberLine;

    @BindView(R.id.orderLayout)
    LinearLayout orderLayout;

    @BindView(R.id.payLayout)
    LinearLayout payLayout;

    @BindView(R.id.resultLayout)
    LinearLayout resultLayout;

    @BindView(R.id.tv_allPrice)
    TextView tvAllPrice;

    @BindView(R.id.tv_cancel)
    TextView tvCancel;

    @BindView(R.id.tv_coupon)
    TextView tvCoupon;

    @BindView(R.id.tv_couponPrice)
    TextView tvCouponPrice;

    @BindView(R.id.tv_name)
    TextView tvName;

    @BindView(R.id.tv_newPrice)
    TextView tvNewPrice;

    @BindView(R.id.tv_oldPrice)
    TextView tvOldPrice;

    @BindView(R.id.tv_orderDate)
    TextView tvOrderDate;

    @BindView(R.id.tv_orderId)
    TextView tvOrderId;

    @BindView(R.id.tv_price)
    TextView tvPrice;

    @BindView(R.id.tv_resultDate)
    TextView tvResultDate;

    @BindView(R.id.tv_resultName)
    TextView tvResultName;

    @BindView(R.id.tv_resultOrderId)
    TextView tvResultOrderId;

    @BindView(R.id.tv_resultPrice)
    TextView tvResultPrice;

    @BindView(R.id.tv_resultType)
    TextView tvResultType;

    @BindView(R.id.tv_type)
    TextView tvType;
    /**
     * An empty string means no coupon; the value is sent unchanged to createOrder.
     */
    private String couponId = "";
    /**
     * Tag passed to the pay-type, order-creation and payment calls; readIntent may add a prefix in
     * front of it.
     */
    private String source = "master_order";
    /**
     * Set only when payment is started for payType 9, so that the next onResume re-checks the
     * order state.
     */
    private boolean checkPayOnResume = false;
    // 28: wallet balance
    private int payType = 28;

    /**
     * Holds the one text view of an instruction row in the paid-result list.
     */
    class DescViewHolder extends RecyclerView.ViewHolder {
        TextView descView;

        DescViewHolder(View itemView) {
            super(itemView);
            this.descView = (TextView) itemView.findViewById(R.id.tv_desc);
        }
    }

    /**
     * Holds the title, dot and left and right connector lines of one step in the horizontal
     * progress bar.
     */
    class ProgressViewHolder extends RecyclerView.ViewHolder {
        View dotView;
        View leftLine;
        LinearLayout progressLayout;
        View rightLine;
        TextView titleView;

        ProgressViewHolder(View itemView) {
            super(itemView);
            this.titleView = (TextView) itemView.findViewById(R.id.tv_desc);
            this.dotView = itemView.findViewById(R.id.dot_state);
            this.leftLine = itemView.findViewById(R.id.line_left);
            this.rightLine = itemView.findViewById(R.id.line_right);
            this.progressLayout = (LinearLayout) itemView.findViewById(R.id.progressLayout);
            // Each step gets a quarter of the screen width, so the four steps of ProgressAdapter
            // fill one row. The cast requires progressLayout's parent in item_progress_state to be
            // a RelativeLayout.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.progressLayout.getLayoutParams();
            layoutParams.width = DensityUtils.getScreenWidth(MasterOrderActivity.this) / 4;
            this.progressLayout.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Status bar styling is set up before the content view is inflated.
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.purple_dark).keyboardEnable(true).init();
        setContentView(R.layout.activity_master_order);
        // Views must be bound before initViews touches them. readIntent must run before initViews,
        // because the rows initViews shows depend on orderId.
        ButterKnife.bind(this);
        setTitle("");
        readIntent();
        initViews();
        // A new checkout starts with coupons, and those then load the pay methods. An existing
        // order loads its details, which also load the pay methods.
        if (TextUtils.isEmpty(this.orderId)) {
            loadCoupons();
        } else {
            loadOrderDetail(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After a payType 9 payment, this asks the server for the order state once the user comes
        // back.
        if (this.checkPayOnResume) {
            // The flag is cleared before the request, so later resumes do not repeat the check.
            this.checkPayOnResume = false;
            if (TextUtils.isEmpty(this.orderId)) {
                return;
            }
            // This overload takes an extra 0 argument and yields an OrderInfo, unlike the
            // MasterOrderResp overload used by loadOrderDetail.
            ApiClient.getOrderDetail(this.orderId, 0, new ApiCallback<OrderInfo>() {
                @Override
                public void onPreExecute() {
                }

                @Override
                public void onComplete(int httpStatus, OrderInfo result) {
                    // Callbacks may arrive after the activity has begun finishing; in that case
                    // the UI is left alone.
                    if (MasterOrderActivity.this.isFinishing()) {
                        return;
                    }
                    // A status above 4 is taken as paid and shows the result layout. A null
                    // result, a lower status or an exception reloads the plain order form instead.
                    if (result != null && result.getStatus() > 4) {
                        MasterOrderActivity.this.onPaySuccess();
                    } else {
                        MasterOrderActivity.this.refreshOrder();
                    }
                }

                @Override
                public void onException(ApiException e) {
                    if (MasterOrderActivity.this.isFinishing()) {
                        return;
                    }
                    MasterOrderActivity.this.showToast(e.getMessage());
                    MasterOrderActivity.this.refreshOrder();
                }
            });
        }
    }

    private void readIntent() {
        if (!TextUtils.isEmpty(getIntent().getStringExtra(""))) {
            // A non-empty prefix is joined in front of source with "..."; for example, a prefix P
            // gives "P...master_order".
            this.source = getIntent().getStringExtra("") + "..." + this.source;
        }
        this.orderId = getIntent().getStringExtra("orderId");
        this.serviceItem = (ServiceItem) getIntent().getSerializableExtra("serviceItem");
        this.profile = (UserInfo) getIntent().getSerializableExtra("profileEntity");
        // When getIntentJson returns an object, its orderId replaces the extra. optString yields
        // an empty string for a missing key, so such an intent is treated as a new checkout.
        JSONObject jsonIntent = getIntentJson();
        if (jsonIntent != null) {
            if (!TextUtils.isEmpty(jsonIntent.optString(""))) {
                this.source = jsonIntent.optString("") + "..." + this.source;
            }
            this.orderId = jsonIntent.optString("orderId");
        }
    }

    private void initViews() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        this.listProgress.setLayoutManager(layoutManager);
        // Step index 1 starts selected, so the first two steps are drawn red until showPaidResult
        // moves the selection to 2.
        this.progressAdapter = new ProgressAdapter(1);
        this.listProgress.setAdapter(this.progressAdapter);
        // With no order yet, the order-number and date rows and the cancel button are hidden. With
        // an order they are shown, and the coupon row loses its drawables, as showOrderInfo also
        // does. Each setVisibility is mirrored to VdsAgent with the matching value: 8 for GONE and
        // 0 for VISIBLE.
        if (TextUtils.isEmpty(this.orderId)) {
            this.dateLine.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(this.dateLine, 8);
            this.numberLine.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(this.numberLine, 8);
            this.dateLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(this.dateLayout, 8);
            this.numberLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(this.numberLayout, 8);
            this.btnCancel.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(this.btnCancel, 8);
        } else {
            this.dateLine.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(this.dateLine, 0);
            this.numberLine.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(this.numberLine, 0);
            this.dateLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(this.dateLayout, 0);
            this.numberLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(this.numberLayout, 0);
            this.btnCancel.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(this.btnCancel, 0);
            this.tvCoupon.setCompoundDrawables(null, null, null, null);
            this.tvCoupon.setCompoundDrawablePadding(0);
        }
        // The header filled from intent data here is replaced by server values in showOrderInfo
        // when an order exists.
        if (this.profile != null) {
            this.tvName.setText(this.profile.getName());
            Glide.with(this).load(this.profile.getAvatar()).centerCrop().placeholder(R.drawable.default_img_square).into(this.avatar);
        }
        if (this.serviceItem != null) {
            this.tvType.setText(this.serviceItem.getName());
            // getPrice is in cents, so a price of 5000 is shown from the value 50.0.
            this.tvPrice.setText("" + formatPrice((double) this.serviceItem.getPrice()));
            this.tvOldPrice.setText("" + formatPrice((double) this.serviceItem.getPrice()));
        }
        // With no order, createOrder runs first and calls startPay itself once the server returns
        // an order id. With an order, payment starts at once.
        this.btnPay.setOnClickListener(view -> {
            VdsAgent.lambdaOnClick(view);
            if (TextUtils.isEmpty(this.orderId)) {
                createOrder();
            } else {
                startPay();
            }
        });
        this.btnCancel.setOnClickListener(view -> {
            VdsAgent.lambdaOnClick(view);
            // The order is cancelled only when the dialog's confirm action fires.
            DialogUtils2.showConfirmDialog(this, "", "", "", null, "", which -> cancelOrder());
        });
        this.btnConsult.setOnClickListener(view -> {
            VdsAgent.lambdaOnClick(view);
            openChat();
        });
    }

    /**
     * Recomputes payAmount from the service price and the chosen coupon, then refreshes the price
     * labels. For example, a price of 5000 with a coupon worth 1000 gives payAmount 4000, and
     * couponId becomes that coupon's id.
     */
    private void applyCoupon(CouponItem coupon) {
        if (this.serviceItem == null) {
            return;
        }
        if (coupon == null) {
            // With no coupon, the row shows the number of enabled coupons, grey when that number
            // is zero and red otherwise. The full price is charged and couponId is cleared.
            this.tvCoupon.setText(this.couponList.getEnableItems().size() + "");
            this.tvCoupon.setTextColor(getResources().getColor(this.couponList.getEnableItems().size() == 0 ? R.color.grey_main : R.color.red));
            this.couponId = "";
            this.payAmount = this.serviceItem.getPrice();
        } else {
            this.tvCoupon.setText(coupon.getName() + "" + formatPrice(coupon.getValue()));
            this.tvCoupon.setTextColor(getResources().getColor(R.color.red));
            this.couponId = String.valueOf(coupon.getId());
            this.payAmount = ((double) this.serviceItem.getPrice()) - coupon.getValue();
        }
        updatePrice();
    }

    private void updatePrice() {
        if (this.serviceItem == null) {
            return;
        }
        // The new and total prices show the same payAmount.
        this.tvNewPrice.setText("" + formatPrice(this.payAmount));
        this.tvAllPrice.setText("" + formatPrice(this.payAmount));
        // The discount label shows the price minus payAmount; for example, 5000 - 4000 = 1000
        // cents, shown from 10.0.
        this.tvCouponPrice.setText("" + formatPrice(((double) this.serviceItem.getPrice()) - this.payAmount));
        // The pay list is redrawn because its rows read the activity's payType and payAmount when
        // rendered.
        if (this.payAdapter != null) {
            this.payAdapter.notifyDataSetChanged();
        }
    }

    private void loadCoupons() {
        if (this.serviceItem == null) {
            return;
        }
        ApiClient.getCouponList(String.valueOf(this.serviceItem.getId()), new ApiCallback<CouponResp>() {
            @Override
            public void onPreExecute() {
                MasterOrderActivity.this.showLoading();
            }

            @Override
            public void onComplete(int httpStatus, CouponResp result) {
                MasterOrderActivity.this.hideLoading();
                if (MasterOrderActivity.this.isFinishing() || result == null) {
                    return;
                }
                MasterOrderActivity.this.couponList = result;
                // The first enabled coupon is both marked selected and applied, so the chooser
                // screen receives the list with it already chosen.
                if (result.getEnableItems() != null && result.getEnableItems().size() > 0) {
                    CouponItem coupon = result.getEnableItems().get(0);
                    coupon.setSelected(true);
                    MasterOrderActivity.this.applyCoupon(coupon);
                } else {
                    // The count text set by applyCoupon is replaced by an empty text right after,
                    // and the row is greyed.
                    MasterOrderActivity.this.applyCoupon((CouponItem) null);
                    MasterOrderActivity.this.tvCoupon.setText("");
                    MasterOrderActivity.this.tvCoupon.setTextColor(MasterOrderActivity.this.getResources().getColor(R.color.grey_main));
                }
                // The listener is attached only after coupons have loaded, so couponList is
                // non-null when the chooser opens. Request code 2 is matched in onActivityResult.
                MasterOrderActivity.this.couponLayout.setOnClickListener(view -> {
                    VdsAgent.lambdaOnClick(view);
                    // coupons can only be changed before the order exists
                    if (!TextUtils.isEmpty(MasterOrderActivity.this.orderId)) {
                        return;
                    }
                    Intent intent = new Intent();
                    intent.setClassName(MasterOrderActivity.this, "com.evlarix.Interlocution.activity.ChooseMasterCouponsActivity");
                    intent.putExtra("coupon", MasterOrderActivity.this.couponList);
                    MasterOrderActivity.this.startActivityForResult(intent, 2);
                });
                // Pay methods load after coupons whether the coupon request succeeds or fails.
                MasterOrderActivity.this.loadPayMethods();
            }

            @Override
            public void onException(ApiException exception) {
                MasterOrderActivity.this.showToast(exception.getMessage());
                MasterOrderActivity.this.hideLoading();
                MasterOrderActivity.this.loadPayMethods();
            }
        });
    }

    private void loadPayMethods() {
        ApiClient.getPayTypes("divination", this.source, new ApiCallback<ApiResponse>() {
            @Override
            public void onPreExecute() {
                MasterOrderActivity.this.showLoading();
            }

            @Override
            public void onComplete(int httpStatus, ApiResponse result) {
                MasterOrderActivity.this.hideLoading();
                if (MasterOrderActivity.this.isFinishing() || result == null) {
                    return;
                }
                // The adapter is built once, from the first response's items array. Later calls
                // re-bind that same adapter and do not read the new items.
                if (MasterOrderActivity.this.payAdapter == null) {
                    MasterOrderActivity.this.payAdapter = new PayAdapter(result.getData().optJSONArray("items"));
                }
                MasterOrderActivity.this.listPay.setAdapter(MasterOrderActivity.this.payAdapter);
            }

            @Override
            public void onException(ApiException exception) {
                MasterOrderActivity.this.hideLoading();
                MasterOrderActivity.this.showToast(exception.getMessage());
                // On failure, the dialog's positive button retries the request, so the user can
                // retry until one succeeds.
                MasterOrderActivity.this.showPayMethodsRetryDialog();
            }
        });
    }

    private void showPayMethodsRetryDialog() {
        DialogUtils2.showAlertDialog(this, "", "", "", which -> loadPayMethods(), "", null);
    }

    private void createOrder() {
        if (this.serviceItem == null) {
            return;
        }
        // The couponId is empty when no coupon applies.
        ApiClient.createOrder(this.source, String.valueOf(this.serviceItem.getId()), this.couponId, new ApiCallback<ApiResponse>() {
            @Override
            public void onPreExecute() {
                MasterOrderActivity.this.showLoading();
            }

            @Override
            public void onComplete(int httpStatus, ApiResponse result) {
                MasterOrderActivity.this.hideLoading();
                if (!MasterOrderActivity.this.isFinishing() && result != null) {
                    // orderId is stored even when it is empty. An empty id only shows a toast and
                    // leaves the pay button to call createOrder again on the next tap.
                    MasterOrderActivity.this.orderId = result.getString("order_id");
                    if (TextUtils.isEmpty(MasterOrderActivity.this.orderId)) {
                        MasterOrderActivity.this.showToast("");
                    } else {
                        MasterOrderActivity.this.startPay();
                    }
                }
            }

            @Override
            public void onException(ApiException exception) {
                MasterOrderActivity.this.hideLoading();
                MasterOrderActivity.this.showToast("");
            }
        });
    }

    private void startPay() {
        if (TextUtils.isEmpty(this.orderId)) {
            return;
        }
        // Dispatches on the payType picked in the pay list, which is 28 by default. Any other
        // value does nothing.
        int type = this.payType;
        if (type == 9) {
            // the order state is checked again when the user comes back
            this.checkPayOnResume = true;
            // The result of this path is read in onResume rather than through a request code.
            payWithChannel9(this.orderId, this.source);
        } else if (type == 12) {
            payWithChannel12(this.orderId, this.source);
        } else if (type == 28) {
            goToWalletPay();
        }
    }

    public void goToWalletPay() {
        Intent intent = new Intent(this, com.evlarix.Interlocution.activity.WalletPayActivity.class);
        intent.putExtra("orderId", this.orderId);
        // payValue is sent as payAmount / 100; for example, 4000 becomes 40.0. Request code 3
        // sends the outcome to onActivityResult.
        intent.putExtra("payValue", this.payAmount / 100.0d);
        intent.putExtra("", this.source);
        startActivityForResult(intent, 3);
    }

    // prices are stored in cents
    private String formatPrice(double price) {
        // formatMoney receives the value already divided by 100; for example, 1999 becomes 19.99.
        return DensityUtils.formatMoney(price / 100.0d);
    }

    @Override
    public void onPaySuccess() {
        // Reloads the order with paySuccess true, so the result layout replaces the pay form.
        loadOrderDetail(true);
    }

    public void refreshOrder() {
        // Reloads with paySuccess false, keeping the order form and refreshing it from the server.
        loadOrderDetail(false);
    }

    private void loadOrderDetail(final boolean paySuccess) {
        if (TextUtils.isEmpty(this.orderId)) {
            return;
        }
        ApiClient.getOrderDetail(this.orderId, new ApiCallback<MasterOrderResp>() {
            @Override
            public void onPreExecute() {
                MasterOrderActivity.this.showLoading();
            }

            @Override
            public void onComplete(int httpStatus, MasterOrderResp result) {
                MasterOrderActivity.this.hideLoading();
                if (MasterOrderActivity.this.isFinishing() || result == null) {
                    return;
                }
                // Status 5 hides the pay list and the pay area, shows tvCancel, and returns before
                // any layout switch or pay-method load.
                if (result.getStatus() == 5) {
                    MasterOrderActivity.this.listPay.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(MasterOrderActivity.this.listPay, 8);
                    MasterOrderActivity.this.payLayout.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(MasterOrderActivity.this.payLayout, 8);
                    MasterOrderActivity.this.tvCancel.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(MasterOrderActivity.this.tvCancel, 0);
                    return;
                }
                if (paySuccess) {
                    MasterOrderActivity.this.showPaidResult(result);
                } else {
                    MasterOrderActivity.this.showOrderInfo(result);
                }
                // Pay methods load after every other status, including after a paid result.
                MasterOrderActivity.this.loadPayMethods();
            }

            @Override
            public void onException(ApiException exception) {
                MasterOrderActivity.this.showToast(exception.getMessage());
                MasterOrderActivity.this.hideLoading();
            }
        });
    }

    private void showPaidResult(MasterOrderResp result) {
        if (this.progressAdapter != null) {
            // Step 2 colours the first three steps red.
            this.progressAdapter.setSelectedStep(2);
        }
        // masterId is set only here, which is what enables openChat.
        this.masterId = result.getAccid();
        this.payLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(this.payLayout, 8);
        this.orderLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(this.orderLayout, 8);
        this.resultLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(this.resultLayout, 0);
        this.tvResultPrice.setText("" + formatPrice((double) result.getPayPrice()));
        this.tvResultType.setText(result.getServerName());
        this.tvResultName.setText(result.getMasterName());
        this.tvResultOrderId.setText(this.orderId);
        this.tvResultDate.setText(result.getCreatedDate());
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.listExp.setLayoutManager(layoutManager);
        // Each instruction string becomes one row of the vertical list.
        this.listExp.setAdapter(new TextDescAdapter(result.getInstructions()));
    }

    private void showOrderInfo(MasterOrderResp result) {
        this.numberLine.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(this.numberLine, 0);
        this.dateLine.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(this.dateLine, 0);
        this.numberLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(this.numberLayout, 0);
        this.dateLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(this.dateLayout, 0);
        this.btnCancel.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(this.btnCancel, 0);
        // Clearing the drawables and, below, the listener locks the coupon row to the coupon
        // chosen when the order was created.
        this.tvCoupon.setCompoundDrawables(null, null, null, null);
        this.tvCoupon.setCompoundDrawablePadding(0);
        this.couponLayout.setOnClickListener(null);
        this.tvName.setText(result.getMasterName());
        this.tvType.setText(result.getServerName());
        Glide.with(this).load(result.getMasterAvatar()).centerCrop().placeholder(R.drawable.default_img_square).into(this.avatar);
        this.tvOrderId.setText(this.orderId);
        this.tvOrderDate.setText(result.getCreatedDate());
        // payAmount takes the server's pay price, so wallet payment and the pay list use the
        // stored amount rather than a local recalculation.
        this.payAmount = result.getPayPrice();
        // A coupon value of 0 or less counts as no coupon used.
        if (result.getCouponValue() > 0) {
            this.tvCoupon.setText(result.getCouponName() + "" + formatPrice((double) result.getCouponValue()));
        } else {
            this.tvCoupon.setText("\u65e0\u53ef\u7528\u4f18\u60e0\u5238");
        }
        this.tvPrice.setText("" + formatPrice((double) result.getPrice()));
        this.tvOldPrice.setText("" + formatPrice((double) result.getPrice()));
        this.tvNewPrice.setText("" + formatPrice((double) result.getPayPrice()));
        this.tvAllPrice.setText("" + formatPrice((double) result.getPayPrice()));
        // The discount is price minus pay price; for example, 5000 - 4000 shows 1000 cents from
        // 10.0.
        this.tvCouponPrice.setText("" + formatPrice((double) (result.getPrice() - result.getPayPrice())));
    }

    private void openChat() {
        // Both masterId and orderId are needed. Opening the chat also finishes this screen, so
        // going back does not return here.
        if (!TextUtils.isEmpty(this.masterId) && !TextUtils.isEmpty(this.orderId)) {
            IMChatActivity.startWithOrder(this, this.masterId, this.orderId);
            finish();
        }
    }

    private void cancelOrder() {
        if (TextUtils.isEmpty(this.orderId)) {
            return;
        }
        ApiClient.cancelOrder(this.orderId, new ApiCallback<ApiResponse>() {
            @Override
            public void onPreExecute() {
                MasterOrderActivity.this.showLoading();
            }

            @Override
            public void onComplete(int httpStatus, ApiResponse result) {
                MasterOrderActivity.this.hideLoading();
                if (MasterOrderActivity.this.isFinishing() || result == null) {
                    return;
                }
                // A status of "0" in the response counts as success and closes the screen. Any
                // other status shows the server's msg text.
                if ("0".equals(result.getString("status"))) {
                    MasterOrderActivity.this.showToast("\u53d6\u6d88\u8ba2\u5355\u6210\u529f");
                    MasterOrderActivity.this.finish();
                } else {
                    MasterOrderActivity.this.showToast(result.getString("msg"));
                }
            }

            @Override
            public void onException(ApiException exception) {
                // Errors only hide the loading indicator; no message is shown.
                MasterOrderActivity.this.hideLoading();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK, so cancelled results are ignored.
        if (resultCode == -1) {
            // Request 3 is wallet payment: a true payResult reloads as paid, and anything else
            // reloads the order form. Request 2 is the coupon chooser.
            if (requestCode != 3) {
                if (requestCode == 2 && data != null) {
                    // The returned list replaces couponList. The first item marked selected is
                    // applied, and if none is marked the coupon applied before stays in effect.
                    // When the list says coupons can't be used, the full price is restored.
                    this.couponList = (CouponResp) data.getSerializableExtra("coupon");
                    if (this.couponList != null) {
                        if (this.couponList.isCanUseCoupon()) {
                            Iterator<CouponItem> it = this.couponList.getItems().iterator();
                            while (it.hasNext()) {
                                CouponItem coupon = it.next();
                                if (coupon.isSelected()) {
                                    applyCoupon(coupon);
                                    break;
                                }
                            }
                        } else {
                            applyCoupon((CouponItem) null);
                        }
                    }
                }
            } else if (data.getBooleanExtra("payResult", false)) {
                onPaySuccess();
            } else {
                refreshOrder();
            }
        }
    }

    @Override
    @Instrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        VdsAgent.onOptionsItemSelected(this, item);
        // The toolbar home button asks for confirmation instead of closing at once. VdsAgent is
        // told the click result on both paths.
        if (item.getItemId() == android.R.id.home) {
            confirmExit();
            VdsAgent.handleClickResult(new Boolean(true));
            return true;
        }
        boolean booleanRet = super.onOptionsItemSelected(item);
        VdsAgent.handleClickResult(new Boolean(booleanRet));
        return booleanRet;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 4 is KeyEvent.KEYCODE_BACK. Back goes through the same confirmation as the home button
        // and is always reported as handled.
        if (keyCode != 4) {
            return super.onKeyDown(keyCode, event);
        }
        confirmExit();
        return true;
    }

    private void confirmExit() {
        // The screen finishes only when the dialog's confirm action fires; dismissing the dialog
        // keeps it open.
        DialogUtils2.showConfirmDialog(this, "", "", "", null, "", which -> finish());
    }

    /**
     * Draws a horizontal progress bar of four fixed steps, with steps up to selectedStep in red.
     */
    class ProgressAdapter extends RecyclerView.Adapter {
        private ArrayList<String> items = new ArrayList<>();
        private int selectedStep;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createProgressHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            bindProgressHolder((ProgressViewHolder) viewHolder, position);
        }

        /**
         * Four entries are added here and the list is never changed afterwards, so getItemCount is
         * always 4.
         */
        ProgressAdapter(int selectedStep) {
            this.selectedStep = selectedStep;
            this.items.clear();
            this.items.add("");
            this.items.add("");
            this.items.add("");
            this.items.add("");
        }

        /**
         * Redraws every step, because a change moves the colour boundary across several rows.
         */
        public void setSelectedStep(int selectedStep) {
            this.selectedStep = selectedStep;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        public ProgressViewHolder createProgressHolder(ViewGroup parent, int viewType) {
            return MasterOrderActivity.this.new ProgressViewHolder(View.inflate(MasterOrderActivity.this, R.layout.item_progress_state, null));
        }

        public void bindProgressHolder(ProgressViewHolder holder, int position) {
            holder.titleView.setText(this.items.get(position));
            int rightColor = R.color.linearlayout_border;
            // Position p is red when p <= selectedStep, but its right connector is red only when p
            // < selectedStep, so the line leaving the current step stays grey. With selectedStep
            // 1, step 0 has both lines red, step 1 has only a red left line, and steps 2 and 3 are
            // grey.
            if (position <= this.selectedStep) {
                holder.titleView.setTextColor(MasterOrderActivity.this.getResources().getColor(R.color.red));
                holder.dotView.setBackgroundResource(R.drawable.circle_red_dot);
                holder.leftLine.setBackgroundColor(MasterOrderActivity.this.getResources().getColor(R.color.red));
            } else {
                holder.titleView.setTextColor(MasterOrderActivity.this.getResources().getColor(R.color.grey_main));
                holder.dotView.setBackgroundResource(R.drawable.circle_grey_dot);
                holder.leftLine.setBackgroundColor(MasterOrderActivity.this.getResources().getColor(R.color.linearlayout_border));
            }
            holder.rightLine.setBackgroundColor(MasterOrderActivity.this.getResources().getColor(position < this.selectedStep ? R.color.red : rightColor));
        }
    }

    /**
     * Shows the instruction strings of a paid order, one text row each, using the list exactly as
     * passed.
     */
    class TextDescAdapter extends RecyclerView.Adapter {
        private ArrayList<String> items;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createDescHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            bindDescHolder((DescViewHolder) viewHolder, position);
        }

        TextDescAdapter(ArrayList<String> items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        public DescViewHolder createDescHolder(ViewGroup parent, int viewType) {
            return MasterOrderActivity.this.new DescViewHolder(View.inflate(MasterOrderActivity.this, R.layout.item_text_desc, null));
        }

        public void bindDescHolder(DescViewHolder holder, int position) {
            holder.descView.setText(this.items.get(position));
        }
    }

    /**
     * Lists the payment methods from the pay-types response. The checked row is the one whose
     * payType equals the activity's payType.
     */
    class PayAdapter extends BaseAdapter {
        private JSONArray payItems = new JSONArray();

        public PayAdapter(JSONArray payItems) {
            // A null array keeps the empty default, so the list then shows no rows.
            if (payItems != null) {
                this.payItems = payItems;
            }
        }

        @Override
        public int getCount() {
            return this.payItems.length();
        }

        @Override
        public Object getItem(int position) {
            return this.payItems.optJSONObject(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a new row, so every redraw after a tap rebuilds the rows from the
            // current activity state.
            View itemView = MasterOrderActivity.this.getLayoutInflater().inflate(R.layout.pay_item_fragment, null);
            JSONObject payItem = this.payItems.optJSONObject(position);
            TextView title = (TextView) itemView.findViewById(R.id.title);
            TextView subTitle = (TextView) itemView.findViewById(R.id.subTitle);
            ImageView iconView = (ImageView) itemView.findViewById(R.id.img);
            ImageView checkView = (ImageView) itemView.findViewById(R.id.check);
            ImageView longLine = (ImageView) itemView.findViewById(R.id.line_long);
            LinearLayout icons = (LinearLayout) itemView.findViewById(R.id.icons);
            // The icon's left margin is cleared for this screen; the cast needs the icon's parent
            // to be a RelativeLayout.
            RelativeLayout.LayoutParams lay = (RelativeLayout.LayoutParams) iconView.getLayoutParams();
            lay.leftMargin = 0;
            iconView.setLayoutParams(lay);
            longLine.setVisibility(View.VISIBLE);
            title.setText(TextFormatter.format(payItem.optString("name")));
            title.setTextColor(ContextCompat.getColor(MasterOrderActivity.this, R.color.dark_light));
            subTitle.setTextColor(ContextCompat.getColor(MasterOrderActivity.this, R.color.dark_light));
            // Only a row whose payType matches shows the check mark, so at most one row is checked
            // when the payTypes in the items are distinct.
            if (MasterOrderActivity.this.payType == payItem.optInt("payType")) {
                checkView.setVisibility(View.VISIBLE);
                checkView.setImageResource(R.drawable.icon_choose_enable);
            } else {
                checkView.setVisibility(View.GONE);
            }
            // The wallet row, payType 28, shows its amount converted from cents; for example, 2500
            // gives 25.0. Other rows get an empty subtitle.
            if (payItem.optInt("payType") == 28) {
                double value = payItem.optDouble("amount") / 100.0d;
                if (value >= MasterOrderActivity.this.payAmount / 100.0d) {
                    subTitle.setText(TextFormatter.format("" + value));
                } else {
                    subTitle.setText(TextFormatter.format("" + value));
                }
            } else {
                subTitle.setText("");
            }
            // Icons are loaded without the fade animation.
            Glide.with(MasterOrderActivity.this).load(payItem.optString("icon")).dontAnimate().into(iconView);
            itemView.setOnClickListener(view -> onPayItemClick(payItem, view));
            return itemView;
        }

        private void onPayItemClick(JSONObject payItem, View view) {
            VdsAgent.lambdaOnClick(view);
            // Tapping a row makes its payType the one startPay will use, and the redraw moves the
            // check mark to that row.
            MasterOrderActivity.this.payType = payItem.optInt("payType");
            notifyDataSetChanged();
        }
    }
}
