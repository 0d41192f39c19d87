/*
 * Runs a foreground service that owns one voice or video call. It creates the RTC engine once
 * record-audio permission is granted, hands call steps to the controller, audio, signal, timer and
 * device helpers built with this service, and tears them all down in onDestroy. callState is the
 * shared progress value: when it reaches 2 or more, the observer set in onCreate runs the
 * connected path on the main thread. Refusal, a failed login, a remote hang-up and startMonitoring
 * all end through endCall, which stops the service after callController finishes. The class also
 * implements RTM channel callbacks for member presence and text messages.
 */
package com.evlarix.Interlocution.chat

import android.Manifest
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.widget.Toast
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import com.evlarix.Interlocution.activity.MyApplication
import com.evlarix.Interlocution.activity.VoiceActivity
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.api.parser.LiveMsgParser
import com.evlarix.Interlocution.entity.CallInfo
import com.evlarix.Interlocution.utils.NotificationUtils
import com.evlarix.Interlocution.utils.AppPrefs
import com.evlarix.Interlocution.utils.call.CallManager
import com.yanzhenjie.permission.AndPermission
import com.yhao.floatwindow.FloatWindow
import io.agora.rtc.RtcEngine
import io.agora.rtm.RtmChannelAttribute
import io.agora.rtm.RtmChannelListener
import io.agora.rtm.RtmChannelMember
import io.agora.rtm.RtmFileMessage
import io.agora.rtm.RtmImageMessage
import io.agora.rtm.RtmMessage
import java.io.File
import org.json.JSONException

class VoiceService : Service(), RtmChannelListener {

    /**
     * Set only by initRtcEngine and cleared by releaseRtcEngine. It stays null until record-audio
     * permission is granted, or if creation throws, so every use goes through ?.
     */
    var rtcEngine: RtcEngine? = null
        private set


    /**
     * Main-looper handler behind postToMainThread and showToast. releaseRtcEngine removes all of
     * its pending callbacks.
     */
    private val mainHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * Its type 1 means video mode (see isVideoMode). The channel, peerId and token fields feed the
     * controller calls, the log name and acceptCall.
     */
    var callInfo: CallInfo = CallInfo()
    /**
     * All helpers below receive this service at construction, which happens before onCreate. At
     * that point rtcEngine is still null and callState has no value yet.
     */
    val callController = CallController(this)
    val callAudioManager = CallAudioManager(this)
    val callSignalManager = CallSignalManager(this)
    val deviceManager = VoiceDeviceSthManager(this)
    private val callTimer = CallTimer(this)
    private val callEventHandler = CallEventHandler(this)

    /**
     * Null until onCreate sets 0. Values of 2 or more count as connected, both in isInCall and in
     * the onCreate observer.
     */
    val callState = MutableLiveData<Int>()

    val payDialogMsg by lazy {
        MutableLiveData<String>()
    }

    fun isInCall(): Boolean {
        // A null state counts as 0, so this returns false before onCreate. For example, 1 gives
        // false, while 2 or 3 give true.
        return (this.callState.value ?: 0) >= 2
    }

    var channelId = ""
    var callType = 1
    var callListener: CallListener? = null


    val statusLiveData = MutableLiveData(0)
    private val appId: String = MyApplication.getInstance().rtmAppId
    var vibrateAllowed: Boolean = false //是否允许震动
    var audioAllowed: Boolean = false
    var serviceType = "voice"
        private set

    /**
     * Returned from onBind so a bound client can reach this instance directly and call its public
     * methods.
     */
    inner class LocalBinder: Binder() {
        fun getService() = this@VoiceService
    }

    override fun onBind(intent: Intent?) = LocalBinder()


