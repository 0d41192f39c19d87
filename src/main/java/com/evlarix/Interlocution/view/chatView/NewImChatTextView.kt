/*
 * A bare LinearLayout holding a `view` reference, a position field, and a defaultType constant of
 * 0.
 */
package com.evlarix.Interlocution.view.chatView

import android.content.Context
import android.view.View
import android.widget.LinearLayout

class NewImChatTextView @JvmOverloads constructor(
    context: Context
) : LinearLayout(context) {

    var view: View? = null
    var position = 0

    companion object {
        const val defaultType = 0
    }

}
