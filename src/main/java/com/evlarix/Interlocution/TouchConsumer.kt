/*
 * Returns true for every touch, consuming it so the view's own touch handling never runs.
 */
package com.evlarix.Interlocution

import android.view.MotionEvent
import android.view.View

/**
 * 触摸消费者（用于吞噬触摸事件）
 */
private object TouchConsumer : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        return true
    }
}
