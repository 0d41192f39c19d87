/*
 * Probes a server by opening an OkHttp WebSocket, sending one request packet once the socket
 * opens, and reporting the first outcome through a one-shot callback. The calling thread blocks on
 * a latch that every listener outcome releases, for up to the time given by b_2.m(). A timeout or
 * interrupt reports -4. Each step is appended to a text trail that the callback receives joined by
 * newlines. Fields a and b hold the current client and socket; listeners close only the socket
 * still stored in b, and only onClosed shuts the client down.
 */
package com.netease.nimlib.push.e

import com.netease.nimlib.p.z_2
import com.netease.nimlib.push.packet.c.f_2
import duration.Durations
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

open class a_2 {
    private var a: OkHttpClient? = null
    private var b: WebSocket? = null

    /**
     * Codes passed in: 200 or the packet's value on success, -1 on failure, -2 on a failed send,
     * -3 on an unusable message, -4 on timeout or interrupt, and otherwise the close code.
     */
    abstract class a_3 {
        /**
         * Set by the first delivery and never reset, so one a_3 instance serves a single probe.
         */
        private val a = AtomicBoolean(false)

        // Only the first result is delivered; later calls are ignored.
        internal fun a(
            code: Int,
            success: Boolean,
            reason: String,
            collection: MutableList<String>
        ) {
            if (!a.compareAndSet(false, true)) {
                return
            }
            try {
                // The closing line is appended before the join, so the delivered text ends with
                // the reason and the values of the two helper calls.
                collection.add("notifyResult $reason ${com.netease.nimlib.report.d.a_2.a(true)} ${z_2.a()}")
                a(
                    code,
                    success,
                    com.netease.nimlib.p.f_2.a(collection, "\n")
                )
            } catch (th: Throwable) {
                com.netease.nimlib.log.c.b.a_2.e("WebSocketClient", "onResult exception", th)
            }
        }

        abstract fun a(code: Int, success: Boolean, str: String)
    }

