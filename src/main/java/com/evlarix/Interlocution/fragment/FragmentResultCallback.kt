/*
 * Handles an activity result for a home-area fragment, with the type selecting the fragment and
 * action. The ActivityResult itself is never read. Types 0 and 1 reload account info through
 * AccountInfoLoader and pass different completion callbacks; any other type asks a
 * QuestionListFragment for answer tips.
 */
package com.evlarix.Interlocution.fragment

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import app.feature.RechargeInfoLoader as AccountInfoLoader

/**
 * Fragment 内回调
 */
class FragmentResultCallback(
    val fragment: BaseHomeFragment,
    val type: Int
) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        when (type) {
            0 -> {
                // HomeFragment
                val homeFragment = fragment as HomeFragment
                // The wallet value is reloaded right away; the account info load then finishes in
                // DelayedRunnable with mode 1.
                homeFragment.loadWalletValue()
                AccountInfoLoader.instance.load(DelayedRunnable(homeFragment, 1))
            }
            1 -> {
                // NewCenterFragment
                val centerFragment = fragment as NewCenterFragment
                // The loaded value is forwarded to NewCenterCallback with mode 0.
                AccountInfoLoader.instance.load { NewCenterCallback(0, centerFragment).invoke(it) }
            }
            else -> {
                // QuestionListFragment
                (fragment as QuestionListFragment).requestAnswerTips()
            }
        }
    }
}
