package com.evlarix.Interlocution.api

/** The diviners recommended after a chat is rated (the older evaluate screen's "RecommendResp"): one batch. */
class RecommendUsersResp {
    var items: ArrayList<RecommendItem> = ArrayList()
}
