package com.evlarix.Interlocution.activity

import android.widget.Toast
import com.hjq.permissions.permission.base.IPermission
import io.agora.rtc.RtcEngine
import permission.PermissionHelper2

class VoicePermissionCallback(val activity: VoiceActivity) : PermissionHelper2.PermissionCallback {

    /**
     * A permanent denial opens system settings with two callbacks. An ordinary denial toasts and
     * ends the call.
     */
    public override fun onDenied(deniedList: List<IPermission>, permanentlyDenied: Boolean) {
        if (permanentlyDenied) {
            Toast.makeText(activity, "请手动授予录音权限", Toast.LENGTH_SHORT).show()
            val danmuBroadcastDeferredTask = { onGranted() }
            val danmuHeaderVibrationDeferredTask = VoiceStartCallback(activity, 1)
            PermissionHelper2.openSettings(activity, deniedList.map { it.permissionName }, danmuBroadcastDeferredTask, danmuHeaderVibrationDeferredTask)
        } else {
            Toast.makeText(activity, "录音权限授予失败", Toast.LENGTH_SHORT).show()
            activity.finishCall()
        }
    }

    public override fun onGranted() {
        activity.prepareEngine()
        // A failed engine creation has already ended the call.
        val engine: RtcEngine = activity.rtcEngine ?: return
        // A negative result means routing audio to the earpiece failed.
        if (engine.setEnableSpeakerphone(false) < 0) {
            activity.showToast("切换到听筒失败")
        }
    }
}
