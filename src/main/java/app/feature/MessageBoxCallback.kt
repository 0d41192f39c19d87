/*
 * Adapts an ApiCallback to two lambdas: a successful JSON array body is re-serialized, parsed into
 * a MessageBoxResp and passed to onSuccess, while any error calls onFailure with no details.
 */
package app.feature

import app.api.ApiCallback
import com.google.gson.JsonArray
import com.evlarix.Interlocution.api.MessageBoxResp
import com.evlarix.Interlocution.api.parser.MessageBoxRespParser
import com.evlarix.Interlocution.net.MyException

class MessageBoxCallback(
    val onFailure: () -> Unit,
    val onSuccess: (result: MessageBoxResp) -> Unit
) : ApiCallback<Any>() {
    override fun onSuccess(body: Any) {
        val array = body as JsonArray?
        val data = MessageBoxRespParser().parse(array.toString())
        // A null parse result throws here instead of reaching onSuccess.
        onSuccess.invoke(data!!)
    }

    public override fun onError(e: MyException) {
        onFailure()
    }

    override fun onStart() {
    }
}
