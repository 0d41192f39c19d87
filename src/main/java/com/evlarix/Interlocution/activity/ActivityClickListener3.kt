/*
 * Handles three kinds of click, picked by kind at construction: 0 opens a master's mark URI, 1
 * handles a tap on the splash recommendation, and any other value hides the tarot notice and
 * stores a date. Each branch casts the activity and the data to the types it expects, so pairing a
 * kind with the wrong activity or data throws ClassCastException on click.
 */
package com.evlarix.Interlocution.activity

import android.app.Activity
import android.text.TextUtils
import android.view.View
import com.google.firebase.analytics.FirebaseAnalytics
import com.evlarix.Interlocution.date.SolarDate
import com.evlarix.Interlocution.entity.MasterInfo
import com.evlarix.Interlocution.entity.SplashRecommendEntity
import com.evlarix.Interlocution.utils.AppUtils
import com.evlarix.Interlocution.utils.UserPrefs
import java.io.Serializable

class ActivityClickListener3(
    private val activity: Activity,
    private val data: Serializable,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                val detail = activity as MasterDivinationDetailActivity
                val masterInfo = data as MasterInfo
                // Both mark and all_mark are force-unwrapped, so a MasterInfo without them throws
                // NullPointerException; only a null or empty uri is skipped.
                if (!TextUtils.isEmpty(masterInfo.mark!!.all_mark!!.uri))
                    AppUtils.openUri(detail, masterInfo.mark!!.all_mark!!.uri!!)
            }
            1 -> {
                val splash = activity as SplashActivity
                FirebaseAnalytics.getInstance(splash).logEvent("splash_clicked", null)

                val adEntity = data as SplashRecommendEntity
                if (!TextUtils.isEmpty(adEntity.uri)) {
                    // Cancels the countdown before navigating, so a queued message cannot act
                    // after this click.
                    splash.count.cancelCountDown()
                    splash.enterMainOrGuide()

                    // The URI opens only when a token exists, but the splash still goes to main or
                    // guide and finishes either way.
                    if (MyApplication.getInstance().hasToken()) {
                        AppUtils.openUri(splash, adEntity.uri)
                    }
                    splash.finish()
                }
            }
            else -> {
                val tarot = activity as TarotSignActivity
                tarot.binding.noticeLayout.visibility = View.INVISIBLE
                val today = data as SolarDate
                UserPrefs.getSharedPrefs("data").edit().putString("showNotifiSetting", today.formatDateString()).apply()
            }
        }
    }
}
