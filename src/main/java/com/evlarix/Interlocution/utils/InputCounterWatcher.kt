/*
 * A TextWatcher that swaps an input view's background between selected and normal drawables,
 * depending on whether any text is present. It also shows the current length out of 300 in a
 * counter view.
 */
package com.evlarix.Interlocution.utils

import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView
import com.evlarix.Interlocution.R

class InputCounterWatcher(private val inputView: TextView?, private val counterView: TextView?) : TextWatcher{

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // A null text leaves both views untouched.
        if(s != null) {
            if (s.isNotEmpty()) {
                inputView?.setBackgroundResource(R.drawable.shape_yellow_selected_bg)
            } else {
                inputView?.setBackgroundResource(R.drawable.shape_yellow_normal_bg)
            }
            // For example, "hello" shows "5/300"; the 300 is only displayed and limits nothing
            // here.
            counterView?.text = "${s.length.toString().trim()}/300"
        }
    }

    override fun afterTextChanged(s: Editable?) {

    }

}
