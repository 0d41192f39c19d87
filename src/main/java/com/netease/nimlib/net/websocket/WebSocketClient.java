package com.netease.nimlib.net.websocket;

import java.util.concurrent.TimeUnit;

import com.netease.nimlib.abtest.AbTestConfig;
import com.netease.nimlib.log.core.util.Logger;
import com.netease.nimlib.push.net.lbs.ServerAddress;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

public class WebSocketClient {

    private OkHttpClient httpClient;
    private WebSocket webSocket;
    private WebSocketListener listener;

    /**
     * Closes with the normal close code 1000 and then drops the reference. Any Throwable is logged
     * and not rethrown.
     */
    private void closeWebSocket() {
        try {
            if (webSocket != null) {
                webSocket.close(1000, "Closing Connection");
                webSocket = null;
            }
        } catch (Throwable e) {
            Logger.e("WebSocketClient", "closeWebSocket exception", e);
        }
    }

    public boolean initClient(WebSocketListener listener, final long connectTimeoutMillis) {
        this.listener = listener;
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.a(connectTimeoutMillis, TimeUnit.MILLISECONDS);
        builder.c(AbTestConfig.getTimeout(), TimeUnit.MILLISECONDS);
        builder.d(AbTestConfig.getTimeout(), TimeUnit.MILLISECONDS);
        this.httpClient = new OkHttpClient(builder);
        return true;
    }

    /**
     * Closes any open socket when the object is finalized; super.finalize runs even if that close
     * fails.
     */
    @Override
    public void finalize() throws Throwable {
        try {
            Logger.d("WebSocketClient", "finalize");
            close();
        } finally {
            super.finalize();
        }
    }

    public void close() {
        closeWebSocket();
    }

    public void connect(ServerAddress serverAddress) {
        Logger.d("WebSocketClient", String.format("connect %s", serverAddress));

        Request.Builder reqBuilder = new Request.Builder();
        reqBuilder.url("wss://" + serverAddress.host + ":" + serverAddress.port + "/websocket");
        Request request = reqBuilder.build();

        // Requires initClient to have run. The handshake proceeds asynchronously, and its outcome
        // reaches the listener.
        this.webSocket = this.httpClient.newWebSocket(request, listener);
    }

    public void send(byte[] bytes) {
        // Needs a socket from connect that close has not cleared. The boolean result is only
        // logged, not returned.
        final boolean isSuccess = this.webSocket.send(ByteString.of(bytes));
        Logger.d("WebSocketClient", "send " + (bytes == null ? 0 : bytes.length) + " " + isSuccess);
    }
}
