package com.evlarix.Interlocution.utils

/** The live-room recommendation dialog's hooks (ClickHandler kind 0 hands the room's uri on). */
object LiveRecommendHelper {
    interface OnEnterLiveListener {
        fun onEnter(url: String)
    }
}
