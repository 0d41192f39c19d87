package com.evlarix.Interlocution.utils.googlepay

import com.google.gson.JsonObject
import kotlinx.coroutines.h_2
import oa.g_2

class ResponseConsumer(
    private val continuation: h_2<Result<JsonObject>>,
) : g_2<JsonObject> {
    override fun accept(resp: JsonObject) {
        if (!continuation.h()) {
            continuation.resumeWith(Result.success(Result.success(resp)))
        }
    }
}
