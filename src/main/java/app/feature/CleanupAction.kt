package app.feature

import io.reactivex.rxjava3.functions.Action

/**
 * doFinally step of a guarded request: reopens the RequestThrottle key that the caller took
 * before the request, so the next call can go through at once. kind names the request.
 */
class CleanupAction(private val kind: Int = -1) : Action {
    override fun run() {
        when (kind) {
            5 -> RequestThrottle.release("ChatFilters")
            7 -> RequestThrottle.release("ProblemList")
            9 -> RequestThrottle.release("ServiceAccId")
            12 -> RequestThrottle.release("UploadUserInfo")
            -1 -> RequestThrottle.release("AskTips")
            3 -> RequestThrottle.release("ForumActivity")
        }
    }
}
