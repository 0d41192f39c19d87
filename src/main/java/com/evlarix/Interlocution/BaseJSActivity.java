/*
 * Hosts a web page and answers the calls its JavaScript makes. Each @JavascriptInterface method
 * passes its parsed argument to handleRequest with a BridgeCallback: onSuccess does the work,
 * onResult replies 3 when validate is true and 2 when it is false, onFailure usually replies 1,
 * and results go back through sendResult to the callback cached under the method's name. Work that
 * leaves the activity (camera, gallery, crop, the payment control) returns through
 * onActivityResult, while Weixin auth codes and share and payment outcomes return through
 * actionReceiver, onNewIntent or payHandler. Fields such as imagePath, needEdit, orderId,
 * shareHelper and the voice flags carry state from a JS call to its later answer. onCreate sets up
 * wxApi, snsManager and the receiver, and onDestroy unregisters the receiver before it releases
 * the WebView.
 */
package com.evlarix.Interlocution;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.alipay.sdk.app.PayTask;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.evlarix.Interlocution.api.ApiCallback;
import com.evlarix.Interlocution.api.ApiClient;
import com.evlarix.Interlocution.net.ApiException;
import com.evlarix.Interlocution.api.ApiResponse;
import com.evlarix.Interlocution.api.LoginResponse;
import com.evlarix.Interlocution.api.QiniuUploadResp;
import com.evlarix.Interlocution.entity.AliPayResult;
import com.evlarix.Interlocution.entity.Account;
import com.evlarix.Interlocution.entity.City;
import com.evlarix.Interlocution.entity.Person;
import com.evlarix.Interlocution.entity.ShareContent;
import com.evlarix.Interlocution.entity.ThirdBinding;
import com.evlarix.Interlocution.entity.WeixinUserInfo;
import com.evlarix.Interlocution.utils.AccountChecker;
import com.evlarix.Interlocution.utils.ActivityUtils;
import com.evlarix.Interlocution.utils.ActivityUtils2;
import com.evlarix.Interlocution.utils.BitmapUtils;
import com.evlarix.Interlocution.utils.ContactSync;
import com.evlarix.Interlocution.utils.DensityUtils;
import com.evlarix.Interlocution.utils.DialogUtils;
import com.evlarix.Interlocution.utils.DialogUtils2;
import com.evlarix.Interlocution.utils.EventBus;
import com.evlarix.Interlocution.utils.CommonUtils;
import com.evlarix.Interlocution.utils.PrefUtils;
import com.evlarix.Interlocution.utils.ShareHelper;
import com.evlarix.Interlocution.utils.StringUtils;
import com.evlarix.Interlocution.utils.UploadUtils;
import com.evlarix.Interlocution.utils.VoiceRecorder;
import util.WxApiHelper;
import app.feature.LineShare;
import com.evlarix.Interlocution.utils.share.ShareManager;
import com.evlarix.Interlocution.sns.SnsFactory;
import com.evlarix.Interlocution.sns.SnsManager;
import com.evlarix.Interlocution.sns.SnsException;
import com.evlarix.Interlocution.sns.callback.FollowResult;
import com.evlarix.Interlocution.sns.callback.ResultListener;
import com.evlarix.Interlocution.download.ImageDownloadTask;
import com.evlarix.Interlocution.repository.PersonRepository;
import com.evlarix.Interlocution.dao.CacheManager;
import com.evlarix.Interlocution.dao.CityDao;
import com.evlarix.Interlocution.wxapi.WXEntryActivity;
import com.evlarix.Interlocution.activity.MyApplication;
import com.evlarix.Interlocution.activity.GuideActivity;
import com.evlarix.Interlocution.activity.WalletPayActivity;
import com.evlarix.session.Analytics;
import com.evlarix.common.utils.AppInfo;
import com.evlarix.common.log.AppLog;
import com.umeng.analytics.MobclickAgent;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses webView, handleRequest, parseJson, getParamsObject, getParamsArray, getCachedValue,
 * sendResult, showToast and the progress helpers from JavaScriptToolsActivity.
 */
public class BaseJSActivity extends JavaScriptToolsActivity {
	/**
	 * Reads the phone's contacts on a worker thread and then, on the main thread, answers the
	 * requireContacts callback. It is a raw AsyncTask, so doInBackground and onPostExecute cast to
	 * and from Object.
	 */
	class ContactsLoadTask extends AsyncTask {

		ContactsLoadTask() {
		}

		/**
		 * Builds {data:[{name, phone:[...]}, ...]} and sends it with code 0, while a null or empty
		 * list sends code 2 with no data. A person with no numbers gets no phone key at all. A
		 * JSONException ends the method quietly, and the page then receives nothing.
		 */
		protected void sendContacts(ArrayList<Person> phones) {
			super.onPostExecute(phones);
			if (phones == null || phones.size() == 0) {
				sendResult(getCachedValue("requireContacts"), null, 2);
				return;
			}

			try {
				JSONArray data = new JSONArray();
				for (Person person : phones) {
					JSONObject userInfo = new JSONObject();
					userInfo.put("name", person.getName());
					ArrayList<String> ph = person.getPhones();
					if (ph != null && ph.size() != 0) {
						JSONArray phArray = new JSONArray();
						for (String phn : ph) {
							phArray.put(phn);
						}

						userInfo.put("phone", phArray);
					}
					data.put(userInfo);
				}
				JSONObject result = new JSONObject();
				result.put("data", data);
				sendResult(getCachedValue("requireContacts"), result, 0);
			} catch (Exception e) {
			}
		}

