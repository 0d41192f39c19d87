/*
 * Sends a password-reset link to an email address. The address either comes from the intent, which
 * locks the field, or is typed by the user. The click handler rejects an empty address and
 * submitEmail rejects a bad format before findPasswordByEmail is called. On success it logs an
 * analytics event, shows which address got the link and closes the screen.
 */
package com.evlarix.Interlocution;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlarix.Interlocution.api.ApiCallback;
import com.evlarix.Interlocution.api.ApiClient;
import com.evlarix.Interlocution.net.ApiException;
import com.evlarix.Interlocution.api.ApiResponse;
import com.evlarix.Interlocution.utils.DensityUtils;
import com.evlarix.Interlocution.utils.StringUtils;

public class FindPasswordByEmailActivity extends BaseActivity {

    private EditText emailInput;
    /**
     * Email from the launching intent; when it is not empty the field is filled with it and
     * disabled.
     */
    private String emailExtra;

    @Override
    protected void onCreate(Bundle saveInstance) {
        // The no-title feature must be requested before content is added, so it comes before
        // setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
        super.onCreate(saveInstance);
        setContentView(R.layout.find_psd_email_layout);
        findViewById(R.id.homeBack).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
        emailInput = (EditText) findViewById(R.id.email);
        if (getIntent() != null) {
            emailExtra = getIntent().getStringExtra("email");
            if (!TextUtils.isEmpty(emailExtra)) {
                emailInput.setText(emailExtra);
                emailInput.setEnabled(false);
            }

        }
        findViewById(R.id.sendEmail).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The text is trimmed before the check, so an address made only of spaces counts
                // as empty.
                String emailString = emailInput.getText().toString().trim();
                if (StringUtils.isEmpty(emailString)) {
                    showMessage("邮箱为空！");
                    return;
                }

                submitEmail(emailString);
            }
        });

    }

    public void submitEmail(final String email) {
        // The format check sits here, so every caller of submitEmail gets it, while the empty
        // check exists only in the click handler.
        if (!StringUtils.isEmail(email)) {
            showMessage("请输入正确的邮箱！");
            return;
        }
        ApiClient.findPasswordByEmail(email, new ApiCallback() {
            @Override
            public void onPreExecute() {
                showLoading("请稍候...");
            }

            @Override
            public void onComplete(int responseCode, Object responseString) {
                // The result is cast to ApiResponse, but its body is never read, so any completion
                // is treated as the link having been sent.
                handleSuccess(responseCode, (ApiResponse) responseString);
            }

            public void handleSuccess(int responseCode, ApiResponse response) {
                hideProgress();
                if (!TextUtils.isEmpty(email)) {
                    DensityUtils.trackEvent((Context) FindPasswordByEmailActivity.this, "password_modify", "email_success");
                }
                showMessage("重置密码的链接已发送到邮箱" + email + "中，请在该邮箱中查收并重置密码!");
                finish();
            }

            @Override
            public void onException(ApiException error) {
                // The loading dialog from onPreExecute is hidden on both the success and error
                // paths before a message is shown.
                hideProgress();
                showMessage(error.getMessage());
            }
        });

    }
}
