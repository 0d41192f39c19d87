/*
 * Renders a chat card with a title, a subtitle with one action button, and a list of selectable
 * options, all taken from a CustomTextInfo. The constructor inflates the layout once. bindData
 * looks up the child views and refills them on every call, so the same instance can be bound
 * again. The button opens its uri through DeepLinkUtils, while tapping an option with a nonzero id
 * reports that id through selectOption.
 */
package com.evlarix.Interlocution.view

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import network.ApiErrorObserver
import network.ApiError
import network.ApiRequestBuilder
import com.google.gson.JsonObject
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.uikit.entity.CustomTextInfo
import io.reactivex.rxjava3.schedulers.Schedulers
import com.evlarix.Interlocution.utils.DeepLinkUtils

class NewImChatHrefView : LinearLayout {
    private var rootView: View? = null

    fun bindData(isSelf: Boolean, customTextInfo: CustomTextInfo) {
        val imChatHrefBg = rootView?.findViewById<LinearLayout>(R.id.im_chat_href_bg)
        val imChatHrefTitle = rootView?.findViewById<TextView>(R.id.im_chat_href_title)
        val imChatHrefOptionLayout = rootView?.findViewById<LinearLayout>(R.id.im_chat_href_option_layout)
        val imChatHrefSubTitle = rootView?.findViewById<TextView>(R.id.im_chat_href_sub_title)
        val imChatHrefService = rootView?.findViewById<TextView>(R.id.im_chat_href_service)
        imChatHrefBg?.background = ContextCompat.getDrawable(context, R.drawable.shape_523689_20_bg)
        imChatHrefTitle?.text = customTextInfo.title

        customTextInfo.sub_title_skip!!.let { subTitleSkip ->
            imChatHrefSubTitle?.text = subTitleSkip.content
            // Only the first button in the list is used. With an empty or null list, the service
            // text keeps its previous text and listener.
            subTitleSkip.button?.firstOrNull()?.let { buttonBean ->
                imChatHrefService?.text = buttonBean.name
                imChatHrefService?.setOnClickListener {
                    // The view's context is cast to Activity, so this view has to be created with
                    // an Activity context.
                    DeepLinkUtils.handleUri(context as Activity, buttonBean.uri, "")
                }
            }
        }
        // Cleared first so that binding again replaces the option rows instead of adding to those
        // from the earlier bind.
        imChatHrefOptionLayout?.removeAllViews()
        customTextInfo.options?.forEach { option ->
            val chatHrefTextView = inflate(context, R.layout.new_im_chat_href_text, null)
            val tvOptionTitle = chatHrefTextView.findViewById<TextView>(R.id.tvOptionTitle)
            val view = chatHrefTextView.findViewById<View>(R.id.view)
            tvOptionTitle.text = option.title
            // An id of 0 hides the row's view child and adds no click listener, so that row cannot
            // be selected.
            if (option.id == 0) {
                view.visibility = GONE
            }
            imChatHrefOptionLayout?.addView(chatHrefTextView)
            if (option.id != 0) {
                tvOptionTitle.setOnClickListener {
                    // The request is subscribed on the io scheduler, so the click handler returns
                    // at once.
                    ApiRequestBuilder().create().selectOption(option.id).subscribeOn(Schedulers.io()).subscribe(RequestCallback())
                }
            }
        }
    }

    // The selected option is only reported; the response is not used.
    class RequestCallback : ApiErrorObserver<JsonObject>() {
        override fun onComplete() {
        }

        override fun onSuccess(response: JsonObject) {
        }

        override fun onError(error: ApiError) {
        }

    }

    constructor(context: Context) : super(context) {
        // Because this view is passed as root, inflate attaches the layout and returns this view,
        // so the lookups in bindData search the inflated children.
        rootView = inflate(context, R.layout.new_im_chat_href_view, this)
    }

}
