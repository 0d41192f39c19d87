/*
 * Shows an order summary and the server's payment options for one order, then pays with the option
 * the user picked. onCreate collects the order from intent extras, lets a URI's encoded JSON
 * override them, and fetches the options; failures and empty lists loop through a retry dialog.
 * The choice lives in payType and selectedItem, which the adapter, row clicks and the confirm
 * button share. The confirm handler maps that type to a BasePayActivity pay method, and success
 * and destroy are reported through analytics and broadcasts.
 */
package com.evlarix.Interlocution;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlarix.Interlocution.activity.BasePayActivity;
import com.evlarix.Interlocution.activity.WebBrowserActivity;
import com.evlarix.Interlocution.api.ApiCallback;
import com.evlarix.Interlocution.api.ApiClient;
import com.evlarix.Interlocution.net.ApiException;
import com.evlarix.Interlocution.entity.PayItem;
import com.evlarix.Interlocution.entity.PayItemList;
import com.evlarix.Interlocution.utils.DensityUtils;
import com.evlarix.Interlocution.utils.DialogUtils;
import com.evlarix.Interlocution.utils.DialogUtils2;
import com.evlarix.Interlocution.utils.StringUtils;
import com.evlarix.Interlocution.utils.ThemeUtils;
import com.evlarix.Interlocution.view.MyListView;
import com.evlarix.common.AppInitializer;
import com.umeng.analytics.MobclickAgent;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Lists payment options for orderId and starts the chosen payment. It broadcasts
 * com.evlarix.payview with payRet 0 on success and -1 on every destroy.
 */
