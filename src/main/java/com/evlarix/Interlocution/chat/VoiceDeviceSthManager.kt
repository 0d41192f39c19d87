/*
 * Manages call alerts and audio routing for a voice service: a looping tip sound through one
 * MediaPlayer, vibration through a Vibrator fetched on first use, and speakerphone switching
 * through the service's rtcEngine. The player and vibrator are nullable fields shared by the play,
 * stop and vibrate methods. releaseAlerts nulls both, so the next call creates them again.
 * HeadsetReceiver handles plug broadcasts by calling the same routing methods.
 */
package com.evlarix.Interlocution.chat

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.Log
import com.growingio.android.sdk.autoburry.VdsAgent
import com.evlarix.Interlocution.R

class VoiceDeviceSthManager(service: VoiceService) : VoiceManagerBase(service) {

    private var mediaPlayer: MediaPlayer? = null
    private var vibrator: Vibrator? = null
    private val guard = Guard()

    /**
     * Every step is null-guarded, so this also runs when nothing was created; later play or
     * vibrate calls build fresh instances.
     */
    override fun releaseAlerts() {
        mediaPlayer?.stop()
        mediaPlayer?.release()
        mediaPlayer = null
        vibrator?.cancel()
        vibrator = null
    }

    /**
     * 播放提示音
     */
    fun playTipSound() {
        try {
            // Releases any earlier player first, so repeated calls do not leave a previous
            // instance unreleased.
            mediaPlayer?.release()
            mediaPlayer = MediaPlayer.create(service, R.raw.chatting_tip_sounds)
            // Looping keeps the sound playing until stopTipSound or releaseAlerts stops it.
            mediaPlayer?.isLooping = true
            mediaPlayer?.start()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 停止播放提示音
     */
    fun stopTipSound() {
        // Only acts while playing; a player that is held but not playing stays until releaseAlerts
        // or the next playTipSound.
        if (mediaPlayer?.isPlaying == true) {
            mediaPlayer?.stop()
            mediaPlayer?.release()
            mediaPlayer = null
        }
    }


    fun vibrateWithEffect(vibrationEffect: VibrationEffect) {
        // When the service disallows vibration, nothing is fetched or started.
        if (!service.vibrateAllowed) return
        if (vibrator == null) {
            vibrator = service.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        }
        if (vibrator?.hasVibrator() == true) {
            vibrator?.vibrate(vibrationEffect)

        }
    }

    /**
     * 震动一秒
     */
    fun vibrateOneSecond() {
        if (!service.vibrateAllowed) return
        if (vibrator == null) {
            vibrator = service.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        }
        // VibrationEffect needs API 26; older devices use the millisecond overload, which skips
        // the hasVibrator check.
        if (Build.VERSION.SDK_INT >= 26) {
            val oneSecond = VibrationEffect.createOneShot(1000, VibrationEffect.DEFAULT_AMPLITUDE)

            vibrateWithEffect(oneSecond)
        } else {
            vibrator?.vibrate(1000)
        }
    }


    fun toggleSpeaker() {
        // Video mode routes to the earpiece, and any other mode routes to the speaker.
        if (service.isVideoMode()) {
            switchToEarpiece()
        } else {
            switchToSpeaker()
        }
    }

    private fun switchToEarpiece() {
        // A missing engine yields -1, so it shows the same failure toast as a negative engine
        // result.
        val result = service.rtcEngine?.setEnableSpeakerphone(false) ?: -1
        if (result < 0) {
            service.showToast("切换到听筒失败:$result")
        }
    }

    fun switchToSpeaker() {
        val result = service.rtcEngine?.setEnableSpeakerphone(true) ?: -1
        if (result < 0) {
            service.showToast("切换到外放失败")
        }
    }


    fun dismissFloatWindow() {
        com.yhao.floatwindow.FloatWindow.get("voice")?.hide()
    }

    class Guard internal constructor()

    inner class HeadsetReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            VdsAgent.onBroadcastReceiver(this, context, intent)
            if (Intent.ACTION_HEADSET_PLUG == intent.action) {
                // A state of 1 routes to the earpiece and 0 reapplies the speaker setting; other
                // values do nothing.
                val state = intent.getIntExtra("state", 0)
                when (state) {
                    1 -> {
                        switchToEarpiece()
                        Log.i("voiceService", "切换到耳机")
                    }
                    0 -> {
                        // On unplug, the engine's current speakerphone setting decides which route
                        // is applied again.
                        if (service.rtcEngine?.isSpeakerphoneEnabled == true) {
                            switchToSpeaker()
                            Log.i("voiceService", "切换到外放")
                        } else
                            switchToEarpiece()
                    }
                }
            }
        }
    }
}
