/*
 * Routes a click to one of sixteen behaviours: codes 0 to 14, plus an else branch for every other
 * code. Each branch casts the two constructor arguments to the types it expects. The casts are not
 * checked when the handler is built, so a caller that pairs an action with the wrong objects gets
 * a ClassCastException only when the view is clicked. The branches dismiss dialogs and popups and
 * then run callbacks, open links through AppUtils.openUri, log analytics events, send one network
 * request, and hand a failed purchase back for retry.
 */
package com.evlarix.Interlocution.mvp.FailList

import android.app.Activity
import android.app.Dialog
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.PopupWindow
import androidx.recyclerview.widget.RecyclerView
import app.api.ApiClient
import app.api.ApiService
import app.ui.adapter.AccompanyChatAdapter
import app.ui.adapter.ForumQuestionAdapter
import app.ui.adapter.LiveListAdapter
import app.ui.adapter.LiveViewerAdapter
import app.ui.adapter.RecommendAdapter
import app.text.span.NoticeDialogHelper
import app.text.TextConverter2
import com.google.firebase.analytics.FirebaseAnalytics
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.activity.NewImChatActivity
import com.evlarix.Interlocution.api.LiveUserResp
import com.evlarix.Interlocution.entity.AccompanyChatEntity
import com.evlarix.Interlocution.entity.AppNoticeMessage
import com.evlarix.Interlocution.entity.BannerEntity
import com.evlarix.Interlocution.entity.ForumInterlocutionEntity
import com.evlarix.Interlocution.entity.NewLiveListEntity
import com.evlarix.Interlocution.entity.RecommendResp
import com.evlarix.Interlocution.uikit.entity.CustomTextInfo
import com.evlarix.Interlocution.utils.ActivityStack
import com.evlarix.Interlocution.utils.AppUtils
import com.evlarix.Interlocution.utils.BannerController
import com.evlarix.Interlocution.utils.BootConfigCallback
import com.evlarix.Interlocution.utils.CommonUtils
import com.evlarix.Interlocution.utils.DialogHelper
import com.evlarix.Interlocution.utils.FilterPopupHelper
import com.evlarix.Interlocution.utils.RechargeDialogHelper
import com.evlarix.Interlocution.utils.googlepay.FailedPurchase
import com.evlarix.Interlocution.view.chatView.NewImChatHrefView
import com.umeng.analytics.MobclickAgent
import com.youth.banner.adapter.BannerAdapter
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.HashMap
import kotlin.jvm.functions.Function0
import com.evlarix.Interlocution.utils.DialogUtils

/**
 * Click listener shared by several screens: [action] selects the handler,
 * [adapter] and [data] are the two objects that handler works on.
 */
