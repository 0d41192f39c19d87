/*
 * Lets the user edit either a community nickname (type 1, the default) or a real name (type 2),
 * chosen by the "type" intent extra, and hands the result back to the caller. For a nickname,
 * save() runs checkName and then saveName against ApiClient; a real name is returned directly with
 * no request. The real-name screen also shows certification state and can launch
 * UserCertifyActivity, whose reply refills the field and saves again. The fields name and gender
 * collect what finishWithResult puts in the result intent, and each exit in this class goes
 * through that method with RESULT_OK.
 */
package com.evlarix.Interlocution;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlarix.Interlocution.account.CallbackRegistry;
import com.evlarix.Interlocution.api.ApiCallback;
import com.evlarix.Interlocution.api.ApiClient;
import com.evlarix.Interlocution.net.ApiException;
import com.evlarix.Interlocution.api.ApiResponse;
import com.evlarix.Interlocution.entity.UserInfo;
import com.evlarix.Interlocution.entity.SignedInUser;
import com.evlarix.Interlocution.utils.PrefUtils;

public class SetNameActivity extends BaseActivity {

	@BindView(R.id.iv_back)
	ImageView ivBack;
	@BindView(R.id.tv_title)
	TextView tvTitle;
	@BindView(R.id.tv_save)
	TextView tvSave;
	@BindView(R.id.tv_info)
	TextView tvInfo;
	@BindView(R.id.tv_name)
	TextView tvName;
	@BindView(R.id.et_name)
	EditText etName;
	@BindView(R.id.btn_certify)
	Button btnCertify;
	@BindView(R.id.infoLayout)
	LinearLayout infoLayout;
	@BindView(R.id.iv_certifyState)
	ImageView ivCertifyState;

