/*
 * Routes the results of three kinds of API request through one callback class, where the kind
 * fixed at construction decides how `target` is cast and used. For the coupons kind, `target` is a
 * one-argument function told whether the parsed coupon list has entries. For the profile kind, it
 * is a two-argument function given the wallet balance as text and the free-chat flag. For any
 * other kind, `target` is a `LiveViewerAdapter`. The JSON response fills a user-card dialog that
 * is built once, cached on the adapter and rebound on later responses. On error, coupons report
 * false, profile is ignored, and the remaining kind shows a toast.
 */
package app.feature

import android.app.Dialog
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast
import app.api.ApiCallback
import app.ui.adapter.DialogDismissListener
import app.ui.adapter.HomepageClickListener
import app.ui.adapter.LiveViewerAdapter
import com.bumptech.glide.Glide
import com.google.android.flexbox.FlexboxLayout
import com.google.gson.JsonObject
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.activity.LiveRoomActivity
import com.evlarix.Interlocution.activity.DispatchClickListener
import com.evlarix.Interlocution.api.parser.LiveUserParser
import com.evlarix.Interlocution.api.parser.MyTarotCouponsParser
import com.evlarix.Interlocution.entity.WalletEntity
import com.evlarix.Interlocution.net.MyException
import com.evlarix.Interlocution.utils.AppHelper
import com.evlarix.Interlocution.utils.AppUtils
import com.evlarix.Interlocution.utils.PrefsManager
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function2

// One callback type for several requests; kind selects how the target is used.
class ApiResultHandler(val target: Any, val kind: Int) : ApiCallback<Any>() {
    /**
     * These values select the branch in `onStart`, `onSuccess` and `onError`; any value other than
     * 0 or 1 takes the live-user branch, not just 2.
     */
    companion object {
        const val KIND_COUPONS = 0
        const val KIND_PROFILE = 1
        const val KIND_LIVE_USER = 2
    }

    override fun onStart() {
        when (kind) {
            KIND_COUPONS -> return
            KIND_PROFILE -> return
            else -> return
        }
    }

