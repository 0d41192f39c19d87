/*
 * Keeps an RTM connection alive from a foreground service. Each start puts the service in the
 * foreground, initializes and logs in through RtmManager when MyApplication has no rtmClient, and
 * then asks RtmManager to check the online state. The companion's running flag is shared across
 * instances and decides whether onDestroy restarts the service. startService clears the flag, and
 * setRunning(true) lets the service stop for good.
 */
package com.evlarix.Interlocution.service

import android.app.Notification
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.core.content.ContextCompat
import com.growingio.android.sdk.autoburry.VdsAgent
import com.evlarix.Interlocution.activity.MyApplication
import com.evlarix.Interlocution.utils.DeviceUtils
import com.evlarix.Interlocution.utils.NotificationUtils
import com.evlarix.Interlocution.utils.rtm.RtmManager
import com.evlarix.Interlocution.utils.text.TextFormatter
import com.evlarix.session.log.AppLog

class RTMService : Service() {

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        AppLog.log("MRTMService", "onCreate")
        // On Android O and later, a service started with startForegroundService must call
        // startForeground soon. That is why this runs in both onCreate and onStartCommand.
        startForegroundNotification()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        VdsAgent.onServiceStartCommand(this, intent, flags, startId)
        AppLog.log("MRTMService", "onStartCommand")
        startForegroundNotification()

        // Setup and login happen only while the application holds no rtmClient. The online check
        // below runs on every start.
        if (MyApplication.getInstance().rtmClient == null) {
            RtmManager.getInstance().initRtm()
            RtmManager.getInstance().setListeners()
            AppLog.log("MRTMService", "登录rtm")
            RtmManager.getInstance().login()
        }

        AppLog.log("MRTMService", "检测是否在线并登录")
        RtmManager.getInstance().checkOnlineAndLogin()

        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLog.log("MRTMService", "onDestroy")

        // A true running flag means the stop was wanted, so there is no restart.
        if (running) return
        if (MyApplication.getInstance() != null
            && MyApplication.getInstance().applicationContext != null
            && MyApplication.getInstance().isVoiceActivityRunning
        ) {
            // Restarts only while the voice activity is flagged as running.
            restartService()
        }
    }

    private fun restartService() {
        AppLog.log("MRTMService", "reStartService-----start")

        // With the screen off and the app in the background, the restart is skipped. With the
        // screen on, it always goes ahead.
        if (!DeviceUtils.isScreenOn()) {
            val app = MyApplication.getInstance()
            if (app.isInBackground) return
        }

        AppLog.log("MRTMService", "reStartService-----Yes")
        Companion.startService(this)
    }

    private fun startForegroundNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AppLog.log("MRTMService", "提醒服务运行中")
            val notification: Notification =
                NotificationUtils.createNotification(this, TextFormatter.format("提醒服务运行中"))
            // Notification id 2 identifies this service's ongoing notification.
            startForeground(2, notification)
        }
    }

    companion object {
        private var running = false

        fun setRunning(b: Boolean) {
            running = b
        }

        fun startService(c: Context) {
            AppLog.log("MRTMService", "启动RTM服务")
            val it = Intent(c, RTMService::class.java)
            // Clears running so the new instance restarts itself if destroyed, until
            // setRunning(true) is called.
            setRunning(false)
            ContextCompat.startForegroundService(c, it)
        }
    }
}
