package app.api

import com.evlarix.Interlocution.net.MyException
import com.evlarix.Interlocution.utils.setString
import com.evlarix.Interlocution.net.Logger
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable
import org.json.JSONException
import org.json.JSONObject
import retrofit2.HttpException
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * 类描述：请求回调，把网络和解析错误统一转换为 MyException 交给子类处理
 */
abstract class ApiCallback<T : Any> : Observer<T> {
    /**
     * Subscribing only triggers onStart. The Disposable is not kept.
     */
    final override fun onSubscribe(d: Disposable) {
        onStart()
    }

    final override fun onNext(t: T) {
        onSuccess(t)
    }

    /**
     * Every error is turned into a MyException. The log line at the end runs for every
     * error.
     */
    final override fun onError(e: Throwable) {
        when (e) {
            is UnknownHostException -> //断网或服务器不存在
                showError("无网络或服务器主机问题！", e.message.toString())
            is ConnectException ,is SocketTimeoutException , is SocketException-> //已经建立连接后，超时请求出错
                showError("网络连接超时，请检查您的网络状态！！", e.message.toString())
            is NumberFormatException, is IllegalArgumentException ->  ////json数据解析问题
                showError("客户端解析出错！", e.message.toString())
            is HttpException -> {
                val code = e.code()
                val h_msg = e.message()
                val myEx = MyException("")
                myEx.code = code
                myEx.msg = h_msg

                // A JSON "msg" key wins over "message". If neither key is present, Retrofit's
                // message stays. A body that is not JSON adds at most its first 200 characters.
                val errorBody = e.response()?.errorBody()
                if (errorBody == null) {
                    myEx.msg = "$h_msg (No further details from server error body)"
                } else {
                    try {
                        // The body stream can be read only once, so its text is captured here and
                        // reused below.
                        val errorBodyString = errorBody.string() // Reads the stream
                        if (errorBodyString.isNotBlank()) {
                            try {
                                val jsonObject = JSONObject(errorBodyString)
                                if (jsonObject.has("msg")) {
                                    myEx.msg = jsonObject.optString("msg")
                                } else if (jsonObject.has("message")) {
                                    myEx.msg = jsonObject.optString("message")
                                }
                                // If neither "msg" nor "message" keys are present,
                                // or if the JSONObject is empty (but not a parsing error),
                                // myEx.msg will remain h_msg (e.message from Retrofit)
                            } catch (jsonE: JSONException) {
                                // JSON parsing failed, append the first 200 characters of the raw string.
                                myEx.msg = "$h_msg. Server response: ${errorBodyString.take(200)}"
                            }
                        } else {
                            myEx.msg = "$h_msg (Server returned an empty error body)"
                        }
                    } catch (ioE: Exception) { // Catches IOException from errorBody.string() and other potential exceptions
                        myEx.msg = "$h_msg (Error reading server response details)"
                    }
                }

                // A 406 is handled as an expired login. The message is stored under "logOut"
                // before the subclass gets the error, and an empty "msg" falls back to the fixed
                // text.
                if (HttpURLConnection.HTTP_NOT_ACCEPTABLE == code) {
                    // Use the parsed myEx.msg,
                    // falling back to a fixed re-login message if myEx.msg is empty.
                    val logoutMessage = if (myEx.msg.isNotEmpty()) myEx.msg else "您的登录信息已失效，请重新登录"
                    setString("logOut", logoutMessage)
                }
                // This resolves to the abstract onError(MyException) overload, so it does not
                // recurse into onError(Throwable).
                onError(myEx)
            }
            else ->
                showError("请求出错！", e.message.toString())
        }
        val logMsg="=========Error:======+${e.message}"
        Logger.logError(logMsg)
    }

    /**
     * The first argument is only logged. The second becomes the MyException message handed to the
     * subclass.
     */
    fun showError(log: String, error: String) {
        Logger.logInfo(log)
        onError(MyException(error))
    }

    /**
     * Subclasses see only onStart, onSuccess and onError, so completion is ignored.
     */
    final override fun onComplete() {

    }


    abstract fun onError(apiException: MyException)
    abstract fun onStart()

    abstract fun onSuccess(t: T)
}
