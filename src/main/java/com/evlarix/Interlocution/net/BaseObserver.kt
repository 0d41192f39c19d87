package com.evlarix.Interlocution.net

import com.evlarix.Interlocution.utils.LiveEventBusHelper
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable
import retrofit2.HttpException
import org.json.JSONObject
import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * Calls showLoading when b is called, passes values from e to onSuccess and sends errors from d
 * through handleError; a does nothing.
 */
abstract class BaseObserver<T : Any> : Observer<T> {
    override fun onSubscribe(d: Disposable) {
        showLoading()
    }

    override fun onNext(value: T) {
        onSuccess(value)
    }

    abstract fun onSuccess(data: T)
    abstract fun showLoading()

    abstract fun onApiError(error: ApiException)

    override fun onError(e: Throwable) {
        handleError(e)
        Logger.logError("=========Error:======+${e.message}")
    }

    /**
     * Only a j_2 error can reach onApiError. Network and parse errors are only logged, and any
     * exception while reading the error body still reports the HTTP code to onApiError.
     */
    private fun handleError(e: Throwable) {
        when (e) {
            is UnknownHostException -> Logger.logInfo("无网络或服务器主机问题！")
            is ConnectException,
            is SocketTimeoutException,
            is SocketException -> Logger.logInfo("网络连接超时，请检查您的网络状态！")

            is NumberFormatException,
            is IllegalArgumentException -> Logger.logInfo("客户端解析出错！")

            is HttpException -> {
                val exception = ApiException("")
                exception.code = e.code()
                try {
                    val errorBody = e.response()!!.errorBody()!!.string()
                    // A body that isn't a JSON object throws here and is reported with only the
                    // code; without a "msg" key errorMsg stays empty.
                    val jsonObject = JSONObject(errorBody)
                    if (jsonObject.has("msg")) {
                        val message = jsonObject.optString("msg")
                        exception.errorMsg = message
                    }
                    // A 406 posts "logOut" before onApiError runs.
                    if (406 == exception.code) {
                        LiveEventBusHelper.postString("logOut", "logOut")
                    }
                } catch (ex: Exception) {
                }
                onApiError(exception)
            }
        }
    }

    override fun onComplete() {
    }
}
