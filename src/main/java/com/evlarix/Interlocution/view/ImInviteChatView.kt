/*
 * Renders a paid chat invitation from an InviteChatAttachment: duration, cost after free minutes,
 * free-minute note, a tip, and an action label styled as pending, accepted or expired.
 * bindAttachment finds the child views, fills them, computes cost and picks a status from
 * expire_time and the acceptance AccountHelper keeps under create_time. Tapping a pending invite
 * compares the wallet balance with cost. Enough balance, or any request error, records acceptance,
 * opens the attachment's uri and shows the accepted state.
 */
package com.evlarix.Interlocution.view

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.LinearLayoutCompat
import com.google.gson.JsonObject
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.activity.MyApplication
import com.evlarix.Interlocution.uikit.attachment.InviteChatAttachment
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import network.ApiErrorObserver
import network.ApiError
import network.ApiRequestBuilder
import util.AccountHelper
import com.evlarix.Interlocution.utils.AppUtils
import java.math.BigDecimal
import java.math.RoundingMode

class ImInviteChatView(val context: Activity?) :
    LinearLayout(context) {
    private var topBgView: ImageView? = null
    private var durationLayout: LinearLayoutCompat? = null
    private var paymentLayout: LinearLayoutCompat? = null
    private var paymentText: TextView? = null
    private var tipsText: TextView? = null
    private var actionText: TextView? = null
    private var freeTimeText: TextView? = null
    private var rootView: View? = null
    /**
     * Compared against the wallet balance on tap; stays 0.0 until an attachment with
     * customChatInfo is bound and keeps its last value otherwise.
     */
    private var cost = 0.0

    init {
        rootView = inflate(context, R.layout.im_invite_chat_view, this)
    }

    // Drops trailing zeros and a trailing decimal point, e.g. "1.50" -> "1.5", "2.0" -> "2"
    private fun trimTrailingZeros(v: String): String {
        // Only text with a dot after its first character is trimmed, so "100" keeps its zeros; for
        // "100.0" just the final zero run goes, giving "100." then "100".
        return if (v.indexOf(".", 0, false) > 0) {
            v.replace(Regex("0+?$"), "").replace("[.]$".toRegex(), "")
        } else v
    }

    // status: 0 = not accepted, 1 = accepted, anything else = expired
    private fun setChatStatus(status: Int) {
        when (status) {
            0 -> {
                topBgView?.setImageResource(R.drawable.ic_not_accepted_bg)
                actionText?.text = context?.getString(R.string.recharge_and_accept)
            }

            1 -> {
                topBgView?.setImageResource(R.drawable.ic_accepted_bg)
                actionText?.text = context?.getString(R.string.accepted)
            }

            else -> {
                topBgView?.setImageResource(R.drawable.ic_expired_bg)
                actionText?.text = context?.getString(R.string.expired)
            }
        }
        // Dimming applies only when status is exactly 2, so another unknown value shows the
        // expired image at full opacity.
        durationLayout?.alpha = if (status == 2) 0.5f else 1.0f
        paymentLayout?.alpha = if (status == 2) 0.5f else 1.0f
        tipsText?.alpha = if (status == 2) 0.5f else 1.0f
        freeTimeText?.alpha = if (status == 2) 0.5f else 1.0f
        // The click handler acts only while the action is unselected, which is status 0.
        actionText?.isSelected = status != 0
    }

    fun bindAttachment(attachment: InviteChatAttachment?) {
        topBgView = rootView?.findViewById(R.id.ivTopBg)
        durationLayout = rootView?.findViewById(R.id.durationLayout)
        val tvDuration = rootView?.findViewById<TextView>(R.id.tvDuration)
        paymentLayout = rootView?.findViewById(R.id.paymentLayout)
        paymentText = rootView?.findViewById(R.id.tvPayment)
        tipsText = rootView?.findViewById(R.id.tvTips)
        actionText = rootView?.findViewById(R.id.tvAction)
        freeTimeText = rootView?.findViewById(R.id.tvFreeTime)
        val info = attachment?.customChatInfo
        if (info != null) {
            tvDuration?.text =
                if (context != null) String.format(context.getString(R.string.renew_minute), info.time) else null
            // Paid minutes times price scaled by 0.01, e.g. time 30, free_time 5, price 100 gives
            // 25 * 100 * 0.01 = 25.0, shown as "25".
            cost = (info.time - info.free_time) * info.price * 0.01

            paymentText?.text =
                if (context != null) String.format(
                    context.getString(R.string.costs),
                    trimTrailingZeros(cost.toString())
                ) else null
            freeTimeText?.text = if (context != null) String.format(
                context.getString(R.string.includes_5_minutes_of_free_calls),
                info.free_time
            ) else null
            // Only the first content entry is shown; a null or empty list leaves the tip text as
            // it was.
            if (!info.content.isNullOrEmpty()) {
                tipsText?.text = info.content!![0]
            }
        }
        // current time in seconds
        val now = BigDecimal(System.currentTimeMillis())
            .divide(BigDecimal(1000))
            .setScale(0, RoundingMode.UP)
            .toInt()
        val expireTime = attachment?.expire_time
        if (expireTime != null) {
            // Equal times count as expired, with now rounded up to whole seconds; a null
            // expire_time applies no status at all.
            if (expireTime - now > 0) {
                // Accepted only if AccountHelper has an acceptance stored for create_time as an
                // Int; a null create_time gives 0.
                setChatStatus(if (attachment?.create_time?.let {
                        AccountHelper.isAccepted(it.toInt())
                    } == true
                ) 1 else 0)
            } else {
                setChatStatus(2)
            }
        }
        rootView?.setOnClickListener {
            // Taps do nothing without a context or once the action is selected, i.e. accepted or
            // expired.
            if (actionText != null && context != null) {
                if (!actionText!!.isSelected) {
                    // When MyApplication.isRegistered is set, a tap only shows the chatting toast
                    // and sends no wallet request.
                    if (MyApplication.isRegistered) {
                        Toast.makeText(context, context.getString(R.string.chatting), Toast.LENGTH_SHORT).show()
                        return@setOnClickListener
                    }
                    val apiRequestBuilder = ApiRequestBuilder()
                    apiRequestBuilder.build().getStoreWallet()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : ApiErrorObserver<JsonObject>() {
                            override fun onSuccess(response: JsonObject) {
                                if (response.has("balance")) {
                                    // E.g. balance 30.0 against cost 25.0 accepts; a response
                                    // without balance does nothing.
                                    if (response["balance"].asDouble >= cost) {
                                        // Stored under the same create_time key that
                                        // bindAttachment checks, so a later rebind shows the
                                        // accepted state.
                                        attachment?.create_time?.let { time ->
                                            AccountHelper.recordAccept(time.toInt())
                                        }
                                        attachment?.uri?.let { url ->
                                            AppUtils.openUri(
                                                context, url
                                            )
                                        }
                                        setChatStatus(1)
                                    } else {
                                        Toast.makeText(context, context.getString(R.string.please_top_up_first), 0).show()
                                    }
                                }
                            }

                            override fun onComplete() {

                            }

                            // A failed wallet request takes the same path as enough balance,
                            // recording acceptance, opening uri and marking accepted without
                            // checking cost.
                            override fun onError(e: ApiError) {
                                attachment?.create_time?.let { time ->
                                    AccountHelper.recordAccept(
                                        time.toInt()
                                    )
                                }
                                attachment?.uri?.let { uri ->
                                    AppUtils.openUri(
                                        context, uri
                                    )
                                }
                                setChatStatus(1)
                            }
                        })
                }
            }
        }
    }

}
