package com.evlarix.Interlocution.fragment;

import android.app.Activity;
import android.net.Uri;

import com.evlarix.Interlocution.JavaScriptToolsActivity;
import com.evlarix.Interlocution.api.ApiCallback;
import com.evlarix.Interlocution.api.ApiClient;
import com.evlarix.Interlocution.api.parser.AuthInfoParser;
import com.evlarix.Interlocution.entity.AuthInfo;
import com.evlarix.Interlocution.entity.AuthItem;
import com.evlarix.Interlocution.net.ApiException;
import com.evlarix.Interlocution.utils.DialogUtils2;
import com.evlarix.Interlocution.utils.PrefUtils;
import com.evlarix.Interlocution.utils.StringUtils;
import com.evlarix.Interlocution.view.CustomWebView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.util.HashMap;

/**
 * The JS bridge of a web tab (BaseJSFragment): the page's web view, its answers to oibridge, and
 * the same rights check as JavaScriptToolsActivity (the page's key on its host, from the server,
 * with the user's confirmation where an action needs it).
 */
public class JavaScriptToolsFragment extends BaseFragment {

    public CustomWebView webView;

    /** The page's address (its host is what the rights are given for). */
    public String pageUrl = "";

    private final HashMap<String, String> callbackNames = new HashMap<>();

    /** The page of the "url" argument in a web view whose bridge (oiwvjsbridge) is this fragment. */
    @Override
    public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container,
            android.os.Bundle savedInstanceState) {
        webView = new CustomWebView(requireContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(this, "oiwvjsbridge");
        pageUrl = getArguments() == null ? "" : getArguments().getString("url", "");
        webView.loadUrl(pageUrl);
        return webView;
    }

    /** Answers the page: oibridge[callbackName]('{"errCode", "ret"}'). */
    public void callJs(final String callbackName, final JSONObject ret, final int errCode) {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing() || webView == null) {
            return;
        }
        activity.runOnUiThread(() -> {
            try {
                JSONObject json = new JSONObject();
                json.put("errCode", errCode);
                json.put("ret", ret);
                webView.loadUrl("javascript:oibridge['" + escapeJs(callbackName) + "']('" + escapeJs(json.toString()) + "')");
            } catch (Exception ignored) {
            }
        });
    }

    private static String escapeJs(String res) {
        return res.trim().replace("\\", "\\\\").replace("\"", "\\\"").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    /** The callback the page named for this action, else action + "Ret". */
    public String getCallbackName(String action) {
        String name = callbackNames.get(action);
        return StringUtils.isEmpty(name) ? action + "Ret" : name;
    }

    public JSONObject parseJson(String json) {
        try {
            return new JSONObject(URLDecoder.decode(json, "utf-8"));
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    public JSONObject getParams(String json) {
        return parseJson(json).optJSONObject("params");
    }

    public JSONArray getParamArray(String json) {
        return parseJson(json).optJSONArray("params");
    }

    public void showProgress(String hint) {
        showLoadingDialog(hint);
    }

    public void hideProgress() {
        dismissLoadingDialog();
    }

    /** Loads the page again. */
    public void refresh() {
        if (webView != null) {
            webView.reload();
        }
    }

    /** Checks the page's right to call the action, then tells the callback as JavaScriptToolsActivity.handleRequest does. */
    public void runBridge(JSONObject params, final String action, final JavaScriptToolsActivity.BridgeCallback callback) {
        callbackNames.put(action, params == null ? "" : params.optString("callback"));
        if (params == null) {
            callback.onFailure();
            return;
        }
        callback.onStart();
        final String key = params.optString("key");
        final String host = StringUtils.isEmpty(pageUrl) ? "" : Uri.parse(pageUrl).getHost();
        String cached = PrefUtils.getAuthInfo(key, host);
        try {
            if (!StringUtils.isEmpty(cached)) {
                AuthInfo info = new AuthInfoParser().parse(cached);
                if (info.getExpireTime() * 1000L >= System.currentTimeMillis()) {
                    check(key, host, action, info, callback);
                    return;
                }
            }
        } catch (Exception ignored) {
        }
        ApiClient.getAuthInfo(key, host, new ApiCallback<AuthInfo>() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void onComplete(int code, AuthInfo info) {
                PrefUtils.saveAuthInfo(key, host, info.getRawJson());
                check(key, host, action, info, callback);
            }

            @Override
            public void onException(ApiException e) {
                callback.onFailure();
            }
        });
    }

    private void check(final String key, final String host, final String action, AuthInfo info,
            final JavaScriptToolsActivity.BridgeCallback callback) {
        AuthItem item = null;
        for (AuthItem i : info.getItems()) {
            if (i.getAction().equals(action)) item = i;
        }
        if (item == null) {
            callback.onResult(false);
        } else if (!item.needsConfirm() || PrefUtils.isActionConfirmed(key, host, action)) {
            callback.onSuccess();
        } else if (getActivity() == null) {
            callback.onResult(true);
        } else {
            DialogUtils2.showConfirmDialogWithCancel(getActivity(), "", item.getConfirmMessage(), "确定", which -> {
                PrefUtils.setActionConfirmed(key, host, action);
                callback.onSuccess();
            }, "取消", which -> callback.onResult(true), dialog -> callback.onResult(true));
        }
    }

    public boolean canReadContacts() {
        return getContext() != null && getContext().checkSelfPermission(android.Manifest.permission.READ_CONTACTS) == android.content.pm.PackageManager.PERMISSION_GRANTED;
    }

    public boolean canWriteContacts() {
        return getContext() != null && getContext().checkSelfPermission(android.Manifest.permission.WRITE_CONTACTS) == android.content.pm.PackageManager.PERMISSION_GRANTED;
    }
}
