/*
 * Handles two clicks on NewMessageFragment. Type 0 logs IM_push_cancel, saves the current time in
 * milliseconds under showTime and hides headerLayout. Any other type logs im_recommend_change and
 * reloads the recommendations through loadRecommend.
 */
package com.evlarix.Interlocution.fragment

import android.view.View
import com.google.firebase.analytics.FirebaseAnalytics
import com.evlarix.Interlocution.utils.UserPrefs

class NewMessageClickListener(
    private val fragment: NewMessageFragment,
    private val type: Int,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (type) {
            0 -> {
                // requireContext throws if the fragment has no context, whereas the other branch
                // skips logging when activity is null.
                FirebaseAnalytics.getInstance(fragment.requireContext()).logEvent("IM_push_cancel", null)
                val currentTime = System.currentTimeMillis()
                UserPrefs.getSharedPrefs("showTime").edit().putLong("showTime", currentTime).apply()
                fragment.binding.headerLayout.visibility = View.GONE
            }
            else -> {
                val activity = fragment.activity
                if (activity != null) {
                    val firebaseAnalytics = FirebaseAnalytics.getInstance(activity)
                    if (firebaseAnalytics != null) {
                        firebaseAnalytics.logEvent("im_recommend_change", null)
                    }
                }
                fragment.loadRecommend()
            }
        }
    }
}
