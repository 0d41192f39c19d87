/*
 * Runs the verification-code step of phone and social sign-in. It reads the phone, area code and
 * social login data from the launching intent, requests a code at once, and lets the user switch
 * to a voice-call code or solve an image captcha when the server refuses more SMS sends. Each
 * successful send stores the returned ticket in a shared field, and typed code is ignored until
 * that ticket exists. A finished code goes to a social-account login (type 2) or a plain code
 * login (type 0); both then route through ActivityUtils and either open the profile screen or
 * close the login stack. A Google Play billing query is started only to learn a two-letter region
 * code for the code login.
 */
package com.evlarix.Interlocution;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.billingclient.api.SkuDetails;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.evlarix.Interlocution.activity.LoginStackHelpActivity;
import com.evlarix.Interlocution.activity.MyApplication;
import com.evlarix.Interlocution.api.ApiCallback;
import com.evlarix.Interlocution.api.ApiClient;
import com.evlarix.Interlocution.net.ApiException;
import com.evlarix.Interlocution.api.ApiResponse;
import com.evlarix.Interlocution.api.LoginResponse;
import com.evlarix.Interlocution.http.JsonRequestBody;
import com.evlarix.Interlocution.utils.ActivityUtils;
import com.evlarix.Interlocution.utils.BitmapUtils;
import com.evlarix.Interlocution.utils.DensityUtils;
import com.evlarix.Interlocution.utils.DialogUtils;
import com.evlarix.Interlocution.utils.DialogUtils2;
import com.evlarix.Interlocution.utils.EventBus;
import com.evlarix.Interlocution.utils.PrefUtils;
import com.evlarix.Interlocution.utils.StringUtils;
import com.evlarix.Interlocution.utils.GooglePay.BillingRepository;
import com.evlarix.Interlocution.utils.Md5Util;
import com.evlarix.Interlocution.utils.login.FacebookLoginManager;
import com.evlarix.Interlocution.utils.login.FacebookUser;
import com.evlarix.Interlocution.utils.text.TextFormatter;
import com.evlarix.Interlocution.view.CountDownViewForCode;
import com.evlarix.Interlocution.view.InputCodeView;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/**
 * 验证码页
 */
public class AuthCodeActivity extends LoginStackHelpActivity {
    /**
     * Holds the SMS code entry; it is hidden while the captcha is shown and made visible again
     * once the captcha passes.
     */
    @BindView(R.id.codeLayout)
    LinearLayout codeLayout;
    @BindView(R.id.inputCodeView)
    InputCodeView inputCodeView;
    /**
     * Shows the captcha image; tapping it fetches a new captcha, and its width is set from the
     * captcha length the server returns.
     */
    @BindView(R.id.codeImg)
    ImageView codeImg;
    @BindView(R.id.inputImgCode)
    InputCodeView inputImgCode;
    /**
     * Starts its countdown when a send begins and is reset when a send fails; tapping it calls
     * requestCode.
     */
    @BindView(R.id.getCodeView)
    CountDownViewForCode getCodeView;
    @BindView(R.id.phoneTv)
    TextView phoneTv;
    @BindView(R.id.ivBack)
    ImageView ivBack;
    @BindView(R.id.tvVoiceCode)
    TextView tvVoiceCode;
    @BindView(R.id.tvAction)
    TextView tvAction;



    // 短信验证码请求次数
    private int requestCount = 0;
    // 国家区号
    private String areaCode;
    // 电话号码
    String phone;
    // 获取验证码的token
    String ticket;
    // 是否调用过语音验证码
    private boolean voiceRequested;
    // 第三方登录获取的token
    String token;
    // 第三方登录的用户Id
    String snsId;
    // 图形验证码获取的token
    String imgTicket;
    // 验证码长度
    private int codeLength;
    // 第三方登录的类型
    private int snsType;
    // 用户类型
    int authType;
    // Facebook登录用户信息
    private FacebookUser fbUser;

