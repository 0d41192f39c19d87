/*
 * Runs a wallet payment for one order amount and always ends by returning a "payResult" boolean.
 * onCreate reads the extras, then loadBalance fetches the balance. A shortfall shows a recharge
 * prompt, and an order without an id goes straight to password entry. Otherwise checkPasswordLess
 * chooses among a one-tap pay button, password entry, or opening the pay-password page. Both
 * payment paths send success to onPaySuccess and server errors to handlePayFailure. The login
 * guide and the recharge screen come back through onActivityResult, which retries the interrupted
 * step or reloads the balance.
 */
package com.evlarix.Interlocution.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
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

import com.google.gson.JsonObject;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.net.ApiException;
import com.evlarix.Interlocution.net.BaseObserver;
import com.evlarix.Interlocution.net.ServiceCreator;
import com.evlarix.Interlocution.entity.PasswordLessCheckBody;
import com.evlarix.Interlocution.entity.WalletBody;
import com.evlarix.Interlocution.entity.WalletNoPwdBody;
import com.evlarix.Interlocution.utils.AppPrefs;
import com.evlarix.Interlocution.utils.SignUtils;
import com.evlarix.Interlocution.utils.StringUtils;
import com.evlarix.Interlocution.utils.DeepLinkUtils;
import com.evlarix.Interlocution.view.PayPsdInputView;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

