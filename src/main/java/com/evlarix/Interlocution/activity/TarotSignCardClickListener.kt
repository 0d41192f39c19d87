/*
 * Opens a tarot detail screen for a tapped card slot, or toasts a localized "not signed in"
 * message when the slot has no data yet. The decision compares the slot index with the size of the
 * adapter's items list.
 */
package com.evlarix.Interlocution.activity

import android.text.TextUtils
import android.view.View
import android.widget.Toast
import com.evlarix.Interlocution.utils.AppUtils
import org.jetbrains.anko.internals.AnkoInternals
import app.text.TextConverter2
import kotlin.Pair

class TarotSignCardClickListener(
    val index: Int,
    val signData: TarotSignActivity.CardAdapter
) : View.OnClickListener {

    override fun onClick(v: View) {
        val data = this.signData

        val items = data.items
        val size = items.size
        val position = this.index
        val count = size
        val context = data.context

        // With 3 items, slots 0 to 2 open details and slot 3 or higher shows the toast. A negative
        // index would make items.get throw.
        if (position < count) {
            val detailClass = TarotDetailActivity::class.java
            val detail = data.items.get(position)
            // The detail item is passed under the extra key "detail".
            AnkoInternals.internalStartActivity(context, detailClass, arrayOf(Pair("detail", detail)))
            return
        }
        var message = "未签到"
        if (TextUtils.isEmpty(message)) {
            message = ""
        } else {
            // The text is converted in mode 0 for traditional Chinese and mode 1 otherwise. If
            // conversion fails, the untranslated text is shown.
            val traditional = AppUtils.isTraditionalChinese()
            try {
                if (traditional) {
                    val converted = TextConverter2.convert(0, message)!!
                    message = converted
                } else {
                    val converted = TextConverter2.convert(1, message)!!
                    message = converted
                }
            } catch (e: Exception) {
            }
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

}
