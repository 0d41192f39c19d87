package com.evlarix.Interlocution.utils

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.evlarix.Interlocution.R

/** The daily sign reminder ("subscription_tarot" of the "mySetting" prefs, as the tarot detail reads it). */
object CalendarHelper {
    /** Once the day's sign is drawn, offers the reminder unless it is on already; accepting turns it on. */
    @JvmStatic
    fun scheduleSubscriptionPrompt(activity: Activity?) {
        if (activity == null || activity.isFinishing) return
        val setting = UserPrefs.getSharedPrefs("mySetting")
        if (setting.getBoolean("subscription_tarot", true)) return
        AlertDialog.Builder(activity)
            .setMessage(R.string.home_subscribe_prompt)
            .setPositiveButton(R.string.home_subscribe) { _, _ -> setting.edit().putBoolean("subscription_tarot", true).apply() }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }
}
