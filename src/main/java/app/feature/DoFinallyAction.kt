package app.feature

import io.reactivex.rxjava3.functions.Action

/**
 * doFinally step of a guarded request: reopens the RequestThrottle key taken before it.
 */
class DoFinallyAction(private val kind: Int) : Action {
    override fun run() {
        when (kind) {
            1 -> RequestThrottle.release("ImRecommend")
        }
    }
}
