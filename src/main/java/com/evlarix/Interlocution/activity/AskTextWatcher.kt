/*
 * Updates icons on the host screen as the user types, with the mode choosing the screen. Mode 0
 * expects a DiceAskActivity host and dims its play icon while the input is short. Any other mode
 * expects an ExchangeByPhoneActivity host and shows its clear icon only while the field has text.
 * The cast happens inside each callback, so the wrong host type fails with ClassCastException.
 */
package com.evlarix.Interlocution.activity

import android.text.Editable
import android.text.TextWatcher
import android.view.View

class AskTextWatcher(private val activity: BaseActivity, private val mode: Int) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        when (mode) {
            0 -> {
                // The trim drops every leading and trailing char at or below a space, control
                // chars included. For example, "  abcd " trims to 4 characters, so the icon stays
                // at 0.5 alpha.
                val length: Int = s.toString().trim { string -> string <= ' ' }.length
                val diceAskActivity = activity as DiceAskActivity
                if (length < 5) {
                    diceAskActivity.binding.playIcon.alpha = 0.5f
                } else {
                    diceAskActivity.binding.playIcon.alpha = 1.0f
                }
            }
            1 -> {
            }
        }
    }

    override fun afterTextChanged(s: Editable?) {
        when (mode) {
            0 -> {
            }
            else -> {
                val exchangeActivity = activity as ExchangeByPhoneActivity
                // s!! throws if the framework passes a null Editable.
                exchangeActivity.binding.clearIcon.visibility = if (s!!.length > 0) View.VISIBLE else View.GONE
                if (s.length > 0) {
                    exchangeActivity.binding.clearIcon.visibility = View.VISIBLE
                } else {
                    exchangeActivity.binding.clearIcon.visibility = View.GONE
                }
                return
            }
        }
    }
}