		@Override
		protected Object doInBackground(Object[] params) {
			// The ContentResolver query inside AccountChecker.readContacts runs here, off the main
			// thread.
			return loadContacts((Void[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			// Runs on the main thread after loading ends, so sendResult is called from the UI
			// thread.
			sendContacts((ArrayList) result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected ArrayList<Person> loadContacts(Void... params) {
			AccountChecker checker = new AccountChecker();
			return checker.readContacts(BaseJSActivity.this.getContentResolver());
		}
	}

	/**
	 * Hands every download the WebView starts to an ACTION_VIEW intent for its URL and ignores the
	 * other arguments. If no app can open the URL, the exception is swallowed and nothing is
	 * reported.
	 */
	public class DownloadHandler implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Exposes one script-callable method that writes into the outer activity's description field.
	 */
	public class JsBridge {
		Context context;

		JsBridge(Context context) {
			this.context = context;
		}

		@JavascriptInterface
		public void getDescription(String description) {
			// 只在还没有描述时记下页面描述
			if (StringUtils.isEmpty(BaseJSActivity.this.description)) {
				BaseJSActivity.this.description = description;
			}
		}
	}

	/**
	 * Shows progress on the main thread, then resizes, saves and uploads one bitmap on a worker
	 * thread through saveAndUploadBitmap. Only the first bitmap passed to execute is used, and
	 * uploadImage's callbacks hide the progress, not this task.
	 */
	class BitmapSaveTask extends AsyncTask {
		BitmapSaveTask() {
		}

		protected String saveBitmapInBackground(Bitmap... bts) {
			// Returns null because uploadImage reports the outcome through the chooseImage
			// callback, not through onPostExecute.
			saveAndUploadBitmap(bts[0]);
			return null;
		}

		protected void onBitmapSaved(String savePath) {
			super.onPostExecute(savePath);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress("");
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return saveBitmapInBackground((Bitmap[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			onBitmapSaved((String) result);
		}

	}

	/**
	 * Computed once when the class loads, so MyApplication must already hold its instance by then.
	 * Downloaded share pictures, thumbnails and QR images are all written here under names built
	 * from hash codes.
	 */
	private static final String SHARE_DIR = MyApplication.getInstance().getApplicationContext()
			.getExternalFilesDir(null) + "/365shengri/share/";

	/**
	 * Created and registered in onCreate. thirdBound uses it to send the Weixin auth request.
	 */
	IWXAPI wxApi;

	/**
	 * Holds the path of the pending camera photo. takePhoto sets it, and request codes 2 and 5
	 * read it back. cropImage also passes it on when it is asked not to return data.
	 */
	private String imagePath;
	/**
	 * Used as Message.what for the Alipay result. payHandler tests the literal 6, so the two must
	 * change together.
	 */
	private final int payRequestCode = 6;
	/**
	 * Set from chooseImage's edit argument. When that argument is absent, the previous value
	 * stays. When true, the picked photo goes through the crop screen before upload.
	 */
	boolean needEdit = false;
	/**
	 * These are type strings that are compared with ShareContent.getType() and reported back to
	 * the page as the share platform. shareToPlatform, share and the receiver all match on these
	 * exact values.
	 */
	private final String weixinPlatform = "weixin";
	private final String weixinTimelinePlatform = "weixin_timeline";
	private final String qqPlatform = "qq";
	private final String qzonePlatform = "qzone";
	private final String weiboPlatform = "weibo";
	private final String txWeiboPlatform = "txweibo";
	private final String renrenPlatform = "renren";
	private final String smsPlatform = "sms";
	private final String facebookPlatform = "facebook";
	private final String linePlatform = "line";
	/**
	 * 用于获取出、解析新浪微博相关请求数据
	 */
	private SnsManager snsManager = null;
	/**
	 * Blocks a second Weixin code from starting another token exchange while one is running. It is
	 * cleared when getWeixinToken answers or fails.
	 */
	private boolean thirdBoundInProgress = false;
	/**
	 * Holds the order id from the last payView or payOrder call. Every pay result sent to the page
	 * echoes it, so a newer call overwrites the id that is reported for an earlier one.
	 */
	private String orderId;


	/**
	 * A new instance is made on every share call, and the field is null before the first one.
	 * onActivityResult checks for null, but shareToPlatform relies on share having run.
	 */
	private ShareHelper shareHelper;

	/**
	 * Built on the thread that creates the activity, so the message from the Alipay thread is
	 * handled on the main thread. After releaseWebView has cleared webView, results are dropped
	 * here.
	 */
	public Handler payHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (webView == null) {
				return;
			}
            switch (msg.what) {
                case 6:
                    // msg.obj is the Map that PayTask.payV2 returned, posted by payAlipay.
                    AliPayResult payResult = new AliPayResult((Map) msg.obj);
                    String resultStatus = payResult.getResultStatus();

                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 支付成功
                        showToast("支付成功");
                        reportPayResult(true);
                    } else {
                        // “8000”代表支付结果确认中
                        if (TextUtils.equals(resultStatus, "8000")) {
                            // This branch only shows a toast; in this case no result reaches the
                            // payOrder callback.
                            showToast("支付结果确认中");

                        } else {
                            // 其他值判断为支付失败
                            reportPayResult(false);

                        }
                    }
                    break;
                default:
                    break;
            }
		}
	};


	/**
	 * Asks the camera app to write a full-size JPEG under wwtl/images in the app's external files.
	 * The file is named yyyyMMddHHmmss.jpg, so two shots taken within the same second get the same
	 * name. Afterwards the imagePath field holds the full file path that the request-code 2 branch
	 * decodes.
	 */
	public void takePhoto() {

		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);

		// imagePath first holds only the directory so that mkdirs can create it. The file name is
		// appended below.
		imagePath = getExternalFilesDir(null) + "/wwtl/images";
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		Date curDate = new Date();
		String date = formatter.format(curDate);
		date += ".jpg";
		File f = new File(imagePath);
		if (!f.exists()) {
			f.mkdirs();
		}
		File photoFile = new File(imagePath, date);
		imagePath += "/" + date;
		// onActivityResult for code 2 reads the photo from imagePath, not from the intent that
		// comes back.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
		intent.putExtra("android.intent.extra.videoQuality", 1);
		// Request code 2 routes the result to the camera branch of onActivityResult.
		startActivityForResult(intent, 2);
	}

	/**
	 * JS 方法：chooseImage 选择图片
	 * 
	 * @param callbackName
	 *            String
	 */
	@JavascriptInterface
	public void chooseImage(final String callbackName) {

		// Starts the image flow. The page's final answer comes later, either from uploadImage (a
		// URL list, or 1) or from the failure paths in onActivityResult and pickImageFromGallery.
		this.handleRequest(parseJson(callbackName), "chooseImage",
				new JavaScriptToolsActivity.BridgeCallback() {
					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess() {
						try {

							JSONObject args = getParamsObject(callbackName);
							if (args.has("edit")) {
								// Only an exact 1 turns cropping on; any other number turns it
								// off.
								needEdit = args.optInt("edit") == 1;

							}
						} catch (Exception err) {

						}

						// Index 0 of the dialog opens the camera, and index 1 opens the gallery.
						DialogUtils2.showListDialog(
								BaseJSActivity.this,
								"选择",
								new String[] { "拍照", "从相册选取" },
								new DialogUtils.DialogClickListener() {
									@Override
									public void onClick(int which) {
										if (which == 0) {
											takePhoto();
										} else if (which == 1) {
											pickImageFromGallery();
										}
									}
								});

					}

					@Override
					public void onResult(boolean validate) {
						sendResult(getCachedValue("chooseImage"), null,
								validate ? 3 : 2);
					}

					@Override
					public void onFailure() {
						sendResult(getCachedValue("chooseImage"), null, 1);
					}

				});

	}

	/**
	 * JS 方法：退出账户
	 * 
	 * @param callbackName
	 * @return void
	 */
	@JavascriptInterface
	public void signOut(final String callbackName) {
		// On success, local login data is cleared, GuideActivity is started and
		// ActivityUtils.finishAll is called. The page gets no success reply; only the failure and
		// validation codes are sent.
		this.handleRequest(parseJson(callbackName), "signOut",
				new JavaScriptToolsActivity.BridgeCallback() {
					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess() {
						// Skips the logout when the activity is already finishing.
						if (isFinishing()) {
							return;
						}
						PrefUtils.logout(BaseJSActivity.this);

						Intent intent = new Intent();
						intent.setClass(BaseJSActivity.this,
								GuideActivity.class);
						startActivity(intent);
						ActivityUtils.finishAll(BaseJSActivity.this);

					}

					@Override
					public void onResult(boolean validate) {
						sendResult(getCachedValue("signOut"), null,
								validate ? 3 : 2);
					}

					@Override
					public void onFailure() {
						sendResult(getCachedValue("signOut"), null, 1);
					}

				});

	}

	/**
	 * JS 方法：登录接口
	 * 
	 * @param callbackName
	 *            将要回调的函数名称
	 * @return void
	 */
	@JavascriptInterface
	public void login(final String callbackName) {
		// Saves the uid and token given by the page, then calls ApiClient.login. The page hears 0
		// only when a non-null response arrives while the activity is alive. It hears 1 when the
		// call throws or when reading the arguments fails.
		this.handleRequest(parseJson(callbackName), "login",
				new JavaScriptToolsActivity.BridgeCallback() {
					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess() {
						try {
							JSONObject args = getParamsObject(callbackName);

							String uid = args.optString("uid");
							String tok = args.optString("tok");

							// 自动登录
							PrefUtils.saveLoginToken(getApplicationContext(), tok, uid);

							// 请求登录服务
							ApiClient.getInstance();
							// The token and uid were stored before this server call, so they stay
							// saved even if the call fails.
							ApiClient.login(uid, new ApiCallback() {
								@Override
								public void onPreExecute() {

								}

								@Override
								public void onComplete(int direction, Object result) {
									onLoginResponse(direction, (LoginResponse) result);
								}

								@Override
								public void onException(ApiException exception) {
									sendResult(getCachedValue("login"), null, 1);
								}

								public void onLoginResponse(int direction,
										LoginResponse resp) {
									// A null response returns without any reply to the page.
									if (resp == null) {
										return;
									}

									if (isFinishing()) {
										return;
									}

									// Success is sent to the page before the new account is
									// stored, so the page may act while PrefUtils still holds the
									// old account.
									sendResult(getCachedValue("login"), null, 0);

									// The account's city is copied in only when no city was set
									// before and the city found by id has a name.
									if (!PrefUtils
											.isCitySet(getApplicationContext())) {
										// 之前没有设置城市
										CityDao dao = CityDao
												.getInstance(getApplicationContext());
										City city = dao
												.findById(resp.getAccount().getCityId());
										if (!StringUtils.isEmpty(city
												.getName())) {
											PrefUtils.saveCity(
													getApplicationContext(),
													city);

										}
									}
									Toast toast = Toast.makeText(
											getApplicationContext(), "登录成功!",
											Toast.LENGTH_SHORT);
									toast.show();
									VdsAgent.showToast(toast);

									// The account and profile from the response replace the stored
									// ones, and then ActivityUtils2.refreshAfterLogin runs.
									PrefUtils.saveAccount(getApplicationContext(),
											resp.getAccount());
									PrefUtils.saveProfile(getApplicationContext(),
											resp.getProfile(), false);
									ActivityUtils2.refreshAfterLogin(BaseJSActivity.this);

									ApiClient.getInstance();

								}

							});
						} catch (Exception err) {
							sendResult(getCachedValue("login"), null, 1);
						}

					}

					@Override
					public void onResult(boolean validate) {
						sendResult(getCachedValue("login"), null,
								validate ? 3 : 2);
					}

					@Override
					public void onFailure() {
						sendResult(getCachedValue("login"), null, 1);
					}

				});

	}

	/**
	 * 绑定默认icon,名字
	 * 
	 */
	public void defaultReturnName(final String code) {
		// Drops the code if an exchange is already running, so a repeated broadcast cannot start a
		// second bind.
		if (thirdBoundInProgress) {
			return;
		}
		thirdBoundInProgress = true;
		ApiClient.getWeixinToken(code, new ApiCallback() {

			@Override
			public void onPreExecute() {

			}

			@Override
			public void onComplete(int direction, Object result) {
				onBindResponse(direction, (ApiResponse) result);
			}

			@Override
			public void onException(ApiException exception) {
				sendResult(getCachedValue("thirdBound"), null, -1);
				thirdBoundInProgress = false;
			}

			public void onBindResponse(int direction, ApiResponse res) {
				// The flag is cleared before any check, so the next code is accepted whatever this
				// response held.
				thirdBoundInProgress = false;
				if (res == null) {
					sendResult(getCachedValue("thirdBound"), null, 1);
					return;
				}

				String token = res.getValue("access_token");
				String openid = res.getValue("openid");
				if (StringUtils.isEmpty(token) || StringUtils.isEmpty(openid)) {
					sendResult(getCachedValue("thirdBound"), null, 1);
					return;
				}

				// force is false here. A conflict is handled by the 409 dialog in
				// bindThirdAccount.
				bindThirdAccount(ThirdBinding.WEIXIN, openid, token, false);

			}

		});
	}

	/**
	 * Read from thirdBound's force argument. It only decides whether an existing local binding is
	 * returned instead of starting a new authorization.
	 */
	private boolean forceBind = false;

	/**
	 * Sends the platform, openid and token to ApiClient.bindThirdAccount. On success the binding
	 * is added to the current account and saved; Weixin bindings then go on to loadWeixinProfile,
	 * and other platforms reply at once. Error 409 asks the user whether to rebind, 408 answers
	 * -2, and any other error answers -1.
	 */
	public void bindThirdAccount(final int platform, final String openid, final String token,
			boolean force) {

		ApiCallback<ApiResponse> callback = new ApiCallback<ApiResponse>() {
			@Override
			public void onPreExecute() {
				showProgress("请稍候...");
			}

			@Override
			public void onComplete(int direction, ApiResponse result) {
				onBindSuccess(direction, result);
			}

			@Override
			public void onException(ApiException exception) {
				hideProgress();

				// Example: the first call with force false gets 409 and the user taps the first
				// button. This method then runs again with force true for the same platform,
				// openid and token. Tapping the second button answers 3 instead.
				if (exception.getCode() == 409) {
					DialogUtils2.showConfirmDialog(BaseJSActivity.this, "",
							exception.getMessage(), "修改", new DialogUtils.DialogClickListener() {
								@Override
								public void onClick(int which) {
									bindThirdAccount(platform, openid, token, true);
								}
							}, "取消", new DialogUtils.DialogClickListener() {
								@Override
								public void onClick(int which) {
									sendResult(getCachedValue("thirdBound"), null, 3);
								}
							});
				} else if (exception.getCode() == 408) {
					sendResult(getCachedValue("thirdBound"), null, -2);
				} else {
					sendResult(getCachedValue("thirdBound"), null, -1);

				}
			}

			public void onBindSuccess(int direction, ApiResponse result) {
				hideProgress();
				ThirdBinding binding = new ThirdBinding();
				binding.setPlatform(platform);
				binding.setOpenId("" + openid);
				binding.setToken(token);
				// The binding is added to the in-memory current account and then saved through
				// PrefUtils.saveAccount, so later thirdBound calls find it through findBinding.
				Account account = MyApplication.getInstance().getCurrentUser();
				account.addBinding(binding);

				PrefUtils.saveAccount(getApplicationContext(), account);

				if (platform == ThirdBinding.WEIXIN) {
					loadWeixinProfile(token, openid);
				} else {
					sendBindingResult(binding);
				}
			}
		};

		ApiClient.bindThirdAccount(platform, openid, token, force, callback);
	}

	/**
	 * Fetches the Weixin nickname, avatar and unionid, and on success also saves them with
	 * PrefUtils.saveWeixinUser. Either way the page gets code 0 through sendBindingResult. When
	 * the fetch fails, that reply carries only the token, because sendBindingResult never sends
	 * the openid.
	 */
	public void loadWeixinProfile(final String token, final String openid) {
		ApiClient.getWeixinUserInfo(token, openid, new ApiCallback<WeixinUserInfo>() {
			@Override
			public void onPreExecute() {
			}

			@Override
			public void onComplete(int direction, WeixinUserInfo result) {
				onProfileLoaded(direction, result);
			}

			public void onProfileLoaded(int direction, WeixinUserInfo result) {
				String unionid = result.getUnionId();
				String nickname = result.getNickName();
				PrefUtils.saveWeixinUser(BaseJSActivity.this, unionid, nickname);

				ThirdBinding binding = new ThirdBinding();
				binding.setUnionId(unionid);
				binding.setNickName(nickname);
				binding.setOpenId(openid);
				binding.setToken(token);
				binding.setAvatar(result.getAvatar());
				sendBindingResult(binding);
			}

			@Override
			public void onException(ApiException exception) {
				// 无法获取名字，但也是可以正常绑定的，只要包含了access token与openid
				showToast("获取微信呢称失败");
				ThirdBinding binding = new ThirdBinding();
				binding.setOpenId(openid);
				binding.setToken(token);

				sendBindingResult(binding);
			}

		});
	}

	/**
	 * Searches the list in order and returns the first binding whose platform matches. It returns
	 * null for a null or empty list, and any later duplicates are ignored.
	 */
	private ThirdBinding findBinding(int platform, ArrayList<ThirdBinding> bindings) {

		if (bindings == null || bindings.size() == 0) {
			return null;
		}

		for (ThirdBinding item : bindings) {
			if (item.getPlatform() == platform) {
				return item;
			}
		}

		return null;
	}

	/**
	 * 第三方绑定
	 * 
	 * @param callbackName
	 */
	@JavascriptInterface
	public void thirdBound(final String callbackName) {
		// Dispatches on thirdOauth. For weixin and sina it returns an existing local binding
		// unless force is 1; otherwise it starts an authorization whose result arrives later. qq
		// only checks for a local binding. A logged-out user gets 1 at once, and an empty
		// thirdOauth returns with no reply.
		this.handleRequest(parseJson(callbackName), "thirdBound",
				new JavaScriptToolsActivity.BridgeCallback() {
					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess() {

						try {
							if (!MyApplication.getInstance()
									.isLoggedIn()) {
								sendResult(
										getCachedValue("thirdBound"),
										null, 1);
								return;
							}

							Account account = MyApplication.getInstance()
									.getCurrentUser();
							ArrayList<ThirdBinding> bindings = account
									.getBindings();

							JSONObject args = getParamsObject(callbackName);
							String thirdOauth = args.optString("thirdOauth");
							forceBind = args.optInt("force") == 1;
							if (!StringUtils.isNotEmpty(thirdOauth)) {
								return;
							}

							if (thirdOauth.equals("weixin")) {
								// 先检查本地是否已经保存了名字
								ThirdBinding existBinding = findBinding(ThirdBinding.WEIXIN, bindings);
								if (existBinding != null && !forceBind) {
									sendBindingResult(existBinding);
									return;
								}

								// The auth result comes back as the com.evlarix.weixin broadcast,
								// carrying a code that actionReceiver passes to defaultReturnName.
								SendAuth.Req req = new SendAuth.Req();
								req.scope = "snsapi_userinfo";
								req.state = "bond";
								wxApi.sendReq(req);
							} else if (thirdOauth.equals("sina")) {

								ThirdBinding existBinding = findBinding(ThirdBinding.SINA, bindings);
								if (existBinding != null && !forceBind) {
									sendBindingResult(existBinding);
									return;
								}
								// Without a saved authorization, the user goes through
								// snsManager.authorize first, and onActivityResult forwards every
								// result to snsManager. With a saved authorization, the stored
								// token and uid are bound directly.
								if (!snsManager.isAuthorized()) {
									snsManager.authorize(BaseJSActivity.this,
											new ResultListener<FollowResult>() {

												@Override
												public void onStart() {

												}

												@Override
												public void onError(SnsException error) {
													sendResult(getCachedValue("thirdBound"), null, 1);
												}

												@Override
												public void onSuccess(FollowResult result) {
													String token = snsManager.getAccessToken();
													String openid = snsManager.getUid();
													bindThirdAccount(ThirdBinding.SINA, openid, token,
															false);
												}

												@Override
												public void onCancel() {

													sendResult(getCachedValue("thirdBound"), null, 1);

												}
											});
								} else {
									String token = snsManager.getAccessToken();
									String openid = snsManager.getUid();
									bindThirdAccount(ThirdBinding.SINA, openid, token, false);

								}

							} else if (thirdOauth.equals("qq")) {
								// 先检查本地是否已经保存了名字
								ThirdBinding existBinding = findBinding(ThirdBinding.QQ, bindings);
								if (existBinding != null && !forceBind) {
									sendBindingResult(existBinding);
									return;
								}

							}
						} catch (Exception e) {

							sendResult(getCachedValue("thirdBound"), null, 1);
						}

					}

					@Override
					public void onResult(boolean validate) {
						sendResult(getCachedValue("thirdBound"), null, validate ? 3 : 2);
					}

					@Override
					public void onFailure() {
						sendResult(getCachedValue("thirdBound"), null, 1);
					}

				});

	}

	/**
	 * Registers wxApi under the app id and creates snsManager. It then registers actionReceiver
	 * for the five actions that the receiver's onReceive handles.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID");
		wxApi.registerApp("YOUR_WEIXIN_APP_ID");

		snsManager = SnsFactory.create(this, 0);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.evlarix.login");
		filter.addAction("com.evlarix.shareresult");
		filter.addAction("com.evlarix.payview");
		filter.addAction("com.evlarix.weixin");
		filter.addAction("weixinpayresult");
		// Registered as not exported, so broadcasts from other apps do not reach it. onDestroy
		// unregisters it.
		ContextCompat.registerReceiver(this, actionReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

	}

	/**
	 * Answers thirdBound with code 0, sending nickName, avatar, unionId and token. org.json's put
	 * removes a key whose value is null, so fields the binding lacks are left out. The openid is
	 * never sent.
	 */
	private void sendBindingResult(ThirdBinding binding) {
		JSONObject ret = new JSONObject();
		try {
			ret.put("nickName", binding.getNickName());
			ret.put("avatar", binding.getAvatar());
			ret.put("unionId", binding.getUnionId());
			ret.put("token", binding.getToken());

			sendResult(getCachedValue("thirdBound"), ret, 0);
		} catch (JSONException e) {

			e.printStackTrace();
		}
	}

	/**
	 * Opens an SMS composer through ACTION_SENDTO with the text as sms_body. When the share
	 * carries an existing image file, it is attached as image/png. No share result is reported
	 * from here.
	 */
	public void sendSms(final ShareContent shareContent) {
		Uri uri = Uri.parse("smsto:");
		Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
		intent.putExtra("sms_body", shareContent.getText());

		if (shareContent.getImageFile() != null && shareContent.getImageFile().exists()) {
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shareContent.getImageFile()));
			intent.setType("image/png");
		}

		startActivity(intent);
	}

	public void shareBySystem(final ShareContent shareContent) {
		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);

		if (StringUtils.isNotEmpty(shareContent.getImagePath())) {
			shareIntent.setType("image/plain");
			shareIntent.putExtra(Intent.EXTRA_STREAM,
					Uri.fromFile(new File(shareContent.getImagePath())));
		} else {
			shareIntent.setType("text/plain");
		}
		String data = shareContent.getText() + shareContent.getShareUrl("other");
		shareIntent.putExtra(Intent.EXTRA_TEXT, data);
		startActivity(shareIntent);
	}

