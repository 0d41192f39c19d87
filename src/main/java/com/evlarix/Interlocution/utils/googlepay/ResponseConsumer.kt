/*
 * An Rx success callback that resumes a suspended caller normally, with the JSON response wrapped
 * in a successful inner Result.
 */
package com.evlarix.Interlocution.utils.googlepay

import com.google.gson.JsonObject
import kotlinx.coroutines.CancellableContinuation
import io.reactivex.rxjava3.functions.Consumer

class ResponseConsumer(
    private val continuation: CancellableContinuation<Result<JsonObject>>,
) : Consumer<JsonObject> {
    override fun accept(resp: JsonObject) {
        // Skips resuming when the continuation has already finished or been cancelled, so a late
        // or repeated callback does not resume it twice.
        if (!continuation.isCompleted) {
            continuation.resumeWith(Result.success(Result.success(resp)))
        }
    }
}
