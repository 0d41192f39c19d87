/*
 * Dialog click listener that ignores every click, for buttons needing no action.
 */
package com.evlarix.Interlocution

import com.evlarix.Interlocution.utils.DialogUtils

object NoOpClickListener : DialogUtils.DialogClickListener {
    override fun onClick(index: Int) {}
}
