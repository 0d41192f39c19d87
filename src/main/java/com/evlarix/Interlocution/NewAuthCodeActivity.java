/*
 * Drives a phone verification screen that either logs a user in or registers them with an SMS or
 * voice code, or binds a phone number to a social-network account. onCreate reads the intent
 * extras to choose the mode (authType 0 or the bind type 2), takes the default dial code from the
 * device locale and wires the listeners. Each successful SMS or voice send stores the server's
 * ticket in the shared ticket field. A 429 reply swaps the code field to an image captcha, whose
 * own ticket sits in imgTicket until the image code is verified and the SMS is resent. Next sends
 * the typed code and ticket to bindPhone or loginWithCode, and both end in handleVerifyResult,
 * which either finishes the login stack or opens NewPerfectUserActivity.
 */
package com.evlarix.Interlocution;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.LocaleList;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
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
import com.evlarix.Interlocution.activity.ChooseCityCodeActivity;
import com.evlarix.Interlocution.activity.LoginStackHelpActivity;
import com.evlarix.Interlocution.activity.MyApplication;
import com.evlarix.Interlocution.api.ApiCallback;
import com.evlarix.Interlocution.api.ApiClient;
import com.evlarix.Interlocution.net.ApiException;
import com.evlarix.Interlocution.api.ApiResponse;
import com.evlarix.Interlocution.api.LoginResponse;
import com.evlarix.Interlocution.api.parser.AreaCodeParser;
import com.evlarix.Interlocution.entity.CountryCode;
import com.evlarix.Interlocution.http.JsonRequest;
import com.evlarix.Interlocution.utils.ActivityUtils;
import com.evlarix.Interlocution.utils.AssetReader;
import com.evlarix.Interlocution.utils.BitmapUtils;
import com.evlarix.Interlocution.utils.DensityUtils;
import com.evlarix.Interlocution.utils.DialogUtils;
import com.evlarix.Interlocution.utils.DialogUtils2;
import com.evlarix.Interlocution.utils.EventBus;
import com.evlarix.Interlocution.utils.GooglePay.BillingRepository;
import com.evlarix.Interlocution.utils.Md5Util;
import com.evlarix.Interlocution.utils.NotificationText.TextFormatter;
import com.evlarix.Interlocution.utils.PrefUtils;
import com.evlarix.Interlocution.utils.StringUtils;
import com.evlarix.Interlocution.utils.login.FacebookLoginManager;
import com.evlarix.Interlocution.utils.login.FacebookUser;
import com.evlarix.Interlocution.view.CountDownViewForCode;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

public class NewAuthCodeActivity extends LoginStackHelpActivity {