	/**
	 * 分享到平台
	 * 
	 */
	public void shareToPlatform(final ShareContent shareContent) {

		// Returns early while finishing, because the download callbacks may call this after the
		// user has left.
		if (isFinishing()) {
			return;
		}

		// Maps the type to a platform list through shareHelper.getPlatforms. An empty list shows
		// the share panel with no platforms, exactly one platform shares directly by matching the
		// type string, and more than one shows a chooser dialog. Example: weixin_timeline with one
		// platform calls shareToWeixin with false, and qzone and txweibo go to shareBySystem. A
		// single platform whose type matches none of these does nothing.
		int[] platforms = shareHelper.getPlatforms(shareContent
				.getType());
		if (platforms == null || platforms.length == 0) {
			shareHelper.showSharePanel(this, shareContent, new int[] {}, null);
			return;
		}

		if (platforms.length == 1) {
			if (StringUtils.isNotEmpty(shareContent.getType())) {
				if (shareContent.getType().equals(weixinPlatform)) {
					shareHelper.shareToWeixin(shareContent, this, true);
				} else if (shareContent.getType().equals(qzonePlatform)) {
					shareBySystem(shareContent);
				} else if (shareContent.getType().equals(qqPlatform)) {
					shareHelper.shareToQQ(shareContent, this);
				} else if (shareContent.getType().equals(renrenPlatform)) {
					shareHelper.shareToRenren(shareContent, this);
				} else if (shareContent.getType().equals(smsPlatform)) {
					sendSms(shareContent);
				} else if (shareContent.getType().equals(weixinTimelinePlatform)) {
					shareHelper.shareToWeixin(shareContent, this, false);
				} else if (shareContent.getType().equals(txWeiboPlatform)) {
					shareBySystem(shareContent);
				}
			}
			return;
		}

		shareHelper.showShareDialog(BaseJSActivity.this, "分享", shareContent,
				platforms, new int[] {}, null);

	}

	/**
	 * The order of steps matters: the summary is copied from the text before the text default is
	 * applied. With empty text, the summary gets the default phrase and the text gets the same
	 * phrase with a final full stop. With the text hi, both summary and text are hi. An empty
	 * title gets a fixed default.
	 */
	public void fillShareDefaults(ShareContent content) {
		if (StringUtils.isEmpty(content.getTitle())) {
			content.setTitle("问问塔罗");
		}

		if (StringUtils.isEmpty(content.getText())) {
			content.setSummary("来自问问塔罗的分享");
		} else {
			content.setSummary(content.getText());
		}

		if (StringUtils.isEmpty(content.getText())) {
			content.setText("来自问问塔罗的分享。");
		}
	}

	/**
	 * Uploads the saved file and answers chooseImage with {images:[url]} and code 0, or with 1
	 * when the upload fails or returns no URL. Both paths hide the progress that BitmapSaveTask
	 * showed. While the activity is finishing, nothing is sent.
	 */
	public void uploadImage(String imagePath) {
		UploadUtils.uploadImage(BaseJSActivity.this, imagePath,
				new ApiCallback<QiniuUploadResp>() {
					@Override
					public void onPreExecute() {

					}

					@Override
					public void onComplete(int direction, QiniuUploadResp result) {
						onUploadResult(direction, result);
					}

					@Override
					public void onException(ApiException exception) {
						if (isFinishing()) {
							return;
						}
						sendResult(getCachedValue("chooseImage"), null, 1);
						hideProgress();
					}

					public void onUploadResult(int direction, QiniuUploadResp result) {
						if (isFinishing()) {
							return;
						}
						hideProgress();
						if (result == null || StringUtils.isEmpty(result.getUrl())) {
							sendResult(getCachedValue("chooseImage"), null, 1);
							return;
						}

						try {
							JSONObject resp = new JSONObject();
							JSONArray images = new JSONArray();
							images.put(result.getUrl());
							resp.put("images", images);
							sendResult(getCachedValue("chooseImage"), resp, 0);
						} catch (Exception e) {

						}
					}

				});
	}

