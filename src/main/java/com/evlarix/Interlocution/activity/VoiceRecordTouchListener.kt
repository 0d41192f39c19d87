/*
 * Drives press-and-hold voice recording in the chat screen. A VoiceRecordHelper is created on the
 * first touch and kept on the activity, and each touch event then updates it. Down requests
 * recording permissions, move toggles the cancel state as the finger leaves or re-enters the view,
 * and up or cancel resets the helper.
 */
package com.evlarix.Interlocution.activity

import android.view.MotionEvent
import android.view.View
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.utils.RecordPermissionCallback
import com.evlarix.Interlocution.utils.VoiceRecordHelper
import permission.PermissionHelper2
import permission.PermissionList

/**
 * Press-and-hold voice recording: creates the recorder helper lazily and
 * forwards touch events to it.
 */
class VoiceRecordTouchListener(val activity: NewImChatActivity) : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (activity.audioRecorderHelper == null) {
            // Created once and stored on the activity so later events reuse it; a finished
            // recording's file and length go to ChatResultHandler kind 0.
            activity.audioRecorderHelper = VoiceRecordHelper(
                activity,
                activity.binding.recordText, activity.binding.callStatusText,
                activity.binding.bottomBar, activity.binding.contentFrame, activity.binding.callTimer,
                { file, length -> ChatResultHandler(activity, 0).invoke(file, length) }
            )
        }
        activity.audioRecorderHelper?.let { recorderHelper ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    recorderHelper.isTimerMode = true
                    // RecordPermissionCallback receives the permission result for this helper.
                    PermissionHelper2.request(
                        recorderHelper.context,
                        PermissionList.permissions, RecordPermissionCallback(recorderHelper)
                    )
                }

                MotionEvent.ACTION_MOVE -> {
                    recorderHelper.isTimerMode = true
                    val outside = VoiceRecordHelper.isTouchOutside(v, event)
                    val timerTip = recorderHelper.timer_tip
                    val timerTipContainer = recorderHelper.timer_tip_container

                    // Acts only while recording and only when the outside state changes, so views
                    // are not updated on every move. Sliding out sets the red cancel background;
                    // sliding back in restores the plain tip, and resource 0 removes the
                    // background.
                    if (recorderHelper.isRecording && recorderHelper.isCanceled != outside) {
                        recorderHelper.isCanceled = outside
                        if (outside) {
                            timerTip.setText(R.string.recording_cancel_tip)
                            timerTipContainer.setBackgroundResource(R.drawable.nim_cancel_record_red_bg)
                        } else {
                            timerTip.setText(R.string.recording_cancel)
                            timerTipContainer.setBackgroundResource(0)
                        }
                    }
                }

                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    val outside = VoiceRecordHelper.isTouchOutside(v, event)
                    recorderHelper.isTimerMode = false
                    // resetState is told whether the finger was outside the view when the touch
                    // ended.
                    recorderHelper.resetState(outside)
                }
            }
        }
        // Returning true consumes the down event, so the view keeps receiving the move, up and
        // cancel events.
        return true
    }
}
