/*
 * One click listener runs several unrelated UI actions, and the integer kind picks which one. Each
 * constructor stores three untyped references, and onClick casts them to the types that the chosen
 * branch expects. A caller must therefore pass objects that match the kind, or the click fails
 * with a ClassCastException. The branches cover dismissing dialogs to enter a live room, accepting
 * a service agreement, opening and hiding banners, starting a recharge from the newcomer dialog,
 * and opening or following entries in two recommendation lists.
 */
package com.evlarix.Interlocution.utils

import app.ui.adapter.ChatDivinerRecommendAdapter
import app.ui.adapter.FollowCallback as FollowObserver
import adapter.RecommendChatAdapter
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.appsflyer.AppsFlyerLib
import com.google.firebase.analytics.FirebaseAnalytics
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.activity.LiveRoomActivity
import com.evlarix.Interlocution.activity.WalletActivity
import com.evlarix.Interlocution.api.LiveRecommendResp
import com.evlarix.Interlocution.api.RecommendChatListResp
import com.evlarix.Interlocution.entity.AccompanyChatEntity
import com.evlarix.Interlocution.entity.ActivityResp
import com.evlarix.Interlocution.entity.BannerEntity
import com.evlarix.Interlocution.view.dialog.CommHintDialog
import com.evlarix.Interlocution.view.dialog.NewcomerBenefitsNewDialog
import com.umeng.analytics.MobclickAgent
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import app.api.ApiClient
import app.api.ApiService
import org.json.JSONArray
import org.json.JSONObject
import utils.PaymentHelper
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Holds no state besides the four final fields, so one instance always does the same action for
 * the objects it was built with.
 */
class ClickHandler : View.OnClickListener {
    /**
     * Values 0 to 5 select a dedicated branch, and any other value falls through to the
     * recommend-chat branch at the end of onClick.
     */
    @JvmField
    val kind: Int
    /**
     * Which of first, second and owner holds the listener, the data or the holder depends on kind;
     * branch 3, for example, reads the banner entity from first and the clicked ImageView from
     * second.
     */
    @JvmField
    val first: Any?
    @JvmField
    val second: Any?
    @JvmField
    val owner: Any?

    constructor(first: KeyEvent.Callback?, second: KeyEvent.Callback?, owner: Dialog?, kind: Int) {
        // Kinds 0 and 1 come through this constructor, with an Activity or View as first, a view
        // or payload as second and a Dialog as owner.
        this.kind = kind
        this.first = first
        this.second = second
        this.owner = owner
    }

    /**
     * This constructor takes owner first and kind second, so its argument order differs from the
     * constructor above even though it fills the same fields.
     */
    constructor(owner: Any?, kind: Int, first: Any?, second: Any?) {
        this.kind = kind
        this.owner = owner
        this.first = first
        this.second = second
    }

