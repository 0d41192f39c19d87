/*
 * Hides the fragment's tip layout when run; every type value, 0 or otherwise, sets it to GONE.
 */
package com.evlarix.Interlocution.fragment

import android.view.View

class HideOverlayRunnable(
    val fragment: LiveChannelFragment,
    val type: Int
) : Runnable {

    override fun run() {
        when (type) {
            0 -> {
                fragment.binding.layoutTip.visibility = View.GONE
            }

            // 他のケースもすべて visibility を GONE にする
            else -> {
                fragment.binding.layoutTip.visibility = View.GONE
            }
        }
    }
}
