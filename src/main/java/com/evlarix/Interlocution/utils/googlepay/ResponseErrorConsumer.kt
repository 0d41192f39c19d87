/*
 * An Rx error callback that resumes the suspended caller normally with a failed inner Result, so
 * the error reaches the caller as a value rather than as a thrown exception. For an HTTP error it
 * reads the msg field from the JSON error body. A missing or empty msg, a body that cannot be
 * parsed, or an error that is not HTTP falls back to the exception message, or to "Unknown error".
 */
package com.evlarix.Interlocution.utils.googlepay

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import kotlinx.coroutines.CancellableContinuation
import io.reactivex.rxjava3.functions.Consumer
import retrofit2.HttpException

class ResponseErrorConsumer(
    private val continuation: CancellableContinuation<Result<JsonObject>>,
) : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        if (!continuation.isCompleted) {
            // Prefer the server's "msg" from the error body over the exception message
            val msg = if (e is HttpException) {
                // Parse failures, such as a body that is not a JSON object, are caught and give
                // null, so the fallback text is used.
                try {
                    e.response()?.errorBody()?.string()?.let { body ->
                        if (body.isNotEmpty()) JsonParser.parseString(body).asJsonObject.get("msg")?.asString else null
                    }
                } catch (ignored: Exception) {
                    null
                }
            } else {
                null
            }
            val fallbackMessage = if (msg.isNullOrEmpty()) {
                e.message ?: "Unknown error"
            } else {
                msg
            }
            continuation.resumeWith(Result.success(Result.failure(Exception(fallbackMessage))))
        }
    }
}
