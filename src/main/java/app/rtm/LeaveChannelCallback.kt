/*
 * Result callback for leaving a channel that logs the outcome and runs onSuccessAction on success.
 */
package app.rtm

import com.qiniu.android.utils.LogUtil
import io.agora.rtm.ErrorInfo
import io.agora.rtm.ResultCallback

class LeaveChannelCallback(
    val onSuccessAction: () -> Unit,
    val onFailureAction: (Int) -> Unit) : ResultCallback<Void?> {
    override fun onSuccess(v: Void?) {
        LogUtil.d("MRTMManager", "离开频道成功！")
        onSuccessAction()
    }

    override fun onFailure(errorInfo: ErrorInfo?) {
        LogUtil.d("MRTMManager", "离开频道失败" + (errorInfo?.errorCode ?: -1) + "！")
        // Null info and codes 0, 2 and 3 are not reported, so onFailureAction sees only other
        // codes.
        if (errorInfo == null || errorInfo.errorCode == 0 || errorInfo.errorCode == 2 || errorInfo.errorCode == 3) return
        onFailureAction(errorInfo.errorCode)

    }
}
