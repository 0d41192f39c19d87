/*
 * Scroll view that scrolls its header away before a nested scrolling child may scroll. It expects
 * one ViewGroup child whose first two children are the top view and the content. The content is
 * sized to this view's height.
 */
package com.evlarix.Interlocution.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.NestedScrollView

class NewMyNestedScrollView : NestedScrollView {
    private lateinit var topView: View
    private lateinit var contentView: View

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun onFinishInflate() {
        super.onFinishInflate()
        val parent = getChildAt(0) as ViewGroup
        topView = parent.getChildAt(0)
        contentView = parent.getChildAt(1)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        contentView.layoutParams.height = measuredHeight
    }

    override fun onNestedPreScroll(target: View, dx: Int, dy: Int, consumed: IntArray, type: Int) {
        val hideTop = scrollY < topView.measuredHeight

        // Example: with a top view 300 px tall, scrollY 100 and dy 50, this view scrolls to 150
        // and reports all of dy as consumed, so the child does not move.
        if (dy > 0 && hideTop) {
            scrollBy(0, dy)
            consumed[1] = dy
        }
    }
}
