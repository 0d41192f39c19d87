package com.evlarix.Interlocution.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.callback.SinglePayCallback;
import com.nearme.game.sdk.common.model.biz.PayInfo;
import com.nearme.game.sdk.common.model.biz.ReqUserInfoParam;
import com.evlarix.Interlocution.api.ApiClient;
import com.evlarix.Interlocution.api.BaseResp;
import com.evlarix.Interlocution.net.ApiException;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import util.AccountHelper;

public abstract class BasePayActivity extends BaseFragmentActivity {

	public boolean fromStart = false;

	BroadcastReceiver payResultReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				onPayFailed();
			} else {
				boolean onWeiXinPaySuccess = intent.getBooleanExtra("onWeiXinPaySuccess", false);
				if (onWeiXinPaySuccess) {
					onPaySucceeded();
				} else {
					onPayFailed();
				}
			}
		}
	};
	private boolean inPaySuccess = false;

	public void onPaySuccess() {
		// 支付成功后调用的回调函数
		// A subclass overrides one of the two. The flag ends the loop when it overrides neither,
		// and a screen that overrides only onPaySucceeded still hears of every success.
		if (inPaySuccess) return;
		inPaySuccess = true;
		try {
			onPaySucceeded();
		} finally {
			inPaySuccess = false;
		}
	}
	
	/**
	 * 获取 token 与 ssoid 后发起支付
	 * @param payInfo 支付信息
	 */
	private void fetchTokenAndSsoid(final PayInfo payInfo) {
		GameCenterSDK.getInstance().doGetTokenAndSsoid(new ApiCallback() {
			@Override
			public void onSuccess(String resultMsg) {
				try {
					JSONObject json = new JSONObject(resultMsg);
					String token = json.getString("token");
					String ssoid = json.getString("ssoid");
					AccountHelper.setSdkToken(token);
					AccountHelper.setSdkSsoid(ssoid);
					dispatchPay(payInfo);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String resultMsg, int resultCode) {
				dispatchPay(payInfo);
			}
		});
	}

	private void dispatchTokenFetch(final PayInfo payInfo) {
		fetchTokenAndSsoid(payInfo);
	}

	private void fetchUserInfoForPay(final PayInfo payInfo, String token, String ssoid) {
		ReqUserInfoParam param = new ReqUserInfoParam(token, ssoid);
		GameCenterSDK.getInstance().doGetUserInfo(param, new ApiCallback() {
			@Override
			public void onSuccess(String s) {
				dispatchPay(payInfo);
			}

			@Override
			public void onFailure(String s, int i) {
				dispatchLogin(payInfo);
			}
		});
	}

	private void loginForPay(final PayInfo payInfo) {
		// 执行登录逻辑
		GameCenterSDK.getInstance().doLogin(BasePayActivity.this, new ApiCallback() {
			@Override
			public void onSuccess(String resultMsg) {
				dispatchTokenFetch(payInfo);
			}

			@Override
			public void onFailure(String resultMsg, int resultCode) {
				// 登录失败的回调函数
				dispatchPay(payInfo);
			}
		});
	}

	private void dispatchLogin(PayInfo payInfo) {
		loginForPay(payInfo);
	}

	private void startSinglePay(PayInfo payInfo) {
		GameCenterSDK.getInstance().doSinglePay(BasePayActivity.this,payInfo, new SinglePayCallback() {

			@Override
			public void onCallCarrierPay(PayInfo payInfo, boolean isRetry) {
				Toast.makeText(BasePayActivity.this,"onCallCarrierPay",Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(String s) {
				onPaySucceeded();
			}

			@Override
			public void onFailure(String s, int code) {
				String msg = "err:" + code + "|"+ s;
				onPayFailed();
			}
		});
	}

	private void dispatchPay(PayInfo payInfo) {
		startSinglePay(payInfo);
	}

	/**
	 * 处理支付页面返回的结果
	 */
	@Override
	protected void onActivityResult(int requestCode, final int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data == null) {
			return;
		}
		
		if (requestCode == 10) {
			String str = data.getExtras().getString("pay_result");
			if (str.equalsIgnoreCase("success")) {
				showToast("付款成功");
				setResult(RESULT_OK, data);
				onPaySuccess();
			} else if (str.equalsIgnoreCase("fail")) {
				showToast("支付失败！");
				onPayFailed();
			} else if (str.equalsIgnoreCase("cancel")) {
				showToast("用户取消了支付");
				onPayFailed();
			}
		} else if (resultCode == RESULT_OK && requestCode == 34952) {
			boolean payResult = data.getBooleanExtra("payResult", false);
			if (payResult) {
				onPaySucceeded();
			} else {
				onPayFailed();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			unregisterReceiver(payResultReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		boolean onWeiXinPaySuccess = intent.getBooleanExtra("onWeiXinPaySuccess", false);
		if (onWeiXinPaySuccess) {
			onPaySuccess();
		} else {
			onPayFailed();
		}
	}

	public void onPaySucceeded() {
		onPaySuccess();
	}

	public void onPayFailed() {
		payFailed();
	}

	/** Told when a payment ends unpaid. */
	public void onPayCancel() {
		onPayCanceled();
	}

	/** WeChat pay of a store order: the stand-in pay answers unpaid. */
	public void payWithChannel12(String orderId, String referrer) {
		payUnpaid();
	}

	/** Alipay of a store order: the stand-in pay answers unpaid. */
	public void payWithChannel9(String orderId, String referrer) {
		payUnpaid();
	}

	/** Bank card pay of a store order: the stand-in pay answers unpaid. */
	public void payWithChannel5Or6(String orderId) {
		payUnpaid();
	}

	/** Web pay of a store order: the stand-in pay answers unpaid. */
	public void payWithChannel15(String orderId) {
		payUnpaid();
	}

	/** Set while a payment outside the app is under way; the screen checks the order on return. */
	public boolean paying = false;

	/** The same, under the name the older pay sheets use. */
	public boolean isPaying = false;

	/** WeChat pay of an order of this many cents (older pay sheets): the stand-in pay answers unpaid. */
	public void requestWXPayOrder(String orderId, int cents) {
		payUnpaid();
	}

	/** Alipay of an order (older pay sheets): the stand-in pay answers unpaid. */
	public void requestAlipayOrder(String orderId, String referrer) {
		payUnpaid();
	}

	/** PayPal pay of this value (older pay sheets): the stand-in pay answers unpaid. */
	public void requestPaypal(String value, String referrer) {
		payUnpaid();
	}

	/** UnionPay of an order (older pay sheets): the stand-in pay answers unpaid. */
	public void requestUmPayOrder(String orderId, String referrer) {
		payUnpaid();
	}

	/** Alipay with the server's order string: the stand-in pay answers unpaid. */
	public void startAlipay(String orderParam) {
		payUnpaid();
	}

	/** WeChat pay with the server's pay order: the stand-in pay answers unpaid. */
	public void startWxPay(com.evlarix.Interlocution.api.ApiResponse order, String value) {
		payUnpaid();
	}

	/** A pay page outside the app: the stand-in pay answers unpaid. */
	public void openPayUrl(String url) {
		isPaying = false;
		payUnpaid();
	}

	/** Play found the product to buy: its purchase flow starts (its outcome arrives through BillingRepository). */
	public void onBillingQuerySuccess() {
		com.evlarix.Interlocution.utils.GooglePay.BillingRepository billing =
				com.evlarix.Interlocution.utils.GooglePay.BillingRepository.Companion.getInstance(MyApplication.getInstance());
		if (billing.getSkuDetails() != null) {
			billing.launchBillingFlow(this, billing.getSkuDetails());
		}
	}

	/** WeChat pay of a store order (older store pay screen): the stand-in pay answers unpaid. */
	public void payByWechat(String orderId, String referrer) {
		payWithChannel12(orderId, referrer);
	}

	/** Alipay of a store order (older store pay screen): the stand-in pay answers unpaid. */
	public void payByAlipay(String orderId, String referrer) {
		payWithChannel9(orderId, referrer);
	}

	/** Bank card pay of a store order (older store pay screen): the stand-in pay answers unpaid. */
	public void payByBankCard(String orderId) {
		payWithChannel5Or6(orderId);
	}

	/** Web pay of a store order (older store pay screen): the stand-in pay answers unpaid. */
	public void payByH5(String orderId) {
		payWithChannel15(orderId);
	}

	/** Pays the store order from the wallet balance through the server (older store pay screen). */
	public void payByBalance(String orderId, double price) {
		payWithBalance(orderId, price);
	}

	/** Set by the older recharge screen when a pay page outside the app was opened; back on screen it closes. */
	public boolean payStarted = false;

	/** Alipay with the server's order string (older recharge screen's name). */
	public void payWithAlipay(String orderParam) {
		startAlipay(orderParam);
	}

	/** Play pay of a recharge order for this amount (older recharge screen): the stand-in billing answers unpaid. */
	public void payByOrder(com.evlarix.Interlocution.api.ApiResponse order, String value) {
		payUnpaid();
	}

	/** WeChat pay with the server's whole pay order (older wallet): the stand-in pay answers unpaid. */
	public void payWithJson(org.json.JSONObject order) {
		payUnpaid();
	}

	/** Alipay with the server's order string (older wallet's name). */
	public void payWithParam(String orderParam) {
		startAlipay(orderParam);
	}

	/** The screen leaves the front while a pay may be under way: its progress is taken down. */
	public void handlePause() {
		hideProgress();
	}

	/** Told when a payment ends unpaid (older store pay screen's name). */
	public void onPayCanceled() {
	}

	/** Told when a payment ends unpaid (older pay sheets' name). */
	public void payFailed() {
		onPayCancel();
	}

	/** WeChat pay of a question order: the stand-in pay answers unpaid. */
	public void submitOrderPay(String orderId, String referrer) {
		payUnpaid();
	}

	/** Alipay of a question order: the stand-in pay answers unpaid. */
	public void payOrder(String orderId, String referrer) {
		payUnpaid();
	}

	/** Play pay of an order of this many cents: the stand-in billing answers unpaid. */
	public void payWithCents(String orderId, int cents) {
		payUnpaid();
	}

	/** PayPal pay of this value: the stand-in pay answers unpaid. */
	public void payWithPaypalValue(String value, String referrer) {
		payUnpaid();
	}

	private void payUnpaid() {
		showToast("支付未完成");
		onPayFailed();
	}

	/** Pays the order from the wallet balance through the server. */
	public void payWithBalance(String orderId, double price) {
		ApiClient.payOrderByBalance(orderId, price, new com.evlarix.Interlocution.api.ApiCallback() {
			@Override
			public void onPreExecute() {
				showLoading();
			}

			@Override
			public void onComplete(int code, Object result) {
				hideLoading();
				onPaySuccess();
			}

			@Override
			public void onException(ApiException e) {
				hideLoading();
				showToast(e.getMessage());
				onPayFailed();
			}
		});
	}

	public void payAfterAuthCheck(PayInfo payInfo) {
		String token = AccountHelper.getSdkToken();
		String ssoId = AccountHelper.getSdkSsoid();
		if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(ssoId)) {
			fetchUserInfoForPay(payInfo,token, ssoId);
		} else {
			dispatchLogin(payInfo);
		}
	}

	public void payWithOrder(BaseResp order, String payPrice, int mZhunum) {
		if (order == null) {
			return;
		}
		try {
			// 金额单位为分，四舍五入避免浮点误差
			int amount = (int) Math.round(Double.valueOf(payPrice) * 100);
			String orderId = "" + (System.currentTimeMillis() + new Random().nextInt(1000)); // 商户订单号
			PayInfo payInfo = new PayInfo(orderId, "", amount);
			payInfo.setAmount(amount);
			payInfo.setOrder(order.getJson().optString("trade"));
			payInfo.setProductName("问问-"+ mZhunum +"钻");
			payInfo.setUseCachedChannel(false);
			payInfo.setCallbackUrl(order.getJson().optString("cb")); // 支付回调通知地址


			// 执行支付逻辑
			payAfterAuthCheck(payInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