    @BindView(R.id.ivBack)
    ImageView ivBack;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.ivClear)
    ImageView ivClear;
    @BindView(R.id.etPhone)
    EditText etPhone;
    @BindView(R.id.tvAreaCode)
    TextView tvAreaCode;
    @BindView(R.id.codeImg)
    ImageView codeImg;
    @BindView(R.id.etCode)
    EditText etCode;
    @BindView(R.id.tvGetCode)
    CountDownViewForCode getCodeView;
    @BindView(R.id.tvVoiceCode)
    TextView tvVoiceCode;
    @BindView(R.id.tvNext)
    TextView tvNext;
    /**
     * Created by startCountDown on the confirmed voice-call path only, and cancelled there when
     * that voice request fails.
     */
    private ResendTimer countDownTimer;
    /**
     * Set once resendVoiceCode has run; from then on the first-tap branch of requestCode asks for
     * a voice code instead of an SMS.
     */
    private boolean voiceRequested;
    /**
     * Reset to 30 by startCountDown, then lowered by one on each ResendTimer tick and floored at
     * 0.
     */
    private int countdownSeconds = 30;
    /**
     * Captured from etPhone by onNextClick and by the first-tap branch of requestCode; every send
     * call uses this stored value, not the live field text.
     */
    String phone;
    private final String tag = "AuthCodeActivity";
    String token;
    /**
     * Dial code without the leading '+'; the 886 default is kept only when initCountryCode finds
     * no locale match and the picker returns nothing.
     */
    private String countryCode = "886";
    String snsId;
    /**
     * Stays empty until a billing query succeeds; loginWithCode sends it as is, so an early login
     * sends an empty region.
     */
    private String region = "";
    private Boolean fromBind = false, fromLogin = false, autoLogin = false;
    private int snsType;
    private FacebookUser fbUser;
    private FirebaseAnalytics analytics;
    /**
     * Ticket returned by the last successful SMS or voice send; onNextClick submits only while it
     * is non-empty.
     */
    String ticket;
    private AppEventsLogger fbLogger;
    /**
     * Set to 5 in readIntentExtras and passed to requestSmsCode and to the voice request made by
     * resendVoiceCode.
     */
    private int codeLength;
    /**
     * Counts sendSmsCode calls, whether or not they succeed; once it is above zero, the code
     * button opens the SMS-or-voice choice dialog.
     */
    private int sendCount = 0;
    private final int bindType = 2;
    int authType;//0:是登录 2：绑定手机
    /**
     * Ticket for the current image captcha, set by requestImgCode; the etCode watcher only checks
     * the image code while this is non-empty.
     */
    String imgTicket;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_authcode_layout);
        // Views must be bound before readIntentExtras and initCountryCode run, because both write
        // to tvTitle and tvAreaCode.
        ButterKnife.bind(this);

        analytics = FirebaseAnalytics.getInstance(this);
        fbLogger = AppEventsLogger.newLogger(this);
        setTitle("");

        // Besides reading extras, this sets the title, clears any stored session in login and
        // register modes, starts billing and registers payObserver, which onDestroy unregisters.
        readIntentExtras();
        initCountryCode();

        bindListeners();
    }

    private void readIntentExtras() {

        // Each extra is read only when present, so a missing key leaves the field at its declared
        // default of false, 0 or null.
        if (getIntent().hasExtra("fromBind")) {
            fromBind = getIntent().getBooleanExtra("fromBind", false);
        }
        if (getIntent().hasExtra("fromLogin")) {
            fromLogin = getIntent().getBooleanExtra("fromLogin", false);
        }
        if (getIntent().hasExtra("fromBind")) {
            fromBind = getIntent().getBooleanExtra("fromBind", true);
        }
        if (getIntent().hasExtra("snsType")) {
            snsType = getIntent().getIntExtra("snsType", 0);
        }
        if (getIntent().hasExtra("token")) {
            token = getIntent().getStringExtra("token");
        }
        if (getIntent().hasExtra("snsId")) {
            snsId = getIntent().getStringExtra("snsId");
        }
        // fbUser is read only for the Facebook sns type; handleVerifyResult forwards it under the
        // same test.
        if (ApiClient.SnsType.facebook.ordinal() == snsType) {
            fbUser = (FacebookUser) getIntent().getSerializableExtra("fbUser");
        }

        // type stays 0 unless fromBind is set, so login and registration share authType 0 and only
        // binding uses 2.
        int type = 0;
        if (fromBind) {
            type = bindType;
        } else if (!fromLogin) {
            autoLogin.booleanValue();
        }
        authType = type;
        // type can only be 0 or bindType here, so codeLength is 5 in every mode.
        if(type == 0||type== bindType){
            codeLength = 5;
        }
        // Bind mode keeps the stored account data; both phone login and registration wipe it first
        // through initAccountState.
        if (fromBind) {
            tvTitle.setText(TextFormatter.format("绑定手机号"));
        } else {
            if(fromLogin){
                tvTitle.setText(TextFormatter.format("手机快速登录"));
                initAccountState();
            }else {
                tvTitle.setText(TextFormatter.format("手机快速注册"));
                initAccountState();
            }
        }

        // Parsed as HTML so the voice-code part of the hint shows underlined in the given colour.
        tvVoiceCode.setText(Html.fromHtml(TextFormatter.format("收不到验证码？试试<u><font color='#FFDD17'>语音验证码</font></u>")));

        // Starts the billing connection for this product; the query result comes back on the
        // "google_pay" channel, where onBillingEvent reads region from it.
        this.refreshBilling("1264_0005");

        EventBus.register("google_pay", this.payObserver);
    }

    /**
     * 退出账号清除登录信息
     */
    private void initAccountState() {
        // Clears the stored user info, login token and account cache, then resets the ApiClient
        // session, so the login response that follows starts from an empty state.
        PrefUtils.clearUserInfo(this);
        PrefUtils.clearLoginToken(this);
        PrefUtils.clearAccountCache(this);
        ApiClient.resetSession();
    }

    private void initCountryCode() {
        // priority countries first
        ArrayList<CountryCode> countries = new ArrayList<>();
        countries.add(new CountryCode("#", "美国", "US", "1"));
        countries.add(new CountryCode("#", "英国", "GB", "44"));
        countries.add(new CountryCode("#", "法国", "FR", "33"));
        countries.add(new CountryCode("#", "意大利", "IT", "39"));
        countries.add(new CountryCode("#", "德国", "DE", "49"));
        // The parsed asset list is appended after the five preset countries, so the presets are
        // matched first and the asset entries later.
        countries.addAll(AreaCodeParser.parse(AssetReader.readAsset(this, "countryCityCode.json")));
        // On API 24 and above the device region comes from the first entry of the locale list, and
        // on older versions from the default Locale.
        String iso = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? LocaleList.getDefault().get(0).getCountry() : Locale.getDefault().getCountry();
        // the last matching entry wins
        for (CountryCode country :
                countries) {
            // Example: on a device whose region is "GB", the preset entry sets 44, and any later
            // "GB" entry from the asset file overwrites it; with no match at all, 886 stays.
            if (country.getIso().equals(iso)) {
                countryCode = country.getDialCode();
            }
        }
        // The area-code label always shows the dial code with a '+' in front, e.g. "+44".
        tvAreaCode.setText("+" + countryCode);
    }

    private void onBackClick(View v) {
        this.finish();
    }

    private void bindListeners() {
        ivBack.setOnClickListener(v -> onBackClick(v));
        tvVoiceCode.setOnClickListener(v -> onVoiceCodeClick(v));
        ivClear.setOnClickListener(v -> onClearPhoneClick(v));
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) {
                    ivClear.setVisibility(View.GONE);
                } else {
                    ivClear.setVisibility(View.VISIBLE);
                }
                if(!TextUtils.isEmpty(s)){
                    ivClear.setVisibility(View.VISIBLE);
                }else {
                    ivClear.setVisibility(View.GONE);
                }
                // Only the Next button's background changes; the button is never disabled, and
                // onNextClick checks both fields again.
                updateNextButton(!TextUtils.isEmpty(s.toString()) && !TextUtils.isEmpty(etCode.getText().toString().trim()));

            }
        });
        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // While the captcha image is showing and an image ticket exists, typing the fourth
                // character checks it at once; e.g. entering "ab3x" calls checkImgCode("ab3x",
                // imgTicket).
                if (codeImg.getVisibility() == View.VISIBLE && s.length() == 4 && !TextUtils.isEmpty(imgTicket)) {
                    checkImgCode(s.toString(), imgTicket);
                }
                // Same rule as the phone watcher: the button turns yellow only when both the code
                // and the trimmed phone text are non-empty.
                updateNextButton(!TextUtils.isEmpty(s.toString()) && !TextUtils.isEmpty(etPhone.getText().toString().trim()));

            }
        });
        tvAreaCode.setOnClickListener(v -> onAreaCodeClick(v));
        tvNext.setOnClickListener(v -> onNextClick(v));
        // The countdown view's listener is what makes the voice-code link visible.
        getCodeView.setListener(()->showVoiceCodeButton());
    }

    private void onVoiceCodeClick(View v) {
        confirmVoiceCall();
    }

    private void onClearPhoneClick(View v) {
        etPhone.setText("");
    }

    private void onAreaCodeClick(View v) {
        Intent intent = new Intent(this, ChooseCityCodeActivity.class);
        // Request code 2 is the one onActivityResult matches to read the chosen dial code back.
        startActivityForResult(intent, 2);
    }

    private void onNextClick(View v) {
        phone = etPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            showToast(TextFormatter.format("请输入手机号"));
            return;
        }
        String code = etCode.getText().toString().trim();
        if(TextUtils.isEmpty(code)){
            showToast(TextFormatter.format("请输入验证码"));
            return;
        }
        // Once both fields pass, Next does nothing at all, with no message, until a send has
        // stored a ticket.
        if(!TextUtils.isEmpty(ticket)){
            submitCode(code);
        }
    }
    private void showVoiceCodeButton() {
        tvVoiceCode.setVisibility(View.VISIBLE);
    }

    /**
     * Kept in a field so that EventBus.register and unregister get the same Observer instance.
     */
    private Observer<String> payObserver = this::onBillingEvent;

    private void updateNextButton(boolean enable ) {
        if(enable){
            tvNext.setBackgroundResource(R.drawable.shape_yellow_bg);
        }else {
            tvNext.setBackgroundResource(R.drawable.shape_confirm_noraml_bg);
        }

    }


    private void onBillingEvent(String event) {

        // Only "google_query_success" is handled. The region is the first two letters of the price
        // currency code, e.g. "USD" gives "US". If substring throws, the error is printed and
        // region keeps its old value.
        if (event.equals("google_query_success")) {
            SkuDetails details = BillingRepository.Companion.getInstance(MyApplication.getInstance()).getSkuDetails();

            if (details != null) {
                try {
                    region = details.getPriceCurrencyCode().substring(0, 2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregisters the same observer that readIntentExtras registered, so billing events stop
        // reaching this finished screen.
        EventBus.unregister("google_pay", this.payObserver);
    }

    private void refreshBilling(String productId) {
        // An empty product id skips billing setup, leaving region empty.
        if (TextUtils.isEmpty(productId)) {
            return;
        }
        // Setup errors are only printed, so the screen works without billing; region simply stays
        // empty.
        try {
            BillingRepository.Companion.getInstance(MyApplication.getInstance()).setProductIds(productId);
            BillingRepository.Companion.getInstance(MyApplication.getInstance()).setProcessing(false);
            BillingRepository.Companion.getInstance(MyApplication.getInstance()).startDataSourceConnections();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void confirmVoiceCall() {
        DialogUtils2.showDialog(this, TextFormatter.format("点击确认按钮之后，问问塔罗将通过电话告知您验证码，请注意接听来电"), "确认",
                new DialogUtils.DialogClickListener() {
                    @Override
                    public void onClick(int which) {
                        // The timer is started before the request, so countDownTimer already
                        // exists when sendVoiceCode's failure paths cancel it.
                        startCountDown();
                        sendVoiceCode();
                    }
                }, "取消", null);
    }

    public void startCountDown() {
        countdownSeconds = 30;
        // Cancels any running timer first, so two timers never lower countdownSeconds at the same
        // time.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // 30 seconds × 1000 gives a 30000 ms countdown that ticks every 1000 ms.
        countDownTimer = new ResendTimer(countdownSeconds * 1000, 1000);
        countDownTimer.start();
    }

    class ResendTimer extends CountDownTimer {
        public ResendTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            countdownSeconds--;
            if (countdownSeconds < 0) {
                countdownSeconds = 0;
            }
        }

        @Override
        public void onFinish() {
        }
    }

    public void sendVoiceCode() {
        // Sends the stored phone and passes authType as the third argument; the loader is shown in
        // onPreExecute.
        ApiClient.requestVoiceCode(countryCode, phone, authType, new ApiCallback() {
            @Override
            public void onComplete(int code, Object response) {
                handleResponse(code, (ApiResponse) response);
            }

            @Override
            public void onPreExecute() {
                showLoadingWithText(TextFormatter.format("请稍候..."));
            }

            @Override
            public void onException(ApiException e) {
                hideLoading();
                showToast(e.getMessage());
                countDownTimer.cancel();
            }

            // The loader is hidden before the finishing check, so it never stays up on a closed
            // screen; a null response cancels the timer, and a non-null one stores the new ticket.
            public void handleResponse(int code, ApiResponse response) {
                hideLoading();
                if (isFinishing()) {
                    return;
                }

                if (response == null) {
                    showToast(TextFormatter.format("出了点错，请重新发送"));
                    countDownTimer.cancel();

                } else {
                    ticket = response.getString("ticket");
                    showToast(TextFormatter.format("验证码发送成功"));
                    analytics.logEvent("click_sms_voice_send", null);
                }
            }
        });
    }

    @OnClick(R.id.tvGetCode)
    public void requestCode() {
        // While the captcha is showing, an empty code field blocks any new send and asks for the
        // image code first.
        if (codeImg.getVisibility() == View.VISIBLE && TextUtils.isEmpty(etCode.getText().toString().trim())) {
            showToast(TextFormatter.format("您的操作过于频繁，请输入正确的图形验证码后再点击重新发送"));
            return;
        }
        // After the first SMS this shows a choice: confirm asks for a voice code, and the second
        // button resends an SMS. Both reuse the stored phone, so edits made to etPhone since then
        // are not picked up.
        if (sendCount > 0) {
            DialogUtils2.showDialog(this, TextFormatter.format("没有收到验证码？点击确认按钮后，问问塔罗将通过电话通知您验证码，请注意接听来电"), "确定", new DialogUtils.DialogClickListener() {
                @Override
                public void onClick(int which) {
                    resendVoiceCode();
                }
            }, TextFormatter.format("短信验证码"), which -> resendSms(which));
        } else {
            // Only the first request reads etPhone, and only it checks that the number is
            // non-empty.
            phone = etPhone.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                showToast(TextFormatter.format("请输入手机号"));
                return;
            }
            // The first tap sends an SMS with no image code or ticket, unless a voice code was
            // already requested.
            if (voiceRequested) {
                resendVoiceCode();
            } else {
                sendSmsCode("", "");
            }

        }
    }

    private void resendSms(int which) {
        sendSmsCode("", "");
    }

    public void sendSmsCode(String imgCode, String ticket) {
        // Counted before the request, so even a failed first send moves later taps to the choice
        // dialog.
        sendCount++;
        // The countdown view starts at once and is stopped again on any failure or null response.
        getCodeView.start();
        // The ticket parameter is the captcha ticket sent with this request; it hides the field of
        // the same name, which is why success writes NewAuthCodeActivity.this.ticket.
        ApiClient.requestSmsCode(phone, countryCode, codeLength, imgCode, ticket, new ApiCallback() {
            @Override
            public void onComplete(int code, Object response) {
                handleResponse(code, (ApiResponse) response);
            }

            @Override
            public void onPreExecute() {
                showLoadingWithText(TextFormatter.format("请稍候..."));
            }

            @Override
            public void onException(ApiException e) {
                hideLoading();
                if (isFinishing()) {
                    return;
                }
                getCodeView.stop();
                // 428 shows the server message, and on confirm restarts the countdown and falls
                // back to a voice code. 429 switches to the image captcha. Any other error only
                // shows its message.
                if (e.getCode() == 428) {
                    DialogUtils2.showAlert(NewAuthCodeActivity.this, e.getMessage(), TextFormatter.format("确定"),
                            new DialogUtils.DialogClickListener() {
                                @Override
                                public void onClick(int which) {
                                    getCodeView.start();
                                    resendVoiceCode();
                                }
                            });
                } else if (e.getCode() == 429) {
                    requestImgCode();
                } else {
                    showToast(TextFormatter.format(e.getMessage()));
                }
            }

            public void handleResponse(int code, ApiResponse response) {
                hideLoading();
                if (isFinishing()) {
                    return;
                }
                if (response == null) {
                    showToast(TextFormatter.format("出了点错，请重新发送"));
                    getCodeView.stop();
                } else {
                    NewAuthCodeActivity.this.ticket = response.getString("ticket");
                    showToast(TextFormatter.format("验证码发送成功"));
                    analytics.logEvent("click_sms_send", null);
                }
            }
        });
    }


    public void resendVoiceCode() {
        // Recorded first, so that later first-tap requests in requestCode keep asking for voice
        // even if this request fails.
        voiceRequested = true;
        getCodeView.start();

        ApiClient.requestVoiceCode(countryCode, phone, codeLength, new ApiCallback() {
            @Override
            public void onComplete(int code, Object response) {
                handleResponse(code, (ApiResponse) response);
            }

            @Override
            public void onPreExecute() {
                showLoadingWithText(TextFormatter.format("请稍候..."));
            }

            @Override
            public void onException(ApiException e) {
                // Unlike sendVoiceCode, this returns before hiding the loader when the screen is
                // finishing.
                if (isFinishing()) {
                    return;
                }
                hideLoading();
                showToast(e.getMessage());
                getCodeView.stop();
            }

            public void handleResponse(int code, ApiResponse response) {
                if (isFinishing()) {
                    return;
                }
                hideLoading();
                if (response == null) {
                    showToast(TextFormatter.format("出了点错，请重新发送"));
                    getCodeView.stop();
                } else {
                    // Overwrites any earlier SMS ticket, so the code entered next is submitted
                    // with the voice ticket.
                    ticket = response.getString("ticket");
                    showToast(TextFormatter.format("验证码发送成功"));
                    analytics.logEvent("click_sms_voice_send", null);
                }
            }
        });

    }

    @OnClick(R.id.codeImg)
    public void requestImgCode() {
        // Shows the captcha, hides the voice link and switches etCode to plain text input so
        // letters can be typed.
        codeImg.setVisibility(View.VISIBLE);
        tvVoiceCode.setVisibility(View.GONE);
        etCode.setInputType(InputType.TYPE_CLASS_TEXT);
        ApiClient.fetchImgCode(new ApiCallback() {
            @Override
            public void onComplete(int code, Object response) {
                handleResponse(code, (ApiResponse) response);
            }

            @Override
            public void onPreExecute() {
                showLoading();
            }

            @Override
            public void onException(ApiException e) {
                hideLoading();
            }

            public void handleResponse(int code, ApiResponse response) {
                // The loader is hidden before a null response returns.
                hideLoading();
                if (response == null || isFinishing()) {
                    return;
                }

                imgTicket = response.getString("ticket");
                JSONObject data = response.getData();
                // optInt gives 0 when "length" is missing, and the image width below is computed
                // from this value.
                int length = data.optInt("length");

                // The captcha arrives as a Base64 string under "img" and is decoded to bytes, then
                // to a Bitmap.
                Bitmap avatar = BitmapUtils.decodeBitmap(new java.io.ByteArrayInputStream(android.util.Base64.decode(response.getString("img"), android.util.Base64.DEFAULT)));
                if (avatar != null) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) codeImg.getLayoutParams();

                    // the image width grows with the number of characters
                    layoutParams.width = DensityUtils.dp2px(getApplicationContext(), length * 18);
                    codeImg.setLayoutParams(layoutParams);
                    codeImg.setImageBitmap(avatar);
                } else {
                    // The toast asks the user to tap; codeImg is click-bound to requestImgCode, so
                    // tapping fetches a new image.
                    showToast(TextFormatter.format("获取异常，点击重试"));
                }
            }
        });
    }

    public void checkImgCode(String code, String imgTicket) {
        // Only the typed code goes to verification; imgTicket is held in the closure and handed to
        // sendSmsCode once verification completes.
        ApiClient.verifyImgCode(code, new ApiCallback() {
            @Override
            public void onComplete(int code, Object response) {
                handleResponse(code, (ApiResponse) response);
            }

            @Override
            public void onPreExecute() {
                showLoadingWithText(TextFormatter.format("请稍候..."));
            }

            @Override
            public void onException(ApiException e) {
                if (isFinishing()) {
                    return;
                }
                showToast(TextFormatter.format(e.getMessage()));
                hideLoading();
            }

            // The response itself is not examined; any completion without an exception counts as a
            // pass and resends the SMS with the image code and its ticket.
            public void handleResponse(int status, ApiResponse response) {
                if (isFinishing()) {
                    return;
                }
                hideLoading();
                sendSmsCode(code, imgTicket);
                // Restores numeric input and the voice link, since the captcha step is over.
                etCode.setInputType(InputType.TYPE_CLASS_NUMBER);
                codeImg.setVisibility(View.GONE);
                tvVoiceCode.setVisibility(View.VISIBLE);
                // Cleared after the image is hidden, so the watcher's captcha check, which needs a
                // visible image, does not fire again.
                etCode.setText("");
            }
        });
    }

    public void submitCode(String code) {
        // Dispatches on the mode fixed in readIntentExtras: the bind type goes to binding, and 0
        // covers both login and registration.
        if (authType == bindType) {
            bindPhone(code, false);
        } else if (authType == 0) {
            loginWithCode(code);
        }

    }

    private void bindPhone(String code, boolean forceConnect) {
        JSONObject requestJson = new JSONObject();

        try {
            requestJson.put("countryCode", countryCode);
            // sns_type is sent as a string, and force_connect as "1" or "0".
            requestJson.put("sns_type", snsType + "");
            requestJson.put("sns_id", snsId);
            requestJson.put("access_token", token);
            requestJson.put("login", phone);
            requestJson.put("force_connect", forceConnect ? "1" : "0");
            requestJson.put("code", code);
            requestJson.put("ticket", ticket);

        } catch (Exception e) {
            e.printStackTrace();
            // If the JSON cannot be built, nothing is sent and the user gets no message.
            return;
        }
        JsonRequest request = new JsonRequest(requestJson.toString());
        ApiClient.bindPhone(request, new ApiCallback() {
            @Override
            public void onComplete(int code, Object response) {
                handleLoginResponse(code, (LoginResponse) response);
            }

            @Override
            public void onPreExecute() {
                showLoading();
            }

            @Override
            public void onException(ApiException e) {
                hideLoading();
                // 409 shows the server's message in a dialog that can repeat the bind with
                // forceConnect set to true.
                if (e.getCode() == 409) {
                    confirmForceBind(code, e.getMessage());
                } else {
                    showToast(TextFormatter.format(e.getMessage()));
                }
            }

            public void handleLoginResponse(int code, LoginResponse loginResponse) {
                hideLoading();
                if (loginResponse == null) {
                    showToast(TextFormatter.format("请重试"));
                    return;
                }
                // The sign-in is reported with provider "FB" for Facebook accounts and an empty
                // provider otherwise, using the MD5 hex of the account id.
                String eventId = "";
                if (NewAuthCodeActivity.this.snsType == ApiClient.SnsType.facebook.ordinal()) {
                    eventId = "FB";
                    MobclickAgent.onEvent(getApplicationContext(), "facebook_login", "facebook");
                }
                MobclickAgent.onProfileSignIn(eventId, Md5Util.INSTANCE.md5Hex(loginResponse.getUser().getAccid()));
                // With redirectType 1 and a non-empty URL, only the URL is opened, so
                // handleVerifyResult is not reached on that path.
                if (loginResponse.getUser().getRedirectType() == 1 && !TextUtils.isEmpty(loginResponse.getUser().getRedirectUrl())) {
                    ActivityUtils.openUrl(NewAuthCodeActivity.this, loginResponse.getUser().getRedirectUrl());
                } else {
                    ActivityUtils.handleLogin(NewAuthCodeActivity.this, loginResponse, new ActivityUtils.LoginRouterListener() {
                        @Override
                        public void onSuccess() {
                            // A new user's account is saved only when no login mark is stored yet.
                            if (loginResponse.isNewUser() && !PrefUtils.isLoginMarked(NewAuthCodeActivity.this)) {
                                PrefUtils.saveLoginAccount(loginResponse.getUser().getAccid(), true);
                            }
                            handleVerifyResult(loginResponse.getAuth().isVerified(), loginResponse.getAuth().getErrCode());
                        }

                        @Override
                        public void onFailure() {

                        }
                    });
                }
            }
        });
    }

    public void confirmForceBind(String code, String message) {
        // Two choices: "bind" repeats the request with force set, and the other button logs out of
        // Facebook and returns RESULT_OK with fromLogin true, fromBind false and the inherited
        // fromStart flag.
        DialogUtils2.showDialog(this, "", message, TextFormatter.format("绑定"), new DialogUtils.DialogClickListener() {
            @Override
            public void onClick(int which) {
                bindPhone(code, true);
            }
        }, TextFormatter.format("手机号直接登录"), new DialogUtils.DialogClickListener() {
            @Override
            public void onClick(int which) {
                FacebookLoginManager.getInstance().logOut();

                Intent intent = new Intent();
                intent.putExtra("fromStart", fromStart);
                intent.putExtra("fromLogin", true);
                intent.putExtra("fromBind", false);
                setResult(RESULT_OK, intent);
                NewAuthCodeActivity.this.finish();
            }
        });
    }

    private void loginWithCode(String code) {
        // region is still empty if no billing query has succeeded yet; ticket is the one from the
        // last successful send.
        ApiClient.loginByCode(countryCode, region, phone, code, ticket, new ApiCallback() {
            @Override
            public void onComplete(int code, Object response) {
                handleLoginResponse(code, (LoginResponse) response);
            }

            @Override
            public void onPreExecute() {
                showLoading();
            }

            public void handleLoginResponse(int code, LoginResponse loginResponse) {
                if (isFinishing()) {
                    return;
                }
                hideLoading();
                // A null response ends the flow quietly after the loader is hidden, with no
                // message shown.
                if (loginResponse == null) {
                    return;
                }
                // Marked for every non-null response, before the choice between the redirect URL
                // and the normal login route.
                ApiClient.markLoggedIn();
                if (loginResponse.getUser().getRedirectType() == 1 && !TextUtils.isEmpty(loginResponse.getUser().getRedirectUrl())) {
                    ActivityUtils.openUrl(NewAuthCodeActivity.this, loginResponse.getUser().getRedirectUrl());
                } else {
                    ActivityUtils.handleLogin(NewAuthCodeActivity.this, loginResponse, new ActivityUtils.LoginRouterListener() {
                        @Override
                        public void onSuccess() {
                            // New users are logged as registrations to all three analytics
                            // services; returning users only to MobclickAgent.
                            if (loginResponse.isNewUser()) {
                                MobclickAgent.onEvent(getApplicationContext(), "Reg_done", "code");
                                analytics.logEvent("register", null);
                                fbLogger.logEvent("register");

                            } else {
                                MobclickAgent.onEvent(getApplicationContext(), "login_old", "code");
                            }
                            if (loginResponse.isNewUser() && !PrefUtils.isLoginMarked(NewAuthCodeActivity.this)) {
                                PrefUtils.saveLoginAccount(loginResponse.getUser().getAccid(), true);
                            }
                            analytics.logEvent("login_success", null);
                            // The token is saved only after handleLogin reports success, and
                            // before the verification result decides the next screen.
                            PrefUtils.saveToken(loginResponse.getUser().getToken());
                            handleVerifyResult(loginResponse.getAuth().isVerified(), loginResponse.getAuth().getErrCode());

                        }

                        @Override
                        public void onFailure() {

                        }
                    });
                }
            }

            @Override
            public void onException(ApiException e) {
                hideLoading();
                showToast(e.getMessage());
            }
        });
    }

    private void handleVerifyResult(boolean verified, int errCode) {
        // Stops the code countdown view whichever way the flow continues.
        getCodeView.stop();
        // Both checks must pass to finish the stack; e.g. verified=true with errCode -1 still goes
        // to profile completion.
        if (verified && errCode != -1) {
            finishLoginStack();
        } else {
            Intent intent = new Intent();
            intent.setClass(this, NewPerfectUserActivity.class);
            intent.putExtra("token", token);
            intent.putExtra("snsId", snsId);
            intent.putExtra("snsType", snsType);
            intent.putExtra("fromStart", fromStart);
            if (ApiClient.SnsType.facebook.ordinal() == snsType) {
                intent.putExtra("fbUser", fbUser);
            }
            // The next screen gets the social token, id and type, fromStart, and, for Facebook
            // only, fbUser; this screen then finishes so Back does not return to it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed result from the area-code picker, request 2, replaces countryCode; a
        // cancelled pick leaves it unchanged.
        if (resultCode == RESULT_OK && requestCode == 2) {
            countryCode = data.getStringExtra("areaCode");
            tvAreaCode.setText("+" + countryCode);
        }
    }
}
