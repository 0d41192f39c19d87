/*
 * Routes the start, success and error events of one API request to the screen that issued it. The
 * integer kind picks both the concrete activity type to cast to and the handling. Kinds 0 to 6 map
 * to MasterOrderActivity, NewAuthCodeActivity, NewPerfectUserActivity, TarotDivineGameActivity,
 * WalletPayActivity, ClearRecordActivity and ImpressionActivity, and any other value is treated as
 * VoiceActivity. onStart shows a loading indicator for most kinds, and onSuccess or onError later
 * hides it and reads fields of the returned JsonObject. Every branch casts without checking, so
 * the kind passed in must match the activity's real type or the first callback throws
 * ClassCastException.
 */
package com.evlarix.Interlocution.activity

import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.appsflyer.AFInAppEventType
import com.appsflyer.AppsFlyerLib
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.api.LoginResp
import com.evlarix.Interlocution.api.TarotDisabuseResp
import com.evlarix.Interlocution.api.parser.LoginParser
import com.evlarix.Interlocution.api.parser.TarotDisabuseParser
import com.evlarix.Interlocution.api.parser.VoicePrepareParser
import com.evlarix.Interlocution.entity.VoiceConnectedEntity
import com.evlarix.Interlocution.entity.VoicePrepareEntity
import com.evlarix.Interlocution.net.MyException
import com.evlarix.Interlocution.utils.AppUtils
import com.evlarix.Interlocution.utils.LoginSessionUtils
import com.evlarix.Interlocution.utils.PrefsManager as UserPrefs
import com.evlarix.Interlocution.net.ApiException
import com.evlarix.Interlocution.utils.call.CallManager
import com.umeng.analytics.MobclickAgent
import kotlinx.coroutines.launch
import app.api.ApiCallback
import org.json.JSONException
import java.util.HashMap
import android.view.View

/**
 * Callback for multiple Activities (MasterOrderActivity, NewAuthCodeActivity, etc.)
 * [kind] selects the activity and the handling of each branch.
 */
