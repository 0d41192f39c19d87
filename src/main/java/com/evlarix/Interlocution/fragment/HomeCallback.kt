/*
 * Runs one of four UI actions for HomeFragment, chosen by the type passed to the constructor. Type
 * 0 hands a DiscountEntity to ShowUserDiscount and returns its result. Type 1 applies a
 * FirstChargeResp: it toggles the recharge views, keeps a per-user daily dialog count in shared
 * preferences, starts the benefits launcher and enqueues live recommend work. Type 2 builds a
 * full-screen live invite dialog from a LiveRecommendResp. Every other type replaces the live list
 * adapter's items. All branches read and change the fragment's binding directly, and type 2 also
 * clears the app-wide MyApplication.isEnabled flag.
 */
package com.evlarix.Interlocution.fragment

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.google.firebase.analytics.FirebaseAnalytics
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.activity.MyApplication
import com.evlarix.Interlocution.utils.ClickHandler
import com.evlarix.Interlocution.api.FirstChargeResp
import com.evlarix.Interlocution.api.LiveRecommendResp
import com.evlarix.Interlocution.entity.DiscountEntity
import com.evlarix.Interlocution.mvp.FailList.FailListClickHandler
import com.evlarix.Interlocution.utils.AppUtils
import com.evlarix.Interlocution.utils.PrefsManager as UserPrefs
import com.evlarix.Interlocution.view.RoundImageView
import app.lifecycle.callbacks.ColorCompat
import app.feature.NewcomerBenefitsLauncher

/**
 * The type is fixed at construction, so each instance always runs the same branch of invoke for
 * the fragment it holds.
 */
class HomeCallback(val fragment: HomeFragment, val type: Int) : Function1<Any?, Any?> {

