/*
 * Shows a web page in a custom WebView and gives the page a set of native hooks. onCreate builds
 * the WebView and picks the URL from the intent's "style" extra: a fixed page, an explicit extra,
 * or a deep-link "intent" JSON that can also fill share fields and add an "r" query parameter.
 * Page scripts call the @JavascriptInterface methods, which run through invokeJsMethod and answer
 * through sendResult, using a key from getCachedValue: 0 on success, 1 on failure, 2 on denial, 3
 * on permanent denial. View changes go through the shared handler so they run on the main thread.
 * File uploads go from the chrome client's chooser callbacks through runtime permission requests
 * to the camera or gallery, and onActivityResult returns the chosen Uri to whichever stored
 * callback is waiting.
 */
package com.evlarix.Interlocution;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.facebook.FacebookException;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlarix.Interlocution.api.ApiClient;
import com.evlarix.Interlocution.receiver.ShareImageReceiver;
import com.evlarix.Interlocution.utils.DensityUtils;
import com.evlarix.Interlocution.utils.DialogHelper;
import com.evlarix.Interlocution.utils.DialogUtils2;
import com.evlarix.Interlocution.utils.StringUtils;
import com.evlarix.Interlocution.utils.ThemeUtils;
import com.evlarix.Interlocution.utils.share.ShareManager;
import com.evlarix.Interlocution.view.CustomWebView;
import com.evlarix.common.utils.AppInfo;
import com.evlarix.Interlocution.utils.CommonUtils;
import com.evlarix.Interlocution.activity.MainFrameActivity;
import com.evlarix.Interlocution.activity.MenuRefresher;
import com.evlarix.Interlocution.activity.MyApplication;
import com.evlarix.Interlocution.activity.ShareWithQrActivity;
import com.yanzhenjie.permission.AndPermission;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公共的浏览器
 */
public class WebBrowserActivity extends BaseJSActivity {

