/*
 * Handles the recharge dialog's message and close callbacks for a live entry. A message URL is
 * logged as an analytics event, opened from the host activity and followed by a one-time
 * LiveRecommendWorker job with type 1.
 */
package com.evlarix.Interlocution.fragment

import androidx.fragment.app.Fragment
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.google.firebase.analytics.FirebaseAnalytics
import com.evlarix.Interlocution.activity.MyApplication
import com.evlarix.Interlocution.service.LiveRecommendWorker
import com.evlarix.Interlocution.utils.AppUtils
import com.evlarix.Interlocution.utils.RechargeDialogHelper

class HomeLiveCallback(private val fragment: Fragment) : RechargeDialogHelper.MessageCallback {

    override fun onMessage(url: String) {
        // When the fragment is detached nothing runs, including the MyApplication.isEnabled update
        // that close() also performs.
        fragment.activity?.let {
            FirebaseAnalytics.getInstance(it).logEvent("main_live_clicked", null)
            MyApplication.isEnabled = true
            AppUtils.openUri(it, url)
            val inputData2 = Data.Builder().putInt("type", 1).build()
            val simpleWork = OneTimeWorkRequest.Builder(LiveRecommendWorker::class.java)
                .setInputData(inputData2)
                .build()
            WorkManager.getInstance(it).enqueue(simpleWork)
        }
    }

    override fun close() {
        MyApplication.isEnabled = true
    }
}
