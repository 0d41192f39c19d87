/*
 * Runs a recharge screen in one of two modes chosen from the launching intent. In the free-amount
 * mode the user types a value and ticks a payment type from a checkbox list. In the package mode
 * the user picks a priced item from a grid and taps a payment type to pay at once. Both modes load
 * the allowed payment types from the server, send the amount through submitRecharge, and branch on
 * the payment type to pass the server's reply to a web page or a payment SDK. The visibility of
 * llPackage is the mode flag every later step reads, while payType and payMoney carry the user's
 * choices into the order call.
 */
package com.evlarix.Interlocution;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.evlarix.Interlocution.api.ApiCallback;
import com.evlarix.Interlocution.api.ApiClient;
import com.evlarix.Interlocution.net.ApiException;
import com.evlarix.Interlocution.api.ApiResponse;
import com.evlarix.Interlocution.entity.PayConfig;
import com.evlarix.Interlocution.utils.DensityUtils;
import com.evlarix.Interlocution.utils.StringUtils;
import com.evlarix.Interlocution.view.MyListView;
import com.evlarix.Interlocution.activity.BasePayActivity;
import com.evlarix.Interlocution.activity.WebBrowserActivity;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RechargeActivity extends BasePayActivity {

    /**
     * RechargeActivity_ViewBinding assigns these fields directly, so they stay non-private, and it
     * sets them all back to null on unbind.
     */
    @BindView(R.id.input)
    EditText input;
    @BindView(R.id.tv_remind)
    TextView tvRemind;
    @BindView(R.id.list_pay)
    ListView listPay;
    @BindView(R.id.next)
    Button next;
    /**
     * Visible only in free-amount mode; onCreate sets it, and loadPayTypes, next and
     * PayItemAdapter.getView all test its visibility to tell which mode is active.
     */
    @BindView(R.id.ll_package)
    LinearLayout llPackage;
    @BindView(R.id.iv_pay_close)
    ImageView ivPayClose;
    @BindView(R.id.tv_pay_title)
    TextView tvPayTitle;
    @BindView(R.id.gv_price)
    GridView gvPrice;
    @BindView(R.id.tv_pay_way)
    TextView tvPayWay;
    /**
     * Receives the payment-type list in package mode, while listPay receives it in free-amount
     * mode; both share one PayItemAdapter.
     */
    @BindView(R.id.lv_pay)
    MyListView lvPay;
    @BindView(R.id.tv_pay_hint)
    TextView tvPayHint;
    @BindView(R.id.rl_paying)
    LinearLayout rlPaying;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.titleLayout)
    LinearLayout titleLayout;
    @BindView(R.id.title)
    TextView titleTv;

    /**
     * Per-minute value from the intent; in package mode each grid price is minutes times this,
     * e.g. 30 minutes at 2.0 gives 60.0, and in free-amount mode it only pre-fills the input.
     */
    private double amount;
    private String remind;
    private PayItemAdapter payAdapter;
    private final int mode = 1;
    /**
     * Selected payment type, starting at 12 so a row of that type shows checked before any tap;
     * item clicks change it, and submitRecharge and its reply handler read it.
     */
    private int payType = 12;
    private String payFrom;
    @BindView(R.id.oppoPay)
    Button oppoPay;
    private PayConfig payConfig;
    /**
     * Amount string for the order: read from input when next runs in free-amount mode, or written
     * by PriceAdapter when a grid item is selected or drawn as selected.
     */
    private String payMoney;
    private boolean isDefault = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        setContentView(R.layout.recharge_layout);
        ButterKnife.bind(this);
        payFrom = "recharge";
        // Tries the int extra first; if the sender stored a double, getIntExtra returns the 0
        // default and the double read below picks it up, so 2.5 arrives as 2.5 and an int 3
        // becomes 3.0.
        amount = getIntent().getIntExtra("value", 0);
        if (amount == 0) {
            amount = getIntent().getDoubleExtra("value", 0);
        }
        remind = getIntent().getStringExtra("remind");
        isDefault = getIntent().getBooleanExtra("isDefault", true);
        payConfig = (PayConfig) getIntent().getSerializableExtra("payconfig");
        // A non-empty "r" extra prefixes the tag, so r = "x" yields "x...recharge".
        if (!TextUtils.isEmpty(getIntent().getStringExtra("r"))) {
            payFrom = getIntent().getStringExtra("r") + "..." + payFrom;
        }

        // Free-amount mode is used whenever payConfig is absent, even if isDefault is false, since
        // the price grid is built from payConfig.
        if (isDefault || payConfig == null) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            titleLayout.setVisibility(View.VISIBLE);
            llPackage.setVisibility(View.VISIBLE);
            llPackage.setFocusable(false);
            llPackage.setFocusableInTouchMode(false);
            rlPaying.setVisibility(View.GONE);

            input.setFocusable(true);
            input.setFocusableInTouchMode(true);
            input.requestFocus();
            input.setEnabled(true);
            InputMethodManager imm = (InputMethodManager) input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(input, 0);
            // A zero amount leaves the field empty instead of showing "0.0".
            if (amount != 0) {
                input.setText(String.valueOf(amount));
            }
            if (!TextUtils.isEmpty(remind)) {
                tvRemind.setVisibility(View.VISIBLE);
                tvRemind.setText(remind);
            } else {
                tvRemind.setVisibility(View.GONE);
            }

            input.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before,int count) {
                }

                // Keeps at most two digits after the first dot: for "12.345" the dot is at 2 and
                // length minus 2 is 4, so the character at index 5 is deleted, giving "12.34". The
                // delete fires this watcher again, so a longer tail is trimmed one character per
                // call, and text with no dot or starting with a dot is left as typed.
                @Override
                public void afterTextChanged(Editable s) {
                    String text = s.toString();   //获取EditText输入的字符
                    int num = text.indexOf("."); //判断字符中是否有.
                    if (num <= 0){   //没有小数点或小数点在首位则不处理
                        return;
                    }
                    if (text.length() - num > 3){   //小数点后最多保留两位
                        s.delete(num+1+2, num+1+3);
                    }
                }
            });
            ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

        } else {
            //走此处，则说明是套餐充值模式
            input.setFocusable(false);
            input.setFocusableInTouchMode(false);
            // Focus goes to the paying panel rather than the input, which is made unfocusable in
            // this mode.
            llPackage.setFocusable(true);
            llPackage.setFocusableInTouchMode(true);
            titleLayout.setVisibility(View.GONE);
            llPackage.setVisibility(View.GONE);
            rlPaying.setVisibility(View.VISIBLE);
            rlPaying.requestFocus();
            setPayCloseListener();
            // Without a price list no grid adapter is set, payMoney stays unset, and next() then
            // reports that no amount was chosen.
            if (payConfig != null && payConfig.getPriceItems() != null) {
                gvPrice.setVisibility(View.VISIBLE);
                gvPrice.setAdapter(new PriceAdapter());
            }
        }
        // Runs in both modes after their views are set up, because the reply picks its target list
        // by llPackage visibility.
        loadPayTypes();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //从外部支付页面返回后结束当前页面
        if (payStarted) {
            // In this class payStarted is set when a pay URL is opened for type 9 or 39; the
            // isFinishing check avoids finishing twice if onPaySuccess already closed the page.
            if (isFinishing()) return;
            payStarted = false;
            setResult(RESULT_OK);
            finish();
        }
    }

    private void setPayCloseListener() {
        ivPayClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Asks the server for "wallet" payment types and keeps only types 9, 12, 38 and 39, in server
     * order; a missing items array or non-object entries give a shorter or empty list, a null
     * reply is ignored, and an error becomes a toast.
     */
    private void loadPayTypes() {
        ApiClient.getPayTypes("wallet", payFrom, new ApiCallback() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public void onComplete(int state, Object result) {
                ApiResponse response = (ApiResponse) result;
                if (isFinishing() || response == null) return;
                JSONArray items = response.getJson().optJSONArray("items");
                JSONArray array = new JSONArray();
                //只保留支持的支付方式
                ArrayList<Integer> types = new ArrayList<>();
                types.add(9);
                types.add(12);
                types.add(38);
                types.add(39);
                if (items != null) {
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject json = items.optJSONObject(i);
                        if (json == null) continue;
                        if (types.contains(json.optInt("payType"))) {
                            array.put(json);
                        }
                    }
                }
                // The adapter is created on the first reply and reused afterwards.
                if (payAdapter == null) {
                    payAdapter = new PayItemAdapter(array);
                }
                // The same adapter goes to listPay in free-amount mode or to lvPay in package
                // mode, and its getView picks the matching row layout by the same test.
                if (llPackage.getVisibility() == View.VISIBLE) {
                    listPay.setAdapter(payAdapter);
                } else {
                    lvPay.setAdapter(payAdapter);
                }
            }

            @Override
            public void onException(ApiException e) {
                showToast(e.getMessage());
            }

        });
    }

    /**
     * Clears payStarted and closes with RESULT_OK; the isFinishing check makes a repeat call do
     * nothing.
     */
    @Override
    public void onPaySuccess() {
        if (isFinishing()) return;
        payStarted = false;
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onPayFailed() {

    }

    /**
     * In free-amount mode the typed text is checked: empty, unparsable, or numerically zero (so
     * "0.00" too) each stop with a toast. In package mode payMoney must already hold the grid
     * selection. The string then goes unchanged to submitRecharge; PayItemClickListener also calls
     * this directly.
     */
    @OnClick(R.id.next)
    public void next() {
        if (llPackage.getVisibility() == View.VISIBLE) {
            payMoney = input.getText().toString();
            if (StringUtils.isEmpty(payMoney)) {
                showToast("请输入充值金额");
                return;
            }
            try {
                if (Double.parseDouble(payMoney) == 0) {
                    showToast("充值金额至少大于0");
                    return;
                }
            } catch (Exception e) {
                showToast("请输入有效的充值金额");
                return;
            }
        } else if (StringUtils.isEmpty(payMoney)) {
            showToast("请选择充值金额");
            return;
        }
        submitRecharge(payMoney);
    }

    //触发交易密码设置
    public void goPasswordSetting() {
        // Opens the password page in WebBrowserActivity; FLAG_ACTIVITY_NO_USER_ACTION keeps this
        // launch from counting as a user-initiated leave of the current activity.
        showToast("请设置充值密码");
        Intent intent = new Intent();
        intent.setClass(this, WebBrowserActivity.class);
        intent.putExtra("url", "https://m.app.example/account/pay_password");
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        startActivity(intent);
    }

    /**
     * Reads payType once for the order code, but handleResponse reads the field again when the
     * reply arrives. The loading view shown in onPreExecute is hidden on both reply and error.
     */
    public void submitRecharge(String money) {
        int type = payType;
        //支付方式9下单时以100提交
        ApiClient.createRechargeOrder("", money, type == 9 ? 100 : type, payFrom, new ApiCallback() {
            @Override
            public void onPreExecute() {
                showLoading();
            }

            @Override
            public void onComplete(int state, Object result) {
                handleResponse(state, (ApiResponse) result);
            }

            @Override
            public void onException(ApiException e) {
                hideLoading();
                showToast(e.getMessage());
            }

            public void handleResponse(int state, ApiResponse response) {
                hideLoading();
                // Type 9 opens the returned url and sets payStarted so that onResume closes this
                // page. Type 12 hands "param" to payWithAlipay, 38 goes to payByOrder with
                // payMoney, 5 and 6 to union pay, and 39 as 9. Any other type does nothing beyond hiding
                // the loading view.
                switch (payType) {
                    case 39:
                    case 9:
                        payStarted = true;
                        openPayUrl(response.getString("url"));
                        break;
                    case 12:
                        handleOrderParam(response);
                        break;
                    case 38:
                        payByOrder(response, payMoney);
                        break;
                    case 5:
                    case 6:
                        handleUnionPay(response);
                        break;

                }
            }

        });
    }

    /**
     * Returns silently on a null reply; the caller has already hidden the loading view.
     */
    private void handleOrderParam(ApiResponse response) {
        if (response == null) return;
        String param = response.getString("param");
        if (!TextUtils.isEmpty(param)) {
            payWithAlipay(param);
        } else {
            showToast("无效的订单");
        }
    }


    /**
     * Passes the server's "param" string to the UnionPay assistant with PayActivity as the pay
     * screen; an empty one is reported as an invalid order.
     */
    private void handleUnionPay(ApiResponse response) {
        if (response == null) return;
        String param = response.getString("param");
        if (!TextUtils.isEmpty(param)) {
            UPPayAssistEx.startPayByJAR(this, PayActivity.class, null, null, param, "00");
        } else {
            showToast("无效的订单");
        }
    }

    /**
     * Only request code 1 with RESULT_OK leads on to the password page; other results are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK && requestCode == 1) {
            goPasswordSetting();
        }
    }

    /**
     * Fills a package-mode row: types 9 and 12 use bundled icons and backgrounds, and any other
     * type loads its "icon" URL with Glide. A tap sets payType and submits at once through
     * PayItemClickListener.
     */
    private void bindPayItem(JSONObject json, View view) {
        TextView title = (TextView) view.findViewById(R.id.title);
        ImageView img = (ImageView) view.findViewById(R.id.img);
        RelativeLayout container = (RelativeLayout) view.findViewById(R.id.rl_container);
        title.setText(json.optString("name"));
        int type = json.optInt("payType");
        switch (type) {
            case 9:
                img.setImageResource(R.drawable.weixin_green);
                container.setBackground(getResources().getDrawable(R.drawable.shape_round_green_wxpay));
                break;
            case 12:
                img.setImageResource(R.drawable.zhifubao);
                container.setBackground(getResources().getDrawable(R.drawable.shape_round_blue_alipay));
                break;
            default:
                Glide.with(this).load(json.optString("icon")).dontAnimate().into(img);
                break;
        }
        view.setOnClickListener(new PayItemClickListener(json));
    }

    /**
     * Fills a free-amount-mode row whose checkbox is checked when the row's type equals payType,
     * so a tap only moves the check and the Next button submits. A null item leaves the inflated
     * row unfilled.
     */
    private void bindPriceItem(JSONObject json, View view) {
        if (json == null) {
            return;
        }
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView subTitle = (TextView) view.findViewById(R.id.subTitle);
        ImageView img = (ImageView) view.findViewById(R.id.img);
        ImageView check = (ImageView) view.findViewById(R.id.check);
        ImageView line = (ImageView) view.findViewById(R.id.line_long);
        LinearLayout icons = (LinearLayout) view.findViewById(R.id.icons);
        RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams) img.getLayoutParams();
        imgParams.leftMargin = 0;
        img.setLayoutParams(imgParams);

        subTitle.setText("");
        check.setVisibility(View.VISIBLE);
        line.setVisibility(View.VISIBLE);

        title.setText(json.optString("name"));
        check.setBackgroundResource(payType == json.optInt("payType") ? R.drawable.checkbox_checked : R.drawable.checkbox_unchecked);

        Glide.with(this).load(json.optString("icon")).dontAnimate().into(img);
        view.setOnClickListener(new PriceItemClickListener(json));
    }

    /**
     * Wraps the filtered JSON list, with a null list treated as empty. getView inflates a new row
     * on each call, ignoring the recycled view, and picks its layout by mode.
     */
    class PayItemAdapter extends BaseAdapter {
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
        public Object getItem(int i) {
            // optJSONObject returns null for a non-object entry, so this may be null.
            return items.optJSONObject(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            JSONObject payItem = items.optJSONObject(i);
            if (llPackage.getVisibility() == View.VISIBLE) {
                view = getLayoutInflater().inflate(R.layout.pay_item_fragment, null);
                bindPriceItem(payItem, view);
            } else {
                view = getLayoutInflater().inflate(R.layout.item_chat_pay, null);
                bindPayItem(payItem, view);
            }
            return view;
        }

    }

    /**
     * Package-mode tap: records the row's type and calls next() straight away, so payMoney must
     * already be set from the grid.
     */
    class PayItemClickListener implements View.OnClickListener {
        private JSONObject payItem;

        public PayItemClickListener(JSONObject payItem) {
            this.payItem = payItem;
        }
        @Override
        public void onClick(View view) {
            payType = payItem.optInt("payType");

            next();
        }
    }

    /**
     * Free-amount-mode tap: records the type and redraws the list so the checkbox follows payType;
     * nothing is submitted.
     */
    class PriceItemClickListener implements View.OnClickListener {
        private JSONObject payItem;

        public PriceItemClickListener(JSONObject payItem) {
            this.payItem = payItem;
        }


        @Override
        public void onClick(View v) {
            payType = payItem.optInt("payType");
            if (payAdapter != null) {
                payAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Reads payConfig's price list on every call rather than holding its own copy, so selection
     * flags set in the click handler show on the next redraw. It needs payConfig to be non-null,
     * which onCreate checks before creating it.
     */
    class PriceAdapter extends BaseAdapter {

        public PriceAdapter() {
            if (payConfig.getPriceItems() == null) {
                return;
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return payConfig.getPriceItems().size();
        }

        @Override
        public Object getItem(int position) {
            return payConfig.getPriceItems().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            // Reuses the recycled row when one is passed in, so every field below is set again on
            // each call.
            if (view == null) {
                view = View.inflate(RechargeActivity.this, R.layout.chat_price_config, null);
            }
            RelativeLayout itemCellView = view.findViewById(R.id.priceLayout);
            TextView tvPrice = view.findViewById(R.id.tv_time);
            TextView tvMinute = view.findViewById(R.id.tv_yuan);

            PayConfig.PayConfigItem item = payConfig.getPriceItems().get(position);
            if (item == null) {
                return view;
            }
            // Prices are minutes times amount: 30 minutes at 2.0 shows the formatted 60.0 and,
            // when selected, stores "60.0" as payMoney.
            tvPrice.setText(item.getMinutes() + "分钟");
            tvMinute.setText(DensityUtils.formatPrice(item.getMinutes() * amount) + "元");
            // Drawing a selected item also writes payMoney, so an item already selected in
            // payConfig is ready to submit without a tap.
            if (item.isSelected()) {
                payMoney = item.getMinutes() * amount + "";
                itemCellView.setBackgroundResource(R.drawable.shape_round_redl_whiteb_8);
                tvPrice.setTextColor(getResources().getColor(R.color.red));
                tvMinute.setTextColor(getResources().getColor(R.color.red));
            } else {
                itemCellView.setBackgroundResource(R.drawable.shape_round_blackl_whiteb_8);
                tvPrice.setTextColor(getResources().getColor(R.color.black));
                tvMinute.setTextColor(getResources().getColor(R.color.black));
            }
            itemCellView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Marks only the tapped position selected and clears the rest, stores its
                    // price, then redraws so the colors follow the flags.
                    for (int i = 0; i < payConfig.getPriceItems().size(); i++) {
                        PayConfig.PayConfigItem child = payConfig.getPriceItems().get(i);
                        if (i == position) {
                            child.setSelected(true);
                            payMoney = child.getMinutes() * amount + "";
                        } else {
                            child.setSelected(false);
                        }
                    }
                    notifyDataSetChanged();
                }
            });
            return view;
        }
    }

}
