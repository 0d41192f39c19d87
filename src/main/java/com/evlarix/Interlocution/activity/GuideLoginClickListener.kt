/*
 * Handles the three clicks of the guide screen, chosen by kind: phone login, the agreement
 * checkbox and device login. Both login paths first read the activity's firstLaunch flag, which
 * kind 1 toggles and which acts as the agreement checkbox state. When it is false, they show a
 * localized prompt instead of logging in. The loginInProgress flag stops a login from starting
 * again while one is under way.
 */
package com.evlarix.Interlocution.activity

import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.google.firebase.analytics.FirebaseAnalytics
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.utils.AppUtils
import app.lifecycle.callbacks.ColorCompat
import app.text.TextConverter2

class GuideLoginClickListener(
    val activity: GuideActivity,
    val kind: Int,
) : View.OnClickListener {

    override fun onClick(v: View) {
        // kind 0 is phone login, kind 1 toggles the agreement, and any other value starts device
        // login.
        when (kind) {

            0 -> {
                val b = activity
                // While the agreement is unchecked, no login starts and only the prompt is shown.
                if (!b.firstLaunch) {
                    var s = "请先同意用户协议"
                    if (TextUtils.isEmpty(s)) {
                        s = ""
                    } else {
                        // Mode 0 is used when the locale is traditional Chinese and mode 1
                        // otherwise. Any exception, including a null result hitting !!, keeps the
                        // original text.
                        val traditional = AppUtils.isTraditionalChinese()
                        try {
                            if (traditional) {
                                val converted = TextConverter2.convert(0, s)!!
                                s = converted
                            } else {
                                val converted = TextConverter2.convert(1, s)!!
                                s = converted
                            }
                        } catch (e: Exception) {
                        }
                    }
                    b.showMessage(s)
                } else {
                    // This branch only reads loginInProgress and never sets it, so repeated taps
                    // can each open the auth-code screen.
                    if (!b.loginInProgress) {
                        val bundle = Bundle()
                        bundle.putString("type", "phone")
                        // Logs the click with type "phone" before navigating.
                        FirebaseAnalytics.getInstance(b).logEvent("login_register_click", bundle)
                        val intent = Intent()
                        intent.setClass(b, NewAuthCodeActivity::class.java)
                        // SINGLE_TOP reuses an instance already on top instead of stacking another.
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        // NO_USER_ACTION keeps this launch from counting as a user-initiated
                        // leave, so the guide screen's onUserLeaveHint is not called.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION)
                        intent.putExtra("fromStart", true)
                        intent.putExtra("fromLogin", true)
                        b.startActivity(intent)
                    }
                }
            }

            1 -> {
                val b = activity
                // Each tap flips the flag, so two taps restore the original state.
                b.firstLaunch = !activity.firstLaunch
                val binding = b.binding
                if (b.firstLaunch) {
                    binding!!.ivAgreement.setImageResource(R.drawable.check_detail)
                    // A null tint shows the checked drawable in its own colors.
                    binding.ivAgreement.imageTintList = null
                } else {
                    // Unchecking keeps whatever image is current and only greys it through a tint.
                    binding!!.ivAgreement.imageTintList =
                        ColorStateList.valueOf(ColorCompat.getColor(b, R.color.grey))
                }
            }

            else -> {
                // This case covers every kind other than 0 and 1.
                val b = activity

                if (!b.firstLaunch) {
                    var s = "请先同意用户协议"
                    if (TextUtils.isEmpty(s)) {
                        s = ""
                    } else {
                        val traditional = AppUtils.isTraditionalChinese()
                        try {
                            if (traditional) {
                                val converted = TextConverter2.convert(0, s)!!
                                s = converted
                            } else {
                                val converted = TextConverter2.convert(1, s)!!
                                s = converted
                            }
                        } catch (e: Exception) {
                        }
                    }
                    b.showMessage(s)
                } else if (!b.loginInProgress) {
                    // The flag is set before loginWithDevice runs, so a second tap during the
                    // login is ignored until the activity clears the flag.
                    b.loginInProgress = true
                    b.loginWithDevice()
                }

            }
        }
    }

}
