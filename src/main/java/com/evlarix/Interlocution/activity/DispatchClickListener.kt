/*
 * Routes a view click to one of twenty handlers chosen by the `kind` int passed at construction.
 * Most kinds open another screen from an activity, fragment or adapter carried in `target`, or run
 * a step on it, using data carried in `payload`. The rest close dialogs or popups, update adapter
 * state, or toggle selection. Each listener holds its three values for its whole life, so the same
 * instance sends every click on its view to the same branch. The caller must pair `target` and
 * `payload` with the types that branch casts to.
 */
package com.evlarix.Interlocution.activity

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.TarotDivineGameActivity
import com.evlarix.Interlocution.api.FirstChargeResp
import com.evlarix.Interlocution.api.LiveUserResp
import com.evlarix.Interlocution.api.NewBannerResp
import com.evlarix.Interlocution.entity.DivineTabEntity
import com.evlarix.Interlocution.entity.ForumInterlocutionEntity
import com.evlarix.Interlocution.entity.ProfileEntity
import com.evlarix.Interlocution.entity.RecommendExpertInfo
import com.evlarix.Interlocution.fragment.DivineListFragment
import com.evlarix.Interlocution.fragment.LiveChannelFragment
import com.evlarix.Interlocution.mvp.FailList.FailRechargeAdapter
import com.evlarix.Interlocution.utils.AppUtils
import com.evlarix.Interlocution.utils.GuardedClickListener
import com.evlarix.Interlocution.utils.PrefsManager
import com.evlarix.Interlocution.utils.googlepay.FailedPurchase
import com.evlarix.Interlocution.view.chatView.NewImChatCardView
import app.feature.StatisticsReporter
import app.feature.TutorialState
import app.ui.adapter.BannerImageAdapter
import app.ui.adapter.ExpertAdapter
import app.ui.adapter.ForumQuestionAdapter
import app.ui.adapter.LiveViewerAdapter
import app.ui.adapter.PostReportCallback
import dialog.ConfirmCallback
import dialog.ConfirmDialog
import org.jetbrains.anko.startActivity
import org.json.JSONObject

