/*
 * Wraps the application's RTM client as one shared instance. When a client exists, construction
 * and every later initialize call attach the shared event listener to the client's call manager
 * and clear the stored invitation. hangUp leaves the RTC channel and cancels that invitation, and
 * joinChannel creates or reuses an RTM channel and joins it. Failures reach callers as integer
 * codes, with reportError dropping codes 0 and 1.
 */
package app.rtm

import com.qiniu.android.utils.LogUtil
import com.evlarix.Interlocution.activity.MyApplication
import com.evlarix.Interlocution.utils.setString
import io.agora.rtc.RtcEngine
import io.agora.rtm.ErrorInfo
import io.agora.rtm.ResultCallback
import io.agora.rtm.RtmCallManager
import io.agora.rtm.RtmChannel
import io.agora.rtm.RtmChannelListener
import java.io.File

class RtmManager() {
    val lockHolder = synchronized(ManagerLock.lock) { ManagerLock() }
    companion object{
        /**
         * Created eagerly with the companion, so its init runs initialize and needs
         * MyApplication.instance available.
         */
        val instance = RtmManager()

        @JvmStatic
        @Synchronized
        fun getManager(): RtmManager {
            val mInstance = instance
            LogUtil.d("MRTMManager", "mrtm == null:" + false)
            return mInstance
        }


        /**
         * 仅在call需要，频道不需要
         * 上报失败
         * @param info
         */
        @JvmStatic
        fun RtmManager.reportError(info: ErrorInfo, action: (Int) -> Unit) {
            // Codes 0 and 1 are swallowed; any other code, such as 5, is logged with its
            // description and passed to action.
            if (!(info.errorCode == 1 || info.errorCode == 0)) {
                LogUtil.d("MRTMManager", "失败原因：" + info.errorDescription)
                action(info.errorCode)
            }
        }

        /**
         * 设置日志文件
         */
        @JvmStatic
        fun setupLogFiles() {
            // Any exception during setup is logged and swallowed.
            try {
                val logFile = File(
                    MyApplication.instance.applicationContext
                        .filesDir.path + "/wwtl/agora"
                )
                if (!logFile.exists()) logFile.mkdirs()
                LogUtil.d("MRTMManager", "setLogFile" + logFile.absoluteFile)
                val logFilePath = logFile.absolutePath
                // A nonzero result triggers one unchecked retry; a null client yields null, which
                // also counts as nonzero.
                if (MyApplication.instance.rtmClient
                        ?.setLogFile(logFilePath + File.separator + "rtm.log") != 0
                ) {
                    MyApplication.instance.rtmClient
                        ?.setLogFile(logFilePath + File.separator + "rtm.log")
                }
                // The filter and size values are handled the same way, each retried once on a
                // nonzero result.
                if (MyApplication.instance.rtmClient?.setLogFilter(15) != 0) {
                    MyApplication.instance.rtmClient
                        ?.setLogFilter(15)
                }
                if (MyApplication.instance.rtmClient?.setLogFileSize(2048) != 0) {
                    MyApplication.instance.rtmClient?.setLogFileSize(2048)
                }
            } catch (e: java.lang.Exception) {
                LogUtil.e("MRTMManager", "setLogFileError:" + e.message)
                e.printStackTrace()
            }
        }
    }
    val mRtmCallEventListener: RtmEventListener
    var mRtmCallManager: RtmCallManager? = null
    var mChannel: RtmChannel? = null

    val engineConfig: RtmEngineConfig = RtmEngineConfig()

    /**
     * 获取RtmCallManager对象。
     */
    init {
        mRtmCallEventListener = RtmEventListener()
        initialize()
    }

    /**
     * 获取RtmCallManager对象。
     */
    fun initialize() {
        LogUtil.d("MRTMManager", "初始化用户呼叫管理器")
        // Without a client nothing is set up, so mRtmCallManager and the stored invitation keep
        // their previous values.
        if (MyApplication.instance.rtmClient == null) return
        setupLogFiles()
        mRtmCallManager = MyApplication.instance.rtmClient?.rtmCallManager
        mRtmCallManager?.setEventListener(mRtmCallEventListener)

        LogUtil.d("MRTMEngineConfig", "reset")
        // After this, a hangUp cancels a null invitation until something stores a new one.
        engineConfig.localInvitation = null
    }


    /**
     * 挂断：离开RTC频道，并取消本地发出的呼叫邀请。
     */
    fun hangUp(
        mRtcEngine: RtcEngine?,
        actionSuccess: (() -> Unit) ,
        actionFail: (Int) -> Unit
    ) {
        // Leaves the RTC channel without checking its result, then cancels regardless.
        mRtcEngine?.leaveChannel()
        // A null call manager skips the cancel, so neither action runs.
        mRtmCallManager?.cancelLocalInvitation(engineConfig.localInvitation, object : ResultCallback<Void?> {
            override fun onSuccess(v: Void?) {
                LogUtil.d("MRTMManager", "挂断成功")
                actionSuccess()
                setString("hang_up", "hang_up_success")
            }

            override fun onFailure(errorInfo: ErrorInfo?) {
                LogUtil.d("MRTMManager", "挂断成失败：" + (errorInfo?.errorCode ?: -1))
                setString("hang_up", "hang_up_fail")
                // Null error info still records hang_up_fail but calls no action; reportError
                // drops codes 0 and 1.
                if (errorInfo != null) {
                    reportError(errorInfo, actionFail )
                }
            }
        })
    }

    /**
     * 加入频道。
     */
    fun joinChannel(
        channel: String,
        listener: RtmChannelListener?,
        actionSuccess: (() -> Unit),
        actionFail: (Int) -> Unit
    ) {
        val instance = MyApplication.instance
        val rtmClient = instance.rtmClient
        if (rtmClient == null) {
            actionFail(-1001)
            return
        }
        try {
            // Only a given listener creates a new channel into mChannel; otherwise the existing
            // one is joined, and a null mChannel means no action ever runs.
            if (listener != null) {
                mChannel = rtmClient.createChannel(channel, listener)
                if (mChannel == null) {
                    actionFail(-1002)
                    return
                }
            }

            mChannel?.join(object : ResultCallback<Void?> {
                override fun onSuccess(v: Void?) {
                    LogUtil.d("MRTMManager", "加入频道成功！")
                    actionSuccess()
                }

                override fun onFailure(errorInfo: ErrorInfo?) {
                    LogUtil.d(
                        "MRTMManager",
                        "加入频道失败:" + (errorInfo?.errorCode ?: -1) + "!"
                    )
                    // 这几个错误码不视为加入失败
                    if (errorInfo == null || errorInfo.errorCode == 0 || errorInfo.errorCode == 2 || errorInfo.errorCode == 6) {
                        return
                    }
                    actionFail(errorInfo.errorCode)
                }
            })

        } catch (e: Exception) {
            LogUtil.e("MRTMManager", e.toString())
            // Exceptions thrown while creating or starting the join map to -1; failures delivered
            // later arrive through onFailure instead.
            actionFail(-1)
        }
    }

}
