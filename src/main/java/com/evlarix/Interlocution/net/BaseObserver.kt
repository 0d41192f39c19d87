package com.evlarix.Interlocution.net

import com.evlarix.Interlocution.utils.LiveEventBusHelper
import e.b.a.b.g_2
import e.b.a.c.c_2
import j.j_2
import org.json.JSONObject
import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * Calls showLoading when b is called, passes values from e to onSuccess and sends errors from d
 * through handleError; a does nothing.
 */
abstract class BaseObserver<T> : g_2<T> {
    override fun b(d: c_2) {
        showLoading()
    }

    override fun e(value: T) {
        onSuccess(value)
    }

    abstract fun onSuccess(data: T)
    abstract fun showLoading()

    abstract fun onApiError(error: ApiException)

    override fun d(e: Throwable) {
        handleError(e)
        Logger2.logError("=========Error:======+${e.message}")
    }

    /**
     * Only a j_2 error can reach onApiError. Network and parse errors are only logged, and any
     * exception while reading the error body ends with no callback.
     */
    private fun handleError(e: Throwable) {
        when (e) {
            is UnknownHostException -> Logger2.logInfo("无网络或服务器主机问题！")
            is ConnectException,
            is SocketTimeoutException,
            is SocketException -> Logger2.logInfo("网络连接超时，请检查您的网络状态！")

            is NumberFormatException,
            is IllegalArgumentException -> Logger2.logInfo("客户端解析出错！")

            is j_2 -> try {
                val errorBody = e.b()!!.d()!!.q()
                val code = e.b()!!.b()
                val exception = ApiException("")
                exception.code = code
                // A body that isn't a JSON object throws here, so onApiError is skipped; without a
                // "msg" key errorMsg stays empty.
                val jsonObject = JSONObject(errorBody)
                if (jsonObject.has("msg")) {
                    val message = jsonObject.optString("msg")
                    exception.errorMsg = message
                }
                // A 406 posts "logOut" before onApiError runs.
                if (406 == code) {
                    LiveEventBusHelper.postString("logOut", "logOut")
                }
                onApiError(exception)

            } catch (e: Exception) {

            }
        }
    }

    override fun a() {
    }
}
