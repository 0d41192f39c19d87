package com.evlarix.Interlocution.activity

import android.app.Activity
import app.api.ApiCallback
import com.evlarix.Interlocution.api.ApiRequestListener
import com.evlarix.Interlocution.api.BaseResp
import com.evlarix.Interlocution.net.MyException
import com.google.gson.JsonObject

/**
 * Hands the answer of a request to the caller's listener: the JSON as a [BaseResp], or the error.
 * [mode] names the request (3: the profile update of UserInfoUploader).
 */
class ApiCallbackAdapter(
    private val owner: Any?,
    private val mode: Int,
    private val listener: ApiRequestListener<BaseResp>?,
    private val activity: Activity?
) : ApiCallback<JsonObject>() {
    override fun onStart() {
        listener?.onPreExecute()
    }

    override fun onSuccess(t: JsonObject) {
        listener?.onComplete(200, BaseResp(t.toString()))
    }

    override fun onError(apiException: MyException) {
        listener?.onException(apiException)
    }
}