    // Opens a probe WebSocket to the server and reports its first outcome or a timeout.
    open fun a(
        server: com.netease.nimlib.push.net.lbs.b_2,
        callback: a_3
    ) {
        // Trail shared by the probe thread and the listener callbacks; each step adds a line, and
        // the callback gets the whole list.
        val wsResults = mutableListOf<String>()
        try {
            // Count of one: the first listener outcome releases the waiting probe thread, and
            // later countDown calls have no further effect.
            val barrier = CountDownLatch(1)
            val builder = OkHttpClient.Builder()
            // Four millisecond settings from b_2.n, o, p and q configure the builder before the
            // client is built.
            val ct = com.netease.nimlib.abtest.b_2.n()
            val tu = TimeUnit.MILLISECONDS
            builder.a(ct, tu)
            builder.c(com.netease.nimlib.abtest.b_2.o(), tu)
            builder.d(com.netease.nimlib.abtest.b_2.p(), tu)
            builder.w = Durations.toMillis(com.netease.nimlib.abtest.b_2.q(), tu)
            // Kept in the field so that b() can shut it down; the local copy lets onClosed check
            // that the field still holds this probe's client.
            a = OkHttpClient(builder)
            val client = a
            // server.b and server.c fill the host and port of a wss URL with the path /websocket.
            val ws = Request.Builder().f("wss://${server.b}:${server.c}/websocket").a()
            wsResults.add("newWebSocket " + com.netease.nimlib.report.d.a_2.a(true) + " " + z_2.d())
            // Each listener closes the socket through a() only while b still holds that same
            // socket, so a socket from a later probe on this instance is left open.
            b = a!!.newWebSocket(ws, object : WebSocketListener() {
                override fun onOpen(
                    webSocket: WebSocket,
                    response: Response
                ) {
                    com.netease.nimlib.log.c.b.a_2.d(
                        "WebSocketClient",
                        String.format("onOpen: %s %s", webSocket, response)
                    )
                    wsResults.add("onOpen " + response + " " + com.netease.nimlib.report.d.a_2.a(true) + " " + z_2.d())
                    // The request built from server is packed into bytes and sent. After a
                    // successful send the probe keeps waiting for a reply, a close, a failure or
                    // the timeout.
                    val request = com.netease.nimlib.push.a.b.c_2(server)
                    request.a(com.netease.nimlib.push.packet.b.c_2())
                    val pack = com.netease.nimlib.push.packet.c.b_2()
                    pack.a(request.i())
                    pack.a(request.a().b())
                    if (!webSocket.send(ByteString.of(*pack.b()))) {
                        val format = String.format(
                            "webSocket.send false: %s",
                            server
                        )
                        com.netease.nimlib.log.c.b.a_2.e("WebSocketClient", format)
                        // The latch is released here so that the probing thread returns without
                        // waiting for the timeout.
                        callback.a(-2, false, format, wsResults)
                        barrier.countDown()
                        if (this@a_2.b === webSocket) this@a_2.a()
                    }
                }

                override fun onFailure(
                    webSocket: WebSocket,
                    th: Throwable,
                    response: Response?
                ) {
                    com.netease.nimlib.log.c.b.a_2.e(
                        "WebSocketClient",
                        String.format(
                            "onFailure: %s %s %s %s",
                            webSocket,
                            server,
                            th,
                            response
                        ),
                        th
                    )
                    val format = String.format("onFailure: %s %s %s", server, th, response)
                    // Code -1 covers any transport failure, whether or not a response arrived.
                    callback.a(-1, false, format, wsResults)
                    barrier.countDown()
                    if (this@a_2.b === webSocket) this@a_2.a()
                }

                override fun onClosing(
                    webSocket: WebSocket,
                    code: Int,
                    reason: String
                ) {
                    com.netease.nimlib.log.c.b.a_2.d(
                        "WebSocketClient",
                        String.format(
                            "onClosing: %s %s %s %s",
                            webSocket,
                            server,
                            code,
                            reason
                        )
                    )
                    val format = String.format(
                        "onClosing: %s %s %s",
                        server,
                        Integer.valueOf(code),
                        reason
                    )
                    // Replies to the close here; onClosed follows, and by then the result flag drops its
                    // callback.
                    callback.a(code, false, format, wsResults)
                    barrier.countDown()
                    webSocket.close(1000, null)
                }

                override fun onMessage(
                    webSocket: WebSocket,
                    byteString: ByteString?
                ) {
                    com.netease.nimlib.log.c.b.a_2.d(
                        "WebSocketClient",
                        String.format(
                            "onMessage bytes: %s %s %s",
                            webSocket,
                            server,
                            byteString
                        )
                    )
                    if (byteString == null) {
                        val format =
                            String.format("onMessage bytes is null: %s", server)
                        com.netease.nimlib.log.c.b.a_2.e("WebSocketClient", format)
                        callback.a(-3, false, format, wsResults)
                    } else {
                        try {
                            // Unpacks the frame into a packet. A malformed frame throws and is
                            // reported below as -3, together with the frame size.
                            val bResult = this@a_2.a(byteString.toByteArray())
                            val content = String.format(
                                "onMessage(bytes): %s %s",
                                server,
                                bResult
                            )
                            com.netease.nimlib.log.c.b.a_2.d("WebSocketClient", content)
                            val aResult = bResult.a
                            // The success code comes from the packet's l() value, or 200 when the
                            // response has no packet. For example, a packet whose l() is 408 is
                            // reported as 408 with success true.
                            callback.a(
                                if (aResult != null) {
                                    aResult.l().toInt()
                                } else {
                                    200
                                }, true, content, wsResults
                            )
                        } catch (th2: Throwable) {
                            val format = String.format(
                                "onMessage(bytes:%s): %s %s",
                                byteString.size(),
                                server,
                                th2
                            )
                            com.netease.nimlib.log.c.b.a_2.e("WebSocketClient", format, th2)
                            callback.a(-3, false, format, wsResults)
                        }
                    }
                    // Released after every branch, including null and unparsable frames, so any
                    // binary reply ends the wait.
                    barrier.countDown()
                    if (this@a_2.b === webSocket) this@a_2.a()
                }

                override fun onMessage(webSocket: WebSocket, text: String) {
                    com.netease.nimlib.log.c.b.a_2.d(
                        "WebSocketClient",
                        String.format("onMessage(text): %s %s", webSocket, text)
                    )
                    val format = "onMessage text: $text"
                    // Any text frame counts as success with code 200; its content is not parsed.
                    callback.a(200, true, format, wsResults)
                    barrier.countDown()
                    if (this@a_2.b === webSocket) this@a_2.a()
                }

                override fun onClosed(
                    webSocket: WebSocket,
                    code: Int,
                    reason: String
                ) {
                    com.netease.nimlib.log.c.b.a_2.d(
                        "WebSocketClient",
                        String.format(
                            "onClosed: WebSocket connection closed: %s %s %s %s",
                            webSocket,
                            server,
                            code,
                            reason
                        )
                    )
                    val format = String.format(
                        "onClosed: %s %s %s",
                        server,
                        Integer.valueOf(code),
                        reason
                    )
                    // Dropped by the flag when an earlier outcome was already delivered, as after
                    // onClosing.
                    callback.a(code, false, format, wsResults)
                    barrier.countDown()
                    if (this@a_2.b === webSocket) this@a_2.a()
                    // Only here is the client shut down, and only if the field still holds the
                    // client this probe created.
                    if (this@a_2.a === client) this@a_2.b()
                }
            })
            try {
                // Waits up to b_2.m() milliseconds. A false return means no listener outcome
                // arrived, so the probe reports -4 and closes the socket.
                if (!barrier.await(com.netease.nimlib.abtest.b_2.m(), tu)) {
                    val format =
                        String.format("latch.await timeout: %s", server)
                    com.netease.nimlib.log.c.b.a_2.e("WebSocketClient", format)
                    callback.a(-4, false, format, wsResults)
                    a()
                }
            } catch (e: InterruptedException) {
                val format =
                    String.format("latch.await interrupted: %s %s", server, e)
                com.netease.nimlib.log.c.b.a_2.e("WebSocketClient", format, e)
                // An interrupt while waiting is reported as -4, the same as a timeout.
                callback.a(-4, false, format, wsResults)
                a()
            }
        } catch (th: Throwable) {
            com.netease.nimlib.log.c.b.a_2.e("WebSocketClient", "probe exception", th)
        }
    }

