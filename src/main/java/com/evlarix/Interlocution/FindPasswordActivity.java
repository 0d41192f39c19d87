/*
 * Resets an account password by phone: the user enters a number, asks for a verification code,
 * then submits the code with a new password. requestCode starts a 30-second CodeCountDownTimer
 * that blocks the code button and asks the server for a code. The ticket that comes back is kept
 * in a field, and submitNewPassword later sends it with the phone, code and password. A phone
 * number passed in the intent is locked into the field, and it also decides which analytics event
 * a successful reset logs. Page start and end are reported in onResume and onPause.
 */
package com.evlarix.Interlocution;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlarix.Interlocution.api.ApiCallback;
import com.evlarix.Interlocution.api.ApiClient;
import com.evlarix.Interlocution.net.ApiException;
import com.evlarix.Interlocution.api.ApiResponse;
import com.evlarix.Interlocution.utils.DensityUtils;
import com.evlarix.Interlocution.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

public class FindPasswordActivity extends BaseActivity {
    private Button getCodeButton;
    private EditText phoneInput;
    private EditText codeInput;
    private EditText passwordInput;
    /**
     * Server ticket from the last successful code request; it stays null until one arrives and is
     * sent as it is with the reset.
     */
    private String ticket;
    private CheckBox eyeCheckBox;
    /**
     * Phone number from the launching intent; when it is empty or null the user typed the number,
     * and a successful reset is logged as "click_phone_email".
     */
    private String phoneExtra;
    String pageName = "FindPasswordActivity";

    /**
     * Seconds shown on the code button; onTick counts it down and requestCode sets it back to 30,
     * so a restarted countdown shows the full count again.
     */
    private int countdownSeconds = 30;
    /**
     * Runs 30 s and ticks each second; requestCode cancels and restarts this one instance rather
     * than creating a new one.
     */
    private CodeCountDownTimer codeTimer = new CodeCountDownTimer(30 * 1000, 1000);

