package com.telvito.livelist.presenter

import com.evlarix.Interlocution.api.ApiItem
import com.telvito.livelist.View.LiveListView
import com.telvito.livelist.model.LiveDataSource

/**
 * Loads the rows from the data source into the view: the rows, then each row's kind by its
 * module type (an unknown kind shows as a room), then a redraw.
 */
class LiveListPresenter<T : ApiItem>(private val view: LiveListView<T>) {
    private var dataSource: LiveDataSource<T>? = null

    fun setDataSource(source: LiveDataSource<T>) {
        dataSource = source
    }

    fun loadData() {
        dataSource?.load({ view.showLoading() }, { values ->
            view.showList(values)
            for (value in values) {
                when (value.type) {
                    "follow" -> view.addFollowItem(value)
                    "banner" -> view.addBannerItem(value)
                    "honor" -> view.addHonorItem(value)
                    else -> view.addLiveItem(value)
                }
            }
            view.notifyAdapter()
        }, { message -> view.showError(message) })
    }
}