	/**
	 * Always answers doShare with code 0 and {type: platform}, even for a failed share. Success or
	 * failure is passed on only as a MobclickAgent event when umengEventId is set, under the key
	 * platform with value 0 for success and 1 for failure.
	 */
	public void reportShareResult(boolean ret, String platform) {
		JSONObject result = new JSONObject();
		try {
			result.put("type", platform);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendResult(getCachedValue("doShare"), result, 0);

		if (!StringUtils.isNotEmpty(this.umengEventId)) {
			return;
		}

		Map<String, String> params = new HashMap<String, String>();
		params.put(platform, ret ? "0" : "1");
		MobclickAgent.onEvent(getApplicationContext(), this.umengEventId, params);

	}

	/**
	 * Every result is first forwarded to shareHelper and snsManager, then handled by request code:
	 * 0 for the city picker, 2 for the camera, 3 for the gallery, 4 for a crop that returns a
	 * bitmap, 5 for a crop written to imagePath, and 7 for the pay_result of the payment control.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (shareHelper != null) {
			shareHelper.onActivityResult(requestCode, resultCode, data);
		}

		if (snsManager != null) {
			snsManager.onActivityResult(requestCode, resultCode, data);
		}

		// A missing intent or a result other than OK answers chooseCity with 1. Otherwise the name
		// and id of the serialized City are sent.
		if (requestCode == 0) {
			if (resultCode != RESULT_OK || data == null) {
				// 地址选择失败
				sendResult(getCachedValue("chooseCity"), null, 1);
				return;
			}

			City city = (City) data.getSerializableExtra("city");
			JSONObject ret = new JSONObject();
			try {
				ret.put("cityName", city.getName());
				ret.put("cityId", city.getId());

				sendResult(getCachedValue("chooseCity"), ret, 0);
			} catch (Exception err) {

			}

		}

		if (requestCode == 2) {
			// Without cropping, the photo at imagePath is decoded on the main thread and handed to
			// BitmapSaveTask. A cancelled capture leaves no file, so decodeFile returns null and
			// saveAndUploadBitmap then answers 1.
			if (!this.needEdit) {
				try {
					BitmapSaveTask task = new BitmapSaveTask();
					Bitmap bmt = BitmapFactory.decodeFile(imagePath);
					task.execute(bmt);
					return;
				} catch (Exception err) {
					sendResult(getCachedValue("chooseImage"), null, 1);
					return;
				}
			}

			if (resultCode != RESULT_OK || !StringUtils.isNotEmpty(imagePath)) {
				sendResult(getCachedValue("chooseImage"), null, 1);
				return;
			}

			// With cropping on, the photo goes to the crop screen, which returns under code 4.
			cropImage(Uri.fromFile(new File(imagePath)), true);
		}
		if (requestCode == 3) {
			// Gallery picks are read from the returned URI through the ContentResolver, and the
			// stream is closed in finally even if decoding throws. Any exception, including a null
			// intent after a cancel, answers 1.
			if (!this.needEdit) {
				try {
					InputStream is = getContentResolver().openInputStream(data.getData());
					BitmapSaveTask task = new BitmapSaveTask();
					Bitmap bt;
					try {
						bt = BitmapFactory.decodeStream(is);
					} finally {
						is.close();
					}
					task.execute(bt);

					return;
				} catch (Exception e) {
					e.printStackTrace();
					sendResult(getCachedValue("chooseImage"), null, 1);
					return;
				}
			}

			if (data == null) {
				sendResult(getCachedValue("chooseImage"), null, 1);
				return;
			}
			cropImage(data.getData(), true);
		}
		// For a crop with return-data, the cropped bitmap comes back in the data extra and is
		// uploaded the same way as an uncropped photo.
		if (requestCode == 4) {
			if (data != null) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					Bitmap pt = extras.getParcelable("data");
					BitmapSaveTask task = new BitmapSaveTask();
					task.execute(pt);
				} else {
					sendResult(getCachedValue("chooseImage"), null, 1);
				}
			} else {
				sendResult(getCachedValue("chooseImage"), null, 1);
			}
		} else if (requestCode == 5) {
			// For a crop written to a file, the bitmap is decoded again from imagePath.
			if (!StringUtils.isNotEmpty(imagePath)) {
				sendResult(getCachedValue("chooseImage"), null, 1);
			} else {
				if (!new File(imagePath).exists()) {
					sendResult(getCachedValue("chooseImage"), null, 1);
				}
				BitmapSaveTask task = new BitmapSaveTask();
				task.execute(BitmapFactory.decodeFile(imagePath));
			}
		}

		// Reads the pay_result string from the returned extras. On success, this activity's own
		// result is also set to OK with the same intent. A null intent returns with no reply.
		if (requestCode == 7) {
			if (data == null) {
				return;
			}
			/*
			 * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
			 */
			String str = data.getExtras().getString("pay_result");
			if (str.equalsIgnoreCase("success")) {
				showToast("付款成功");
				setResult(RESULT_OK, data);
				reportPayResult(true);
			} else if (str.equalsIgnoreCase("fail")) {
				reportPayResult(false);
			} else if (str.equalsIgnoreCase("cancel")) {
				reportPayResult(false);
			}
		}

	}

	/**
	 * Runs on BitmapSaveTask's worker thread. It writes the bitmap as a timestamped .png under
	 * wwtl/images and uploads it; a null bitmap or an IOException answers chooseImage with 1. The
	 * local imagePath hides the field, so the camera path stored there is not changed.
	 */
	public void saveAndUploadBitmap(Bitmap bt) {

		if (bt == null) {
			sendResult(getCachedValue("chooseImage"), null, 1);
			return;
		}

		String imagePath = getExternalFilesDir(null) + "/wwtl/images";
		File f = new File(imagePath);
		if (!f.exists()) {
			f.mkdirs();
		}
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		Date curDate = new Date();
		String date = formatter.format(curDate);
		date += ".png";

		imagePath += "/" + date;

		try {

			float preW = bt.getWidth();
			float preH = bt.getHeight();

			// Each ratio would bring one side to 640 pixels, and the larger one, the ratio for the
			// shorter side, goes to BitmapUtils.scale. Example: 1280x960 gives ws 0.5 and r 0.667,
			// so 0.667 is used. A 320x240 image gives 2.0 and 2.667, so 2.667 is used.
			float ws = 640 / preW;

			float r = 640 / preH;
			float limit = ws > r ? ws : r;
			Bitmap scaledBt = BitmapUtils.scale(bt, limit);
			BitmapUtils.save(scaledBt, imagePath);
			uploadImage(imagePath);
		} catch (IOException e) {
			e.printStackTrace();
			sendResult(getCachedValue("chooseImage"), null, 1);
		}

	}

	/**
	 * Tells the page, through its onLifeCycle callback, that the activity has resumed. This
	 * happens on every resume, including the first.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		try {
			JSONObject ret = new JSONObject();
			ret.put("errCode", 0);
			JSONObject result = new JSONObject();
			result.put("method", "onResume");
			ret.put("ret", result);
			sendResult(getCachedValue("onLifeCycle"), result, 0);
		} catch (JSONException e) {

			e.printStackTrace();
		}
	}

	/**
	 * Handles results that arrive as broadcasts. login reloads the page; shareresult and
	 * weixinpayresult report to doShare and payOrder; payview reports to payView with the current
	 * orderId; weixin passes an auth code to defaultReturnName.
	 */
	BroadcastReceiver actionReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			VdsAgent.onBroadcastReceiver(this, context, intent);
			if (intent != null && intent.getAction().equals("com.evlarix.login")) {
				if (isFinishing()) {
					return;
				}

				if (webView == null) {
					return;
				}

				// Reloads the current URL after a login broadcast. It is skipped while finishing
				// or after the WebView has been released.
				webView.loadUrl(webView.getUrl());

			} else if (intent.getAction().equals("com.evlarix.shareresult")) {
				if (intent == null) {
					reportShareResult(false, "未知");
					return;
				}

				boolean ret = intent.getBooleanExtra("result", false);
				int platform = intent.getIntExtra("platform", 0);

				// Platform 256 reports as weixin when WXEntryActivity.shareScene is 512 and as
				// weixin_timeline otherwise. Platform 512 reports as weibo, and any other platform
				// reports under the unknown label.
				if (platform == 256) {
					reportShareResult(ret, WXEntryActivity.shareScene == 512
							? weixinPlatform : weixinTimelinePlatform);
				} else if (platform == 512) {
					reportShareResult(ret, weiboPlatform);
				} else {
					reportShareResult(ret, "未知");
				}
			} else if (intent.getAction().equals("com.evlarix.payview")) {
				// payRet defaults to -2 when the sender left it out.
				int ret = intent.getIntExtra("payRet", -2);
				JSONObject result = new JSONObject();
				try {
					result.put("orderId", orderId);
					result.put("payRet", ret);
					sendResult(getCachedValue("payView"), result, 0);
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else if (intent.getAction().equals("com.evlarix.weixin")) {
				if (intent == null) {
					sendResult("thirdBound", null, -1);
					return;
				}

				// The code is null when the extra is missing, and defaultReturnName passes it on
				// unchanged.
				String code = intent.getStringExtra("code");
				defaultReturnName(code);
			} else if (intent.getAction().equals("weixinpayresult")) {

				if (intent == null) {
					reportPayResult(false);
					return;
				}

				// A missing extra counts as a failed payment.
				boolean success = intent.getBooleanExtra("onWeiXinPaySuccess", false);
				reportPayResult(success);
			}
		}
	};

	@Override
	@Instrumented
	protected void onNewIntent(Intent intent) {
		// Treats each new intent delivered to this activity as a Weixin pay outcome: the
		// onWeiXinPaySuccess extra, false when absent, goes to reportPayResult.
		VdsAgent.onNewIntent(this, intent);
		super.onNewIntent(intent);

		boolean result = intent.getBooleanExtra("onWeiXinPaySuccess", false);
		reportPayResult(result);

	}

	/**
	 * JS 方法：复制内容到剪贴板
	 * 
	 * @param callbackName
	 */
	@Override
	@JavascriptInterface
	public void clip(final String callbackName) {
		// Copies content to the clipboard, using it as both label and text, shows the optional
		// toast and answers 0. Empty content returns with no reply.
		this.handleRequest(parseJson(callbackName), "clip",
				new JavaScriptToolsActivity.BridgeCallback() {
					@Override
					public void onStart() {

					}

					@SuppressWarnings("deprecation")
					@Override
					public void onSuccess() {
						try {
							JSONObject args = getParamsObject(callbackName);

							String content = args.optString("content");
							String toast = args.optString("toast");

							if (TextUtils.isEmpty(content))
								return;

							// The setText branch only runs on SDK 11 and below.
							if (Build.VERSION.SDK_INT > 11) {
								ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
								ClipData clip = ClipData.newPlainText(content, content);
								clipboard.setPrimaryClip(clip);
							} else {
								ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
								clipboard.setText(content);
							}

							if (StringUtils.isNotEmpty(toast)) {
								showToast(toast);
							}

							sendResult(getCachedValue("clip"), null, 0);
						} catch (Exception err) {
							sendResult(getCachedValue("clip"), null, 1);
						}

					}

					@Override
					public void onResult(boolean validate) {
						sendResult(getCachedValue("clip"), null, validate ? 3 : 2);
					}

					@Override
					public void onFailure() {
						sendResult(getCachedValue("clip"), null, 1);
					}

				});

	}

	/**
	 * JS 方法：打开订单支付页面
	 * 
	 * @param callbackName
	 */
	@JavascriptInterface
	public void payView(final String callbackName) {
		// Opens StorePayActivity with orderId, name and price from the arguments and answers 0
		// right away. The later outcome arrives through the com.evlarix.payview broadcast, which
		// echoes the orderId stored here.
		this.handleRequest(parseJson(callbackName), "payView",
				new JavaScriptToolsActivity.BridgeCallback() {
					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess() {

						try {
							JSONObject args = getParamsObject(callbackName);
							orderId = args.optString("orderId");
							String totalFee = args.optString("totalFee");
							String goodsName = args.optString("goodsName");
							args.optString("goodsImg");
							Intent intent = new Intent(BaseJSActivity.this, StorePayActivity.class);
							intent.putExtra("orderId", orderId);
							intent.putExtra("name", goodsName);
							intent.putExtra("price", totalFee);
							startActivity(intent);
							sendResult(getCachedValue("payView"), null, 0);
						} catch (Exception err) {
							err.printStackTrace();
						}

					}

					@Override
					public void onResult(boolean validate) {
						sendResult(getCachedValue("payView"), null, validate ? 3 : 2);
					}

					@Override
					public void onFailure() {
						sendResult(getCachedValue("payView"), null, 1);
					}

				});

	}

	/**
	 * JS 方法：打开微信
	 * 
	 * @param callbackName
	 */
	@JavascriptInterface
	public void openWeixin(final String callbackName) {
		// Launches the Weixin launcher activity by explicit component in a new task. It answers 1
		// when that activity cannot be started.
		this.handleRequest(parseJson(callbackName), "openWeixin",
				new JavaScriptToolsActivity.BridgeCallback() {
					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess() {

						try {
							Intent intent = new Intent();
							ComponentName cmp = new ComponentName("com.tencent.mm",
									"com.tencent.mm.ui.LauncherUI");
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setComponent(cmp);
							startActivity(intent);
							sendResult(getCachedValue("openWeixin"), null, 0);
						} catch (Exception err) {
							sendResult(getCachedValue("openWeixin"), null, 1);
						}

					}

					@Override
					public void onResult(boolean validate) {
						sendResult(getCachedValue("openWeixin"), null, validate ? 3 : 2);
					}

					@Override
					public void onFailure() {
						sendResult(getCachedValue("openWeixin"), null, 1);
					}

				});

	}

