package util

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.evlarix.Interlocution.net.ApiException
import com.evlarix.Interlocution.net.BaseObserver
import com.evlarix.Interlocution.net.ServiceCreator
import com.google.gson.JsonObject
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * The free consult minutes the user has left (ask/chat/free_time), shown in a label.
 */
class FreeTimeHelper private constructor() {

    /**
     * Shows "免费N分钟" while N > 0, else hides the label; hands the label's visibility on. A failed
     * request leaves the label as it was.
     */
    fun showFreeTime(activity: Activity, label: TextView, result: (Int) -> Unit) {
        ServiceCreator().service.getFreeTime()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<JsonObject>() {
                override fun showLoading() {}
                override fun onApiError(error: ApiException) {}
                override fun onSuccess(data: JsonObject) {
                    if (activity.isFinishing) return
                    val minutes = if (data.has("free_time")) data.get("free_time").asInt else 0
                    label.text = "免费" + minutes + "分钟"
                    label.visibility = if (minutes > 0) View.VISIBLE else View.GONE
                    result(label.visibility)
                }
            })
    }

    companion object {
        val instance: FreeTimeHelper by lazy { FreeTimeHelper() }
    }
}
