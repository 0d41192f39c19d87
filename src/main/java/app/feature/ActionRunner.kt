package app.feature

import io.reactivex.rxjava3.functions.Action

/**
 * doFinally step of a guarded request: reopens the RequestThrottle key taken before it, so the
 * next call can go through at once. kind names the request.
 */
class ActionRunner(private val kind: Int) : Action {
    override fun run() {
        when (kind) {
            4 -> RequestThrottle.release("MsgBox")
            5 -> RequestThrottle.release("RecommendList")
            7 -> RequestThrottle.release("TarotList")
            8 -> RequestThrottle.release("MyCoupons")
        }
    }
}
