package com.evlarix.Interlocution.utils

import com.google.gson.JsonObject
import com.evlarix.Interlocution.api.parser.MasterAnswerParser
import com.evlarix.Interlocution.net.ApiException
import com.evlarix.Interlocution.net.BaseObserver
import com.evlarix.Interlocution.net.ServiceCreator
import e.b.a.a.b.b_2
import e.b.a.h.a
import org.json.JSONException

class AnswerRepository {
    companion object {
        private val instance: AnswerRepository by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            AnswerRepository()
        }

        fun getInstance(): AnswerRepository = instance
    }

    /**
     * Calls onResult(true) only when the parsed list is non-empty. API errors report false.
     */
    fun checkHasAnswers(onResult: (Boolean) -> Unit) {
        ServiceCreator().service
            .getMyAnswers("all", 0, 1)
            .q(a.b())
            .j(b_2.b())
            .c(object : BaseObserver<JsonObject>() {
                override fun onSuccess(o: JsonObject) {
                    val parser = MasterAnswerParser()
                    val response = try {
                        parser.parse(o.toString())
                    } catch (e: JSONException) {
                        // A parse failure is rethrown unchecked, so onResult is not called in that
                        // case.
                        throw RuntimeException(e)
                    }
                    val list = response.list
                    // A null list and an empty list both give false.
                    onResult(!list.isNullOrEmpty())
                }

                override fun onApiError(e: ApiException) {
                    onResult(false)
                }

                override fun showLoading() {
                }
            })
    }
}