    /**
     * Builds the ongoing notification, which opens VoiceActivity in a new task when tapped. A null
     * toastContent becomes empty body text. The channel is registered on every call under the same
     * id, and re-registering an existing id keeps its importance.
     */
    fun createForegroundNotification(context: Context, toastContent:String?): Notification {
        val notificationManager: NotificationManager = context.getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        val builder: NotificationCompat.Builder = NotificationCompat.Builder(context, "\u95ee\u95ee\u5854\u7f57")
            // NotificationChannel needs API 26. The only caller here, onCreate, calls this method
            // inside that version check.
            val notificationChannel = NotificationChannel("\u95ee\u95ee\u5854\u7f57",  "连麦", NotificationManager.IMPORTANCE_DEFAULT)
            notificationChannel.enableLights(true)
            notificationChannel.lightColor = ContextCompat.getColor(context, R.color.coral_red)
            notificationChannel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
            notificationChannel.setBypassDnd(true)

            notificationManager.createNotificationChannel(notificationChannel)

        val text = toastContent ?: ""
        val notificationIntent = Intent(context, VoiceActivity::class.java)
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and updates its extras
        // on each build.
        val intent = PendingIntent.getActivity(context, 0,
            notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT)
        val notification = builder.setSmallIcon(R.drawable.appicon)
            .setContentText(text)
            .setAutoCancel(false)
            .setContentIntent(intent)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setCategory(NotificationCompat.CATEGORY_SERVICE)
            .build()
        return notification
    }