    @Override
    protected void onCreate(Bundle saveInstance) {

        // The no-title feature has to be requested before any content is added, so this comes
        // before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
        super.onCreate(saveInstance);
        setContentView(R.layout.findpassword_layout);
        phoneInput = (EditText) findViewById(R.id.phone);
        codeInput = (EditText) findViewById(R.id.code);
        passwordInput = (EditText) findViewById(R.id.password);
        getCodeButton = (Button) findViewById(R.id.getCode);
        eyeCheckBox = (CheckBox) findViewById(R.id.eye);
        if (getIntent() != null) {
            phoneExtra = getIntent().getStringExtra("phone");
            if (!TextUtils.isEmpty(phoneExtra)) {
                phoneInput.setText(phoneExtra);
                // A number passed in the intent cannot be edited, so the code request and the
                // reset both use it.
                phoneInput.setEnabled(false);
            }

        }
        eyeCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                // Switching between the visible and hidden password variations changes only how
                // the text is drawn; the text itself is kept.
                if (isChecked) {
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                // Changing the input type can move the cursor, so it is placed at the trimmed
                // length, which is the end unless the password ends in spaces.
                String pwdString = passwordInput.getText().toString().trim();
                passwordInput.setSelection(pwdString.length());
            }
        });
        findViewById(R.id.change).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // validateInputs has already shown its message when it returns false.
                if (!validateInputs()) {
                    return;
                }
                String newPassword = passwordInput.getText().toString().trim();
                submitNewPassword(newPassword);
            }
        });

        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Unlike validateInputs, this does not trim the number, so spaces reach
                // isPhoneNumber and requestCode. The checks run as empty, then network, then
                // format, and the first one that fails shows its message.
                String phoneString = phoneInput.getText().toString();
                if (StringUtils.isEmpty(phoneString)) {
                    showMessage("手机号码为空");
                    return;
                }
                if (!isNetworkAvailable()) {
                    showMessage("没有网络连接");
                    return;
                }
                if (!StringUtils.isPhoneNumber(phoneString)) {
                    showMessage("输入的不是手机号");
                    return;
                }

                requestCode(phoneString);

            }
        });
        passwordInput.addTextChangedListener(new TextWatcher() {


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void afterTextChanged(Editable s) {

                // This only warns. It fires on every edit while the raw length is more than 18, and
                // the text is not cut.
                if (passwordInput.length() > 18) {
                    showMessage("密码不能超过18位");
                }
            }
        });

        findViewById(R.id.homeBack).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });

    }

    /**
     * Runs three checks on trimmed text: phone format, then a non-empty code, then a non-empty
     * password. It stops at the first failure, shows that message and returns false.
     */
    public boolean validateInputs() {
        if (!StringUtils.isPhoneNumber(phoneInput.getText().toString().trim())) {
            showMessage("请输入正确的手机号");
            return false;
        } else if (StringUtils.isEmpty(codeInput.getText().toString().trim())) {
            showMessage("验证码为空");
            return false;
        } else if (StringUtils.isEmpty(passwordInput.getText().toString().trim())) {
            showMessage("密码为空");
            return false;
        }

        return true;
    }

    public void submitNewPassword(String newPassword) {
        String password = newPassword.trim();
        // Sends the trimmed password, phone and code together with the stored ticket; the loading
        // dialog from onPreExecute is hidden by both onComplete and onException.
        ApiClient.resetPassword(password, phoneInput.getText().toString().trim(), codeInput.getText().toString().trim(), ticket, new ApiCallback() {
            @Override
            public void onPreExecute() {
                showLoading("请稍候...");
            }

            @Override
            public void onComplete(int responseCode, Object responseString) {
                // The result is cast to ApiResponse, but its body is never read, so any completion
                // takes the success path.
                handleSuccess(responseCode, (ApiResponse) responseString);
            }

            public void handleSuccess(int responseCode, ApiResponse response) {
                hideProgress();
                // The event label separates a reset that started from a typed number from one that
                // started with a number passed in the intent.
                if (TextUtils.isEmpty(phoneExtra)) {
                    DensityUtils.trackEvent((Context) FindPasswordActivity.this, "click_phone_email", "phone_success");
                } else {
                    DensityUtils.trackEvent((Context) FindPasswordActivity.this, "password_modify", "phone_success");
                }
                showMessage("密码设置成功！");
                finish();
            }

            @Override
            public void onException(ApiException error) {
                hideProgress();
                showMessage(error.getMessage());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same pageName so time on this page is
        // recorded.
        MobclickAgent.onPageStart(pageName); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
    }





    /**
     * 启动倒计时并请求验证码
     */

    public void requestCode(String phoneString) {
        // The button is disabled before the request goes out, so it cannot be pressed again while
        // the countdown runs.
        getCodeButton.setClickable(false);
        if (codeTimer != null) {
            // Cancelling first means an earlier countdown is replaced instead of running alongside
            // the new one.
            codeTimer.cancel();
        }
        countdownSeconds = 30;
        codeTimer.start();
        getCodeButton.setClickable(false);
        getCodeButton.setFocusable(false);
        ApiClient.sendVerifyCode(phoneString, ApiClient.CodeType.TYPE_FINDPASSWORD, new ApiCallback() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void onComplete(int responseCode, Object responseString) {

                handleSuccess(responseCode, (ApiResponse) responseString);
            }

            public void handleSuccess(int responseCode, ApiResponse response) {
                // The ticket is kept for submitNewPassword; the reset sends whatever value is
                // stored when it is submitted.
                ticket = response.getString("ticket");
            }

            @Override
            public void onException(ApiException error) {
                // On failure the countdown stops at once and the button is enabled again with the
                // resend label, so the user can ask again without waiting 30 s.
                showMessage(error.toString());
                getCodeButton.setClickable(true);
                codeTimer.cancel();
                getCodeButton.setText("重新发送");
                getCodeButton.setClickable(true);
                getCodeButton.setFocusable(true);
            }
        });


    }

    /**
     * Each second it writes the outer countdownSeconds into the code button's label, and it
     * enables the button again when the time runs out.
     */
    class CodeCountDownTimer extends CountDownTimer {

        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Example: once requestCode sets 30, the first tick shows 29 and the next shows 28.
            // The clamp keeps the label from going below 0 if more ticks arrive than the count
            // allows.
            countdownSeconds--;
            if (countdownSeconds < 0) {
                countdownSeconds = 0;
            }
            getCodeButton.setText(countdownSeconds + "秒后重发");
        }

        @Override
        public void onFinish() {
            // Restores the label and makes the button clickable and focusable again, undoing what
            // requestCode turned off.
            getCodeButton.setText("重新发送");
            getCodeButton.setClickable(true);
            getCodeButton.setFocusable(true);
        }

    }
}
