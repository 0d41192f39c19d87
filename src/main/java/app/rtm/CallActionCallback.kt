/*
 * Result callback for a call action. An actionType of 0 logs as a cancel and any other value logs
 * as a call request. Success runs onSuccessAction. Failure with non-null info goes through
 * reportError, which calls onFailureAction only for codes other than 0 and 1.
 */
package app.rtm

import app.rtm.RtmManager.Companion.reportError
import com.qiniu.android.utils.LogUtil
import io.agora.rtm.ErrorInfo
import io.agora.rtm.ResultCallback

class CallActionCallback(
    val onSuccessAction: () -> Unit,
    val manager: RtmManager,
    val onFailureAction: (Int) -> Unit,
    val actionType: Int
    ) :
        ResultCallback<Void?> {
        override fun onSuccess(v: Void?) {
            when (actionType) {
                0 -> {
                    LogUtil.d("MRTMManager", "取消呼叫成功")
                    onSuccessAction()
                }
                else -> {
                    LogUtil.d("MRTMManager", "请求呼叫成功")
                    onSuccessAction()
                }
            }
        }

        override fun onFailure(errorInfo: ErrorInfo?) {
            when (actionType) {
                // A null errorInfo is dropped silently, so neither action runs.
                0 -> if (errorInfo != null) {
                    LogUtil.d("MRTMManager", "取消呼叫失败：" + errorInfo.errorCode)
                    manager.reportError(errorInfo, onFailureAction )
                }
                else -> if (errorInfo != null) {
                    LogUtil.d("MRTMManager", "请求呼叫失败：" + errorInfo.errorCode)
                    manager.reportError(errorInfo, onFailureAction)
                }
            }
        }

    }