    /**
     * The runtime type of value must match the branch: DiscountEntity for 0, FirstChargeResp for
     * 1, LiveRecommendResp for 2 and a List for any other type, or the cast throws
     * ClassCastException. Every branch except 0 returns Unit.
     */
    override fun invoke(value: Any?): Any? {
        val b = this.fragment
        when (this.type) {
            0 -> {
                return ShowUserDiscount.setUserDiscount(b, value as DiscountEntity)
            }
            1 -> {
                var resp = value as FirstChargeResp
                // When the activity is detached or finishing, the binding is not touched and
                // nothing is saved; the branch still returns Unit.
                if (b.getActivity() != null && b.getActivity()?.isFinishing() != true) {
                    // The recharge flag is saved before the branch on its value, so it is stored
                    // whatever the value is.
                    UserPrefs.setFirstCharge(resp.isRecharge)
                    if (resp.isRecharge == 0) {
                        checkNotNull(b.binding).rechargeView.setVisibility(View.GONE)
                        checkNotNull(b.binding).noRechargeView.setVisibility(View.VISIBLE)
                        // Both the preference file and the key are prefixed with getUid2(), so the
                        // count and the day stamp are kept per user. Each one reads as 0 the first
                        // time.
                        val powerNum = UserPrefs.getSharedPrefs(UserPrefs.getUid2() + "showDialogNum").getInt(UserPrefs.getUid2() + "showDialogNum", 0)
                        val enterTime = UserPrefs.getSharedPrefs(UserPrefs.getUid2() + "enterAppMillis").getLong(UserPrefs.getUid2() + "enterAppMillis", 0)
                        // Despite its name, this holds the current time in milliseconds. It is
                        // used both for the day comparison and as the new stored enter time.
                        var isSameDay = System.currentTimeMillis()
                        // The dialog bookkeeping and the launcher run only when rechargeAct is
                        // present and its first_recharge_status is 0; otherwise only the views are
                        // toggled.
                        if (resp.rechargeAct != null && resp.rechargeAct!!.first_recharge_status == 0) {
                            // The count rises at most once per calendar day. For example, with
                            // powerNum 2 stored yesterday, the first callback today logs the
                            // event, stores now and writes 3; a second callback today finds the
                            // same day and leaves 3.
                            if (!AppUtils.isSameDay(enterTime, isSameDay)) {
                                val activity = b.getActivity()
                                if (activity != null) {
                                    FirebaseAnalytics.getInstance(activity)?.logEvent("home_rechargewin_show", null as Bundle?)
                                }
                                //弹框弹出来一次之后  缓存dialog显示
                                var isShow = UserPrefs.getSharedPrefs("isShow")
                                isShow.edit().putBoolean("isShow", false).apply()
                                UserPrefs.getSharedPrefs(UserPrefs.getUid2() + "enterAppMillis").edit().putLong(UserPrefs.getUid2() + "enterAppMillis", isSameDay).apply()
                                UserPrefs.getSharedPrefs(UserPrefs.getUid2() + "showDialogNum").edit().putInt(UserPrefs.getUid2() + "showDialogNum", powerNum + 1).apply()
                            }

                            // This runs on every qualifying callback, not only on the first one of
                            // the day.
                            val activity = b.getActivity()
                            if (activity != null) {
                                NewcomerBenefitsLauncher.instance.loadFirstRecharge(activity, "mainfirst", resp.is_control,
                                        resp.rechargeAct!!.mark_icon, b.binding?.benefits!!.ivBenefits, b.binding?.benefits!!.benefitsLayout,
                                        b.childFragmentManager)
                            }

                            // powerNum is the value read before this call's increment. For
                            // example, stored counts of 0, 1 and 2 do not enqueue, while a stored
                            // 3 does.
                            if (powerNum > 2) {
                                b.enqueueLiveRecommendWork()
                            }
                        }

                    } else {
                        checkNotNull(b.binding).rechargeView.setVisibility(View.VISIBLE)
                        checkNotNull(b.binding).noRechargeView.setVisibility(View.GONE)
                        // The launcher is cancelled only when the benefits layout is visible,
                        // which also hides the layout.
                        if (checkNotNull(b.binding).benefits.benefitsLayout.getVisibility() == View.VISIBLE) {
                            checkNotNull(b.binding).benefits.benefitsLayout.setVisibility(View.GONE)
                            NewcomerBenefitsLauncher.instance.cancel()
                        }
                        // Users whose isRecharge is not 0 get the live recommend work enqueued on
                        // every callback.
                        b.enqueueLiveRecommendWork()
                    }
                    return Unit
                }
                return Unit
            }
            2 -> {
                var resp = value as LiveRecommendResp;
                // The dialog is shown only when the nick name, the cover and the uri are all
                // non-empty.
                if (resp.nick_name.length > 0 && resp.live_cover.length > 0 && resp.live_uri.length > 0) {
                    // isEnabled works as an app-wide one-shot gate. It is cleared before the
                    // context check, so a null or finishing activity still uses up the chance, and
                    // later responses show nothing until the flag is set true again.
                    if (MyApplication.isEnabled && !b.hidden) {
                        MyApplication.isEnabled = false
                        val context = b.getActivity()
                        if (context != null) {
                            FirebaseAnalytics.getInstance(context).logEvent("main_live_recommend", null)
                            val listener = LiveRecommendListener(b)
                            if (!context.isFinishing()) {
                                val serviceDialog: Dialog = Dialog(context, R.style.dialog)
                                val view = LayoutInflater.from(context).inflate(R.layout.dialog_live_invite, null)
                                serviceDialog.setContentView(view)
                                val window: Window? = serviceDialog.getWindow()
                                if (window != null) {
                                    // The dialog window fills the screen.
                                    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                                }
                                // Back presses and outside touches do not close the dialog, and
                                // the dialog itself is passed to both click handlers below.
                                serviceDialog.setCancelable(false)
                                if (!serviceDialog.isShowing()) {
                                    serviceDialog.show()
                                }
                                val rl_live_bg = serviceDialog.findViewById<RelativeLayout>(R.id.rlLiveBg)
                                val riv_live_bg = serviceDialog.findViewById<RoundImageView>(R.id.rivLiveBg)
                                val tv_name = serviceDialog.findViewById<TextView>(R.id.tvName)
                                val bottom_layout = serviceDialog.findViewById<RelativeLayout>(R.id.bottomLayout)
                                val tv_cancel = serviceDialog.findViewById<TextView>(R.id.tvCancel)
                                val tv_go = serviceDialog.findViewById<TextView>(R.id.tvGo)
                                val view1 = serviceDialog.findViewById<View>(R.id.view)
                                val tv_good_evaluate = serviceDialog.findViewById<TextView>(R.id.tvGoodEvaluate)
                                tv_name.text = resp.nick_name
                                Glide.with(context.applicationContext).load(resp.live_cover).into(riv_live_bg)
                                // Fewer than 100 good evaluations shows the new_anchor label in
                                // gold. At 100 or more, the count is shown with a pronoun.
                                if (resp.good_evaluate_count < 100) {
                                    tv_good_evaluate.text = context.resources.getString(R.string.new_anchor)
                                    tv_good_evaluate.setBackgroundResource(R.drawable.shape_ffdd17_9_bg)
                                    tv_good_evaluate.setTextColor(ColorCompat.getColor(context, R.color.yellow_gold_70))
                                } else {
                                    var s: String
                                    // A gender of 0 or -1 selects the she string, and any other
                                    // value selects he.
                                    if (resp.gender == 0 || resp.gender == -1) {
                                        s = context.resources.getString(R.string.she)
                                    } else {
                                        s = context.resources.getString(R.string.he)
                                    }
                                    var format = String.format(context.resources.getString(R.string.good_evaluate_count), resp.good_evaluate_count.toString(), s)
                                    tv_good_evaluate.text = format
                                    tv_good_evaluate.setBackgroundResource(R.drawable.shape_4dfff9_9_bg)
                                    tv_good_evaluate.setTextColor(ColorCompat.getColor(context, R.color.color_4dfff9_70))
                                }
                                // Both buttons share one LiveRecommendListener; the go handler
                                // also receives the response.
                                tv_cancel.setOnClickListener(FailListClickHandler(2, serviceDialog, listener))
                                tv_go.setOnClickListener(ClickHandler(serviceDialog, 0, listener, resp))
                                // The card width is the screen width minus 60dp, and the heights
                                // are scaled by integer math from a 315 base. For example, a width
                                // of 900 gives 900*342/315 = 977, 900*132/315 = 377 and
                                // 900*309/315 = 882.
                                var screenWidth = AppUtils.getScreenWidth(context) - AppUtils.dpToPx(context, 60f)
                                var dp_342 = screenWidth * 342 / 315
                                var dp_132 = screenWidth * 132 / 315
                                var dp_309 = screenWidth * 309 / 315

                                rl_live_bg.getLayoutParams().width = screenWidth
                                riv_live_bg.getLayoutParams().height = dp_342
                                bottom_layout.getLayoutParams().height = dp_132
                                view1.getLayoutParams().height = dp_309
                            }
                        }
                    }
                }
                return Unit
            }
            else ->{
                // The unchecked cast accepts any List, and the adapter's items are replaced
                // wholesale.
                val lists = value as List<Any>
                b.liveListAdapter!!.items = lists
                return Unit
            }

        }



    }


}
