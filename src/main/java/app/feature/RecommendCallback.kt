/*
 * Passes the items list of a successful response to the callback. Null items, errors and start are
 * ignored, so the callback may never run.
 */
package app.feature

import app.api.ApiCallback
import com.evlarix.Interlocution.entity.RecommendResp
import com.evlarix.Interlocution.net.MyException

class RecommendCallback(private val callback: (list: ArrayList<RecommendResp.RecommendEntity>) -> Unit) :
    ApiCallback<RecommendResp>() {

    override fun onError(e: MyException) {

    }

    override fun onStart() {

    }

    override fun onSuccess(respond: RecommendResp) {
        respond.items?.let { callback(it) }
    }
}
