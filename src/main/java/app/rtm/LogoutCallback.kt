/*
 * Logs logout results; on failure it reinitializes the shared RtmManager, which re-fetches the
 * call manager and clears the stored invitation.
 */
package app.rtm

import com.qiniu.android.utils.LogUtil
import io.agora.rtm.ErrorInfo
import io.agora.rtm.ResultCallback

class LogoutCallback : ResultCallback<Void?> {
    override fun onFailure(errorInfo: ErrorInfo?) {
        LogUtil.d("MRTMLoginManager", "logout onFailure！")
        RtmManager.getManager().initialize()
    }

    override fun onSuccess(v: Void?) {
        LogUtil.d("MRTMLoginManager", "logout success！")
    }
}
