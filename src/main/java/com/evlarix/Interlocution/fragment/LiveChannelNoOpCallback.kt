/*
 * ApiCallback for JsonObject results whose start, success and error handlers are all empty,
 * discarding both outcome and failure.
 */
package com.evlarix.Interlocution.fragment

import com.google.gson.JsonObject
import com.evlarix.Interlocution.net.MyException
import app.api.ApiCallback

class LiveChannelNoOpCallback : ApiCallback<JsonObject>() {
    override fun onStart() {
    }

    override fun onSuccess(response: JsonObject) {
    }

    override fun onError(e: MyException) {
    }
}
