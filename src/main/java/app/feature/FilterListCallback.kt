package app.feature

import app.api.ApiCallback
import com.google.gson.JsonObject
import com.evlarix.Interlocution.api.FilterListResp
import com.evlarix.Interlocution.api.parser.FilterListParser
import com.evlarix.Interlocution.net.MyException

/**
 * onEmpty is wired to onStart, so it fires when the request starts, not only when no item arrives.
 */
class FilterListCallback(
    private val onSuccess: (FilterListResp) -> Unit,
    private val onEmpty: () -> Unit,
    private val onError: (String?) -> Unit
) : ApiCallback<Any>() {

    override fun onError(e: MyException) {
        onError.invoke(e.msg)
    }

    override fun onStart() {
        onEmpty.invoke()
    }

    override fun onSuccess(respond: Any) {
        val jsonObject = respond as JsonObject
        // The JsonObject is serialized back to a string for FilterListParser.
        val response = FilterListParser().parse(jsonObject.toString())
        onSuccess.invoke(response)
    }
}
