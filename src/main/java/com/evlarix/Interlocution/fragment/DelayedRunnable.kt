package com.evlarix.Interlocution.fragment

/**
 * A home-tab step that takes a value: kind 3 puts the live rooms (NewLiveListEntity rows, built by
 * HomeRecommendCallback) into the live row.
 */
class DelayedRunnable(val fragment: HomeFragment, val kind: Int) : (Any?) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?) {
        if (kind == 3) {
            // The last kind of HomeCallback (out: its first-recharge kind waits on lucky's
            // NewcomerBenefitsLauncher), in place.
            fragment.liveListAdapter!!.items = value as List<Any>
        }
    }
}
