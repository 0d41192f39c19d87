package app.feature

import app.api.ApiCallback
import com.evlarix.Interlocution.entity.RecommendResp
import com.evlarix.Interlocution.net.MyException

class RecommendCallback(private val callback: (list: ArrayList<RecommendResp.RecommendEntity>) -> Unit) :
    ApiCallback() {

    override fun onError(e: MyException) {

    }

    override fun onComplete() {

    }

    override fun onNext(respond: Any) {
        respond as RecommendResp
        // A null items list skips callback. Errors are ignored too.
        respond.items?.let { callback(it) }
    }
}
