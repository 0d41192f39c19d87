package com.evlarix.Interlocution.mvp.FansContributionList.model

/** A host's fans ranked by the diamonds they gave: this week, this month and in all. */
class FansContributionData {
    var week: ArrayList<FansItem> = ArrayList()
    var month: ArrayList<FansItem> = ArrayList()
    var total: ArrayList<FansItem> = ArrayList()

    class FansItem {
        var uid: Int = 0
        var nickname: String = ""
        var avatar: String = ""
        var amount: Int = 0
    }
}
