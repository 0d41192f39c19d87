/*
 * Runs the verification-code step of sign-in: it reads the phone number and login mode from the
 * launching intent, asks the server to send a code, and submits the typed code to log in. Every
 * send stores the server's ticket in the shared `ticket` field, and a filled-in code is only
 * submitted once a ticket exists. Phone logins (type 0) post an encrypted body to easeLogin.
 * Third-party logins (type 2) post a VerifyBody and may retry with forced binding after a 409
 * answer. Both paths go through LoginHelper and then routeAfterLogin, which either closes the
 * login stack or opens the profile-completion screen.
 */
package com.evlarix.Interlocution.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.JsonObject;
import com.gyf.barlibrary.ImmersionBar;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.api.LoginResp;
import com.evlarix.Interlocution.api.parser.LoginParser;
import com.evlarix.Interlocution.api.parser.NewLoginParser;
import com.evlarix.Interlocution.entity.DataBody;
import com.evlarix.Interlocution.entity.EaseLoginBody;
import com.evlarix.Interlocution.entity.VerifyBody;
import com.evlarix.Interlocution.entity.VoiceCodeBody;
import com.umeng.analytics.MobclickAgent;

import com.evlarix.Interlocution.net.ApiException;
import com.evlarix.Interlocution.net.BaseObserver;
import com.evlarix.Interlocution.net.ServiceCreator;
import com.evlarix.Interlocution.utils.CryptoUtils;
import com.evlarix.Interlocution.utils.DialogUtils;
import com.evlarix.Interlocution.utils.LoginManager;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

import com.evlarix.Interlocution.utils.AppPrefs;
import com.evlarix.Interlocution.utils.DeepLinkUtils;

import util.StringHelper;
import utils.LoginHelper;

import databinding.AuthCodeBinding;

/**
 * 验证码输入页：发送短信/语音验证码，并完成手机号登录或第三方账号登录。
 */
public class AuthCodeActivity extends LoginStackHelpActivity {

	private AuthCodeBinding binding;
	private String areaCode;
    String phone;
    int loginType;  // 0 为手机号登录，2 为第三方账号登录
    private int snsType;
    String token;
    String snsId;
    /**
     * Server-issued ticket from the last successful send. It is included in every later send and
     * login request, and onCodeFilled ignores input while it is empty.
     */
    String ticket;

    /**
     * Stays 0 unless loginType is 0 or 2, in which case initViews sets it to 5. It is sent as
     * "type" with both SMS and voice requests.
     */
    private int codeType;

    /**
     * Created and restarted only by startCountDown. It is null until the voice-call dialog has
     * been confirmed once.
     */
    private CodeCountDownTimer countDownTimer;

    /**
     * Set by requestVoiceCode. Once it is true, every later resend goes out as a voice code
     * instead of an SMS.
     */
    private boolean voiceSent;
    /**
     * Counts SMS send attempts. It is incremented before the request, so it already counts a send
     * that fails.
     */
    private int sendCount = 0;
    private final String tag = AuthCodeActivity.class.getSimpleName();
    /**
     * Seconds left in the voice-call countdown. It is only counted down and never shown.
     */
    private int countdownSeconds = 30;

    /**
     * 初始化视图和事件处理
     */
    private void initViews() {
        // Missing string extras come back null, and missing int extras fall back to 0, so an
        // intent with no "type" extra is treated as a phone login.
        areaCode = getIntent().getStringExtra("areaCode");
        phone = getIntent().getStringExtra("phone");
        snsType = getIntent().getIntExtra("snsType", 0);
        token = getIntent().getStringExtra("token");
        snsId = getIntent().getStringExtra("snsId");
        loginType = getIntent().getIntExtra("type", 0);

        binding.phoneText.setText(phone);

        if (loginType == 0 || loginType == 2) {
            codeType = 5;
        }

        // 隐藏语音验证码按钮
        binding.voiceCodeButton.setVisibility(View.GONE);

        binding.backButton.setOnClickListener(this::onBackClick);
        binding.voiceCodeButton.setOnClickListener(this::onVoiceCodeClick);
        // Called whenever the code input reports that it is filled.
        binding.codeInput.setOnListener(this::onCodeFilled);

        // Sends the first code as soon as the screen opens. sendCount and voiceSent both start
        // unset, so this first send is always an SMS.
        resendCode();
    }

