/*
 * Handles two buttons of the dice game screen, chosen by mode. Mode 0 checks the question typed
 * into etQuestion. Under five characters it shows a warning toast, first passed through
 * TextConverter2 with argument 0 when AppUtils reports traditional Chinese and 1 otherwise. At
 * five or more it asks the activity to fetch the dice result. Any other mode opens
 * ForumDiceResolveDialog with the current dice detail and post style.
 */
package com.evlarix.Interlocution.activity

import android.text.TextUtils
import android.view.View
import com.evlarix.Interlocution.fragment.ForumDiceResolveDialog
import com.evlarix.Interlocution.utils.AppUtils
import app.text.TextConverter2

class DiceClickListener(val activity: DiceGameActivity, val mode: Int) : View.OnClickListener {

    public override fun onClick(view: View?) {
        when (mode) {
            0 -> {
                // Length is the raw char count with no trimming, so "abcd " (five chars including
                // the space) passes.
                if (activity.binding!!.etQuestion.text.toString().length < 5) {
                    var text = "提问不得少于5个字"
                    if (TextUtils.isEmpty(text)) {
                        text = ""
                    } else {
                        // A failed or null conversion keeps the original text
                        val converted: String? = if (AppUtils.isTraditionalChinese()) {
                            try {
                                TextConverter2.convert(0, text)
                            } catch (e: Exception) {
                                null
                            }
                        } else {
                            try {
                                TextConverter2.convert(1, text)
                            } catch (e: Exception) {
                                null
                            }
                        }
                        if (converted != null) {
                            text = converted
                        }
                    }
                    activity.showToast(text)
                } else {
                    activity.fetchDiceResult()
                }
            }
            else -> {
                val bean = activity.diceDetail
                val style = activity.postStyle
                val resolveDialog = ForumDiceResolveDialog()
                // Values reach the dialog through its class's static fields rather than the
                // instance, and are assigned before show is called.
                ForumDiceResolveDialog.sDiceDetailResp = bean
                ForumDiceResolveDialog.sAskMode = style
                resolveDialog.show(activity.supportFragmentManager, resolveDialog.TAG)
            }
        }
    }
}
