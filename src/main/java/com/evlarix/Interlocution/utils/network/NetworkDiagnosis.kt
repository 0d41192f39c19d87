/*
 * Runs a step-by-step connectivity check and returns the full log as text. runDiagnosis runs on
 * Dispatchers.IO and logs, in order, the app version, the network type and online state, a TCP
 * connect to the API server, and then pings to that host and to loopback with a TCP fallback.
 * Every line goes through appendLog to Logcat, logBuilder and the optional logCallback, together
 * with a progress value from 0 to 1. logBuilder is never cleared, so a second run returns the text
 * of both runs.
 */
package com.evlarix.Interlocution.utils.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.util.Log

import java.net.InetSocketAddress
import java.net.Socket
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import android.net.Uri
import com.evlarix.Interlocution.api.ApiClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class NetworkDiagnosis(private val context: Context) {
    private val logBuilder = StringBuilder()

    /**
     * Receives each log line with its progress, on the thread that logged it; lines logged
     * directly in runDiagnosis come from a Dispatchers.IO thread. Side lines pass 0f.
     */
    var logCallback: ((String, Float) -> Unit)? = null

    private fun appendLog(msg: String,progress : Float) {
        Log.d("NetDiagnosis", msg)
        logBuilder.append(msg).append("\n")
        logCallback?.invoke(msg,progress)
    }

    /**
     * The timer starts before InetSocketAddress resolves the host, so the logged time includes the
     * DNS lookup; timeouts after 3000 ms and unknown hosts are logged and return false.
     */
    private fun testTcpConnection(host: String, port: Int): Boolean {
        return try {
            val start = System.currentTimeMillis()
            val socket = Socket()
            socket.use {
                socket.connect(InetSocketAddress(host, port), 3000)
                val duration = System.currentTimeMillis() - start
                appendLog("TCP连接耗时：${duration}ms",0f)
                true
            }
        } catch (e: Exception) {
            appendLog("TCP连接异常：${e.message}",0f)
            false
        }
    }

    /**
     * A new formatter is made on each call because SimpleDateFormat is not thread-safe.
     */
    private fun currentTime(): String {
        val sdf = SimpleDateFormat("HH:mm:ss", Locale.getDefault())
        return sdf.format(Date())
    }

    /**
     * 执行网络诊断
     * @return 诊断日志全文
     */
    suspend fun runDiagnosis(): String = withContext(Dispatchers.IO) {
        
        // Counts progressAdd calls against a total of 5. Online runs make six calls (0.2, 0.4,
        // 0.6, 0.8, 1.0, then 1.2 clamped to 1.0), and offline runs stop at 0.8.
        var progressTemp = 0f

        fun progressAdd(totalSteps : Float, content : String){
            progressTemp++

            val progress = progressTemp / totalSteps

            appendLog(content,if (progress > 1.0f) 1.0f else progress)
        }
        progressAdd(5f,"========= 网络诊断开始 =========")

        // 应用版本
        try {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            appendLog("应用版本：${packageInfo.versionName} (${packageInfo.versionCode})",0f)
        } catch (e: Exception) {
            appendLog("获取应用版本失败：${e.message}",0f)
        }

        // 网络类型
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
        val networkType = when {
            activeNetwork == null -> "无网络"
            activeNetwork.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "Wi-Fi"
            activeNetwork.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "移动网络"
            else -> "其他"
        }
        appendLog("当前网络类型：$networkType",0f)
        // 当前是否联网
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkOnline = cm.activeNetwork
        // Only Wi-Fi or cellular counts as online, so for example an Ethernet-only device ends the
        // diagnosis here.
        val isOnline = activeNetworkOnline?.let {
            cm.getNetworkCapabilities(activeNetworkOnline)?.run {
                hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                        hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
            }
        } ?: false
        
        progressAdd(5f,"当前是否联网：$isOnline")

        if (!isOnline) {
            progressAdd(5f,"网络未连接，跳过后续测试。")
            progressAdd(5f,"========= 网络诊断结束 =========")
            return@withContext logBuilder.toString()
        }

        progressAdd(5f,"开始 TCP 三次握手测试...")
        // The app's own server (its base-URL setting) and this machine; no outside address.
        val server = Uri.parse(ApiClient.getBaseUrl())
        // A base URL without a host falls back to loopback.
        val serverHost = server.host ?: "127.0.0.1"
        val serverPort = if (server.port > 0) server.port
            else if ("https".equals(server.scheme, ignoreCase = true)) 443 else 80
        val tcpOk = testTcpConnection(serverHost, serverPort)
        progressAdd(5f,"TCP连接结果：${if (tcpOk) "成功" else "失败"}")

        progressAdd(5f,"开始 Ping 测试...")
        val targetList = listOf(serverHost, "127.0.0.1")
        val pingEngine = RealtimePinger

        for ((index,target) in targetList.withIndex()) {

            // Each target gets half of the bar: target index 1 of 2 starts at 0.5.
            appendLog("开始 Ping $target ...", index / targetList.size.toFloat())

            // The count appears zero-based; target index 0 after its second ping reports (0 + 2/4)
            // / 2 = 0.25.
            val pingSummary = pingEngine.ping(
                count = 4,
                timeoutMs = 1000,
                host = target,

                onPing = { count, pingTime ->
                    appendLog(
                        "[${currentTime()}] $target 第${count + 1}次 ping: ${pingTime ?: "-"}ms",
                        (index.toFloat() + (count + 1) / 4f) / targetList.size
                    )
                }
            )

            var resultLine =
                "[${currentTime()}] $target Ping最终结果：成功=${pingSummary.success} 丢包率=${pingSummary.lossRate}% 平均延迟=${pingSummary.avgTime ?: "-"}ms"

            // The TCP fallback runs when the ping reports failure or 100% loss.
            if (!pingSummary.success || pingSummary.lossRate >= 100.0) {

                appendLog("[${currentTime()}] $target Ping失败，尝试 TCP 端口测试...", 0f)

                val tcpTest = try {

                    // Port 443 is tried only when the server port fails, so this fallback can take two 3000 ms
                    // timeouts.
                    if (testTcpConnection(target, serverPort) || testTcpConnection(target, 443)) "成功" else "失败"

                } catch (e: Exception) {
                    "失败"
                }

                resultLine += " | TCP连接测试：$tcpTest"
            }

            // Closes this target's share of the bar: 0.5 after the first target and 1.0 after the
            // second.
            appendLog(resultLine, (index.toFloat() + 1) / targetList.size)
            
        }
        progressAdd(5f,"========= 网络诊断结束 =========")


        return@withContext logBuilder.toString()
    }
}
