/*
 * Handles clicks on the auth-code screen, chosen by kind: 0 closes the screen, 1 opens city-code
 * selection through the activity's result launcher, and any other kind requests a verification
 * code. A request first shows the voice-code dialog if a countdown is still running. Otherwise it
 * trims the phone field and reports an empty number through checkPhone with a locale-converted
 * prompt. A non-empty number gets a voice code or an SMS code, depending on voiceCodeSent.
 */
package com.evlarix.Interlocution.activity

import android.content.Intent
import android.text.TextUtils
import android.view.View
import app.text.TextConverter2 as ChineseConverter
import text.TextConverter
import com.evlarix.Interlocution.utils.AppUtils
import com.evlarix.Interlocution.utils.DialogUtils

class AuthCodeClickListener(
    private val activity: NewAuthCodeActivity,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                activity.finish()
            }
            1 -> {
                val intent = Intent(activity, ChooseCityCodeActivity::class.java)
                activity.resultLauncher.launch(intent)
            }
            else -> {
                // While the voice-code countdown (started by VoiceCodeTask) has seconds left,
                // nothing is sent. The dialog's buttons go to NewAuthCodeListener kind 3 and
                // ActivityClickHandler kind 2 instead.
                if (activity.countDownTimer != null && activity.countdownSeconds > 0) {
                    DialogUtils.showDialog(activity, "", TextConverter.convert("没有收到验证码？点击确认按钮后，问问塔罗将通过电话通知您验证码，请注意接听来电"), "确定", { _, which -> NewAuthCodeListener(activity, 3).onSelect(which) }, TextConverter.convert("短信验证码"), { _, which -> ActivityClickHandler(activity, 2).onSelect(which) })
                    return
                }

                // trim leading and trailing whitespace of the phone number
                val input = activity.binding!!.etPhone.text.toString()
                // This is a two-pointer trim: first moves past leading chars with codes at or
                // below 32, then last moves back past trailing ones. For example, "  138 " ends
                // with first=2 and last=4, giving "138"; an all-blank input ends with first > last
                // and gives an empty string.
                var first = 0
                var last = input.length - 1
                var started = false
                while (first <= last) {
                    val padChar = if (!started) input[first] else input[last]
                    val padding = padChar.toInt() <= 32
                    if (!started) {
                        if (!padding) started = true else first += 1
                    } else {
                        if (!padding) break
                        last -= 1
                    }
                }
                activity.phone = input.subSequence(first, last + 1).toString()

                if (TextUtils.isEmpty(activity.phone)) {
                    val fy = "请输入手机号"
                    var tip = fy
                    if (TextUtils.isEmpty(fy)) {
                        tip = ""
                    } else {
                        // Mode 0 (to traditional) is used for a traditional locale and 1 otherwise.
                        // A null result or an exception leaves tip as the original text.
                        val simplified = AppUtils.isTraditionalChinese()
                        try {
                            val converted = if (simplified) {
                                ChineseConverter.convert(0, fy)
                            } else {
                                ChineseConverter.convert(1, fy)
                            }
                            if (converted != null) {
                                tip = converted
                            }
                        } catch (e: Exception) {
                            // keep the original text when conversion fails
                        }
                    }
                    // checkPhone gets the converted prompt, and nothing is sent for an empty
                    // number.
                    activity.checkPhone(tip)
                    return
                }

                // Once voiceCodeSent is set, requests go through requestVoiceCode instead of
                // sendSmsCode.
                if (activity.voiceCodeSent) {
                    activity.requestVoiceCode()
                } else {
                    activity.sendSmsCode()
                }
            }
        }
    }
}