	/**
	 * Screen mode from the "type" extra: 1 for nickname, 2 for real name; any other value leaves
	 * the titles unset and makes save() stop after its empty check.
	 */
	private int type;
	/**
	 * Name handed back in the result; set by a successful nickname save or by finishWithName, and
	 * cleared to "" when the server reports status "0". Empty means the extra is left out.
	 */
	private String name;
	/**
	 * Gender from the certification reply; -1 marks it unknown, so finishWithResult omits the
	 * "gender" extra.
	 */
	private int gender = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_name);
		ButterKnife.bind(this);
		this.type = this.getIntent().getIntExtra("type", 1);
		setupForType();
	}

	private void setupForType() {
		// A preset "name" extra fills the field first; in nickname mode loadNickname later
		// overwrites it with the server's nickname if that call succeeds.
		String nameStr = getIntent().getStringExtra("name");
		if (!TextUtils.isEmpty(nameStr)) {
			etName.setText(nameStr);
		}
		switch (type) {
		case 1: {
			tvTitle.setText("设置社区昵称");
			tvName.setText("社区昵称");
			// Two requests start here: one loads the current nickname into the field, the other,
			// through initNickname, fetches the notice text shown in tvInfo.
			loadNickname();
			initNickname();
		}
			break;
		case 2: {
			tvTitle.setText("设置真实姓名");
			tvName.setText("真实姓名");
			loadCertifyState();
		}
		}
		tvSave.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				save();
			}
		});
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				finishWithResult();
			}
		});
		btnCertify.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				startCertify();
			}
		});
	}

	private void startCertify() {
		Intent intent = new Intent().setClassName(this, "com.evlarix.Interlocution.UserCertifyActivity");
		intent.putExtra("targetStr", "设置真实姓名");
		startActivityForResult(intent, 1);
	}

	private void loadCertifyState() {
		// shouldShowCertify is inherited from BaseActivity. When it is false, the save action and
		// info text are shown and loadEditableState decides whether the field can be edited;
		// otherwise saving is hidden, the field is locked, and the server's certify state chooses
		// between the certify button and the certified icon.
		if (!shouldShowCertify()) {
			tvInfo.setVisibility(View.VISIBLE);
			VdsAgent.onSetViewVisibility(tvInfo, View.VISIBLE);
			tvSave.setVisibility(View.VISIBLE);
			VdsAgent.onSetViewVisibility(tvSave, View.VISIBLE);
			etName.setFocusable(true);
			loadEditableState();
		} else {
			tvInfo.setVisibility(View.GONE);
			VdsAgent.onSetViewVisibility(tvInfo, View.GONE);
			tvSave.setVisibility(View.GONE);
			VdsAgent.onSetViewVisibility(tvSave, View.GONE);
			etName.setFocusable(false);
			ApiClient.getCertifyState(new ApiCallback<ApiResponse>() {
				@Override
				public void onPreExecute() {
					showLoading();
				}

				@Override
				public void onComplete(int statusCode, ApiResponse response) {
					hideLoading();
					if (isFinishing() || response == null) {
						return;
					}
					String state = response.get("certify_state");
					// Only "0" (shows the button and info block) and "1" (shows the certified icon
					// and hides both) change the views; any other state leaves the layout as it
					// was.
					if ("0".equals(state)) {
						ivCertifyState.setVisibility(View.GONE);
						btnCertify.setVisibility(View.VISIBLE);
						VdsAgent.onSetViewVisibility(btnCertify, View.VISIBLE);
						infoLayout.setVisibility(View.VISIBLE);
						VdsAgent.onSetViewVisibility(infoLayout, View.VISIBLE);
					} else if ("1".equals(state)) {
						ivCertifyState.setVisibility(View.VISIBLE);
						btnCertify.setVisibility(View.GONE);
						VdsAgent.onSetViewVisibility(btnCertify, View.GONE);
						infoLayout.setVisibility(View.GONE);
						VdsAgent.onSetViewVisibility(infoLayout, View.GONE);
					}

				}

				@Override
				public void onException(ApiException e) {
					hideLoading();

				}
			});
		}

	}

	private void loadNickname() {
		ApiClient.getUserInfo("", new ApiCallback<UserInfo>() {
			@Override
			public void onPreExecute() {
				showLoading();
			}

			@Override
			public void onComplete(int statusCode, UserInfo response) {
				hideLoading();
				if (isFinishing() || response == null) {
					return;
				}
				etName.setText(response.getNickname());

			}

			@Override
			public void onException(ApiException e) {
				hideLoading();

			}
		});

	}

	private void save() {
		String name = etName.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			showToast("请输入名字");
			return;
		}
		switch (this.type) {
		case 1:
			checkName(name);
			break;
		case 2:
			finishWithName(name);
			break;
		}
	}

	private void checkName(String name) {
		ApiClient.checkName(name, new ApiCallback<ApiResponse>() {

			@Override
			public void onPreExecute() {
				showLoading();
			}

			@Override
			public void onComplete(int statusCode, ApiResponse response) {
				hideLoading();
				// Any non-null response leads on to saveName without its content being read; an
				// exception shows its message as a toast.
				if (isFinishing() || response == null) {
					return;
				}
				saveName(name);

			}

			@Override
			public void onException(ApiException e) {
				hideLoading();
				showToast(e.getMessage());

			}
		});
	}
	//提交修改昵称
	private void saveName(final String name) {
		PrefUtils.setNameChanged(true);
		ApiClient.updateName(name, new ApiCallback<ApiResponse>() {
			@Override
			public void onPreExecute() {
				showLoading();
			}

			@Override
			public void onComplete(int statusCode, ApiResponse response) {
				hideLoading();
				if (isFinishing() || response == null) {
					return;
				}
				// Builds HTML from "msg" and "last_time", skipping last_time when it is empty or
				// the literal "null". For example, msg "A" and last_time "B" give "A<br/>B", shown
				// on two lines; if both are missing, tvInfo is hidden.
				StringBuilder sb = new StringBuilder();
				if (!TextUtils.isEmpty(response.get("msg"))) {
					sb.append(response.get("msg"));
				}
				if (!TextUtils.isEmpty(response.get("last_time")) && !"null".equalsIgnoreCase(response.get("last_time"))) {
					sb.append("<br/>" + response.get("last_time"));
				}
				if (!TextUtils.isEmpty(sb.toString())) {
					tvInfo.setVisibility(View.VISIBLE);
					VdsAgent.onSetViewVisibility(tvInfo, View.VISIBLE);
					tvInfo.setText(Html.fromHtml(sb.toString()));
				} else {
					tvInfo.setVisibility(View.GONE);
					VdsAgent.onSetViewVisibility(tvInfo, View.GONE);
				}
				// An empty name, as sent by initNickname, stops here, so only tvInfo changes. With
				// a real name, status "1" stores it and finishes; status "0" clears the stored
				// name so the result carries no "name" extra.
				if (!TextUtils.isEmpty(name)) {
					if ("0".equals(response.get("status"))) {
						SetNameActivity.this.name = "";
					} else if ("1".equals(response.get("status"))) {
						showToast("保存成功");
						SetNameActivity.this.name = name;
						finishWithResult();
					}
				}

			}

			@Override
			public void onException(ApiException e) {
				hideLoading();

			}
		});

	}

	private void enableEditing() {
		etName.setFocusableInTouchMode(true);
		etName.setFocusable(true);
		etName.requestFocus();
	}

	private void disableEditing() {
		etName.setFocusable(false);
		etName.setFocusableInTouchMode(false);
	}

	/**
	 * Calls saveName with an empty name only to fetch and show the server's msg and last_time
	 * text; the empty name skips the status handling.
	 */
	private void initNickname() {
		saveName("");

	}

	//个人信息认证
	private void loadEditableState() {
		// Registers with the CallbackRegistry singleton. When the signed-in user is delivered,
		// their real name and ID number go to submitCertify; the reply's status locks ("0") or
		// unlocks ("1") the field, and "msg" fills or hides tvInfo. onEmpty and onError change
		// nothing.
		CallbackRegistry.getInstance().register(new CallbackRegistry.CardDrawCallback() {
			@Override
			public void onLoaded(SignedInUser userInfo2) {
				if (isFinishing() || userInfo2 == null) {
					return;
				}
				ApiClient.submitCertify(userInfo2.getRealName(), userInfo2.getIdNumber(), new ApiCallback<ApiResponse>() {
					@Override
					public void onPreExecute() {
						showLoading();
					}

					@Override
					public void onComplete(int statusCode, ApiResponse response) {
						hideLoading();
						if (isFinishing() || response == null) {
							return;
						}
						if ("0".equals(response.get("status"))) {
							disableEditing();
						} else if ("1".equals(response.get("status"))) {
							enableEditing();
						}
						if (!TextUtils.isEmpty(response.get("msg"))) {
							tvInfo.setVisibility(View.VISIBLE);
							VdsAgent.onSetViewVisibility(tvInfo, View.VISIBLE);
							tvInfo.setText(response.get("msg"));
						} else {
							tvInfo.setVisibility(View.GONE);
							VdsAgent.onSetViewVisibility(tvInfo, View.GONE);
						}

					}

					@Override
					public void onException(ApiException e) {
						hideLoading();

					}
				});
			}

			@Override
			public void onEmpty() {
			}

			@Override
			public void onError(ApiException e) {
			}
		});
	}

	private void finishWithName(String name) {
		this.name = name;
		finishWithResult();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key and the back arrow both end with RESULT_OK and whatever name and gender are
		// held.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			finishWithResult();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void finishWithResult() {
		Intent data = new Intent();
		if (!TextUtils.isEmpty(name)) {
			data.putExtra("name", name);
		}
		if (gender != -1) {
			data.putExtra("gender", gender);
		}
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK reply to request code 1 from startCertify is handled. The certify state
		// is then reloaded even if no data came back, and gender is replaced by the returned value
		// or -1.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode != 1) {
			return;
		}
		loadCertifyState();
		if (data == null) {
			return;
		}
		String name = data.getStringExtra("name");
		gender = data.getIntExtra("gender", -1);
		if (!TextUtils.isEmpty(name)) {
			// A returned name fills the field and runs save(): in real-name mode that finishes at
			// once with it, and in nickname mode it goes through checkName.
			etName.setText(name);
			save();
		}
	}

}
