/*
 * Handles taps on the guide screen in one of two modes chosen at construction. Mode 0 is a login
 * button: while the activity's firstLaunch flag is false it only shows a prompt, localized through
 * TextConverter2, and otherwise it starts a single Google login after logging an analytics event.
 * Any other mode opens WebBrowserActivity. The listener reads and sets the activity's
 * loginInProgress flag and calls its loginViewModel.
 */
package com.evlarix.Interlocution.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.google.firebase.analytics.FirebaseAnalytics
import com.evlarix.Interlocution.utils.AppUtils
import com.evlarix.Interlocution.utils.googlelogin.LoginViewModel
import app.text.TextConverter2

class GuideClickListener(
    guideActivity: GuideActivity,
     val mode: Int
) : View.OnClickListener {
    val guideActivity: GuideActivity = guideActivity
    override fun onClick(view: View) {
        var tempContext = guideActivity
        when (mode) {
            0 -> {
                var message: String = ""
                if (!tempContext.firstLaunch) {
                    // AppUtils.isTraditionalChinese() decides whether TextConverter2.convert gets
                    // 0 or 1, and a null result leaves the prompt unchanged.
                    var expected = "请先同意用户协议"
                    if (!TextUtils.isEmpty(expected)) {
                        val isTraditional = AppUtils.isTraditionalChinese()
                        try {
                            var result: String?
                            if (isTraditional) {
                                result = TextConverter2.convert(0, expected)
                                if (result != null) {
                                    expected = result
                                }
                            } else {
                                result = TextConverter2.convert(1, expected)
                                if (result != null) {
                                    expected = result
                                }
                            }
                        } catch (e: Exception) {
                            // a failed conversion keeps the original text
                        }
                        message = expected
                    }
                    tempContext.showMessage(message)
                } else if (!tempContext.loginInProgress) {
                    // The flag is set before login starts, so further taps do nothing until
                    // loginInProgress is cleared again, and one click starts at most one login.
                    tempContext.loginInProgress = true
                    tempContext.showLoading("")
                    val bundle = Bundle()
                    bundle.putString("type", "google")
                    FirebaseAnalytics.getInstance(tempContext).logEvent("login_register_click", bundle)
                    (tempContext.loginViewModel as LoginViewModel).login(tempContext)
                }
            }
            else -> {
                // Every mode other than 0 lands here. The page opens with style 0 and forceClose
                // true, and no other extras are added.
                val intent = Intent()
                intent.setClass(tempContext, WebBrowserActivity::class.java)
                intent.putExtra("style", 0)
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION)
                intent.putExtra("forceClose", true)
                tempContext.startActivity(intent)
                return
            }
        }
    }
}
