/*
 * Channel backed by a web socket, turning OkHttp listener callbacks into ChannelPipeline events.
 * The constructor wires a NimWebSocket to a listener: onOpen stores the socket and makes the
 * pipeline active, and binary messages are copied into a ByteBuffer and fired as a read followed
 * by read-complete. Failures fire a NetworkException and close the channel, and a close from the
 * server is answered so the channel closes. The writer future acts as the closed flag: doClose
 * completes it, and both onOpen and doClose return early once it is done. close() delegates to
 * pipeline.close, while doClose closes the underlying socket and schedules a flush on the event
 * loop.
 */
package com.netease.nimlib.net.websocket;

import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.netease.nimlib.log.core.util.Logger;
import com.netease.nimlib.net.common.EventLoopGroup;
import com.netease.nimlib.net.common.NetworkException;
import com.netease.nimlib.net.socket.Connection;
import com.netease.nimlib.net.socket.EventLoop;
import com.netease.nimlib.net.socket.channel.Channel;
import com.netease.nimlib.net.socket.channel.ChannelException;
import com.netease.nimlib.net.socket.channel.ChannelFuture;
import com.netease.nimlib.net.socket.channel.ChannelPipeline;
import com.netease.nimlib.net.socket.util.EventLoopScheduler;
import com.netease.nimlib.push.net.lbs.ServerAddress;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import org.jetbrains.annotations.Nullable;

public class WebSocketChannel implements Channel {

    private final ChannelPipeline pipeline;
    private final NimWebSocket webSocket;
    /**
     * Completed only in doClose, on success or failure, so isDone() means the channel has been
     * closed.
     */
    private final ChannelFuture writer;

    public WebSocketChannel(final EventLoopGroup eventLoopGroup, final OpenCallback openCallback) {
        this.pipeline = new ChannelPipeline(this, eventLoopGroup);
        this.webSocket = new NimWebSocket(this, new WebSocketListener() {
            // Fired after the close handshake ends; closes the channel through the pipeline.
            @Override
            public void onClosed(@NonNull WebSocket webSocket, int code, @NonNull String reason) {
                super.onClosed(webSocket, code, reason);
                Logger.d("WebSocketChannel", String.format("onClosed %s %s %s", webSocket, code, reason));
                close();
            }

            @Override
            public void onClosing(@NonNull WebSocket webSocket, int code, @NonNull String reason) {
                super.onClosing(webSocket, code, reason);
                Logger.d("WebSocketChannel", String.format("onClosing %s %s %s", webSocket, code, reason));
                // Replies to the server's close, so onClosed follows and closes the pipeline.
                webSocket.close(1000, null);
            }

            // A connect or transport failure fires a NetworkException that carries the response,
            // which may be null, and then closes the channel.
            @Override
            public void onFailure(@NonNull WebSocket webSocket, @NonNull Throwable t, @Nullable Response response) {
                super.onFailure(webSocket, t, response);
                Logger.e("WebSocketChannel", String.format("onFailure %s %s %s", webSocket, t, response));
                onHandlerFailure(WebSocketChannel.this, t, response);
            }

            // Text frames are only logged and never reach the pipeline; only binary frames are
            // delivered.
            @Override
            public void onMessage(@NonNull WebSocket webSocket, @NonNull String text) {
                super.onMessage(webSocket, text);
                Logger.e("WebSocketChannel", String.format("onMessage String %s %s", webSocket, text));
            }

            @Override
            public void onMessage(@NonNull WebSocket webSocket, @NonNull ByteString bytes) {
                super.onMessage(webSocket, bytes);
                try {
                    Logger.c("WebSocketChannel", String.format("onMessage ByteString %s %s", webSocket, bytes.size()));
                    ByteBuffer buf = ByteBuffer.allocate(bytes.size());
                    buf.put(bytes.toByteArray());
                    // Read and read-complete fire in this order for every frame. An exception from
                    // a handler goes to handleReadException with close false, so it closes the
                    // channel only if the cause is an IOException.
                    pipeline.fireRead(buf);
                    pipeline.fireReadComplete();
                } catch (Exception e) {
                    onReadError(WebSocketChannel.this, e, false);
                }
            }

            @Override
            public void onOpen(@NonNull WebSocket webSocket, @NonNull Response response) {
                super.onOpen(webSocket, response);
                Logger.d("WebSocketChannel", String.format("onOpen %s %s", webSocket, response));
                // A channel closed during the handshake stays closed; its close is already queued.
                if (WebSocketChannel.this.writer.isDone()) {
                    return;
                }
                // Stored before notifyActive so that isOpen is true and any write a handler issues
                // on activation finds a socket instead of failing.
                webSocket().setWebSocket(webSocket);
                pipeline.notifyActive();
                // The callback is optional; a null one is skipped.
                if (openCallback != null) {
                    openCallback.onOpen(webSocket);
                }
            }
        });

        this.writer = new ChannelFuture(this);
    }

