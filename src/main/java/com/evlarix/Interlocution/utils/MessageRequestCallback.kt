/*
 * Wraps an SDK RequestCallback around two lambdas, passing each the message given at construction;
 * an exception is logged and reported through onFailed with code -1.
 */
package com.evlarix.Interlocution.utils

import android.util.Log
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.msg.model.IMMessage

class MessageRequestCallback(
    val onSuccessCallback: (IMMessage) -> Unit,
    val message: IMMessage?,val onFailedCallback: (Int, IMMessage) -> Unit
) : RequestCallback<Void> {
    override fun onSuccess(result: Void?) {
        onSuccessCallback.invoke(message!!)
    }

    override fun onFailed(code: Int) {
        onFailedCallback.invoke(code,message!!)

    }

    override fun onException(exception: Throwable) {
        exception.message?.let { Log.e("TAG", it) }
        onFailed(-1)
    }
}
