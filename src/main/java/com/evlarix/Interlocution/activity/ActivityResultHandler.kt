/*
 * Routes the result of one API call back to the screen that made it. The integer kind given at
 * construction picks the class the target is cast to and the branch run in onStart, onSuccess and
 * onError. onStart shows a loading indicator for some kinds. onSuccess parses the JsonObject,
 * often through a parser class, and updates that screen's views, prefs or analytics, while onError
 * hides loading and shows the error message. Most branches that update views check isFinishing
 * first, because the response can arrive after the screen has begun closing.
 */
package com.evlarix.Interlocution.activity

import android.animation.ObjectAnimator
import android.content.ContextWrapper
import android.os.Bundle
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import android.view.animation.OvershootInterpolator
import app.api.ApiCallback
import com.appsflyer.AppsFlyerLib
import com.bumptech.glide.Glide
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.JsonObject
import com.netease.nimlib.sdk.auth.LoginInfo
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.TarotDivineGameActivity
import com.evlarix.Interlocution.api.ChatWelfareResp
import com.evlarix.Interlocution.api.DiceDetailResp
import com.evlarix.Interlocution.api.MasterOrderResp
import com.evlarix.Interlocution.api.NotifyBannerResp
import com.evlarix.Interlocution.api.SnsInfoResp
import com.evlarix.Interlocution.api.parser.ChatWelfareParser
import com.evlarix.Interlocution.api.parser.DiceDetailParser
import com.evlarix.Interlocution.api.parser.MasterOrderParser
import com.evlarix.Interlocution.api.parser.NotifyBannerParser
import com.evlarix.Interlocution.api.parser.SnsInfoParser
import com.evlarix.Interlocution.net.MyException
import com.evlarix.Interlocution.utils.AppUtils
import com.evlarix.Interlocution.utils.BannerController
import com.evlarix.Interlocution.utils.LoginSessionUtils
import com.evlarix.Interlocution.utils.PrefsManager as UserPrefs
import com.evlarix.Interlocution.utils.googlelogin.LoginViewModel
import com.umeng.analytics.MobclickAgent
import app.text.TextConverter2 as ChineseConverter
import org.json.JSONException

/**
 * kind must match the concrete type of target: 0 DiceGameActivity, 1 GuideActivity, 2
 * MasterDivinationDetailActivity, 3 MasterEvaluateActivity, 4 MasterOrderActivity, 5
 * MyApplication, 6 TarotDetailActivity, 7 TarotDivineGameActivity, 8 WalletPayActivity, 9
 * NewImChatActivity, and any other value WalletActivity. A mismatch fails with ClassCastException
 * at the cast.
 */
class ActivityResultHandler(val target: ContextWrapper, val kind: Int) : ApiCallback<Any>() {
    private fun onCreate() {}
    private fun onResume() {}
    private fun onPause() {}
    private fun onStop() {}
    private fun onDestroy() {}
    private fun reportFailure(e: MyException) {}
    private fun reportError(e: MyException) {}

    /**
     * Only kinds 1, 2, 3, 4 and 8 show loading here, and these are exactly the kinds whose success
     * and error branches dismiss it.
     */
    override fun onStart() {
        when (kind) {
            1 -> (target as GuideActivity).showLoading()
            2 -> (target as MasterDivinationDetailActivity).showLoading()
            3 -> (target as MasterEvaluateActivity).showLoading()
            4 -> (target as MasterOrderActivity).showLoading()
            8 -> (target as WalletPayActivity).showLoading()
            else -> {}
        }
    }

