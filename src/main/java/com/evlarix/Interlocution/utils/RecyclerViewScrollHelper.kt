/*
 * Holds the state for scrolling a RecyclerView back to its top on the main thread: a main-looper
 * handler, a pending flag and a runnable.
 */
package com.evlarix.Interlocution.utils

import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.recyclerview.widget.RecyclerView

/**
 * RecyclerView滚动帮助类
 */
class RecyclerViewScrollHelper(val recyclerView: RecyclerView) {
    val mainHandler = Handler(Looper.getMainLooper())
    /**
     * The runnable's finally block sets this back to false whether the scroll ran, was skipped or
     * threw.
     */
    var scrollPending = false
    val scrollRunnable = Runnable {
        try {
            // The list scrolls to position 0 only when it can still scroll upward.
            if (recyclerView.canScrollVertically(-1)) {
                recyclerView.scrollToPosition(0)
            }
        } catch (e: Exception) {
            Log.e("RecyclerViewScrollHelper", "滚动到顶部时出错: " + e.message)
        } finally {
            scrollPending = false
        }
    }
}
