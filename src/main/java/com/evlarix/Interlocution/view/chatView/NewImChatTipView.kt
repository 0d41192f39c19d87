/*
 * A bare LinearLayout that only holds a nullable `view` reference.
 */
package com.evlarix.Interlocution.view.chatView

import android.content.Context
import android.view.View
import android.widget.LinearLayout

class NewImChatTipView @JvmOverloads constructor(
    context: Context
) : LinearLayout(context) {

    var view: View? = null

}
