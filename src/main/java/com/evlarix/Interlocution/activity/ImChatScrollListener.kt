package com.evlarix.Interlocution.activity

import androidx.recyclerview.widget.RecyclerView

/**
 * Pages the chat history: once the list can scroll up no further, the page before the oldest
 * message shown is pulled.
 */
class ImChatScrollListener(private val activity: NewImChatActivity) : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        if (newState != RecyclerView.SCROLL_STATE_IDLE || recyclerView.canScrollVertically(-1)) return
        val first = activity.adapter?.messages?.firstOrNull() ?: return
        activity.loadMessageHistory(first)
    }
}
