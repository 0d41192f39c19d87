/*
 * Adapts one Kotlin Function1 to two callback interfaces: a Play services task success listener
 * and a Flutter message-channel reply. onSuccess hands the result straight to the function. reply
 * instead picks a static helper on a webview Pigeon API class by the kind number fixed at
 * construction, and passes that helper both the function and the result. Because kind is final, a
 * given instance routes every reply the same way.
 */
package androidx.credentials.playservices.controllers.GetRestoreCredential;

import com.google.android.gms.tasks.OnSuccessListener;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugins.webviewflutter.PigeonApiCookieManager;
import io.flutter.plugins.webviewflutter.PigeonApiFileChooserParams;
import io.flutter.plugins.webviewflutter.PigeonApiWebChromeClient;
import io.flutter.plugins.webviewflutter.PigeonApiWebResourceRequest;
import io.flutter.plugins.webviewflutter.PigeonApiWebViewClient;
import io.flutter.plugins.webviewflutter.PigeonApiWebViewPoint;

import kotlin.jvm.functions.Function1;

public final class ChannelCallback implements OnSuccessListener, BasicMessageChannel.Reply {
    /**
     * Selects the reply target: values 1 to 13 each map to their own case, and any other value,
     * including 0 or a negative number, falls to the default branch.
     */
    public final int kind;
    public final Function1 callback;

    public ChannelCallback(int kind, Function1 callback) {
        this.kind = kind;
        this.callback = callback;
    }

    /**
     * Ignores kind entirely, so the same instance can serve as a success listener whatever its
     * reply routing.
     */
    @Override
    public void onSuccess(Object result) {
        this.callback.invoke(result);
    }

    @Override
    public void reply(Object result) {
        // Example: kind 4 sends the callback and result to PigeonApiWebChromeClient.c, while kind
        // 14 or 0 reaches PigeonApiWebViewPoint.a.
        switch (this.kind) {
            case 1:
                PigeonApiCookieManager.a(this.callback, result);
                return;
            case 2:
                PigeonApiFileChooserParams.a(this.callback, result);
                return;
            case 3:
                PigeonApiWebChromeClient.a(this.callback, result);
                return;
            case 4:
                PigeonApiWebChromeClient.c(this.callback, result);
                return;
            case 5:
                PigeonApiWebChromeClient.k(this.callback, result);
                return;
            case 6:
                PigeonApiWebChromeClient.i(this.callback, result);
                return;
            case 7:
                PigeonApiWebResourceRequest.a(this.callback, result);
                return;
            case 8:
                PigeonApiWebViewClient.p(this.callback, result);
                return;
            case 9:
                PigeonApiWebViewClient.b(this.callback, result);
                return;
            case 10:
                PigeonApiWebViewClient.q(this.callback, result);
                return;
            case 11:
                PigeonApiWebViewClient.c(this.callback, result);
                return;
            case 12:
                PigeonApiWebViewClient.o(this.callback, result);
                return;
            case 13:
                PigeonApiWebViewClient.i(this.callback, result);
                return;
            default:
                PigeonApiWebViewPoint.a(this.callback, result);
                return;
        }
    }
}