    /**
     * The response type must match the kind: a `JsonObject` for coupons and live user, a
     * `WalletEntity` for profile; a mismatched pairing fails at the cast.
     */
    override fun onSuccess(response: Any) {
        when (kind) {
            KIND_COUPONS -> {
                val entity = MyTarotCouponsParser().parse((response as JsonObject).toString())
                // A null list and an empty list both report false; for example, zero parsed items
                // invoke the callback with false.
                if (entity.items != null && !entity.items.isEmpty()) {
                    (target as Function1<Boolean?, Unit?>).invoke(true)
                } else {
                    (target as Function1<Boolean?, Unit?>).invoke(false)
                }
            }
            KIND_PROFILE -> {
                // The balance reaches the callback as text through `String.valueOf`, so a balance
                // of 12 arrives as "12"; `is_freeChat` is passed unchanged.
                val walletEntity: WalletEntity = response as WalletEntity
                (target as Function2<String?, Int?, Unit?>).invoke(
                    java.lang.String.valueOf(walletEntity.balance),
                    walletEntity.is_freeChat
                )
            }
            else -> {
                val adapter = target as app.ui.adapter.LiveViewerAdapter
                val activity = adapter.activity
                // A result that arrives after the activity is gone or finishing is dropped before
                // any dialog is built or image is loaded.
                if (activity == null || activity.isFinishing) {
                    return
                }
                val parse = LiveUserParser().parse((response as JsonObject).toString())
                var ratio = parse.ratio
                val patrol: Int = parse.is_patrol
                // When `is_patrol` is 1, nothing is shown and no dialog is created.
                if (patrol == 1) {
                    return
                }
                // The dialog and every view reference are created only on the first shown response
                // and then cached on the adapter. Later responses skip this block and only rebind,
                // and the binding below dereferences these fields with `!!`, so it depends on this
                // block having run once.
                if (adapter.dialog == null) {
                    adapter.dialog = Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar)
                    val window: Window = adapter.dialog!!.window!!
                    val attributes: WindowManager.LayoutParams = window.attributes
                    // The dialog covers the whole window, centred at offset 0,0.
                    attributes.width = WindowManager.LayoutParams.MATCH_PARENT
                    attributes.height = WindowManager.LayoutParams.MATCH_PARENT
                    attributes.x = 0
                    attributes.y = 0
                    attributes.gravity = Gravity.CENTER
                    // The 0.7 dim takes effect only because `FLAG_DIM_BEHIND` is added two lines
                    // below.
                    attributes.dimAmount = 0.7f
                    adapter.dialog!!.window!!.attributes = attributes
                    adapter.dialog!!.window!!.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                    adapter.dialog!!.setContentView(R.layout.dialog_live_user)
                    // Touches outside the card do not dismiss it; the close icon does.
                    adapter.dialog!!.setCanceledOnTouchOutside(false)
                    adapter.titleView = adapter.dialog!!.findViewById(R.id.tv_name)
                    adapter.subtitleView = adapter.dialog!!.findViewById(R.id.tv_desc)
                    adapter.confirmView = adapter.dialog!!.findViewById(R.id.tv_followNum)
                    adapter.cancelView = adapter.dialog!!.findViewById(R.id.tv_fansNum)
                    adapter.statusView = adapter.dialog!!.findViewById(R.id.tv_eva)
                    adapter.actionRow = adapter.dialog!!.findViewById(R.id.evaLayout)
                    adapter.primaryButton = adapter.dialog!!.findViewById(R.id.btn_follow)
                    adapter.banButton = adapter.dialog!!.findViewById(R.id.btn_ban)
                    adapter.footerDivider = adapter.dialog!!.findViewById(R.id.view_ban_right)
                    adapter.divider = adapter.dialog!!.findViewById(R.id.view_focus_right)
                    adapter.lockButton = adapter.dialog!!.findViewById(R.id.btn_limit)
                    adapter.avatarImage = adapter.dialog!!.findViewById(R.id.avatar)
                    adapter.infoRow = adapter.dialog!!.findViewById(R.id.gradeLayout)
                    adapter.nameView = adapter.dialog!!.findViewById(R.id.tv_ask)
                    adapter.badgeImage = adapter.dialog!!.findViewById(R.id.iv_askGrade)
                    adapter.levelView = adapter.dialog!!.findViewById(R.id.tv_lm)
                    adapter.iconImage = adapter.dialog!!.findViewById(R.id.iv_lmGrade)
                    adapter.tagLayout = adapter.dialog!!.findViewById(R.id.fl_tag)
                    // The close handler reads `adapter.dialog` at click time, so it dismisses
                    // whatever dialog the adapter holds then.
                    adapter.dialog!!.findViewById<View>(R.id.iv_close).setOnClickListener { adapter.dialog?.dismiss() }
                    adapter.dialog!!.setOnDismissListener(DialogDismissListener(adapter))
                }
                // A null avatar throws here, before any view is bound.
                val avatar = parse.avatar!!
                // For avatar URLs containing this host, a default avatar URL is built from the uid
                // and passed through `appendM2Suffix`. Any other avatar URL is loaded as given.
                if (avatar.contains("thirdwx.qlogo.cn")) {
                    Glide.with(activity.applicationContext)
                        .load(
                            AppUtils.appendM2Suffix(
                                AppHelper.getDefaultAvatarUrl("${parse.uid}")
                            )
                        )
                        .centerCrop()
                        .into(adapter.avatarImage!!)
                } else {
                    Glide.with(activity.applicationContext)
                        .load(parse.avatar)
                        .centerCrop()
                        .into(adapter.avatarImage!!)
                }
                // Each grade pair (label plus image) is shown only when its image URL is
                // non-empty; otherwise both views are hidden.
                if (!TextUtils.isEmpty(parse.askConsumptionImg)) {
                    adapter.nameView?.setVisibility(View.VISIBLE)
                    adapter.badgeImage?.setVisibility(View.VISIBLE)
                    val iv_askGrade = adapter.badgeImage
                    if (iv_askGrade != null) {
                        Glide.with(activity.applicationContext)
                            .load(parse.askConsumptionImg)
                            .centerCrop()
                            .into(iv_askGrade)
                    }
                } else {
                    adapter.nameView?.setVisibility(View.GONE)
                    adapter.badgeImage?.setVisibility(View.GONE)
                }
                if (!TextUtils.isEmpty(parse.chatConsumptionImg)) {
                    adapter.levelView?.setVisibility(View.VISIBLE)
                    adapter.iconImage?.setVisibility(View.VISIBLE)
                    val iv_lmGrade = adapter.iconImage
                    if (iv_lmGrade != null) {
                        Glide.with(activity.applicationContext)
                            .load(parse.chatConsumptionImg)
                            .centerCrop()
                            .into(iv_lmGrade)
                    }
                } else {
                    adapter.levelView?.setVisibility(View.GONE)
                    adapter.iconImage?.setVisibility(View.GONE)
                }
                // The info row hides only when both image URLs are empty. For example, a set ask
                // image with an empty chat image keeps the row visible with only the ask pair.
                if (TextUtils.isEmpty(parse.askConsumptionImg) && TextUtils.isEmpty(parse.chatConsumptionImg)) {
                    adapter.infoRow?.setVisibility(View.GONE)
                } else {
                    adapter.infoRow?.setVisibility(View.VISIBLE)
                }
                // `tags` must be non-null; an empty list hides the tag layout.
                if (parse.tags!!.isEmpty()) {
                    adapter.tagLayout?.setVisibility(View.GONE)
                } else {
                    adapter.tagLayout?.setVisibility(View.VISIBLE)
                    val list = parse.tags!!
                    // Old tags are cleared first because the cached dialog is reused, so tags from
                    // a previously shown user would otherwise remain.
                    adapter.tagLayout!!.removeAllViews()
                    for (str in list) {
                        val textView = TextView(activity)
                        textView.setText("#$str")
                        textView.setTextSize(14f)
                        textView.setTextColor(activity.resources.getColor(R.color.dark_light))
                        adapter.tagLayout!!.addView(textView)
                        // The params are read after `addView` because the `FlexboxLayout` assigns
                        // its own `LayoutParams` on insertion; before that, the view has none to
                        // cast.
                        val layoutParams: FlexboxLayout.LayoutParams = textView.getLayoutParams() as FlexboxLayout.LayoutParams
                        // The 15 dp gap is converted to pixels for the current display density.
                        layoutParams.rightMargin = AppUtils.dpToPx(activity, 15f)
                        textView.setLayoutParams(layoutParams)
                    }
                }
                adapter.titleView!!.setText(parse.nickname)
                adapter.subtitleView!!.setText(parse.sign)
                // Counts go through string templates so `setText` receives text rather than an
                // `Int`, which it would treat as a resource id.
                adapter.confirmView!!.setText("${parse.followingCnt}")
                adapter.cancelView!!.setText("${parse.followerCnt}")
                // An empty ratio hides the whole action row; a non-empty one is shown in the
                // status view.
                if (!TextUtils.isEmpty(ratio)) {
                    adapter.actionRow!!.setVisibility(View.VISIBLE)
                    adapter.statusView!!.setText(ratio)
                } else {
                    adapter.actionRow!!.setVisibility(View.GONE)
                }
                // `isFollow` must be non-null; true gives the grey first label, false gives the
                // red "+" label.
                if (parse.isFollow!!) {
                    adapter.primaryButton!!.setText("已追踪")
                    adapter.primaryButton!!.setTextColor(activity.resources.getColor(R.color.grey_808080))
                } else {
                    adapter.primaryButton!!.setText("+ 追踪")
                    adapter.primaryButton!!.setTextColor(activity.resources.getColor(R.color.red))
                }
                // The follow tap acts only when the activity is a `LiveRoomActivity` whose
                // `channelFragment` is non-null; otherwise it does nothing.
                adapter.primaryButton!!.setOnClickListener { (activity as? LiveRoomActivity)?.channelFragment?.followUser("${parse.uid}") }
                // `pendingFlag` must be non-null. When it is false, the follow, ban and lock
                // buttons and both dividers are hidden.
                if (!adapter.pendingFlag!!) {
                    adapter.primaryButton?.setVisibility(View.GONE)
                    adapter.banButton?.setVisibility(View.GONE)
                    adapter.lockButton?.setVisibility(View.GONE)
                    adapter.divider?.setVisibility(View.GONE)
                    adapter.footerDivider?.setVisibility(View.GONE)
                } else {
                    val uid = parse.uid
                    val myUid = PrefsManager.getUserAccountInfo().uid
                    if (uid == null || uid != myUid) {
                        parse.chat_type
                    }
                    // An `is_ban` of exactly 1 gives the grey label; any other value gives the red
                    // label.
                    if (parse.is_ban == 1) {
                        adapter.banButton?.setTextColor(activity.resources.getColor(R.color.grey_808080))
                        adapter.banButton?.setText("已禁言")
                    } else {
                        adapter.banButton?.setTextColor(activity.resources.getColor(R.color.red))
                        adapter.banButton?.setText("禁言")
                    }
                    // The ban tap does nothing when the uid is null. Otherwise it passes the uid
                    // via `toInt`, `adapter.banAction` and the parsed record to `toggleLimit`.
                    adapter.banButton?.setOnClickListener { parse.uid?.let { adapter.toggleLimit(it.toInt(), adapter.banAction, parse) } }
                    // The lock state follows the same rule: `is_black` of 1 is grey, anything else
                    // is red.
                    if (parse.is_black == 1) {
                        adapter.lockButton?.setTextColor(activity.resources.getColor(R.color.grey_808080))
                        adapter.lockButton?.setText("已封锁")
                    } else {
                        adapter.lockButton?.setTextColor(activity.resources.getColor(R.color.red))
                        adapter.lockButton?.setText("封锁")
                    }
                    // The lock tap is handed to `DispatchClickListener` along with the parsed
                    // record and the adapter.
                    adapter.lockButton?.setOnClickListener(DispatchClickListener(19, parse, adapter))
                }
                // The avatar tap is wired on every response, whatever `pendingFlag` holds.
                adapter.avatarImage!!.setOnClickListener(HomepageClickListener(parse, adapter))
                // The dialog is shown only if it is not already showing, so a response arriving
                // while it is open just refreshes its contents.
                if (!adapter.dialog!!.isShowing()) {
                    adapter.dialog!!.show()
                }
            }
        }
    }

    /**
     * Coupon failures report false, the same as an empty list. Profile failures are silent. The
     * other kind toasts `e.msg` on the adapter's activity, without the finishing check used on
     * success.
     */
    override fun onError(e: MyException) {
        when (kind) {
            KIND_COUPONS -> (target as Function1<Boolean?, Unit?>).invoke(false)
            KIND_PROFILE -> return
            else -> Toast.makeText((target as app.ui.adapter.LiveViewerAdapter).activity, e.msg, Toast.LENGTH_SHORT).show()
        }
    }
}
