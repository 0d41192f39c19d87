/*
 * Asks the server whether getMyAnswers returns any items and passes back only that yes-or-no
 * result through a callback. The request runs on the RxJava io scheduler and the callback fires on
 * the Android main thread, so it may update views. One instance is created lazily under a lock and
 * shared through getInstance, and it keeps no state between calls.
 */
package com.evlarix.Interlocution.utils

import com.google.gson.JsonObject
import com.evlarix.Interlocution.api.parser.MasterMyAskParser
import com.evlarix.Interlocution.net.ApiException
import com.evlarix.Interlocution.net.BaseObserver
import com.evlarix.Interlocution.net.ServiceCreator
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import org.json.JSONException

class AnswerRepository {
    companion object {
        private val lazyInstance: AnswerRepository by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            AnswerRepository()
        }

        fun getInstance(): AnswerRepository = lazyInstance
    }

    fun checkHasAnswers(onResult: (Boolean) -> Unit) {
        ServiceCreator().service
            .getMyAnswers("all", 0, 1)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<JsonObject>() {
                override fun onSuccess(o: JsonObject) {
                    val parser = MasterMyAskParser()
                    // A JSONException from the parser is rethrown unchecked, so onResult is not
                    // called for a malformed body.
                    val response = try {
                        parser.parse(o.toString())
                    } catch (e: JSONException) {
                        throw RuntimeException(e)
                    }
                    val list = response.items
                    onResult(!list.isNullOrEmpty())
                }

                override fun onApiError(e: ApiException) {
                    // Any API error is reported the same way as an empty list.
                    onResult(false)
                }

                override fun showLoading() {
                }
            })
    }
}
