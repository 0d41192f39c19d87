/*
 * Handles an observer result either by closing GuideActivity (type 0) or, for any other type, by
 * updating the HomeFragment duration bar from an Int result.
 */
package com.evlarix.Interlocution.activity

import android.view.View
import com.evlarix.Interlocution.fragment.HomeFragment
import com.evlarix.Interlocution.utils.AppUtils
import observer.ObserverEntry

class ObservableCallback(
    private val target: Any,
    private val type: Int
) : ObserverEntry() {
    override fun onResult(data: Any?) {
        when (type) {
            // The incoming data is ignored; the result only triggers finish.
            0 -> {
                // GuideActivity case
                (target as GuideActivity).finish()
            }
            else -> {
                // HomeFragment case: show the duration bar only for a non-zero duration
                val duration = data as Int?
                if (duration != null) {
                    val it = target as HomeFragment
                    if (duration == 0) {
                        it.binding.durationBar.durationLayout.visibility = View.GONE
                    } else {
                        it.binding.durationBar.durationLayout.visibility = View.VISIBLE
                        it.binding.durationBar.durationText.text = AppUtils.formatDuration(duration)
                    }
                }
            }
        }
    }
}
