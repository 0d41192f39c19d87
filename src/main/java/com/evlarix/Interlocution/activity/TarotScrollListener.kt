/*
 * Waits for the tarot card list to come to rest. It then shows the content area, resets the tip's
 * offset, sets a converted escaped HTML prompt and animates the content upward. Finally it clears
 * rvCards' scroll listener through setOnScrollListener(null).
 */
package com.evlarix.Interlocution.activity

import android.animation.ObjectAnimator
import android.text.Html
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.evlarix.Interlocution.utils.AppUtils
import app.text.TextConverter2

class TarotScrollListener(private val activity: TarotDisabuseActivity) :
    RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)

        // Dragging and settling states are ignored; only SCROLL_STATE_IDLE triggers the change.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            activity.binding.layoutContent.visibility = View.VISIBLE
            activity.binding.tvTips.translationY = 0f

            var html =
                "\u6b64\u523b\uff0c<br/>\u8bf7\u6df1\u5438\u4e00\u53e3\u6c14\uff0c<br/>\u51ed\u76f4\u89c9\u9009\u53d63\u5f20\u795e\u79d8\u5854\u7f57"
            val isChinese = AppUtils.isTraditionalChinese()
            try {
                val converted = if (isChinese) {
                    TextConverter2.convert(0, html)
                } else {
                    TextConverter2.convert(1, html)
                }
                if (converted != null) {
                    html = converted
                }
            } catch (ignored: Exception) {
            }
            activity.binding.tvTips.setText(Html.fromHtml(html))


            // The animation starts from tvTips' translationY, just reset to 0, and ends 50dp above
            // layoutContent's current translationY. For example, it runs from 0 to -150px where
            // 50dp is 150px and the content has no offset yet.
            val oa =
                ObjectAnimator.ofFloat(
                    activity.binding.layoutContent,
                    "translationY",
                    activity.binding.tvTips.translationY,
                    activity.binding.layoutContent.translationY - AppUtils.dpToPx(
                        activity,
                        50f
                    )
                )
            oa.start()

            activity.binding.rvCards.setOnScrollListener(null)
        }
    }
}
