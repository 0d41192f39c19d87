// Stand-in for the NetEase NIM UIKit (not served on Maven Central): the kit's small HTTP client. execute() GETs the url
// with the map as query parameters on a worker thread and answers on the main thread with the body, the HTTP code and
// the failure. The app's own host is sent to the app's API base URL (the replacement server in tests).
package com.netease.nim.uikit.common.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class NimHttpClient {
    public interface NimHttpCallback {
        void onResponse(String data, int code, Throwable e);
    }

    private static final NimHttpClient INSTANCE = new NimHttpClient();
    private static final String APP_HOST = "https://api.app.example/";
    private final OkHttpClient client = new OkHttpClient();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static NimHttpClient getInstance() {
        return INSTANCE;
    }

    public NimHttpClient init(Context context) {
        return this;
    }

    public void execute(String url, Map<String, String> params, NimHttpCallback callback) {
        if (url.startsWith(APP_HOST)) url = com.evlarix.Interlocution.api.ApiClient.getBaseUrl() + url.substring(APP_HOST.length());
        HttpUrl.Builder b = HttpUrl.get(url).newBuilder();
        if (params != null) for (Map.Entry<String, String> e : params.entrySet()) b.addQueryParameter(e.getKey(), e.getValue());
        Request request = new Request.Builder().url(b.build()).get().build();
        new Thread(() -> {
            try (Response r = client.newCall(request).execute()) {
                String body = r.body() == null ? null : r.body().string();
                int code = r.code();
                main.post(() -> callback.onResponse(body, code, null));
            } catch (IOException e) {
                main.post(() -> callback.onResponse(null, -1, e));
            }
        }).start();
    }
}