    private final String tag = "AuthCodeActivity";
    // 国家码，由谷歌支付查询结果获取
    private String regionCode = "";
    /**
     * Kept in a field because each evaluation of a method reference makes a new object, and
     * onDestroy must unregister the same instance that was registered.
     */
    private Observer<String> googlePayObserver = this::onGooglePayEvent;

    /**
     * Used only to log register events for new users in verifyPhoneCode.
     */
    private FirebaseAnalytics analytics;
    private AppEventsLogger fbLogger;


    /**
     * Views must be bound before readIntentExtras runs, because it writes to phoneTv and attaches
     * listeners to bound views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.authcode_layout);
        ButterKnife.bind(this);
        analytics = FirebaseAnalytics.getInstance(this);
        fbLogger = AppEventsLogger.newLogger(this);
        setTitle("");

        readIntentExtras();
    }

    /**
     * 获取传过来的参数
     */
    private void readIntentExtras() {
        // Missing extras come back as null strings and 0 ints, so a launch without "type" behaves
        // as type 0, the plain code login.
        areaCode = getIntent().getStringExtra("areaCode");
        phone = getIntent().getStringExtra("phone");
        snsType = getIntent().getIntExtra("snsType", 0);
        token = getIntent().getStringExtra("token");
        snsId = getIntent().getStringExtra("snsId");
        authType = getIntent().getIntExtra("type", 0);

        // The Facebook user is read only for Facebook logins and is forwarded to the profile
        // screen only in the same case.
        if (ApiClient.SnsType.facebook.ordinal() == snsType) {
            fbUser = (FacebookUser) getIntent().getSerializableExtra("fbUser");
        }

        phoneTv.setText(phone);
        // Types 0 and 2 ask for 5-digit codes; any other type leaves codeLength at 0, and that 0
        // is passed to the code requests.
        if(authType == 0 || authType == 2) {
            codeLength = 5;
        }

        // 收不到验证码？试试<u><font color='#FFDD17'>语音验证码</font></u>
        tvVoiceCode.setText(Html.fromHtml(TextFormatter.format("收不到验证码？试试<u><font color='#FFDD17'>语音验证码</font></u>")));

        // Both input views report through callbacks that check for full length before acting.
        ivBack.setOnClickListener(this::onBackClick);
        tvVoiceCode.setOnClickListener(this::onVoiceCodeClick);
        inputCodeView.setOnListener(this::onCodeInputComplete);
        inputImgCode.setOnListener(this::onImgCodeInputComplete);

        // 发送验证码
        requestCode();
        // Starts the billing connection so that a later "google_query_success" event can fill
        // regionCode; until then regionCode stays empty.
        initBilling("1264_0005");
        // Paired with the unregister in onDestroy.
        EventBus.register("google_pay", googlePayObserver);
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onVoiceCodeClick(View view) {
        showVoiceCodeDialog();
    }

    /**
     * Acts only on a complete code with a ticket present, e.g. 3 of 5 digits does nothing, and so
     * does a full code typed before any send has returned a ticket.
     */
    private void onCodeInputComplete() {
        Log.e(tag, "onComplete: ");
        String code = inputCodeView.getCode();
        if (code.length() != inputCodeView.getNums()) {
            return;
        }
        if (!TextUtils.isEmpty(ticket)) {
            onComplete(code);
        }
    }

    /**
     * Same rule as the SMS input, but it needs imgTicket from a fetched captcha.
     */
    private void onImgCodeInputComplete() {
        String code = inputImgCode.getCode();
        if (code.length() != inputImgCode.getNums()) {
            return;
        }
        if (!TextUtils.isEmpty(imgTicket)) {
            verifyImgCode(code, imgTicket);
        }
    }

    /**
     * Only the query-success event is handled; all other events on this channel are ignored.
     */
    private void onGooglePayEvent(String event) {
        if (event.equals("google_query_success")) {
            SkuDetails skuDetails = BillingRepository.Companion.getInstance(MyApplication.getInstance()).getSkuDetails();
            if (skuDetails != null) {
                try {
                    // Takes the first two letters of the price currency code, e.g. "EUR" gives
                    // "EU"; a null or shorter code throws, which is caught, and regionCode keeps
                    // its last value.
                    regionCode = skuDetails.getPriceCurrencyCode().substring(0, 2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the observer registered in readIntentExtras so the event bus no longer calls
        // into a destroyed activity.
        EventBus.unregister("google_pay", googlePayObserver);
    }

    /**
     * 初始化谷歌支付
     */
    private void initBilling(String code) {
        // An empty product id skips billing setup, and regionCode then stays empty.
        if (TextUtils.isEmpty(code)) {
            return;
        }
        try {
            // Each step fetches the shared repository again; any exception is printed and
            // swallowed, so billing trouble never stops the code page.
            BillingRepository.Companion.getInstance(MyApplication.getInstance()).setProductIds(code);
            // 重置支付状态
            BillingRepository.Companion.getInstance(MyApplication.getInstance()).setProcessing(false);
            // 开始与google play 的连接
            BillingRepository.Companion.getInstance(MyApplication.getInstance()).startDataSourceConnections();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 显示语音验证码dialog
     */
    public void showVoiceCodeDialog() {
        // The confirm button starts the timer before the request, so requestVoiceCode's failure
        // paths find a non-null countDownTimer to cancel; cancel passes null and does nothing.
        DialogUtils2.showDialog(this, TextFormatter.format("点击确认按钮之后，问问塔罗将通过电话告知您验证码，请注意接听来电"), "确认", new DialogUtils.DialogClickListener() {
            @Override
            public void onClick(int btn) {
                startCountDown();
                requestVoiceCode();
            }
        }, "取消", null);
    }

    /**
     * Counts the seconds left on the voice-code wait; it is reset to 30 on each start.
     */
    private int countDownSeconds = 30;
    private CodeCountDownTimer countDownTimer;
    // 倒计时
    public void startCountDown() {
        countDownSeconds = 30;

        // Cancels any running timer so only one is ever counting down.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // 30 seconds in 1-second ticks, e.g. 1000 * 30 = 30000 ms.
        countDownTimer = new CodeCountDownTimer(1000 * countDownSeconds, 1000); //实例化计时器
        countDownTimer.start();
    }
    class CodeCountDownTimer extends CountDownTimer {

        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Lowered by one per tick and held at zero, so it never goes negative even if ticks
            // arrive late.
            countDownSeconds--;
            if (countDownSeconds < 0) {
                countDownSeconds = 0;
            }
        }

        @Override
        public void onFinish() {

        }
    }

    /**
     * 请求语音验证码
     */
    public void requestVoiceCode() {
        // Unlike sendVoiceCodeFallback, this path does not touch getCodeView or voiceRequested,
        // and it stops the dialog countdown on failure.
        ApiClient.requestVoiceCode(areaCode, phone, codeLength, new ApiCallback() {
            @Override
            public void onPreExecute() {
                showLoadingDialog(TextFormatter.format("请稍候..."));
            }

            @Override
            public void onComplete(int status, Object obj) {
                ApiResponse response = (ApiResponse) obj;
                handleResponse(status, response);
            }

            @Override
            public void onException(ApiException e) {
                hideLoading();
                showToast(e.getMessage());
                countDownTimer.cancel();
            }

            public void handleResponse(int status, ApiResponse response) {
                hideLoading();

                if (response == null) {
                    showToast(TextFormatter.format("出了点错，请重新发送"));
                    countDownTimer.cancel();
                    return;
                }

                // The new ticket replaces any earlier one, and the next typed code is checked
                // against it.
                ticket = response.getString("ticket");
                showToast(TextFormatter.format("验证码发送成功"));
            }
        });
    }


    /**
     * 点击重新获取时发送验证码
     */
    @OnClick(R.id.getCodeView)
    public void requestCode() {
        // While the captcha is visible and not fully typed, a resend is refused, so the user
        // cannot bypass the captcha by tapping resend.
        if (codeImg.getVisibility() == View.VISIBLE && inputImgCode.getVisibility() == View.VISIBLE
                && inputImgCode.getCode().length() < inputImgCode.getNums()) {
            showToast(TextFormatter.format("您的操作过于频繁，请输入正确的图形验证码后再点击重新发送"));
            return;
        }
        // Once an SMS send has been counted, each resend asks the user to choose: confirm gets a
        // voice call, and the other button sends another SMS without captcha values.
        if (requestCount > 0) {
            DialogUtils2.showDialog(this, TextFormatter.format("没有收到验证码？点击确认按钮后，问问塔罗将通过电话通知您验证码，请注意接听来电"), "确定", new DialogUtils.DialogClickListener() {
                @Override
                public void onClick(int btn) {
                    sendVoiceCodeFallback();
                }
            }, TextFormatter.format("短信验证码"), btn -> sendCode("", ""));
        } else {
            // With no SMS counted yet, a user who already chose voice gets voice again; otherwise
            // the first SMS is sent with empty captcha values.
            if (voiceRequested) {
                sendVoiceCodeFallback();
            } else {
                sendCode("", "");
            }
        }
    }

    /**
     * 发送验证码
     */
    public void sendCode(String imgCode, String imgTicket) {
        // The count rises before the request and whatever its outcome, so even a failed first send
        // makes the next resend show the choice dialog.
        requestCount++;
        // The countdown starts before the response and is reset on any failure below.
        getCodeView.start();
        ApiClient.requestSmsCode(phone, areaCode, codeLength, imgCode, imgTicket, new ApiCallback() {
            @Override
            public void onPreExecute() {
                showLoadingDialog(TextFormatter.format("请稍候..."));
            }

            @Override
            public void onComplete(int status, Object obj) {
                ApiResponse response = (ApiResponse) obj;
                handleResponse(status, response);
            }

            @Override
            public void onException(ApiException e) {
                hideLoading();
                // A response that arrives after the page starts closing is dropped to avoid
                // touching a finishing activity.
                if (isFinishing()) {
                    return;
                }
                getCodeView.reset();
                // Code 428 offers a voice call after confirmation, code 429 switches to the image
                // captcha, and any other error is shown as a toast.
                if (e.getCode() == 428) {
                    DialogUtils2.showConfirmDialog(AuthCodeActivity.this, e.getMessage(), TextFormatter.format("确定"), new DialogUtils.DialogClickListener() {
                        @Override
                        public void onClick(int btn) {
                            getCodeView.start();
                            sendVoiceCodeFallback();
                        }
                    });
                } else if (e.getCode() == 429) {
                    requestImgCode();
                } else {
                    showToast(TextFormatter.format(e.getMessage()));
                }
            }

            // A null response counts as failure and frees the resend button; otherwise the ticket
            // is stored for the code check.
            public void handleResponse(int status, ApiResponse response) {
                hideLoading();
                if (isFinishing()) {
                    return;
                }

                if (response == null) {
                    showToast(TextFormatter.format("出了点错，请重新发送"));
                    getCodeView.reset();
                } else {
                    ticket = response.getString("ticket");
                    showToast(TextFormatter.format("验证码发送成功"));
                }
            }
        });
    }

    /**
     * 使用语音验证码
     */
    public void sendVoiceCodeFallback() {
        // Marks voice as chosen, so while no SMS has been counted, later resend taps go straight
        // to voice.
        voiceRequested = true;
        getCodeView.start();
        ApiClient.requestVoiceCode(areaCode, phone, codeLength, new ApiCallback() {
            @Override
            public void onPreExecute() {
                showLoadingDialog(TextFormatter.format("请稍候..."));
            }

            @Override
            public void onComplete(int status, Object obj) {
                ApiResponse response = (ApiResponse) obj;
                handleResponse(status, response);
            }

            @Override
            public void onException(ApiException e) {
                // Here the finishing check runs before hideLoading, so a closing page skips both
                // the toast and the reset.
                if (isFinishing()) {
                    return;
                }
                hideLoading();
                showToast(e.getMessage());
                getCodeView.reset();
            }

            public void handleResponse(int status, ApiResponse response) {
                if (isFinishing()) {
                    return;
                }
                hideLoading();
                if (response == null) {
                    showToast(TextFormatter.format("出了点错，请重新发送"));
                    getCodeView.reset();
                } else {
                    ticket = response.getString("ticket");
                    showToast(TextFormatter.format("验证码发送成功"));
                }
            }
        });
    }

    /**
     * 请求图形验证码
     */
    @OnClick(R.id.codeImg)
    public void requestImgCode() {
        // Switches the page to captcha mode: the SMS code input and the voice link are hidden
        // until the captcha is verified.
        tvAction.setText("输入下方验证码");
        codeImg.setVisibility(View.VISIBLE);
        inputImgCode.setVisibility(View.VISIBLE);
        codeLayout.setVisibility(View.GONE);
        inputCodeView.setVisibility(View.GONE);
        tvVoiceCode.setVisibility(View.GONE);
        ApiClient.requestImageCode(new ApiCallback() {
            @Override
            public void onPreExecute() {
                showLoading();
            }

            @Override
            public void onComplete(int status, Object obj) {
                ApiResponse response = (ApiResponse) obj;
                handleResponse(status, response);
            }

            @Override
            public void onException(ApiException e) {
                hideLoading();
            }

            public void handleResponse(int status, ApiResponse response) {
                hideLoading();
                if (response == null || isFinishing()) {
                    return;
                }
                // The captcha ticket is stored before decoding, so it is set even when the image
                // fails to decode and only a toast is shown.
                imgTicket = response.getString("ticket");

                JSONObject object = response.getData();
                // Captcha length from the response data; a missing value gives 0 and so a
                // zero-width image.
                int len = object.optInt("length");
                Bitmap captchaImage = BitmapUtils.decodeBitmap(new java.io.ByteArrayInputStream(android.util.Base64.decode(response.getString("img"), android.util.Base64.DEFAULT)));
                if (captchaImage == null) {
                    showToast(TextFormatter.format("获取异常，点击重试"));
                    return;
                }
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) codeImg.getLayoutParams();
                // Sized at 18 dp per character, e.g. length 4 gives 72 dp, converted to pixels for
                // the layout.
                layoutParams.width = DensityUtils.dp2px(getApplicationContext(), (float) (len * 18));
                codeImg.setLayoutParams(layoutParams);
                codeImg.setImageBitmap(captchaImage);
            }
        });
    }

    /**
     * 请求验证图形验证码
     */
    public void verifyImgCode(String code, String ticket) {
        // Only the typed captcha is sent for checking; the ticket parameter, which holds imgTicket
        // here, is used afterwards for the SMS send.
        ApiClient.verifyImageCode(code, new ApiCallback() {
            @Override
            public void onPreExecute() {
                showLoadingDialog(TextFormatter.format("请稍候..."));
            }

            @Override
            public void onComplete(int status, Object obj) {
                ApiResponse response = (ApiResponse) obj;
                handleResponse(status, response);
            }

            @Override
            public void onException(ApiException e) {
                // On failure the captcha view stays in place so the user can type again or tap the
                // image for a new one.
                if (isFinishing()) {
                    return;
                }
                showToast(TextFormatter.format(e.getMessage()));
                hideLoading();
            }

            public void handleResponse(int status, ApiResponse response) {
                if (isFinishing()) {
                    return;
                }
                hideLoading();
                // A passed captcha resends the SMS with the captcha code and ticket, then restores
                // the SMS entry view.
                sendCode(code, ticket);

                tvAction.setText(TextFormatter.format("输入验证码"));
                codeImg.setVisibility(View.GONE);
                inputImgCode.setVisibility(View.GONE);
                codeLayout.setVisibility(View.VISIBLE);
                inputCodeView.setVisibility(View.VISIBLE);
                tvVoiceCode.setVisibility(View.VISIBLE);
            }
        });
    }

    // 输入验证码后执行
    public void onComplete(String code) {
        // Type 2 links the phone to a social login, type 0 logs in by phone code, and other types
        // do nothing with the code.
        if (authType == 2) {
            loginWithCode(code, false);
        } else if (authType == 0) {
            verifyPhoneCode(code);
        }
    }

    // 验证码登录
    private void loginWithCode(String code, boolean forceConnect) {
        // Builds the social login body; snsType and the force flag are sent as strings, "1" or
        // "0".
        JSONObject object = new JSONObject();
        try {
            object.put("countryCode", areaCode);
            object.put("sns_type", snsType+"");
            object.put("sns_id", snsId);
            object.put("access_token", token);
            object.put("login", phone);
            object.put("force_connect", forceConnect ? "1" : "0");
            object.put("code", code);
            object.put("ticket", ticket);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        JsonRequestBody jsonRequest = new JsonRequestBody(object.toString());
        ApiClient.snsLogin(jsonRequest, new ApiCallback() {
            @Override
            public void onPreExecute() {
                showLoading();
            }

            @Override
            public void onComplete(int status, Object obj) {
                handleResponse(status, (LoginResponse) obj);
            }

            public void handleResponse(int status, LoginResponse response) {
                hideLoading();
                if (response == null) {
                    showToast(TextFormatter.format("请重试"));
                    return;
                }
                String channel = "";
                // Facebook logins are tagged "FB" for the sign-in event; other social types use an
                // empty channel.
                if (snsType == ApiClient.SnsType.facebook.ordinal()) {
                    MobclickAgent.onEvent(getApplicationContext(), "facebook_login", "facebook");
                    channel = "FB";
                }
                // The user id is sent to analytics only as an MD5 hash.
                MobclickAgent.onProfileSignIn(channel, Md5Util.INSTANCE.md5Hex(response.getUser().getUid()));

                // Redirect type 1 with a non-empty URL routes by URL and skips the guide and
                // profile steps; otherwise the full response is routed and the listener continues
                // the flow.
                if (response.getUser().getRedirectType() == 1 && !TextUtils.isEmpty(response.getUser().getRedirectUrl())) {
                    ActivityUtils.routeAfterLogin(AuthCodeActivity.this, response.getUser().getRedirectUrl());
                } else {
                    ActivityUtils.routeAfterLogin(AuthCodeActivity.this, response, new ActivityUtils.LoginRouterListener() {
                        @Override
                        public void onRouteSuccess() {
                            // The guide flag is set for a new user only if the guide has not
                            // already been shown.
                            if (response.isNewUser() && !PrefUtils.hasShownGuide(AuthCodeActivity.this)) {
                                PrefUtils.setGuideShown(response.getUser().getUid(), true);
                            }
                            navigateAfterLogin(response.getProfile().isComplete());
                        }

                        @Override
                        public void onRouteSkipped() {

                        }
                    });
                }
            }

            @Override
            public void onException(ApiException e) {
                hideLoading();
                // Code 409 means the phone is in conflict with the social account; the user can
                // bind by force or fall back to phone login.
                if (e.getCode() == 409) {
                    showBindDialog(code, e.getMessage());
                } else {
                    showToast(TextFormatter.format(e.getMessage()));
                }
            }
        });
    }

    /**
     * "Bind" retries the same code with force_connect "1"; the other button logs out of Facebook
     * and returns RESULT_OK with flags for the caller, including the inherited fromStart value.
     */
    public void showBindDialog(String code, String msg) {
        DialogUtils2.showDialog(AuthCodeActivity.this, "", msg, TextFormatter.format("绑定"), new DialogUtils.DialogClickListener() {
            @Override
            public void onClick(int btn) {
                loginWithCode(code, true);
            }
        }, TextFormatter.format("手机号直接登录"), new DialogUtils.DialogClickListener() {
            @Override
            public void onClick(int btn) {
                FacebookLoginManager.getInstance().logOut();
                Intent intent = new Intent();
                intent.putExtra("fromStart", fromStart);
                intent.putExtra("fromLogin", true);
                intent.putExtra("fromBind", false);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void verifyPhoneCode(String code) {
        // regionCode is still empty if the billing query has not yet reported success.
        ApiClient.codeLogin(areaCode, regionCode, phone, code, ticket, new ApiCallback() {
            @Override
            public void onPreExecute() {
                showLoading();
            }

            @Override
            public void onComplete(int status, Object obj) {
                handleResponse(status, (LoginResponse) obj);
            }

            @Override
            public void onException(ApiException e) {
                hideLoading();
                showToast(e.getMessage());
            }

            public void handleResponse(int status, LoginResponse response) {
                // Here the finishing check runs before hideLoading, so a closing page skips all
                // login handling.
                if (isFinishing()) {
                    return;
                }
                hideLoading();

                // A null response ends the flow without any message.
                if (response == null) {
                    return;
                }

                // Marks the session as logged in before any routing starts.
                ApiClient.onLoggedIn();

                if (response.getUser().getRedirectType() == 1 && !TextUtils.isEmpty(response.getUser().getRedirectUrl())) {
                    ActivityUtils.routeAfterLogin(AuthCodeActivity.this, response.getUser().getRedirectUrl());
                } else {
                    ActivityUtils.routeAfterLogin(AuthCodeActivity.this, response, new ActivityUtils.LoginRouterListener() {
                        @Override
                        public void onRouteSuccess() {
                            // New users log register events to three analytics services; returning
                            // users log one login event.
                            if (response.isNewUser()) {
                                MobclickAgent.onEvent(getApplicationContext(), "Reg_done", "code");
                                analytics.logEvent("register", null);
                                fbLogger.logEvent("register");
                            } else {
                                MobclickAgent.onEvent(getApplicationContext(), "login_old", "code");
                            }
                            if (response.isNewUser() && !PrefUtils.hasShownGuide(AuthCodeActivity.this)) {
                                PrefUtils.setGuideShown(response.getUser().getUid(), true);
                            }
                            // The user token is saved before navigating, so the next screen can
                            // rely on it.
                            PrefUtils.setUserToken(response.getUser().getToken());
                            navigateAfterLogin(response.getProfile().isComplete());
                        }

                        @Override
                        public void onRouteSkipped() {
                        }
                    });
                }
            }
        });
    }

    /**
     * An incomplete profile opens the profile screen, passing along the social login data; a
     * complete one closes the whole login stack.
     */
    private void navigateAfterLogin(boolean profileComplete) {
        if (!profileComplete) {
            Intent intent = new Intent();
            intent.setClass(this, NewPerfectUserActivity.class);
            intent.putExtra("token", token);
            intent.putExtra("snsId", snsId);
            intent.putExtra("snsType", snsType);
            intent.putExtra("fromStart", fromStart);
            if (ApiClient.SnsType.facebook.ordinal() == snsType) {
                intent.putExtra("fbUser", fbUser);
            }
            // This flag stops the normal onUserLeaveHint callback on this activity as the profile
            // screen replaces it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            startActivity(intent);
            finish();
        } else {
            finishLoginStack();
        }
    }

}
