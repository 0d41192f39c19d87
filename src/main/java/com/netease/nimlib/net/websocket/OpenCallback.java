package com.netease.nimlib.net.websocket;

import okhttp3.WebSocket;

/**
 * Invoked by WebSocketChannel with the opened socket, after the channel has been notified active,
 * unless the channel was already closed.
 */
public interface OpenCallback {
    /**
     * 打开webSocket回调接口
     *
     * @param webSocket webSocket对象
     */
    void onOpen(WebSocket webSocket);
}
