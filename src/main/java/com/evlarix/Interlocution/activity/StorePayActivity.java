/*
 * Takes an order id from intent extras, or from JSON in a data URI, fetches the order's payment
 * channels through ApiClient, and shows a goods summary above a selectable channel list. The
 * adapter and row click listener share selectedChannel and selectedItem with the confirm button,
 * which sends the payment to a pay method chosen by the channel id. A failed or empty fetch offers
 * a retry that calls loadOrder again. On success it sets RESULT_OK and broadcasts payRet 0, and
 * every onDestroy broadcasts payRet -1.
 */
package com.evlarix.Interlocution.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.api.ApiCallback;
import com.evlarix.Interlocution.api.ApiClient;
import com.evlarix.Interlocution.net.ApiException;
import com.evlarix.Interlocution.api.PayChannelResponse;
import com.evlarix.Interlocution.entity.PayItem;
import com.evlarix.Interlocution.utils.AppUtils;
import com.evlarix.Interlocution.utils.ConfirmDialog;
import com.evlarix.Interlocution.utils.DialogUtils;
import com.evlarix.Interlocution.utils.StringHelper;
import com.evlarix.Interlocution.utils.ThemeHelper;
import com.evlarix.Interlocution.view.MyListView;
import com.evlarix.stats.StatsHelper;
import com.umeng.analytics.MobclickAgent;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONObject;

public class StorePayActivity extends BasePayActivity{

	String pageName = "StorePayActivity";
	private String orderId = null;
	private String goodsName;
	private String price;
	private boolean weixinOrder = false;
	private ArrayList<PayItem> payItems = new ArrayList<>();
	private PayItemAdapter adapter = new PayItemAdapter();
	/**
	 * Channel id of the checked row. showOrder sets it to the first item's channel, and the
	 * confirm handler compares it against fixed ids.
	 */
	private int selectedChannel;// currently selected pay channel
	/**
	 * Becomes true once the user taps any channel row. onDestroy logs a cancel event only while it
	 * is still false.
	 */
	private boolean channelClicked = false;
	/**
	 * The PayItem whose channel matches selectedChannel, set either by getView or by a tap. It
	 * stays null until the list has drawn the selected row.
	 */
	PayItem selectedItem;
	/**
	 * Quantity of goods; 0 hides the quantity row and its divider in showOrder.
	 */
	private int amount = 0;
	public static final String PAY_ACTION = "pay_action";
	public static final String WXPAY_ACTION = "wxpay_action";
	private String referrer = "storePay";

