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
    ApiCallback<Any>() {

    override fun onStart() {
        when (mode) {
            1 -> {

            }

            0 -> {

            }
        }
    }

    override fun onSuccess(obj: Any) {
        when (mode) {
            0 -> {
                val jsonObject = obj as JsonObject
                // Replies arriving after the activity began finishing are ignored.
                if (!activity.isFinishing) {
                    val userVoice: VoiceConnectedEntity?
                    try {
                        userVoice = VoiceConnectedParser().parse(jsonObject.toString())
                        // A null parse result is treated like a failure: the wallet retry timer is
                        // started and the countdown is left alone.
                        if (userVoice == null) {
                            activity.scheduleWallet()
                            return
                        } else {
                            // A valid reply arrived, so the pending timeout is cancelled.
                            if (activity.connectTimer != null) {
                                activity.connectTimer!!.cancel()
                            }
                            activity.balanceSeconds = userVoice.time
                            if (activity.balanceSeconds <= 0) {
                                if (activity.balanceTimer != null) {
                                    activity.balanceTimer!!.cancel()
                                }
                                activity.showMessage("余额不足~")
                                activity.finishCall()
                            }
                            activity.lastBalanceTime = System.currentTimeMillis()

                            // The previous timer is cancelled before a new one is made, so only
                            // one VoiceCallTimerTask ticks, starting at once and repeating every 1000
                            // ms.
                            if (activity.balanceTimer != null) {
                                activity.balanceTimer!!.cancel()
                            }
                            activity.balanceTimer = Timer()
                            activity.balanceTimer!!.schedule(
                                VoiceCallTimerTask(activity, 0),
                                0,
                                1000
                            )
                            // Status 1 warns, 2 opens the balance dialog with the reply's text, 3 finishes
                            // only while the hang-up layout is shown, and 4 warns and finishes;
                            // any other value changes nothing here.
                            when (userVoice.status) {
                                1 -> {
                                    Toast.makeText(activity, "余额不足1分钟", Toast.LENGTH_LONG)
                                        .show()
                                }

                                2 -> {
                                    val remainingTimeText =
                                        userVoice.msg
                                    activity.showBalanceDialog(remainingTimeText)
                                }

                                3 -> {
                                    if (activity.rlCallh.visibility != View.GONE) {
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
                        // reach onError.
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
                        // Status 0 loads the wallet, while -1, 3 and unknown values finish
                        // the call. Status 4 shows msg or a default tip and finishes, and status 1
                        // shows msg and reports end code 7. A null result does nothing.
                        if (userVoice.status == 0) {
                            activity.loadWallet()
                        } else if (userVoice.status != -1) {
                            if (userVoice.status == 3) {
                                activity.finishCall()
                            } else {
                                if (userVoice.status == 4) {
                                    if (!TextUtils.isEmpty(userVoice.msg)) {
                                        activity.showMessage(userVoice.msg)
                                    } else {
                                        activity.showMessage("系统为您结算上次语音费用，大概需要2分钟，稍候拨打~")
                                    }
                                    activity.rlCalling.visibility = View.GONE
                                    activity.finishCall()
                                } else if (userVoice.status == 1) {
                                    if (!TextUtils.isEmpty(userVoice.msg)) {
                                        activity.showMessage(userVoice.msg)
                                    }
                                    activity.notifyEnd(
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

    override fun onError(e: MyException) {
        when (mode) {
            0 -> {
                Log.e(activity.tag, "获取钱包余额异常" + e)
                // A mode 0 failure falls back to the wallet retry timer, like a null parse; other modes
                // report end code 1 without peer.
                activity.scheduleWallet()
            }

            else -> {
                activity.notifyEnd(1, "getVoiceConnected exception")
            }
        }
    }
}