	/**
	 * JS 方法：获取推送开关
	 * 
	 * @param callbackName
	 */
	@JavascriptInterface
	public void getNoticeSwitch(final String callbackName) {
		// Answers {promotion: 1 or 0} read from PrefUtils. The strategy switch set by
		// setNoticeSwitch is not part of this reply.
		this.handleRequest(parseJson(callbackName), "getNoticeSwitch",
				new JavaScriptToolsActivity.BridgeCallback() {
					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess() {
						boolean promotion = PrefUtils
								.isPromotionNoticeOn(MyApplication.getInstance().getApplicationContext());

						JSONObject ret = new JSONObject();
						try {
							ret.put("promotion", promotion ? 1 : 0);

							sendResult(getCachedValue("getNoticeSwitch"), ret, 0);
						} catch (Exception err) {

						}

					}

					@Override
					public void onResult(boolean validate) {
						sendResult(getCachedValue("getNoticeSwitch"), null, validate ? 3 : 2);
					}

					@Override
					public void onFailure() {
						sendResult(getCachedValue("getNoticeSwitch"), null, 1);
					}

				});

	}

	/**
	 * JS 方法：设置推送开关
	 * 
	 * @param callbackName
	 */
	@JavascriptInterface
	public void setNoticeSwitch(final String callbackName) {
		// Only the keys that are present change anything, and promotion and strategy each turn on
		// only for exactly 1. The synced flag is cleared before the upload and set to true only
		// when updateNoticeSwitch completes, so a failed upload leaves it false. The page gets 0
		// before the server answers.
		this.handleRequest(parseJson(callbackName), "setNoticeSwitch",
				new JavaScriptToolsActivity.BridgeCallback() {
					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess() {

						try {
							JSONObject args = getParamsObject(callbackName);

							if (args.has("promotion")) {
								int promotion = args.optInt("promotion");
								PrefUtils.setPromotionNotice(getApplicationContext(),
										promotion == 1);
							}

							if (args.has("strategy")) {
								int strategy = args.optInt("strategy");
								PrefUtils.setStrategyNotice(getApplicationContext(),
										strategy == 1);
							}
							PrefUtils.setNoticeSwitchSynced(
									getApplicationContext(),
									false);
							ApiClient.updateNoticeSwitch(new ApiCallback() {
								@Override
								public void onPreExecute() {
								}

								@Override
								public void onComplete(int direction, Object result) {
									onNoticeSwitchResult(direction, (ApiResponse) result);
								}

								@Override
								public void onException(ApiException exception) {
									PrefUtils.setNoticeSwitchSynced(
											getApplicationContext(),
											false);
								}

								public void onNoticeSwitchResult(int direction,
										ApiResponse result) {
									PrefUtils.setNoticeSwitchSynced(
											getApplicationContext(),
											true);
								}

							});

							sendResult(getCachedValue("setNoticeSwitch"), null, 0);
						} catch (Exception err) {
							sendResult(getCachedValue("setNoticeSwitch"), null, 1);
						}

					}

					@Override
					public void onResult(boolean validate) {
						sendResult(getCachedValue("setNoticeSwitch"), null, validate ? 3 : 2);
					}

					@Override
					public void onFailure() {
						sendResult(getCachedValue("setNoticeSwitch"), null, 1);
					}

				});
	}

	/**
	 * JS 方法：查询提醒
	 * 
	 * @param callbackName
	 */

