package com.evlarix.Interlocution.fragment

import android.os.Handler
import android.os.Looper
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

/**
 * Type 0 needs a NewMessageFragment and any other type a QuestionListFragment; a mismatched cast
 * throws.
 */
class RefreshListener(val fragment: BaseHomeFragment, val type: Int): OnRefreshListener {
    override fun onRefresh(it: RefreshLayout) {
        when (type) {
            0 -> {
                fragment as NewMessageFragment
                fragment.shouldRefresh = true
                fragment.refreshMessages()
                fragment.loadMessages()
                // myLooper()!! requires a thread with a Looper. The refresh ends 500 ms later
                // (mode 0 of fragment/TaskRunnable, a dispatcher that stays out of the build).
                Handler(Looper.myLooper()!!).postDelayed({ fragment.binding.refreshLayout.finishRefresh() }, 500)
            }
            else -> {
                fragment as QuestionListFragment
                // Page 1 and the extras (ask tools, sign state) reload through its own onRefresh.
                fragment.onRefresh()

            }
        }

    }
}
