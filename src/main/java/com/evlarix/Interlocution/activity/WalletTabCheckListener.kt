/*
 * Forwards the wallet's radio group changes to switchTab, with rb_left as tab 0 and rb_right as
 * tab 1; any other checked id is ignored.
 */
package com.evlarix.Interlocution.activity

import android.widget.RadioGroup
import com.evlarix.Interlocution.R

class WalletTabCheckListener(private val activity: WalletActivity) : RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(radioGroup: RadioGroup, i: Int) {
        when (i) {
            R.id.rb_left -> activity.switchTab(0)
            R.id.rb_right -> activity.switchTab(1)
        }
    }
}
