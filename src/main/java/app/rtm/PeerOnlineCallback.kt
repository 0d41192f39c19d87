/*
 * Reduces an online-status query to a single peer. Success reports 1 if the map marks peerId
 * online and 0 otherwise, and failure reports nonzero error codes.
 */
package app.rtm

import com.qiniu.android.utils.LogUtil
import io.agora.rtm.ErrorInfo
import io.agora.rtm.ResultCallback

class PeerOnlineCallback (
    val peerId: String,
    val onResult: (Int) -> Unit,
    val onError: (Int) -> Unit
): ResultCallback<Map<String, Boolean>> {
    override fun onSuccess(statusMap: Map<String, Boolean>?) {
        val status = statusMap?.get(peerId)
        LogUtil.d(
            "MRTMManager",
            "queryPeersOnlineStatus-onSuccess $peerId ${status}"
        )
        // A null map or a missing peerId entry counts as offline; for example, {"b": true} queried
        // for peer "a" gives 0.
        val result = status ?: false
        if (result) {
            onResult(1)
        } else {
            onResult(0)
        }
    }

    override fun onFailure(errorInfo: ErrorInfo) {
        LogUtil.d(
            "MRTMManager",
            "queryPeersOnlineStatus-onFailure $peerId $errorInfo"
        )
        if (errorInfo.errorCode != 0) {
            onError(errorInfo.errorCode)
        }
    }
}
