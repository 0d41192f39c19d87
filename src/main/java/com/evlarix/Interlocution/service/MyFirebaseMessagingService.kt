/*
 * Handles Firebase Cloud Messaging events: each incoming data message becomes a MessageAction
 * posted on the default EventBus from the UI thread, and each refreshed registration token is
 * saved to shared preferences and passed to AppsFlyer for uninstall tracking.
 */
package com.evlarix.Interlocution.service

import android.util.Log
import com.appsflyer.AppsFlyerLib
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.utils.UserPrefs
import event.MessageAction
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.runOnUiThread

class MyFirebaseMessagingService : FirebaseMessagingService() {
    private val logTag = "MyFirebase" + MyFirebaseMessagingService::class.java.name

    companion object {
        const val defaultCode = 0
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Log.d(logTag, "Message data payload: " + remoteMessage.data)
        try {

            // Missing keys fall back to fixed defaults, so a payload without title, content or uri
            // still posts a complete MessageAction.
            val title = remoteMessage.data["title"] ?: "通知"
            Log.d(logTag, "title:$title")
            val content = remoteMessage.data["content"] ?: "问问塔罗"
            Log.d(logTag, "title:$content")
            // The fallback uri is the app's own scheme string followed by "://messagecenter".
            val uri = remoteMessage.data["uri"] ?: getString(R.string.scheme) + "://messagecenter"
            Log.d(logTag, "title:$uri")
            runOnUiThread { EventBus.getDefault().post(MessageAction(title, content, uri)) }
        } catch (e: Exception) {
            // Exceptions while reading the payload or posting are printed and swallowed, so the
            // notification-body log below still runs.
            e.printStackTrace()
        }

        // Check if message contains a notification payload.
        remoteMessage.notification?.let {
            Log.d(logTag, "Message Notification Body: ${it.body}")
        }

    }

    override fun onNewToken(token: String) {
        Log.d(logTag, "Refreshed token")
        // Only the stored value carries the "google:" prefix; AppsFlyer receives the raw token.
        val dev = "google:$token"
        UserPrefs.getSharedPrefs("telvito_stat_conf").edit().putString("devicetok", dev).apply()
        Log.d(logTag, "sendRegistrationTokenToServer")
        AppsFlyerLib.getInstance().updateServerUninstallToken(applicationContext, token)
    }
}