    override fun onSuccess(ret: Any) {
        when (kind) {
            0 -> {
                var response: DiceDetailResp? = null
                val json = ret as JsonObject
                val owner = target as DiceGameActivity
                // While the dice screen is finishing, nothing is parsed or shown and the analytics
                // event is skipped as well.
                if (!owner.isFinishing) {
                    AppUtils.appContext
                    MobclickAgent.onEvent(owner, "shaiziresult")
                    // A JSONException from the parser is rethrown unchecked, so it escapes
                    // onSuccess instead of reaching onError; kinds 3, 7 and the default branch
                    // handle parse errors the same way.
                    try {
                        response = DiceDetailParser().parse(json.toString())
                    } catch (e: JSONException) {
                        throw RuntimeException(e)
                    }
                    if (response != null) {
                        owner.diceDetail = response
                        owner.showResultText()
                        owner.binding!!.resultView.visibility = View.VISIBLE
                        // Slide target in pixels is dpToPx(76) plus a fixed 435. If dpToPx gives
                        // 228 for 76, the view ends at translationY 663.
                        val calculateDistance = AppUtils.dpToPx(
                            owner,
                            76.0f
                        ) + 435.0f
                        // Animates from the view's current translationY to that target over 800
                        // ms, and the overshoot interpolator carries it past the target and back.
                        ObjectAnimator.ofFloat(
                            owner.binding!!.resultView,
                            "translationY",
                            owner.binding!!.resultView.translationY,
                            calculateDistance
                        ).apply {
                            interpolator = OvershootInterpolator()
                            duration = 800
                            start()
                            addListener(DiceAnimEndListener(owner))
                        }
                    }
                }
            }
            1 -> {
                val json = ret as JsonObject
                val owner = target as GuideActivity
                // loginInProgress is cleared and loading dismissed before the finishing check, so
                // both happen even while the screen is closing.
                owner.loginInProgress = false
                owner.dismissLoading()
                if (!owner.isFinishing) {
                    val response: SnsInfoResp = SnsInfoParser().parse(json.toString())
                    if (!response.is_register) {
                        UserPrefs.resetShowGuide()
                    }
                    val bundle = Bundle()
                    // is_register true is logged to Firebase as register_success and false as
                    // login_success, each with type google. The AppsFlyer registration event below
                    // is sent in both cases.
                    if (response.is_register) {
                        bundle.putString("register_type", "google")
                        FirebaseAnalytics.getInstance(owner).logEvent(
                            "register_success",
                            bundle
                        )
                    } else {
                        UserPrefs.resetShowGuide()
                        bundle.putString("login_type", "google")
                        FirebaseAnalytics.getInstance(owner).logEvent(
                            "login_success",
                            bundle
                        )
                    }
                    AppsFlyerLib.getInstance().logEvent(owner, "af_complete_registration", null)
                    // The session is saved before gotoMain, which gets the reward coupon from the
                    // same response.
                    LoginSessionUtils.saveSnsLoginInfo(response)
                    val rewardCoupon = response.reward_coupon
                    owner.gotoMain(rewardCoupon)
                }
            }
            2 -> {
                val json = ret as JsonObject
                val owner = target as MasterDivinationDetailActivity
                owner.dismissLoading()
                // Status "0" means success: a tip is shown, the follow label changes and following
                // becomes true. Any other status shows the server's message field.
                if ("0" == json.get("status").asString) {
                    var tip = "追踪成功"
                    if (TextUtils.isEmpty("追踪成功")) {
                        tip = ""
                    } else {
                        // The tip goes through ChineseConverter with mode 0 when the app uses
                        // traditional Chinese and mode 1 otherwise. A null result keeps the
                        // original text, and a thrown exception is swallowed, which also leaves
                        // the original text.
                        val traditional = AppUtils.isTraditionalChinese()
                        try {
                            tip = if (traditional) {
                                ChineseConverter.convert(0, "追踪成功")
                                    ?: "追踪成功"
                            } else {
                                ChineseConverter.convert(1, "追踪成功")
                                    ?: "追踪成功"
                            }
                        } catch (e2: Exception) {
                        }
                    }
                    owner.showMessage(tip)
                    owner.binding.tvFollow.setText("已追踪")
                    owner.following = true
                } else {
                    owner.showMessage(json.get("message").asString)
                }
            }
            3 -> {
                var response4: MasterOrderResp? = null
                val json = ret as JsonObject?
                val owner = target as MasterEvaluateActivity
                owner.dismissLoading()
                // A null body or a finishing screen skips parsing, and loading is already
                // dismissed in either case.
                if (!owner.isFinishing && json != null) {
                    try {
                        response4 = MasterOrderParser().parse(json.toString())
                    } catch (e3: JSONException) {
                        throw RuntimeException(e3)
                    }
                    if (response4 != null) {
                        response4.masterAvatar
                        // Only the master's avatar from the parsed order is used, loaded
                        // center-cropped into ivAvatar.
                        Glide.with(owner).load(response4.masterAvatar)
                            .centerCrop().into(
                                owner.binding.ivAvatar
                            )
                    }
                }
            }
            4 -> {
                val json = ret as JsonObject?
                val owner = target as MasterOrderActivity
                owner.dismissLoading()
                if (!owner.isFinishing && json != null) {
                    // Status "0" shows a success message and closes the order screen; otherwise
                    // the msg field is shown and the screen stays open.
                    if ("0" == json.get("status").asString) {
                        owner.showMessage("取消订单成功")
                        owner.finish()
                    } else {
                        owner.showMessage(json.get("msg").asString)
                    }
                }
            }
            5 -> {
                val json = ret as JsonObject
                // Saves the NIM accid and token in the data prefs as two separate edits, then logs
                // the application into NIM with the same pair. onError does nothing for this kind.
                UserPrefs.getSharedPrefs("data").edit()
                    .putString("nim_accid", json.get("accid").asString)
                    .apply()
                UserPrefs.getSharedPrefs("data").edit()
                    .putString("nim_token", json.get("token").asString)
                    .apply()
                (target as MyApplication).loginNim(
                    LoginInfo(
                        json.get(
                            "accid"
                        ).asString,
                        json.get("token").asString
                    )
                )
            }
            6 -> {
                val json = ret as JsonObject
                val owner = target as TarotDetailActivity
                if (!owner.isFinishing) {
                    // A positive count hides the free tip and shows the share coupon view with its
                    // text. Zero or a negative count does the reverse, which is the same state
                    // onError sets for this kind.
                    if (json.get("count").asInt > 0) {
                        val view = owner.freeTipView
                        view?.visibility = View.GONE
                        val view2 = owner.shareCouponView
                        if (view2 != null) {
                            view2.visibility = View.VISIBLE
                            view2.text = owner.getResources().getString(R.string.question_coupon_for_sharing)
                        }
                    } else {
                        val view = owner.freeTipView
                        if (view != null) {
                            view.visibility = View.VISIBLE
                        }
                        val view3 = owner.shareCouponView
                        if (view3 != null) {
                            view3.visibility = View.GONE
                        }
                    }
                }
            }
            7 -> {
                var response2: ChatWelfareResp? = null
                val json = ret as JsonObject
                val owner = target as TarotDivineGameActivity
                if (!owner.isFinishing) {
                    try {
                        response2 = ChatWelfareParser().parse(json.toString())
                    } catch (e4: JSONException) {
                        throw RuntimeException(e4)
                    }
                    if (response2 != null) {
                        // The tip appears only when is_chat is 0 and time holds at least one whole
                        // minute. time is divided by 60 with integer division, so 150 shows 2 and
                        // 59 shows nothing. Every path returns, which ends onSuccess.
                        if (response2.is_chat == 0) {
                            if (response2.time / 60 > 0) {
                                owner.llTip.visibility = View.VISIBLE
                                owner.tvTip.text = String.format(
                                    owner.getResources().getString(R.string.pz_hint),
                                    Integer.valueOf(response2.time / 60)
                                )
                                return
                            }
                            return
                        }
                        return
                    }
                    return
                }
                return
            }
            8 -> {
                val json = ret as JsonObject?
                val owner = target as WalletPayActivity
                owner.dismissLoading()
                if (!owner.isFinishing) {
                    // Success only reloads the balance; no field of the body is read.
                    owner.loadBalance()
                }
            }
            9 -> {
                val json = ret as JsonObject
                // The reply panel is hidden only when usable_bottom is present and equals 0. A
                // missing key or any other value leaves the panel as it is.
                if (json.has("usable_bottom") && json.get("usable_bottom").asInt == 0) {
                    (target as NewImChatActivity).binding.replyPanel.visibility = View.GONE
                }
            }
            else -> {
                var response5: NotifyBannerResp? = null
                val json = ret as JsonObject
                val owner = target as WalletActivity
                if (!owner.isFinishing) {
                    try {
                        response5 = NotifyBannerParser().parse(json.toString())
                    } catch (e5: JSONException) {
                        throw RuntimeException(e5)
                    }
                    // A null response or a null item list leaves the banner untouched, while an
                    // empty list hides bannerLayout.
                    if (response5 != null && response5.items != null) {
                        val items = response5.items
                        if (items.isNotEmpty()) {
                            // The BannerController is created once, with bannerStyle 1, and reused
                            // for later responses.
                            if (owner.productAdapter == null) {
                                owner.productAdapter = BannerController(owner).also { it.bannerStyle = 1 }
                            }
                            owner.bannerLayout.visibility = View.VISIBLE
                            owner.mBanner.visibility = View.VISIBLE
                            val slideData =
                                com.evlarix.Interlocution.homeComponents.SlideComponents().SlideData()
                            val displayMetrics = DisplayMetrics()
                            owner.getWindowManager().defaultDisplay.getMetrics(displayMetrics)
                            // The value passes through unchanged: (screen width − dpToPx(40)) × rate.
                            // E.g. (1080 − 120) × 0.4 = 384 px.
                            slideData.height = TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_PX,
                                (displayMetrics.widthPixels - AppUtils.dpToPx(
                                    owner,
                                    40.0f
                                )
                                        ).toFloat() * response5.rate.toFloat(),
                                owner.getResources().getDisplayMetrics()
                            ).toDouble()
                            // The items and the computed height travel in the SlideData that
                            // bindBanners uses together with the layout, banner view and
                            // indicator.
                            slideData.items = response5.items
                            owner.productAdapter?.bindBanners(
                                owner.bannerLayout,
                                owner.mBanner,
                                owner.indicator,
                                slideData
                            )
                            return
                        }
                        owner.bannerLayout.visibility = View.GONE
                        return
                    }
                    return
                }
                return
            }
        }
    }

    override fun onError(error: MyException) {
        val e: MyException = error
        // Kinds 5, 7, 9 and any value not listed fall to the empty else, so their errors are
        // dropped without feedback.
        when (kind) {
            // Kind 0 only shows the message, since onStart showed no loading for it.
            0 -> (target as DiceGameActivity).showMessage(e.msg)
            1 -> {
                val owner = target as GuideActivity
                // As on success, the login flag and loading are cleared before the finishing
                // check.
                owner.loginInProgress = false
                owner.dismissLoading()
                if (!owner.isFinishing) {
                    owner.showMessage(e.msg)
                    FirebaseAnalytics.getInstance(owner).logEvent(
                        "login_failed",
                        null
                    )
                    try {
                        // If the stored account info has a non-empty login, LoginViewModel logs
                        // out. Any exception raised while doing this is ignored.
                        if (!TextUtils.isEmpty(UserPrefs.getUserAccountInfo().login)) {
                            (owner.loginViewModel as LoginViewModel).logout(owner)
                        }
                    } catch (e2: Exception) {
                    }
                }
            }
            2 -> {
                val owner = target as MasterDivinationDetailActivity
                owner.dismissLoading()
                owner.showMessage(e.msg)
            }
            3 -> {
                val view = target as MasterEvaluateActivity
                view.showMessage(e.msg)
                view.dismissLoading()
            }
            // Kind 4 dismisses loading without showing the error.
            4 -> (target as MasterOrderActivity).dismissLoading()
            // Sets the same view state as a zero count on success: free tip visible, share coupon
            // hidden.
            6 -> {
                val owner4 = target as TarotDetailActivity
                if (!owner4.isFinishing) {
                    val shareText = owner4.freeTipView
                    if (shareText != null) {
                        shareText.visibility = View.VISIBLE
                    }
                    val shareCouponText = owner4.shareCouponView
                    if (shareCouponText != null) {
                        shareCouponText.visibility = View.GONE
                    }
                }
            }
            8 -> (target as WalletPayActivity).dismissLoading()
            else -> {}
        }
    }
}