	@Override
	protected void onCreate(Bundle arg0) {
		setTheme(ThemeHelper.getThemeId(this.getApplicationContext()));
		super.onCreate(arg0);
		setContentView(R.layout.choosepay);
		this.setTitle("选择支付方式");
		this.orderId = this.getIntent().getStringExtra("orderId");
		this.goodsName = this.getIntent().getStringExtra("name");
		this.price = this.getIntent().getStringExtra("price");
		// Strips the leading symbol and ¥ so price holds a bare number, e.g. "¥12.50" becomes
		// "12.50", which showOrder and the balance check can parse.
		if (StringHelper.isNotEmpty(price) && (price.contains("\uD83D\uDC8E") || price.contains("¥"))) {
			price = price.replace("\uD83D\uDC8E", "");
			price = price.replace("¥", "");
		}
		this.amount = this.getIntent().getIntExtra("amount", 0);
		this.weixinOrder = this.getIntent().getBooleanExtra("weixinOrder", false);
		if (!TextUtils.isEmpty(this.getIntent().getStringExtra("r"))) {
			// Prepends the caller's tag, e.g. r "home" gives "home...storePay".
			this.referrer = this.getIntent().getStringExtra("r") + "..." + this.referrer;
		}
		// A data URI overrides the extras: its "intent" query parameter is URL-decoded JSON
		// carrying orderId, amount, weixinOrder and r. A missing parameter or bad JSON throws
		// before any field is assigned and is caught, so the extras remain.
		Uri uri = this.getIntent().getData();
		if (uri != null) {
			String str = uri.getQueryParameter("intent");
			try {
				String json = URLDecoder.decode(str, "utf-8");
				JSONObject object = new JSONObject(json);
				this.orderId = object.optString("orderId");
				this.amount = object.optInt("amount");
				this.weixinOrder = object.optInt("weixinOrder") == 0;
				if (!TextUtils.isEmpty(object.optString("r"))) {
					this.referrer = object.optString("r") + "..." + this.referrer;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// With no order id there is nothing to fetch, so the activity closes before any network
		// call.
		if (TextUtils.isEmpty(this.orderId)) {
			this.showToast("参数错误");
			this.finish();
			return;
		}
		loadOrder();
	}


	/**
	 * showLoading runs in onPreExecute. onComplete casts the result to PayChannelResponse and
	 * hands it to onOrderLoaded.
	 */
	private void loadOrder() {
		ApiClient.getPayChannels(this.orderId, new ApiCallback() {

			@Override
			public void onComplete(int what, Object obj) {
				PayChannelResponse result = (PayChannelResponse)obj;
				this.onOrderLoaded(what,result);
			}

			@Override
			public void onPreExecute() {
				StorePayActivity.this.showLoading();
			}

			public void onOrderLoaded(int what, PayChannelResponse obj) {
				// The response may arrive after the user has left, so UI work is skipped on a
				// finishing activity.
				if (StorePayActivity.this.isFinishing()) { return; }
				StorePayActivity.this.hideLoading();
				// A null response or an empty channel list counts as a failure and offers a retry
				// with an empty message.
				if (obj == null || obj.getPayItems() == null || obj.getPayItems().size() == 0) {
					showRetryDialog("");
				}
				else {
					showOrder(obj);
				}
			}

			@Override
			public void onException(ApiException exception) {
				StorePayActivity.this.hideLoading();
				showRetryDialog(exception.getMessage());
			}

		});
	}


	/**
	 * The message is prefixed to the retry question. Retry calls loadOrder again and cancel
	 * finishes the activity.
	 */
	private void showRetryDialog(String s) {
		DialogUtils.showConfirmDialog(StorePayActivity.this, s + " ，重试？", "重试", new ConfirmDialog.DialogClickListener() {

			@Override
			public void onClick(int which) {
				loadOrder();
			}
		}, "取消", new ConfirmDialog.DialogClickListener() {

			@Override
			public void onClick(int which) {
				finish();
			}
		});
	}


	public void showOrder(PayChannelResponse obj) {
		if (weixinOrder) {
			findViewById(R.id.weixinOrderHeader).setVisibility(View.VISIBLE);
			MobclickAgent.onEvent(this, "wxpay");
		}
		else {
			MobclickAgent.onEvent(this, "pay");
			findViewById(R.id.weixinOrderHeader).setVisibility(View.GONE);
		}
		TextView nameView = (TextView)findViewById(R.id.goodsName);
		TextView priceView = (TextView)findViewById(R.id.goodsPrice);
		TextView goodsNumView = (TextView)findViewById(R.id.goodsNum);
		goodsNumView.setText(amount + "");
		int goodsNumVisibility = amount == 0 ? View.GONE : View.VISIBLE;
		findViewById(R.id.numLayout).setVisibility(goodsNumVisibility);
		findViewById(R.id.numLine).setVisibility(goodsNumVisibility);
		nameView.setText(goodsName);
		String displayPrice = price;
		// Only numeric prices are reformatted; any other text is shown as it is after the ¥ sign.
		if (StringHelper.isNumber(price)) {
			displayPrice = AppUtils.formatPrice(Double.parseDouble(price));
		}
		priceView.setText("¥" + displayPrice);
		if (StringHelper.isEmpty(goodsName)) {
			findViewById(R.id.nameLayout).setVisibility(View.GONE);
		}
		if (StringHelper.isEmpty(price)) {
			findViewById(R.id.priceLayout).setVisibility(View.GONE);
		}
		((MyListView)findViewById(R.id.listview)).setAdapter(adapter);
		// Replaces the list the adapter reads from, so the notifyDataSetChanged call below is
		// needed for the rows to appear.
		payItems = obj.getPayItems();
		if (payItems != null && payItems.size() != 0) {
			// The first channel is preselected, so confirm works without a tap.
			selectedChannel = payItems.get(0).getChannel();
		}
		adapter.notifyDataSetChanged();
		this.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (weixinOrder) {
					AppUtils.logEvent(StorePayActivity.this, WXPAY_ACTION, "pay_click");
				}
				else {
					AppUtils.logEvent(StorePayActivity.this, PAY_ACTION, "pay_click");
				}

				// Sends the order to the pay call for the selected channel id; an id not listed
				// here does nothing.
				if (selectedChannel == 12) {
					payWithChannel12(orderId, referrer);
				}
				else if (selectedChannel == 9) {
					payWithChannel9(orderId, referrer);
				}
				else if (selectedChannel == 5 || selectedChannel == 6) {
					payWithChannel5Or6(orderId);
				}
				else if (selectedChannel == 15) {
					payWithChannel15(orderId);
				}
				else if (selectedChannel == 28) {
					// pay from the account balance of the selected item
					if (selectedItem == null) { return; }
					try {
						// e.g. price "30" against balance 20 sets lose and shows a toast, while
						// "20" passes. A non-numeric price throws inside the try and shows the
						// failure toast.
						boolean lose = StringHelper.isNotEmpty(StringHelper.clean(price)) && Double.valueOf(price) > selectedItem.getBalance() ? true : false;
						if (lose) {
							showToast("余额不足，请更换支付方式");
							return;
						}
						payWithBalance(orderId, Double.parseDouble(price));
					}
					catch (Exception e) {
						showToast("支付失败");
					}
				}

			}
		});

	}


