/*
 * Lets a user set a login password after phone verification, then logs them in. onCreate reads the
 * ticket, phone and verify code from the launching intent and closes at once when ticket or phone
 * is empty. A checkbox switches the password field between masked and visible. The "完成" menu item
 * checks the entry and passes it to submitPassword, which sends it to the server with the stored
 * Person. On success it saves a logged-in account from the returned uid and token, resets cached
 * data, syncs the profile and finishes with RESULT_OK.
 */
package com.evlarix.Interlocution;

import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlarix.Interlocution.activity.MyApplication;
import com.evlarix.Interlocution.api.ApiCallback;
import com.evlarix.Interlocution.api.ApiClient;
import com.evlarix.Interlocution.net.ApiException;
import com.evlarix.Interlocution.api.VerifyResult;
import com.evlarix.Interlocution.data.DataCache;
import com.evlarix.Interlocution.entity.Account;
import com.evlarix.Interlocution.entity.Person;
import com.evlarix.Interlocution.utils.ActivityUtils2;
import com.evlarix.Interlocution.utils.ContactSync;
import com.evlarix.Interlocution.utils.PrefUtils;
import com.evlarix.Interlocution.utils.StringUtils;
import com.evlarix.Interlocution.utils.ThemeUtils;

public class NewSetPasswordActivity extends BaseActivity {
    String ticket, verifyCode;
    String phone;
    boolean fromStart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(ThemeUtils.getThemeResId(this.getApplicationContext()));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newsetpassword_layout);
        ticket = getIntent().getStringExtra("ticket");
        fromStart = getIntent().getBooleanExtra("fromStart", false);
        phone = getIntent().getStringExtra("phone");
        verifyCode = getIntent().getStringExtra("verifyCode");
        // Without both a ticket and a phone the server call cannot be built, so the screen toasts
        // and closes before any view is wired.
        if (StringUtils.isEmpty(ticket) || StringUtils.isEmpty(phone)) {
            showToast("ticket或phone为空");
            finish();
            return;
        }

        // editCode must be assigned here, because the checkbox listener below reads it.
        editCode = (EditText) findViewById(R.id.inputCode);

        // Toggles between showing the password in plain text and hiding it
        ((CheckBox) findViewById(R.id.function)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                if (isChecked) {
                    editCode.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    editCode.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }


                // Changing the input type can move the caret, so it is put back at the end of the
                // trimmed text. For "abc  " the trimmed length is 3, so the caret lands before the
                // trailing spaces. This always stays in bounds, since the trimmed length never
                // exceeds the raw length.
                String codeStr = editCode.getText().toString().trim();
                int position = codeStr.length();
                editCode.setSelection(position);
            }
        });
    }

    EditText editCode;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 1 is the value onOptionsItemSelected checks to trigger submission.
        menu.add(0, 1, 0, "完成").setShowAsAction(
                MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The server call runs asynchronously. onPreExecute shows the loading dialog, and both
     * onException and handleResult hide it before doing anything else.
     */
    public void submitPassword(final String pwd) {
        Person person = PrefUtils.getPerson(getApplicationContext());
        ApiClient.setPassword(phone, verifyCode, ticket, pwd, person, new ApiCallback() {
            @Override
            public void onComplete(int taskId, Object result) {
                handleResult(taskId, (VerifyResult) result);
            }

            @Override
            public void onPreExecute() {
                showLoading("请稍候...");
            }

            @Override
            public void onException(ApiException ex) {
                hideProgress();
                showToast(ex.getMessage());
            }

            public void handleResult(int taskId, VerifyResult result) {
                hideProgress();
                Account account = new Account();
                account.setUid(result.getUid());
                account.setToken(result.getToken());
                // Only the Java String hash of the password is kept in the account, not the
                // password text.
                account.setPasswordHash(String.valueOf(pwd.hashCode()));
                account.setPhone(phone);
                account.setAccountName(phone);
                account.setLoggedIn(true);
                showToast("恭喜，注册成功！以后您可以用手机号登录问问塔罗了");
                account.setLoginType(1);
                PrefUtils.saveAccount(getApplicationContext(), account);
                DataCache.getInstance().reset();
                ApiClient.syncUserProfile(NewSetPasswordActivity.this, MyApplication.getInstance().getPerson(), null);
                ActivityUtils2.onLoginSuccess(NewSetPasswordActivity.this);

                // RESULT_OK tells the caller that registration finished, before this screen
                // closes.
                setResult(RESULT_OK);

                finish();
            }
        });
    }

    @Override
    @Instrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        VdsAgent.onOptionsItemSelected(this, item);
        // Only the "完成" item (id 1) is checked here. Every other item, and a valid submission,
        // falls through to the superclass handler below.
        if (item.getItemId() == 1) {

            String pwd = editCode.getText().toString().trim();
            if (StringUtils.isEmpty(pwd)) {
                showToast("密码为空");
                // Each early return still reports the click result to the GrowingIO agent,
                // mirroring the normal exit path at the end of the method.
                VdsAgent.handleClickResult(new Boolean(true));
                return true;
            }
            // The length is counted after trimming, so "12345 " becomes "12345" (5 chars) and is
            // rejected.
            if (pwd.length() < 6) {
                showToast("密码长度少于6位");
                VdsAgent.handleClickResult(new Boolean(true));
                return true;
            }

            // The submission starts asynchronously. The method does not return true here, but
            // continues to the superclass handler.
            submitPassword(pwd);

        }
        boolean handled = super.onOptionsItemSelected(item);
        VdsAgent.handleClickResult(new Boolean(handled));
        return handled;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Calls release on a fresh ContactSync built with a null argument, after the superclass
        // teardown has run.
        ContactSync contactSync = new ContactSync(null);
        contactSync.release();
    }


}
