/*
 * Handles the buttons of the guide screen: type 0 is the enter button, and any other type opens a
 * WebBrowserActivity page with style 5 and forceClose set. For type 0, both analytics events are
 * logged first, and then firstLaunch decides what happens. When it is false, a converted escaped
 * notice is shown and the user stays on the guide. When it is true, the current version code is
 * saved and the main frame replaces the guide.
 */
package com.evlarix.Interlocution.activity

import android.content.Intent
import android.view.View
import com.evlarix.Interlocution.utils.AppInfo
import com.evlarix.Interlocution.utils.AppUtils
import com.evlarix.Interlocution.utils.UserPrefs
import com.umeng.analytics.MobclickAgent
import app.text.TextConverter2

class GuideEnterClickListener(private val activity: GuideActivity, private val type: Int) :
    View.OnClickListener {
    override fun onClick(view: View) {
        when (type) {
            0 -> {
                MobclickAgent.onEvent(activity, "First_Login", "go")
                MobclickAgent.onEvent(activity, "First_login_2")
                if (!activity.firstLaunch) {
                    // The escaped HTML goes through TextConverter2 with 0 when
                    // isTraditionalChinese is true and with 1 otherwise. A null result or an
                    // exception leaves it unchanged.
                    var html = "<u>\u8bf7\u5148\u540c\u610f\u7528\u6237\u534f\u8bae</u>"
                    val isChinese = AppUtils.isTraditionalChinese()
                    try {
                        val converted = if (isChinese) {
                            TextConverter2.convert(0, html)
                        } else {
                            TextConverter2.convert(1, html)
                        }
                        if (converted != null) {
                            html = converted
                        }
                    } catch (ignored: Exception) {
                    }
                    activity.showMessage(html)
                } else {
                    val versionCode = AppInfo.getVersionCode(MyApplication.instance)
                    // A version code of 0 is not stored, so the "version" key under "mySetting"
                    // keeps its previous value.
                    if (versionCode != 0) {
                        //将最新的版本号存入SP
                        val sharedPreferences = UserPrefs.getSharedPrefs("mySetting")
                        sharedPreferences.edit().putInt("version", versionCode).apply()
                    }
                    val intent = Intent()
                    intent.setClass(activity, MainFrameActivity::class.java)
                    // CLEAR_TASK together with NEW_TASK makes MainFrameActivity the root of a fresh
                    // task, so Back cannot return to the guide.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                    activity.startActivity(intent)
                    activity.finish()
                }
            }

            else -> {
                val intent = Intent()
                intent.setClass(activity, WebBrowserActivity::class.java)
                intent.putExtra("style", 5)
                // SINGLE_TOP reuses a WebBrowserActivity already at the top of the task instead of
                // stacking another.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION)
                intent.putExtra("forceClose", true)
                activity.startActivity(intent)
            }
        }
    }
}
