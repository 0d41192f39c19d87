package com.evlarix.Interlocution.activity;

import android.net.Uri;

import app.feature.ServerConfig;

import com.evlarix.Interlocution.utils.CommonUtils;
import com.evlarix.Interlocution.view.CustomWebView;

import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONObject;

import org.json.JSONException;

public class JavaScriptToolsActivity extends BaseActivity {
    public CustomWebView webView;
    public final HashMap<String, String> callbacks = new HashMap<>();
    /** The address of the page shown, as loaded or as its WebViewClient saw it start. */
    public String pageUrl = "";
    /** The address that the app's own code opened this screen with (none for a link's address). */
    public String openedUrl = "";

    /**
     * Input that does not decode or is not JSON yields an empty object instead of throwing.
     */
    public static JSONObject parseUrlJson(String param) {
        try {
            return new JSONObject(URLDecoder.decode(param, "utf-8"));
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /**
     * Returns null when there is no "params" object.
     */
    public static JSONObject getParams(String url) {
        return parseUrlJson(url).optJSONObject("params");
    }

    /**
     * Falls back to type + "Ret". For example, "share" gives "shareRet".
     */
    public final String getCallbackName(String type) {
        return this.callbacks.containsKey(type) ? this.callbacks.get(type) : type.concat("Ret");
    }

    /**
     * A blank callback name stores the default name. A later call for the same type overwrites the
     * earlier one. The call is carried out only for a page on the app's own web host.
     */
    public final void registerCallback(JSONObject urlJSON, String type, Callback callback) {
        String callbackName = urlJSON.optString("callback");
        this.callbacks.put(type, CommonUtils.isBlank(callbackName) ? type.concat("Ret") : callbackName);
        if (!isFinishing()) {
            runOnUiThread(() -> {
                if (isAppPage()) {
                    callback.onComplete();
                }
            });
        }
    }

    /**
     * Whether the page shown is on the host of ServerConfig.baseUrl, the app's own web pages, or on the
     * host of the page that the app's own code opened.
     */
    public final boolean isAppPage() {
        String host = pageUrl == null ? null : Uri.parse(pageUrl).getHost();
        return host != null && (host.equalsIgnoreCase(Uri.parse(ServerConfig.Companion.getBaseUrl()).getHost())
                || host.equalsIgnoreCase(Uri.parse(openedUrl == null ? "" : openedUrl).getHost()));
    }

    public final void dispatchResult(JSONObject ret, String type, int index) {
        if (!isFinishing() && this.webView != null) {
            runOnUiThread(() -> {
                // The page's callback gets {"errCode": index, "ret": ret} as a JSON string.
                JSONObject result = new JSONObject();
                try {
                    result.put("errCode", index);
                    result.put("ret", ret);
                } catch (JSONException ignored) {
                }
                if (webView != null) {
                    webView.loadUrl("javascript:" + type + "('" + escapeJs(result.toString()) + "')");
                }
            });
        }
    }

    // Escapes text for embedding in a JavaScript string literal
    public static String escapeJs(String param) {
        return param.toString().trim().replace("\\", "\\\\").replace("\"", "\\\"").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r").replace("\f", "\\f").replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
    }

    public interface Callback {
        void onComplete();
    }
}