    /**
     * 返回按钮点击事件
     */
    private void onBackClick(View view) {
        finish();
    }

    /**
     * 语音验证码按钮点击事件
     */
    private void onVoiceCodeClick(View view) {
        showVoiceCallDialog();
    }

    /**
     * 验证码填充完成回调
     */
    private void onCodeFilled() {
        String code = binding.codeInput.getCode();

        // Verification starts only when the full number of digits is present and a send has
        // produced a ticket. A code typed before any send succeeds does nothing.
        if (code.length() == binding.codeInput.getNums() && !TextUtils.isEmpty(ticket)) {
            verifyCode(code);
        }
    }

    private void onResendClick(View view) {
        resendCode();
    }

    public void resendCode() {
        // Trace: the first call finds sendCount 0 and sends an SMS, which makes sendCount 1. If
        // the server answers 428 and the user accepts the dialog, requestVoiceCode sets voiceSent.
        // From then on, every resend requests a voice code.
        if (sendCount > 0 && voiceSent) {
            requestVoiceCode();
        } else {
            requestSmsCode("", "");
        }
    }

    /**
     * The rnd argument is not placed in the request.
     */
    public void requestSmsCode(String authCode, String rnd) {
        sendCount++;
        // The resend button's countdown starts before the request. onApiError resets it, so a
        // failed send can be retried at once.
        binding.resendButton.startCountDown();
        JSONObject json = new JSONObject();
        try {
            json.put("phone", phone);
            json.put("countryCode", areaCode);
            json.put("type", codeType);
            json.put("authCode", authCode);
            // On the first send ticket is still null, and org.json's put with a null value removes
            // the key, so the request carries no "ticket".
            json.put("ticket", ticket);
            // The whole payload is encrypted into a single string and wrapped in DataBody. The
            // success response is decrypted the same way.
            String encryptedData = CryptoUtils.encrypt(json.toString());
            DataBody bodyData = new DataBody(encryptedData);
            new ServiceCreator()
                    .getService()
                    .sendVerifyCode(bodyData)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<JsonObject>() {

                        @Override
                        public void showLoading() {
                            AuthCodeActivity.this.showLoading("");
                        }

                        @Override
                        public void onSuccess(JsonObject resp) {
                            dismissLoading();
                            // Results that arrive after the screen has started finishing are
                            // dropped, but the loading indicator is always dismissed first.
                            if (isFinishing()) {
                                return;
                            }

                            // The new ticket sits inside the encrypted "data" string. If "data" is
                            // missing or empty, the ticket is left unchanged and no toast is
                            // shown. optString yields "" when the decrypted JSON has no ticket.
                            if (resp.has("data")) {
                                String data = resp.get("data").getAsString();
                                if (!TextUtils.isEmpty(data)) {
                                    try {
                                        String decryptData = CryptoUtils.decrypt(data);
                                        JSONObject json2 = new JSONObject(decryptData);
                                        ticket = json2.optString("ticket");
                                        showToast("验证码发送成功");
                                    } catch (JSONException e) {
                                        // Malformed decrypted JSON is rethrown unchecked instead
                                        // of being reported to the user.
                                        throw new RuntimeException(e);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onApiError(ApiException error) {
                            dismissLoading();
                            if (isFinishing()) {
                                return;
                            }
                            binding.resendButton.resetCounting();
                            // Only code 428 gets a response: a dialog whose confirm button
                            // switches to a voice code. Any other API error just re-enables the
                            // resend button, with no message.
                            if (error.getCode() == 428) {
                                DialogUtils.showSimpleDialog(AuthCodeActivity.this, error.getErrorMsg(), "确定", which -> onRetry(which));
                            }
                        }

                        private void onRetry(int which) {
                            // The countdown restarts because onApiError has just reset it.
                            // requestVoiceCode then starts it again.
                            binding.resendButton.startCountDown();
                            requestVoiceCode();
                        }
                    });
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public void requestVoiceCode() {
        // This flag is set before the request completes, so later resends use voice even if this
        // voice request fails.
        voiceSent = true;
        binding.resendButton.startCountDown();
        VoiceCodeBody body = new VoiceCodeBody(areaCode, phone, codeType);
        new ServiceCreator()
                .getService()
                .sendVoiceCode(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<JsonObject>() {

                    @Override
                    public void showLoading() {
                        AuthCodeActivity.this.showLoading("");
                    }

                    @Override
                    public void onSuccess(JsonObject resp) {
                        if (isFinishing()) return;
                        dismissLoading();
                        // Unlike the SMS path, the voice response carries the ticket as a plain
                        // top-level field. A response without "ticket" throws here.
                        ticket = resp.get("ticket").getAsString();
                        showToast("验证码发送成功");
                    }

                    @Override
                    public void onApiError(ApiException error) {
                        if (isFinishing()) return;
                        dismissLoading();
                        showToast(error.getErrorMsg());
                        binding.resendButton.resetCounting();
                    }
                });
    }

    /**
     * Reached from the voice-call dialog, which calls startCountDown first. That is why
     * countDownTimer is non-null when onApiError cancels it. It does not set voiceSent, and it
     * does not touch the resend button.
     */
    public void requestVoiceCallAgain() {
        VoiceCodeBody body = new VoiceCodeBody(areaCode, phone, codeType);
        new ServiceCreator()
                .getService()
                .sendVoiceCode(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<JsonObject>() {
                    @Override
                    public void showLoading() {
                        AuthCodeActivity.this.showLoading("");
                    }

                    @Override
                    public void onSuccess(JsonObject resp) {
                        dismissLoading();
                        ticket = resp.get("ticket").getAsString();
                        showToast("验证码发送成功");
                    }

                    @Override
                    public void onApiError(ApiException error) {
                        dismissLoading();
                        showToast(error.getErrorMsg());
                        countDownTimer.cancel();
                    }
                });
    }

    public void verifyCode(final String code) {
        // Values of loginType other than 0 and 2 submit nothing.
        if (loginType == 2) {
            loginWithSnsCode(code, false);
        } else if (loginType == 0) {
            loginWithPhoneCode(code);
        }
    }

    /**
     * 手机号验证码登录
     */
    private void loginWithPhoneCode(String code) {
        // Country code, phone, typed code and ticket are encrypted together into the easeLogin
        // body.
        final JSONObject json = new JSONObject();
        try {
            json.put("countryCode", areaCode);
            json.put("phone", phone);
            json.put("code", code);
            json.put("ticket", ticket);

            if (!TextUtils.isEmpty("")) {
                json.put("country_code", "");
            }

            String data = CryptoUtils.encrypt(json.toString());
            new ServiceCreator()
                    .getService()
                    .easeLogin(new EaseLoginBody(data))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<JsonObject>() {

                        @Override
                        public void showLoading() {
                            AuthCodeActivity.this.showLoading();
                        }

                        @Override
                        public void onSuccess(JsonObject resp) {
                            // This check comes before dismissLoading, so a finishing screen keeps
                            // its indicator until it is destroyed.
                            if (isFinishing()) {
                                return;
                            }

                            dismissLoading();
                            LoginParser loginParser = new LoginParser();
                            LoginResp loginResp;
                            try {
                                loginResp = loginParser.parse(resp.toString());
                            } catch (JSONException e) {
                                throw new RuntimeException(e);
                            }
                            // A null parse result ends the flow silently, leaving the user on this
                            // screen with no message.
                            if (loginResp == null) return;

                            // An account flagged with nonage 1 that also has a notice stops here
                            // with the minor warning and is not logged in. For a brand-new
                            // registration this is recorded as a failed registration event.
                            if (loginResp.getAccountInfo().getNonage() == 1 &&
                                    !TextUtils.isEmpty(loginResp.getAccountInfo().getNonage_notice())) {

                                LoginManager.showMinorWarning(AuthCodeActivity.this, loginResp.getAccountInfo().getNonage_notice());
                                if (loginResp.is_register()) {
                                    MobclickAgent.onEvent(getApplicationContext(), "Reg_done_fail", "code");
                                }
                            } else {
                                LoginHelper.handleLoginResult(AuthCodeActivity.this, loginResp, new LoginHelper.LoginCallback() {
                                    @Override
                                    public void onSuccess() {
                                        if (loginResp.is_register()) {
                                            MobclickAgent.onEvent(getApplicationContext(), "Reg_done", "code");
                                        } else {
                                            MobclickAgent.onEvent(getApplicationContext(), "login_old", "code");
                                        }

                                        // The new-register mark is stored per uid, only for
                                        // accounts created by this login and only when AppPrefs
                                        // does not report the version as outdated.
                                        if (loginResp.is_register() && !AppPrefs.isVersionOutdated(AuthCodeActivity.this)) {
                                            AppPrefs.setNewRegister(loginResp.getAccountInfo().getUid(), true);
                                        }

                                        // The birth block's gender is passed on as birthLog. The
                                        // value -1 is what sends the user to profile completion.
                                        callRouteAfterLogin(loginResp.getBirth().isSetBirthday(), loginResp.getBirth().getGender());
                                    }

                                    @Override
                                    public void onCancel() {
                                    }
                                });
                            }
                        }

                        @Override
                        public void onApiError(ApiException error) {
                            dismissLoading();
                            showToast(error.getErrorMsg());
                        }
                    });
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    private void callRouteAfterLogin(boolean isSetBirthday, int birthLog) {
        routeAfterLogin(isSetBirthday, birthLog);
    }

    /**
     * 登录后根据生日信息决定去向
     */
    private void routeAfterLogin(boolean isSetBirthday, int birthLog) {
        // Re-enables the resend button and fetches the app config before leaving, on either
        // branch.
        binding.resendButton.resetCounting();
        LoginManager.fetchAppConfig(this);
        // Example: birthday set with gender 1 closes the login stack. Birthday unset, or gender
        // -1, opens NewPerfectUserActivity instead.
        if (isSetBirthday && birthLog != -1) {
            finishLoginStack();
        } else {
            // 跳转到完善资料页
            Intent intent = new Intent();
            intent.setClass(this, NewPerfectUserActivity.class);
            // The third-party credentials come from the launching intent. For a phone login they
            // are whatever that intent carried, possibly null and 0.
            intent.putExtra("token", token);
            intent.putExtra("snsId", snsId);
            intent.putExtra("snsType", snsType);
            intent.putExtra("fromStart", fromStart);
            // This flag keeps onUserLeaveHint from firing for this screen during the switch. The
            // screen then finishes so that back does not return here.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            startActivity(intent);
            finish();
        }
    }

    private void loginWithSnsCode(String code, boolean isForceConnect) {
        // The map built here is not sent; the request uses the VerifyBody below instead.
        JSONObject json = new JSONObject();
        try {
            json.put("sns_type", snsType + "");
            json.put("sns_id", snsId);
            json.put("access_token", token);
            json.put("login", phone);
            json.put("force_connect", isForceConnect ? "1" : "0");// 1 表示强制绑定
            json.put("code", code);
            json.put("ticket", ticket);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // The third-party verify request is sent as plain fields, not as an encrypted string.
        // isForceConnect switches force_connect between "0" and "1".
        VerifyBody body = new VerifyBody(areaCode, snsType, snsId, token, phone, isForceConnect ? "1" : "0", code, ticket);

        new ServiceCreator().getService().verifySnsAndLogin(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<JsonObject>() {
                    @Override
                    public void showLoading() {
                        AuthCodeActivity.this.showLoading();
                    }

                    @Override
                    public void onSuccess(JsonObject resp) {
                        dismissLoading();
                        NewLoginParser loginParser = new NewLoginParser();
                        LoginResp loginResp;
                        try {
                            loginResp = loginParser.parse(resp.toString());
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                        // Unlike the phone path, an unparsable result asks the user to retry.
                        if (loginResp == null) {
                            showToast("请重试");
                            return;
                        }

                        String type = "";
                        // snsType 5 adds two extra analytics events and signs in the profile as
                        // "WX". Any other type signs in with an empty provider string.
                        if (snsType == 5) {
                            MobclickAgent.onEvent(getApplicationContext(), "Reg_done", "weixin");
                            MobclickAgent.onEvent(getApplicationContext(), "weixin_login", "done");
                            type = "WX";
                        }
                        MobclickAgent.onProfileSignIn(type, StringHelper.stringOf(loginResp.getAccountInfo().getUid()));

                        // The same minor-account gate as in the phone login, but with no
                        // registration-failure event.
                        if (loginResp.getAccountInfo().getNonage() == 1 &&
                                !TextUtils.isEmpty(loginResp.getAccountInfo().getNonage_notice())) {

                            LoginManager.showMinorWarning(AuthCodeActivity.this, loginResp.getAccountInfo().getNonage_notice());
                        } else {
                            LoginHelper.handleLoginResult(AuthCodeActivity.this, loginResp, new LoginHelper.LoginCallback() {
                                @Override
                                public void onSuccess() {
                                    if (loginResp.is_register() && !AppPrefs.isVersionOutdated(AuthCodeActivity.this)) {
                                        AppPrefs.setNewRegister(loginResp.getAccountInfo().getUid(), true);
                                    }

                                    callRouteAfterLogin(loginResp.getBirth().isSetBirthday(), loginResp.getBirth().getGender());
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                        }
                    }

                    @Override
                    public void onApiError(ApiException error) {
                        dismissLoading();
                        // Code 409 opens the binding-conflict dialog. Every other error only shows
                        // its message.
                        if (error.getCode() == 409) {
                            showBindConflictDialog(code, error.getErrorMsg());
                        } else {
                            showToast(error.getErrorMsg());
                        }
                    }
                });
    }

    public void showBindConflictDialog(final String code, String message) {
        // "Bind" resubmits the same code with forced binding. The other button returns to the
        // caller without logging in here.
        DialogUtils.showFullChoiceDialog(this, "", message, "绑定", which -> {
            onBindConfirm(code, which);
        }, "手机号直接登录", which -> {
            onDirectLoginConfirm(which);
        });
    }

    private void onBindConfirm(String code, int which) {
        // force_connect is "1" on this call. Another 409 would open the dialog again.
        loginWithSnsCode(code, true);
    }

    private void onDirectLoginConfirm(int which) {
        Intent intent = new Intent();
        // The caller receives RESULT_OK with fromLogin true and fromBind false, and is expected to
        // continue with a phone login.
        intent.putExtra("fromStart", fromStart);
        intent.putExtra("fromLogin", true);
        intent.putExtra("fromBind", false);
        setResult(RESULT_OK, intent);
        finish();
    }

    public void showVoiceCallDialog() {
        DialogUtils.showFullChoiceDialog(this, "", "点击确认按钮之后，问问将通过电话告知您验证码，请注意接听来电", "确认",
                which -> {
                    onCallConfirm(which);
                }, "取消", null);
    }

    private void onCallConfirm(int which) {
        // The countdown must start before the request, because requestVoiceCallAgain's error path
        // cancels countDownTimer.
        startCountDown();
        requestVoiceCallAgain();
    }

    public void startCountDown() {
        countdownSeconds = 30;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Any earlier timer is cancelled first, so only one runs at a time. Example:
        // countdownSeconds 30 gives a 30000 ms timer that ticks every 1000 ms.
        countDownTimer = new CodeCountDownTimer(1000L * countdownSeconds, 1000L);
        countDownTimer.start();
    }

    class CodeCountDownTimer extends CountDownTimer {

        CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Clamped at 0 so that an extra tick cannot push the count below zero.
            countdownSeconds--;
            if (countdownSeconds < 0) {
                countdownSeconds = 0;
            }
            // 只更新计数，不做UI展示
        }

        @Override
        public void onFinish() {
            // no-op
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.purple_dark)
                .keyboardEnable(true)
                .init();
        // The binding has to be inflated and set as content before initViews, which reads the
        // intent into views and sends the first code.
        binding = AuthCodeBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        setTitle("");
        initViews();
        // The resend listener is attached after initViews, so the automatic first send cannot be
        // triggered twice from here.
        binding.resendButton.setOnClickListener(this::onResendClick);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
