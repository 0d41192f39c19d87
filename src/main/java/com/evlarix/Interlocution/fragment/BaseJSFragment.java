package com.evlarix.Interlocution.fragment;

import android.app.Activity;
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
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.evlarix.Interlocution.activity.GuideActivity;
import com.evlarix.Interlocution.JavaScriptToolsActivity;
import com.evlarix.Interlocution.activity.MyApplication;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.StorePayActivity;
import com.evlarix.Interlocution.api.ApiCallback;
import com.evlarix.Interlocution.api.ApiClient;
import com.evlarix.Interlocution.net.ApiException;
import com.evlarix.Interlocution.api.ApiResponse;
import com.evlarix.Interlocution.api.LoginResponse;
import com.evlarix.Interlocution.api.QiniuUploadResp;
import com.evlarix.Interlocution.download.ImageDownloadTask;
import com.evlarix.Interlocution.dao.CityDao;
import com.evlarix.Interlocution.entity.Account;
import com.evlarix.Interlocution.entity.City;
import com.evlarix.Interlocution.entity.Person;
import com.evlarix.Interlocution.entity.ShareContent;
import com.evlarix.Interlocution.entity.ThirdBinding;
import com.evlarix.Interlocution.entity.WeixinUserInfo;
import com.evlarix.Interlocution.sns.SnsException;
import com.evlarix.Interlocution.sns.SnsManager;
import com.evlarix.Interlocution.sns.SnsFactory;
import com.evlarix.Interlocution.sns.callback.FollowResult;
import com.evlarix.Interlocution.sns.callback.ResultListener;
import com.evlarix.Interlocution.utils.ActivityUtils;
import com.evlarix.Interlocution.utils.ActivityUtils2;
import com.evlarix.Interlocution.utils.PrefUtils;
import com.evlarix.Interlocution.utils.UploadUtils;
import com.evlarix.Interlocution.utils.CommonUtils;
import com.evlarix.Interlocution.utils.ShareHelper;
import com.evlarix.Interlocution.utils.StringUtils;
import com.evlarix.Interlocution.utils.ContactSync;
import com.evlarix.Interlocution.utils.DensityUtils;
import com.evlarix.Interlocution.utils.VoiceRecorder;
import com.evlarix.Interlocution.utils.BitmapUtils;
import com.evlarix.Interlocution.utils.AccountChecker;
import com.evlarix.Interlocution.utils.DialogUtils;
import com.evlarix.Interlocution.utils.DialogUtils2;
import com.evlarix.Interlocution.wxapi.WXEntryActivity;
import com.evlarix.session.Analytics;
import com.evlarix.common.utils.AppInfo;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URLDecoder;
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
 * 实现了对外的接口
 *
 */
public class BaseJSFragment extends JavaScriptToolsFragment {
    IWXAPI wxApi;
    private ShareHelper shareHelper;
    ShareHelper.ShareListener shareCallback;
    public String description;
    private static final String shareDir = String.valueOf(MyApplication.getInstance().getApplicationContext().getExternalFilesDir(null)) + "/365shengri/share/";
    BroadcastReceiver resultReceiver;
    public String shareEventId;
    private String orderId;

