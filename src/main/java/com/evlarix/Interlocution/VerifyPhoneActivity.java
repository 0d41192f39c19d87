/*
 * Runs the phone verification step before an order can go on, using the phone number, the ticket
 * and a code-type index passed in the intent. The user types the received code and submits it with
 * the current ticket through ApiClient.verifyCode. On success it saves a new Account through
 * PrefUtils, refreshes DataCache and finishes with RESULT_OK. A ResendTimer keeps the resend link
 * disabled for 30 seconds, after which the user can ask for a voice or SMS code; either request
 * replaces the ticket. Back and Up both open a confirmation dialog instead of leaving at once.
 */
package com.evlarix.Interlocution;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlarix.Interlocution.api.ApiCallback;
import com.evlarix.Interlocution.api.ApiClient;
import com.evlarix.Interlocution.net.ApiException;
import com.evlarix.Interlocution.api.ApiResponse;
import com.evlarix.Interlocution.api.VerifyResult;
import com.evlarix.Interlocution.entity.Account;
import com.evlarix.Interlocution.entity.Person;
import com.evlarix.Interlocution.data.DataCache;
import com.evlarix.Interlocution.utils.DialogUtils;
import com.evlarix.Interlocution.utils.DialogUtils2;
import com.evlarix.Interlocution.utils.PrefUtils;
import com.evlarix.Interlocution.utils.ThemeUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.UUID;

