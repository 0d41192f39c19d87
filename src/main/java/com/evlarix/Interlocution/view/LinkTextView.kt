/*
 * Draws a horizontal line under a TextView's text, with color, length and stroke width taken from
 * LinkTextView attributes.
 */
package com.evlarix.Interlocution.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.evlarix.Interlocution.R

class LinkTextView : AppCompatTextView {
    /**
     * -0x1 is opaque white as an ARGB color int, also the attribute default.
     */
    var linkColor = -0x1
    var mWidth = 0
    /**
     * Starts at 0 because mWidth is still 0 here; 0 is also the attribute default and means the
     * line ends at mWidth minus paddingRight.
     */
    var length = mWidth.toFloat()
    var borderWidth = 1.0f

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(
        context: Context, attrs: AttributeSet?, defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        val array = context.obtainStyledAttributes(attrs, R.styleable.LinkTextView, defStyleAttr, 0)
        linkColor = array.getColor(R.styleable.LinkTextView_linkColor, -0x1)
        length = array.getDimension(R.styleable.LinkTextView_linkLength, mWidth.toFloat())
        borderWidth = array.getDimension(R.styleable.LinkTextView_linkWidth, 1f)
        array.recycle()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val paint = Paint()
        paint.isAntiAlias = true
        paint.color = linkColor
        paint.strokeWidth = borderWidth
        // The line sits one pixel above the bottom padding, e.g. height 40 and paddingBottom 4
        // give y 35; a positive length runs it length pixels from paddingLeft.
        canvas.drawLine(
            0f+paddingLeft,
            height.toFloat() - 1 - paddingBottom.toFloat(),
            if (length > 0f) paddingLeft + length else mWidth.toFloat()-paddingRight.toFloat(),
            height.toFloat() - 1 - paddingBottom.toFloat(),
            paint
        )
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Records the width spec size, which onDraw uses as the right edge when no length is set.
        mWidth = View.MeasureSpec.getSize(widthMeasureSpec)
    }
}