	/**
	 * Stays hidden when hideProgress is set or loading reaches 100; its top margin is moved by the
	 * full-screen modes so it sits under or over the title bar.
	 */
	private ProgressBar progressBar;
	private RelativeLayout titleLayout;
	private View gapView;
	public static int modeHide = 2;
	public static int modeShow = 1;
	/**
	 * When the "fullScreenType" extra equals this value, onCreate posts no full-screen message;
	 * the handler itself understands modes 0, 1 and 2.
	 */
	public static int defaultFullScreenType = 0;
	private final int defaultMode = 1;
	/**
	 * Set only by setTitle; while it stays empty, onProgressChanged shows the page's own title
	 * once loading reaches 100.
	 */
	private String title = "";
	/**
	 * When true, pressing back with no web history just finishes instead of calling
	 * clearHandlerCallbacks.
	 */
	private boolean fromStart = false;
	/**
	 * Filled from the deep-link JSON "title", or from the page title in onPageFinished if it is
	 * still empty.
	 */
	private String pageTitle2;
	private TextView titleView;
	private FrameLayout actionLayout;
	private LinearLayout topMenuLayout;
	private ImageView actionLayoutImg;
	private TextView actionLayoutWord;
	private boolean acceptImage;
	String TAG = "WebBrowserActivity";
	/**
	 * Shared list rewritten by setMenu and setMenu2, then read by refreshMenu and showMenuPopup.
	 */
	ArrayList<MenuItem2> menuItems = new ArrayList<MenuItem2>();
	PopupWindow menuPopup;
	private ImageView titleImg;
	/**
	 * True only after full-screen mode 2; menu icons and text are then drawn white instead of red.
	 */
	private boolean darkMode = false;
	/**
	 * Single-Uri callback from the openFileChooser overloads; it is set to null after it receives
	 * a value.
	 */
	private ValueCallback<Uri> filePathCallback;
	/**
	 * Array callback from onShowFileChooser; handleFileChooserResult answers it and sets it to
	 * null. When both callbacks are set, this one takes priority in onActivityResult.
	 */
	private ValueCallback<Uri[]> filePathCallbackArray;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme and the no-title feature must be set before super.onCreate and setContentView;
		// Android rejects requestWindowFeature once content has been added.
		setTheme(ThemeUtils.getThemeId(getApplicationContext()));
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.useragreement);
		fromStart = this.getIntent().getBooleanExtra("fromStart", false);

		// Read early because the deep-link JSON below can overwrite it with its own "hideProgress"
		// value, where 1 means hide.
		hideProgress = getIntent().getBooleanExtra("hideProgress", false);
		// The WebView is built in code, filling the whole ll_content container, rather than taken
		// from the layout.
		webView = new CustomWebView(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		webView.setLayoutParams(lp);
		((ViewGroup) findViewById(R.id.ll_content)).addView(webView);
		webView.setDownloadListener(new DownloadHandler());

		titleView = (TextView) this.findViewById(R.id.titleTv);
		progressBar = (ProgressBar) findViewById(R.id.progress);
		actionLayout = findViewById(R.id.actionLayout);
		actionLayoutWord = findViewById(R.id.actionLayoutWord);
		topMenuLayout = findViewById(R.id.topMenuLinearLyout);
		actionLayoutImg = findViewById(R.id.actionLayoutImg);
		titleLayout = findViewById(R.id.titleLayout);
		titleImg = findViewById(R.id.titleImg);

		gapView = findViewById(R.id.gapView);
		// A non-default type is queued as MSG_FULLSCREEN, so it is applied on the main looper
		// after onCreate returns; arg2 0 becomes the success code that the handler reports.
		int fullScreenType = getIntent().getIntExtra("fullScreenType", defaultFullScreenType);

		if (fullScreenType != defaultFullScreenType) {
			Message message = handler.obtainMessage();
			message.arg2 = 0;
			message.arg1 = fullScreenType;
			message.what = MSG_FULLSCREEN;
			handler.sendMessage(message);
		}

		// for WebView
		WebSettings webseting = webView.getSettings();
		webseting.setLoadsImagesAutomatically(true);
		webseting.setUseWideViewPort(true);
		webseting.setLoadWithOverviewMode(true);
		webseting.setSaveFormData(true);
		webseting.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		CookieManager.getInstance().setAcceptCookie(true);
		webseting.setPluginState(WebSettings.PluginState.ON_DEMAND);
		webseting.setSupportZoom(true);
		webseting.setSupportMultipleWindows(false);
		webView.setLongClickable(true);
		webView.setScrollbarFadingEnabled(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webseting.setAppCacheEnabled(true);
		webseting.setDatabaseEnabled(true);
		webseting.setDomStorageEnabled(true);
		// Every load ignores the HTTP cache and goes to the network.
		webseting.setCacheMode(WebSettings.LOAD_NO_CACHE);

		// App name tag, version, channel and device id are appended to the stock user agent rather
		// than replacing it.
		String UA = "octapp_ask_g/" + AppInfo.getVersionName(getApplicationContext())
				+ " chn/" + AppInfo.getChannel(getApplicationContext()) + " UDID/"
				+ AppInfo.getUdid(getApplicationContext());
		webseting.setUserAgentString(webseting.getUserAgentString() + " " + UA);

		webseting.setDatabaseEnabled(true);
		webseting.setJavaScriptEnabled(true);
		webseting.setJavaScriptCanOpenWindowsAutomatically(true);
		String dir = this.getApplicationContext()
				.getDir("database", MODE_PRIVATE).getPath();
		webseting.setGeolocationEnabled(true);
		// A failure to set the geolocation database path is ignored, and geolocation stays
		// enabled.
		try {
			webseting.setGeolocationDatabasePath(dir);
		} catch (Exception e) {
		}
		webseting.setDomStorageEnabled(true);

		// Two bridges are exposed: "local" backed by JsBridge with the application context, and
		// "oiwvjsbridge" backed by this activity's annotated methods. onPageFinished calls into
		// both.
		webView.addJavascriptInterface(new JsBridge(this.getApplicationContext()), "local");
		webView.addJavascriptInterface(this, "oiwvjsbridge");
		webView.setWebChromeClient(new mWebChromeClient());
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith("http")) {
					Map<String, String> extraHeaders = new HashMap<String, String>();
					extraHeaders.put("Referer", view.getUrl());
					view.loadUrl(url, extraHeaders);
					return true;
				}

				try {
					Intent action = new Intent();
					action.setAction("android.intent.action.VIEW");
					if (url.contains("birthdayplus:")) {
						DensityUtils.openUri(WebBrowserActivity.this, url);
					} else {
						action.setData(Uri.parse(url));
						startActivity(action);
					}
				} catch (Exception e) {
				}
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description,
										String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Shows the offline layout only for error -2, WebViewClient.ERROR_HOST_LOOKUP, and
				// hides it for any other error.
				showNowangLayout(errorCode);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// The load stays paused on this handler until the dialog's code resolves it.
				DialogHelper.Companion.showSslErrorDialog(WebBrowserActivity.this, handler);
			}

			@Override
			public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Keeps the inherited pageUrl field in step with each navigation that starts.
				pageUrl = url;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Once the network is back, a finished load hides any offline layout left over
				// from an earlier error.
				if (isNetworkAvailable()) {
					View nowangLayout = findViewById(R.id.nowangLayout);
					nowangLayout.setVisibility(View.GONE);
				}
				if (StringUtils.isEmpty(pageTitle2)) {
					pageTitle2 = view.getTitle();
				}

				// Reads two meta tags and passes their content to the bridges. If a tag is
				// missing, indexing [0].content throws inside the page and that bridge is not
				// called.
				view.loadUrl("javascript:window.local.getDescription(document.getElementsByName(\"description\")[0].content)");
				view.loadUrl("javascript:window.oiwvjsbridge.setImageTitle(document.getElementsByName(\"telvito-webview-title\")[0].content)");
			}
		});

		Intent intent = getIntent();
		// forceClose makes clearHandlerCallbacks just return RESULT_OK and finish, without
		// bringing the main screen forward.
		forceClose = intent.getBooleanExtra("forceClose", false);
		int type = 4;
		if (intent != null) {
			type = intent.getIntExtra("style", 4);
		}
		// This local shadows the pageUrl field and is copied into it before loading.
		String pageUrl = "";
		// Style mapping: 0 and 5 are fixed agreement pages; 2 is a feature page, but only when the
		// network is available, otherwise a toast is shown and an empty URL is loaded; 3 takes the
		// "extra" extra; 4 (the default) takes "url" or a deep link.
		switch (type) {
			case 0:
				pageUrl = "https://www.agreements.example/agreement_wwtl.html";
				break;
			case 2:
				if (ApiClient.isNetworkAvailable(getApplicationContext())) {
					pageUrl = "http://portal.example/features/timedsms";
				} else {
					showToast("请检查网络设置后重试");
				}
				break;
			case 3:
				pageUrl = intent.getStringExtra("extra");
				break;
			case 4:
				String extraR = getIntent().getStringExtra("extraR");

				if (intent != null) {
					pageUrl = intent.getStringExtra("url");
				}
				Uri uri = getIntent().getData();
				if (uri != null) {
					try {
						String openUrl = uri.getQueryParameter("intent");
						String rUrl = uri.getQueryParameter("r");
						if (StringUtils.isNotEmpty(openUrl)) {
							JSONObject jsonObject = new JSONObject(openUrl);
							pageTitle2 = jsonObject.optString("title");
							description = jsonObject.optString("desc");
							// imgUrl and thumbUrl are stored in the inherited pageTitle and
							// pageUrl2 fields, next to description, for later use by the base
							// class.
							pageTitle = jsonObject.optString("imgUrl");
							pageUrl2 = jsonObject.optString("thumbUrl");
							hideProgress = jsonObject.optInt("hideProgress") == 1;
							String r = jsonObject.optString("r");
							if (!StringUtils.isNotEmpty(r)) {
								r = rUrl;
							}
							// Whenever the "intent" parameter is present, its JSON "url" replaces
							// the "url" extra, even when the JSON value is empty.
							pageUrl = jsonObject.optString("url");

							if (StringUtils.isNotEmpty(extraR)) {
								pageUrl = appendRParam(pageUrl, URLEncoder.encode(extraR, "utf-8"));
							} else if (StringUtils.isNotEmpty(r)) {
								pageUrl = appendRParam(pageUrl, URLEncoder.encode(r, "utf-8"));
							}

							// A non-zero "fullScreen" runs through the same fullScreen bridge
							// method the page itself would call.
							int mode = jsonObject.optInt("fullScreen");
							if (mode != 0) {
								JSONObject params = new JSONObject();
								params.put("mode", mode);
								fullScreen(params.toString());
							}
						}
						// The analytics event id is read even when no "intent" JSON was given.
						umengEventId = uri.getQueryParameter("event");
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				break;
			case 5:
				pageUrl = "https://www.agreements.example/agreement_wwtlysxy.html";
				break;
		}

		this.pageUrl = pageUrl;
		webView.loadUrl(pageUrl);

		// The top-bar back button leaves the page through clearHandlerCallbacks, ignoring web
		// history.
		findViewById(R.id.homeBack).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clearHandlerCallbacks();
			}
		});
		// Registers the share-image receiver; onDestroy unregisters it.
		releaseWebView();
		initShareCallback();
	}

	/**
	 * Shows a toast for each share outcome; results come back through the ShareManager call in
	 * onActivityResult.
	 */
	private void initShareCallback() {
		ShareManager.getInstance().setShareListener(this, new ShareManager.ShareListener() {
			@Override
			public void onSuccess(com.facebook.share.Sharer.Result shareResult) {
				Toast toast = Toast.makeText(WebBrowserActivity.this, "分享成功", Toast.LENGTH_SHORT);
				toast.show();
				VdsAgent.showToast(toast);
			}

			@Override
			public void onCancel() {
				Toast toast = Toast.makeText(WebBrowserActivity.this, "分享返回", Toast.LENGTH_SHORT);
				toast.show();
				VdsAgent.showToast(toast);
			}

			@Override
			public void onError(FacebookException error) {
				Toast toast = Toast.makeText(WebBrowserActivity.this, "分享失败", Toast.LENGTH_SHORT);
				toast.show();
				VdsAgent.showToast(toast);
			}
		});
	}

	public void releaseWebView() {
		// Registers the singleton share-image receiver. When an existing image path arrives, a
		// thumbnail is shown for 3 seconds, and tapping it opens ShareWithQrActivity with that
		// path.
		shareReceiver = ShareImageReceiver.getInstance(this);
		shareReceiver.register();
		ImageView shareImage = findViewById(R.id.shareImg);
		shareReceiver.setOnShareImageListener(new ShareImageReceiver.OnShareImageListener() {
			@Override
			public void onShareImage(final String path) {
				if (new File(path).exists()) {
					View shareImageLayout = findViewById(R.id.shareImgLayout);
					shareImageLayout.setVisibility(View.VISIBLE);
					Glide.with(WebBrowserActivity.this).load(path).centerCrop().into(shareImage);
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							// The delayed runnable can fire after the activity has started
							// finishing, so it stops here.
							if (isFinishing()) {
								return;
							}

							View shareImageLayout = findViewById(R.id.shareImgLayout);
							shareImageLayout.setVisibility(View.GONE);
						}
					}, 3000);

					findViewById(R.id.shareImgLayout).setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(WebBrowserActivity.this, ShareWithQrActivity.class);
							intent.putExtra("img", path);
							startActivity(intent);

							View shareImageLayout = findViewById(R.id.shareImgLayout);
							shareImageLayout.setVisibility(View.GONE);
						}
					});
				}
			}
		});
	}

	ShareImageReceiver shareReceiver;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Any exception from unregistering is printed instead of escaping onDestroy.
			shareReceiver.unregister();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public String appendRParam(String pageUrl, String r) {
		if (StringUtils.isEmpty(pageUrl)) {
			return "";
		}
		List<NameValuePair> parms = URLEncodedUtils.parse(URI.create(pageUrl),
				"utf-8");
		Uri uri = Uri.parse(pageUrl);
		StringBuilder builder = new StringBuilder();
		builder.append(uri.getScheme());
		builder.append("://");
		builder.append(uri.getHost());
		if (uri.getPort() != -1) {
			builder.append(":" + uri.getPort());
		}
		if (StringUtils.isNotEmpty(uri.getPath())) {
			builder.append(uri.getPath());
		}

		builder.append("?");

		if (parms != null && parms.size() != 0) {
			int count = 0;
			boolean hasR = false;
			for (NameValuePair nameValuePair : parms) {
				// count puts "&" between pairs but not before the first one.
				if (count != 0) {
					builder.append("&");
				}
				if (nameValuePair.getName().equals("r")) {
					builder.append("r=" + r);
					hasR = true;
				} else {
					builder.append(Uri.encode(nameValuePair.getName()) + "="
							+ Uri.encode(nameValuePair.getValue()));
				}
				count++;
			}
			// Added only when no existing "r" was replaced; duplicate "r" names each get the new
			// value.
			if (!hasR) {
				builder.append("&r=" + r);
			}
		} else {
			builder.append("r=" + r);
		}

		if (StringUtils.isNotEmpty(uri.getFragment())) {
			builder.append("#" + uri.getFragment());
		}
		return builder.toString();
	}

	@JavascriptInterface
	public void fullScreen(final String params) {
		invokeJsMethod(parseArgs(params), "fullScreen", new JavaScriptToolsActivity.JsCallback() {
			@Override
			public void onExecute() {
				Message message = handler.obtainMessage();
				message.what = MSG_FULLSCREEN;
				try {
					message.arg2 = 0;
					message.arg1 = getParams(params).optInt("mode");
					handler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
					message.arg2 = 1;
					handler.sendMessage(message);
				}
			}

			@Override
			public void onDenied(boolean always) {
				sendResult(getCachedValue("fullScreen"), null, always ? 3 : 2);
			}

			@Override
			public void onError() {
				sendResult(getCachedValue("fullScreen"), null, 1);
			}

			@Override
			public void onComplete() {
			}
		});
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == MSG_FULLSCREEN) {
				String callbackKey = getCachedValue("fullScreen");
				int mode = msg.arg1;
				if (mode == 1) {
					titleLayout.setVisibility(View.GONE);
					gapView.setVisibility(View.GONE);
					((FrameLayout.LayoutParams)
							progressBar.getLayoutParams()).topMargin = 0;
				} else if (mode == 0) {
					darkMode = false;
					titleLayout.setVisibility(View.VISIBLE);
					gapView.setVisibility(View.VISIBLE);
					((FrameLayout.LayoutParams)
							progressBar.getLayoutParams()).topMargin = titleLayout.getHeight();

					titleLayout.setBackgroundResource(R.drawable.actionbar_bg);
					titleView.setTextColor(getResources().getColor(R.color.dark));
					// Redraws the menu so icons and text switch back to the non-dark colors.
					refreshMenu();
					((ImageView) findViewById(R.id.backIv)).setBackgroundResource(R.drawable.icon_back);
				} else if (mode == 2) {
					darkMode = true;
					gapView.setVisibility(View.GONE);
					titleLayout.setVisibility(View.VISIBLE);
					((FrameLayout.LayoutParams)
							progressBar.getLayoutParams()).topMargin =
							DensityUtils.dip2px(getApplication(), 48);
					titleLayout.setBackgroundResource(0);
					// Half-transparent black, so the page shows through the overlaid title bar.
					titleLayout.setBackgroundColor(Color.parseColor("#80000000"));
					titleView.setTextColor(Color.WHITE);
					refreshMenu();
					((ImageView) findViewById(R.id.backIv)).setBackgroundResource(R.drawable.icon_back_white);
				}
				JSONObject result = new JSONObject();
				try {
					result.put("mode", mode);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// arg2 carries the result code chosen by the sender: 0 normally, 1 when the mode
				// could not be parsed.
				sendResult(callbackKey, result, msg.arg2);
			} else if (msg.what == MENU_DOWNLOAD) {
				// A file sent by downloadImage is saved here, on the main thread.
				File file = (File) msg.obj;
				if (file != null) {
					saveBitmapToAlbum(file);
				}
			}
		}
	};

	/**
	 * Closes the page. With no pending call and no forceClose, it brings MainFrameActivity to the
	 * front (single-top, with the app's transition) and finishes; otherwise it only sets RESULT_OK
	 * and finishes.
	 */
	public void clearHandlerCallbacks() {
		if (!MyApplication.getInstance().isCallPending() && !forceClose) {
			Intent intent = new Intent();
			intent.setClass(WebBrowserActivity.this, MainFrameActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			startActivity(intent);
			overridePendingTransition(DensityUtils.getEnterAnim(getApplicationContext()),
					DensityUtils.getExitAnim(getApplicationContext()));
			finish();
		} else {
			setResult(RESULT_OK);
			finish();
		}
	}

	public void showNowangLayout(int errorCode) {
		View nowangLayout = findViewById(R.id.nowangLayout);
		// Only -2, a host lookup failure, shows the offline layout; any other code hides it.
		nowangLayout.setVisibility(errorCode == -2 ? View.VISIBLE : View.GONE);
		// The refresh listener is set again on each error; it reloads the current URL only when
		// the network is available.
		findViewById(R.id.refresh).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isNetworkAvailable()) {
					return;
				}
				if (webView != null) {
					webView.loadUrl(webView.getUrl());
				}
			}
		});
	}

	@JavascriptInterface
	public void setMenu(final String params) {
		invokeJsMethod(parseArgs(params), "setMenu", new JavaScriptToolsActivity.JsCallback() {
			@Override
			public void onExecute() {
				menu2Mode = false;
				menuItems.clear();
				try {
					JSONArray array = getParamsArray(params);
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = array.optJSONObject(i);
						MenuItem2 item = new MenuItem2();
						item.label = object.optString("label");
						item.javascript = object.optString("javascript");
						item.uri = object.optString("uri");
						item.icon = object.optString("icon");
						item.r = object.optString("r");
						menuItems.add(item);
					}
					if (menuItems.size() == 0) {
						sendResult(getCachedValue("setMenu"), null, 1);
						return;
					}
					refreshMenu();
				} catch (Exception e) {
					sendResult(getCachedValue("setMenu"), null, 1);
				}
			}

			@Override
			public void onDenied(boolean always) {
				sendResult(getCachedValue("setMenu"), null, always ? 3 : 2);
			}

			@Override
			public void onError() {
				sendResult(getCachedValue("setMenu"), null, 1);
			}

			@Override
			public void onComplete() {
			}
		});
	}

	@JavascriptInterface
	public void setMenu2(final String params) {
		invokeJsMethod(parseArgs(params), "setMenu2", new JavaScriptToolsActivity.JsCallback() {
			@Override
			public void onExecute() {
				menu2Mode = true;
				menuItems.clear();
				try {
					JSONArray array = getParamsArray(params);
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = array.optJSONObject(i);
						MenuItem2 item = new MenuItem2();
						item.label = object.optString("label");
						item.javascript = object.optString("javascript");
						item.uri = object.optString("uri");
						item.icon = object.optString("icon");
						item.r = object.optString("r");
						menuItems.add(item);
					}
					if (menuItems.size() == 0) {
						sendResult(getCachedValue("setMenu2"), null, 1);
						return;
					}
					refreshMenu();
				} catch (Exception e) {
					sendResult(getCachedValue("setMenu2"), null, 1);
				}
			}

			@Override
			public void onDenied(boolean always) {
				sendResult(getCachedValue("setMenu2"), null, always ? 3 : 2);
			}

			@Override
			public void onError() {
				sendResult(getCachedValue("setMenu2"), null, 1);
			}

			@Override
			public void onComplete() {
			}
		});
	}

	@JavascriptInterface
	public void setTitle(final String params) {
		invokeJsMethod(parseArgs(params), "setTitle", new JavaScriptToolsActivity.JsCallback() {
			@Override
			public void onExecute() {
				String newTitle = getParams(params).optString("title");
				if (StringUtils.isNotEmpty(newTitle)) {
					title = newTitle;
					titleView.setText(title);
					sendResult(getCachedValue("setTitle"), null, 0);
				} else {
					sendResult(getCachedValue("setTitle"), null, 1);
				}
			}

			@Override
			public void onDenied(boolean always) {
				sendResult(getCachedValue("setTitle"), null, always ? 3 : 2);
			}

			@Override
			public void onError() {
				sendResult(getCachedValue("setTitle"), null, 1);
			}

			@Override
			public void onComplete() {
			}
		});
	}

	@JavascriptInterface
	public void setImageTitle(final String imageUrl) {
		Log.e("webview", "setImageTitle: " + imageUrl);
		if (StringUtils.isEmpty(imageUrl)) {
			return;
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Glide.with(getApplication()).load(imageUrl).into(titleImg);
			}
		});
	}

	@JavascriptInterface
	public void openAppByName(final String params) {
		invokeJsMethod(parseArgs(params), "openAppByName", new JavaScriptToolsActivity.JsCallback() {
			@Override
			public void onExecute() {
				String packageName = getParams(params).optString("packageName");
				if (StringUtils.isNotEmpty(packageName)) {
					DensityUtils.openApp(WebBrowserActivity.this, packageName);
				} else {
					sendResult(getCachedValue("openAppByName"), null, 1);
					return;
				}
				sendResult(getCachedValue("openAppByName"), null, 0);
			}

			@Override
			public void onDenied(boolean always) {
				sendResult(getCachedValue("openAppByName"), null, always ? 3 : 2);
			}

			@Override
			public void onError() {
				sendResult(getCachedValue("openAppByName"), null, 1);
			}

			@Override
			public void onComplete() {
			}
		});
	}

	@JavascriptInterface
	public void saveImage(final String params) {
		invokeJsMethod(parseArgs(params), "saveImage", new JavaScriptToolsActivity.JsCallback() {
			@Override
			public void onExecute() {
				String imgUrl = getParams(params).optString("imgUrl");
				if (StringUtils.isNotEmpty(imgUrl)) {
					downloadImage(imgUrl);
				} else {
					sendResult(getCachedValue("saveImage"), null, 1);
					return;
				}
				sendResult(getCachedValue("saveImage"), null, 0);
			}

			@Override
			public void onDenied(boolean always) {
				sendResult(getCachedValue("saveImage"), null, always ? 3 : 2);
			}

			@Override
			public void onError() {
				sendResult(getCachedValue("saveImage"), null, 1);
			}

			@Override
			public void onComplete() {
			}
		});
	}

	@JavascriptInterface
	public void sendCardSuccess(String params) {
		invokeJsMethod(parseArgs(params), "sendCardSuccess", new JavaScriptToolsActivity.JsCallback() {
			@Override
			public void onExecute() {
				sendBroadcast(new Intent("com.evlarix.sendcardsuccess"));
				sendResult(getCachedValue("sendCardSuccess"), null, 0);
			}

			@Override
			public void onDenied(boolean always) {
				sendResult(getCachedValue("sendCardSuccess"), null, always ? 3 : 2);
			}

			@Override
			public void onError() {
				sendResult(getCachedValue("sendCardSuccess"), null, 1);
			}

			@Override
			public void onComplete() {
			}
		});
	}

	@JavascriptInterface
	public void setSearch(final String params) {
		invokeJsMethod(parseArgs(params), "setSearch", new JavaScriptToolsActivity.JsCallback() {
			@Override
			public void onExecute() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						View searchLayout = findViewById(R.id.searchLayout);
						searchLayout.setVisibility(View.VISIBLE);
						findViewById(R.id.search_back).setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								clearHandlerCallbacks();
							}
						});
						findViewById(R.id.searchLayout).setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								try {
									JSONObject object = getParams(params);
									String searchUri = object.optString("uri");
									if (StringUtils.isNotEmpty(searchUri)) {
										DensityUtils.openUri(WebBrowserActivity.this, searchUri);
									} else {
										Intent intent = new Intent();
										intent.setData(Uri.parse("interlocution://search?intent=" + Uri.encode(object.toString())));
										startActivity(intent);
									}
								} catch (Exception e) {
								}
							}
						});
						sendResult(getCachedValue("setSearch"), null, 0);
					}
				});
			}

			@Override
			public void onDenied(boolean always) {
				sendResult(getCachedValue("setSearch"), null, always ? 3 : 2);
			}

			@Override
			public void onError() {
				sendResult(getCachedValue("setSearch"), null, 1);
			}

			@Override
			public void onComplete() {
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ShareManager.getInstance().onActivityResult(requestCode, resultCode, data);

		if (requestCode == 2 || requestCode == 3 || requestCode == 4) {
			if (filePathCallback == null && filePathCallbackArray == null) {
				return;
			}
			Uri result = (data == null || resultCode != RESULT_OK) ? null : data.getData();
			if (requestCode == 2 && resultCode == RESULT_OK) {
				result = cameraImageUri;
			}
			// The array callback takes priority and is answered through handleFileChooserResult;
			// the single-Uri callback is used only when it is the only one waiting.
			if (filePathCallbackArray != null) {
				handleFileChooserResult(requestCode, resultCode, data);
				return;
			}

			if (filePathCallback != null) {
				filePathCallback.onReceiveValue(result);
				filePathCallback = null;
			}
		}
	}

	/**
	 * 获取授权
	 */
	@SuppressLint("WrongConstant")
	private void requestStoragePermission() {
		// Asks for storage permission at runtime; a grant opens the gallery and a denial goes to
		// onStoragePermissionDenied.
		AndPermission.with(this)
				.runtime()
				.permission("android.permission.WRITE_EXTERNAL_STORAGE")
				.onGranted(grantedPermissions -> onStoragePermissionGranted(grantedPermissions))
				.onDenied(deniedPermissions -> onStoragePermissionDenied(deniedPermissions))
				.start();
	}

	private void onStoragePermissionGranted(List<String> grantedPermissions) {
		openGallery();
	}

	/**
	 * Answers whichever chooser callback is waiting with an empty array or null, so the page's
	 * file input is not left waiting.
	 */
	private void cancelFileChooser() {
		if (filePathCallbackArray != null) {
			handleFileChooserResult(0, RESULT_CANCELED, null);
		}
		if (filePathCallback != null) {
			filePathCallback.onReceiveValue(null);
			filePathCallback = null;
		}
	}

	/**
	 * After a permanent denial the chooser is cancelled first, then the settings dialog is shown.
	 */
	private void onStoragePermissionDenied(List<String> deniedPermissions) {
		if (AndPermission.hasAlwaysDeniedPermission(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"})) {
			cancelFileChooser();
			DialogUtils2.showSettingDialog(this, "需要存储权限",
					"没有存储权限，无法设置头像", deniedPermissions);
		} else {
			// A retry keeps the chooser open; only cancel gives the page its empty answer.
			DialogUtils2.showConfirmDialogWithCancel(this, "需要拍照权限", "没有存储权限，无法设置头像", "重试",
					rationale -> onStorageRationaleAccepted(rationale), "取消", which -> cancelFileChooser(), null);
		}
	}

	/**
	 * Retry from the rationale dialog requests permission again; the int argument is not used.
	 */
	private void onStorageRationaleAccepted(int requestCode) {
		requestStoragePermission();
	}

	@SuppressLint("WrongConstant")
	private void requestCameraPermission() {
		// Camera capture needs both permissions; the denial handler checks permanent denial only
		// for CAMERA.
		AndPermission.with(this)
				.runtime()
				.permission(
						"android.permission.CAMERA",
						"android.permission.WRITE_EXTERNAL_STORAGE")
				.onGranted(grantedPermissions -> onCameraPermissionGranted(grantedPermissions))
				.onDenied(deniedPermissions -> onCameraPermissionDenied(deniedPermissions))
				.start();
	}

	private void onCameraPermissionGranted(List<String> grantedPermissions) {
		openCamera();
	}

	private void onCameraPermissionDenied(List<String> deniedPermissions) {
		// A permanent denial cancels the chooser and points to settings; otherwise the retry
		// dialog keeps the chooser open and cancel answers it empty.
		if (AndPermission.hasAlwaysDeniedPermission(this, new String[]{"android.permission.CAMERA"})) {
			cancelFileChooser();
			DialogUtils2.showSettingDialog(this, "需要拍照权限",
					"没有拍照权限，再好的颜也拍不出来", deniedPermissions);
		} else {
			DialogUtils2.showConfirmDialogWithCancel(this, "需要拍照权限", "没有拍照权限，再好的颜也拍不出来", "重试",
					rationale -> onCameraRationaleAccepted(rationale), "取消", which -> cancelFileChooser(), null);
		}
	}

	/**
	 * Retry requests both permissions again; the int argument is not used.
	 */
	private void onCameraRationaleAccepted(int requestCode) {
		requestCameraPermission();
	}

	private void openGallery() {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_PICK);
		intent.setType("image/*");
		// Request code 4 is matched in onActivityResult, where data.getData() holds the picked
		// image.
		startActivityForResult(intent, 4);
	}

	private void openCamera() {
		// Each shot gets a new file named by the current milliseconds under the app-specific
		// pictures folder; the folder is created on first use.
		String dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES) + File.separator + "images" + File.separator;
		File file = new File(dir, System.currentTimeMillis() + ".jpg");
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		cameraImageUri = Uri.fromFile(file);
		if (Build.VERSION.SDK_INT >= 24) {
			cameraImageUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
		}
		Intent intent = new Intent();
		if (Build.VERSION.SDK_INT >= 24) {
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		}
		intent.setAction("android.media.action.IMAGE_CAPTURE");
		// "output" is MediaStore.EXTRA_OUTPUT; the camera saves the full image to cameraImageUri,
		// and request code 2 marks the result.
		intent.putExtra("output", cameraImageUri);
		startActivityForResult(intent, 2);
	}

	/**
	 * Set before each camera launch and returned as the chooser result when request 2 succeeds.
	 */
	private Uri cameraImageUri;

	/**
	 * Drives the progress bar and title fallback, the file chooser and the geolocation prompt.
	 */
	public class mWebChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// Below 100 the bar is shown unless hideProgress is set; at 100, or whenever
			// hideProgress is true, it is hidden.
			if (newProgress != 100 && !hideProgress) {
				if (progressBar.getVisibility() == View.GONE) {
					progressBar.setVisibility(View.VISIBLE);
				}
				progressBar.setProgress(newProgress);
			} else {
				progressBar.setVisibility(View.GONE);
			}
			if (StringUtils.isEmpty(title) && newProgress == 100) {
				titleView.setText(view.getTitle());
			}
		}

		@Override
		public boolean onShowFileChooser(WebView webView,
										 ValueCallback<Uri[]> filePathCallback,
										 FileChooserParams fileChooserParams) {
			// Saved before the permission request, because the answer arrives later through
			// onActivityResult or cancelFileChooser.
			filePathCallbackArray = filePathCallback;

			if (fileChooserParams.isCaptureEnabled()) {
				acceptImage = false;
				String[] strings = fileChooserParams.getAcceptTypes();
				for (int i = 0; i < strings.length; i++) {
					if (strings[i].contains("image/*")) {
						acceptImage = true;
						break;
					}
				}

				if (acceptImage) {
					requestCameraPermission();
				} else {
					requestStoragePermission();
				}
			} else {
				requestStoragePermission();
			}
			// Returning true tells the WebView that this activity will answer filePathCallback
			// itself.
			return true;
		}

		/**
		 * These openFileChooser overloads are not overrides; older WebView versions call them by
		 * signature, and they fill the single-Uri callback.
		 */
		public void openFileChooser(ValueCallback<Uri> uploadFile) {
			filePathCallback = uploadFile;
			requestStoragePermission();
		}

		public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
			filePathCallback = uploadFile;
			// acceptImage is reset right after the camera request; this method needs it only to
			// choose the path.
			acceptImage = acceptType.contains("image/*");
			if (acceptImage) {
				requestCameraPermission();
				acceptImage = false;
			} else {
				requestStoragePermission();
			}
		}

		@Override
		public void onGeolocationPermissionsShowPrompt(String origin,
													   GeolocationPermissions.Callback callback) {
			// Asks the user on behalf of the origin; OK grants, and Cancel or dismissing denies.
			// retain is false each time, so the page is asked again on its next request.
			new AlertDialog.Builder(WebBrowserActivity.this)
					.setMessage(origin + " 请求获取您的位置")
					.setPositiveButton(android.R.string.ok, (d, w) -> callback.invoke(origin, true, false))
					.setNegativeButton(android.R.string.cancel, (d, w) -> callback.invoke(origin, false, false))
					.setOnCancelListener(d -> callback.invoke(origin, false, false))
					.show();
			super.onGeolocationPermissionsShowPrompt(origin, callback);
		}

		public void openFileChooser(ValueCallback<Uri> valueCallback,
									String acceptType, String capture) {
			filePathCallback = valueCallback;
			// Without a capture hint the gallery is used whatever the accept type.
			if (!TextUtils.isEmpty(capture)) {
				acceptImage = acceptType.contains("image/*");
				if (acceptImage) {
					requestCameraPermission();
					acceptImage = false;
				} else {
					requestStoragePermission();
				}
			} else {
				requestStoragePermission();
			}
		}
	}

	@Override
	public void showToast(String msg) {
		// Uses the application context so the toast does not hold on to this activity; VdsAgent is
		// told about each toast shown.
		Toast toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
		toast.show();
		VdsAgent.showToast(toast);
	}

	@Override
	public void onResume() {
		super.onResume();
		// 统计
		MobclickAgent.onPageStart(TAG);
		if (webView != null) {
			webView.onResume();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (webView != null) {
			webView.onPause();
		}
		// 统计
		MobclickAgent.onPageEnd(TAG);
	}

	public void downloadImage(final String url) {
		// Glide's get() blocks, so the download runs on its own thread and hands the cached file
		// to the handler as MENU_DOWNLOAD.
		new Thread() {
			@Override
			public void run() {
				super.run();
				try {
					// Integer.MIN_VALUE requests the original size
					File file = Glide.with(WebBrowserActivity.this)
							.load(url)
							.downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE)
							.get();
					if (file == null) return;
					Message message = handler.obtainMessage();
					message.what = MENU_DOWNLOAD;
					message.obj = file;
					handler.sendMessage(message);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}.start();
	}

	public void saveBitmapToAlbum(File file) {

		// Copies the image into the app-specific "wwtl/images" folder, named by the md5 of the
		// cache file name, so saving the same cached file again overwrites the same copy. The
		// image is decoded and written back as JPEG at quality 100. If decoding returns null,
		// compress throws, the error is printed, and the media-scan broadcast is still sent.
		File folder = new File(getExternalFilesDir(null), "wwtl/images");
		if (!folder.exists()) {
			folder.mkdirs();
		}
		String filename = CommonUtils.md5(file.getName()) + ".jpg";
		File picFile = new File(folder, filename);

		try {
			FileInputStream fis = new FileInputStream(file);
			Bitmap bitmap;
			try {
				bitmap = BitmapFactory.decodeStream(fis);
			} finally {
				fis.close();
			}
			FileOutputStream fos = new FileOutputStream(picFile);

			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
			} finally {
				fos.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"
				+ picFile.getAbsolutePath())));
	}

	/**
	 * One page-supplied menu entry. javascript is run as "javascript:oibridge." plus its text and
	 * is tried before uri. An icon starting with "http" is loaded remotely; any other icon is a
	 * name mapped by MenuRefresher.menuIcon.
	 */
	class MenuItem2 {
		String label;
		String javascript;
		String uri;
		String icon;
		String r;
		/**
		 * Read only by showMenuPopup; 0 means white text, and the top byte is forced opaque.
		 */
		long color;
	}

	/**
	 * Redraws the menu on the main thread and sends the success reply for the current mode's key
	 * first. The catch covers only the post itself; the runnable runs later.
	 */
	public void refreshMenu() {
		try {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (webView == null) {
						return;
					}
					String callKey = menu2Mode ? "setMenu2" : "setMenu";
					sendResult(getCachedValue(callKey), null, 0);
					if (menu2Mode) {
						actionLayout.setVisibility(View.GONE);
						topMenuLayout.setVisibility(View.VISIBLE);
						// The row is made visible and then hidden again when empty; removeAllViews
						// drops the old buttons before the new ones are added.
						if (menuItems.size() == 0) {
							topMenuLayout.setVisibility(View.GONE);
						}
						topMenuLayout.removeAllViews();

						for (MenuItem2 item : menuItems) {
							// Items with neither icon nor label get no button; when both are
							// present, the icon is used.
							if (StringUtils.isEmpty(item.icon) && StringUtils.isEmpty(item.label)) {
								continue;
							}
							LinearLayout menuItem = new LinearLayout(
									WebBrowserActivity.this);
							menuItem.setBackgroundResource(R.drawable.btn_alpha_selector);
							menuItem.setGravity(Gravity.CENTER);
							menuItem.setLayoutParams(new LinearLayout.LayoutParams(
									ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

							if (StringUtils.isNotEmpty(item.icon)) {
								ImageView imageView = new ImageView(
										WebBrowserActivity.this);
								// Remote icons are shown at 45dp square and stretched to fit;
								// named icons are tinted white in dark mode, red otherwise.
								if (item.icon.startsWith("http")) {
									imageView.setScaleType(ImageView.ScaleType.FIT_XY);
									int heightAndWidth = DensityUtils
											.dip2px(getApplicationContext(), 45);
									imageView.setLayoutParams(new LinearLayout.LayoutParams(
											heightAndWidth, heightAndWidth));
									Glide.with(WebBrowserActivity.this).load(item.icon).into(imageView);
								} else {
									imageView
											.setImageBitmap(getMenuIcon(
													item.icon,
													darkMode ? Color.WHITE : getResources().getColor(R.color.red)
											));
								}
								menuItem.addView(imageView);
							} else {
								TextView wordTv = new TextView(WebBrowserActivity.this);
								wordTv.setText(item.label);
								wordTv.setPadding(DensityUtils.dip2px(getApplicationContext(), 10), 0,
										DensityUtils.dip2px(getApplicationContext(), 10), 0);
								wordTv.setTextColor(darkMode ? Color.WHITE : getResources().getColor(R.color.red)
								);
								wordTv.setGravity(Gravity.CENTER);
								menuItem.addView(wordTv);
							}

							menuItem.setOnClickListener(new MenuItemClickListener(item));
							topMenuLayout.addView(menuItem);
						}
					} else {
						actionLayout.setVisibility(View.VISIBLE);
						topMenuLayout.setVisibility(View.GONE);
						// Zero items hide the button, one item acts directly, and two or more show
						// a "more" icon that opens the popup.
						if (menuItems.size() == 0) {
							actionLayout.setVisibility(View.GONE);
						} else if (menuItems.size() == 1) {
							final MenuItem2 item = menuItems.get(0);
							actionLayoutWord.setTextColor(darkMode ? Color.WHITE : getResources().getColor(R.color.red)
							);
							if (StringUtils.isNotEmpty(item.icon)) {
								if (item.icon.startsWith("http")) {
									actionLayoutImg.setScaleType(ImageView.ScaleType.FIT_XY);
									FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)
											actionLayoutImg.getLayoutParams();
									params.width = DensityUtils
											.dip2px(getApplicationContext(), 45);
									params.height = DensityUtils
											.dip2px(getApplicationContext(), 45);
									actionLayoutImg.setLayoutParams(params);
									Glide.with(WebBrowserActivity.this).load(item.icon).into(actionLayoutImg);

								} else {
									actionLayoutImg.setImageBitmap(getMenuIcon(item.icon,
											darkMode ? Color.WHITE : getResources().getColor(R.color.red)
									));
								}
								actionLayoutWord.setText("");
							} else {
								actionLayoutImg.setImageBitmap(null);
								actionLayoutWord.setText(item.label);
							}
							actionLayout.setOnClickListener(new MenuItemClickListener(item));
						} else {
							actionLayoutWord.setText("");
							actionLayoutWord.setTextColor(darkMode ? Color.WHITE : getResources().getColor(R.color.red)
							);
							actionLayoutImg.setImageBitmap(getMenuIcon(
									"more",
									darkMode ? Color.WHITE : getResources().getColor(R.color.red)
							));
							actionLayout.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									showMenuPopup(menuItems);
								}
							});
						}
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
			sendResult(getCachedValue(menu2Mode ? "setMenu2" : "setMenu"), null, 1);
		}
	}

	public Bitmap getMenuIcon(String icon, int color) {
		// A null name becomes "" before MenuRefresher maps it to an icon, which is then tinted
		// with the given color.
		icon = icon == null ? "" : icon;
		return ThemeUtils.getTintedBitmap(this, MenuRefresher.menuIcon(icon), color);
	}

	/**
	 * Builds one text row per item, including items with an empty label, and shows the rows in a
	 * focusable popup under actionLayoutWord. The background drawable lets a touch outside the
	 * popup dismiss it.
	 */
	public void showMenuPopup(ArrayList<MenuItem2> menuItems) {
		// 一个自定义的布局，作为显示的内容
		View contentView = getLayoutInflater().inflate(
				R.layout.layout_web_menu, null);
		LinearLayout menuLayout = contentView.findViewById(R.id.menuLayout);
		menuLayout.removeAllViews();
		// 设置按钮的点击事件
		for (int i = 0; i < menuItems.size(); i++) {
			MenuItem2 item = menuItems.get(i);
			TextView menuTv = new TextView(WebBrowserActivity.this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			int padding = DensityUtils.dip2px(getApplicationContext(), 15);
			int heightPadding = DensityUtils.dip2px(getApplicationContext(), 10);
			menuTv.setPadding(padding, heightPadding, padding, heightPadding);
			menuTv.setGravity(Gravity.CENTER);
			menuTv.setLayoutParams(params);
			menuTv.setBackgroundResource(R.drawable.btn_alpha_selector);
			if (item.color != 0) {
				// The alpha byte is forced to FF; for example color 0x00FF00 becomes opaque green
				// 0xFF00FF00.
				menuTv.setTextColor((int) (0xFF000000 | item.color));
			} else {
				menuTv.setTextColor(Color.WHITE);
			}
			menuTv.setText(item.label);
			menuTv.setOnClickListener(new MenuItemClickListener(item));

			menuLayout.addView(menuTv);
		}

		// 创建一个PopuWidow对象
		menuPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);// 宽和高
		menuPopup.setAnimationStyle(R.style.ModePopupAnimation);
		menuPopup.setBackgroundDrawable(new BitmapDrawable());
		if (menuPopup.isShowing()) {
			menuPopup.dismiss();
		}

		PopupWindow popup = menuPopup;
		TextView textView = actionLayoutWord;
		popup.showAsDropDown(textView);
		VdsAgent.showAsDropDown(popup, textView);
	}

	/**
	 * Runs the item's script in the page when it has one, otherwise opens its uri, then closes the
	 * popup if it is open. Example: javascript "share()" loads "javascript:oibridge.share()".
	 */
	class MenuItemClickListener implements View.OnClickListener {
		MenuItem2 item;

		MenuItemClickListener(MenuItem2 item) {
			this.item = item;
		}

		@Override
		@Instrumented
		public void onClick(View v) {
			VdsAgent.onClick(this, v);
			String caseUri = item.uri;
			String scriptJs = item.javascript;
			if (StringUtils.isNotEmpty(scriptJs)) {
				webView.loadUrl("javascript:oibridge." + scriptJs);
			} else if (StringUtils.isNotEmpty(caseUri)) {
				DensityUtils.openUri(WebBrowserActivity.this, caseUri);
			}
			if (menuPopup != null && menuPopup.isShowing()) {
				menuPopup.dismiss();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Web history comes first; only when the WebView cannot go back does the activity close,
		// by finish when fromStart is set and through clearHandlerCallbacks otherwise.
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			if (fromStart) {
				finish();
			} else {
				clearHandlerCallbacks();
			}
		}
	}

	/**
	 * Chooses between the button row (setMenu2) and the single action button (setMenu), and which
	 * cached key refreshMenu answers.
	 */
	private boolean menu2Mode;
	private boolean hideProgress = false;
	private boolean forceClose = false;

	@TargetApi(21)
	private void handleFileChooserResult(int requestCode, int resultCode, Intent data) {
		Uri[] results = null;
		if (resultCode == RESULT_OK) {
			if (data == null || requestCode == 2) {
				results = new Uri[]{cameraImageUri};
			} else {
				String dataString = data.getDataString();
				ClipData clipData = data.getClipData();

				if (clipData != null) {
					results = new Uri[clipData.getItemCount()];
					for (int i = 0; i < clipData.getItemCount(); i++) {
						ClipData.Item item = clipData.getItemAt(i);
						results[i] = item.getUri();
					}
				}
				if (dataString != null) {
					results = new Uri[]{Uri.parse(dataString)};
				}
			}
		}
		if (results == null) {
			results = new Uri[]{};
		}
		filePathCallbackArray.onReceiveValue(results);
		filePathCallbackArray = null;
		onFileChooseDone();
	}

	/**
	 * Message codes for the shared handler: full-screen mode changes and finished image downloads.
	 */
	private static final int MSG_FULLSCREEN = 6;
	private final int MENU_DOWNLOAD = 7;
}
