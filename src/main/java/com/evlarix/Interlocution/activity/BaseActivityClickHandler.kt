package com.evlarix.Interlocution.activity

import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

/**
 * Pull-to-refresh of the given screen; kind says which: 5 is the system messages, which load
 * their newest page again.
 */
class BaseActivityClickHandler(private val activity: BaseActivity, private val kind: Int) : OnRefreshListener {
    override fun onRefresh(refreshLayout: RefreshLayout) {
        when (kind) {
            5 -> (activity as SysMsgActivity).loadMoreMessages("")
        }
    }
}