    /**
     * The clicked view v is never read, and every branch works only from the stored references.
     */
    override fun onClick(v: View?) {
        val data = second
        val c = first
        val owner = owner
        when (kind) {
            // The dialog is dismissed before the listener gets live_uri, so it does not stay open
            // over the room that is entered.
            0 -> {
                (owner as Dialog).dismiss()
                val url = (data as LiveRecommendResp).live_uri
                (c as LiveRecommendHelper.OnEnterLiveListener).onEnter(url)
            }
            // The keyboard is hidden while the EditText still exists, then LiveRoomActivity starts
            // and the dialog closes last.
            1 -> {
                val et_nick_name = data as EditText
                val mActivity = c as Activity
                AppUtils.hideKeyboardIfActive(mActivity, et_nick_name)
                mActivity.startActivity(Intent(mActivity, LiveRoomActivity::class.java))
                (owner as Dialog ).dismiss()
            }

            2 -> {
                val tvServiceAgreement = c as TextView
                val accompanyApply = data as Activity
                // The selected state of the agreement TextView acts as the checkbox, so an
                // unselected view only shows a toast and leaves the dialog open.
                if (!tvServiceAgreement.isSelected) {
                    Toast.makeText(accompanyApply, accompanyApply.resources.getString(R.string.please_agree_service_agreement), Toast.LENGTH_SHORT).show()
                } else {
                    // If the activity is finishing, nothing is saved and the dialog is not
                    // dismissed.
                    if (!accompanyApply.isFinishing) {
                        // The preference file and the key are the same string, so user id 42
                        // writes true under key "42_qaService" in file "42_qaService".
                        PrefUtils.getPreferences(PrefUtils.getUserId() + "_qaService").edit().putBoolean(PrefUtils.getUserId() + "_qaService", true).apply()
                        (owner as Dialog ).dismiss()
                    }
                }
            }

            3 -> {
                // For banners, owner is the BannerController, first is the BannerEntity and second
                // is the ImageView page that was clicked.
                val bannerAdapter = owner as BannerController
                // currentItem is zero-based, so the first banner is reported as "1".
                val bannerIndex = bannerAdapter.pager.currentItem + 1
                MobclickAgent.onEvent(bannerAdapter.activity, "Banner_left", bannerIndex.toString())
                val model = c as BannerEntity
                // A banner with an empty uri only logs the event, and it is never removed even
                // when it is show-once.
                if (StringUtils.isNotEmpty(model.uri)) {
                    // An empty r is passed as null so that no empty ref value is appended.
                    val uri = AppUtils.appendRefParam(model.uri, if (StringUtils.isEmpty(model.r)) null else model.r)
                    // Errors from opening the uri are ignored, so the show-once removal below
                    // still runs.
                    try {
                        AppUtils.openUri(bannerAdapter.activity, uri)
                    } catch (ignore: Exception) {
                    }
                    // A show-once banner is removed and its id stored so it is not shown again
                    if (model.isShowOne) {
                        val bannerUrls = bannerAdapter.pageViews
                        bannerUrls.remove(data as ImageView)
                        // Paging stays on only while more than one page is left; with 3 pages one
                        // removal leaves 2 and scrolling stays on, and with 2 pages it leaves 1,
                        // scrolling stops and the pager resets to item 0.
                        bannerAdapter.pager.setCanScroll(bannerUrls.size > 1)
                        if (bannerUrls.size == 1) {
                            bannerAdapter.pager.currentItem = 0
                        }
                        // The adapter may be null, and then pageViews changes without a refresh
                        // call.
                        if (bannerAdapter.adapter != null) {
                            bannerAdapter.adapter!!.notifyDataSetChanged()
                        }
                        val id = model.id.toString()
                        val oldIgnoreBannerIds = AppPrefs.getIgnoredBannerIds()
                        if (!oldIgnoreBannerIds.contains(id)) {
                            var bannerId = model.id.toString()
                            if (!AppPrefs.getIgnoredBannerIds().contains(bannerId)) {
                                val bannerIds = AppPrefs.getIgnoredBannerIds()
                                bannerIds.add(bannerId)
                                // The whole stored list plus the new id is rewritten as one
                                // object, so ids "7" and "9" are saved as {"ids":["7","9"]} under
                                // IgnoreBannerIds in the "data" preferences.
                                val o = JSONObject()
                                try {
                                    val ja = JSONArray()
                                    for (id in bannerIds) {
                                        ja.put(id)
                                    }
                                    o.put("ids", ja)
                                } catch (ignore: Exception) {
                                }

                                PrefUtils.getPreferences("data").edit().putString("IgnoreBannerIds", o.toString()).apply()
                            }
                        }
                    }
                }
            }
            4 ->{
                // For recharge, owner is a Context used for analytics, first is the
                // NewcomerBenefitsNewDialog and second is the offer entity.
                var data = data as ActivityResp.ActivityEntity
                val owner = owner as Context
                FirebaseAnalytics.getInstance(owner).logEvent("recharge_clicked", null)
                var view = first as NewcomerBenefitsNewDialog
                // The extra first-recharge events depend only on the dialog's from value, and any
                // other value logs neither of them.
                if (view.from == "mainfirst") {
                    FirebaseAnalytics.getInstance(owner).logEvent("main_first_recharge", null)
                }

                if (view.from == "quzifirst") {
                    FirebaseAnalytics.getInstance(owner).logEvent("quiz_first_recharge", null)
                }
                // Both add-to-cart events are logged on each click, before any check that a
                // payment can start.
                AppsFlyerLib.getInstance().logEvent(owner, "af_add_to_cart", null)
                FirebaseAnalytics.getInstance(owner).logEvent("add_to_cart", null)
                if (data.type == 2) {
                    // Type 2 with pay_type 40 goes through billing. Other type 2 values go to
                    // PaymentHelper, and a null num, pay_type or activity starts no payment.
                    if (data.pay_type == null || 40 != data.pay_type) {
                        data.num?.let { num ->
                            data.pay_type?.let { payType ->
                                view.activity?.let { activity ->

                                    PaymentHelper.instance.pay(activity, num.toString(), payType, view.from, {
                                        // Loading, the order made (its payment page opens, then the
                                        // balance is refreshed) and the error hint each close or
                                        // update the dialog. The error hint closes it only on confirm.
                                        view.disMissDialog()
                                    },{ order ->
                                        PaymentHelper.instance.notifyPaySuccess(order)
                                        view.balanceRefresh()
                                    },{ s->
                                        CommHintDialog(view.requireContext(),
                                            view.requireContext().getResources().getString(R.string.determine_with_capital_letter),
                                            s, true, {
                                                view.disMissDialog()
                                            }).show()
                                    }
                                    )
                                }
                            }
                        }
                    } else {
                        // A null product_id, an empty product map or a product with no details
                        // loaded does nothing.
                        data.product_id?.let {
                            if (view.productDetailsMap.isNotEmpty()) {
                                val skuDetails =
                                    view.productDetailsMap[it]
                                if (skuDetails != null) {
                                    // from is passed through, so the purchase flow knows which
                                    // entry point started it.
                                    view.billingViewModel.launchPurchaseFlow(view.from, view.requireActivity(), skuDetails)
                                }
                            }
                        }
                    }
                } else {
                    // Any type other than 2 opens the wallet with from under "r"; a dialog with no
                    // attached activity opens nothing.
                    view.activity?.let {
                        val intent = Intent(it, WalletActivity::class.java)
                        intent.putExtra("r", view.from)
                        it.startActivity(intent)
                    }

                }
            }
            5 ->{
                // The action depends on the text shown on followView, compared with localized
                // strings, so text that matches none of them does nothing.
                val owner = owner as ChatDivinerRecommendAdapter.AccompanyViewHolder
                val model =
                    data as AccompanyChatEntity
                val b = first as ChatDivinerRecommendAdapter
                val context = b.activity
                val from = b.source
                val rightText = owner.followView.text
                val living = rightText == context.resources.getString(R.string.living)
                val ask_voice =rightText == context.resources.getString(R.string.ask_voice)
                // The ask-voice case opens model.uri with a null uri turned into an empty string,
                // while the living case skips an empty uri.
                val follow =rightText == context.resources.getString(R.string.follow)
                if (living) {
                   var uri = model.uri
                    // With a source of "home", the ref passed on is "home...chatRecommend".
                    var from = "$from...chatRecommend"
                    if (!TextUtils.isEmpty(uri))
                        AppUtils.openUriWithRef(context , uri!!, from)
                }

                else if (follow) {
                    // A new Retrofit service is built on each click from ApiClient's client and
                    // Gson. The follow request runs on the io scheduler, and FollowObserver gets
                    // the adapter and target uid on the main thread.
                    var toUid = model.uid
                    val apiClient = ApiClient.instance
                    Retrofit.Builder()
                        .client(apiClient.client)
                        .addConverterFactory(GsonConverterFactory.create(apiClient.gson))
                        .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                        .baseUrl(ApiClient.BASE_URL)
                        .build()
                        .create(ApiService::class.java)
                        .postFollowUser(toUid.toString())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(FollowObserver(b, toUid))
                }
                else if(ask_voice)AppUtils.openUriWithRef(context , model.uri.orEmpty(), "$from...chatRecommend")
            }
            else -> {
                // This branch handles every kind outside 0 to 5, with owner as the view holder,
                // first as the adapter and second as the chat entity.
                val holder = owner as RecommendChatAdapter.ViewHolder
                val visibility = holder.binding.tvChatNow.visibility
                val adapter = c as RecommendChatAdapter
                // "list_chat_now" is logged only while the chat-now label is visible, but the
                // entry opens either way.
                if (visibility == View.VISIBLE) {
                    FirebaseAnalytics.getInstance(adapter.context).logEvent("list_chat_now", null)
                }
                val entity = data as RecommendChatListResp.RecommendChatEntity
                // A non-empty live_uri takes priority over uri, and the adapter's context must be
                // an Activity.
                if (!TextUtils.isEmpty(entity.live_uri)) {
                    AppUtils.openUri(adapter.context as Activity, entity.live_uri)
                } else {
                    AppUtils.openUri(adapter.context as Activity, entity.uri)
                }
            }
        }
    }
}
