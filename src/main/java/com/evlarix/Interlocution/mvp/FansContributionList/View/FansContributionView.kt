package com.evlarix.Interlocution.mvp.FansContributionList.View

import com.evlarix.Interlocution.mvp.FansContributionList.model.FansContributionData
import com.evlarix.Interlocution.net.ApiException

/** What the fans' contribution ranking shows while it loads, when it has loaded and when it failed. */
interface FansContributionView {
    fun showLoading()
    fun showData(value: FansContributionData)
    fun showError(error: ApiException?)
}
