/*
 * Edits a personal signature and hands it back to the caller as the "signature" extra with
 * RESULT_OK. initViews pre-fills the text box from the incoming "signature" extra and installs a
 * watcher that updates a remaining-character counter against a 48-character limit. It also wires
 * the save and back clicks. Save rejects blank input after trimming. Back finishes without a
 * result.
 */
package com.evlarix.Interlocution.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlarix.Interlocution.R;

public class SetSignatureActivity extends BaseActivity {
	@BindView(R.id.iv_back)
	ImageView ivBack;
	@BindView(R.id.tv_save)
	TextView tvSave;
	@BindView(R.id.et_content)
	EditText etContent;
	/**
	 * The remaining-character label; the binding class assigns it alongside the annotated fields.
	 */
	TextView tvLimit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_signature);
		ButterKnife.bind(this);
		initViews();
	}

	private void initViews() {
		String signature = getIntent().getStringExtra("signature");
		// A missing or empty extra leaves the box empty.
		if (!TextUtils.isEmpty(signature))
			etContent.setText(signature);
		etContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Length is measured on the trimmed text, so leading and trailing spaces do not
				// count; e.g. 10 characters shows "38/48".
				String content = etContent.getText().toString().trim();
				if (content.length() <= 48) {
					tvLimit.setText(48 - content.length() + "/48");
				} else {
					showToast("字数不能超过48");
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		tvSave.setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// Whitespace-only input counts as empty here.
				if (TextUtils.isEmpty(etContent.getText().toString().trim())) {
					showToast("请输入个性签名");
				} else {
					saveSignature();
				}

			}
		});
		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				finish();

			}
		});
	}

	// 保存设置的签名
	private void saveSignature() {
		// The returned text is trimmed, matching what the counter measured.
		String content = etContent.getText().toString().trim();
		Intent intent = new Intent();
		intent.putExtra("signature", content);
		this.setResult(RESULT_OK, intent);
		finish();
	}

}
