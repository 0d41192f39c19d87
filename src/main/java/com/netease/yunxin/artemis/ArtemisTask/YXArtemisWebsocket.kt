/*
 * Runs a WebSocket reachability probe as an ArtemisTask and reports the outcome. The constructor
 * reads hostname and port from the task config. taskRun builds the endpoint URL, opens a socket
 * through WebSocketSession and blocks on latches, writing any failure code into mCode and rawData.
 * aggregateResult then turns mCode, rawData, the URL and the time elapsed since taskRun started
 * into a JSON report sent through ArtemisReporter, so taskRun must run first for startMill and url
 * to hold real values.
 */
package com.netease.yunxin.artemis.ArtemisTask

import android.content.Context

import androidx.annotation.Keep

import com.netease.yunxin.artemis.Artemis.ArtemisReporter
import com.netease.yunxin.artemis.Artemis.ArtemisTask
import com.netease.yunxin.artemis.Artemis.YXArtemisRunTaskCallback

import java.util.Date
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.Request

import org.json.JSONObject

import app.websocket.WebSocketEndpoint
import app.websocket.WebSocketSession
import app.websocket.WebSocketSession.CallbackWebSocketListener
import app.websocket.WebSocketSession.ResultNotifier

import timeutil.DurationChecks

/**
 * <pre>
 * websocket测速
 *
 * </pre>
 */
@Keep
class YXArtemisWebsocket(
    taskId: String,
    taskName: String,
    taskType: String,
    taskTimeout: Int,
    taskConfigs: JSONObject,
    reportOperator: String,
    reportRegion: String,
    retryCount: Int,
    networkInfo: String,
    context: Context,
    reportUrl: String,
    callback: YXArtemisRunTaskCallback
) : ArtemisTask(taskId, taskName, taskType, taskTimeout, taskConfigs, reportOperator, reportRegion, retryCount, networkInfo, reportUrl, callback) {
    @JvmField
    var rawData = "nullRawData"
    /**
     * Set when taskRun starts; aggregateResult subtracts it from the current time, so a start at
     * 1000 ms and a report at 3500 ms give a cost_time of 2500.
     */
    private var startMill: Long = 0L
    private var url = "nullUrl"

    private var hostname: String? = null
    private var port: String? = null

    /**
     * A missing key makes getString throw, and the throw is swallowed; whichever field was not yet
     * assigned stays null, which makes taskRun return early.
     */
    init {
        try {
            hostname = taskConfigs.getString("hostname")
            port = taskConfigs.getString("port")
        } catch (e: Throwable) {
        }
    }


    // 聚合任务数据并切将聚合得到的数据上报自己的服务器
    override fun aggregateResult() {
        val curr = System.currentTimeMillis()

        var wsResult = ""
        var statusStr = ""
        // Only code 0 counts as success, and a success report carries an empty message; any other
        // code sends rawData instead.
        if (mCode == 0) {
            statusStr = "connect success!"
        } else {
            wsResult = rawData
            statusStr = "task_failed"
        }

        val wsMsgResult = JSONObject()
        try {
            wsMsgResult.put("code", mCode)
            wsMsgResult.put("hostname", hostname ?: "")
            wsMsgResult.put("port", port ?: "")
            wsMsgResult.put("url", url ?: "")
            wsMsgResult.put("cost_time", curr - startMill)
            wsMsgResult.put("message", wsResult)
        } catch (e: Throwable) {
        }

        val instance = ArtemisReporter.getInstance()
        instance.report(this, statusStr, wsMsgResult.toString(), mReportAddr)
    }

    override fun taskRun() {
        startMill = System.currentTimeMillis()

        val latch = CountDownLatch(1)

        // Without both values no connection is attempted, and mCode and rawData keep whatever they
        // held before.
        if (hostname == null || port == null) {
            return
        }

        val hostnames: String = hostname!!
        val ports: String = port!!

        val endpoint = WebSocketEndpoint()
        endpoint.host = hostnames
        // A non-numeric port such as "abc" falls back to 0 instead of aborting the probe, while
        // "8080" becomes 8080.
        try {
            endpoint.port = ports.toInt()
        } catch (e: Throwable) {
            endpoint.port = 0
        }
        url = endpoint.websocketUrl()


        val session = WebSocketSession()
        val probeCallback = ProbeCallback(this, latch)
        val extras: MutableList<String> = ArrayList()
        try {
            run {
                // This inner latch shadows the outer one and goes to the listener, while the outer
                // latch went to ProbeCallback, so the two waits below watch different latches.
                val latch = CountDownLatch(1)
                val unit = TimeUnit.MILLISECONDS
                val bd = OkHttpClient.Builder()
                bd.a(
                    30_000, unit
                )
                bd.c(60_000, unit)
                bd.d(60_000, unit)
                bd.w = DurationChecks.checkDuration(
                    Int.MAX_VALUE.toLong(), unit
                )
                session.client = OkHttpClient(bd)

                val request: Request = Request.Builder()
                    .f(endpoint.websocketUrl())
                    .a()

                extras.add("newWebSocket " + Date().time)
                session.socket = session.client!!.c(
                    request,
                    CallbackWebSocketListener(session, probeCallback, extras, latch, endpoint)
                )

                try {
                    // The inner wait lasts up to 120 s; on timeout ProbeCallback is notified with
                    // -110 and the socket is closed, and an interrupt gives -111.
                    if (!latch.await(
                            120000L,
                            TimeUnit.MILLISECONDS
                        )
                    ) {
                        ResultNotifier.notifyResult(
                            probeCallback,
                            -110,
                            false,
                            "latch.await timeout: $endpoint",
                            extras
                        )
                        session.closeSocket()
                    }
                } catch (e: InterruptedException) {
                    ResultNotifier.notifyResult(
                        probeCallback,
                        -111,
                        false,
                        String.format("latch.await interrupted: %s %s", endpoint, e),
                        extras
                    )
                    session.closeSocket()
                }
            }
        } catch (t: Throwable) {
            // Any throwable while building the client or request or opening the socket is reported
            // as -112.
            ResultNotifier.notifyResult(
                probeCallback,
                -112,
                false,
                String.format("probe throw exception: %s %s", endpoint, t),
                extras
            )
            session.closeSocket()
        }

        try {
            // The outer wait of 130 s outlasts the inner 120 s one; if it expires mCode becomes
            // -10, and any throwable while waiting gives -11.
            if (!latch.await(130000L, TimeUnit.MILLISECONDS)) {
                mCode = -10
                rawData = "latch.await timeout"
            }
        } catch (e: Throwable) {
            mCode = -11
            rawData = "latch.await Throwable"
        }
    }

    override fun finishTask() {
        // do nothing
    }

}