    public BaseJSFragment() {
        platformWeixin = "weixin";
        platformWeixinTimeline = "weixin_timeline";
        platformQq = "qq";
        platformQzone = "qzone";
        platformWeibo = "weibo";
        platformTxWeibo = "txweibo";
        platformRenren = "renren";
        platformSms = "sms";
        snsManager = null;
        thirdBoundPending = false;
        resultReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                VdsAgent.onBroadcastReceiver(this, context, intent);
                if (intent != null && intent.getAction().equals("com.evlarix.login")) {
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    if (webView != null) {
                        webView.loadUrl(webView.getUrl());
                    }
                } else if (intent.getAction().equals("com.evlarix.shareresult")) {
                    if (intent == null) {
                        reportShareResult(false, "未知");
                    } else {
                        boolean result = intent.getBooleanExtra("result", false);
                        int platform = intent.getIntExtra("platform", 0);
                        if (platform == 256) {
                            reportShareResult(result, WXEntryActivity.shareScene == 512 ? "weixin" : "weixin_timeline");
                        } else if (platform == 512) {
                            reportShareResult(result, "weibo");
                        } else {
                            reportShareResult(result, "未知");
                        }
                    }
                } else if (intent.getAction().equals("com.evlarix.payview")) {
                    int payRet = intent.getIntExtra("payRet", -2);
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("orderId", orderId);
                        jsonObject.put("payRet", payRet);
                        callJs(getCallbackName("payView"), jsonObject, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (intent.getAction().equals("com.evlarix.weixin")) {
                    if (intent == null) {
                        callJs("thirdBound", null, -1);
                        return;
                    }
                    String code = intent.getStringExtra("code");
                    handleWeixinCode(code);
                }
            }
        };
        this.shareCallback = new ShareHelper.ShareListener() {

            @Override
            public void onSuccess(int platform) {
                reportShareResult(true, platformName(platform));
            }

            @Override
            public void onFailure(int platform) {
                reportShareResult(false, platformName(platform));
            }
        };
        forceBind = false;
        voiceAbandoned = false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WEIXIN_APP_ID");
        wxApi.registerApp("YOUR_WEIXIN_APP_ID");
        snsManager = SnsFactory.create(getActivity(), 0);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.evlarix.login");
        intentFilter.addAction("com.evlarix.shareresult");
        intentFilter.addAction("com.evlarix.payview");
        intentFilter.addAction("com.evlarix.weixin");
        ContextCompat.registerReceiver(getActivity(), resultReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @JavascriptInterface
    public void clip(final String params) {
        runBridge(parseJson(params), "clip", new JavaScriptToolsActivity.BridgeCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess() {
                try {
                    JSONObject jsonObject = getParams(params);
                    String content = jsonObject.optString("content");
                    String toast = jsonObject.optString("toast");
                    if (TextUtils.isEmpty(content)) {
                        return;
                    }
                    int sdk = Build.VERSION.SDK_INT;
                    if (sdk > 11) {
                        ClipboardManager clipboard = (ClipboardManager) getActivity()
                                .getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText(content, content);
                        clipboard.setPrimaryClip(clip);
                    } else {
                        ClipboardManager clipboard = (ClipboardManager) getActivity()
                                .getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboard.setText(content);
                    }
                    if (StringUtils.isNotEmpty(toast)) {
                        showToast(toast);
                    }
                    callJs(getCallbackName("clip"), null, 0);
                } catch (Exception e) {
                    callJs(getCallbackName("clip"), null, 1);
                }
            }

            @Override
            public void onResult(boolean res) {
                callJs(getCallbackName("clip"), null, res ? 3 : 2);
            }

            @Override
            public void onFailure() {
                callJs(getCallbackName("clip"), null, 1);
            }
        });
    }

    @JavascriptInterface
    public void gotoUriAction(final String url) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent intent = new Intent();
                    intent.setData(Uri.parse(URLDecoder.decode(url, "utf-8")));
                    startActivity(intent);
                } catch (Exception e) {
                    return;
                }
            }
        });
    }

    boolean editImage = false;
    private String imagePath;

    public void takePhoto() {
        Intent openCameraIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        openCameraIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        imagePath = getActivity().getExternalFilesDir(null)
                .toString() + "/wwtl/images";
        SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String filename = timeStampFormat.format(new Date());
        filename += ".jpg";
        File f = new File(imagePath);
        if (!f.exists()) {
            f.mkdirs();
        }
        File out = new File(imagePath, filename);
        imagePath += "/" + filename;
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out));
        openCameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        startActivityForResult(openCameraIntent, 2);
    }

    @JavascriptInterface
    public void chooseImage(final String params) {

        runBridge(parseJson(params), "chooseImage", new JavaScriptToolsActivity.BridgeCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess() {
                try {
                    JSONObject jsonObject = getParams(params);
                    if (jsonObject.has("edit")) {
                        editImage = jsonObject.optInt("edit") == 1;
                    }
                } catch (Exception e) {

                }
                DialogUtils2.showList(getActivity(), "选择",
                        new String[]{"拍照", "从相册选取"}, new DialogUtils.DialogClickListener() {

                            @Override
                            public void onClick(int which) {
                                if (which == 0) {
                                    takePhoto();
                                } else if (which == 1) {
                                    pickPhoto();
                                }
                            }

                        });
            }

            @Override
            public void onResult(boolean res) {
                callJs(getCallbackName("chooseImage"), null, res ? 3 : 2);
            }

            @Override
            public void onFailure() {
                callJs(getCallbackName("chooseImage"), null, 1);
            }
        });

    }

    @JavascriptInterface
    public void login(final String params) {
        runBridge(parseJson(params), "login", new JavaScriptToolsActivity.BridgeCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess() {
                try {
                    JSONObject jsonObject = getParams(params);
                    String uid = jsonObject.optString("uid");
                    String tok = jsonObject.optString("tok");
                    PrefUtils.saveLoginToken(getActivity(), tok, uid);
                    ApiClient.getInstance();
                    ApiClient.login(uid,
                            new ApiCallback<LoginResponse>() {

                                @Override
                                public void onPreExecute() {
                                }

                                @Override
                                public void onException(ApiException exception) {
                                    callJs(getCallbackName("login"), null, 1);
                                }

                                @Override
                                public void onComplete(int statusCode,
                                                       LoginResponse response) {
                                    handleLogin(statusCode, response);
                                }

                                private void handleLogin(int statusCode,
                                                         final LoginResponse loginResponse) {
                                    if (loginResponse == null) {
                                        return;
                                    }
                                    if (getActivity() == null
                                            || getActivity().isFinishing()) {
                                        return;
                                    }
                                    callJs(getCallbackName("login"), null, 0);
                                    if (!PrefUtils.isCitySet(MyApplication.getInstance().getApplicationContext())) {
                                        City cityname = CityDao.getInstance(MyApplication.getInstance().getApplicationContext())
                                                .findById(loginResponse.getAccount().getCityId());
                                        if (!StringUtils.isEmpty(cityname.getName()))
                                            PrefUtils.saveCity(MyApplication.getInstance().getApplicationContext(),
                                                    cityname);
                                    }

                                    Toast toast = Toast.makeText(MyApplication.getInstance().getApplicationContext(), "登录成功!", Toast.LENGTH_SHORT);
                                    toast.show();
                                    VdsAgent.showToast(toast);
                                    PrefUtils.saveAccount(MyApplication.getInstance().getApplicationContext(),
                                            loginResponse.getAccount());
                                    PrefUtils.saveProfile(MyApplication.getInstance().getApplicationContext(),
                                            loginResponse.getProfile(), false);
                                    ActivityUtils2.afterLogin(getActivity());
                                    ApiClient.getInstance();
                                }
                            });
                } catch (Exception e) {
                    callJs(getCallbackName("login"), null, 1);
                }
            }


            @Override
            public void onResult(boolean res) {
                callJs(getCallbackName("login"), null, res ? 3 : 2);
            }

            @Override
            public void onFailure() {
                callJs(getCallbackName("login"), null, 1);
            }
        });
    }

    boolean thirdBoundPending;
    private final String platformWeixin;
    private final String platformWeixinTimeline;
    private final String platformQq;
    private final String platformQzone;
    private final String platformWeibo;
    private final String platformTxWeibo;
    private final String platformRenren;
    private final String platformSms;
    private SnsManager snsManager;

    public void handleWeixinCode(String code) {
        if (thirdBoundPending) {
            return;
        }
        thirdBoundPending = true;
        ApiClient.getWeixinAccessToken(code, new ApiCallback<ApiResponse>() {

            @Override
            public void onPreExecute() {
            }

            @Override
            public void onException(ApiException exception) {
                callJs("thirdBound", null, -1);
                thirdBoundPending = false;
            }

            @Override
            public void onComplete(int statusCode, ApiResponse response) {
                handleToken(statusCode, response);
            }

            private void handleToken(int statusCode, ApiResponse response) {
                thirdBoundPending = false;
                if (response == null) {
                    callJs(getCallbackName("thirdBound"), null, 1);
                    return;
                }
                String accessToken = response.getValue("access_token");
                String openid = response.getValue("openid");
                if (StringUtils.isEmpty(accessToken) || StringUtils.isEmpty(openid)) {
                    callJs(getCallbackName("thirdBound"), null, 1);
                    return;
                }
                bindThirdAccount(ThirdBinding.TYPE_WEIXIN, openid, accessToken, false);
            }
        });
    }

    public void bindThirdAccount(final int type, final String uid,
                                 final String token, boolean force) {
        ApiClient.bindThirdAccount(
                type, uid, token,
                force,
                new ApiCallback<ApiResponse>() {

                    @Override
                    public void onPreExecute() {
                        showProgress("请稍候...");
                    }

                    @Override
                    public void onException(ApiException exception) {
                        hideProgress();
                        if (exception.getCode() == 409) {
                            DialogUtils2.showConfirm(
                                    getActivity(), "",
                                    exception.getMessage(), "修改",
                                    new DialogUtils.DialogClickListener() {

                                        @Override
                                        public void onClick(int which) {
                                            bindThirdAccount(type, uid, token,
                                                    true);
                                        }
                                    }, "取消", new DialogUtils.DialogClickListener() {

                                        @Override
                                        public void onClick(int which) {
                                            callJs(getCallbackName("thirdBound"),
                                                    null,
                                                    3);
                                        }
                                    });
                        } else if (exception.getCode() == 408) {
                            callJs(getCallbackName("thirdBound"), null,
                                    -2);
                        } else {
                            callJs(getCallbackName("thirdBound"), null, -1);
                        }
                    }

                    @Override
                    public void onComplete(int statusCode, ApiResponse response) {
                        handleResult(statusCode, response);
                    }

                    private void handleResult(int statusCode,
                                              ApiResponse response) {
                        hideProgress();
                        ThirdBinding binding = new ThirdBinding();
                        binding.setType(type);
                        binding.setUid(uid + "");
                        binding.setToken(token);
                        Account account = MyApplication.getInstance().getAccount();
                        account.addBinding(binding);
                        PrefUtils.saveAccount(MyApplication.getInstance().getApplicationContext(), account);
                        if (type == ThirdBinding.TYPE_WEIXIN) {
                            fetchWeixinUserInfo(token, uid);
                        } else {
                            sendBindResult(binding);
                        }
                    }
                });
    }

    public void fetchWeixinUserInfo(final String token,
                                    final String uid) {
        ApiClient.getWeixinUserInfo(token,
                uid, new ApiCallback<WeixinUserInfo>() {

                    @Override
                    public void onPreExecute() {
                    }

                    @Override
                    public void onException(ApiException exception) {
                        showToast("获取微信呢称失败");
                        ThirdBinding binding = new ThirdBinding();
                        binding.setUid(uid);
                        binding.setToken(token);
                        sendBindResult(binding);
                    }

                    @Override
                    public void onComplete(int statusCode,
                                           WeixinUserInfo response) {
                        handleUserInfo(statusCode, response);
                    }

                    private void handleUserInfo(int statusCode,
                                                WeixinUserInfo response) {
                        String nickName = response.getNickName();
                        String avatar = response.getAvatar();
                        PrefUtils.saveWeixinUser(getActivity(), nickName, avatar);
                        ThirdBinding binding = new ThirdBinding();
                        binding.setNickName(nickName);
                        binding.setAvatar(avatar);
                        binding.setUid(uid);
                        binding.setToken(token);
                        binding.setUnionId(response.getUnionId());
                        sendBindResult(binding);
                    }
                });
    }

    private boolean forceBind = false;

    @JavascriptInterface
    public void payView(final String params) {
        runBridge(parseJson(params), "payView", new JavaScriptToolsActivity.BridgeCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess() {
                try {
                    JSONObject jsonObject = getParams(params);
                    orderId = jsonObject.optString("orderId");
                    String totalFee = jsonObject.optString("totalFee");
                    String goodsName = jsonObject.optString("goodsName");
                    jsonObject.optString("goodsImg");
                    Intent intent = new Intent(getActivity(), StorePayActivity.class);
                    intent.putExtra("orderId", orderId);
                    intent.putExtra("name", goodsName);
                    intent.putExtra("price", totalFee);
                    startActivity(intent);
                    callJs(getCallbackName("payView"), null, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResult(boolean res) {
                callJs(getCallbackName("payView"), null, res ? 3 : 2);
            }

            @Override
            public void onFailure() {
                callJs(getCallbackName("payView"), null, 1);
            }
        });
    }

    @JavascriptInterface
    public void openWeixin(String params) {

        runBridge(parseJson(params), "openWeixin", new JavaScriptToolsActivity.BridgeCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess() {
                try {
                    Intent intent = new Intent();
                    ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setComponent(cmp);
                    startActivity(intent);
                    callJs(getCallbackName("openWeixin"), null, 0);
                } catch (Exception e) {
                    callJs(getCallbackName("openWeixin"), null, 1);
                }
            }

            @Override
            public void onResult(boolean res) {
                callJs(getCallbackName("openWeixin"), null, res ? 3 : 2);
            }

            @Override
            public void onFailure() {
                callJs(getCallbackName("openWeixin"), null, 1);
            }
        });
    }

    @JavascriptInterface
    public void getNoticeSwitch(final String params) {
        runBridge(parseJson(params), "getNoticeSwitch", new JavaScriptToolsActivity.BridgeCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess() {
                boolean promotion = PrefUtils
                        .isPromotionNoticeOn(MyApplication.getInstance().getApplicationContext());
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("promotion", promotion ? 1 : 0);
                    callJs(getCallbackName("getNoticeSwitch"), null, 0);
                } catch (Exception e) {
                }
            }

            @Override
            public void onResult(boolean res) {
                callJs(getCallbackName("getNoticeSwitch"), null, res ? 3 : 2);
            }

            @Override
            public void onFailure() {
                callJs(getCallbackName("getNoticeSwitch"), null, 1);
            }
        });
    }

    @JavascriptInterface
    public void setNoticeSwitch(final String params) {
        final JSONObject jsonParams = parseJson(params);
        runBridge(parseJson(params), "setNoticeSwitch", new JavaScriptToolsActivity.BridgeCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess() {
                try {
                    if (jsonParams.has("promotion")) {
                        int v = jsonParams.optInt("promotion");
                        PrefUtils.setPromotionNotice(
                                MyApplication.getInstance().getApplicationContext(), v == 1);
                    }
                    if (jsonParams.has("strategy")) {
                        int v = jsonParams.optInt("strategy");
                        PrefUtils.setStrategyNotice(
                                MyApplication.getInstance().getApplicationContext(), v == 1);
                    }
                    PrefUtils
                            .setNoticeSwitchSynced(MyApplication.getInstance().getApplicationContext(),
                                    false);
                    ApiClient
                            .updateNoticeSwitch(new ApiCallback<ApiResponse>() {

                                @Override
                                public void onPreExecute() {
                                }

                                @Override
                                public void onException(ApiException exception) {
                                    PrefUtils
                                            .setNoticeSwitchSynced(MyApplication.getInstance().getApplicationContext(),
                                                    false);
                                }

                                @Override
                                public void onComplete(int statusCode,
                                                       ApiResponse response) {
                                    handleSwitch(statusCode, response);
                                }

                                public void handleSwitch(int statusCode,
                                                         ApiResponse response) {
                                    PrefUtils
                                            .setNoticeSwitchSynced(MyApplication.getInstance().getApplicationContext(),
                                                    true);
                                }
                            });
                    callJs(getCallbackName("setNoticeSwitch"), null, 0);
                } catch (Exception e) {
                    callJs(getCallbackName("setNoticeSwitch"), null, 1);
                }
            }


            @Override
            public void onResult(boolean res) {
                callJs(getCallbackName("setNoticeSwitch"), null, res ? 3 : 2);
            }

            @Override
            public void onFailure() {
                callJs(getCallbackName("setNoticeSwitch"), null, 1);
            }
        });
    }

    @JavascriptInterface
    public void checkAlarm(String params) {
        runBridge(parseJson(params), "checkAlarm", new JavaScriptToolsActivity.BridgeCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess() {
                try {
                    JSONArray jsonArray = getParamArray(params);
                    JSONObject jsonObject = new JSONObject();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String name = jsonArray.getString(i);
                        jsonObject
                                .put(name,
                                        PrefUtils.hasAlarm(
                                                MyApplication.getInstance().getApplicationContext(),
                                                name) ? 1 : 0);
                    }
                    callJs(getCallbackName("checkAlarm"),
                            jsonObject, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResult(boolean res) {
                callJs(getCallbackName("checkAlarm"), null, res ? 3 : 2);
            }

            @Override
            public void onFailure() {
                callJs(getCallbackName("checkAlarm"), null, 1);
            }
        });
    }

    @JavascriptInterface
    public void getUser(String params) {
        runBridge(parseJson(params), "getUser", new JavaScriptToolsActivity.BridgeCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess() {
                Account account = MyApplication.getInstance().getAccount();
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("uid", account.getUid() + "");
                    jsonObject.put(
                            "tok",
                            CommonUtils.md5((account.getUid() + account
                                    .getToken())));
                    jsonObject.put("udid", AppInfo.getUdid(MyApplication.getInstance().getApplicationContext()));
                    City city = PrefUtils
                            .getCurrentCity(MyApplication.getInstance().getApplicationContext());
                    if (city != null && city.getId() != 0) {
                        jsonObject.put("cityId", city.getId() + "");
                    }

                    callJs(getCallbackName("getUser"),
                            jsonObject, 0);
                } catch (Exception e) {
                    callJs(getCallbackName("getUser"), null, 1);
                }
            }

            @Override
            public void onResult(boolean res) {
                callJs(getCallbackName("getUser"), null, res ? 3 : 2);
            }

            @Override
            public void onFailure() {
                callJs(getCallbackName("getUser"), null, 1);
            }
        });
    }

    class BitmapSaveTask extends AsyncTask<Bitmap, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress("");
        }

        @Override
        protected String doInBackground(Bitmap... params) {
            saveBitmapAndUpload(params[0]);
            return null;
        }

        @Override
        protected void onPostExecute(String filePath) {
            onSaved(filePath);
        }

        protected void onSaved(String filePath) {
            super.onPostExecute(filePath);
        }
    }

    /**
     * 下载分享图片，设置文件路径
     */
    public void downloadShareImage(final ShareContent content) {
        new ImageDownloadTask(content.getPicUrl(), shareDir, content
                .getPicUrl().hashCode() + ".jpg",
                new ImageDownloadTask.DownloadListener2() {

                    @Override
                    public void onStart() {
                        if (getActivity() == null || getActivity().isFinishing()) {
                            showProgress("请稍候...");
                        }
                    }

                    @Override
                    public void onFailure(ApiException exception) {
                        if (getActivity() == null || getActivity().isFinishing()) {
                            hideProgress();
                        }
                        dispatchShare(content);
                    }

                    @Override
                    public void onSuccess(File target) {
                        if (getActivity() == null || getActivity().isFinishing()) {
                            hideProgress();
                        }
                        if (target.exists()) {
                            content.setImagePath(target.getAbsolutePath());
                        }
                        dispatchShare(content);
                    }

                    @Override
                    public void onCancel() {
                        if (getActivity() == null || getActivity().isFinishing()) {
                            hideProgress();
                            showToast("已经取消");
                        }
                        dispatchShare(content);
                    }

                    @Override
                    public void onProgress(long read, long count) {

                    }
                }).execute();
    }

    @JavascriptInterface
    public void setAlarm(String params) {

        runBridge(parseJson(params), "setAlarm", new JavaScriptToolsActivity.BridgeCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess() {
                try {
                    JSONObject jsonObject = getParams(params);
                    boolean r = PrefUtils.addAlarm(
                            MyApplication.getInstance().getApplicationContext(),
                            URLEncoder.encode(jsonObject.toString(), "utf-8"));
                    callJs(getCallbackName("setAlarm"), null, r ? 0 : 1);
                    showToast("添加提醒" + (r ? "成功" : "失败"));
                } catch (Exception e) {

                }
            }


            @Override
            public void onResult(boolean res) {
                callJs(getCallbackName("setAlarm"), null, res ? 3 : 2);
            }

            @Override
            public void onFailure() {
                callJs(getCallbackName("setAlarm"), null, 1);
            }
        });
    }

    @JavascriptInterface
    public void closeWeb(final String params) {
        runBridge(parseJson(params), "closeWeb", new JavaScriptToolsActivity.BridgeCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess() {
                callJs(getCallbackName("closeWeb"), null, 0);
                Intent intent = new Intent();
                int resultCode = 0;
                String errorMsg = "";
                try {
                    JSONObject jsonObject = getParams(params);
                    if (jsonObject.has("IdCardCertify")) {
                        JSONObject idCard = jsonObject.optJSONObject("IdCardCertify");
                        resultCode = idCard.optInt("resultCode", 0);
                        errorMsg = idCard.optString("errorMsg");
                        intent.putExtra("resultCode", resultCode);
                        intent.putExtra("errorMsg", errorMsg);
                        if (idCard.has("info")) {
                            JSONObject info = idCard.optJSONObject("info");
                            String name = info.optString("name");
                            int gender = info.optInt("gender", -1);
                            intent.putExtra("name", name);
                            intent.putExtra("gender", gender);
                        }
                    }
                } catch (Exception e) {

                }
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }

            @Override
            public void onResult(boolean res) {
                callJs(getCallbackName("closeWeb"), null, res ? 3 : 2);
            }

            @Override
            public void onFailure() {
                callJs(getCallbackName("closeWeb"), null, 1);
            }
        });

    }

    @JavascriptInterface
    public void accountStatus(String params) {
        runBridge(parseJson(params), "accountStatus", new JavaScriptToolsActivity.BridgeCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess() {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject
                            .put("status",
                                    PrefUtils
                                            .isAccountCheckEnabled(MyApplication.getInstance().getApplicationContext()) ? (new AccountChecker()
                                            .checkAccount(MyApplication.getInstance().getApplicationContext()) ? 1
                                            : 0)
                                            : -1);
                    callJs(getCallbackName("accountStatus"), jsonObject,
                            0);
                } catch (Exception e) {
                }
            }

            @Override
            public void onResult(boolean res) {
                callJs(getCallbackName("accountStatus"), null, res ? 3 : 2);
            }

            @Override
            public void onFailure() {
                callJs(getCallbackName("accountStatus"), null, 1);
            }
        });
    }

    @JavascriptInterface
    public void doShare(final String params) {
        runBridge(parseJson(params), "doShare", new JavaScriptToolsActivity.BridgeCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess() {
                if (StringUtils.isEmpty(params)) {
                    callJs(getCallbackName("doShare"), null, 1);
                    return;
                }
                shareContent(params);
            }

            @Override
            public void onResult(boolean res) {
                callJs(getCallbackName("doShare"), null, res ? 3 : 2);
            }

            @Override
            public void onFailure() {
                callJs(getCallbackName("doShare"), null, 1);
            }
        });
    }

    @JavascriptInterface
    public void checkApi(String params) {
        runBridge(parseJson(params), "checkApi", new JavaScriptToolsActivity.BridgeCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess() {
                try {
                    JSONArray apis = getParamArray(params);
                    JSONObject json = new JSONObject();
                    String[] methods = getResources().getStringArray(
                            R.array.jsMethods);
                    if (apis != null) {
                        for (int i = 0; i < apis.length(); i++) {
                            String api = apis.optString(i);
                            boolean has = false;
                            for (String method : methods) {
                                if (method.equals(api)) {
                                    has = true;
                                    break;
                                }
                            }
                            json.put(api, has ? 1 : 0);
                        }
                    }
                    callJs(getCallbackName("checkApi"), json, 0);
                } catch (Exception e) {
                    callJs(getCallbackName("checkApi"), null, 1);
                }
            }

            @Override
            public void onResult(boolean res) {
                callJs(getCallbackName("checkApi"), null, res ? 3 : 2);
            }

            @Override
            public void onFailure() {
                callJs(getCallbackName("checkApi"), null, 1);
            }
        });
    }

    public void cropImage(Uri uri, boolean camera) {
        HashMap<String, Float> size = DensityUtils.getCropParams(
                MyApplication.getInstance(), uri.getPath());
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", size.get("scale"));
        intent.putExtra("outputX", size.get("outputX").intValue());
        intent.putExtra("outputY", size.get("outputY").intValue());
        intent.putExtra("return-data", camera);
        if (!camera) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imagePath);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        startActivityForResult(intent,
                camera ? 4 : 5);
    }

    private ThirdBinding findThirdBinding(int oauthType,
                                          ArrayList<ThirdBinding> list) {
        if (list == null || list.size() == 0) {
            return null;
        }
        for (ThirdBinding binding : list) {
            if (binding.getType() == oauthType) {
                return binding;
            }
        }
        return null;
    }

    @JavascriptInterface
    public void thirdBound(final String params) {
        runBridge(parseJson(params), "thirdBound", new JavaScriptToolsActivity.BridgeCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess() {
                try {
                    if (!MyApplication.getInstance().isLogin()) {
                        callJs(getCallbackName("thirdBound"), null, 1);
                        return;
                    }
                    ArrayList<ThirdBinding> list = MyApplication.getInstance().getAccount()
                            .getBindings();
                    JSONObject jsonObject = getParams(params);
                    String thirdAction = jsonObject.optString("thirdOauth");
                    forceBind = jsonObject.optInt("force") == 1;
                    if (StringUtils.isNotEmpty(thirdAction)) {
                        if (thirdAction.equals("weixin")) {
                            if (findThirdBinding(ThirdBinding.TYPE_WEIXIN, list) != null && !forceBind) {
                                sendBindResult(findThirdBinding(ThirdBinding.TYPE_WEIXIN, list));
                                return;
                            }
                            final SendAuth.Req req = new SendAuth.Req();
                            req.scope = "snsapi_userinfo";
                            req.state = "bond";
                            wxApi.sendReq(req);
                        } else if (thirdAction.equals("sina")) {
                            if (findThirdBinding(ThirdBinding.TYPE_SINA, list) != null && !forceBind) {
                                sendBindResult(findThirdBinding(ThirdBinding.TYPE_SINA, list));
                                return;
                            }
                            if (snsManager.isAuthorized()) {
                                final String token = snsManager.getAccessToken();
                                final String userId = snsManager.getUid();
                                bindThirdAccount(ThirdBinding.TYPE_SINA,
                                        userId, token,
                                        false);
                            } else {
                                snsManager.authorize(getActivity(),
                                        new ResultListener<FollowResult>() {
                                            @Override
                                            public void onError(SnsException e) {
                                                callJs(getCallbackName("thirdBound"), null,
                                                        1);
                                            }

                                            @Override
                                            public void onComplete(FollowResult result) {
                                                final String token = snsManager.getAccessToken();
                                                final String userId = snsManager.getUid();
                                                bindThirdAccount(ThirdBinding.TYPE_SINA,
                                                        userId, token,
                                                        false);
                                            }

                                            @Override
                                            public void onCancel() {
                                                callJs(getCallbackName("thirdBound"), null,
                                                        1);
                                            }

                                            @Override
                                            public void onStart() {

                                            }
                                        });
                            }
                        } else if (thirdAction.equals("qq")) {
                            showToast("暂不支持qq绑定");
                        }
                    }
                } catch (Exception e) {
                    callJs(getCallbackName("thirdBound"), null, 1);
                }
            }

            @Override
            public void onResult(boolean res) {
                callJs(getCallbackName("thirdBound"), null, res ? 3 : 2);
            }

            @Override
            public void onFailure() {
                callJs(getCallbackName("thirdBound"), null, 1);
            }
        });
    }

    private void sendBindResult(ThirdBinding third) {
        JSONObject res = new JSONObject();
        try {
            res.put("nickName", third.getNickName());
            res.put("avatar", third.getAvatar());
            res.put("unionId", third.getUnionId());
            res.put("token", third.getToken());
            callJs(getCallbackName("thirdBound"), res, 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void shareBySms(ShareContent content) {
        Uri smsToUri = Uri.parse("smsto:");
        Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        intent.putExtra("sms_body", content.getText());
        if (content.getImageFile() != null && content.getImageFile().exists()) {
            Uri uri = Uri.fromFile(content.getImageFile());
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.setType("image/png");
        }
        startActivity(intent);
    }

    public void shareBySystem(ShareContent content) {

        Intent intent = new Intent(Intent.ACTION_SEND);
        if (StringUtils.isNotEmpty(content.getImagePath())) {
            intent.setType("image/plain");
            File file = new File(content.getImagePath());
            Uri imageUri = Uri.fromFile(file);
            intent.putExtra(Intent.EXTRA_STREAM, imageUri);
        } else {
            intent.setType("text/plain");
        }
        intent.putExtra(Intent.EXTRA_TEXT,
                content.getText() + content.getShareUrl("other"));
        startActivity(intent);
    }

    public void dispatchShare(ShareContent content) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        int[] platforms = shareHelper.getPlatforms(content.getType());
        if (platforms == null || platforms.length == 0) {
            shareHelper.showSharePanel(getActivity(), content, new int[0], null);
        } else if (platforms.length == 1) {

            if (StringUtils.isNotEmpty(content.getType())) {
                if (content.getType().equals("weixin")) {
                    shareHelper.shareToWeixin(content, getActivity(),
                            true);
                } else if (content.getType().equals("qzone")) {
                    shareBySystem(content);
                } else if (content.getType().equals("qq")) {
                    shareHelper.shareToQQ(content, getActivity());
                } else if (content.getType().equals("renren")) {
                    shareHelper.shareToRenren(content, getActivity());
                } else if (content.getType().equals("sms")) {
                    shareBySms(content);
                } else if (content.getType().equals("weixin_timeline")) {
                    shareHelper.shareToWeixin(content, getActivity(),
                            false);
                } else if (content.getType().equals("txweibo")) {
                    shareBySystem(content);
                }
            }
        } else {

            shareHelper.showShareDialog(getActivity(), "分享", content, platforms,
                    new int[]{}, null);
        }
    }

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

    public String platformName(int platform) {
        String channel = "other";
        switch (platform) {
            case 2:
                channel = "qq";
                break;
            case 10:
                channel = "qzone";
                break;
            case 4:
                channel = "weibo";
                break;
            case 3:
                channel = "renren";
                break;
        }
        return channel;
    }

    public void uploadImage(String selectedImagePath) {
        UploadUtils.uploadImage(getActivity(), selectedImagePath,
                new ApiCallback<QiniuUploadResp>() {

                    @Override
                    public void onPreExecute() {
                    }

                    @Override
                    public void onException(ApiException exception) {
                        if (getActivity() == null
                                || getActivity().isFinishing()) {
                            return;
                        }
                        callJs(getCallbackName("chooseImage"), null, 1);
                        hideProgress();
                    }

                    @Override
                    public void onComplete(int statusCode,
                                           QiniuUploadResp response) {
                        handleUpload(statusCode, response);
                    }

                    public void handleUpload(int statusCode,
                                             QiniuUploadResp response) {
                        if (getActivity() == null
                                || getActivity().isFinishing()) {
                            return;
                        }
                        hideProgress();
                        if (response == null
                                || StringUtils.isEmpty(response.getUrl())) {
                            callJs(getCallbackName("chooseImage"), null, 1);
                            return;
                        }
                        try {
                            JSONObject json = new JSONObject();
                            JSONArray array = new JSONArray();
                            array.put(response.getUrl());
                            json.put("images", array);
                            callJs(getCallbackName("chooseImage"), json, 0);
                        } catch (Exception e) {
                        }
                    }
                });
    }

    public void reportShareResult(boolean success, String channel) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", channel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callJs(getCallbackName("doShare"), jsonObject,
                0);
        if (StringUtils.isNotEmpty(shareEventId)) {
            Map<String, String> map = new HashMap<String, String>();
            map.put(channel, success ? "0" : "1");
            MobclickAgent.onEvent(MyApplication.getInstance().getApplicationContext(), shareEventId, map);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (shareHelper != null) {
            shareHelper.onActivityResult(requestCode, resultCode, data);
        }
        if (snsManager != null) {
            snsManager.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                City city = (City) data.getSerializableExtra("city");
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("cityName", city.getName());
                    jsonObject.put("cityId", city.getId());
                    callJs(getCallbackName("chooseCity"), jsonObject,
                            0);
                } catch (Exception e) {

                }
            } else {
                callJs(getCallbackName("chooseCity"), null, 1);
            }
        }
        if (requestCode == 2) {
            if (!editImage) {
                try {
                    new BitmapSaveTask().execute(BitmapFactory.decodeFile(imagePath));
                    return;
                } catch (Exception e) {
                    callJs(getCallbackName("chooseImage"), null, 1);
                    return;
                }
            }
            if (resultCode == Activity.RESULT_OK && StringUtils.isNotEmpty(imagePath)) {
                cropImage(Uri
                        .fromFile(new File(imagePath)), true);
            } else {
                callJs(getCallbackName("chooseImage"), null, 1);
            }

        }
        if (requestCode == 3) {

            if (!editImage) {
                try {
                    new BitmapSaveTask().execute(BitmapFactory
                            .decodeStream(getActivity().getContentResolver()
                                    .openInputStream(data.getData())));
                } catch (Exception e) {
                    e.printStackTrace();
                    callJs(getCallbackName("chooseImage"), null, 1);
                }
                return;
            }
            if (data == null) {
                callJs(getCallbackName("chooseImage"), null, 1);
            } else {
                cropImage(data.getData(), true);
            }
        }
        if (requestCode == 4) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    Bitmap photo = (Bitmap) bundle.getParcelable("data");
                    new BitmapSaveTask().execute(photo);
                } else {
                    callJs(getCallbackName("chooseImage"), null, 1);
                }
            } else {
                callJs(getCallbackName("chooseImage"), null, 1);
            }
        } else if (requestCode == 5) {
            if (!StringUtils.isNotEmpty(imagePath)) {
                callJs(getCallbackName("chooseImage"), null, 1);
            } else {
                if (!new File(imagePath).exists()) {
                    callJs(getCallbackName("chooseImage"), null, 1);
                }
                new BitmapSaveTask().execute(BitmapFactory.decodeFile(imagePath));
            }

        }
    }

    public void saveBitmapAndUpload(Bitmap photo) {
        if (photo == null) {
            callJs(getCallbackName("chooseImage"), null, 1);
            return;
        }
        String imagePath = getActivity().getExternalFilesDir(null).toString() + "/wwtl/images";
        File f = new File(imagePath);
        if (!f.exists()) {
            f.mkdirs();
        }
        SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String filename = timeStampFormat.format(new Date());
        filename += ".png";
        imagePath += "/" + filename;
        Bitmap compressPhoto;
        try {
            int maxPixels = 640;
            float w = photo.getWidth();
            float h = photo.getHeight();
            float sw = maxPixels / w;
            float sh = maxPixels / h;
            float scale = sw > sh ? sw : sh;
            compressPhoto = BitmapUtils.scale(photo, scale);
            BitmapUtils.save(compressPhoto, imagePath);
            uploadImage(imagePath);
        } catch (IOException e) {
            e.printStackTrace();
            callJs(getCallbackName("chooseImage"), null, 1);
            return;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        JSONObject json = new JSONObject();
        try {
            json.put("errCode", 0);
            JSONObject ret = new JSONObject();
            ret.put("method", "onResume");
            json.put("ret", ret);
            callJs(getCallbackName("onLifeCycle"), ret, 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void shareContent(String params) {
        shareHelper = new ShareHelper();
        shareHelper.setShareListener(shareCallback);
        try {
            JSONObject jsonObject = getParams(params);
            ShareContent content = new ShareContent();
            content.setPicUrl(jsonObject.optString("pic_url"));
            content.setText(jsonObject.optString("text"));
            content.setThumb(jsonObject.optString("thumb_url"));
            content.setTitle(jsonObject.optString("title"));
            content.setUrl(jsonObject.optString("url"));
            content.setType(jsonObject.optString("type"));
            content.setEvent(jsonObject.optString("event"));
            content.setOiEvent(jsonObject.optString("oiEvent"));

            content.setMiniProgramPath(jsonObject.optString("miniProgramPath"));
            content.setMiniProgramUserName(jsonObject.optString("miniProgramUserName"));
            content.setQrCode(jsonObject.optString("qrCode"));
            content.setQrCodeBgUrl(jsonObject.optString("qrCodeBg_url"));
            content.setQrCodeUrl(jsonObject.optString("qrCode_url"));
            fillShareDefaults(content);
            if (content.getType().contains("weixin_timeline") && !TextUtils.isEmpty(content.getQrCodeBgUrl())) {
                if (!TextUtils.isEmpty(content.getThumb())) {//如果有缩略图下载缩略图
                    downloadThumbnail(content);
                } else {//没有缩略图下载二维码
                    downloadQrCode(content);
                }
            }
            if (StringUtils.isNotEmpty(content.getPicUrl()) || StringUtils.isNotEmpty(content.getThumb())) {
                if (StringUtils.isNotEmpty(content.getThumb())) {
                    downloadThumbnail(content);
                }
                if (StringUtils.isNotEmpty(content.getPicUrl())) {
                    downloadShareImage(content);
                }
            } else {
                dispatchShare(content);
            }

        } catch (Exception e) {
            showToast("分享参数不对");
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void OIEvent(final String params) {
        runBridge(parseJson(params), "OIEvent", new JavaScriptToolsActivity.BridgeCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess() {
                try {
                    JSONObject jsonObject = getParams(params);
                    String eventId = jsonObject.optString("eventId");
                    String category = jsonObject.optString("category");
                    JSONObject paraObject = jsonObject.optJSONObject("params");
                    HashMap<String, String> map = new HashMap<>();
                    if (paraObject != null) {
                        Iterator<String> iterator = paraObject.keys();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            String value = paraObject.optString(key);
                            map.put(key, value);
                        }
                    }
                    Analytics
                            .getInstance()
                            .onEvent(MyApplication.getInstance().getApplicationContext(), eventId,
                                    category, map);

                    Analytics.getInstance().flush();
                    callJs(getCallbackName("OIEvent"), null,
                            0);
                } catch (Exception e) {
                    callJs(getCallbackName("OIEvent"), null,
                            1);
                }
            }

            @Override
            public void onResult(boolean res) {
                callJs(getCallbackName("OIEvent"), null, res ? 3 : 2);
            }

            @Override
            public void onFailure() {
                callJs(getCallbackName("OIEvent"), null, 1);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            getActivity().unregisterReceiver(resultReceiver);
            clearHandlerCallbacks();
            releaseWebView();
        } catch (Exception e) {

        }
    }

    private void releaseWebView() {
        if (webView != null) {
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
        }
        this.webView = null;
        System.gc();
    }

    private void clearHandlerCallbacks() {
        try {
            Field[] fields = this.getClass().getDeclaredFields();
            if (fields != null && fields.length > 0) {
                for (Field field : fields) {
                    field.setAccessible(true);
                    if (Handler.class.isAssignableFrom(field.getType())) {
                        Handler handler = (Handler) field.get(this);
                        if (null != handler && Looper.getMainLooper() == handler.getLooper()) {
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

    @JavascriptInterface
    public void umengEvent(String params) {
        runBridge(parseJson(params), "umengEvent", new JavaScriptToolsActivity.BridgeCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess() {
                try {
                    JSONObject jsonObject = getParams(params);
                    String eventId = jsonObject.optString("eventId");
                    String label = jsonObject.optString("label");
                    JSONObject attributes = jsonObject.optJSONObject("attributes");
                    HashMap<String, String> kvs = new HashMap<>();
                    if (attributes != null) {
                        Iterator<String> keys = attributes.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            kvs.put(key, (String) attributes.opt(key));
                        }
                    }
                    if (kvs.size() > 0) {
                        MobclickAgent.onEvent(MyApplication.getInstance()
                                .getApplicationContext(), eventId, kvs);
                    } else if (StringUtils.isNotEmpty(label)) {
                        MobclickAgent.onEvent(MyApplication.getInstance()
                                .getApplicationContext(), eventId, label);
                    } else {
                        MobclickAgent.onEvent(MyApplication.getInstance()
                                .getApplicationContext(), eventId);
                    }
                    callJs(getCallbackName("umengEvent"), null,
                            0);
                } catch (Exception e) {

                    callJs(getCallbackName("umengEvent"), null,
                            1);
                }
            }

            @Override
            public void onResult(boolean res) {
                callJs(getCallbackName("umengEvent"), null, res ? 3 : 2);
            }

            @Override
            public void onFailure() {
                callJs(getCallbackName("umengEvent"), null, 1);
            }
        });
    }

    @JavascriptInterface
    public void openSysWeb(final String params) {
        runBridge(parseJson(params), "openSysWeb", new JavaScriptToolsActivity.BridgeCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess() {
                try {
                    JSONObject jsonObject = getParams(params);

                    String url = jsonObject.optString("url");
                    if (StringUtils.isNotEmpty(url)) {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        startActivity(intent);
                    }
                    callJs(getCallbackName("openSysWeb"), null,
                            0);
                } catch (Exception e) {

                }
            }
            @Override
            public void onResult(boolean res) {
                callJs(getCallbackName("openSysWeb"), null, res ? 3 : 2);
            }

            @Override
            public void onFailure() {
                callJs(getCallbackName("openSysWeb"), null, 1);
            }
        });
    }

    @JavascriptInterface
    public void delAlarm(final String params) {
        runBridge(parseJson(params), "delAlarm", new JavaScriptToolsActivity.BridgeCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess() {
                try {
                    JSONArray jsonArray = getParamArray(params);
                    ArrayList<String> nameList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        nameList.add(jsonArray.optString(i));
                    }
                    JSONObject result = PrefUtils.deleteAlarms(nameList);
                    callJs(getCallbackName("delAlarm"),
                            result, 0);
                } catch (Exception e) {
                    callJs(getCallbackName("delAlarm"), null, 1);
                }
            }
            @Override
            public void onResult(boolean res) {
                callJs(getCallbackName("delAlarm"), null, res ? 3 : 2);
            }

            @Override
            public void onFailure() {
                callJs(getCallbackName("delAlarm"), null, 1);
            }
        });
    }

    public void pickPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        try {
            startActivityForResult(intent, 3);
        } catch (ActivityNotFoundException e) {
            showToast("没有找到相册相关可用程序");
            callJs(getCallbackName("chooseImage"), null, 1);
        }
    }

    public void downloadQrCode(ShareContent content) {
        if (StringUtils.isNotEmpty(content
                .getQrCodeBgUrl()))
            new ImageDownloadTask(content
                    .getQrCodeBgUrl(), shareDir, "q" + content.getQrCodeBgUrl().hashCode() + ".png",
                    new ImageDownloadTask.DownloadListener2() {

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onFailure(ApiException exception) {

                        }

                        @Override
                        public void onSuccess(File target) {
                            if (target.exists()) {
                                try {
                                    DensityUtils.captureWebView(webView)
                                            .compress(Bitmap.CompressFormat.JPEG, 60, new java.io.ByteArrayOutputStream());
                                } catch (Exception e) {

                                }
                            }
                        }

                        @Override
                        public void onProgress(long read, long count) {

                        }
                    }).execute();
    }

    public void downloadThumbnail(ShareContent content) {
        if (StringUtils.isNotEmpty(content
                .getThumb()))
            new ImageDownloadTask(content
                    .getThumb(), shareDir, "t" + content.getThumb().hashCode()
                    + ".jpg", new ImageDownloadTask.DownloadListener2() {

                @Override
                public void onCancel() {

                }

                @Override
                public void onStart() {

                }

                @Override
                public void onFailure(ApiException exception) {

                }

                @Override
                public void onSuccess(File target) {
                    if (target.exists()) {
                        content.setThumb(target
                                .getAbsolutePath());
                    }
                    if (content.getType().contains("weixin_timeline") && !TextUtils.isEmpty(content.getQrCodeBgUrl())) {
                        downloadQrCode(content);
                    } else {
                        if (StringUtils.isEmpty(content
                                .getPicUrl()))
                            dispatchShare(content);
                    }
                }

                @Override
                public void onProgress(long read, long count) {

                }
            }).execute();
    }

    @JavascriptInterface
    public void requireContacts(String params) {
        runBridge(parseJson(params), "requireContacts", new JavaScriptToolsActivity.BridgeCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess() {
                MobclickAgent.onEvent(MyApplication.getInstance().getApplicationContext(), "loanUse");
                new ContactsLoadTask().execute();
            }
            @Override
            public void onResult(boolean res) {
                callJs(getCallbackName("requireContacts"), null, res ? 3 : 2);
            }

            @Override
            public void onFailure() {
                callJs(getCallbackName("requireContacts"), null, 1);
            }

        });
    }

    @JavascriptInterface
    public void loadUserSetting(String params) {
        runBridge(parseJson(params), "loadUserSetting", new JavaScriptToolsActivity.BridgeCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess() {
                boolean result = canReadContacts()
                        && canWriteContacts();
                if (!result) {
                    callJs(getCallbackName("requireContacts"), null,
                            1);
                }
                ContactSync sync = new ContactSync(getActivity());
                sync.sync();
                callJs(getCallbackName("loadUserSetting"), null,
                        0);
            }
            @Override
            public void onResult(boolean res) {
                callJs(getCallbackName("loadUserSetting"), null, res ? 3 : 2);
            }

            @Override
            public void onFailure() {
                callJs(getCallbackName("requireContacts"), null, 1);
            }
        });
    }

    public class DescriptionBridge {
        Context context;

        DescriptionBridge(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void getDescription(String desc) {
            if (StringUtils.isEmpty(description)) {
                description = desc;
            }
        }
    }

    class ContactsLoadTask extends
            AsyncTask<Void, Void, ArrayList<Person>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<Person> doInBackground(
                Void... params) {
            return loadContacts(params);
        }

        @Override
        protected void onPostExecute(ArrayList<Person> persons) {
            sendContacts(persons);
        }

        protected ArrayList<Person> loadContacts(
                Void... params) {
            AccountChecker ck = new AccountChecker();
            return ck.readContacts(getActivity()
                    .getContentResolver());
        }

        protected void sendContacts(
                ArrayList<Person> persons) {
            super.onPostExecute(persons);
            if (persons == null || persons.size() == 0) {
                callJs(getCallbackName("requireContacts"), null,
                        2);
                return;
            }
            JSONArray array = new JSONArray();
            try {
                for (Person person : persons) {
                    JSONObject object = new JSONObject();
                    object.put("name", person.getName());
                    ArrayList<String> pnums = person.getPhones();
                    if (pnums != null && pnums.size() != 0) {
                        JSONArray nums = new JSONArray();
                        for (String num : pnums) {
                            nums.put(num);
                        }
                        object.put("phone", nums);
                    }
                    array.put(object);
                }
                JSONObject object = new JSONObject();
                object.put("data", array);
                callJs(getCallbackName("requireContacts"), object, 0);
            } catch (Exception e) {

            }
        }
    }

    private VoiceRecorder voiceRecorder;
    private boolean voiceAbandoned;

    @JavascriptInterface
    public void stopVoiceRecord(String params) {
        runBridge(parseJson(params), "stopVoiceRecord", new JavaScriptToolsActivity.BridgeCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess() {
                JSONObject params1 = getParams(params);
                boolean abandon = params1.optInt("abandon", 0) == 1;
                if (abandon) {
                    voiceAbandoned = true;
                } else {
                    voiceAbandoned = false;
                    try {
                        voiceRecorder.stop();
                    } catch (Exception e) {
                        callJs(getCallbackName("stopVoiceRecord"), null,
                                1);
                    }
                }
                callJs(getCallbackName("stopVoiceRecord"), null,
                        0);
            }

            @Override
            public void onResult(boolean res) {
                callJs(getCallbackName("stopVoiceRecord"), null, res ? 3 : 2);
            }

            @Override
            public void onFailure() {
                callJs(getCallbackName("stopVoiceRecord"), null, 1);
            }
        });
    }

    @JavascriptInterface
    public void startVoiceRecord(String params) {
        runBridge(parseJson(params), "startVoiceRecord", new JavaScriptToolsActivity.BridgeCallback() {
            @Override
            public void onStart() {

                voiceAbandoned = false;
            }

            @Override
            public void onSuccess() {
                try {
                    JSONObject json = getParams(params);
                    int thresh = json.optInt("length", 15);
                    voiceRecorder = new VoiceRecorder(getActivity());
                    voiceRecorder.setMaxLength(thresh);
                    voiceRecorder.setWarningTime(10);
                    voiceRecorder.start(System.currentTimeMillis() + "", 1, 3, ".m4a", new VoiceRecorder.RecordCallback() {
                        @Override
                        public void onStarted() {
                            callJs(getCallbackName("startVoiceRecord"), null, 0);
                        }

                        @Override
                        public void onVolume(int amp) {

                        }

                        @Override
                        public void onTick(int timeLeft) {

                        }

                        @Override
                        public void onStartFailed(String errMsg) {
                            callJs(getCallbackName("startVoiceRecord"), null, 1);
                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onRecordFinished(File file, int length) {
                            if (getActivity() == null || getActivity().isFinishing()) {
                                return;
                            }
                            if (file != null && file.exists()) {
                                if (voiceAbandoned) {
                                    callJs(getCallbackName("stopVoiceRecord"), null, 1);
                                } else {
                                    UploadUtils.uploadFile(getActivity(), 2, file.getAbsolutePath(), new ApiCallback<QiniuUploadResp>() {

                                        @Override
                                        public void onPreExecute() {

                                        }

                                        @Override
                                        public void onException(ApiException exception) {
                                            callJs(getCallbackName("startVoiceRecord"), null, 1);
                                        }

                                        @Override
                                        public void onComplete(int statusCode, QiniuUploadResp response) {
                                            handleUpload(statusCode, response);
                                        }

                                        private void handleUpload(int statusCode, QiniuUploadResp response) {
                                            JSONObject jsonObject = new JSONObject();
                                            try {
                                                jsonObject.put("url", response.getUrl());
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            callJs(getCallbackName("stopVoiceRecord"), jsonObject, 0);
                                        }
                                    });
                                }
                            } else {

                                callJs(getCallbackName("startVoiceRecord"), null, 1);
                            }
                        }
                    });
                } catch (Exception e) {
                    callJs(getCallbackName("startVoiceRecord"), null, 1);
                }
            }
            @Override
            public void onResult(boolean res) {
                callJs(getCallbackName("startVoiceRecord"), null, res ? 3 : 2);
            }

            @Override
            public void onFailure() {
                callJs(getCallbackName("startVoiceRecord"), null, 1);
            }
        });
    }

    @JavascriptInterface
    public void signOut(String params) {
        runBridge(parseJson(params), "signOut", new JavaScriptToolsActivity.BridgeCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess() {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                PrefUtils.logout(getActivity());
                Intent intent = new Intent();
                intent.setClass(getActivity(), GuideActivity.class);
                startActivity(intent);
                ActivityUtils.finishAll(getActivity());
            }

            @Override
            public void onResult(boolean res) {
                callJs(getCallbackName("signOut"), null, res ? 3 : 2);
            }

            @Override
            public void onFailure() {
                callJs(getCallbackName("signOut"), null, 1);
            }
        });
    }
}
