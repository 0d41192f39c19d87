/*
 * Drives the voice-record UI of a chat screen as the SDK recorder's callback. Start, success,
 * failure and the max-time event update the prompt text, the tip, the playback frame and the
 * Chronometer passed in at construction. RecordPermissionCallback creates the recorder with this
 * helper as its callback and starts it. resetState stops the recording and restores the idle UI,
 * and onResult receives the finished file and its length. isRecording marks an active session, so
 * failures outside one stay silent.
 */
package com.evlarix.Interlocution.utils

import android.app.Activity
import android.os.SystemClock
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.Chronometer
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.netease.nimlib.sdk.media.record.AudioRecorder
import com.netease.nimlib.sdk.media.record.IAudioRecordCallback
import com.netease.nimlib.sdk.media.record.RecordType
import com.evlarix.Interlocution.R
import dialog.ConfirmCallback
import dialog.ConfirmDialog
import java.io.File
import java.util.HashMap

class VoiceRecordHelper(
    val context: Activity, val im_chat_voice_tv: TextView,
    val timer_tip: TextView,
    val timer_tip_container: LinearLayout,
    val layoutPlayAudio: FrameLayout,
    val timer: Chronometer,
    val onResult: (File?, Long) -> Unit,
) : IAudioRecordCallback {
    /**
     * Chooses what onRecordStart does: false resets at once, and true shows the recording UI and
     * starts the timer from zero.
     */
    var isTimerMode: Boolean = false
    var recorder: AudioRecorder? = null
    var isRecording: Boolean = false
    var isCanceled: Boolean = false

    override fun onRecordReady() {

    }

    override fun onRecordStart(file: File?, recordType: RecordType?) {
        isRecording = true
        // Outside timer mode the start is answered at once by resetState(true), which clears
        // isRecording again and passes true to the recorder's completeRecord.
        if (!isTimerMode) {
            resetState(true)
        } else {
            im_chat_voice_tv.setText(R.string.record_audio_end)
            im_chat_voice_tv.setBackgroundResource(R.drawable.shape_chat_input)
            timer_tip.setText(R.string.recording_cancel)
            timer_tip_container.setBackgroundResource(0)
            layoutPlayAudio.visibility = View.VISIBLE
            timer.base = SystemClock.elapsedRealtime()
            timer.start()
        }
    }

    override fun onRecordSuccess(file: File?, length: Long, recordType: RecordType?) {
        onResult.invoke(file, length)
    }

    override fun onRecordFail() {
        // Failures are only announced during an active session; after resetState has cleared
        // isRecording they pass silently.
        if (isRecording) {
            Toast.makeText(context, R.string.recording_error, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onRecordCancel() {


    }

    override fun onRecordReachedMaxTime(maxTime: Int) {
        // The UI returns to idle before any dialog, and no dialog appears if the Activity is
        // already finishing.
        layoutPlayAudio.visibility = View.GONE
        timer.stop()
        timer.base = SystemClock.elapsedRealtime()
        if (context.isFinishing) {
            return
        }
        val message: String = context.getString(R.string.recording_max_time)
        val callback = object : ConfirmCallback {
            override fun onConfirm() {
                // Confirming passes true and the reached maxTime to the recorder's
                // handleEndRecord.
                recorder?.handleEndRecord(true, maxTime)
            }
        }

        // Default dialog state
        val dialog = ConfirmDialog(context, R.style.dialog_default_style)
        // Every text starts empty and every color and size takes one shared value; the ok and
        // cancel buttons later receive those same values unchanged.
        dialog.titleText = ""
        dialog.messageText = ""
        dialog.subText = ""
        dialog.okText = ""
        dialog.cancelText = ""
        dialog.titleColor = -99999999
        dialog.messageColor = -99999999
        dialog.okColor = -99999999
        dialog.cancelColor = -99999999
        dialog.titleSize = -1.0E8f
        dialog.messageSize = -1.0E8f
        dialog.okSize = -1.0E8f
        dialog.cancelSize = -1.0E8f
        dialog.okVisible = true
        dialog.cancelVisible = false
        dialog.titleVisible = false
        dialog.messageVisible = true
        dialog.subTextVisible = false
        dialog.extras = HashMap()
        val attributes = dialog.window!!.attributes
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT
        dialog.window!!.attributes = attributes
        dialog.layoutId = R.layout.nim_easy_alert_dialog_default_layout

        val okListener = View.OnClickListener {
            dialog.dismiss()
            callback.onConfirm()
        }
        val cancelListener = View.OnClickListener {
            dialog.dismiss()
        }

        if (TextUtils.isEmpty("")) {
            dialog.setTitleVisible(false)
        } else {
            dialog.setTitle("")
        }
        if (TextUtils.isEmpty(message)) {
            dialog.messageVisible = false
            dialog.messageView?.visibility = View.GONE
        } else {
            dialog.messageText = message
            dialog.messageView?.text = message
        }

        dialog.okVisible = true
        // TextUtils.isEmpty(null) is true, so the ok text is always the localized ok string; the
        // cancel text below is chosen the same way.
        val okText: String? = if (TextUtils.isEmpty(null)) context.getString(R.string.ok) else null
        dialog.okText = okText
        dialog.okColor = -99999999
        dialog.okSize = -1.0E8f
        dialog.okListener = okListener
        val okButton = dialog.okButton
        if (okButton != null) {
            okButton.text = okText
            okButton.setTextColor(dialog.okColor)
            okButton.textSize = dialog.okSize
            okButton.setOnClickListener(okListener)
        }

        // This turns cancel visible again, overriding the false set above; pressing it only
        // dismisses the dialog and does not end the recording.
        dialog.cancelVisible = true
        val cancelText: String? = if (TextUtils.isEmpty(null)) context.getString(R.string.cancel) else null
        dialog.cancelText = cancelText
        dialog.cancelColor = -99999999
        dialog.cancelSize = -1.0E8f
        dialog.cancelListener = cancelListener
        val cancelButton = dialog.cancelButton
        if (cancelButton != null) {
            cancelButton.text = cancelText
            cancelButton.setTextColor(dialog.cancelColor)
            cancelButton.textSize = dialog.cancelSize
            cancelButton.setOnClickListener(cancelListener)
        }

        // Back presses and outside touches do not close it, so the user must press one of the
        // buttons.
        dialog.setCancelable(false)
        dialog.show()
    }

    /**
     * The recorder call is null-guarded, so this also works before any recorder exists; it clears
     * the keep-screen-on flag that RecordPermissionCallback set.
     */
    fun resetState(complete: Boolean) {
        isRecording = false
        context.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        recorder?.completeRecord(complete)
        im_chat_voice_tv.setText(R.string.record_audio)
        im_chat_voice_tv.setBackgroundResource(R.drawable.shape_chat_input)
        layoutPlayAudio.visibility = View.GONE
        timer.stop()
        timer.base = SystemClock.elapsedRealtime()
    }

    companion object {
        /**
         * True when the touch is left or right of the view, or more than 40 px above its top;
         * touches below the view count as inside. For a view at screen y 500, rawY 459 is outside
         * and 460 inside.
         */
        fun isTouchOutside(view: View, event: MotionEvent): Boolean {
            val location = IntArray(2)
            view.getLocationOnScreen(location)
            var x2: Boolean =
                event.rawX < location[0] || event.rawX > location[0] + view.getWidth() || event.rawY < location[1] - 40
            return x2
        }
    }
}
