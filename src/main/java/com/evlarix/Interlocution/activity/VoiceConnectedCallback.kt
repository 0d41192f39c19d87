package com.evlarix.Interlocution.activity

import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Toast

import com.google.gson.JsonObject
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.api.parser.VoiceConnectedParser
import com.evlarix.Interlocution.entity.VoiceConnectedEntity
import com.evlarix.Interlocution.net.MyException

import java.util.Timer

import org.json.JSONException

import app.api.ApiCallback

/**
 * Mode 0 refreshes the call countdown from the parsed balance reply; any other mode acts on the
 * returned call status. onStart does nothing in either mode.
 */
class VoiceConnectedCallback(private val activity: VoiceActivity, val mode: Int) :
    ApiCallback() {

    override fun onStart() {
        when (mode) {
            1 -> {

            }

            0 -> {

            }
        }
    }

    override fun onSuccess(obj: Any?) {
        when (mode) {
            0 -> {
                val jsonObject = obj as JsonObject
                // Replies arriving after the activity began finishing are ignored.
                if (!activity.isFinishing) {
                    val userVoice: VoiceConnectedEntity?
                    try {
                        userVoice = VoiceConnectedParser().parse(jsonObject.toString())
                        // A null parse result is treated like a failure: the timeout timer is
                        // started and the countdown is left alone.
                        if (userVoice == null) {
                            VoiceActivity.startTimeoutTimer(activity)
                            return
                        } else {
                            // A valid reply arrived, so the pending timeout is cancelled.
                            if (activity.timeoutTimer != null) {
                                activity.timeoutTimer!!.cancel()
                            }
                            activity.countdownSeconds = userVoice.time
                            if (activity.countdownSeconds <= 0) {
                                if (activity.countDownTimer != null) {
                                    activity.countDownTimer!!.cancel()
                                }
                                activity.showMessage("余额不足~")
                                activity.finishCall()
                            }
                            activity.timestamp = System.currentTimeMillis()

                            // The previous timer is cancelled before a new one is made, so only
                            // one VoiceTimerTask2 ticks, starting at once and repeating every 1000
                            // ms.
                            if (activity.countDownTimer != null) {
                                activity.countDownTimer!!.cancel()
                            }
                            activity.countDownTimer = Timer()
                            activity.countDownTimer!!.schedule(
                                VoiceTimerTask2(activity, 0),
                                0,
                                1000
                            )
                            // Status 1 warns, 2 opens the recharge dialog with "0", 3 finishes
                            // only while the hang-up layout is shown, and 4 warns and finishes;
                            // any other value changes nothing here.
                            when (userVoice.status) {
                                1 -> {
                                    Toast.makeText(activity, "余额不足1分钟", Toast.LENGTH_LONG)
                                        .show()
                                }

                                2 -> {
                                    val remainingTimeText =
                                        activity.getString(R.string.balance_insufficient)
                                    activity.showRechargeDialog(remainingTimeText, "0")
                                }

                                3 -> {
                                    if (activity.binding.callHangupLayout.visibility != View.GONE) {
                                        activity.finishCall()
                                    }
                                }

                                4 -> {
                                    Toast.makeText(activity, "钱包异常", Toast.LENGTH_LONG)
                                        .show()
                                    activity.finishCall()
                                }
                            }
                        }
                    } catch (e: JSONException) {
                        // Parser JSONExceptions are rethrown unchecked, so they crash rather than
                        // reach onFailure.
                        throw RuntimeException(e)
                    }


                }


            }

            else -> {
                val jsonObject = obj as JsonObject
                if (activity.isFinishing) {
                    return
                }
                val userVoice: VoiceConnectedEntity?
                try {
                    userVoice = VoiceConnectedParser().parse(jsonObject.toString())
                    if (userVoice != null) {
                        // Status 0 fetches the call status, while -1, 3 and unknown values finish
                        // the call. Status 4 shows msg or a default tip and finishes, and status 1
                        // shows msg and reports end code 7. A null result does nothing.
                        if (userVoice.status == 0) {
                            activity.fetchCallStatus()
                        } else if (userVoice.status != -1) {
                            if (userVoice.status == 3) {
                                activity.finishCall()
                            } else {
                                if (userVoice.status == 4) {
                                    if (!TextUtils.isEmpty(userVoice.msg)) {
                                        activity.showTip(userVoice.msg)
                                    } else {
                                        activity.showTip("系统为您结算上次语音费用，大概需要2分钟，稍候拨打~")
                                    }
                                    activity.binding.callingLayout.visibility = View.GONE
                                    activity.finishCall()
                                } else if (userVoice.status == 1) {
                                    if (!TextUtils.isEmpty(userVoice.msg)) {
                                        activity.showTip(userVoice.msg)
                                    }
                                    activity.reportCallEndWithoutPeer(
                                        7,
                                        "getVoiceConnected status 1"
                                    )
                                } else {
                                    activity.finishCall()
                                }
                            }
                        } else {
                            activity.finishCall()
                        }
                    }
                } catch (e: JSONException) {
                    throw RuntimeException(e)
                }
            }
        }
    }

    override fun onFailure(e: MyException) {
        when (mode) {
            0 -> {
                Log.e(activity.className, "获取钱包余额异常" + e)
                // A mode 0 failure falls back to the timeout timer, like a null parse; other modes
                // report end code 1 without peer.
                VoiceActivity.startTimeoutTimer(activity)
            }

            else -> {
                activity.reportCallEndWithoutPeer(1, "getVoiceConnected exception")
            }
        }
    }
}
