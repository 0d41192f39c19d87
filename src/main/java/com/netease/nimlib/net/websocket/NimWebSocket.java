/*
 * Adapts WebSocketClient to the Connection interface that WebSocketChannel uses. The connection
 * state is the webSocket field alone: null means not connected, setWebSocket sets it from outside
 * and close clears it. configure must run before connect, because the client's HTTP client is
 * built in initClient. connect only starts the attempt, and the opened socket is reported later to
 * the listener. writeAndFlush copies the buffer's remaining bytes and sends them through the
 * client.
 */
package com.netease.nimlib.net.websocket;

import android.util.SparseArray;

import com.netease.nimlib.log.core.util.Logger;
import com.netease.nimlib.net.common.NetworkException;
import com.netease.nimlib.net.socket.Connection;
import com.netease.nimlib.net.socket.channel.ChannelFuture;
import com.netease.nimlib.push.net.lbs.ServerAddress;

import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;

import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class NimWebSocket implements Connection {

    private final WebSocketClient client;
    private final WebSocketChannel channel;
    private final WebSocketListener listener;
    private WebSocket webSocket = null;

    public NimWebSocket(WebSocketChannel ch, WebSocketListener listener) {
        this.channel = ch;
        this.client = new WebSocketClient();
        this.listener = listener;
    }

    public void setWebSocket(final WebSocket webSocket) {
        this.webSocket = webSocket;
    }

    @Override
    public boolean isActive() {
        return isConnected();
    }

    /**
     * The field is cleared before the client closes, so isConnected is already false while the
     * client shuts its socket.
     */
    public void close() {
        Logger.d("NimWebSocket", String.format("close webSocket: %s", webSocket));
        if (webSocket != null) {
            setWebSocket(null);
        }
        this.client.close();
    }

    @Override
    public void flush() {
    }

    /**
     * Returns true as soon as the attempt starts; success or failure arrives later through the
     * listener.
     */
    @Override
    public boolean connect(SocketAddress remoteAddress) {
        Logger.d("NimWebSocket", "connect:" + remoteAddress);
        doConnect(remoteAddress);
        return true;
    }

    public void doConnect(SocketAddress address) {
        // Only an InetSocketAddress is accepted; any other address type throws NetworkException.
        if (address instanceof InetSocketAddress) {
            InetSocketAddress inetSocketAddress = (InetSocketAddress) address;
            this.client.connect(new ServerAddress(inetSocketAddress.getHostName(), inetSocketAddress.getPort()));
        } else {
            throw new NetworkException(ServerAddress.Type.WEBSOCKET, "doConnect " + address);
        }
    }

    /**
     * options is not used; only the listener and the connect timeout reach the client.
     */
    public void configure(SparseArray<Object> options, final long connectTimeoutMillis) {
        this.client.initClient(this.listener, connectTimeoutMillis);
    }

    public boolean isConnected() {
        return webSocket != null;
    }

    @Override
    public void writeAndFlush(ByteBuffer msg, final ChannelFuture writeFuture) {
        if (this.webSocket == null) {
            Logger.e("NimWebSocket", String.format("writeAndFlush when webSocket: %s", this.webSocket));
            writeFuture.setFailure(new NetworkException(ServerAddress.Type.WEBSOCKET, "writeAndFlush when webSocket is null"));
            return;
        }
        // Reading consumes the buffer up to its limit. An empty buffer sends nothing but still
        // completes the future with success. Any send does the same, and the client only logs the
        // boolean that send returns.
        int len = msg.remaining();
        if (len > 0) {
            byte[] bytes = new byte[len];
            msg.get(bytes);
            this.client.send(bytes);
        }
        writeFuture.setSuccess(null);
    }
}
