package com.evlarix.Interlocution.fragment

import android.view.View
import com.evlarix.Interlocution.api.TarotDetailResp
import com.evlarix.Interlocution.date.SolarDate

/**
 * The day's drawn tarot card for a tab's sign card (BaseHomeCallback kind 0, once the sign is drawn;
 * kind 1 is the only one its caller sends): the question feed keeps the date and the card
 * (tarotSignData/tarotDetailData), and the card shows in place of the draw prompt.
 */
class TarotDetailCallback(val kind: Int, val fragment: BaseHomeFragment, val date: SolarDate) : (TarotDetailResp) -> Unit {
    override fun invoke(detail: TarotDetailResp) {
        val activity = fragment.activity ?: return
        if (activity.isFinishing) return
        if (fragment is QuestionListFragment) {
            fragment.tarotSignData = date
            fragment.tarotDetailData = detail
        }
        fragment.recommendLayout?.visibility = View.GONE
        fragment.contentLayout?.visibility = View.VISIBLE
        fragment.titleView?.text = detail.name + "/" + detail.positionName
        fragment.descView?.text = detail.sign
    }
}
