/*
 * Drives home list paging. A refresh resets page to 0, reloads it and reapplies
 * ServerConfig.INSTANCE. Load-more increments page before loading it, so page 2 becomes a load of
 * page 3.
 */
package com.evlarix.Interlocution.fragment

import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import app.feature.ServerConfig

class HomeRefreshListener(val fragment: HomeFragment) : OnRefreshListener,
    OnLoadMoreListener {
    override fun onRefresh(it: RefreshLayout) {
        fragment.page = 0
        fragment.loadPage(0, false)
        fragment.applyConfig(ServerConfig.INSTANCE)
    }

    override fun onLoadMore(it: RefreshLayout) {
        ++fragment.page
        fragment.loadPage(fragment.page, false)
    }
}
