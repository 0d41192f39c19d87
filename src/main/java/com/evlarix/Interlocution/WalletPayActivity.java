/*
 * Runs a wallet checkout screen that pays an amount from the user's balance and returns the
 * outcome to the caller. onCreate reads the amount, order and return details from the intent.
 * checkBalance then picks one of three panels: a one-tap pay button, a password pad, or a recharge
 * prompt. The password pad's completion callback or the pay button sends the payment request.
 * onPaySuccess and handlePayError handle the reply. Login and recharge detours go through
 * startActivityForResult, and onActivityResult resumes the interrupted step. The
 * passwordPageOpened and isPasswordOpen flags carry state between these asynchronous callbacks.
 */
package com.evlarix.Interlocution;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evlarix.Interlocution.api.ApiCallback;
import com.evlarix.Interlocution.api.ApiClient;
import com.evlarix.Interlocution.net.ApiException;
import com.evlarix.Interlocution.api.ApiResponse;
import com.evlarix.Interlocution.utils.DensityUtils;
import com.evlarix.Interlocution.utils.HashUtils;
import com.evlarix.Interlocution.utils.PrefUtils;
import com.evlarix.Interlocution.utils.StringUtils;
import com.evlarix.Interlocution.view.PayPsdInputView;
import com.umeng.analytics.MobclickAgent;
import com.evlarix.Interlocution.activity.GuideActivity;
import com.evlarix.Interlocution.activity.MyApplication;
import com.evlarix.Interlocution.activity.WebBrowserActivity;

