/*
 * Acts as a one-argument function that LiveChannelFragment code calls back with a response. Type 0
 * shows the first-charge view only when the FirstChargeResp reports isRecharge and is_control both
 * 0, and hides it otherwise. Any other type expects a String and closes the live room.
 */
package com.evlarix.Interlocution.fragment

import android.view.View
import com.evlarix.Interlocution.api.FirstChargeResp

class LiveChannelResultHandler(fragment: LiveChannelFragment, type: Int) :
    (Any?) -> Unit {
    val fragment: LiveChannelFragment = fragment
    val type: Int

    init {
        this.type = type
    }

    override fun invoke(resp: Any?) {
        when (type) {
            TYPE_GET_FIRST_RECHARGE -> {
                val firstChargeResp = resp as FirstChargeResp?
                if (fragment.isActivityAlive()) {
                    if (firstChargeResp != null) {
                        val binding = fragment.binding
                        if (firstChargeResp.isRecharge == 0 && firstChargeResp.is_control == 0) {
                            binding.firstChargeView.visibility = View.VISIBLE
                        } else {
                            binding.firstChargeView.visibility = View.GONE
                        }
                    }
                }
            }
            else -> {
                resp as String
                fragment.defaultVoiceTime = 5
                fragment.closeLive("")
            }
        }
    }

    companion object {
        private const val TYPE_GET_FIRST_RECHARGE: Int = 0
    }
}