public class StorePayActivity extends BasePayActivity {
    String pageName = "StorePayActivity";
    /**
     * Required; onCreate finishes with an error toast when it ends up empty.
     */
    private String orderId = null;
    private boolean weixinOrder = false;
    private ArrayList<PayItem> payItems = new ArrayList<>();
    private PayItemAdapter adapter = new PayItemAdapter();
    /**
     * The option whose type matches payType. getView and row clicks keep it in step, and the
     * balance branch needs it.
     */
    PayItem selectedItem;
    /**
     * Set when any option row is tapped, not when payment succeeds; onDestroy skips its cancel
     * event once it is true.
     */
    private boolean paid = false;
    /**
     * Type code of the chosen option; it starts as the first option's type and picks the pay
     * method on confirm.
     */
    private int payType;
    /**
     * Quantity; 0 hides the quantity row and its divider.
     */
    private int amount = 0;
    private String orderName, price;
    /**
     * Event name passed to payByWechat and payByAlipay; an r value is prefixed to it.
     */
    private String storeEventName = "storePay";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate for it to apply to the layout.
        setTheme(ThemeUtils.getThemeId(getApplicationContext()));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choosepay);
        setTitle("选择支付方式");

        orderId = getIntent().getStringExtra("orderId");
        orderName = getIntent().getStringExtra("name");
        price = getIntent().getStringExtra("price");
        // Strips the diamond and yuan symbols so the price can be parsed; for example "¥12.50"
        // becomes "12.50".
        if (StringUtils.isNotEmpty(price) && (price.contains("💎") || price.contains("¥"))) {
            price = price.replace("💎", "");
            price = price.replace("¥", "");
        }
        amount = getIntent().getIntExtra("amount", 0);
        weixinOrder = getIntent().getBooleanExtra("weixinOrder", false);

        if (!TextUtils.isEmpty(getIntent().getStringExtra("r"))) {
            // Example: an r extra of "home" gives "home...storePay", and a URI r of "ad" then
            // turns that into "ad...home...storePay".
            storeEventName = getIntent().getStringExtra("r") + "..." + storeEventName;
        }

        // A data URI overrides orderId, amount and the WeChat flag with a URL-encoded JSON object
        // carried in its intent query parameter.
        Uri uri = getIntent().getData();
        if (uri != null) {
            String innerIntent = uri.getQueryParameter("intent");
            try {
                String jsonStr = URLDecoder.decode(innerIntent, "utf-8");
                JSONObject intent = new JSONObject(jsonStr);
                orderId = intent.optString("orderId");
                amount = intent.optInt("amount");
                weixinOrder = intent.optInt("weixinOrder") == 0;

                if (!TextUtils.isEmpty(intent.optString("r"))) {
                    storeEventName = intent.optString("r") + "..." + storeEventName;
                }
            } catch (Exception e) {
                // A missing intent parameter or invalid JSON ends here, and the values from the
                // extras stay in use.
                e.printStackTrace();
            }
        }

        // optString yields an empty string for a missing orderId, so this check covers both
        // sources.
        if (TextUtils.isEmpty(orderId)) {
            showToast("参数错误");
            finish();
            return;
        }

        loadPayOptions();
    }

    private void loadPayOptions() {
        // Also called from the retry dialog, so each attempt repeats the whole request.
        ApiClient.getPayOptions(orderId, new ApiCallback() {
            @Override
            public void onPreExecute() {
                showLoading();
            }

            @Override
            public void onException(ApiException ex) {
                showRetryDialog(ex.getMessage());
            }

            @Override
            public void onComplete(int ret, Object o) {
                PayItemList list = (PayItemList) o;
                handlePayItems(ret, list);
            }

            public void handlePayItems(int ret, PayItemList ls) {
                // The response can arrive after the user has left; no UI is touched then.
                if (isFinishing()) {
                    return;
                }
                hideLoading();
                // A null list, null items or zero options all lead to the retry dialog with an
                // empty message.
                if (ls == null || ls.getItems() == null || ls.getItems().size() == 0) {
                    showRetryDialog("");
                } else {
                    showPayOptions(ls);
                }
            }
        });
    }

    private void showRetryDialog(String s) {
        // Retry fetches the options again; cancel closes the page.
        DialogUtils2.showDialog(this, s + " ，重试？", "重试", new DialogUtils.DialogClickListener() {
            @Override
            public void onClick(int btnIndex) {
                loadPayOptions();
            }
        }, "取消", new DialogUtils.DialogClickListener() {
            @Override
            public void onClick(int btnIndex) {
                finish();
            }
        });
    }

    public void showPayOptions(PayItemList options) {
        // Both the WeChat header and the analytics event depend on weixinOrder.
        if (weixinOrder) {
            View header = findViewById(R.id.weixinOrderHeader);
            header.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(header, View.VISIBLE);
            MobclickAgent.onEvent(this, "wxpay");
        } else {
            MobclickAgent.onEvent(this, "pay");
            View header = findViewById(R.id.weixinOrderHeader);
            header.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(header, View.GONE);
        }

        TextView nameView = (TextView) findViewById(R.id.goodsName);
        TextView priceView = (TextView) findViewById(R.id.goodsPrice);
        TextView numView = (TextView) findViewById(R.id.goodsNum);
        numView.setText("" + amount);
        // Example: amount 0 hides both quantity rows; amount 3 shows "3".
        int numVisibility = amount == 0 ? View.GONE : View.VISIBLE;
        View numLayout = findViewById(R.id.numLayout);
        numLayout.setVisibility(numVisibility);
        VdsAgent.onSetViewVisibility(numLayout, numVisibility);
        View numLine = findViewById(R.id.numLine);
        numLine.setVisibility(numVisibility);
        VdsAgent.onSetViewVisibility(numLine, numVisibility);
        nameView.setText(orderName);
        // A numeric price is formatted through formatPrice; any other text is shown as is after
        // the ¥ sign.
        priceView.setText("¥" + (StringUtils.isNumber(price) ? DensityUtils.formatPrice(Double.parseDouble(price)) : price));
        if (StringUtils.isEmpty(orderName)) {
            View nameLayout = findViewById(R.id.nameLayout);
            nameLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(nameLayout, View.GONE);
        }

        if (StringUtils.isEmpty(price)) {
            View priceLayout = findViewById(R.id.priceLayout);
            priceLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(priceLayout, View.GONE);
        }


        MyListView lv = (MyListView) findViewById(R.id.listview);
        lv.setAdapter(adapter);

        // The adapter reads this field, so replacing the list and then notifying redraws the rows
        // with the new options.
        payItems = options.getItems();
        if (payItems != null && payItems.size() != 0) {
            // The first option starts out selected; selectedItem is filled when getView draws the
            // matching row.
            payType = payItems.get(0).getType();
        }
        adapter.notifyDataSetChanged();

        findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (weixinOrder) {
                    DensityUtils.trackEvent((Context) StorePayActivity.this, "wxpay_action", "pay_click");
                } else {
                    DensityUtils.trackEvent((Context) StorePayActivity.this, "pay_action", "pay_click");
                }

                // Each type code maps to one pay method, with 5 and 6 both using the bank card
                // flow; any other code does nothing.
                if (payType == 12) {
                    payByWechat(orderId, storeEventName);
                } else if (payType == 9) {
                    payByAlipay(orderId, storeEventName);
                } else if (payType == 5 || payType == 6) {
                    payByBankCard(orderId);
                } else if (payType == 15) {
                    payByH5(orderId);
                } else if (payType == 28) {//余额支付
                    // selectedItem stays null until a row matching payType has been drawn or
                    // tapped.
                    if (selectedItem == null) {
                        return;
                    }
                    boolean lackMoney = false;
                    // Only a non-empty numeric price is compared with the option's balance.
                    if (StringUtils.isNotEmpty(StringUtils.clean(price)) && StringUtils.isNumber(price)
                            && Double.valueOf(price) > selectedItem.getBalance()) {
                        lackMoney = true;
                    }

                    // Example: a price of "30" with a balance of 25 shows the shortage toast and
                    // stops.
                    if (lackMoney) {
                        showToast("余额不足，请更换支付方式");
                        return;
                    }

                    // An empty price skips the balance check, and parseDouble then throws on it;
                    // the exception is caught and no payment starts.
                    try {
                        payByBalance(orderId, Double.parseDouble(price));
                    } catch (Exception e) {

                    }
                }
            }
        });
    }

    /**
     * Row tap handler: records the tapped option as the selection and redraws so the check marks
     * move.
     */
    class PayItemClickListener implements View.OnClickListener {
        PayItem payItem;

        PayItemClickListener(PayItem payItem) {
            this.payItem = payItem;
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            paid = true;
            selectedItem = payItem;
            payType = payItem.getType();
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Draws payItems, inflating each row fresh rather than reusing convertView, and checks the
     * option whose type equals payType.
     */
    class PayItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return payItems.size();
        }

        @Override
        public Object getItem(int position) {
            return payItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            convertView = getLayoutInflater().inflate(R.layout.pay_item, null);
            PayItem payItem = payItems.get(position);
            ((TextView) convertView.findViewById(R.id.title)).setText(payItem.getTitle());
            ((TextView) convertView.findViewById(R.id.subTitle)).setText(payItem.getSubTitle());
            ImageView imgView = (ImageView) convertView.findViewById(R.id.img);

            ImageView line = (ImageView) convertView.findViewById(R.id.line_long);
            // The divider is hidden on the last row only.
            line.setVisibility(position == payItems.size() - 1 ? View.GONE : View.VISIBLE);

            Glide.with(StorePayActivity.this)
                    .load(payItem.getIcon())
                    .into(imgView);

            ImageView checkView = (ImageView) convertView.findViewById(R.id.check);
            checkView.setBackgroundResource(payItem.getType() == payType ? R.drawable.checkbox_checked : R.drawable.checkbox_unchecked);
            // Drawing the checked row also records it as selectedItem, so the default first option
            // becomes the selection once it is shown.
            if (payItem.getType() == payType) {
                selectedItem = payItem;
            }

            // Each row gets its own listener holding its option.
            convertView.setOnClickListener(new PayItemClickListener(payItem));

            return convertView;
        }

    }

    @Override
    public void onPaySuccess() {
        AppInitializer.onEvent(getApplicationContext(), "paySuccessed");
        DensityUtils.trackEvent((Context) this, "pay_action", "paysusses");
        MobclickAgent.onEvent(getApplicationContext(), "paySucceed");
        // The caller gets RESULT_OK, and receivers see payRet 0 here before the destroy broadcast
        // follows finish.
        this.setResult(RESULT_OK);
        Intent intent = new Intent("com.evlarix.payview");
        intent.putExtra("payRet", 0);
        sendBroadcast(intent);
        // WeChat orders skip the web success page.
        if (!weixinOrder) {
            openPaySuccessPage();
        }
        finish();
        showToast("付款成功");
    }

    @Override
    public void onPayCanceled() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page timing for analytics, paired with onPageEnd in onPause.
        MobclickAgent.onPageStart(pageName);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
    }

    public void openPaySuccessPage() {
        Intent i = new Intent();
        i.setClass(this, WebBrowserActivity.class);
        // The success page receives the orderId as a query parameter.
        i.putExtra("url", "https://m.store.example/order/pay_success?orderId=" + orderId);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        startActivity(i);
    }

    @Override
    protected void onDestroy() {
        // If no option was tapped during the visit, analytics records a cancel.
        if (!paid) {
            DensityUtils.trackEvent((Context) StorePayActivity.this, weixinOrder ? "wxpay_action" : "pay_action", "cancel");
        }
        Intent intent = new Intent("com.evlarix.payview");
        intent.putExtra("payRet", -1);
        sendBroadcast(intent);

        super.onDestroy();
    }

}