public class WalletPayActivity extends BaseActivity {
    /**
     * Amount requested by the caller, read from the "payValue" extra with a default of 0. It is
     * compared against the server balance and sent as a string in payWithoutOrder.
     */
    private double payValue;
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.tv_value)
    TextView tvValue;
    @BindView(R.id.tv_balance)
    TextView tvBalance;
    @BindView(R.id.passLayout)
    LinearLayout passLayout;
    @BindView(R.id.tv_forget)
    TextView tvForget;
    @BindView(R.id.btn_action)
    Button btnAction;
    @BindView(R.id.payLayout)
    RelativeLayout payLayout;
    @BindView(R.id.input_pwd)
    PayPsdInputView inputPwd;
    @BindView(R.id.tv_info)
    TextView tvInfo;
    @BindView(R.id.tv_less)
    TextView tvLess;
    @BindView(R.id.pwdLayout)
    RelativeLayout pwdLayout;
    @BindView(R.id.lessPayLayout)
    LinearLayout lessPayLayout;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.tv_open)
    TextView tvOpen;
    @BindView(R.id.tv_hint)
    TextView tvHint;
    /**
     * When this is empty, checkBalance skips getPaySettings and goes straight to the password pad,
     * and the pad pays through payWithoutOrder instead of verifyAndPay.
     */
    private String orderId;
    private String phone;
    /**
     * Set only from the pay-settings reply. On the no-order path it keeps its default false, so
     * onPaySuccess always offers the password-free option there.
     */
    private boolean isPasswordOpen;
    /**
     * Three distinct request codes that onActivityResult uses to tell which detour has just
     * returned.
     */
    private final int requestPassword = 1;
    private final int requestRecharge = 2;
    private final int requestRefresh = 3;
    @BindView(R.id.ivChargeLogo)
    ImageView ivChargeLogo;
    private String returnUrl;
    /**
     * Becomes true once the password-setup web page has been launched. onResume then rechecks
     * settings, and a second pass that still finds no password ends the screen instead of
     * reopening the page.
     */
    private boolean passwordPageOpened=false;
    /**
     * Only the value "webview" changes behaviour, making onPaySuccess open the order-success page.
     */
    private String payType="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_pay);
        ButterKnife.bind(this);

        phone=getIntent().getStringExtra("phone");
        orderId=getIntent().getStringExtra("orderId");
        payValue=getIntent().getDoubleExtra("payValue",0);
        returnUrl=getIntent().getStringExtra("r");
        payType=getIntent().getStringExtra("type");
        // Stays hidden until checkBalance has chosen which panel to show.
        payLayout.setVisibility(View.GONE);
        // The amount is floored for display, so a payValue of 12.8 shows as "12".
        int value=(int) Math.floor(payValue);
        tvValue.setText(value+"");
        // Closing reports failure rather than just finishing, so the caller always receives a
        // payResult extra.
        ivClose.setOnClickListener(v -> finishWithResult(false));
        checkBalance();
    }

    /**
     * Fetches the balance first, because the panel choice depends on it. A payValue of 9.9 against
     * a balance of 10 passes the check, while 10.5 against 10 leads to the recharge prompt.
     */
    private void checkBalance() {
        ApiClient.getBalance(new ApiCallback<ApiResponse>(){

            @Override
            public void onPreExecute() {
                showLoading();
            }

            @Override
            public void onComplete(int statusCode, ApiResponse response) {
                hideLoading();
                // The reply can arrive after the user has left, so UI work is skipped once the
                // activity is finishing.
                if(isFinishing()) return;
                double balance = response.getData().optDouble("balance",0);
                if(payValue<=balance){
                    if(!TextUtils.isEmpty(orderId)){
                        ApiClient.getPaySettings(orderId,new ApiCallback<ApiResponse>() {
                            @Override
                            public void onPreExecute() {
                                showLoading();
                            }

                            @Override
                            public void onComplete(int statusCode, ApiResponse response) {
                                hideLoading();
                                if(isFinishing() || response==null) return;
                                // The server flags are compared to the string "1". Any other
                                // value, including a missing one, counts as off.
                                isPasswordOpen = "1".equals(response.getString("isOpen"));
                                // Order of checks matters: ticket payment wins over password
                                // entry, and only when neither applies is the user sent to set a
                                // password.
                                if("1".equals(response.getString("isSupport"))){
                                    showPayButton(balance,response.getString("ticket"));
                                }else if("1".equals(response.getString("hasPayPassword"))){
                                    showPasswordInput(balance);
                                }else{
                                    if(passwordPageOpened){
                                        finishWithResult(false);
                                        return;
                                    }
                                    passwordPageOpened=true;
                                    Intent intent=new Intent();
                                    intent.setClass(WalletPayActivity.this, WebBrowserActivity.class);
                                    intent.putExtra("url", "https://m.wallet.example/account/pay_password");
                                    // Opened with startActivity, not for a result, so the return
                                    // is detected in onResume through passwordPageOpened.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                                    startActivity(intent);
                                }
                            }

                            @Override
                            public void onException(ApiException e) {
                                hideLoading();
                                showToast(e.getMessage());
                                // A failed settings or balance request ends the screen with
                                // failure instead of leaving it half drawn.
                                finishWithResult(false);
                            }
                        });
                    }else{
                        showPasswordInput(balance);
                    }
                }else{
                    showRechargePrompt(balance);
                }
            }

            @Override
            public void onException(ApiException e) {
                hideLoading();
                showToast(e.getMessage());
                finishWithResult(false);
            }
        });
    }

    /**
     * When the password-setup page has been visited, this reruns the whole balance and settings
     * check to pick up the new state.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(passwordPageOpened){
            checkBalance();
        }

    }

    /**
     * One-tap payment. The server ticket is captured by the click lambda and used by
     * submitPayment, and no password is asked for.
     */
    private void showPayButton(double balance,String ticket) {
        payLayout.setVisibility(View.VISIBLE);
        btnAction.setText("支付");
        tvLess.setVisibility(View.VISIBLE);
        passLayout.setVisibility(View.GONE);
        btnAction.setVisibility(View.VISIBLE);
        int value=(int) Math.floor(balance);
        tvBalance.setText(value+"");
        btnAction.setOnClickListener(v -> {
            // Taps closer together than DensityUtils.isFastClick(500) allows are rejected with a
            // toast, so the payment is not submitted twice.
            if(DensityUtils.isFastClick(500)){
                showToast("请不要重复提交");
                return;
            }
            submitPayment(ticket);
        });
    }

    /**
     * The pay and less views are hidden here, so the only way to pay is completing the digit pad,
     * whose callback picks the endpoint.
     */
    private void showPasswordInput(double balance) {
        payLayout.setVisibility(View.VISIBLE);
        passLayout.setVisibility(View.VISIBLE);
        tvLess.setVisibility(View.GONE);
        btnAction.setVisibility(View.GONE);
        tvInfo.setVisibility(View.VISIBLE);
        int value=(int) Math.floor(balance);
        tvBalance.setText(value+"");

        inputPwd.setComparePassword(new PayPsdInputView.PasswordCompleteListener() {
            @Override
            public void onInputFinished(String psd) {
                // An empty orderId means a direct amount-based payment. Otherwise the order is
                // paid by id together with the password.
                if(TextUtils.isEmpty(orderId)){
                    payWithoutOrder(psd);
                }else{
                    verifyAndPay(psd);
                }
            }

            // Only completion is acted on. The equal and difference callbacks are left empty.
            @Override
            public void onEqual(String psd) {

            }

            @Override
            public void onDifference(String psd) {

            }
        });
    }



    /**
     * Shown when payValue exceeds the balance. The action button is relabelled and rewired to
     * goToRecharge, and the charge logo appears only when PrefUtils.showChargeLogo() is true.
     */
    private void showRechargePrompt(double balance) {
        tvHint.setVisibility(View.VISIBLE);
        payLayout.setVisibility(View.VISIBLE);
        btnAction.setText(getResources().getString(R.string.go_to_recharge));
        tvLess.setVisibility(View.GONE);
        passLayout.setVisibility(View.GONE);
        btnAction.setVisibility(View.VISIBLE);
        int value=(int) Math.floor(balance);
        tvBalance.setText(value+"");
        if(PrefUtils.showChargeLogo()) {
            ivChargeLogo.setImageResource(R.drawable.icon_charge_logo);
        }
        btnAction.setOnClickListener(v -> goToRecharge());

    }

    private void submitPayment(String ticket) {
        // The server receives a hash of the ticket and order id joined by a bar, so ticket T and
        // order 42 hash the string "T|42".
        String ts=HashUtils.hash(ticket+"|"+orderId);
        ApiClient.payWithTicket(ts,orderId,new ApiCallback<ApiResponse>() {
            @Override
            public void onPreExecute() {
                showLoading();
            }

            @Override
            public void onComplete(int statusCode, ApiResponse response) {
                hideLoading();
                // Any non-null reply counts as success. Server-side failures are expected to
                // arrive through onException.
                if(isFinishing() || response==null) return;
                onPaySuccess();
            }

            @Override
            public void onException(ApiException e) {
                hideLoading();
                handlePayError(e);
            }
        });
    }


    /**
     * Back is consumed here and reports failure, matching the close icon.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The result code is always RESULT_OK, and success or failure travels only in the boolean
     * "payResult" extra, so callers must read the extra.
     */
    private void finishWithResult(boolean success){
        Intent intent=new Intent();
        intent.putExtra("payResult",success);
        setResult(RESULT_OK,intent);
        finish();
    }

    /**
     * Pays the raw amount with the password, phone and user uuid. A payValue of 12.8 is sent as
     * "12.8".
     */
    private void payWithoutOrder(String psd){
        ApiClient.payWithPassword(psd, phone, String.valueOf(payValue), MyApplication.getInstance().getUserProfile().getUuid(),
                1, 28, new ApiCallback<ApiResponse>() {
                    @Override
                    public void onPreExecute() {
                        showLoading();
                    }

                    @Override
                    public void onComplete(int statusCode, ApiResponse response) {
                        hideLoading();
                        if(isFinishing()) return;
                        // Success is decided by the reply's "result" string. Anything else,
                        // including a missing field, ends with failure.
                        if("success".equals(response.getString("result"))){
                            onPaySuccess();
                        }else{
                            showToast("支付失败");
                            finishWithResult(false);
                        }
                    }

                    @Override
                    public void onException(ApiException e) {
                        hideLoading();
                        handlePayError(e);
                    }

                });
    }



    /**
     * Payment by order id. When login is needed it detours to the guide screen with
     * requestPassword, and onActivityResult retries with the digits still held by the pad.
     */
    private void verifyAndPay(String psd) {
        if(!isLoggedIn()) {
            startGuideForResult(requestPassword);
            return;
        }
        // Guards the retry path, where the pad may be empty after a return from login.
        if(StringUtils.isEmpty(psd)){
            showToast("请输入密码");
            return;
        }
        ApiClient.payOrder(orderId, psd,returnUrl,new ApiCallback<ApiResponse>() {
            @Override
            public void onPreExecute() {
                showLoading();
            }

            @Override
            public void onComplete(int statusCode, ApiResponse response) {
                hideLoading();
                if(isFinishing()) return;
                onPaySuccess();
            }

            @Override
            public void onException(ApiException e) {
                hideLoading();
                handlePayError(e);
            }
        }) ;
    }

    /**
     * Every payment error first resets the pad and shows the red shaking message, then toasts the
     * server's message. Code 431 also opens the password web page.
     */
    private void handlePayError(ApiException e) {
        int errorCode = e.getCode();
        showPasswordError();
        if(errorCode==431){
            showToast(e.getMessage());
            Intent intent=new Intent();
            intent.setClass(this, WebBrowserActivity.class);
            intent.putExtra("url", "https://m.wallet.example/account/pay_password");
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            startActivity(intent);
        }else if(errorCode==432){
            showToast(e.getMessage());
        }else if(errorCode==433){
            showToast(e.getMessage());
        }else{
            showToast(e.getMessage());
        }
    }

    private void onPaySuccess(){
        // Logs an analytics event before any navigation, so it fires on every successful payment.
        MobclickAgent.onEvent(WalletPayActivity.this,"taluolisten_success");
        showToast("支付成功");
        // The success web page receives the order id as a query parameter. It is opened on top,
        // and this screen still finishes below.
        if("webview".equals(payType)){
            Intent intent=new Intent();
            intent.setClass(WalletPayActivity.this, WebBrowserActivity.class);
            intent.putExtra("url", "https://m.wallet.example/order/pay_success?orderId="+orderId);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            startActivity(intent);
        }
        // The payment is already complete at this point. When password-free payment is off, the
        // screen stays open to offer enabling it, and both choices finish with success.
        if(!isPasswordOpen) {
            pwdLayout.setVisibility(View.GONE);
            lessPayLayout.setVisibility(View.VISIBLE);
            tvCancel.setOnClickListener(v -> finishWithResult(true));
            tvOpen.setOnClickListener(v -> ApiClient.openPasswordFreePay( new ApiCallback<ApiResponse>() {
                @Override
                public void onPreExecute() {
                    showLoading();
                }

                @Override
                public void onComplete(int statusCode, ApiResponse response) {
                    hideLoading();
                    if(isFinishing() || response==null) return;
                    finishWithResult(true);
                }

                @Override
                public void onException(ApiException e) {
                    // A failure to enable password-free payment still finishes with success,
                    // because the payment itself went through.
                    hideLoading();
                    showToast(e.getMessage());
                    finishWithResult(true);
                }
            }));
        }else{
            finishWithResult(true);
        }
    }

    /**
     * Clears the entered digits so the pad can take a fresh attempt, switches the info line to a
     * red error with an icon, and wires the forgot link to the password web page.
     */
    private void showPasswordError(){
        tvForget.setVisibility(View.VISIBLE);
        inputPwd.clearPassword();
        tvInfo.setText("密码错误，请重新输入");
        tvInfo.setTextColor(getResources().getColor(R.color.red));
        Drawable drawable= getResources().getDrawable(R.drawable.icon_error);
        // Compound drawables need explicit bounds, which are taken from the icon's intrinsic
        // minimum size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tvInfo.setCompoundDrawables(drawable,null,null,null);
        shakeInfo();
        tvForget.setOnClickListener(v -> {
            Intent intent=new Intent();
            intent.setClass(WalletPayActivity.this, WebBrowserActivity.class);
            intent.putExtra("url", "https://m.wallet.example/account/pay_password");
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            startActivity(intent);
        });
    }

    private void shakeInfo(){
        // Moves the info line between +5 and -5 pixels horizontally. One pass plus four reversed
        // repeats gives five 80 ms passes, 400 ms in total.
        TranslateAnimation animation = new TranslateAnimation(5, -5, 0, 0);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setDuration(80);//设置动画持续时间
        animation.setRepeatCount(4);//设置重复次数
        animation.setRepeatMode(Animation.REVERSE);
        tvInfo.startAnimation(animation);
    }

    /**
     * Needs a login and a known user id. A stored id of "-1" stops the flow with a toast rather
     * than opening the wallet.
     */
    private void goToRecharge() {
        if(!isLoggedIn()){
            startGuideForResult(requestRecharge);
        }else if(PrefUtils.getUserId().equals("-1")){
            showToast("获取信息失败，请重启APP");
        }else{
            // Launched with requestRefresh, so the balance is checked again on return and the
            // panel can switch to payment if the recharge covered the amount.
            WalletActivity.start(this, requestRefresh,returnUrl+"...nomoney");
        }
    }

    /**
     * Every login detour uses the guide screen. The request code records which step to resume.
     */
    private void startGuideForResult(int requestCode) {
        Intent intent = new Intent();
        intent.setClass(this, GuideActivity.class);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is ignored. Login state is checked directly, so a cancelled guide leaves the
        // screen as it was.
        if (requestCode == requestPassword) {
            if(isLoggedIn()) verifyAndPay(inputPwd.getPasswordString());
        } else if(requestCode==requestRecharge){
            if(isLoggedIn()) goToRecharge();
        }else if(requestCode == requestRefresh){
            // Runs whatever the wallet screen returned, re-reading the balance.
            checkBalance();
        }
    }
}
