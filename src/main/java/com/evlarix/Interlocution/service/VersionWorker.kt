/*
 * Shows a custom update-download notification and keeps its progress bar in step with
 * AppUpdateActivity.progress. doWork gets the NotificationManager, posts notification 111 at 0%
 * through showProgressNotification, sends one message to a main-looper handler and returns. From
 * then on the handler polls by itself: it re-notifies when the shared progress has risen, and a
 * new thread queues the next message, until progress reaches 99 and the notification is cancelled.
 */
package com.evlarix.Interlocution.service

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat
import androidx.work.Worker
import androidx.work.WorkerParameters

import com.growingio.android.sdk.autoburry.VdsAgent
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.activity.AppUpdateActivity
import app.feature.ImageUtils
import com.evlarix.Interlocution.utils.StringUtils

class VersionWorker(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {
    private var notificationManager: NotificationManager? = null
    private var builder: NotificationCompat.Builder? = null
    private var remoteViews: RemoteViews? = null
    private var progress = 0
    private var working = false
    /**
     * Built once by showProgressNotification; the handler changes remoteViews and re-posts this
     * same object, so both must be set before updates show.
     */
    private var notification: Notification? = null


    @SuppressLint("HandlerLeak")
    private val handler = object : Handler(Looper.getMainLooper()) {
        // Example: last shown 40, shared progress 55 gives text and bar 55 of 100, then the
        // progress field becomes 55; if progress is still 40, nothing is re-posted but polling
        // goes on.
        override fun handleMessage(msg: Message) {
            // At 99 or above the loop ends: the notification is cancelled and no further message
            // is queued.
            if (AppUpdateActivity.progress >= 99) {
                notificationManager!!.cancel(111)
                return
            } else if (AppUpdateActivity.progress > progress) {
                val progress = AppUpdateActivity.progress
                if (remoteViews != null && notification != null) {
                    remoteViews!!.setTextViewText(R.id.n_text, "当前进度：$progress% ")
                    remoteViews!!.setProgressBar(R.id.n_progress, 100, progress, false)
                    val manager = notificationManager
                    val notif = notification
                    manager!!.notify(111, notif)
                    VdsAgent.onNotify(manager, 111, notif)
                }

            }
            // Queues the next poll; without it the bar would stay at its current value.
            sendMessageInThread(msg)
            progress = AppUpdateActivity.progress
        }
    }

    /**
     * Each poll starts a new thread that posts a fresh message, so the handler gets it on a later
     * main-looper pass; there is no delay between polls.
     */
    private fun sendMessageInThread(msg: Message) {
        object : Thread() {
            override fun run() {
                working = false
                handler.obtainMessage()
                handler.sendMessage(handler.obtainMessage())
            }
        }.start()
    }

    /**
     * Returns success at once while polling continues on the main looper. notificationManager must
     * be set before the first message, because the handler dereferences it with !!.
     */
    override fun doWork(): Result {
        working = true
        notificationManager = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        showProgressNotification(0)
        handler.sendMessage(Message())
        return Result.success()
    }

    private fun showProgressNotification(percent: Int) {
        val intent = Intent(applicationContext, AppUpdateActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        val context = applicationContext
        VdsAgent.onPendingIntentGetActivityShortBefore(context, 0, intent, 0)
        // Tapping opens AppUpdateActivity; SINGLE_TOP reuses an instance already on top rather
        // than adding another.
        val activity = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE)
        VdsAgent.onPendingIntentGetActivityShortAfter(context, 0, intent, 0, activity)
        val packageName: String
        val brand = Build.MANUFACTURER
        if (StringUtils.isNotEmpty(brand)) {
            // The brand is lowercased, so "Samsung" or "HUAWEI" gets its own layout; any other or
            // empty brand uses notification_version.
            when (brand.lowercase()) {
                "samsung" -> {
                    packageName = applicationContext.packageName
                    remoteViews = RemoteViews(packageName, R.layout.notification_version_samsung)
                }
                "huawei" -> {
                    packageName = applicationContext.packageName
                    remoteViews = RemoteViews(packageName, R.layout.notification_version_huawei)
                }
                "meizu" -> {
                    packageName = applicationContext.packageName
                    remoteViews = RemoteViews(packageName, R.layout.notification_version_meizu)
                }
                else -> {
                    packageName = applicationContext.packageName
                    remoteViews = RemoteViews(packageName, R.layout.notification_version)
                }
            }
        } else {
            packageName = applicationContext.packageName
            remoteViews = RemoteViews(packageName, R.layout.notification_version)
        }

        remoteViews!!.setTextViewText(R.id.n_title, "升级提示")
        remoteViews!!.setTextViewText(R.id.n_text, "当前进度：$percent% ")
        remoteViews!!.setProgressBar(R.id.n_progress, 100, percent, false)
        val iconBitmap = ImageUtils.getBitmap(null, R.drawable.appicon)// 图标
        remoteViews!!.setImageViewBitmap(R.id.icon, iconBitmap)
        // From API 26 a channel is required; its id "111" matches the builder's, at low
        // importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel = NotificationChannel(111.toString(), "后台下载通知", NotificationManager.IMPORTANCE_LOW)
            notificationManager!!.createNotificationChannel(notificationChannel)
            builder = NotificationCompat.Builder(applicationContext, 111.toString())
        } else {
            builder = NotificationCompat.Builder(applicationContext)
        }
        builder!!.setWhen(System.currentTimeMillis()).setContentIntent(activity).setContent(remoteViews).setSmallIcon(R.drawable.appicon)
        notification = builder!!.build()
        val manager = notificationManager
        val notif = notification
        manager!!.notify(111, notif)
        VdsAgent.onNotify(manager, 111, notif)
    }


}