    /**
     * Closes the stored socket with code 1000 and clears the field. With no socket stored it does
     * nothing, so repeated calls have no further effect.
     */
    private fun a() {
        try {
            b?.let {
                it.close(1000, "Closing Connection")
                b = null
            }
        } catch (th: Throwable) {
            com.netease.nimlib.log.c.b.a_2.e("WebSocketClient", "closeWebSocket exception", th)
        }
    }

    /**
     * Shuts down the object returned by the client's a.b() and clears the field; errors are
     * logged, not thrown.
     */
    private fun b() {
        try {
            a?.let {
                it.a.b().shutdown()
                a = null
            }
        } catch (e: Throwable) {
            com.netease.nimlib.log.c.b.a_2.e("WebSocketClient", "cleanupResources exception", e)
        }
    }

    /**
     * Reads the bytes through an f_2 unpacker into a new packet, then returns a holder with the
     * packet in a and the unpacker in b.
     */
    private fun a(bytes: ByteArray): com.netease.nimlib.biz.e.a_2.a_3 {
        val unpack = f_2(bytes)
        val packet = com.netease.nimlib.push.packet.a_2()
        unpack.a(packet)
        com.netease.nimlib.log.c.b.a_2.d("WebSocketClient", String.format("unpackResponse: %s", packet))
        val response = com.netease.nimlib.biz.e.a_2.a_3()
        response.a = packet
        response.b = unpack
        return response
    }
}
