/*
 * Text view that puts an icon drawable in front of the text given in XML and centers the content.
 * The constructor reads the IconTextButton attributes, where sizes default to 0, and recycles the
 * array before it rewrites the text. The icon is added only here, so text set after construction
 * gets no icon.
 */
package com.evlarix.Interlocution.view

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import app.text.span.IconSpan
import com.evlarix.Interlocution.R

class IconTextButton : AppCompatTextView {
    val iconWidth: Int
    val iconPaddingTop: Int
    val iconTextSpacing: Int

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, android.R.attr.textViewStyle)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        val a = context.obtainStyledAttributes(attrs, R.styleable.IconTextButton)
        val drawable = a.getDrawable(R.styleable.IconTextButton_iconSrc)
        iconWidth = a.getDimensionPixelSize(R.styleable.IconTextButton_iconWidth, 0)
        val iconHeight = a.getDimensionPixelSize(R.styleable.IconTextButton_iconHeight, 0)
        iconPaddingTop = a.getDimensionPixelSize(R.styleable.IconTextButton_iconPaddingTop, 0)
        iconTextSpacing = a.getDimensionPixelSize(R.styleable.IconTextButton_iconTextSpacing, 0)
        a.recycle()
        val text = text
        // If any piece is missing (no drawable, empty text, or a width or height of 0), the text
        // is left unchanged.
        if (text != null && drawable != null && iconWidth != 0 && iconHeight != 0 && text.isNotEmpty()) {
            // For text "Ask" the content becomes " Ask". The span over index 0..1 draws the icon
            // in place of that leading space, at the size set by the bounds below.
            val content = " $text"
            val spannableString = SpannableString(content)
            drawable.setBounds(0, 0, iconWidth, iconHeight)
            spannableString.setSpan(IconSpan(this, drawable), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            setText(spannableString)
            gravity = Gravity.CENTER
        }
    }
}
