/*
 * A ClickableSpan that opens WebBrowserActivity from the given activity, and draws its text
 * underlined in the white_al_85 color.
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

class WebBrowserSpan(private val activity: Activity) : ClickableSpan() {

    override fun onClick(widget: View) {
        // A finishing activity launches nothing.
        if (activity.isFinishing) {
            return
        }
        val intent = Intent()
        intent.setClass(activity, WebBrowserActivity::class.java)
        intent.putExtra("style", 5)
        // SINGLE_TOP reuses the browser if it is already on top; NO_USER_ACTION keeps the
        // launching activity's onUserLeaveHint from firing.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION)
        intent.putExtra("forceClose", true)
        activity.startActivity(intent)
    }

    override fun updateDrawState(ds: TextPaint) {
        // super applies the default link styling first; the next lines override the color.
        super.updateDrawState(ds)
        ds.color = ContextCompat.getColor(activity, R.color.white_al_85)
        ds.isUnderlineText = true
    }

}