	@Override
	public void onPaySuccess() {
		StatsHelper.log(this.getApplicationContext(), "paySuccessed");
		AppUtils.logEvent(StorePayActivity.this, PAY_ACTION, "paysusses");
		MobclickAgent.onEvent(getApplicationContext(), "paySucceed");
		// Reports success both to the calling activity and, through a broadcast with payRet 0, to
		// any receiver of that action.
		setResult(RESULT_OK);
		Intent intent = new Intent("com.evlarix.payview");
		intent.putExtra("payRet", 0);
		StorePayActivity.this.sendBroadcast(intent);
		// The success page opens only when weixinOrder is false.
		if (!weixinOrder) {
			openPaySuccessPage();
		}
		finish();
		showToast("付款成功");
	}

	@Override
	public void onPayCancel() {

	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause to time this page.
		MobclickAgent.onPageStart(pageName);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(pageName);
	}


	/**
	 * Opens the in-app browser on the success page with orderId in its query string.
	 */
	public void openPaySuccessPage() {
		String url = "https://m.shop.example/order/pay_success?orderId=" + orderId;
		Intent intent = new Intent();
		intent.setClass(this, WebBrowserActivity.class);
		intent.putExtra("url", url);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		startActivity(intent);
	}


	// ---------------------PAY LIST
	class PayItemAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return payItems.size();
		}

		@Override
		public Object getItem(int arg0) {
			return payItems.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			View view = getLayoutInflater().inflate(R.layout.pay_item, null);
			PayItem item = payItems.get(arg0);
			TextView titleView = (TextView)view.findViewById(R.id.title);
			TextView subTitleView = (TextView)view.findViewById(R.id.subTitle);
			ImageView img = (ImageView)view.findViewById(R.id.img);
			ImageView checkView = (ImageView)view.findViewById(R.id.check);
			ImageView line = (ImageView)view.findViewById(R.id.line_long);
			// Hides the divider under the last row only.
			line.setVisibility(arg0 == payItems.size() - 1 ? View.GONE : View.VISIBLE);
			titleView.setText(item.getTitle());
			subTitleView.setText(item.getDesc());
			Glide.with(StorePayActivity.this).load(item.getIcon()).into(img);
			// Checks the row whose channel matches, and records that item as selectedItem as a
			// side effect of drawing it.
			checkView.setBackgroundResource(item.getChannel() == selectedChannel ? R.drawable.checkbox_checked : R.drawable.checkbox_unchecked);
			if (item.getChannel() == selectedChannel) {
				selectedItem = item;
			}
			view.setOnClickListener(new PayItemClickListener(item));
			return view;
		}

	}

	class PayItemClickListener implements View.OnClickListener {

		PayItem item;


		PayItemClickListener(PayItem item) {
			this.item = item;
		}

		@Override
		public void onClick(View v) {
			channelClicked = true;
			// Updates both selection fields together, then redraws so the check mark moves to the
			// tapped row.
			selectedChannel = (selectedItem = item).getChannel();
			adapter.notifyDataSetChanged();
		}

	}

	@Override
	protected void onDestroy() {
		if (!channelClicked) {
			AppUtils.logEvent(this, weixinOrder ? WXPAY_ACTION : PAY_ACTION, "cancel");
		}
		// Sent on every destroy, so after a success, receivers get payRet 0 followed by -1.
		Intent intent = new Intent("com.evlarix.payview");
		intent.putExtra("payRet", -1);
		StorePayActivity.this.sendBroadcast(intent);
		super.onDestroy();
	}

}
