/*
 * Routes clicks from many screens through one View.OnClickListener. The constructor pairs a target
 * object with an integer kind, and onClick switches on kind. Each branch casts target to the
 * matching activity, or for kind 11 to a CouponCallback, and runs that screen's action. The
 * actions finish screens with results, open other screens with request codes, confirm record
 * clearing in a dialog, or post an order through Retrofit and RxJava. No state is kept between
 * clicks beyond the two constructor values.
 */
package com.evlarix.Interlocution.activity

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.text.Html
import android.text.SpannableString
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.api.ApiClient
import app.api.ApiService
import com.google.firebase.analytics.FirebaseAnalytics
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.entity.OrderBody
import com.evlarix.Interlocution.mvp.FailList.FailRechargeListActivity
import com.evlarix.Interlocution.utils.AppUtils
import com.evlarix.Interlocution.utils.AppPrefs
import app.text.TextConverter2
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import org.jetbrains.anko.startActivityForResult
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Click listener shared by several activities; [kind] selects which action runs on [target].
 */
class ActivityClickDispatcher(val target: Any, val kind: Int) : View.OnClickListener {

    /**
     * Each branch casts target with as, so a kind paired with an object of another class throws
     * ClassCastException when the view is clicked.
     */
    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                val activity = target as ChooseMasterCouponsActivity
                val intent = Intent()
                // Returns the activity's coupon under the key "coupon" with RESULT_OK; kind 11
                // opens this chooser with request code 2 and reads the result.
                intent.putExtra("coupon", activity.coupon)
                activity.setResult(Activity.RESULT_OK, intent)
                activity.finish()
                // Called right after finish so the fade pair replaces the default exit transition.
                activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
            }

            1 -> {
                val activity = target as ClearRecordActivity
                val binding = activity.binding
                // With no record types selected the click does nothing; otherwise the content is
                // built as HTML, passed through TextConverter2 and shown in a confirmation dialog.
                if (activity.typeNames.size > 0) {
                    var content = "您将不可逆的删除以下记录,请再次确认<br>"
                    if (TextUtils.isEmpty(content)) {
                        content = ""
                    } else {
                        val isTw = AppUtils.isTraditionalChinese()
                        // When isTraditionalChinese is true, conversion mode 0 is used, otherwise
                        // mode 1; a null result or any exception keeps the text unchanged.
                        try {
                            if (isTw) {
                                val c = TextConverter2.convert(0, content)
                                if (c != null) content = c
                            } else {
                                val c2 = TextConverter2.convert(1, content)
                                if (c2 != null) content = c2
                            }
                        } catch (e: Exception) {
                        }
                    }

                    // Adds one line per selected type inside a red font tag, and concatenation
                    // turns the built text back into a plain string so the tags reach
                    // Html.fromHtml. For example, typeNames holding "ask" and "chat" gives the
                    // qa_record and chat_record strings on separate lines.
                    content += "<font color='red'>" + SpannableString(buildString {
                        append(if (activity.typeNames.contains("ask")) "${activity.resources.getString(R.string.qa_record)}<br>" else "")
                        append(if (activity.typeNames.contains("chat")) "${activity.resources.getString(R.string.chat_record)}<br>" else "")
                        // The private chat entry takes the place of the divination entry
                        append(
                            if (activity.typeNames.contains("")) "${activity.resources.getString(R.string.private_chat_record)}<br>"
                            else if (activity.typeNames.contains("divination")) "${activity.resources.getString(R.string.master_ask_record)}<br>"
                            else ""
                        )
                    }) + "</font>"

                    // The clear task is built before the dialog, but its onConfirm runs only after
                    // the clear button has dismissed the dialog.
                    val clear = ClearRecordSyncTask(activity)
                    val dialog = Dialog(activity, R.style.dialog)
                    val view = LayoutInflater.from(activity).inflate(R.layout.dialog_delete_hint, null)
                    dialog.setContentView(view)
                    dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    val tvCancel = view.findViewById<TextView>(R.id.tvCancel)
                    val tvClear = view.findViewById<TextView>(R.id.tvClear)
                    val ivClose = view.findViewById<ImageView>(R.id.ivClose)
                    view.findViewById<TextView>(R.id.tvContent).text = Html.fromHtml(content)

                    // Cancel and close are handed to DialogDismissClickListener with kinds 2 and
                    // 1; only the clear button reaches clear.onConfirm.
                    tvCancel.setOnClickListener(DialogDismissClickListener(dialog, 2))
                    ivClose.setOnClickListener(DialogDismissClickListener(dialog, 1))
                    tvClear.setOnClickListener { dialog.dismiss(); clear.onConfirm() }

                    dialog.show()
                }
            }

            2 -> (target as DiceAskActivity).finishWithResult(false)

            3 -> (target as DiceGameNewAskActivity).finishWithResult()

            4 -> {
                val activity = target as ExchangeByPhoneActivity
                // Anko's startActivityForResult opens the city code picker with request code 1.
                activity.startActivityForResult<ChooseCityCodeActivity>(1)
            }

            5 -> {
                val activity = target as FeedbackActivity
                activity.showPhotoSourceDialog()
            }

            6 -> {
                val activity = target as FreeCouponResultActivity
                val intent = Intent(activity, MainFrameActivity::class.java)
                // SINGLE_TOP with CLEAR_TOP reuses a MainFrameActivity already in the task and
                // removes screens above it, passing position 0 instead of stacking a new copy.
                intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                intent.putExtra("position", 0)
                activity.startActivity(intent)
            }

            7 -> (target as LiveRoomActivity).let { activity ->
                activity.binding.firstText.visibility = View.GONE
                activity.refreshRoom()
                activity.loadBgWithGlide(activity.sourceTag)
            }

            8 -> (target as MainFrameActivity).let { activity ->
                val action = AppPrefs.getAction()
                if ("action_live_min" == action) {
                    activity.startActivity(Intent(activity, LiveRoomActivity::class.java))
                } else if ("action_chat_min" == action) {
                    activity.startActivity(Intent(activity, VoiceActivity::class.java))
                }
                AppPrefs.setAction("")
            }

            9 -> (target as MasterDivinationDetailActivity).finish()

            10 -> (target as MasterOrderActivity).let { activity ->
                if (TextUtils.isEmpty(activity.orderId)) {
                    if (activity.serviceItem != null) {
                        val apiClient = ApiClient.instance
                        // A Retrofit service is built on each click from ApiClient's shared
                        // client, Gson and base URL. The request runs on the io scheduler, and
                        // ActivityCallback kind 0 receives the result on the main thread.
                        val serviceApi = Retrofit.Builder()
                            .client(apiClient.client)
                            .addConverterFactory(GsonConverterFactory.create(apiClient.gson))
                            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                            .baseUrl(ApiClient.BASE_URL)
                            .build()
                            .create(ApiService::class.java)
                        val body = OrderBody(activity.source, activity.serviceItem!!.id, activity.couponId)
                        serviceApi.postDivinationOrder(body)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(ActivityCallback(activity, 0))
                    }
                } else {
                    activity.goToWalletPay()
                }
            }

            11 -> (target as CouponCallback).let { cb ->
                val activity = cb.activity
                // Coupons can be chosen only before an order exists; the list goes under the key
                // "coupon", and kind 0 sends the choice back for request code 2.
                if (TextUtils.isEmpty(activity.orderId)) {
                    val intent = Intent()
                    intent.setClass(activity, ChooseMasterCouponsActivity::class.java)
                    intent.putExtra("coupon", activity.coupons)
                    activity.startActivityForResult(intent, 2)
                }
            }

            12 -> (target as MyAccountActivity).let { activity ->
                val bindFlag = if (activity.userAccountInfo.login.length == 0) 0 else 1
                activity.showLoading("")
                activity.bindType = bindFlag
                activity.getLoginViewModel().login(activity)
            }

            13 -> (target as NewPerfectUserActivity).finish()

            14 -> (target as NewTarotAskActivity).let { activity ->
                val intent = Intent(activity, TarotAskResultActivity::class.java)
                // The trim predicate drops leading and trailing characters up to and including
                // space, control characters among them. Kind 18 is the exit of the opened result
                // screen.
                intent.putExtra("result", activity.editContent.text.toString().trim { it <= ' ' })
                activity.startActivityForResult(intent, 6)
            }

            15 -> (target as PreviewItemDivineActivity).let { activity ->
                if (!activity.isFinishing) {
                    activity.finish()
                }
            }

            16 -> (target as RechargeSuccessActivity).let { activity ->
                FirebaseAnalytics.getInstance(activity).logEvent("ask_guide_clicked", null)
                activity.startActivity(Intent(activity, DiceGameActivity::class.java))
                activity.finish()
            }

            17 -> (target as RemindSettingActivity).finish()

            18 -> (target as TarotAskResultActivity).let { activity ->
                AppUtils.hideKeyboard(activity)
                val intent = Intent()
                intent.putExtra("result", "")
                activity.setResult(Activity.RESULT_OK, intent)
                activity.finish()
            }

            19 -> (target as TarotDetailActivity).askSubscribe()

            20 -> (target as WalletActivity).let { activity ->
                activity.startActivityForResult(Intent(activity, FailRechargeListActivity::class.java), 2)
            }

            else -> (target as WebBrowserActivity).let { activity ->
                val webView = activity.webView
                // Any kind not listed, including negative ones, lands here. Back steps through the
                // web history while there is any; a null webView or an empty history finishes the
                // activity.
                if (webView != null && webView.canGoBack()) {
                    webView.goBack()
                } else {
                    activity.finish()
                }
            }
        }
    }
}
