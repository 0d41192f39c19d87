// Stand-in for the Flutter web-view plugin's (webview_flutter_android, not served on Maven Central)
// chrome client: no Dart side runs here. Only what the app calls: a JS prompt answered from Dart.
package io.flutter.plugins.webviewflutter;

import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;

import kotlin.Unit;

public class WebChromeClientProxyApi {
    public static class WebChromeClientImpl extends WebChromeClient {
        /** Dart's answer to a JS prompt: confirmed with its text, cancelled when it failed or gave none. */
        public static Unit onJsPromptResult(WebChromeClientImpl client, JsPromptResult callback, ResultCompat<String> result) {
            String text = result.getOrNull();
            if (text != null) {
                callback.confirm(text);
            } else {
                callback.cancel();
            }
            return Unit.INSTANCE;
        }
    }
}
