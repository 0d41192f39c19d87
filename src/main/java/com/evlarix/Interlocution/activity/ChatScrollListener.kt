/*
 * Hides the chat activity's soft keyboard from the message input whenever the message list changes
 * scroll state, so scrolling the conversation closes typing.
 */
package com.evlarix.Interlocution.activity

import androidx.recyclerview.widget.RecyclerView

import com.evlarix.Interlocution.utils.ChatViewHelper

class ChatScrollListener(private val activity: NewImChatActivity) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        // This runs on every state change, including the return to idle, not only when a drag
        // begins.
        ChatViewHelper.instance.hideKeyboard(activity, activity.binding.messageInput)
    }
}
