/*
 * Provides one class that implements many callback interfaces at once, plus static helpers. The
 * final field a picks the behavior of accept and transform; the other overrides ignore it. The
 * helpers read an HTTP response body into bytes and hand it to a reporter, join strings, and fail
 * a Kotlin callback. The deep-link handler decodes a JSON payload into shared preferences and then
 * posts a login event.
 */
package com.netease.nimlib.biz.c.j;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;
import androidx.media3.common.ParserException;
import androidx.media3.exoplayer.image.ImageDecoderException;

import app.api.ApiClient;

import callbacks.Callbacks;

import com.appsflyer.deeplink.DeepLinkListener;
import com.appsflyer.deeplink.DeepLinkResult;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.SessionMsgDeleteOption;
import com.netease.nimlib.sdk.team.model.IMMessageFilter;
import com.netease.nimlib.session.IMMessageImpl;
import com.qiniu.android.storage.UpCancellationSignal;
import com.evlarix.Interlocution.activity.LiveRoomActivity;
import com.evlarix.Interlocution.activity.MyApplication;
import com.evlarix.Interlocution.utils.AppUtils;
import com.evlarix.Interlocution.utils.LiveEventsKt;
import com.evlarix.Interlocution.utils.UserPrefs;
import com.evlarix.Interlocution.view.MainTabHost;
import com.yalantis.ucrop.UCropActivity;

import decoding.ImageDecoding;

import filters.Filter;

import imaging.BitmapDecoding;

import io.flutter.plugins.webviewflutter.AndroidWebKitError;
import io.sentry.android.core.ContextUtils;
import io.sentry.android.core.util.AndroidLazyEvaluator;
import io.sentry.util.HintUtils;
import io.sentry.util.LazyEvaluator;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.List;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

import retrofit2.z_2;

public final class v implements com.netease.nimlib.p.f_2.b_2, com.netease.nimlib.p.a_2.a_3, IMMessageFilter, MainTabHost.TabHostCallback, DeepLinkListener, UpCancellationSignal, OnApplyWindowInsetsListener, ImageDecoding.Decoder, Callbacks.ValueConsumer, LazyEvaluator.Evaluator, AndroidLazyEvaluator.AndroidEvaluator, HintUtils.SentryConsumer, Filter {
    /**
     * Selector read only by accept (26 vs anything else) and transform (0 to 8, then default).
     */
    public final int a;


    /**
     * Responses with a code from 200 to 299 send the input-stream bytes to reporter.d. Every other
     * code, for example 404, sends the error-stream bytes to reporter.b. Try-with-resources closes
     * each stream.
     */
    public static void b(com.netease.yunxin.artemis.Network.a_2 reporter, HttpURLConnection c) throws IOException {
        int responseCode = c.getResponseCode();
        long contentLength = c.getContentLength();
        URL url = c.getURL();
        c.getHeaderFields();

        if (responseCode >= 200 && responseCode < 300) {
            try (InputStream inputStream = c.getInputStream()) {
                byte[] image = reporter.a(inputStream, contentLength);
                reporter.d(responseCode, url, image);
            }
        } else {
            try (InputStream errorStream = c.getErrorStream()) {
                byte[] image = reporter.a(errorStream, contentLength);
                reporter.b(responseCode, image);
            }
        }
    }

    /**
     * A null stream yields an empty array. contentLength plays no part in the reading; the whole
     * stream is copied.
     */
    public static byte[] c(com.netease.yunxin.artemis.Network.a_2 reporter, InputStream inputStream, long contentLength) throws IOException {
        if (inputStream == null) {
            return new byte[0];
        }

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // Reads in 8 KiB chunks. A 20000-byte body typically arrives as 8192 + 8192 + 3616.
        byte[] buffer = new byte[8192];

        int bytesRead;
        // read returns -1 only at end of stream. Partial reads are written using their actual
        // count.
        while ((bytesRead = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, bytesRead);
            reporter.getClass();
        }

        // Ensure all bytes are written
        outputStream.flush();
        // Closing a ByteArrayOutputStream has no effect, so toByteArray below still returns all
        // the collected bytes.
        outputStream.close();


        byte[] result = outputStream.toByteArray();
       return result;
    }



    public v(int type) {
        this.a = type;
    }

    /**
     * Puts the number after the text: f(5, "id=") gives "id=5".
     */
    public static String f(long n, String str) {
        return new StringBuilder(str).append(n).toString();
    }

    /**
     * append(Object) uses String.valueOf, so a null value adds "null".
     */
    public static String g(String str, okhttp3.s_2 value) {
        return new StringBuilder(str).append(value).toString();
    }

    public static StringBuilder h(String str) {
        return new StringBuilder().append(str);
    }

    public static StringBuilder i(String first, String second) {
        return new StringBuilder().append(first).append(second);
    }

    /**
     * getClass() throws NullPointerException for a null apiClient before the new z_2.a_2 is
     * created.
     */
    public static z_2.a_2 j(ApiClient apiClient) {
        apiClient.getClass();
        return new z_2.a_2();
    }

