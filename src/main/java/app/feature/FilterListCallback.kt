package app.feature

import app.api.ApiCallback
import com.google.gson.JsonObject
import com.evlarix.Interlocution.api.FilterListResp
import com.evlarix.Interlocution.api.parser.FilterListParser
import com.evlarix.Interlocution.net.MyException

/**
 * onEmpty is wired to onComplete, so it fires on any completion, not only when no item arrived.
 */
class FilterListCallback(
    private val onSuccess: (FilterListResp) -> Unit,
    private val onEmpty: () -> Unit,
    private val onError: (String?) -> Unit
) : ApiCallback() {

    override fun onError(e: MyException) {
        onError.invoke(e.msg)
    }

    override fun onComplete() {
        onEmpty.invoke()
    }

    override fun onNext(respond: Any) {
        val jsonObject = respond as JsonObject
        // The JsonObject is serialized back to a string for FilterListParser.
        val response = FilterListParser().parse(jsonObject.toString())
        onSuccess.invoke(response)
    }
}
