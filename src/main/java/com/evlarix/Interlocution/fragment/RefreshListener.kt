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
                // myLooper()!! requires a thread with a Looper. The task runs 500 ms later.
                Handler(Looper.myLooper()!!).postDelayed(TaskRunnable(fragment, 0), 500)
            }
            else -> {
                fragment as QuestionListFragment
                fragment.loadPage(1)
                fragment.loadExtras()

            }
        }

    }
}
