/*
 * Reads the install referrer extra, parses it as a query, and saves its utm_source value as
 * channelId.
 */
package com.evlarix.Interlocution.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.evlarix.Interlocution.utils.AppUtils
import com.evlarix.Interlocution.utils.UserPrefs

class InstallReferrerReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent == null) {
            return
        }
        // Any exception is swallowed, so bad input leaves channelId unchanged.
        try {
            val referrer = intent.getStringExtra("referrer")
            if (referrer != null) {
                val referrers = AppUtils.parseQuery(referrer)
                if(referrers.containsKey("utm_source")){
                    val s = referrers["utm_source"]
                    // The preference file and the key are both named channelId.
                    UserPrefs.getSharedPrefs("channelId").edit().putString("channelId", s).apply()
                }
            }
        } catch (e: Exception) {

        }
    }


}