	@JavascriptInterface
	public void checkAlarm(final String callbackName) {
		// Takes an array of alarm ids and answers an object that maps each id to 1 if
		// PrefUtils.hasAlarm finds it, else 0. Example: [a, b] with only a stored gives {a:1,
		// b:0}. A parse failure is only logged, with no reply.
		this.handleRequest(parseJson(callbackName), "checkAlarm",
				new JavaScriptToolsActivity.BridgeCallback() {
					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess() {

						try {
							JSONArray args = getParamsArray(callbackName);

							JSONObject ret = new JSONObject();

							for (int i = 0; i < args.length(); i++) {
								String item = args.getString(i);
								ret.put(item, PrefUtils.hasAlarm(
										BaseJSActivity.this.getApplicationContext(), item) ? 1 : 0);
							}

							sendResult(getCachedValue("checkAlarm"), ret, 0);

						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onResult(boolean validate) {
						sendResult(getCachedValue("checkAlarm"), null, validate ? 3 : 2);
					}

					@Override
					public void onFailure() {
						sendResult(getCachedValue("checkAlarm"), null, 1);
					}

				});

	}

	/**
	 * JS 方法：用于获取本地存储的登录信息
	 * 
	 * @param callbackName
	 */
	@JavascriptInterface
	public void getUser(final String callbackName) {
		// Answers uid, tok and udid, plus cityId when a non-zero city is stored. tok is
		// CommonUtils.md5 of the uid followed by the token, so the raw token is not sent. Any
		// exception, such as a missing account, answers 1.
		this.handleRequest(parseJson(callbackName), "getUser",
				new JavaScriptToolsActivity.BridgeCallback() {
					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess() {
						Account account = MyApplication.getInstance().getCurrentUser();
						JSONObject ret = new JSONObject();

						try {
							ret.put("uid", "" + account.getUid());
							ret.put("tok", CommonUtils
									.md5(account.getUid() + account.getToken()));
							ret.put("udid", AppInfo.getUdid(BaseJSActivity.this.getApplicationContext()));

							City curCity = PrefUtils
									.getCurrentCity(BaseJSActivity.this.getApplicationContext());
							if (curCity != null && curCity.getId() != 0) {
								ret.put("cityId", "" + curCity.getId());

							}

							sendResult(getCachedValue("getUser"), ret, 0);
						} catch (Exception err) {
							sendResult(getCachedValue("getUser"), null, 1);
						}

					}

					@Override
					public void onResult(boolean validate) {
						sendResult(getCachedValue("getUser"), null, validate ? 3 : 2);
					}

					@Override
					public void onFailure() {
						sendResult(getCachedValue("getUser"), null, 1);
					}

				});

	}

	/**
	 * Downloads pic_url into SHARE_DIR as <hashCode>.jpg and then shares. Error and cancel also go
	 * on to shareToPlatform, just without the image. The hash can be negative, which gives names
	 * like -12345.jpg, and two URLs with the same hash share one file.
	 */
	public void downloadShareImage(final ShareContent shareContent) {
		String imgUrl = shareContent.getPicUrl();
		String fileName = imgUrl.hashCode() + ".jpg";

		ImageDownloadTask task = new ImageDownloadTask(shareContent.getPicUrl(),
				SHARE_DIR, fileName, new ImageDownloadTask.DownloadListener() {

			@Override
			public void onStart() {
				if (!isFinishing()) {
					showProgress("请稍候...");
				}
			}

			@Override
			public void onProgress(long current, long total) {

			}

			@Override
			public void onError(ApiException e) {
				if (!isFinishing()) {
					hideProgress();
				}

				shareToPlatform(shareContent);
			}

			@Override
			public void onSuccess(File savedFile) {
				if (!isFinishing()) {
					hideProgress();
				}

				// The image path is set only when the downloaded file really exists.
				if (savedFile.exists()) {
					shareContent.setImagePath(savedFile.getAbsolutePath());
				}

				shareToPlatform(shareContent);
			}

			@Override
			public void onCancel() {
				if (!isFinishing()) {
					hideProgress();

					showToast("已经取消");
				}

				shareToPlatform(shareContent);

			}

		});

		task.execute();
	}

	/**
	 * JS方法，设置本地提醒
	 * 
	 * @param callbackName
	 */
	@JavascriptInterface
	public void setAlarm(final String callbackName) {
		// Stores the whole argument object as one URL-encoded UTF-8 JSON string through
		// PrefUtils.addAlarm. It answers 0 or 1 from addAlarm's result and shows a matching toast;
		// exceptions give no reply.
		this.handleRequest(parseJson(callbackName), "setAlarm",
				new JavaScriptToolsActivity.BridgeCallback() {
					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess() {

						try {
							JSONObject args = getParamsObject(callbackName);
							String data = URLEncoder.encode(args.toString(), "utf-8");
							boolean ret = PrefUtils.addAlarm(MyApplication.getInstance()
									.getApplicationContext(), data);
							sendResult(getCachedValue("setAlarm"), null, ret ? 0 : 1);
							showToast("添加提醒" + (ret ? "成功" : "失败"));
						} catch (Exception e) {

						}

					}

					@Override
					public void onResult(boolean validate) {
						sendResult(getCachedValue("setAlarm"), null, validate ? 3 : 2);
					}

					@Override
					public void onFailure() {
						sendResult(getCachedValue("setAlarm"), null, 1);
					}

				});

	}

	/**
	 * 关闭web页面
	 * 
	 * @param callbackName
	 */
	@JavascriptInterface
	public void closeWeb(String callbackName) {

		// Always sets RESULT_OK and finishes, whatever the arguments are; parse errors only drop
		// extras. IdCardCertify fills resultCode (default 0), errorMsg and, when info exists, name
		// and gender (default -1). payResult posts paypal_success on EventBus for resultCode 1 and
		// paypal_fail otherwise.
		Intent intent = new Intent();

		try {
			JSONObject args = getParamsObject(callbackName);

			if (args.has("IdCardCertify")) {

				JSONObject idCardCertify = args.optJSONObject("IdCardCertify");
				int resultCode = idCardCertify.optInt("resultCode", 0);
				String errorMsg = idCardCertify.optString("errorMsg");

				intent.putExtra("resultCode", resultCode);
				intent.putExtra("errorMsg", errorMsg);
				if (idCardCertify.has("info")) {
					JSONObject info = idCardCertify.optJSONObject("info");
					String name = info.optString("name");
					int gender = info.optInt("gender", -1);
					intent.putExtra("name", name);
					intent.putExtra("gender", gender);
				}
			}

			if (args.has("payResult")) {
				JSONObject payResult = args.optJSONObject("payResult");
				AppLog.debug("webxwq", payResult.toString());
				if (payResult.optInt("resultCode") == 1) {
					EventBus.post("paypal", "paypal_success");
				} else {
					EventBus.post("paypal", "paypal_fail");
				}
			}

		} catch (Exception e) {

		}

		setResult(RESULT_OK, intent);

		finish();
	}

	@JavascriptInterface
	public void accountStatus(final String callbackName) {
		// Answers status -1 when account checking is turned off, and otherwise 1 or 0 from
		// AccountChecker.checkAccount. Exceptions give no reply.
		this.handleRequest(parseJson(callbackName), "accountStatus",
				new JavaScriptToolsActivity.BridgeCallback() {
					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess() {

						JSONObject ret = new JSONObject();
						try {
							int status = 0;
							if (PrefUtils
									.isAccountCheckEnabled(getApplicationContext())) {
								AccountChecker checker = new AccountChecker();
								status = checker.checkAccount(getApplicationContext()) ? 1 : 0;
							} else {
								status = -1;
							}

							ret.put("status", status);

							sendResult(getCachedValue("accountStatus"), ret, 0);
						} catch (Exception err) {

						}

					}

					@Override
					public void onResult(boolean validate) {
						sendResult(getCachedValue("accountStatus"), null, validate ? 3 : 2);
					}

					@Override
					public void onFailure() {
						sendResult(getCachedValue("accountStatus"), null, 1);
					}

				});

	}

	@JavascriptInterface
	public void doShare(final String callbackName) {
		// Passes the raw argument to share(). The page's answer comes later from
		// reportShareResult, through shareListener or the shareresult broadcast. An empty argument
		// answers 1.
		this.handleRequest(parseJson(callbackName), "doShare",
				new JavaScriptToolsActivity.BridgeCallback() {
					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess() {
						if (StringUtils.isEmpty(callbackName)) {
							sendResult(getCachedValue("doShare"), null, 1);
							return;
						}

						share(callbackName);

					}

					@Override
					public void onResult(boolean validate) {
						sendResult(getCachedValue("doShare"), null, validate ? 3 : 2);
					}

					@Override
					public void onFailure() {
						sendResult(getCachedValue("doShare"), null, 1);
					}

				});

	}

	@JavascriptInterface
	public void checkApi(final String callbackName) {
		// Answers {name: 1 or 0} for each requested method name, with 1 when the name appears in
		// the R.array.jsMethods resource. Example: [clip, foo] gives {clip:1, foo:0} when only
		// clip is listed. A null array gives an empty object with code 0.
		this.handleRequest(parseJson(callbackName), "checkApi",
				new JavaScriptToolsActivity.BridgeCallback() {
					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess() {

						try {
							JSONArray args = getParamsArray(callbackName);
							JSONObject ret = new JSONObject();
							String[] jsMethods = BaseJSActivity.this.getResources()
									.getStringArray(R.array.jsMethods);

							if (args != null) {
								for (int i = 0; i < args.length(); i++) {
									String method = args.optString(i);
									boolean find = false;
									for (String jsMethod : jsMethods) {
										if (jsMethod.equals(method)) {
											find = true;
											break;
										}
									}

									ret.put(method, find ? 1 : 0);

								}

							}

							sendResult(getCachedValue("checkApi"), ret, 0);

						} catch (Exception e) {
							sendResult(getCachedValue("checkApi"), null, 1);
						}

					}

					@Override
					public void onResult(boolean validate) {
						sendResult(getCachedValue("checkApi"), null, validate ? 3 : 2);
					}

					@Override
					public void onFailure() {
						sendResult(getCachedValue("checkApi"), null, 1);
					}

				});
	}

	@JavascriptInterface
	public void queryByLocalId(final String callbackName) {
		// Looks up a cached Person by id. If found, the reply has code 0 with the avatar, name,
		// gender, date parts, lunar flag, remind setting and phone list under data. If not found,
		// the reply holds code 1 while the bridge code is still 0. A person with no phone list
		// throws here and answers 1.
		this.handleRequest(parseJson(callbackName), "queryByLocalId",
				new JavaScriptToolsActivity.BridgeCallback() {
					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess() {

						try {
							JSONObject obj = getParamsObject(callbackName);
							JSONObject ret = new JSONObject();
							long localId = obj.optLong("id");
							Person p = CacheManager.getInstance().getPerson(localId);
							if (p != null) {
								ret.put("code", 0);
								JSONObject data = new JSONObject();
								data.put("avatar", p.getAvatar());
								data.put("name", p.getName());
								data.put("gender", p.getGender());
								data.put("year", p.getYear());
								data.put("month", p.getMonth());
								data.put("day", p.getDay());
								data.put("isLunar", p.getLunar());

								data.put("remindSetting", p.getRemindSetting());
								ArrayList<String> info = p.getPhones();
								JSONArray phone = new JSONArray();
								for (int i = 0; i < info.size(); i++) {
									phone.put(i, info.get(i));
								}
								data.put("phone", phone);
								ret.putOpt("data", data);
							} else {
								ret.put("code", 1);
							}
							sendResult(getCachedValue("queryByLocalId"), ret, 0);
						} catch (Exception e) {
							sendResult(getCachedValue("queryByLocalId"), null, 1);
						}
					}

					@Override
					public void onResult(boolean validate) {
						sendResult(getCachedValue("queryByLocalId"), null, validate ? 3 : 2);
					}

					@Override
					public void onFailure() {
						sendResult(getCachedValue("queryByLocalId"), null, 1);
					}

				});
	}

	@JavascriptInterface
	public void addBirth(final String callbackName) {
		// Adds a person only when its localId is not cached yet; an existing id answers {code:1}
		// at once. A new person gets sourceType 1 and syncState 0, plus phones only when the array
		// is non-empty, and is saved through PersonRepository. A cancelled save gets no reply.
		this.handleRequest(parseJson(callbackName), "addBirth",
				new JavaScriptToolsActivity.BridgeCallback() {
					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess() {

						try {
							JSONObject obj = getParamsObject(callbackName);

							final JSONObject ret = new JSONObject();
							Person p = new Person();
							long localId = obj.optLong("localId");
							Person cachedPerson = CacheManager.getInstance()
									.getPerson(localId);
							if (cachedPerson == null) {
								ret.put("code", 0);
							} else {
								ret.put("code", 1);

								sendResult(getCachedValue("addBirth"), ret, 0);

								return;
							}

							p.setLocalId(localId);
							p.setSource(obj.optString("src"));
							p.setSourceType(1);
							p.setAvatar(obj.optString("avatar"));
							p.setName(obj.optString("name"));
							p.setGender(obj.optInt("gender"));
							p.setYear(obj.optInt("year"));
							p.setMonth(obj.optInt("month"));
							p.setDay(obj.optInt("day"));
							p.setSyncState(0);
							p.setLunar(obj.optInt("isLunar"));
							p.setRemindSetting(obj.optInt("remindSetting"));
							JSONArray phoneList = obj.optJSONArray("phone");
							if (phoneList != null && phoneList.length() > 0) {

								ArrayList<String> phones = new ArrayList<String>();
								for (int i = 0; i < phoneList.length(); i++) {
									phones.add(phoneList.optString(i));
								}
								p.setPhones(phones);

							}

							// ret already holds code 0, but it is sent only after the repository
							// has saved and the cache has been refreshed, so queryByLocalId finds
							// the person straight afterwards.
							PersonRepository.getInstance().addPerson(p, new PersonRepository.SaveCallback() {

								@Override
								public void onSaved(ArrayList<String> phones) {
									CacheManager.getInstance().refresh();

									sendResult(getCachedValue("addBirth"), ret, 0);
								}

								@Override
								public void onCancel() {

								}

								@Override
								public void onError(ApiException exception) {
									sendResult(getCachedValue("addBirth"), null, 1);

								}
							});
						} catch (Exception e) {
							sendResult(getCachedValue("addBirth"), null, 1);
						}

					}

					@Override
					public void onResult(boolean validate) {
						sendResult(getCachedValue("addBirth"), null, validate ? 3 : 2);
					}

					@Override
					public void onFailure() {
						sendResult(getCachedValue("addBirth"), null, 1);
					}

				});

	}

	/**
	 * Launches the system crop action, sized by DensityUtils.getCropParams: aspect 1 to scale, and
	 * output outputX by outputY. With isReturnData true the bitmap comes back in the result under
	 * code 4; with false the crop is asked to write to imagePath under code 5. outputX and outputY
	 * must be in the map, or intValue throws.
	 */
	public void cropImage(Uri uri, boolean isReturnData) {

		HashMap<String, Float> data = DensityUtils.getCropParams(MyApplication.getInstance(),
				uri.getPath());
		Intent cropIntent = new Intent("com.android.camera.action.CROP");
		cropIntent.setDataAndType(uri, "image/*");
		cropIntent.putExtra("crop", "true");
		cropIntent.putExtra("aspectX", 1);
		cropIntent.putExtra("aspectY", data.get("scale"));
		cropIntent.putExtra("outputX", data.get("outputX").intValue());
		cropIntent.putExtra("outputY", data.get("outputY").intValue());
		cropIntent.putExtra("return-data", isReturnData);
		if (!isReturnData) {
			cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, imagePath);
		}

		cropIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		startActivityForResult(cropIntent, isReturnData ? 4 : 5);
	}

	/**
	 * Unregisters the receiver that onCreate registered, drops pending messages on main-thread
	 * handlers, then detaches and destroys the WebView.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(actionReceiver);

		clearHandlerCallbacks();
		releaseWebView();
	}

	/**
	 * Removes the WebView from its parent before destroying it, then sets the field to null.
	 * payHandler and the login broadcast check for null, so callbacks that arrive later do
	 * nothing. System.gc only requests a collection.
	 */
	private void releaseWebView() {
		if (webView != null) {
			ViewGroup vg = (ViewGroup) (webView.getParent());
			if (vg != null) {
				vg.removeView(webView);
			}
			webView.removeAllViews();
			webView.destroy();
		}
		webView = null;
		System.gc();
	}

	// 清除主线程 Handler 上挂着的消息，避免泄露
	private void clearHandlerCallbacks() {
		// Finds Handler fields by reflection and clears all pending callbacks and messages on
		// those bound to the main looper. The scan uses only the fields declared by the runtime
		// class itself. Accessibility is set back only on the Handler fields.
		try {
			Field[] fields = this.getClass().getDeclaredFields();
			if (fields != null && fields.length > 0) {
				for (Field field : fields) {
					field.setAccessible(true);
					if (Handler.class.isAssignableFrom(field.getType())) {
						Handler handler = (Handler) field.get(this);
						if (handler != null && (handler.getLooper() == Looper.getMainLooper())) {
							handler.removeCallbacksAndMessages(null);
						}
						field.setAccessible(false);
					}
				}
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	/**
	 * JS 方法：友盟统计接口
	 * 
	 * @param callbackName
	 */
	@JavascriptInterface
	public void umengEvent(final String callbackName) {
		// Sends eventId to MobclickAgent with the attribute map when there are attributes, else
		// with the label when it is non-empty, else on its own. Each attribute value is cast to
		// String, so a value of any other type throws and the reply is 1.
		this.handleRequest(parseJson(callbackName), "umengEvent",
				new JavaScriptToolsActivity.BridgeCallback() {
					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess() {
						try {
							JSONObject args = getParamsObject(callbackName);
							String eventId = args.optString("eventId");
							String label = args.optString("label");

							JSONObject attributes = args.optJSONObject("attributes");
							HashMap<String, String> data = new HashMap<String, String>();
							if (attributes != null) {

								for (Iterator<String> iter = attributes.keys(); iter.hasNext();) {
									String key = iter.next();
									data.put(key, (String) attributes.opt(key));
								}

							}

							if (data.size() > 0) {
								MobclickAgent.onEvent(getApplicationContext(), eventId, data);
							} else if (StringUtils.isNotEmpty(label)) {
								MobclickAgent.onEvent(getApplicationContext(), eventId, label);
							} else {
								MobclickAgent.onEvent(getApplicationContext(), eventId);
							}

							sendResult(getCachedValue("umengEvent"), null, 0);

						} catch (Exception err) {

							sendResult(getCachedValue("umengEvent"), null, 1);
						}

					}

					@Override
					public void onResult(boolean validate) {
						sendResult(getCachedValue("umengEvent"), null, validate ? 3 : 2);
					}

					@Override
					public void onFailure() {
						sendResult(getCachedValue("umengEvent"), null, 1);
					}

				});

	}

	/**
	 * JS 方法：打开系统浏览器
	 * 
	 * @param callbackName
	 */
	@JavascriptInterface
	public void openSysWeb(final String callbackName) {
		// Opens url with ACTION_VIEW. An empty url skips the launch but still answers 0, and a
		// launch that throws answers 1.
		this.handleRequest(parseJson(callbackName), "openSysWeb",
				new JavaScriptToolsActivity.BridgeCallback() {
					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess() {

						try {
							JSONObject args = getParamsObject(callbackName);
							String url = args.optString("url");

							if (StringUtils.isNotEmpty(url)) {
								Intent intent = new Intent();
								intent.setAction("android.intent.action.VIEW");
								Uri content_url = Uri.parse(url);
								intent.setData(content_url);
								startActivity(intent);
							}

							sendResult(getCachedValue("openSysWeb"), null, 0);
						} catch (Exception err) {
							sendResult(getCachedValue("openSysWeb"), null, 1);
						}

					}

					@Override
					public void onResult(boolean validate) {
						sendResult(getCachedValue("openSysWeb"), null, validate ? 3 : 2);
					}

					@Override
					public void onFailure() {
						sendResult(getCachedValue("openSysWeb"), null, 1);
					}

				});
	}

	/**
	 * JS 方法：批量删除提醒
	 * 
	 * @param callbackName
	 */
	@JavascriptInterface
	public void delAlarm(final String callbackName) {
		// Collects the id array into a list and sends back, as the reply, whatever object
		// PrefUtils.deleteAlarms returns.
		this.handleRequest(parseJson(callbackName), "delAlarm",
				new JavaScriptToolsActivity.BridgeCallback() {
					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess() {
						try {
							JSONArray args = getParamsArray(callbackName);

							ArrayList<String> ids = new ArrayList<String>();
							for (int i = 0; i < args.length(); i++) {
								ids.add(args.optString(i));
							}

							JSONObject ret = PrefUtils.deleteAlarms(ids);
							sendResult(getCachedValue("delAlarm"), ret, 0);
						} catch (Exception err) {

							sendResult(getCachedValue("delAlarm"), null, 1);
						}

					}

					@Override
					public void onResult(boolean validate) {
						sendResult(getCachedValue("delAlarm"), null, validate ? 3 : 2);
					}

					@Override
					public void onFailure() {
						sendResult(getCachedValue("delAlarm"), null, 1);
					}

				});
	}

	/**
	 * Opens an image picker on external media with request code 3. If no app can handle it, the
	 * user sees a toast and chooseImage gets 1.
	 */
	public void pickImageFromGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		try {
			startActivityForResult(intent, 3);
		} catch (ActivityNotFoundException err) {
			showToast("没有找到相册相关可用程序");
			sendResult(getCachedValue("chooseImage"), null, 1);
		}

	}

	/**
	 * 分享结果的平台名称
	 * 
	 */
	public String platformName(int platform) {
		// Maps ShareHelper's numeric platform ids to reply names: 2 is qq, 3 renren, 4 weibo and
		// 10 qzone. Any other id becomes other.
		String pform;
		switch (platform) {
		case 2:
			pform = qqPlatform;
			break;
		case 3:
			pform = renrenPlatform;
			break;
		case 4:
			pform = weiboPlatform;
			break;
		case 10:
			pform = qzonePlatform;
			break;
		default:
			pform = "other";
			break;
		}

		return pform;
	}

	/**
	 * Attached to each new ShareHelper in share(). Both outcomes go to reportShareResult with the
	 * mapped platform name.
	 */
	ShareHelper.ShareListener shareListener = new ShareHelper.ShareListener() {

		@Override
		public void onFailure(int platform) {
			reportShareResult(false, platformName(platform));
		}

		@Override
		public void onSuccess(int platform) {
			reportShareResult(true, platformName(platform));
		}
	};

	/**
	 * description is filled by JsBridge.getDescription only while it is empty. umengEventId, when
	 * non-empty, makes reportShareResult log an analytics event.
	 */
	public String description;
	public String pageTitle;
	public String pageUrl2;
	public String umengEventId;

	/**
	 * 封面图片的本地缓存路径
	 * 
	 */
	public void cacheThumbnail(final ShareContent shareContent) {

		// Downloads thumb_url to SHARE_DIR as t<hash>.jpg and points the thumb at the local file.
		// For a timeline share with a QR background it continues to cacheQrCode. Otherwise it
		// shares only when there is no pic_url, since downloadShareImage starts the share in that
		// case.
		if (StringUtils.isNotEmpty(shareContent.getThumb())) {
			String fileName = "t" + shareContent.getThumb().hashCode() + ".jpg";
			ImageDownloadTask task = new ImageDownloadTask(shareContent.getThumb(),
					SHARE_DIR, fileName, new ImageDownloadTask.DownloadListener() {

						@Override
						public void onStart() {

						}

						@Override
						public void onProgress(long current, long total) {

						}

						@Override
						public void onError(ApiException e) {

						}

						@Override
						public void onSuccess(File savedFile) {

							if (savedFile.exists()) {
								shareContent.setThumb(savedFile.getAbsolutePath());
							}

							// This is the same timeline-with-QR test as in share(), so the
							// thumbnail step chains into the QR step.
							if (shareContent.getType().contains(weixinTimelinePlatform)
									&& !TextUtils.isEmpty(shareContent.getQrCodeBgUrl())) {
								cacheQrCode(shareContent);
							} else if (StringUtils.isEmpty(shareContent.getPicUrl())) {
								shareToPlatform(shareContent);
							}
						}

						@Override
						public void onCancel() {

						}

					});
			task.execute();
		}
	}

	/**
	 * Downloads the QR background as q<hash>.png, but what gets shared is a JPEG screenshot of the
	 * WebView at quality 60, written as q<hash>.jpg. The downloaded file only has to exist. The
	 * share runs whether or not the screenshot worked.
	 */
	public void cacheQrCode(final ShareContent shareContent) {

		if (StringUtils.isNotEmpty(shareContent.getQrCodeBgUrl())) {
			String fileName = "q" + shareContent.getQrCodeBgUrl().hashCode() + ".png";
			ImageDownloadTask task = new ImageDownloadTask(shareContent.getQrCodeBgUrl(),
					SHARE_DIR, fileName, new ImageDownloadTask.DownloadListener() {

						@Override
						public void onStart() {

						}

						@Override
						public void onProgress(long current, long total) {

						}

						@Override
						public void onError(ApiException e) {

						}

						@Override
						public void onSuccess(File savedFile) {

							if (savedFile.exists()) {

								File shot = new File(SHARE_DIR, "q" + shareContent.getQrCodeBgUrl().hashCode() + ".jpg");
								// try-with-resources closes the stream even when capture or
								// compress throws. The image path is set only after compress has
								// returned.
								try (java.io.FileOutputStream out = new java.io.FileOutputStream(shot)) {
									DensityUtils.captureWebView(BaseJSActivity.this.webView)
											.compress(Bitmap.CompressFormat.JPEG, 60, out);
									shareContent.setImagePath(shot.getAbsolutePath());
								} catch (Exception e) {

								}
							}
							shareToPlatform(shareContent);
						}

						@Override
						public void onCancel() {

						}

					});
			task.execute();
		}
	}

	/**
	 * Builds a ShareContent from the page's arguments, fills in defaults and picks a route. A
	 * timeline share with qrCodeBg_url goes through the thumbnail and QR steps; the facebook and
	 * line types share the URL directly; any pic_url or thumb_url is downloaded first; otherwise
	 * shareToPlatform runs at once. Bad arguments only show a toast.
	 */
	public void share(String callbackName) {

		shareHelper = new ShareHelper();
		shareHelper.setShareListener(shareListener);

		try {
			JSONObject json = getParamsObject(callbackName);
			ShareContent shareContent = new ShareContent();
			shareContent.setPicUrl(json.optString("pic_url"));
			shareContent.setText(json.optString("text"));
			shareContent.setThumb(json.optString("thumb_url"));
			shareContent.setTitle(json.optString("title"));
			shareContent.setUrl(json.optString("url"));
			shareContent.setType(json.optString("type"));
			shareContent.setEvent(json.optString("event"));
			shareContent.setOiEvent(json.optString("oiEvent"));
			shareContent.setMiniProgramPath(json.optString("miniProgramPath"));
			shareContent.setMiniProgramUserName(json.optString("miniProgramUserName"));

			shareContent.setQrCode(json.optString("qrCode"));
			shareContent.setQrCodeBgUrl(json.optString("qrCodeBg_url"));
			shareContent.setQrCodeUrl(json.optString("qrCode_url"));

			fillShareDefaults(shareContent);

			// 小程序分享：先判断分享渠道，再判断二维码参数是否有值
			if (shareContent.getType().contains(weixinTimelinePlatform)
					&& !TextUtils.isEmpty(shareContent.getQrCodeBgUrl())) {
				// The thumbnail step calls cacheQrCode itself when it is done, so only one of the
				// two starts here.
				if (!TextUtils.isEmpty(shareContent.getThumb())) {
					cacheThumbnail(shareContent);
				} else {
					cacheQrCode(shareContent);
				}
				return;
			}

			if (shareContent.getType().equals(facebookPlatform)) {
				ShareManager.getInstance().shareToFacebook(shareContent.getUrl(), shareContent.getTitle(),
						shareContent.getText());
				return;
			}

			if (shareContent.getType().equals(linePlatform)) {
				LineShare.shareToLine(BaseJSActivity.this, shareContent.getUrl());
				return;
			}

			// 至此基本判定为不分享到小程序了
			if (StringUtils.isNotEmpty(shareContent.getPicUrl()) || StringUtils.isNotEmpty(shareContent.getThumb())) {

				// When both are set, the picture download starts the share. The thumbnail download
				// runs alongside it, and its local path is used only if it finishes first.
				if (StringUtils.isNotEmpty(shareContent.getThumb())) {
					cacheThumbnail(shareContent);
				}

				if (StringUtils.isNotEmpty(shareContent.getPicUrl())) {
					downloadShareImage(shareContent);
				}

				return;
			}

			shareToPlatform(shareContent);

		} catch (Exception e) {
			showToast("分享参数不对");
			e.printStackTrace();
		}

	}

	// JS 方法：app事件统计
	@JavascriptInterface
	public void OIEvent(final String callbackName) {
		// Forwards eventId, category and a params map to Analytics, then calls flush after every
		// event. optString turns values that are not strings into text, so a number 3 is stored as
		// the string 3.
		this.handleRequest(parseJson(callbackName), "OIEvent",
				new JavaScriptToolsActivity.BridgeCallback() {
					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess() {
						try {
							JSONObject args = getParamsObject(callbackName);
							String eventId = args.optString("eventId");
							String category = args.optString("category");

							JSONObject paramsJson = args.optJSONObject("params");
							HashMap<String, String> params = new HashMap<String, String>();
							if (paramsJson != null) {

								for (Iterator<String> iter = paramsJson.keys(); iter.hasNext();) {
									String key = iter.next();
									params.put(key, paramsJson.optString(key));
								}

							}

							Analytics.getInstance().onEvent(getApplicationContext(), eventId, category, params);
							Analytics.getInstance().flush();
							sendResult(getCachedValue("OIEvent"), null, 0);

						} catch (Exception err) {
							sendResult(getCachedValue("OIEvent"), null, 1);
						}

					}

					@Override
					public void onResult(boolean validate) {
						sendResult(getCachedValue("OIEvent"), null, validate ? 3 : 2);
					}

					@Override
					public void onFailure() {
						sendResult(getCachedValue("OIEvent"), null, 1);
					}

				});
	}

	// JS 方法：支付订单
	@JavascriptInterface
	public void payOrder(final String callbackName) {
		// Dispatches on type. Alipay, UnionPay and WeixinPay use the params object. walletPay
		// reads totalFee from the top-level arguments, yet a missing params object still fails
		// first. The outcome reaches the page later through reportPayResult, from payHandler,
		// onActivityResult, the receiver or onNewIntent, and an unknown type fails at once.
		this.handleRequest(parseJson(callbackName), "payOrder",
				new JavaScriptToolsActivity.BridgeCallback() {
					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess() {

						try {
							JSONObject args = getParamsObject(callbackName);
							orderId = args.optString("orderId");
							String type = args.optString("type");
							JSONObject params = args.optJSONObject("params");

							if (TextUtils.isEmpty(type) || params == null) {
								// 传过来的参数有问题
								reportPayResult(false);
								return;
							}

							if (type.equals("Alipay")) {
								payAlipay(params);
							} else if (type.equals("UnionPay")) {
								payUnionPay(params);
							} else if (type.equals("WeixinPay")) {
								payWeixin(params);
							} else if (type.equals("walletPay")) {
								// 使用钱包支付
								Double totalFee = args.optDouble("totalFee");
								// A zero amount is reported as a failed payment, and the wallet
								// screen is not opened.
								if (totalFee.doubleValue() == 0.0) {
									reportPayResult(false);
									return;
								}
								payWithWallet(totalFee);
							} else {
								reportPayResult(false);
							}

						} catch (Exception err) {
						}

					}

					@Override
					public void onResult(boolean validate) {
						sendResult(getCachedValue("payOrder"), null, validate ? 3 : 2);
					}

					@Override
					public void onFailure() {
						sendResult(getCachedValue("payOrder"), null, 2);
					}

				});

	}

	/**
	 * Opens WalletPayActivity with the current orderId, the amount and the type webview. No result
	 * is sent to the page from here.
	 */
	private void payWithWallet(Double totalFee) {
		Intent intent = new Intent(BaseJSActivity.this, WalletPayActivity.class);
		intent.putExtra("orderId", orderId);
		intent.putExtra("payValue", totalFee);
		intent.putExtra("type", "webview");
		startActivity(intent);
	}

	/**
	 * Answers payOrder with {orderId, payRet}. Success gives payRet 0 and code 0; failure gives
	 * payRet -1 and code 1.
	 */
	private void reportPayResult(boolean ret) {
		JSONObject result = new JSONObject();
		try {
			result.put("orderId", orderId);
			result.put("payRet", ret ? 0 : -1);

			sendResult(getCachedValue("payOrder"), result, ret ? 0 : 1);
		} catch (JSONException e) {

			e.printStackTrace();
		}
	}

	/**
	 * PayTask.payV2 is a blocking call, so it runs on its own thread. The result map is posted to
	 * payHandler with what set to payRequestCode, and it is read there on the main thread.
	 */
	private void payAlipay(final JSONObject params) {
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				PayTask alipay = new PayTask(BaseJSActivity.this);
				Map<String, String> result = alipay.payV2(params.optString("param"), true);
				Message msg = new Message();
				msg.what = payRequestCode;
				msg.obj = result;
				payHandler.sendMessage(msg);
			}
		};
		Thread payThread = new Thread(payRunnable);
		payThread.start();

	}

	private void payUnionPay(JSONObject params) {

		// The param string is passed as the order data to the payment control. No result is sent
		// from this method.
		String data = params.optString("param");

		UPPayAssistEx.startPayByJAR(BaseJSActivity.this, PayActivity.class, null, null, data, "00");

	}

	/**
	 * Builds a PayReq from the keys in params and sends it through a new IWXAPI for the same app
	 * id. If Weixin is not installed, only a toast is shown and the page gets no reply.
	 */
	private void payWeixin(JSONObject params) {

		if (!WxApiHelper.getInstance(this.getApplicationContext()).isInstalled()) {
			showToast("未安装微信，请切换支付方式");
			return;
		}
		params.optString("request_id");

		PayReq weixinpayReq = new PayReq();
		String prepayid = params.optString("prepayid");
		String appId = params.optString("appid");
		String partnerId = params.optString("partnerid");
		String nonceStr = params.optString("noncestr");
		String timestamp = params.optString("timestamp");
		String packageValue = params.optString("package");
		String sign = params.optString("sign");

		weixinpayReq.appId = appId;
		weixinpayReq.partnerId = partnerId;
		weixinpayReq.prepayId = prepayid;
		weixinpayReq.nonceStr = nonceStr;
		weixinpayReq.timeStamp = timestamp;
		weixinpayReq.packageValue = packageValue;
		weixinpayReq.sign = sign;

		IWXAPI api = WXAPIFactory.createWXAPI(BaseJSActivity.this, "YOUR_WEIXIN_APP_ID");

		api.sendReq(weixinpayReq);

	}

	/**
	 * 请求读取手机通讯录
	 * 
	 * @param callbackName
	 */
	@JavascriptInterface
	public void requireContacts(final String callbackName) {
		// Logs the loanUse event and then starts ContactsLoadTask, which answers the callback when
		// loading ends.
		this.handleRequest(parseJson(callbackName), "requireContacts",
				new JavaScriptToolsActivity.BridgeCallback() {
					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess() {

						MobclickAgent.onEvent(getApplicationContext(), "loanUse");
						new ContactsLoadTask().execute();

					}

					@Override
					public void onResult(boolean validate) {
						sendResult(getCachedValue("requireContacts"), null, validate ? 3 : 2);
					}

					@Override
					public void onFailure() {
						sendResult(getCachedValue("requireContacts"), null, 1);
					}

				});

	}

	/**
	 * 用户设置页面
	 * 
	 * @param callbackName
	 */
	@JavascriptInterface
	public void loadUserSetting(final String callbackName) {
		// Needs both contact read and write permission, and answers 1 without them. Otherwise it
		// starts ContactSync and answers 0 without waiting for it.
		this.handleRequest(parseJson(callbackName), "loadUserSetting",
				new JavaScriptToolsActivity.BridgeCallback() {
					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess() {

						if (!canReadContacts() || !canWriteContacts()) {
							sendResult(getCachedValue("loadUserSetting"), null, 1);
							return;
						}
						new ContactSync(BaseJSActivity.this).start();

						sendResult(getCachedValue("loadUserSetting"), null, 0);

					}

					@Override
					public void onResult(boolean validate) {
						sendResult(getCachedValue("loadUserSetting"), null, validate ? 3 : 2);
					}

					@Override
					public void onFailure() {
						sendResult(getCachedValue("loadUserSetting"), null, 1);
					}

				});
	}

	@JavascriptInterface
	public void getBrowsingCakeHistory(final String callbackName) {
		// Answers {items: ...} with the stored history, or with an empty string when none is
		// stored. A JSONException still sends code 0, with an empty object.
		this.handleRequest(parseJson(callbackName), "getBrowsingCakeHistory",
				new JavaScriptToolsActivity.BridgeCallback() {
					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess() {
						Object items = PrefUtils.getBrowsingCakeHistory();
						JSONObject ret = new JSONObject();
						try {
							ret.put("items", items == null ? "" : items);
						} catch (JSONException e) {
							e.printStackTrace();
						}

						sendResult(getCachedValue("getBrowsingCakeHistory"), ret, 0);

					}

					@Override
					public void onResult(boolean validate) {
						sendResult(getCachedValue("getBrowsingCakeHistory"), null,
								validate ? 3 : 2);
					}

					@Override
					public void onFailure() {
						sendResult(getCachedValue("getBrowsingCakeHistory"), null, 1);
					}
				});

	}

	/**
	 * Shared by startVoiceRecord and stopVoiceRecord: the recorder made by the last start, and
	 * whether the page asked to drop the recording.
	 */
	private VoiceRecorder voiceRecorder;
	private boolean voiceAbandoned = false;

	@JavascriptInterface
	public void stopVoiceRecord(final String callbackName) {
		// With abandon set to 1, only the flag is set, so the finished recording is not uploaded;
		// otherwise the recorder is stopped. Either way this callback gets 0 now, and the upload
		// URL arrives later on the same callback. Stopping before any start throws on the null
		// recorder and answers 1.
		this.handleRequest(parseJson(callbackName), "stopVoiceRecord",
				new JavaScriptToolsActivity.BridgeCallback() {
					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess() {
						boolean abandon = getParamsObject(callbackName).optInt("abandon", 0) == 1;
						if (abandon) {
							voiceAbandoned = true;
						} else {
							voiceAbandoned = false;
							try {
								voiceRecorder.stop();
							} catch (Exception e) {
								sendResult(getCachedValue("stopVoiceRecord"), null, 1);
								return;
							}

						}

						sendResult(getCachedValue("stopVoiceRecord"), null, 0);

					}

					@Override
					public void onResult(boolean validate) {
						sendResult(getCachedValue("stopVoiceRecord"), null, validate ? 3 : 2);
					}

					@Override
					public void onFailure() {
						sendResult(getCachedValue("stopVoiceRecord"), null, 1);
					}

				});
	}

	@JavascriptInterface
	public void startVoiceRecord(final String callbackName) {
		// onStart clears the abandon flag before a new recording. The recording lasts up to length
		// seconds (15 by default), 10 is passed to setWarningTime, and the file is named by the
		// current time in milliseconds with .m4a. onStarted and onStartFailed answer
		// startVoiceRecord.
		this.handleRequest(parseJson(callbackName), "startVoiceRecord",
				new JavaScriptToolsActivity.BridgeCallback() {
					@Override
					public void onStart() {

						voiceAbandoned = false;

					}

					@Override
					public void onSuccess() {

						try {

							JSONObject args = getParamsObject(callbackName);
							int maxTime = args.optInt("length", 15);
							voiceRecorder = new VoiceRecorder(BaseJSActivity.this);
							voiceRecorder.setMaxLength(maxTime);
							voiceRecorder.setWarningTime(10);
							voiceRecorder.start(
									"" + System.currentTimeMillis(), 1, 3,
									".m4a", new VoiceRecorder.RecordCallback() {
										@Override
										public void onStarted() {
											sendResult(getCachedValue("startVoiceRecord"), null, 0);
										}

										@Override
										public void onStartFailed(String errMsg) {
											sendResult(getCachedValue("startVoiceRecord"), null, 1);
										}

										@Override
										public void onVolume(int volume) {
										}

										@Override
										public void onTick(int timeLeft) {
										}

										@Override
										public void onRecordFinished(File file, int secs) {
											if (isFinishing()) {
												return;
											}

											if (file == null || !file.exists()) {
												sendResult(getCachedValue("startVoiceRecord"), null, 1);
												return;
											}

											// This is checked only after the file is known to
											// exist, so an abandoned recording is still written
											// but never uploaded.
											if (voiceAbandoned) {
												sendResult(getCachedValue("stopVoiceRecord"), null, 1);
												return;
											}

											UploadUtils.uploadFile(getApplicationContext(),
													2,
													file.getAbsolutePath(),
													new ApiCallback<QiniuUploadResp>() {
														@Override
														public void onComplete(int direction,
																QiniuUploadResp result) {
															onUploadResult(direction, result);
														}

														@Override
														public void onException(
																ApiException exception) {
															sendResult(getCachedValue("startVoiceRecord"),
																	null, 1);
														}

														public void onUploadResult(int direction,
																QiniuUploadResp result) {
															JSONObject ret = new JSONObject();
															try {
																ret.put("url", result.getUrl());
															} catch (JSONException e) {

																e.printStackTrace();
															}

															// The URL goes to stopVoiceRecord's callback, not
															// startVoiceRecord's, so the page receives it as the
															// second answer to its stop call.
															sendResult(getCachedValue("stopVoiceRecord"),
																	ret, 0);

														}

														@Override
														public void onPreExecute() {

														}
													});
										}

										@Override
										public void onCancel() {

										}
									});
						} catch (Exception err) {

							sendResult(getCachedValue("startVoiceRecord"), null, 1);
						}

					}

					@Override
					public void onResult(boolean validate) {
						sendResult(getCachedValue("startVoiceRecord"), null, validate ? 3 : 2);
					}

					@Override
					public void onFailure() {
						sendResult(getCachedValue("startVoiceRecord"), null, 1);
					}

				});
	}

}
