/*
 * On every scroll event where the list has reached its bottom, moves the message adapter to the
 * latest message; messageAdapter must be set by then, or the !! throws.
 */
package com.evlarix.Interlocution.fragment

import androidx.recyclerview.widget.RecyclerView

class LiveChannelScrollListener(
    private val fragment: LiveChannelFragment
) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        if (LiveChannelFragment.isAtBottom(recyclerView)) {
            fragment.messageAdapter!!.scrollToLatest()
        }
    }

}