    /**
     * A service launched through startForegroundService must call startForeground promptly, so the
     * notification goes up first. After that, the RTC listeners are reset, the state observer is
     * attached, the tip sound starts, both permission requests go out and the timer and signal
     * manager start.
     */
    override fun onCreate() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notification =
                createForegroundNotification(this, "连麦中")
            startForeground(
                NotificationUtils.FOREGROUND_ID,
                notification
            )
        }
        MyApplication.notifyEnabled = true
        // Clearing first drops handlers left by an earlier instance, so engine events reach only
        // this call's handler.
        RtcEventHandler.get().listeners.clear()
        RtcEventHandler.get().listeners.add(callEventHandler)
        callState.value = 0
        // 状态达到已连接（>= 2）后处理接通逻辑
        callState.observeForever {
            if ((it ?: 0) >= 2) {
                // observeForever fires on every setValue. If the state moves from 2 to 3, this
                // block is posted again.
                postToMainThread {
                    if (isVideoMode()) {
                        onVideoCallConnected()
                    }
                    callSignalManager.reset()
                    callListener?.onStart()
                    // Stops the tip sound that onCreate started.
                    stopVoiceDevice()
                }
            }
        }

        startVoiceDevice()

        requestVibratePermission() //申请震动权限
        requestRecordAudioPermission()

        callTimer.start()
        callSignalManager.start()
    }

    private fun requestVibratePermission() {
        AndPermission.with(this)
            .runtime()
            .permission(Manifest.permission.VIBRATE)
            .onGranted { t -> vibrateAllowed = true }
            .onDenied { t -> vibrateAllowed = false }
            .start()
    }

    /**
     * The engine is created only when permission is granted. On denial the call ends and rtcEngine
     * stays null.
     */
    private fun requestRecordAudioPermission() {
        AndPermission.with(this)
            .runtime()
            .permission(Manifest.permission.RECORD_AUDIO)
            .onGranted {
                initRtcEngine()  //初始化声网引擎
                deviceManager.toggleSpeaker()
            }
            .onDenied {
                showToast("没有音频权限")
                endCall(javaClass.simpleName)
            }
            .start()
    }


    /**
     * Helpers stop first. The engine then leaves the channel and is released through CallManager
     * before the static RtcEngine.destroy frees the SDK instance. callListener.onStop runs between
     * those two steps.
     */
    override fun onDestroy() {
        super.onDestroy()
        stopVoiceDevice()
        MyApplication.notifyEnabled = false
        callSignalManager.stop()
        callController.release()
        callAudioManager.release()
        deviceManager.releaseAlerts()
        callTimer.stop()

        releaseRtcEngine()
        callListener?.onStop()
        RtcEngine.destroy()

        FloatWindow.destroy("voice")
    }

    /**
     * Leave and release failures are printed but not rethrown, so the null-out, the handler
     * cleanup and the CallManager reset below still run. After a first call, rtcEngine is null and
     * the preview stop and leave are skipped.
     */
    fun releaseRtcEngine() {
        //在销毁rtc之前，先停止预览
        rtcEngine?.stopPreview()

        try {
            rtcEngine?.let {
                CallManager.getInstance().leaveChannel(it, {}, {})
            }
            CallManager.getInstance().release()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Once this is null, later rtcEngine?. calls do nothing. The engine is unbound from
        // CallManager before this, and CallManager is detached and reset after.
        rtcEngine = null
        try {
            // Drops every pending post, including queued toasts and the connected-state work
            // queued by the callState observer.
            mainHandler.removeCallbacksAndMessages(null)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        CallManager.getInstance().removeListeners()
        CallManager.getInstance().resetCallState()
    }

    /**
     * Swaps CallManager listeners for no-ops before refusing. The refusal carries status 2 and
     * reason callInRefuse, and its completion ends the call.
     */
    fun refuseCall() {
        CallManager.getInstance().listen({}, {})
        callController.refuse(callInfo.channel, 2, "callInRefuse") {
            endCall(javaClass.simpleName)
        }
    }

    fun acceptCall() {
        // The token login runs only after CallManager login succeeds. A null token is passed as an
        // empty string, and a failure ends the call after showing the error code.
        CallManager.getInstance().login({ loginWithToken(callInfo.token ?: "") }, { errorCode ->
            showToast("接通出现异常，请反馈给我们:accept:$errorCode")
            endCall(javaClass.simpleName)
        })
    }

    /**
     * Ends the call whether leaving succeeds or fails. Nothing happens if the engine was never
     * created.
     */
    fun startMonitoring() {
        rtcEngine?.let {
            CallManager.getInstance().leaveChannel(it, {
                endCall(javaClass.simpleName)
            }, {
                endCall(javaClass.simpleName)
            })
        }
    }

    fun startVoiceDevice() {
        deviceManager.playTipSound()
    }

    fun stopVoiceDevice() {
        deviceManager.stopTipSound()
    }

    /**
     * Null messages are ignored. Others are posted to the main looper, because a Toast must be
     * shown from a looper thread.
     */
    fun showToast(msg: String?) {
        msg?.let {
            postToMainThread {
                Toast.makeText(applicationContext, it, Toast.LENGTH_LONG).show()
            }
        }
    }

    fun postToMainThread(run: Runnable) {
        mainHandler.post(run)
    }

    /**
     * If create throws, endCall is requested but the method continues. The ?. calls then do
     * nothing, yet setupRtcLog still creates the log directory.
     */
    private fun initRtcEngine() {
        try {
            rtcEngine = RtcEngine.create(baseContext, appId, RtcEventHandler.get())
        } catch (e: Exception) {
            Log.e("VoiceService", Log.getStackTraceString(e))
            showToast("网络不好，连麦失败，请重试")
            endCall(javaClass.simpleName)
        }
        // The speaker route starts off. The permission grant handler calls
        // deviceManager.toggleSpeaker right after this method returns.
        rtcEngine?.setDefaultAudioRoutetoSpeakerphone(false)
        rtcEngine?.adjustRecordingSignalVolume(100)

        setupRtcLog()
        configureRtcAudio()
    }


    private fun setupRtcLog() {
        // 日志
        val fileName = AppPrefs.getUid().toString() + "_" + callInfo.channel + "_rtc.log"
        val agoraPath = this.applicationContext.filesDir.path + "/365Shengri/agora"
        val dir = File(agoraPath)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        try {
            rtcEngine?.setLogFile("${this.applicationContext.filesDir.path}${"/365Shengri/agora/" + fileName}")
            rtcEngine?.setLogFileSize(4 * 1024)
        } catch (e: Exception) {
            showToast("请授予奇问专业服务者客户端存储权限")
        }

    }

    /**
     * The engine is set to audio only here, even for type 1 calls. The connected path calls
     * callAudioManager.onVideoConnected separately.
     */
    private fun configureRtcAudio() {
        rtcEngine?.disableVideo()
        rtcEngine?.enableAudio()
    }

    fun answerCall() {
        callAudioManager.start()
    }

    fun joinChannel(channelId: String) {
        callSignalManager.join(channelId)
    }

    private fun onVideoCallConnected() {
        callAudioManager.onVideoConnected()
    }

    fun loginWithToken(token: String) {
        callAudioManager.login(token)
    }


    /**
     * The source is only logged. Inside callController's completion, the listener is told, the
     * float window closes and stopSelf runs. That leads to onDestroy once no client is bound.
     */
    fun endCall(source: String) {
        callController.endChannel(this, callInfo.channel) {
            Log.e("VoiceService", "onEndCall from $source")
            callListener?.onEnd()
            deviceManager.dismissFloatWindow()
            stopSelf()
        }
    }


    /**
     * Only a matching peer id shows the hang-up toast, but notifyEndByPerson runs for any uid. A
     * reason of 1 adds a network toast.
     */
    fun onUserOffline(uid: Int, reason: Int) {
        if (uid.toString() == callInfo.peerId) {
            showToast("对方已挂断")
            Log.i("VoiceService", "onUserLeft")
        }
        notifyEndByPerson()
        if (reason == 1) {
            showToast("网络异常，连麦结束")
        }
    }

    private fun notifyEndByPerson() {
        // Status 4 is sent for video and 3 for voice. For example, a type 1 call sends 4.
        val statue = if (isVideoMode()) {
            4
        } else {
            3
        }
        callController.notifyEnd(callInfo.channel, statue, "endByPerson") {
            endCall(javaClass.simpleName)
        }
    }


     fun isVideoMode() = callInfo.type == 1

    override fun onFileMessageReceived(message: RtmFileMessage?, member: RtmChannelMember?) {
        TODO("Not yet implemented")
    }

    override fun onImageMessageReceived(message: RtmImageMessage?, member: RtmChannelMember?) {
        TODO("Not yet implemented")
    }

    /**
     * Returns early in video mode and for null or empty text. The parsed message reaches
     * vibrateOneSecond only when its text is non-null and its type is 16. The return inside run
     * exits this whole method, and a JSONException is only printed.
     */
    override fun onMessageReceived(rtmMessage: RtmMessage?, rtmChannelMember: RtmChannelMember) {
        Log.d("voiceService", "onMessageReceived${rtmMessage?.serverReceivedTs}")
        if (isVideoMode()) {
            return
        }
        if (rtmMessage == null || TextUtils.isEmpty(rtmMessage.text)) {
            return
        }

        try {
            val messageObject = LiveMsgParser().parse(rtmMessage.text)
            messageObject.run {
                this.text ?: return
                if (this.type == 16) {
                    deviceManager.vibrateOneSecond()
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }

    override fun onMemberJoined(rtmChannelMember: RtmChannelMember) {
        // Compares against the local user's own id, so the flag tracks whether this user is in the
        // channel, not the peer.
        if (rtmChannelMember.userId == "" + AppPrefs.getUid()) {
            callAudioManager.isMemberPresent = true
        }
    }

    override fun onMemberLeft(rtmChannelMember: RtmChannelMember) {
        if (rtmChannelMember.userId == "" + AppPrefs.getUid()) {
            callAudioManager.isMemberPresent = false
        }
    }

    override fun onMemberCountUpdated(i: Int) {

    }

    override fun onAttributesUpdated(list: List<RtmChannelAttribute>) {

    }

    companion object {

        /**
         * 开启服务
         */
        fun startService(context: Context) {
            // Uses startForegroundService, which is why onCreate calls startForeground on API 26
            // and later.
            val startIntent = Intent(context, VoiceService::class.java)
            ContextCompat.startForegroundService(context, startIntent)
        }
    }




}
