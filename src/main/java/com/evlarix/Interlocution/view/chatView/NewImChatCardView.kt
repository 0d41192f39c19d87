/*
 * A bare LinearLayout that carries a `view` reference and a defaultType constant of 0, with no
 * drawing or binding of its own.
 */
package com.evlarix.Interlocution.view.chatView

import android.content.Context
import android.view.View
import android.widget.LinearLayout

class NewImChatCardView @JvmOverloads constructor(
    context: Context
) : LinearLayout(context) {

    var view: View? = null

    companion object {
        const val defaultType = 0
    }


}
