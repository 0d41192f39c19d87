/*
 * Binds a CustomTextInfo into a link-style chat card inside the assigned `view`. It fills in the
 * title and subtitle, and wires the first subtitle button to open its URI. It then rebuilds one
 * inflated row per option, and tapping a row posts that option's title on the default EventBus.
 */
package com.evlarix.Interlocution.view.chatView

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.uikit.entity.CustomTextInfo
import com.evlarix.Interlocution.utils.AppUtils
import org.greenrobot.eventbus.EventBus

class NewImChatHrefView @JvmOverloads constructor(
    context: Context
) : LinearLayout(context) {

    var view: View? = null

    companion object {
        const val defaultType = 0
    }

    fun bind(customTextInfo: CustomTextInfo) {
        val bgLayout = view?.findViewById<LinearLayout>(R.id.im_chat_href_bg)
        val tvTitle = view?.findViewById<TextView>(R.id.im_chat_href_title)
        val optionLayout = view?.findViewById<LinearLayout>(R.id.im_chat_href_option_layout)
        val tvSubTitle = view?.findViewById<TextView>(R.id.im_chat_href_sub_title)
        val tvService = view?.findViewById<TextView>(R.id.im_chat_href_service)
        bgLayout?.background = ContextCompat.getDrawable(
            context,
            R.drawable.shape_523689_20_bg
        )
        tvTitle?.text = customTextInfo.title
        // sub_title_skip must be non-null, or the `!!` throws before any option is built.
        val subTitleSkip = customTextInfo.sub_title_skip!!
        tvSubTitle?.text = subTitleSkip.content
        val button = subTitleSkip.button?.firstOrNull()
        // With no button, the service view keeps whatever text and listener it already had.
        if (button != null) {
            // Only the first button is used.
            tvService?.text = button.name
            tvService?.setOnClickListener {
                AppUtils.openUri(context as Activity, button.uri)
            }
        }
        // The old rows are cleared so that binding again replaces the options instead of adding to
        // them.
        optionLayout?.removeAllViews()
        val options = customTextInfo.options
        options?.forEach {
            val inflate = inflate(context, R.layout.new_im_chat_href_text, null)
            val tvOptionTitle = inflate.findViewById<TextView>(R.id.tvOptionTitle)
            // This local shadows the class field `view` and refers to the row's own child view.
            val view = inflate.findViewById<View>(R.id.view)
            tvOptionTitle.text = it.title
            // Rows with id 0 hide this child view and get no click listener, so they act as plain
            // labels.
            if (it.id == 0) {
                view.visibility = View.GONE
            }
            optionLayout?.addView(inflate)

            if (it.id != 0) {
                tvOptionTitle.setOnClickListener { _ ->
                    EventBus.getDefault().post(it.title)
                }
            }
        }
    }
}
