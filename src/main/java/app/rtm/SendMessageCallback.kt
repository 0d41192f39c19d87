/*
 * Send-message result callback. Success runs onSuccessAction, failure passes nonzero error codes
 * to onFailureAction, and null info or code 0 is only logged.
 */
package app.rtm

import com.qiniu.android.utils.LogUtil
import io.agora.rtm.ErrorInfo
import io.agora.rtm.ResultCallback

class SendMessageCallback(
    val onSuccessAction: () -> Unit,
    val onFailureAction: (Int) -> Unit
) : ResultCallback<Void?> {
    override fun onSuccess(v: Void?) {
        LogUtil.d("MRTMManager", "发送消息成功！")
        onSuccessAction()
    }

    override fun onFailure(errorInfo: ErrorInfo?) {
        LogUtil.d("MRTMManager", "发送消息失败" + (errorInfo?.errorCode ?: -1) + "！")
        if (errorInfo != null && errorInfo.errorCode != 0) {
            onFailureAction(errorInfo.errorCode)
        }
    }
}
