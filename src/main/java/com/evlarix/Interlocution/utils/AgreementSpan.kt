/*
 * A clickable text span that opens WebBrowserActivity from the hosting activity and draws its text
 * underlined in the white_al_85 color; the activity is used both to start the screen and to
 * resolve that color.
 */
package com.evlarix.Interlocution.utils

import android.app.Activity
import android.content.Intent
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import androidx.core.content.ContextCompat
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.activity.WebBrowserActivity

class AgreementSpan(private val activity: Activity) : ClickableSpan() {

    override fun onClick(view: View) {
        // A finishing activity starts nothing, so a late tap cannot open a screen on top of one
        // being torn down.
        if (activity.isFinishing) return
        val mIntent = Intent()
        mIntent.setClass(activity, WebBrowserActivity::class.java)
        mIntent.putExtra("style", 0)
        // SINGLE_TOP reuses a browser already on top instead of stacking a second one;
        // NO_USER_ACTION keeps the current activity from getting onUserLeaveHint.
        mIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION)
        mIntent.putExtra("forceClose", true)
        activity.startActivity(mIntent)
    }

    override fun updateDrawState(ds: TextPaint) {
        // The base call applies the default link color and underline, and the next two lines then
        // override the color.
        super.updateDrawState(ds)
        ds.color = ContextCompat.getColor(activity, R.color.white_al_85)
        ds.isUnderlineText = true
    }
}
