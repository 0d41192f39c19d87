/*
 * Shows a new-version prompt whose text comes from intent extras. The upgrade button opens this
 * app's page in the Play Store and falls back to any market handler. The later button posts a
 * notification that reopens this screen with the same extras, then closes the prompt. When
 * force_update is 1 the later button is hidden, and because the back key is consumed, the prompt
 * then cannot be dismissed.
 */
package com.evlarix.Interlocution;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.evlarix.Interlocution.activity.MyApplication;
import analytics.tracking.core.AnalyticsUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class AppUpdateActivity extends Activity {
	private NotificationManager notificationManager;
	private String updateChanges;
	private String updateUrl;
	private ArrayList<String> updatePackages;
	private ProgressBar downloadProgress;
	private TextView tvMessage;
	private TextView contentView;
	private TextView titleView;
	private Button upgradeButton;
	private Button laterButton;
	/**
	 * Read from the extras; only the value 1 hides the later button, and a missing key leaves it
	 * at 0.
	 */
	private int forceUpdate;
	public static int updateState;
	LinearLayout loadLayout;
	private String downloadDir = MyApplication.getInstance().getApplicationContext().getExternalFilesDir(null)
			+ "/exampleInterlocution/";
	String pageName = "AppUpdateActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The portrait lock is skipped only on API level 26 exactly.
		if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		setContentView(R.layout.app_update_layout);
		initViews();
		bindData();
		bindListeners();
	}



	private void initViews() {
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Removes the reminder this screen posts under id 456, so opening the prompt clears it.
		notificationManager.cancel(456);
		downloadProgress = (ProgressBar) findViewById(R.id.down_pb);
		tvMessage = (TextView) findViewById(R.id.tv);
		contentView = (TextView) findViewById(R.id.content);
		upgradeButton = (Button) findViewById(R.id.upgrade);
		laterButton = (Button) findViewById(R.id.later);
		loadLayout = (LinearLayout) findViewById(R.id.loadLayout);
		titleView = (TextView) findViewById(R.id.title);
	}

	/**
	 * Extras are optional; without them the content text is null and the later button stays
	 * visible.
	 */
	private void bindData() {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			updateChanges = extras.getString("updateChanges");
			updateUrl = extras.getString("updateUrl");
			forceUpdate = extras.getInt("force_update");

			updatePackages = extras.getStringArrayList("updatePackages");
		}
		titleView.setText("新版本更新内容");
		contentView.setText(updateChanges);
		if (1 == forceUpdate) {
			laterButton.setVisibility(View.GONE);
			VdsAgent.onSetViewVisibility(laterButton, View.GONE);
		}
	}

	private void bindListeners() {
		upgradeButton.setOnClickListener(view -> {
			onUpgradeClick(view);
		});
		laterButton.setOnClickListener(view -> {
			onLaterClick(view);
		});
	}

	private void onUpgradeClick(View view) {
		VdsAgent.lambdaOnClick(view);
		openMarket(getPackageName(), "com.android.vending");
	}

	private void onLaterClick(View view) {
		VdsAgent.lambdaOnClick(view);
		showUpdateNotification();
		finish();
	}

	/**
	 * Opens the market details page for applicationId, limited to pkgName when one is given; an
	 * empty applicationId does nothing. If starting fails, it retries once with no package so any
	 * handler of market links can answer. The retry passes null, so it cannot recurse again.
	 */
	public void openMarket(String applicationId, String pkgName) {
		try {
			if (!TextUtils.isEmpty(applicationId)) {
				Uri uri = Uri.parse("market://details?id=" + applicationId);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				if (!TextUtils.isEmpty(pkgName)) {
					intent.setPackage(pkgName);
				}
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (!TextUtils.isEmpty(pkgName)) {
				openMarket(applicationId, null);
			}
		}

	}

	/**
	 * Builds a notification whose tap reopens this activity with the same changes, URL and package
	 * list. force_update is not put in the bundle, so the reopened prompt shows the later button.
	 */
	private void showUpdateNotification() {
		Intent intent = new Intent(this, AppUpdateActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		Bundle bundle = new Bundle();
		bundle.putString("updateChanges", updateChanges);
		bundle.putString("updateUrl", updateUrl);
		bundle.putStringArrayList("updatePackages", updatePackages);
		intent.putExtras(bundle);
		VdsAgent.onPendingIntentGetActivityShortBefore(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// Request code 0 with FLAG_UPDATE_CURRENT means repeated calls reuse one pending intent
		// and replace its extras.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		VdsAgent.onPendingIntentGetActivityShortAfter(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT, pendingIntent);
		int NOTIFY_ID = 456;
		NotificationCompat.Builder builder = null;
		// 判断是否是8.0Android.O
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			String channelId = String.valueOf(NOTIFY_ID);
			String channelName = "下载提醒通知";
			NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName,
					NotificationManager.IMPORTANCE_HIGH);
			notificationManager.createNotificationChannel(notificationChannel);
			builder = new NotificationCompat.Builder(this, String.valueOf(NOTIFY_ID));
		} else {
			builder = new NotificationCompat.Builder(this);
		}
		builder.setContentTitle((CharSequence) "问问塔罗升级提醒").setContentText("问问塔罗有新版本，点击查看详情").setWhen(System.currentTimeMillis()).setSmallIcon(R.drawable.appicon)
				.setContentIntent(pendingIntent);
		Notification notification = builder.build();
		notificationManager.notify(NOTIFY_ID, notification);
		VdsAgent.onNotify(notificationManager, NOTIFY_ID, notification);

	}

	/**
	 * Each resume starts a page session in both analytics libraries and onPause ends it, so the
	 * two calls must stay paired.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsUtils.onResume(getApplicationContext());

		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(pageName);

	}

	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsUtils.onPause(getApplicationContext());
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(pageName);
	}

	/**
	 * The back key is consumed, so it never closes the prompt. Every other key returns false
	 * without calling super, so this activity handles no keys itself.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return false;
	}
}
