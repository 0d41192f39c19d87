package com.evlarix.Interlocution.activity

import com.google.gson.JsonObject
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

/**
 * The answer of a request a screen sent, handed back to that screen by [mode]. Mode 6: the
 * impression sent from ImpressionActivity (ImpressionClickListener): status "0" thanks the user and
 * closes the screen, any other status shows the server's msg; a failed request shows its message.
 */
class ActivityCallbackTwo(private val activity: BaseActivity, private val mode: Int) : Observer<JsonObject> {

    override fun onSubscribe(d: Disposable) {
        if (mode == 6) activity.showLoading("")
    }

    override fun onNext(t: JsonObject) {
        if (mode != 6) return
        activity.hideLoading()
        if (activity.isFinishing) return
        if ("0" == t["status"]?.asString) {
            activity.showToast("提交成功")
            activity.finish()
        } else {
            activity.showToast(t["msg"]?.asString)
        }
    }

    override fun onError(e: Throwable) {
        if (mode != 6) return
        activity.hideLoading()
        if (activity.isFinishing) return
        activity.showToast(e.message)
    }

    override fun onComplete() {
    }
}