// Mixed-dispatcher setOnClickListener: the real handler is selected by the `kind` int.
class DispatchClickListener(
    val kind: Int,
    val target: Any?,
    val payload: Any
) : View.OnClickListener {

    @Suppress("UNCHECKED_CAST")
    override fun onClick(v: View) {
        // A `target` or `payload` of the wrong type for the chosen kind throws ClassCastException
        // on click, not at construction; any kind outside 0..19, negative ones included, falls to
        // the forum report branch at the end.
        when (kind) {
            // Hands the picked entity's code back through the activity, which is expected to
            // finish with it as its result.
            0 -> (target as ChooseCityCodeActivity).finishWithAreaCode((payload as com.evlarix.Interlocution.entity.CountryCityEntity).code)
            1 -> {
                val activity = target as DivineDetailActivity
                val it = payload as com.evlarix.Interlocution.api.DivineDetailResp
                val intentIt = Intent()
                intentIt.setClass(activity, TarotDivineGameActivity::class.java)
                intentIt.putExtra("r", activity.type)
                intentIt.putExtra("divine", it.cards)
                intentIt.putExtra("title", it.title)
                intentIt.putExtra("cid", activity.detailId)
                intentIt.putExtra("content", it.content)
                // Request code 1 lets DivineDetailActivity recognise the game's result in its own
                // onActivityResult; the extras pair the activity's type and detail id with the
                // response's cards, title and content.
                activity.startActivityForResult(intentIt, 1)
            }
            2 -> {
                val adapter = target as MasterOrderActivity.PayMethodAdapter
                val jsonObject = payload as JSONObject
                adapter.outer.selectedPayType = jsonObject.optInt("payType")
                // Only the outer activity's selected pay type changes, so the adapter is told to
                // rebind every row so the selection shown matches it.
                adapter.notifyDataSetChanged()
            }
            3 -> {
                val it = payload as com.evlarix.Interlocution.entity.SimpleResult
                val activityIt = target as NewAuthCodeActivity
                val webIntent = Intent()
                webIntent.setClass(activityIt, WebBrowserActivity::class.java)
                webIntent.putExtra("url", it.customer_url)
                webIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                webIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION)
                // The browser opens as single-top with the customer url and a forceClose flag that
                // WebBrowserActivity reads.
                webIntent.putExtra("forceClose", true)
                activityIt.startActivity(webIntent)
            }
            4 -> {
                val item = target as com.evlarix.Interlocution.entity.SysMessage
                val parent = payload as SysMsgActivity.MessageAdapter
                // A null or empty uri makes the message inert. A uri containing "appeal" opens the
                // service chat for the app's own account id. Any other uri gets the adapter's
                // msgType appended as a ref parameter and goes through openUri.
                if (!TextUtils.isEmpty(item.uri)) {
                    if (item.uri!!.contains("appeal")) {
                        NewImChatActivity.startServiceChat(
                            parent.activity, MyApplication.instance.accId, "sysmsg"
                        )
                    } else {
                        AppUtils.openUri(
                            parent.activity,
                            Uri.parse(AppUtils.appendRefParam(item.uri!!, parent.msgType)).toString()
                        )
                    }
                }
            }
            5 -> {
                val activity = target as TarotSignActivity
                val dialog = payload as Dialog
                // Opens the main frame at tab position 1, then dismisses the dialog before
                // finishing, so the dialog's window is not left on a finishing activity.
                activity.startActivity<MainFrameActivity>("position" to 1)
                dialog.dismiss()
                activity.finish()
            }
            6 -> {
                target as TarotSignActivity
                val it = payload as com.evlarix.Interlocution.api.TarotDetailResp
                target.startActivity<TarotDetailActivity>("detail" to it)
            }
            7 -> {
                target as WalletActivity
                com.google.firebase.analytics.FirebaseAnalytics.getInstance(target).logEvent("wallet_first_recharge", null)
                // When previousType is 40, the click goes through the in-app billing flow; any
                // other value calls startPay with the first-charge amount, and a null rechargeAct
                // throws there.
                if (target.previousType == 40) {
                    // `source` carries the suffix only while the purchase is launched. For
                    // example, "wallet" becomes "wallet...walletfirst", and afterwards it is reset
                    // to sourceLabel rather than to its earlier value.
                    target.source = target.source + "...walletfirst"
                    com.appsflyer.AppsFlyerLib.getInstance().logEvent(target, "af_add_to_cart", null)
                    com.google.firebase.analytics.FirebaseAnalytics.getInstance(target).logEvent("add_to_cart", null)
                    val details = target.oneTimeDetails[target.oneTimeProductId]
                    // If the product details for oneTimeProductId have not been loaded, no
                    // purchase starts, but the cart events and the report still fire.
                    if (details != null) {
                        target.billingViewModel.launchPurchaseFlow(target.source, target, details)
                    }
                    StatisticsReporter.getInstance().reportEvent("2")
                    target.source = target.sourceLabel
                } else {
                    val chargeResp = payload as FirstChargeResp
                    target.startPay(chargeResp.rechargeAct!!.num, target.previousType, target.source + "...walletfirst")
                }
            }
            8 -> {
                target as WebBrowserActivity
                val to = payload as String
                val intent = Intent()
                intent.setClass(target, ShareWithQrActivity::class.java)
                intent.putExtra("img", to)
                target.startActivity(intent)
                // The share layout is hidden right after the share screen is launched, so it is
                // gone when the user returns.
                target.findViewById<View>(R.id.shareImgLayout).visibility = View.GONE
            }
            9 -> {
                val thisR = target as DivineListFragment.TabAdapter
                val item = payload as DivineTabEntity
                // The tab adapter's tabKey travels as "r", the same extra that
                // DivineDetailActivity later forwards to the game in kind 1.
                thisR.activity.startActivity<DivineDetailActivity>("id" to item.id, "r" to thisR.tabKey)
            }
            10 -> {
                val popup = target as PopupWindow
                val fragment = payload as LiveChannelFragment
                // The popup is dismissed first, so the permission request is not shown behind it.
                popup.dismiss()
                fragment.requestAudioPermission()
            }
            11 -> {
                val presenter = target as FailRechargeAdapter
                val item = payload as FailedPurchase
                presenter.presenter.onDelete(item)
            }
            12 -> {
                val isselect = target as android.widget.ImageView
                // The image view flips its selected state, and the paired TextView copies the new
                // state, so both always match.
                isselect.isSelected = !isselect.isSelected
                (payload as TextView).isSelected = isselect.isSelected
            }
            13 -> {
                val confirmFunction = target as (() -> Unit)
                val dialog = payload as Dialog
                // The callback runs while the dialog is still showing and the dialog is dismissed
                // afterwards; kind 14 uses the reverse order.
                confirmFunction()
                dialog.dismiss()
            }
            14 -> {
                val confirmDialog = target as ConfirmDialog
                val confirmCallback = payload as ConfirmCallback
                confirmDialog.dismiss()
                confirmCallback.onConfirm()
            }
            15 -> {
                // The guide flag is reset before the disabuse screen opens; the tutorial overlay
                // is finished only if one exists.
                PrefsManager.resetShowGuide()
                val intent = Intent()
                val activity = target as Activity
                intent.setClass(activity, TarotDisabuseActivity::class.java)
                activity.startActivity(intent)
                val overlay = (payload as TutorialState).tutorialOverlay
                if (overlay != null) overlay.finish()
            }
            16 -> {
                val it = target as ProfileEntity
                val cardView = payload as NewImChatCardView
                val map = HashMap<String?, Any?>()
                map["uid"] = it.id
                map["r"] = "tarot_recommend"
                // The uid and the fixed "tarot_recommend" ref are encoded as JSON and passed as
                // the intent query parameter, giving a link of the form
                // <scheme>://homepage?intent={...}.
                val intent = AppUtils.encodeParamsAsJson(map)
                AppUtils.openUri(cardView.context as Activity, cardView.resources.getString(R.string.scheme) + "://homepage?intent=" + intent)
            }
            17 -> {
                val adapter = target as ExpertAdapter
                com.google.firebase.analytics.FirebaseAnalytics.getInstance(adapter.activity).logEvent("im_recommend_clicked", null)
                val item = payload as RecommendExpertInfo
                val uri = item.to_im_uri
                // A recommendation without an IM uri only logs the analytics event and opens
                // nothing.
                if (uri == null || uri.isEmpty()) return
                AppUtils.openUri(adapter.activity, uri)
            }
            18 -> {
                // The cast allows a null target, and a null banner or a banner without a uri does
                // nothing.
                val item = target as NewBannerResp.BannerEntity?
                if (item != null && item.uri != null) {
                    AppUtils.openUri((payload as BannerImageAdapter).activity, item.uri!!)
                }
            }
            19 -> {
                val it = target as LiveUserResp
                val userId = it.uid
                if (userId != null) {
                    // The viewer's uid is converted to Int before the adapter toggles its limit
                    // state with its current lockAction; a viewer with a null uid is ignored.
                    val uid = userId.toInt()
                    val iAdapter = payload as LiveViewerAdapter
                    iAdapter.toggleLimit(uid, iAdapter.lockAction, it)
                }
            }
            else -> {
                val adapter = target as ForumQuestionAdapter
                val activity = adapter.activity
                val item = payload as ForumInterlocutionEntity
                // Builds a full-width report dialog for the forum post; the callback is tied to
                // this adapter and item.
                val reportCallback = PostReportCallback(adapter, item)
                val reportDialog = Dialog(activity, R.style.dialog)
                val root = LayoutInflater.from(activity).inflate(R.layout.dialog_report, null)
                reportDialog.setContentView(root)
                // setLayout comes after setContentView, so the window stretches to the screen
                // width but wraps the report layout's height.
                reportDialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                reportDialog.show()
                root.findViewById<View>(R.id.iv_close).setOnClickListener(DialogDismissClickListener(reportDialog, 0))
                val content = root.findViewById<android.widget.EditText>(R.id.et_content)
                // Submission goes through GuardedClickListener, which gets the text field, the
                // activity, the dialog and the report callback.
                root.findViewById<TextView>(R.id.tv_submit).setOnClickListener(
                    GuardedClickListener(content, activity, reportDialog, reportCallback, 0)
                )
            }
        }
    }
}
