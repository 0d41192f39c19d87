/*
 * Handles two kinds of results for a home fragment, chosen by the kind given at construction. Kind
 * 0 takes a Boolean: when true it schedules the subscription prompt and loads today's tarot
 * detail, and when false it fills the recommendation card with today's date. Any other kind takes
 * a URI string, stores it on a NewCenterFragment and opens it.
 */
package com.evlarix.Interlocution.fragment

import android.view.View
import com.evlarix.Interlocution.date.SolarDate
import com.evlarix.Interlocution.utils.AppUtils
import com.evlarix.Interlocution.utils.CalendarHelper
import constants.DateConstants
import app.feature.TarotRepository

class BaseHomeCallback(
    private val fragment: BaseHomeFragment,
    private val kind: Int
) : Function1<Any?, Unit> {
    override fun invoke(data: Any?): Unit {
        when (kind) {
            0 -> {
                val enabled = data as Boolean
                // Kind 0 returns before touching any view when the fragment is detached or its
                // activity is finishing.
                val activity = fragment.activity ?: return Unit
                if (activity.isFinishing) {
                    return Unit
                }
                fragment.setRecommendVisible(enabled)
                val today = SolarDate.today()
                // When enabled, the card setup below is skipped, and TarotDetailCallback (kind 1)
                // handles today's result asynchronously.
                if (enabled) {
                    fragment.activity?.takeIf { !it.isFinishing }?.let {
                        CalendarHelper.scheduleSubscriptionPrompt(fragment.activity)
                    }
                    TarotRepository.loadTarotDetail(
                        TarotDetailCallback(1, fragment, today!!)
                    )
                    return Unit
                }
                fragment.recommendLayout!!.visibility = View.VISIBLE
                fragment.contentLayout!!.visibility = View.GONE
                // Month name comes from MONTHS at index month - 1, so March (3) reads index 2,
                // followed by the year.
                fragment.titleView!!.text = DateConstants.MONTHS[today.month - 1] + today.year
                fragment.descView!!.text = today.day.toString()
                fragment.recommendLayout!!.setOnClickListener { _: View? -> fragment.recommendClick() }
                return Unit
            }
            else -> {
                val monitor = data as String
                val newCenter = fragment as NewCenterFragment
                // jumpUri is set even when there is no activity to open the URI with.
                newCenter.jumpUri = monitor
                newCenter.activity?.let { AppUtils.openUri(it, monitor) }
                return Unit
            }
        }
    }
}
