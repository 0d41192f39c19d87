/*
 * Runs one of three NewMessageFragment actions chosen by kind: show loading, hide the header, or
 * rebuild the message list only while an activity is attached and not finishing.
 */
package com.evlarix.Interlocution.fragment

import android.view.View

class NewMessageCallback2(val other: NewMessageFragment, val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> { val f = other; f.showLoading("") }
            1 -> { val f = other; f.binding.headerLayout.visibility = View.GONE }
            else -> { val f = other; if (f.activity != null) { val activity = f.activity; if (activity == null || !activity.isFinishing) { f.buildMessageList() } } }
        }
    }
}
