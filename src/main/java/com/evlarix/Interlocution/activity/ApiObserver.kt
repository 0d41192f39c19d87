package com.evlarix.Interlocution.activity

import app.api.ApiCallback
import com.evlarix.Interlocution.api.TarotDetailResp
import com.evlarix.Interlocution.api.parser.TarotDetailParser
import com.evlarix.Interlocution.net.MyException
import com.google.gson.JsonObject

/**
 * The observer of MultiActionHandler's last kind (brapi/tarot/list): onStart when the
 * request starts; the answer's "items" to onSuccess as a list (kind 2: TarotDetailResp each);
 * a failed request's message to onFail.
 */
class ApiObserver(
    private val onSuccess: (Any?) -> Any?,
    private val kind: Int,
    private val onStart: () -> Unit,
    private val onFail: (Any?) -> Any?
) : ApiCallback<JsonObject>() {
    override fun onStart() {
        onStart.invoke()
    }

    override fun onSuccess(t: JsonObject) {
        val items = ArrayList<Any?>()
        t["items"]?.asJsonArray?.forEach { if (kind == 2) items.add(TarotDetailParser().parse(it.toString())) }
        onSuccess.invoke(items)
    }

    override fun onError(apiException: MyException) {
        onFail.invoke(apiException.message.toString())
    }
}