    /**
     * Wraps the error in a failed kotlin.Result and passes it to the callback.
     */
    public static void k(AndroidWebKitError error, Function1 callback) {
        callback.invoke(Result.box_impl(Result.constructor_impl(ResultKt.createFailure(error))));
    }

    /**
     * Counts from the end: with list [x, y, z], offset 1 checks z and offset 2 checks y. An offset
     * of 0, or one larger than the size, throws IndexOutOfBoundsException.
     */
    public static boolean l(String value, int offsetFromEnd, List list) {
        return value.equals(list.get(list.size() - offsetFromEnd));
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        return UCropActivity.p(view, insets);
    }

    @Override // com.appsflyer.deeplink.DeepLinkListener
    public void onDeepLinking(DeepLinkResult deepLinkResult) {
        MyApplication app = MyApplication.instance;
        if (deepLinkResult.getStatus().equals(DeepLinkResult.Status.FOUND)) {
            String deepLinkValue = deepLinkResult.getDeepLink().getDeepLinkValue();
            if (!TextUtils.isEmpty(deepLinkValue)) {
                try {
                    String decode = URLDecoder.decode(deepLinkValue, "utf-8");
                    JSONObject deepLinkjson = new JSONObject(decode);
                    Log.e("TAG", "=========" + deepLinkjson);
                    // Without link_event nothing is stored. optString turns a missing link_value
                    // into an empty string.
                    if (deepLinkjson.has("link_event")) {
                        String eventTpe = deepLinkjson.optString("link_event");
                        String eventValue = deepLinkjson.optString("link_value");
                        // Each value goes into its own preferences file named after its key.
                        // apply() updates memory at once and writes to disk in the background.
                        UserPrefs.getSharedPrefs("promoteUtmValue").edit().putString("promoteUtmValue", eventValue).apply();
                        UserPrefs.getSharedPrefs("deepLinkValue").edit().putString("deepLinkValue", decode).apply();
                        UserPrefs.getSharedPrefs("deepLinkEvent").edit().putString("deepLinkEvent", eventTpe).apply();
                        // Posted last, so any listener already sees the three stored values.
                        LiveEventsKt.postString("deviceLogin", "deviceLogin");
                    }
                } catch (Exception e) {
                    // Any decode or JSON failure is logged and the deep link is ignored.
                    Log.e("TAG", "Could not parse deep link value", e);
                }
            }
        }
    }




    @Override
    public final boolean a(int sdpMediaLine, int sdpMLineIndex, int sdpMid, int sdpMTag, int index) {
        return false;
    }

    public void e(Activity activity) {
        v callback = LiveRoomActivity.callback;
        // A null activity is skipped rather than passed on.
        if (activity != null) {
            AppUtils.handleActivity(activity);
        }
    }


    @Override
    public final boolean isCancelled() {
        return false;
    }

    /**
     * A ParserException becomes an ImageDecoderException whose message states both the array
     * length and the input length. An IOException is wrapped unchanged as the cause.
     */
    public Bitmap d(int length, byte[] bitmap) throws ImageDecoderException {
        try {
            return BitmapDecoding.decode(length, bitmap);
        } catch (ParserException e) {
            throw new ImageDecoderException("Could not decode image data with BitmapFactory. (data.length = " + bitmap.length + ", input length = " + length + ")", e);
        } catch (IOException e) {
            throw new ImageDecoderException(e);
        }
    }



    @Override
    public void accept(Object var1) {
        // With a equal to 26, the value goes to HintUtils.d. Any other a casts the value and
        // releases its b field; a value of another type throws ClassCastException.
        switch (a) {
            case 26:
                HintUtils.d(var1);
                return;
            default:
                ((androidx.media3.exoplayer.source.q_2.b_2) var1).b.release();
                return;
        }
    }
    @Override
    public boolean shouldIgnore(IMMessage message) {
        return com.netease.nimlib.session.k_2.c(message);
    }

    @Override
    public Object transform(Object response) {
        // Each selector casts the response to the type its helper expects. The default branch
        // covers 9 and above as well as negative values.
        switch (a) {
            case 0:
                return SessionMsgDeleteOption.fromProperty((com.netease.nimlib.push.packet.b.c_2) response);
            case 1:
                return m_2.d((com.netease.nimlib.push.packet.b.c_2) response);
            case 2:
                return o_2.d((com.netease.nimlib.push.packet.b.c_2) response);
            case 3:
                return com.netease.nimlib.biz.d.j.p_2.d((MsgTypeEnum) response);
            case 4:
                return com.netease.nimlib.database.a.b_2.k(response);
            case 5:
                return ((com.netease.nimlib.superteam.c_2) response).toString();
            case 6:
                return com.netease.nimlib.p.f_2.d(response);
            case 7:
                return com.netease.nimlib.session.b.c_2.t((IMMessageImpl) response);
            case 8:
                return com.netease.nimlib.session.b.c_2.o((IMMessageImpl) response);
            default:
                return com.netease.nimlib.session.b.c_2.d((IMMessage) response);
        }
    }

    @Override
    public Object evaluate() {
        return ContextUtils.d();
    }

    @Override
    public Object evaluate(Context context) {
        return ContextUtils.c(context);
    }
}