class ActivityCallback(
    val activity: BaseActivity,
    val kind: Int
) : ApiCallback<Any>() {

    /**
     * Kind 3 and any kind outside 0 to 6 show no loader, and kinds 5 and 6 pass an empty message
     * to showLoading.
     */
    override fun onStart() {
        when (kind) {
            0 -> {
                val a = activity as MasterOrderActivity
                a.showLoading()
            }
            1 -> {
                (activity as NewAuthCodeActivity).showLoading()
            }
            2 -> {
                val a = activity as NewPerfectUserActivity
                a.showLoading()
            }
            3 -> { /* no-op */ }
            4 -> {
                val a = activity as WalletPayActivity
                a.showLoading()
            }
            5 -> {
                val a = activity as ClearRecordActivity
                a.showLoading("")
            }
            6 -> {
                val a = activity as ImpressionActivity
                a.showLoading("")
            }
            else -> { /* no-op */ }
        }
    }

    /**
     * Every branch expects data to be a JsonObject; any other type fails the cast before anything
     * else happens.
     */
    override fun onSuccess(data: Any) {
        when (kind) {
            0 -> {
                val json = data as JsonObject
                val a = activity as MasterOrderActivity
                a.hideLoading()
                // The response must carry order_id, because get returns null for a missing key and
                // asString on it throws.
                if (!a.isFinishing && json != null) {
                    a.orderId = json.get("order_id").asString
                    // The id is stored on the activity first, and an empty value counts as a
                    // failed submission instead of moving on to goToWalletPay.
                    if (TextUtils.isEmpty(a.orderId)) {
                        a.showToast("提交订单失败")
                    } else {
                        a.goToWalletPay()
                    }
                }
            }
            1 -> {
                val json = data as JsonObject
                val a = activity as NewAuthCodeActivity
                // Unlike kind 0, this branch hides the loader only while the activity is not
                // finishing.
                if (!a.isFinishing) {
                    a.hideLoading()
                    var resp: LoginResp? = null
                    // A JSONException from parsing is rethrown unchecked, so malformed login JSON
                    // propagates out of onSuccess instead of reaching onError.
                    resp = try {
                        LoginParser().parse(json.toString())
                    } catch (e: JSONException) {
                        throw RuntimeException(e)
                    }
                    if (resp != null) {
                        // A minor account with a non-empty notice only sees the notice: no session
                        // is saved and no analytics or reward processing happens.
                        if (resp.accountInfo.nonage == 1 && !TextUtils.isEmpty(resp.accountInfo.nonage_notice)) {
                            LoginSessionUtils.showMinorNotice(a, resp.accountInfo.nonage_notice)
                        } else {
                            // Returning users, where is_register is false, get the guide flag
                            // reset before the session is saved.
                            if (!resp.is_register()) {
                                UserPrefs.resetShowGuide()
                            }
                            // firebaseAnalytics, and for new registrations appEventsLogger too,
                            // must already be set on the activity, or the !! throws here.
                            a.firebaseAnalytics!!
                                .logEvent("login_success", null)
                            LoginSessionUtils.saveLoginInfo(resp)
                            // New registrations and returning logins go to different Umeng events,
                            // both with the label code.
                            if (resp.is_register()) {
                                MobclickAgent.onEvent(a, "Reg_done", "code")
                                a.firebaseAnalytics!!
                                    .logEvent("register", null)
                                val logger = a.appEventsLogger!!
                                logger.logEvent("register", null)
                            } else {
                                MobclickAgent.onEvent(a, "login_old", "code")
                            }

                            // The AppsFlyer completion event is logged for new and returning users
                            // alike.
                            AppsFlyerLib.getInstance().logEvent(
                                a,
                                AFInAppEventType.COMPLETE_REGISTRATION,
                                null
                            )
                            // processReward runs in the activity's lifecycleScope, so it is
                            // cancelled if the activity is destroyed first.
                            val rewardCoupon: Int = resp.accountInfo.reward_coupon
                            a.lifecycleScope.launch {
                                a.processReward(rewardCoupon)
                            }
                        }
                    }
                }
            }
            2 -> {
                val json = data as JsonObject
                val a = activity as NewPerfectUserActivity
                a.hideLoading()
                if (!a.isFinishing) {
                    // Status 1 triggers submitProfile; any other status shows msg only when that
                    // key exists, and otherwise shows nothing.
                    if (1 == json.get("status").asInt) {
                        a.submitProfile()
                    } else if (json.get("msg") != null) {
                        a.showToast(json.get("msg").asString)
                    }
                }
            }
            // This kind never shows or hides a loader, matching its empty branch in onStart.
            3 -> {
                val json = data as JsonObject
                val a = activity as TarotDivineGameActivity
                if (!a.isFinishing) {
                    val resp: TarotDisabuseResp? = try {
                        TarotDisabuseParser().parse(json.toString())
                    } catch (e: JSONException) {
                        throw RuntimeException(e)
                    }
                    if (resp != null) {
                        // The parsed response is kept on the activity, then the card click, the
                        // intro animation and the next button are wired up.
                        a.disabuseResp = resp
                        a.binding.layoutCard.setOnClickListener(TarotDivineGameClickListener(a, 0))
                        a.binding.lottieView.setAnimation("anim_card_introduction.json")
                        a.binding.lottieView.setImageAssetsFolder("images")
                        // A repeat count of 0 plays the card introduction animation once.
                        a.binding.lottieView.setRepeatCount(0)
                        // The no-argument Handler binds to the current thread's Looper, so this
                        // callback must arrive on a Looper thread such as the main thread;
                        // startIntro runs 1000 ms later.
                        Handler().postDelayed({ a.startIntro() }, 1000L)
                        a.binding.btnNext.setOnClickListener(View.OnClickListener { a.askMaster() })
                    }
                }
            }
            4 -> {
                val json = data as JsonObject
                val a = activity as WalletPayActivity
                a.hideLoading()
                if (!a.isFinishing) {
                    // The response body is not inspected, so any success is treated as a completed
                    // payment.
                    a.onPaySuccess()
                }
            }
            5 -> {
                val json = data as JsonObject
                val a = activity as ClearRecordActivity
                if (!a.isFinishing) {
                    a.hideLoading()
                    // Here status 1 carries a server message, 0 means success, and any other value
                    // shows a generic failure toast.
                    when (json.get("status").asInt) {
                        1 -> a.showToast(json.get("message").asString)
                        0 -> {
                            a.showToast("清除成功")
                            // recentContacts must be non-null at this point; local contacts are
                            // deleted only when the list is non-empty, and the records are
                            // reloaded either way.
                            val recentContacts = a.recentContacts!!
                            if (recentContacts.size > 0) {
                                ClearRecordActivity.deleteRecentContacts(a.recentContacts)
                            }
                            a.loadRecords()
                        }
                        else -> a.showToast("清除失败")
                    }
                }
            }
            6 -> {
                val json = data as JsonObject
                val a = activity as ImpressionActivity
                a.hideLoading()
                if (!a.isFinishing) {
                    // status is compared as a string, and asString also turns a numeric 0 in the
                    // JSON into "0", so both forms match.
                    if ("0" == json.get("status").asString) {
                        a.showToast("提交成功")
                        a.finish()
                    } else {
                        a.showToast(json.get("msg").asString)
                    }
                    // The keyboard is hidden after both outcomes, even after finish() has been
                    // called.
                    AppUtils.hideKeyboard(a)
                }
            }
            else -> {
                // Any kind outside 0 to 6 is handled as a voice call preparation response for
                // VoiceActivity.
                val json = data as JsonObject
                val a = activity as VoiceActivity
                if (!a.isFinishing) {
                    val entity: VoicePrepareEntity? = try {
                        VoicePrepareParser().parse(json.toString())
                    } catch (e: JSONException) {
                        throw RuntimeException(e)
                    }
                    if (entity != null) {
                        VoiceConnectedEntity().setRecharge_config(entity.recharge_config)
                        // The token, channel and peer fields are copied onto the activity before
                        // the status check, so they are set even when the call then ends.
                        a.token = entity.token
                        a.channelName = entity.channel
                        a.toImUri = entity.to_im_uri
                        a.toToken = entity.toToken
                        // Without a peer uid nothing else happens: no invitation, no toast, and
                        // the call is not finished.
                        if (!TextUtils.isEmpty(a.peerUid)) {
                            // Statuses -1, 1, 2, 4, 5 and 6 show the server message as a long
                            // toast and end the call; 0 sends the invitation; 3 opens the balance
                            // dialog; any other value shows a toast and ends the call.
                            when (entity.status) {
                                -1, 1, 2, 4, 5, 6 -> {
                                    a.makeToast(entity.msg, Toast.LENGTH_LONG)
                                    a.finishCall()
                                }
                                0 -> {
                                    // An empty channel shows a short toast and ends the call
                                    // through notifyEnd with code 7 and a reason text.
                                    if (!TextUtils.isEmpty(entity.channel)) {
                                        val message = "invite:" + entity.channel
                                        Log.i("VoiceActivity", message)
                                        // The invitation parameters are serialised with Gson into
                                        // one JSON string; postId is added only when it is
                                        // non-empty.
                                        val map = HashMap<String, Any?>()
                                        map["avatar"] = a.myAvatar
                                        map["toToken"] = a.toToken
                                        // The nickname is read from the UserMsg preferences, with
                                        // a fixed fallback when none is stored.
                                        map["nickname"] = UserPrefs.getSharedPrefs("UserMsg")
                                            .getString("nickname", "陌生人")
                                        map["user_consumption_level"] = entity.user_consumption_level
                                        map["all_consumption_img"] = entity.all_consumption_img
                                        map["im_uri"] = entity.im_uri
                                        if (!TextUtils.isEmpty(a.postId)) {
                                            map["postId"] = a.postId
                                        }
                                        val params = Gson().toJson(map)
                                        // Send the call invitation to the peer over RTM
                                        CallManager.getInstance().sendInvitation(a.peerUid, entity.channel, params, {}, VoiceConnectHandler(a, 1))
                                        // The wallet time is stored and the second counter started
                                        // as soon as the invitation is handed to CallManager,
                                        // without waiting for the peer to answer.
                                        a.walletTime = entity.wallet_time
                                        a.startSecondCounter()
                                        // Unless something cancels it first, onNoAnswer runs with
                                        // this entity 40000 ms later on the activity's handler.
                                        a.handler.postDelayed({ a.onNoAnswer(entity) }, 40000L)
                                    } else {
                                        Toast.makeText(a, "聊天频道不存在", Toast.LENGTH_SHORT).show()
                                        a.notifyEnd(7, "channel is null")
                                    }
                                }
                                3 -> {
                                    // Status 3 keeps the call open and shows the balance dialog
                                    // with a hint from string resources.
                                    val hint = a.resources.getString(R.string.lianmai_no_money_hint)
                                    a.showBalanceDialog(hint)
                                }
                                else -> {
                                    a.showToast(entity.msg)
                                    a.finishCall()
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Kinds 0, 1, 4 and 6 hide the loader even when the activity is finishing, kinds 2 and 5 only
     * while it is alive, kind 3 ignores errors, and the voice branch has no loader to hide.
     */
    override fun onError(e: MyException) {
        when (kind) {
            0 -> {
                val a = activity as MasterOrderActivity
                a.hideLoading()
                a.showToast("提交订单失败")
            }
            1 -> {
                val a = activity as NewAuthCodeActivity
                a.hideLoading()
                if (!a.isFinishing) {
                    a.firebaseAnalytics!!
                        .logEvent("login_failed", null)
                    a.showToast(e.msg)
                }
            }
            2 -> {
                val a = activity as NewPerfectUserActivity
                if (!a.isFinishing()) {
                    a.showToast(e.msg)
                    a.hideLoading()
                }
            }
            3 -> { /* no-op */ }
            4 -> {
                val a = activity as WalletPayActivity
                a.hideLoading()
                // The MyException's code and message are copied into a new ApiException, which is
                // the type handlePayFailure receives.
                a.handlePayFailure(ApiException(e.msg).also { it.code = e.code; it.errorMsg = e.msg })
            }
            5 -> {
                val a = activity as ClearRecordActivity
                if (!a.isFinishing) {
                    a.hideLoading()
                    a.showToast(e.msg)
                }
            }
            6 -> {
                val a = activity as ImpressionActivity
                a.hideLoading()
                if (!a.isFinishing) {
                    a.showToast(e.msg)
                    AppUtils.hideKeyboard(a)
                }
            }
            else -> {
                val a = activity as VoiceActivity
                if (!a.isFinishing) {
                    // Code 429 first shows a long toast; every error then ends the call while the
                    // activity is alive.
                    if (e.code == 429) {
                        a.makeToast("呼叫太频繁", Toast.LENGTH_LONG)
                    }
                    a.finishCall()
                }
            }
        }
    }
}
