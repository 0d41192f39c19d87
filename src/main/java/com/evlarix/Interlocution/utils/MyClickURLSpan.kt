/*
 * A link span that opens its URL through AppUtils.openUri and draws it in the white_al_80 color
 * with no underline, taking the Activity and the color lookup from one shared static context.
 */
package com.evlarix.Interlocution.utils

import android.app.Activity
import android.content.Context
import android.text.TextPaint
import android.text.style.URLSpan
import android.view.View
import com.evlarix.Interlocution.R
import app.lifecycle.callbacks.ColorCompat

class MyClickURLSpan(url: String?) : URLSpan(url) {
    override fun onClick(widget: View) {
        if (null != getURL() && getURL().isNotEmpty()) {
            // The shared context is cast to Activity here, so it must hold an Activity when a
            // click arrives.
            AppUtils.openUri(context as Activity, url)
        }
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.linkColor = context?.let { ColorCompat.getColor(it, R.color.white_al_80) }!!
        ds.isUnderlineText = false
    }


    companion object {
        // Must be set to an Activity before spans are drawn or clicked
        var context: Context? = null
    }
}
