package com.evlarix.Interlocution.fragment

import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.evlarix.Interlocution.activity.MyApplication
import com.evlarix.Interlocution.service.LiveRecommendWorker
import com.evlarix.Interlocution.utils.AppUtils
import com.evlarix.Interlocution.utils.LiveRecommendHelper
import com.evlarix.Interlocution.utils.RechargeDialogHelper

/**
 * The home tab's live-room recommendation dialog (HomeCallback kind 2): "go" opens the room and
 * tells the server it was taken; either way the next recommendation may show.
 */
class LiveRecommendListener(val fragment: HomeFragment) : LiveRecommendHelper.OnEnterLiveListener,
    RechargeDialogHelper.MessageCallback {
    override fun onEnter(url: String) {
        MyApplication.isEnabled = true
        val activity = fragment.activity ?: return
        AppUtils.openUri(activity, url)
        WorkManager.getInstance(activity).enqueue(
            OneTimeWorkRequest.Builder(LiveRecommendWorker::class.java)
                .setInputData(Data.Builder().putInt("type", 1).build()).build()
        )
    }

    override fun onMessage(message: String) {
    }

    override fun close() {
        MyApplication.isEnabled = true
    }
}
