/*
 * A TextView that reads up to four compound drawables, plus one shared width and height, from XML.
 * It gives every drawable present the bounds 0,0 to width by height and attaches them with
 * setCompoundDrawables.
 */
package com.evlarix.Interlocution.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import com.evlarix.Interlocution.R

class DrawableTextView : AppCompatTextView {
    /**
     * Assigning these properties after construction neither sets bounds nor reattaches the
     * drawables; only the constructor does.
     */
    var drawableRight: Drawable? = null
    var drawableLeft: Drawable? = null
    var drawableTop: Drawable? = null
    var drawableBottom: Drawable? = null

    var drawableWidth = 0
    var drawableHeight = 0

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {}
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.DrawableTextView)
        val count = typedArray.indexCount
        // Only the indexes present in the XML are visited, so attributes that are not set stay
        // null or 0.
        for (i in 0 until count) {
            val attr = typedArray.getIndex(i)
            if (attr == R.styleable.DrawableTextView_drawableRight) {
                drawableRight = typedArray.getDrawable(attr)
            } else if (attr == R.styleable.DrawableTextView_drawableLeft) {
                drawableLeft = typedArray.getDrawable(attr)
            } else if (attr == R.styleable.DrawableTextView_drawableTop) {
                drawableTop = typedArray.getDrawable(attr)
            } else if (attr == R.styleable.DrawableTextView_drawableBottom) {
                drawableBottom = typedArray.getDrawable(attr)
            } else if (attr == R.styleable.DrawableTextView_drawableWidth) {
                drawableWidth = typedArray.getDimensionPixelSize(attr, 0)
            } else if (attr == R.styleable.DrawableTextView_drawableHeight) {
                drawableHeight = typedArray.getDimensionPixelSize(attr, 0)
            }
        }
        typedArray.recycle()
        // All drawables share the same bounds. If drawableWidth or drawableHeight is missing it
        // stays 0, and since setCompoundDrawables uses these bounds as given, the drawable then
        // has no visible size.
        drawableLeft?.setBounds(0, 0, drawableWidth, drawableHeight)
        drawableRight?.setBounds(0, 0, drawableWidth, drawableHeight)
        drawableTop?.setBounds(0, 0, drawableWidth, drawableHeight)
        drawableBottom?.setBounds(0, 0, drawableWidth, drawableHeight)
        setCompoundDrawables(drawableLeft, drawableTop, drawableRight, drawableBottom)
    }
}
