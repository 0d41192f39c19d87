package com.evlarix.Interlocution.activity

import com.evlarix.Interlocution.entity.RecommendResp

/**
 * The recommended diviners a screen asked for. Kind 1: the
 * recharge-success screen shows them in its list.
 */
class RecommendListCallback(
    private val activity: BaseActivity,
    private val kind: Int,
) : (ArrayList<RecommendResp.RecommendEntity>) -> Unit {
    override fun invoke(list: ArrayList<RecommendResp.RecommendEntity>) {
        when (kind) {
            1 -> (activity as RechargeSuccessActivity).showRecommendList(list)
        }
    }
}
