/*
 * Shows a web page in an in-app WebView. The URL comes from the "url" extra, or from a deep link
 * whose "intent" query parameter is JSON with a "url" field, and the deep link wins when it
 * parses. The view is set up with JavaScript, DOM storage and caching off, and its user agent gets
 * app version, channel and device id appended. Links with an http or https scheme stay inside the
 * view, while other schemes go to the system as view intents. A host-lookup failure shows a retry
 * layout, and back walks the page history before closing.
 */
package com.evlarix.Interlocution;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlarix.Interlocution.utils.DialogHelper;
import com.evlarix.Interlocution.utils.DensityUtils;
import com.evlarix.Interlocution.utils.StringUtils;
import com.evlarix.common.utils.AppInfo;

import org.json.JSONObject;

public class WebActivity extends BaseActivity {
    String url;
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_layout);
        // Must run before loadUrl, because it is what assigns webView.
        initWebView();
        url = getIntent().getStringExtra("url");
        Uri data = getIntent().getData();
        if (data != null) {
            // Malformed JSON leaves the extra's URL in place. A JSON object without "url" makes
            // optString return an empty string, which then replaces it.
            try {
                String intent = data.getQueryParameter("intent");
                if (StringUtils.isNotEmpty(intent)) {
                    JSONObject object = new JSONObject(intent);
                    url = object.optString("url");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        webView.loadUrl(url);
        findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // Retry does nothing while offline, so the error layout stays visible until the
                // network returns.
                if (!DensityUtils.isNetworkAvailable()) {
                    return;
                }
                findViewById(R.id.noLayout).setVisibility(View.GONE);
                // Reloads whatever URL the view last held, not the starting URL.
                webView.loadUrl(webView.getUrl());
            }
        });
    }

    private void initWebView() {
        webView = findViewById(R.id.web);
        WebSettings settings = webView.getSettings();

        settings.setLoadsImagesAutomatically(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSaveFormData(true);
        settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        settings.setSupportZoom(true);
        settings.setSupportMultipleWindows(false);
        webView.setLongClickable(true);
        webView.setScrollbarFadingEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        // Pages are always fetched from the network, even though the app cache is enabled above.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // The suffix is appended to the WebView's own default agent, giving "<default>
        // octapp_ask_a/<version> chn/<channel> UDID/<udid>", so pages can read these values from
        // each request.
        StringBuffer uAStringBuilder = new StringBuffer();
        uAStringBuilder.append("octapp_ask_a/" + AppInfo.getVersionName(getApplicationContext()));
        uAStringBuilder.append(" chn/" + AppInfo.getChannel(getApplicationContext()));
        uAStringBuilder.append(" UDID/" + AppInfo.getUdid(getApplicationContext()));
        String uAString = settings.getUserAgentString();
        uAString += " " + uAStringBuilder.toString();
        settings.setUserAgentString(uAString);
        settings.setDatabaseEnabled(true);
        settings.setJavaScriptEnabled(true);
        // Geolocation data is kept in the app-private "database" directory. Failure to set the
        // path is ignored and geolocation stays enabled.
        String dir = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        settings.setGeolocationEnabled(true);
        try {
            settings.setGeolocationDatabasePath(dir);
        } catch (Exception e2) {

        }
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                // The prefix check matches both http and https. Those load in this view, and
                // returning true stops the system from handling them too.
                if (url.startsWith("http")) {
                    view.loadUrl(url);
                    return true;
                }
                // A non-web URL such as "tel:123" has one substring replaced, then is handed to
                // any app that can view it. If no app can, the exception is swallowed and the
                // click does nothing.
                try {
                    url = url.replace("birthdayplus", "lucky");
                    Intent intent1 = new Intent();
                    intent1.setAction(Intent.ACTION_VIEW);
                    intent1.setData(Uri.parse(url));
                    startActivity(intent1);

                } catch (Exception e) {
                }
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                View v = findViewById(R.id.noLayout);
                // Only a host-lookup error shows the retry layout. Any other error code hides it.
                v.setVisibility(errorCode == WebViewClient.ERROR_HOST_LOOKUP ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The SSL handler is passed to a dialog, which decides whether to proceed or
                // cancel the load.
                DialogHelper.Companion.showSslErrorDialog(WebActivity.this, handler);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
    }

    @Override
    public void onBackPressed() {
        //点击后退
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

}
