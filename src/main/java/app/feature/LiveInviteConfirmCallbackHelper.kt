package app.feature

import io.reactivex.rxjava3.functions.Action

/**
 * doFinally step of a guarded request (like ActionRunner): reopens the FeatureSwitch key taken
 * before it, so the next call can go through at once. kind names the request.
 */
class LiveInviteConfirmCallbackHelper(private val kind: Int) : Action {
    override fun run() {
        when (kind) {
            13 -> FeatureSwitch.INSTANCE.release("Wallet")
        }
    }
}
