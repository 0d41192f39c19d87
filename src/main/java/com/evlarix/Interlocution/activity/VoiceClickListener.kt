package com.evlarix.Interlocution.activity

import android.text.TextUtils
import android.view.View
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.utils.AppUtils
import app.feature.StatisticsReporter

/**
 * Handles the voice screen's clicks; [action] selects which one.
 */
class VoiceClickListener(
    private val voiceActivity: VoiceActivity,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                // report the event, then open the wallet
                val reporter = StatisticsReporter.Companion.getInstance()
                reporter.report("19", "chat_page")
                // The flag is set before openRecharge runs, so anything it starts already
                // sees recharging as true.
                voiceActivity.rechargeRequested = true
                voiceActivity.openRecharge()
            }
            1 -> {
                // navigate to question detail
                if (!TextUtils.isEmpty(voiceActivity.postId)) {
                    val params = HashMap<String?, Any?>()
                    params["post_id"] = voiceActivity.postId!!
                    val intent = AppUtils.encodeParamsAsJson(params)
                    // This builds "<scheme>://questiondetail?intent=" plus the JSON of {"post_id":
                    // id}.
                    val url = voiceActivity.getString(R.string.scheme) + "://questiondetail?intent=" + intent
                    AppUtils.openUri(voiceActivity, url)
                }
            }
            else -> {
                // re-query the peer and dismiss the dialog
                if (voiceActivity.blurOn) {
                    voiceActivity.startCallInvite()
                    voiceActivity.hintDialog!!.dismiss()
                }
            }
        }
    }
}
