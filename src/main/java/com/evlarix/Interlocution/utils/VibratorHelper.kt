/*
 * Makes the device vibrate once for one second through a shared, lazily created helper. Each call
 * looks up the vibrator again, using VibratorManager on S and newer and VIBRATOR_SERVICE before
 * that. The pattern is played with VibrationEffect on O and newer, and with the older array
 * overload below O.
 */
package com.evlarix.Interlocution.utils

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Vibrator
import android.os.VibrationEffect
import android.os.VibratorManager

class VibratorHelper {
    /**
     * Reassigned on every call, so it only holds the most recently looked-up vibrator.
     */
    private var vibrator: Vibrator? = null
    fun vibrate(activity: Activity) {
        vibrator = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val vibratorManager = activity.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as VibratorManager
            vibratorManager.defaultVibrator
        } else {
            activity.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        }
        // A device without vibration hardware returns silently.
        if (vibrator == null || !vibrator!!.hasVibrator()) return
        // The array alternates wait and on times: no delay, then 1000 ms of vibration.
        val pattern = longArrayOf(0L, 1000L)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A repeat index of -1 plays the pattern once without looping.
            val effect = VibrationEffect.createWaveform(pattern, -1)
            vibrator?.vibrate(effect)
        } else {
            vibrator?.vibrate(pattern, -1)
        }
    }

    // 双重检查锁定单例
    companion object {
        val instance: VibratorHelper by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            VibratorHelper()
        }
    }
}