public class WalletPayActivity extends BaseActivity {
    /** The starting value the click dispatchers read (0). */
    public static final int DEFAULT_CODE = 0;
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.tv_value)
    TextView tvValue;
    @BindView(R.id.tv_balance)
    TextView tvBalance;
    @BindView(R.id.pass_layout)
    LinearLayout passLayout;
    @BindView(R.id.tv_forget)
    TextView tvForget;
    @BindView(R.id.btn_action)
    Button btnAction;
    @BindView(R.id.pay_layout)
    RelativeLayout payLayout;
    @BindView(R.id.input_pwd)
    PayPsdInputView inputPwd;
    @BindView(R.id.tv_info)
    TextView tvInfo;
    @BindView(R.id.tv_less)
    TextView tvLess;
    @BindView(R.id.pwd_layout)
    RelativeLayout pwdLayout;
    @BindView(R.id.less_pay_layout)
    LinearLayout lessPayLayout;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.tv_open)
    TextView tvOpen;

    /**
     * Read from the "payValue" extra, or 0 when that extra is absent, and compared with the
     * fetched balance in loadBalance.
     */
    private double payValue;
    /**
     * When empty, the password-less check is skipped. It is also sent in both payment request
     * bodies.
     */
    private String orderId;
    /**
     * Set only from the isOpen field of checkPasswordLess, so it stays false for an order without
     * an id, and onPaySuccess then shows the password-less offer.
     */
    boolean accountOpen;
    /**
     * Comes from the "r" extra. It is forwarded in the password-less payment body and, with a
     * suffix, to the recharge screen.
     */
    private String returnTag;
    /**
     * The "type" extra overwrites this and may be null; only the value "webview" changes
     * behaviour, in onPaySuccess.
     */
    private String payType = "";

    /**
     * Set when the check opens the pay-password page. After that, onResume reloads the balance,
     * and a second check that still finds no password finishes with false.
     */
    boolean passwordGuideShown = false;
    private String phone;
    /** Set once a payment has gone through. */
    private boolean paid = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_value_pay);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        phone = intent.getStringExtra("phone");
        orderId = intent.getStringExtra("orderId");
        payValue = intent.getDoubleExtra("payValue", 0);
        returnTag = intent.getStringExtra("r");
        payType = intent.getStringExtra("type");
        // The views are prepared before the balance request, because its callbacks write into
        // them.
        initValueView();
        loadBalance();
    }

    private void initValueView() {
        // The payment area stays hidden until the balance answer decides which mode to show.
        payLayout.setVisibility(View.GONE);
        // The nested big tags enlarge the amount, so a payValue of 12.5 renders as a large "12.5"
        // followed by the unit.
        tvValue.setText(Html.fromHtml("<big><big>" + payValue + "</big></big> 元"));
        ivClose.setOnClickListener(new WalletPayClickListener(this, 0));
    }


    /**
     * Ends the screen with payResult false.
     */
    private void onCloseClicked(View v) {
        finishWithResult(false);
    }

    /**
     * Each call sends a new request. It runs from onCreate, after returning from recharge, and
     * from onResume once the pay-password page has been shown.
     */
    void loadBalance() {
        new ServiceCreator().getService().getStoreWallet()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<JsonObject>() {
                    @Override
                    public void onApiError(ApiException e) {
                        dismissLoadingDialog();
                        showToast(e.getErrorMsg());
                        finishWithResult(false);
                    }

                    @Override
                    public void showLoading() {
                        showLoadingDialog();
                    }

                    @Override
                    public void onSuccess(JsonObject jsonObject) {
                        dismissLoadingDialog();
                        // A reply that arrives after the screen has begun finishing is dropped, so
                        // no view of a closing activity is touched.
                        if (isFinishing()) return;
                        JSONObject jo;
                        try {
                            // The Gson tree is re-parsed as org.json so that optDouble can be
                            // used; malformed text is rethrown as a RuntimeException.
                            jo = new JSONObject(jsonObject.toString());
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                        // A missing or non-numeric balance counts as 0.
                        double balance = jo.optDouble("balance", 0);
                        // Anything but an amount covered by the balance leads to recharging
                        if (!(payValue <= balance)) {
                            // For example, payValue 30 against a balance of 20.5 shows this prompt
                            // with 20.5, while 30 against 30 goes on to pay.
                            showRechargePrompt(balance);
                        } else {
                            // Without an order id, no password-less check is made and accountOpen
                            // keeps its false default.
                            if (TextUtils.isEmpty(orderId)) {
                                showPasswordInput(balance);
                            } else {
                                new ServiceCreator().getService().checkPasswordLess(new PasswordLessCheckBody(orderId))
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new BaseObserver<JsonObject>() {
                                            @Override
                                            public void onApiError(ApiException e) {
                                                dismissLoadingDialog();
                                                showToast(e.getErrorMsg());
                                                finishWithResult(false);
                                            }

                                            @Override
                                            public void showLoading() {
                                                showLoadingDialog();
                                            }

                                            @Override
                                            public void onSuccess(JsonObject jsonObject) {
                                                dismissLoadingDialog();
                                                if (isFinishing()) return;
                                                if (jsonObject == null) return;
                                                // Each field read below must be present in the
                                                // reply, or getAsString on the null element throws.
                                                // A value of "1" means yes and any other string
                                                // means no.
                                                accountOpen = "1".equals(jsonObject.get("isOpen").getAsString());
                                                if ("1".equals(jsonObject.get("isSupport").getAsString())) {
                                                    // Password-less payment is supported, so the one-tap
                                                    // button is bound to the ticket from this reply.
                                                    showPayButton(balance, jsonObject.get("ticket").getAsString());
                                                } else {
                                                    if ("1".equals(jsonObject.get("hasPayPassword").getAsString())) {
                                                        showPasswordInput(balance);
                                                    } else {
                                                        // This case is reached when the user returns from
                                                        // the pay-password page and still has no password;
                                                        // the screen finishes with false instead of opening
                                                        // the page again.
                                                        if (passwordGuideShown) {
                                                            finishWithResult(false);
                                                            return;
                                                        }
                                                        // The flag is set before the page opens, so that
                                                        // onResume reruns loadBalance and this check when
                                                        // the user comes back.
                                                        passwordGuideShown = true;
                                                        Intent intent = new Intent();
                                                        intent.setClass(WalletPayActivity.this, WebBrowserActivity.class);
                                                        intent.putExtra("url", "https://m.app.example/account/pay_password");
                                                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                                                        startActivity(intent);
                                                    }
                                                }
                                            }
                                        });
                            }
                        }
                    }
                });

    }



    /**
     * Recharge mode hides password entry and the password-less hint, shows the shortfall, and
     * makes the button open recharge.
     */
    private void showRechargePrompt(double balance) {
        payLayout.setVisibility(View.VISIBLE);
        btnAction.setText("去充值");
        tvLess.setVisibility(View.GONE);
        passLayout.setVisibility(View.GONE);
        btnAction.setVisibility(View.VISIBLE);
        tvBalance.setText("钱包余额不足：" + balance + "元");
        btnAction.setOnClickListener(this::onRechargeClicked);
    }

    private void onRechargeClicked(View v) {
        openRecharge();
    }

    /**
     * One-tap mode shows the password-less hint and a pay button. The lambda captures the ticket,
     * so a click signs with the ticket from this particular check.
     */
    void showPayButton(double balance, String ticket) {
        payLayout.setVisibility(View.VISIBLE);
        btnAction.setText("支付");
        tvLess.setVisibility(View.VISIBLE);
        passLayout.setVisibility(View.GONE);
        btnAction.setVisibility(View.VISIBLE);
        tvBalance.setText("钱包余额：" + balance + "元");
        btnAction.setOnClickListener(v -> onPayClicked(ticket, v));

    }

    private void onPayClicked(String ticket, View v) {
        // When isFastClick(500L) reports a repeated click, only a toast is shown and no payment
        // request is sent.
        if (DeepLinkUtils.isFastClick(500L)) {
            showToast("请不要重复提交");
            return;
        }
        payWithoutPassword(ticket);
    }

    private void payWithoutPassword(String ticket) {
        // The password-less payment is signed over the ticket and the order id
        String sign = SignUtils.sign(ticket + "|" + orderId);
        // The body carries the signature, the order id and the return tag. Errors go through
        // handlePayFailure, the same as on the password path.
        new ServiceCreator().getService().postWalletNoPwd(new WalletNoPwdBody(sign, orderId, returnTag))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<JsonObject>() {
                    @Override
                    public void onApiError(ApiException e) {
                        dismissLoadingDialog();
                        handlePayFailure(e);
                    }

                    @Override
                    public void showLoading() {
                        showLoadingDialog();
                    }

                    @Override
                    public void onSuccess(JsonObject jsonObject) {
                        dismissLoadingDialog();
                        if (isFinishing()) return;
                        // A null success body neither completes the payment nor finishes the
                        // screen.
                        if (jsonObject == null) return;
                        onPaySuccess();
                    }
                });
    }

    /**
     * The password UI is always reset with showPasswordError first, then the server message is
     * shown as a toast. Code 431 also opens the pay-password page in the browser activity; 432,
     * 433 and every other code only show the toast.
     */
    void handlePayFailure(ApiException e) {
        int code = e.getCode();
        showPasswordError();
        if (code == 431) {
            showToast(e.getErrorMsg());
            Intent intent = new Intent();
            intent.setClass(this, WebBrowserActivity.class);
            intent.putExtra("url", "https://m.app.example/account/pay_password");
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            startActivity(intent);
        } else if (code == 432) {
            showToast(e.getErrorMsg());
        } else if (code == 433) {
            showToast(e.getErrorMsg());
        } else {
            showToast(e.getErrorMsg());
        }
    }


    /**
     * Ends the screen with payResult true.
     */
    private void onCancelClicked(View v) {
        finishWithResult(true);
    }

    /**
     * Password mode hides the action button. A payment is sent only when the input view reports
     * that entry is finished.
     */
    void showPasswordInput(double balance) {
        payLayout.setVisibility(View.VISIBLE);
        passLayout.setVisibility(View.VISIBLE);
        tvLess.setVisibility(View.GONE);
        btnAction.setVisibility(View.GONE);
        tvInfo.setVisibility(View.VISIBLE);
        tvBalance.setText("钱包余额：" + balance + "元");
        // Of the three listener callbacks, only onInputFinished does anything.
        inputPwd.setComparePassword(new PayPsdInputView.PasswordCompleteListener() {
            @Override
            public void onEqual(String psw) {
            }

            @Override
            public void onDifference(String psw) {
            }

            @Override
            public void onInputFinished(String psw) {
                submitPassword(psw);
            }
        });
    }

    /**
     * Clears the input, shows the error text in red with a warning icon, shakes the text, and
     * reveals the forgotten-password link.
     */
    private void showPasswordError() {
        tvForget.setVisibility(View.VISIBLE);
        inputPwd.setText("");
        tvInfo.setText("密码错误，请重新输入");
        tvInfo.setTextColor(getResources().getColor(R.color.colorRed));
        Drawable drawable1 = getResources().getDrawable(R.drawable.iv_warn);
        // setCompoundDrawables draws using the drawable's own bounds, so they are first set to its
        // minimum size; with empty bounds the icon would not show.
        drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
        tvInfo.setCompoundDrawables(drawable1, null, null, null);
        shakeInfoText();
        tvForget.setOnClickListener(new WalletPayClickListener2(this, 1));
    }

    /**
     * Opens the same pay-password page in the browser activity that loadBalance and
     * handlePayFailure open.
     */
    private void openPasswordPage(View v) {
        Intent intent = new Intent();
        intent.setClass(this, WebBrowserActivity.class);
        intent.putExtra("url", "https://m.app.example/account/pay_password");
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        startActivity(intent);
    }

    /**
     * paid is set first, so the back key and onResume see the payment even while the offer panel
     * stays open.
     */
    void onPaySuccess() {
        paid = true;
        showToast("支付成功");
        // For the "webview" type, the order's success page opens with orderId appended to the
        // query.
        if ("webview".equals(payType)) {
            Intent intent = new Intent();
            intent.setClass(this, WebBrowserActivity.class);
            intent.putExtra("url", "https://m.app.example/order/pay_success?orderId=" + orderId);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            startActivity(intent);
        }
        // If password-less payment is not yet open, the password panel is swapped for the offer:
        // tvOpen calls openWalletAccount, and tvCancel gets its own listener. Otherwise the screen
        // finishes with true.
        if (!accountOpen) {
            pwdLayout.setVisibility(View.GONE);
            lessPayLayout.setVisibility(View.VISIBLE);
            tvCancel.setOnClickListener(new WalletPayClickListener2(this, 0));
            tvOpen.setOnClickListener(this::openWalletAccount);
        } else {
            finishWithResult(true);
        }
    }

    /**
     * On success the screen finishes with true. On an error only the loading dialog is closed, and
     * the offer stays on screen.
     */
    private void openWalletAccount(View v) {
        new ServiceCreator().getService().openPassWordLessWallet()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<JsonObject>() {
                    @Override
                    public void onApiError(ApiException e) {
                        dismissLoadingDialog();
                    }

                    @Override
                    public void showLoading() {
                        showLoadingDialog();
                    }

                    @Override
                    public void onSuccess(JsonObject jsonObject) {
                        dismissLoadingDialog();
                        if (isFinishing()) return;
                        if (jsonObject == null) return;
                        finishWithResult(true);
                    }
                });
    }

    /**
     * The result code is always RESULT_OK, so the outcome is carried only by the "payResult"
     * extra.
     */
    void finishWithResult(boolean payResult) {
        Intent intent = new Intent();
        intent.putExtra("payResult", payResult);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void shakeInfoText() {
        // Moves the text from x 5 to -5 pixels, 80 ms per pass. Four reversing repeats make five
        // passes in total, about 400 ms.
        TranslateAnimation translateAnimation = new TranslateAnimation(5, -5, 0, 0);
        translateAnimation.setInterpolator(new DecelerateInterpolator());
        translateAnimation.setDuration(80);
        translateAnimation.setRepeatCount(4);
        translateAnimation.setRepeatMode(Animation.REVERSE);
        tvInfo.startAnimation(translateAnimation);
    }

    /**
     * Request codes for startActivityForResult. They are distinct, so onActivityResult can tell
     * which step to resume.
     */
    private final int requestPassword = 1;
    private final int requestRecharge = 2;
    private final int requestRefresh=3;

    /**
     * A user who is not logged in is sent to the guide with requestPassword, and the submit is
     * resumed in onActivityResult. An empty password only shows a toast.
     */
    private void submitPassword(String psw) {
        if (!isLoggedIn()) {
            startGuideForResult(requestPassword);
            return;
        }
        if (StringUtils.isEmpty(psw)) {
            showToast("请输入密码");
            return;
        }
        new ServiceCreator().getService().postWallet(new WalletBody(orderId, psw))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<JsonObject>() {
                    @Override
                    public void onApiError(ApiException e) {
                        dismissLoadingDialog();
                        handlePayFailure(e);
                    }

                    @Override
                    public void showLoading() {
                        showLoadingDialog();
                    }

                    @Override
                    public void onSuccess(JsonObject jsonObject) {
                        dismissLoadingDialog();
                        if (isFinishing()) return;
                        onPaySuccess();

                    }
                });
    }

    /**
     * Starts GuideForNew for a result under the given code; onActivityResult then decides what to
     * retry.
     */
    private void startGuideForResult(int request) {
        Intent intent = new Intent();
        intent.setClass(this, GuideForNew.class);
        startActivityForResult(intent, request);
    }

    void openRecharge() {
        if (!isLoggedIn()) {
            startGuideForResult(requestRecharge);
            return;
        }
        // A stored uid of "-1" shows a toast and stops without opening recharge.
        if (AppPrefs.getUserUid(this).equals("-1")) {
            showToast("获取信息失败，请重启APP");
            return;
        }

        Intent intent = new Intent(this, RechargeActivity.class);
        // Recharge opens with value 30 and the tag returnTag + "...nomoney": "home" becomes
        // "home...nomoney", and a null tag becomes "null...nomoney". It returns under
        // requestRefresh.
        intent.putExtra("value", 30);
        intent.putExtra("r", returnTag + "...nomoney");
        startActivityForResult(intent, requestRefresh);
    }

    @Override
    protected void onActivityResult(int request, int result, Intent data) {
        super.onActivityResult(request, result, data);
        if (request == requestPassword) {
            // Only once logged in, or backing out of the guide would open it again. A cleared
            // input stops at the empty check in submitPassword.
            if (isLoggedIn()) submitPassword(inputPwd.getPasswordString());
        } else if (request == requestRecharge) {
            // Tries the recharge again only once logged in, for the same reason.
            if (isLoggedIn()) openRecharge();
        }else if (request==requestRefresh){
            // Whatever the recharge result, the balance is reloaded, so a now-sufficient amount
            // leads into payment mode.
            loadBalance();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes with whether the order was paid and consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult(paid);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first start the flag is false, so this does not duplicate the load from onCreate.
        if (passwordGuideShown && !paid) {
            loadBalance();
        }
    }
}
