package com.telvito.livelist.View

/** The recommended room list as its presenter drives it: the rows, then one kind of row per position. */
interface LiveListView<T> {
    fun showLoading()
    fun showList(values: List<T>)
    fun notifyAdapter()
    fun showError(errorMsg: String)
    fun addFollowItem(value: T)
    fun addBannerItem(value: T)
    fun addHonorItem(value: T)
    fun addLiveItem(value: T)
}