    @Override
    public EventLoop getEventLoop() {
        return pipeline.getEventLoop();
    }

    @Override
    public boolean isOpen() {
        // True from onOpen until NimWebSocket.close clears its socket; neither the pipeline nor
        // the writer future is consulted.
        return webSocket.isConnected();
    }

    @Override
    public void close() {
        Logger.d("WebSocketChannel", "close");
        pipeline.close();
    }

    /**
     * No selector is used by this channel, so there is no key to return.
     */
    @Override
    public SelectionKey selectionKey() {
        return null;
    }

    /**
     * The exception is fired before close, so handlers see the cause while the channel is still
     * open. A null response appears as "Response: null" in the message.
     */
    private void failWithResponse(Throwable t, Response response) {
        Logger.e("WebSocketChannel", String.format("fail %s %s", t, response));
        this.pipeline.fireException(new NetworkException(ServerAddress.Type.WEBSOCKET, "Response: " + response, t));
        this.close();
    }

    @Override
    public Connection getConnection() {
        return webSocket();
    }

    @Override
    public ChannelFuture write(Object obj) {
        return this.pipeline.write(obj);
    }


    @Override
    public ChannelPipeline getPipeline() {
        return pipeline;
    }

    /**
     * Must run before connect. The options are dropped further down, and only the timeout is used.
     */
    @Override
    public void configure(SparseArray<Object> options, long connectTimeoutMillis) {
        webSocket().configure(options, connectTimeoutMillis);
    }

    /**
     * Later calls find writer done, log and return, so the close runs only once. The future
     * argument is only logged; the result goes to writer instead.
     */
    @Override
    public void doClose(final ChannelFuture future) {
        if (writer.isDone()) {
            Logger.e("WebSocketChannel", String.format("doClose when closeFuture isDone %s", future));
            return;
        }
        // Captured before the socket is closed. After NimWebSocket.close, isActive is false, so
        // the flush below is scheduled exactly when the channel had been open.
        final boolean wasActive = webSocket().isActive();

        try {
            webSocket().close();

            writer.setSuccess(null);
        } catch (Throwable t) {
            // If closing threw, writer is completed with a ChannelException, and the same flush is
            // still scheduled before returning.
            try {
                writer.setFailure(new ChannelException("Throwable in NioSocketChannel doClose", t));
            } finally {//need flush
                if (wasActive && !webSocket().isActive()) {
                    EventLoopScheduler.execute(getEventLoop(), new Runnable() {
                        @Override
                        public void run() {
                            pipelineOf(WebSocketChannel.this).flush();
                        }
                    });
                }
            }
            return;
        }

        if (wasActive && !webSocket().isActive()) {
            EventLoopScheduler.execute(getEventLoop(), new Runnable() {
                @Override
                public void run() {
                    pipelineOf(WebSocketChannel.this).flush();
                }
            });
        }
    }

    /**
     * Read-complete fires before the exception. The channel closes only if it is still open and
     * either close is requested or the cause is an IOException.
     */
    private void handleReadException(Throwable cause, boolean close) {
        Logger.e("WebSocketChannel", String.format("handleReadException %s %s", cause, cause));
        ChannelPipeline pipeline = this.pipeline;
        pipeline.fireReadComplete();
        pipeline.fireException(cause);
        if (isOpen() && (close || cause instanceof IOException)) {
            close();
        }
    }

    public NimWebSocket webSocket() {
        return this.webSocket;
    }

    /**
     * Static accessors used by the anonymous listener and the flush tasks; onHandlerFailure and
     * onReadError forward to failWithResponse and handleReadException.
     */
    public static ChannelPipeline pipelineOf(WebSocketChannel ch) {
        return ch.pipeline;
    }

    public static NimWebSocket webSocketOf(WebSocketChannel ch) {
        return ch.webSocket;
    }

    public static void onHandlerFailure(WebSocketChannel ch, Throwable t, Response response) {
        ch.failWithResponse(t, response);
    }

    public static void onReadError(WebSocketChannel ch, Throwable cause, boolean close) {
        ch.handleReadException(cause, close);
    }
}
