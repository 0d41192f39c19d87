/*
 * Handles the microphone permission result for a VoiceRecordHelper. A denial shows a toast, and
 * when the user chose not to be asked again it also opens the permission settings. A grant creates
 * the recorder if needed, keeps the screen on and starts recording.
 */
package com.evlarix.Interlocution.utils

import android.view.WindowManager
import android.widget.Toast
import com.hjq.permissions.permission.base.IPermission
import com.netease.nimlib.sdk.media.record.AudioRecorder
import com.netease.nimlib.sdk.media.record.RecordType
import permission.PermissionHelper2

class RecordPermissionCallback(val voiceRecord: VoiceRecordHelper) :
    PermissionHelper2.PermissionCallback {
    override fun onDenied(deniedList: List<IPermission>, doNotAskAgain: Boolean) {
        if (doNotAskAgain) {
            Toast.makeText(
                voiceRecord.context,
                "请手动授权麦克风权限",
                Toast.LENGTH_SHORT
            ).show()
            PermissionHelper2.openPermissionSettings(
                voiceRecord.context,
                deniedList
            )
        } else {
            Toast.makeText(
                voiceRecord.context,
                "授权失败",
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    override fun onGranted() {
        if (voiceRecord.recorder == null) {
            // Built only on the first grant and reused afterwards, with the helper as its record
            // callback so recording events reach VoiceRecordHelper.
            voiceRecord.recorder = AudioRecorder(
                voiceRecord.context, RecordType.AAC, 120,
                voiceRecord
            )
        }
        // VoiceRecordHelper.resetState clears this flag when recording ends.
        voiceRecord.context.window.setFlags(
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        )
        voiceRecord.recorder?.startRecord()
        voiceRecord.isCanceled = false
    }
}
