/*
 * A base activity for WebView pages that call native actions through a JS bridge. Text from the
 * page is URL-decoded and parsed into JSON. handleRequest records the callback name for the
 * action, then checks rights using auth info cached in PrefUtils under the page's key and host.
 * The info is fetched from the server through requestAuthInfo when it is missing or expired.
 * processAuthInfo then finds the action's AuthItem and may ask the user to confirm once. Outcomes
 * reach a BridgeCallback on the UI thread, and sendResult writes answers back by running
 * oibridge[callback](json) in the page. sendResult and getPageHost only act once webView (and
 * pageUrl) are set.
 */
package com.evlarix.Interlocution;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;

import com.evlarix.Interlocution.api.ApiCallback;
import com.evlarix.Interlocution.api.ApiClient;
import com.evlarix.Interlocution.net.ApiException;
import com.evlarix.Interlocution.api.parser.AuthInfoParser;
import com.evlarix.Interlocution.entity.AuthInfo;
import com.evlarix.Interlocution.entity.AuthItem;
import com.evlarix.Interlocution.utils.DialogUtils;
import com.evlarix.Interlocution.utils.DialogUtils2;
import com.evlarix.Interlocution.utils.PrefUtils;
import com.evlarix.Interlocution.utils.StringUtils;
import com.evlarix.Interlocution.view.CustomWebView;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JavaScriptToolsActivity extends BaseActivity {

    public final int statusIdle                 = 0;
    public final int statusGranted     = 1;
    public final int statusDenied     = 2;
    public final int statusPending     = 3;


    /**
     * The AuthItem matched by the last processAuthInfo call; its confirm message feeds the dialog.
     */
    AuthItem currentItem;            // 当前权限


    CustomWebView webView;

    /**
     * Maps each action to the JS callback name recorded by handleRequest; read by getCachedValue.
     */
    private HashMap<String, String> resultCache     = new HashMap<>();

    /**
     * 页面接口
     * WebView 页面的访问地址
     */
    public String pageUrl = "";

    /**
     * Counts requestAuthInfo calls since the last handleRequest, which resets it to 0.
     */
    private int retryCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }



    /**
     * Builds {"errCode":…,"ret":…} and escapes both it and the callback name for a single-quoted
     * JS string. For example, callback "shareRet", errCode 0 and ret {"a":1} give
     * javascript:oibridge['shareRet']('{\"errCode\":0,\"ret\":{\"a\":1}}').
     */
    public void sendResult(final String callbackName, final JSONObject ret, final int errCode) {

        if (isFinishing() || webView == null) {
            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                try {

                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("errCode", errCode);
                    jsonObject.put("ret", ret);

                    String js = escapeJs(jsonObject.toString());

                    webView.loadUrl("javascript:oibridge['" + escapeJs(callbackName) + "']('" + js + "')");

                } catch (Exception e) {

                }

            }
        });

    }


    /**
     * 如果有指定接收回调方法的名称，就要使用指定的，不然就使用默认的
     * @param params  js传过来的数据
     * @return
     */
    private String getCallbackName(String action, JSONObject params) {

        // Uses params' "callback" when it is non-empty, else the default; for example action
        // "share" with no callback gives "shareRet".
        String callback = params == null ? "" : params.optString("callback");
        if (StringUtils.isEmpty(callback)) {
            return defaultReturnName(action);
        }

        return callback;

    }

    /**
     * json解析
     * @param json  js传过来的数据
     * @return
     */
    public JSONObject parseJson(String json) {

        try {
            // URL-decodes as UTF-8 before parsing. Any failure, including null input, bad encoding
            // or invalid JSON, yields an empty object, so callers never get null here.
            return new JSONObject(URLDecoder.decode(json, "utf-8"));
        } catch (Exception e) {
        }

        return new JSONObject();

    }

    /**
     * @param json  js传过来的数据
     * @return
     */
    public JSONObject getParamsObject(String json) {
        JSONObject jsonObject = parseJson(json);
        // Returns null when "params" is missing or not an object; handleRequest treats null params
        // as a failure.
        return jsonObject.optJSONObject("params");
    }

    /**
     * @param json  js传过来的数据
     * @return
     */
    public JSONArray getParamsArray(String json) {
        JSONObject jsonObject = parseJson(json);
        return jsonObject.optJSONArray("params");
    }


    public String getPageHost() {
        // Empty unless pageUrl is non-empty and webView is set; the host scopes both the cached
        // auth info and the saved confirmations.
        return StringUtils.isNotEmpty(pageUrl) && webView != null ? Uri.parse(pageUrl).getHost() : "";
    }


    public String escapeJs(String res) {
        // Backslashes are escaped first so the backslashes added by later replacements are not
        // doubled. U+2028 and U+2029 are escaped because they end a JS string literal. For
        // example, it's becomes it\'s.
        return res.toString().trim().replace("\\", "\\\\")
                .replace("\"", "\\\"").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r")
                .replace("\f", "\\f").replace("\u2028", "\\u2028")
                .replace("\u2029", "\\u2029");
    }

    // 取出之前算好的结果
    public String getCachedValue(String action) {

        // Returns the callback name that handleRequest stored for the action, else action+"Ret".
        if (resultCache.containsKey(action)) {
            return resultCache.get(action);
        }

        return defaultReturnName(action);

    }

    private String defaultReturnName(String action) {
        return action + "Ret";
    }


    //region - 静默验证

    /**
     * 请求js调用的权限，通过回调返回结果
     *
     * @param params
     * @param action
     * @param callback
     */
    public void handleRequest(JSONObject params, String action, final BridgeCallback callback) {

        // The callback name is stored first, so it is kept even when params is null. Resetting
        // retryCount gives each request its own three server tries.
        resultCache.put(action, getCallbackName(action, params));

        retryCount = 0;

        if (params == null) {

            if (callback != null && !isFinishing()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure();
                    }
                });
            }

            return;
        }

        if (callback != null && !isFinishing()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onStart();
                }
            });
        }

        // Auth info is cached per key and page host, so a different host never reuses another
        // host's rights.
        final String key = params.optString("key");
        final String host = getPageHost();
        String authCacheInfo = PrefUtils.getAuthInfo(key, host);
        if (StringUtils.isEmpty(authCacheInfo)) {
            requestAuthInfo(action, key, host, callback);
        } else {
            try {
                final AuthInfo authInfo = new AuthInfoParser().parse(authCacheInfo);
                //如果token失效需要重新获取
                if (authInfo.getExpireTime() * 1000L < System.currentTimeMillis()) {
                    requestAuthInfo(action, key, host, callback);
                } else {
                    processAuthInfo(key, host, action, authInfo, callback);
                }
            } catch (JSONException e) {
                if (callback != null && !isFinishing()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure();
                        }
                    });
                }
            }
        }

    }

    /**
     * 根据获取到的权限信息做处理：
     * 没有对应动作的权限时回调onResult(false)，
     * 需要确认且尚未确认时弹出对话框，否则回调onSuccess，
     * token失效时重新获取
     * @param key
     * @param host
     * @param action
     * @param authInfo
     * @param callback
     */
    public void processAuthInfo(final String key, final String host, String action, final AuthInfo authInfo, final BridgeCallback callback) {

        // With no rights listed, the result is onResult(false), meaning no right, not a failure.
        if (authInfo == null || authInfo.getItems() == null || authInfo.getItems().size() == 0) {

            if (callback != null && !isFinishing()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(false);
                    }
                });
            }

            return;
        }

        ArrayList<AuthItem> authList = authInfo.getItems();
        currentItem = null;

        // The loop does not break, so the last item whose action matches wins.
        for (AuthItem item : authList) {
            if (item.getAction().equals(action)) { currentItem = item; }
        }

        //如果没有查到权限
        if (currentItem == null) {

            if (callback != null && !isFinishing()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(false);
                    }
                });
            }

            return;
        }

        //如果token失效需要重新获取
        if (authInfo.getExpireTime() * 1000L < System.currentTimeMillis()) {
            requestAuthInfo(action, key, host, callback);
        } else {

            // Actions needing confirmation ask once per key, host and action. "确定" saves the flag
            // before onSuccess, while cancel or dismiss gives onResult(true) without saving, so
            // the dialog returns next time. With a null callback, no dialog is shown.
            if (currentItem.needsConfirm()) {

                //检查该动作是否已经确认过
                boolean flag = PrefUtils.isActionConfirmed(key, host, action);

                if (callback != null) {
                    if (!flag) {
                        DialogUtils2.showConfirmDialogWithCancel(this, "", currentItem.getConfirmMessage(), "确定", new DialogUtils.DialogClickListener() {
                            @Override
                            public void onClick(int which) {

                                PrefUtils.setActionConfirmed(key, host, action);

                                if (callback != null && !isFinishing()) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.onSuccess();
                                        }
                                    });
                                }
                            }
                        }, "取消", new DialogUtils.DialogClickListener() {
                            @Override
                            public void onClick(int which) {
                                if (callback != null && !isFinishing()) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.onResult(true);
                                        }
                                    });
                                }
                            }
                        }, new com.evlarix.Interlocution.utils.CustomDialog.CancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                if (callback != null && !isFinishing()) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.onResult(true);
                                        }
                                    });
                                }
                            }
                        });
                    } else {

                        if (callback != null && !isFinishing()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onSuccess();
                                }
                            });
                        }

                    }
                }

            } else {
                if (callback != null && !isFinishing()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess();
                        }
                    });
                }
            }

        }
    }

    /**
     * A fourth call within one handleRequest reports onFailure, so at most three fetches are made.
     * A fetched result is saved raw to prefs before processing, so later requests can use the
     * cache.
     */
    private void requestAuthInfo(final String action, final String key, final String host, final BridgeCallback callback) {

        retryCount++;

        // 最多请求三次
        if (retryCount >= 4) {
            if (callback != null && !isFinishing()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure();
                    }
                });
            }
            return;
        }

        ApiClient.getAuthInfo(key, host, new ApiCallback() {

            @Override
            public void onPreExecute() {
            }

            @Override
            public void onComplete(int requestId, Object args) {
                handleAuthInfo(requestId, (AuthInfo) args);
            }

            public void handleAuthInfo(int requestId, AuthInfo authInfo) {
                PrefUtils.saveAuthInfo(key, host, authInfo.getRawJson());
                processAuthInfo(key, host, action, authInfo, callback);
            }

            @Override
            public void onException(ApiException e) {
                // A failed fetch reports onFailure at once, without a retry.
                if (callback != null && !isFinishing()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure();
                        }
                    });
                }
            }

        });

    }

    /**
     * 静默验证回掉
     */
    public interface BridgeCallback {
        public void onStart();                 // 权限请求开始
        public void onResult(boolean ret);       // 权限验证结果
        public void onSuccess();             // 验证获得权限
        public void onFailure();             // 验证失败
    }


    //endregion - 静默验证

    /** The bridge check under the names the page methods of WebBrowserActivity use: the same rights as handleRequest. */
    public interface JsCallback {
        void onExecute();                  // the page may call the action: do it

        void onDenied(boolean always);     // no right (always: the user refused the confirmation)

        void onError();                    // the rights could not be had

        void onComplete();                 // after onExecute
    }

    /**
     * True only when the runtime READ_CONTACTS permission is granted.
     */
    public boolean canReadContacts() {
        return checkSelfPermission(android.Manifest.permission.READ_CONTACTS) == android.content.pm.PackageManager.PERMISSION_GRANTED;
    }

    public boolean canWriteContacts() {
        return checkSelfPermission(android.Manifest.permission.WRITE_CONTACTS) == android.content.pm.PackageManager.PERMISSION_GRANTED;
    }

    /** Called once the page's file chooser got its files; nothing more to do here. */
    public void onFileChooseDone() {
    }

    /**
     * Same as parseJson: never null, empty on bad input.
     */
    public JSONObject parseArgs(String json) {
        return parseJson(json);
    }

    public JSONObject getParams(String json) {
        return getParamsObject(json);
    }

    /**
     * Adapts BridgeCallback to JsCallback. onResult(ret) becomes onDenied(ret): false means no
     * right, true means the user refused the confirmation. onSuccess runs onExecute and then
     * onComplete, and onStart is ignored. callback is used without a null check, so it must be
     * non-null.
     */
    public void invokeJsMethod(JSONObject args, String action, final JsCallback callback) {
        handleRequest(args, action, new BridgeCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResult(boolean ret) {
                callback.onDenied(ret);
            }

            @Override
            public void onSuccess() {
                callback.onExecute();
                callback.onComplete();
            }

            @Override
            public void onFailure() {
                callback.onError();
            }
        });
    }


}