public class VerifyPhoneActivity extends BaseActivity {
	/**
	 * Used both as the analytics page name and as the log tag.
	 */
	String pageName = "VerifyPhoneActivity";
	private TextView titleView;
	private EditText codeInput;
	private TextView resendView;
	private Button actionButton;
	private String phone;
	/**
	 * Starts as the intent's ticket and is overwritten by each successful resend, so submitCode
	 * always sends the ticket of the latest code sent.
	 */
	private String ticket;
	private ApiClient.CodeType verifyType;
	CountDownTimer countDownTimer = null;
	/**
	 * Counts down once per timer tick and is shown on the resend link; it is reset to 30 whenever
	 * a new SMS code is requested.
	 */
	private int secondsLeft = 30;
	@Override
	protected void onCreate(Bundle icicle) {
		// The theme must be set before super.onCreate and setContentView so that the inflated
		// views pick it up.
		int theme = ThemeUtils.getThemeResId(getApplicationContext());
		setTheme(theme);
		super.onCreate(icicle);

		setContentView(R.layout.verifyphone);
		setTitle("手机验证");
		Intent intentIn = getIntent();
		phone = intentIn.getStringExtra("phone");
		ticket = intentIn.getStringExtra("ticket");
		// The intent carries the enum's ordinal. A missing extra falls back to the first constant,
		// and an index outside values() throws ArrayIndexOutOfBoundsException.
		verifyType = ApiClient.CodeType.values()[intentIn.getIntExtra("type", 0)];
		initViews();
		// A code was already sent before this screen opened, so resending is locked for the first
		// 30 seconds: 30000 ms in total with a tick every 1000 ms.
		countDownTimer = new ResendTimer(30000, 1000);
		countDownTimer.start();
	}	
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(pageName);
	}
	public void onPause() {
		super.onPause();	
		MobclickAgent.onPageEnd(pageName);
	}
	@Override
	protected void onDestroy() {
		// Stops pending ticks so that they do not update resendView after the activity is gone.
		if (countDownTimer != null) countDownTimer.cancel();
		super.onDestroy();
	}
	private void initViews() {
		titleView = findViewById(R.id.title);
		codeInput = findViewById(R.id.input_phone);
		resendView = findViewById(R.id.resend);
		actionButton = findViewById(R.id.btn_action);
		// masks the middle digits of the phone number
		titleView.setText(String.format("我们给您的手机%s发送了一条验证短信，包含4位数字验证码，请填写在下边：", phone.replaceAll("(?<=\\G.{3})(\\d{1})(\\d{3})","****")));
		Log.e(pageName, "phone->"+phone);
		actionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				submitCode();
			}
		});
		codeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's Done action submits. Hiding the keyboard first keeps it from
				// covering the progress dialog.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					submitCode();
					return true;
				}
				return false;
			}
		});
	}
	/**
	 * A voice code reaches the user as a phone call, so a confirmation dialog is shown before it
	 * is requested; "取消" has no listener and only closes the dialog.
	 */
	public void confirmVoiceSend() {
		DialogUtils2.showConfirmDialog(this, "点击确认按钮之后，问问塔罗将通过电话告知您验证码，请注意接听来电", "确认", new DialogUtils.DialogClickListener() {
			@Override
			public void onClick(int index) {
				requestVoiceCode();
			}
		}, "取消", null );
	}
	public void requestVoiceCode() {
		ApiClient.sendVoiceCode(phone, verifyType, new ApiCallback<ApiResponse>() {
			@Override
			public void onPreExecute() {
				showProgress("请稍候...");
			}

			@Override
			public void onException(ApiException exception) {
				hideProgress();
				showToast(exception.getMessage());
			}

			@Override
			public void onComplete(int key, ApiResponse response) {
				hideProgress();
				if (response == null){
					showToast("出了点错，请重新发送");
				}else{
					// The voice request returns its own ticket, which replaces the old one so that
					// verification matches the code given in the call.
					ticket = response.getString("ticket");
					showToast("语音验证码发送成功，请注意接听来电");
				}
			}
		});
		
	}
	public void submitCode(){
		String pass = codeInput.getText().toString();
		// An empty field is rejected here without a network call. Any non-empty text is sent as it
		// is; its length is not checked.
		if (TextUtils.isEmpty(pass)){
			showToast("请填写验证码");
			return;
		}
		Person p = PrefUtils.getPerson(getApplicationContext());
		// A random UUID is sent as the new password. Only its String.hashCode, written as decimal
		// text, is kept in the saved Account.
		String strPass = UUID.randomUUID().toString();
		ApiClient.verifyCode(phone, pass, ticket, strPass, p, new ApiCallback<VerifyResult>() {

			@Override
			public void onPreExecute() {
				showProgress("请稍候...");
			}

			@Override
			public void onException(ApiException exception) {
				hideProgress();
				showToast(exception.getMessage());
			}

			@Override
			public void onComplete(int key, VerifyResult ret) {
				hideProgress();
				if (ret == null){
					showToast("出了点错，请重试");
					return;
				}
				// The account is built only from a non-null result: uid and token come from the
				// server, and the verified number is stored as both phone and mobile.
				Account newAc = new Account();
				newAc.setUid(ret.getUid());
				newAc.setToken(ret.getToken());
				newAc.setPasswordHash(String.valueOf(strPass.hashCode()));
				newAc.setPhone(phone);
				newAc.setMobile(phone);
				showToast("验证成功！以后您可以通过此手机号查询订单");
				newAc.setStatus(1);
				Context mContext = getApplicationContext();
				PrefUtils.saveAccount(mContext, newAc);
				// Saving the account comes before the refresh, so the cache reloads with the new
				// login. RESULT_OK tells the caller that verification passed.
				DataCache.getInstance().refresh();
				setResult(Activity.RESULT_OK);
				finish();
			}
			
		});
	}
	@Override
	@Instrumented
	public boolean onOptionsItemSelected(MenuItem item) {
		VdsAgent.onOptionsItemSelected(this, item);
		// The Up button takes the same exit-confirmation path as the hardware Back key.
		switch( item.getItemId() ) {
		case android.R.id.home:
			confirmExit();
			VdsAgent.handleClickResult(new Boolean(true));
			return true;
		}
		boolean handled = super.onOptionsItemSelected(item);
		VdsAgent.handleClickResult(new Boolean(handled));
		return handled;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 // Back is consumed here, so the activity closes only through the "稍后再来" button in
		 // confirmExit.
		 if(keyCode == KeyEvent.KEYCODE_BACK ){
			 confirmExit();
			 return true;
		 } 
		 return super.onKeyDown(keyCode, event);  
	}
	private void confirmExit() {
		DialogUtils2.showTitledDialogWithDismiss(this, "", 
				"\n 就快要订购成功啦 \n 不要走嘛~\n",
				"继续订购", new DialogUtils.DialogClickListener() {
					// "继续订购" has an empty listener, so it only closes the dialog and the user
					// stays on this screen.
					@Override
					public void onClick(int index) {
					}
				}, "稍后再来", new DialogUtils.DialogClickListener() {
					@Override
					public void onClick(int index) {
						finish();
					}
				}, null);
	}
	public void requestSmsCode() {
		ApiClient.sendSmsCode(phone, verifyType, new ApiCallback<ApiResponse>() {
			@Override
			public void onPreExecute() {
				showProgress("请稍候...");

				// The countdown restarts in onPreExecute, before the request returns. The link is
				// disabled and shows (30) at once, so it cannot be tapped twice during one
				// request.
				countDownTimer = new ResendTimer(30000, 1000);
				countDownTimer.start();
				secondsLeft = 30;
				resendView.setText(Html.fromHtml("<u>重新发送(30)</u>"));
				resendView.setClickable(false);
				resendView.setTextColor(getResources().getColor(R.color.grey));
			}

			@Override
			public void onException(ApiException exception) {
				hideProgress();
				showToast(exception.getMessage());
			}

			@Override
			public void onComplete(int key, ApiResponse response) {
				hideProgress();
				if (response == null){
					showToast("出了点错，请重新发送");
				}else{
					ticket = response.getString("ticket");
					showToast("验证码发送成功");
				}
			}
		});
	}

	/**
	 * Drives the resend link: while running it keeps the link grey and disabled, and when it
	 * finishes it makes the link clickable.
	 */
	class ResendTimer extends CountDownTimer {
		public ResendTimer(long millisInFuture,long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// The value goes down once per tick and is kept at 0 or above. For example, the first
			// tick shows 29.
			secondsLeft--;
			resendView.setTextColor(getResources().getColor(R.color.grey));
			resendView.setClickable(false);
			if(secondsLeft <0) secondsLeft = 0;
			resendView.setText(Html.fromHtml("<u>重新发送(" + secondsLeft + ")</u>"));
		}

		@Override
		public void onFinish() {
			resendView.setText(Html.fromHtml("<u>没收到验证码？重新发送</u>"));
			resendView.setClickable(true);
			resendView.setTextColor(getResources().getColor(R.color.dark_light));
			// The click listener is attached only when the timer finishes, so the link does
			// nothing during the countdown. The choice dialog sends a voice code through its
			// confirmation, or an SMS code directly.
			resendView.setOnClickListener(new View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					DialogUtils2.showTitledDialog(VerifyPhoneActivity.this, "", "选择发送验证码种类？",
							"发送语音验证码", new DialogUtils.DialogClickListener() {
								@Override
								public void onClick(int index) {
									confirmVoiceSend();
								}
							}, "发送短信验证码", new DialogUtils.DialogClickListener() {
								@Override
								public void onClick(int index) {
									requestSmsCode();
								}
							});
				}
			});
		}
	}
}
