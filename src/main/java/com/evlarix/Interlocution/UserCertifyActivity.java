package com.evlarix.Interlocution;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evlarix.Interlocution.activity.BaseActivity;
import com.evlarix.Interlocution.api.ApiCallback;
import com.evlarix.Interlocution.api.ApiClient;
import com.evlarix.Interlocution.api.ApiResponse;
import com.evlarix.Interlocution.net.ApiException;

/**
 * Real-name certification: the real name and id number go to the server (account/certify); a
 * its answer ends the screen with RESULT_OK. The "targetStr" extra names what it unlocks.
 */
public class UserCertifyActivity extends BaseActivity {
    TextView tvTitle;
    EditText etName;
    EditText etIdNumber;
    Button btnSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_certify);
        tvTitle = findViewById(R.id.tv_title);
        etName = findViewById(R.id.et_name);
        etIdNumber = findViewById(R.id.et_id_number);
        btnSubmit = findViewById(R.id.btn_submit);
        String target = getIntent().getStringExtra("targetStr");
        if (!TextUtils.isEmpty(target)) tvTitle.setText(target);
        btnSubmit.setOnClickListener(v -> submit());
    }

    private void submit() {
        String name = etName.getText().toString().trim();
        String idNumber = etIdNumber.getText().toString().trim();
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idNumber)) {
            showToast(getString(R.string.pay_certify_empty));
            return;
        }
        ApiClient.submitCertify(name, idNumber, new ApiCallback<ApiResponse>() {
            @Override
            public void onPreExecute() {
                showProgress();
            }

            @Override
            public void onComplete(int id, ApiResponse response) {
                hideProgress();
                if (isFinishing() || response == null) return;
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onException(ApiException e) {
                hideProgress();
                showToast(e.getMessage());
            }
        });
    }
}