class FailListClickHandler(
    val action: Int,
    val adapter: Any?,
    val data: Any?
) : View.OnClickListener {
    /**
     * The argument order is not the same in every branch: actions 12, 13 and the else branch
     * receive the list item in adapter and the adapter object in data.
     */
    override fun onClick(view: View) {
        when (action) {
            // ===== FailRechargeAdapter Actions =====
            /** 把失败订单交给 presenter 处理 */
            0 -> {
                // The single failed purchase is wrapped in a one-element list so it can be passed
                // to the presenter's onProductsLoaded, which FailRechargeAdapter wires to its
                // retry button.
                val adapterRef = adapter as FailRechargeAdapter
                val item = data as FailedPurchase
                val items = arrayListOf(item)
                adapterRef.presenter.onProductsLoaded(items)
            }

            // ===== Dialog Actions =====
            /** 关闭Dialog */
            1 -> {
                val dialog = adapter as Dialog
                val window = dialog.window
                // FLAG_NOT_FOCUSABLE is cleared only when the dialog has a window; the dismiss and
                // the cancel callback run either way.
                if (window != null) {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
                }
                dialog.dismiss()
                val callback = data as RechargeDialogHelper.RechargeListener
                callback.cancel()
                // The shared pendingMessage is reset after cancel() returns, so cancel still sees
                // the previous value.
                RechargeDialogHelper.pendingMessage = ""
            }
            /** 关闭Dialog */
            2 -> {
                val dialog = adapter as Dialog
                dialog.dismiss()
                // Unlike action 1, this branch touches no window flags and resets no shared state.
                val callback = data as RechargeDialogHelper.MessageCallback
                callback.close()
            }
            /** 弹出清空内容确认框 */
            3 -> {
                val activity = adapter as Activity
                val eText = data as EditText
                // The prompt is converted before it is shown; if the converter returns null or
                // throws, the original string is kept.
                val msg = "是否清空内容?"
                var converted = ""
                if (!TextUtils.isEmpty(msg)) {
                    var result = msg
                    // Mode 0 is used when AppUtils reports traditional Chinese, mode 1 otherwise.
                    val traditional = AppUtils.isTraditionalChinese()
                    try {
                        if (traditional) {
                            val text = TextConverter2.convert(0, msg)
                            if (text != null) {
                                result = text
                            }
                        } else {
                            val text = TextConverter2.convert(1, msg)
                            if (text != null) {
                                result = text
                            }
                        }
                    } catch (e: Exception) { }
                    // converted stays empty only if msg is empty; otherwise it holds either the
                    // converted text or the original text.
                    converted = result
                }
                // Only the confirm button gets a listener, which clears the text (what ForwardingReply
                // kind 17 does); the cancel button passes null.
                DialogHelper.showDialog(activity, "提示", converted,
                    activity.resources.getString(R.string.confirm),
                    DialogUtils.DialogClickListener { eText.setText("") }, "取消", null)
            }
            /** 关闭Dialog并执行回调 */
            4 -> {
                val dialog = adapter as Dialog
                // The dialog is dismissed before the Function0 runs, so the callback runs with the
                // dialog already closed; action 5 follows the same order with an ActionCallback.
                dialog.dismiss()
                (data as Function0<*>).invoke()
            }
            /** 关闭Dialog并执行回调 */
            5 -> {
                val dialog = adapter as Dialog
                dialog.dismiss()
                (data as RechargeDialogHelper.ActionCallback).onAction()
            }

            // ===== BannerController Actions =====
            /** Banner图片点击 */
            6 -> {
                val controller = adapter as BannerController
                // currentItem is zero-based and the + 1 makes the logged position one-based: when
                // the pager shows page index 2, the Banner_left event records "3".
                val bannerPosition = (controller.pager.currentItem + 1).toString()
                MobclickAgent.onEvent(controller.activity, "Banner_left", bannerPosition)
                val bannerEntity = data as BannerEntity
                // A banner with a blank uri only logs the event and opens nothing.
                if (CommonUtils.isNotBlank(bannerEntity.uri)) {
                    val ref = bannerEntity.r
                    // The banner's r value is appended as the ref parameter only when it is not
                    // blank; otherwise null is passed.
                    val r = AppUtils.appendRefParam(bannerEntity.uri,
                        if (!CommonUtils.isBlank(ref)) ref else null)
                    // Every "paihangbang" in the built link is replaced with "liveRecModuleList";
                    // other links open unchanged, and any exception thrown by openUri is
                    // swallowed.
                    val target = if (r!!.contains("paihangbang")) r.replace("paihangbang", "liveRecModuleList") else r
                    try { AppUtils.openUri(controller.activity, target) } catch (e1: Exception) { }
                }
            }

            // ===== PopupWindow Actions =====
            /** 关闭PopUpWindow */
            7 -> {
                // The popup is dismissed first, and then confirm() is called on the
                // FilterPopupHelper passed in data.
                val popupWindow = adapter as PopupWindow
                popupWindow.dismiss()
                val listener = data as FilterPopupHelper
                listener.confirm()
            }

            // ===== BannerAdapter Actions =====
            /** 转发给 BannerAdapter 的条目点击 */
            // The banner item's own click, which BannerAdapter hands to its OnBannerListener.
            8 -> (data as RecyclerView.ViewHolder).itemView.callOnClick()

            // ===== NoticeDialogHelper Actions =====
            /** 关闭消息通知并打开会话 */
            9 -> {
                val helper = adapter as NoticeDialogHelper
                val dialog = helper.noticeDialog
                // The window is asserted non-null here, so a dialog without a window throws before
                // it is dismissed.
                dialog.window!!.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
                dialog.dismiss()
                val noticeMessage = data as AppNoticeMessage
                // The notice's sessionId becomes the chat target, and startChat receives an empty
                // string as its third argument.
                val message = noticeMessage.sessionId
                val currentActivity = ActivityStack.instance.currentActivity
                // A missing current entry or a cleared reference opens the chat from the dialog's own context.
                val activity = if (currentActivity != null) currentActivity.get() as Activity? else null
                NewImChatActivity.startChat(activity ?: dialog.context, message, "")
            }

            // ===== NewImChatHrefView Actions =====
            /** 点击消息选项，调用接口上报 */
            10 -> {
                val eventId = NewImChatHrefView.defaultType
                val options = data as CustomTextInfo.Options
                val id = options.id
                val view = adapter as NewImChatHrefView
                view.javaClass
                // The request sends only options.id. It is subscribed on the io scheduler, and its
                // result goes to BootConfigCallback(2).
                ApiClient.instance.create(ApiService::class.java)
                    .getConsultMsg(id).subscribeOn(Schedulers.io()).subscribe(BootConfigCallback(2))
            }

            // ===== AccompanyChatAdapter Actions =====
            /** 点击陪聊项 */
            11 -> {
                val adapterRef = adapter as AccompanyChatAdapter
                val item = data as AccompanyChatEntity
                val label = adapterRef.label
                // A null item uri becomes an empty string, and the adapter's label is appended to
                // it as the ref parameter.
                AppUtils.openUri(adapterRef.activity, AppUtils.appendRefParam(item.uri.orEmpty(), label))
            }

            // ===== LiveListAdapter Actions =====
            /** 点击直播间 */
            12 -> {
                val item = adapter as NewLiveListEntity
                val liveUri = item.live_uri
                // An empty live_uri ignores the click; otherwise the link is opened from the
                // LiveListAdapter's activity.
                if (liveUri.isNotEmpty()) {
                    val adapterRef = data as LiveListAdapter
                    AppUtils.openUri(adapterRef.activity, item.live_uri)
                }
            }

            // ===== LiveViewerAdapter Actions =====
            /** 限制动作 */
            13 -> {
                val actionType = adapter as LiveUserResp
                val uid = actionType.uid
                // A null uid ignores the click. Otherwise the uid is converted to Int and passed
                // to toggleLimit together with the adapter's banAction and the full user record.
                if (uid != null) {
                    val userId = uid.toInt()
                    val adapterRef = data as LiveViewerAdapter
                    adapterRef.toggleLimit(userId, adapterRef.banAction, actionType)
                }
            }

            // ===== ForumQuestionAdapter Actions =====
            /** 点击论坛问题项 */
            14 -> {
                val item = data as ForumInterlocutionEntity
                val postId = item.postId
                val adapterRef = adapter as ForumQuestionAdapter
                adapterRef.javaClass
                val params = HashMap<String?, Any?>()
                params["post_id"] = postId
                val paramsJson = AppUtils.encodeParamsAsJson(params)
                val activity = adapterRef.activity
                val deepLink = activity.resources.getString(R.string.scheme) + "://questiondetail?intent=" + paramsJson
                AppUtils.openUri(activity, deepLink)
            }

            // ===== RecommendAdapter Actions =====
            /** 点击推荐项 */
            else -> {
                // This branch is reached for any action code not matched above; it reads the uri
                // from the recommendation entity.
                val apiService = adapter as RecommendResp.RecommendEntity
                val uri = apiService.uri
                if (uri != null && uri.isNotEmpty()) {
                    val adapterRef = data as RecommendAdapter
                    // The chat_guide_clicked event is logged only when the uri is non-empty, just
                    // before the uri is handed to the adapter's onItemClick.
                    FirebaseAnalytics.getInstance(adapterRef.activity).logEvent("chat_guide_clicked", null)
                    val uri = apiService.uri
                    adapterRef.onItemClick(uri!!)
                }
            }
        }
    }
}
