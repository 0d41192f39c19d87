package com.evlarix.Interlocution.fragment

/**
 * A home-tab step that takes a value, handed to HomeCallback of the same kind: kind 1 the
 * first-recharge answer, kind 3 the live rooms (NewLiveListEntity rows, built by
 * HomeRecommendCallback) for the live row.
 */
class DelayedRunnable(val fragment: HomeFragment, val kind: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        HomeCallback(fragment, kind).invoke(value)
    }
}
