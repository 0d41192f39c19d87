/*
 * Renders a paid chat-invitation card from an InviteChatAttachment. bindAttachment looks up the
 * child views inside the assigned `view`, fills in duration, price, free time and tips, then picks
 * one of three states: not accepted, accepted or expired. Accepted invitations are remembered by
 * their create_time in a shared-preferences string. A click checks the user balance against the
 * computed price, records the acceptance, opens the attachment URI and switches the card to
 * accepted.
 */
package com.evlarix.Interlocution.view.chatView

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.edit
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.entity.UserInfo
import com.evlarix.Interlocution.uikit.attachment.InviteChatAttachment
import com.evlarix.Interlocution.utils.AppUtils
import com.evlarix.Interlocution.utils.UserPrefs
import java.math.BigDecimal
import java.math.RoundingMode

class ImInviteChatView @JvmOverloads constructor(
    context: Context
) : LinearLayout(context) {

    private var ivTopBg: ImageView? = null
    private var durationLayout: LinearLayoutCompat? = null
    private var paymentLayout: LinearLayoutCompat? = null
    private var tvPayment: TextView? = null
    private var tvTips: TextView? = null
    private var tvAction: TextView? = null
    private var tvFreeTime: TextView? = null

    var view: View? = null

    /**
     * This is set by bindAttachment and read later by the click listener, so the balance check
     * always uses the price from the most recent bind.
     */
    private var totalPrice = 0.0

    /**
     * 0 means not accepted and 1 means accepted; any other value shows the expired image and text.
     * Only 2 dims the details to half alpha, and the action view is selected for every status
     * except 0.
     */
    private fun setChatStatus(status: Int) {
        when (status) {
            0 -> {
                ivTopBg?.setImageResource(R.drawable.ic_not_accepted_bg)
                tvAction?.text = context?.getString(R.string.recharge_and_accept)
            }

            1 -> {
                ivTopBg?.setImageResource(R.drawable.ic_accepted_bg)
                tvAction?.text = context?.getString(R.string.accepted)
            }

            else -> {
                ivTopBg?.setImageResource(R.drawable.ic_expired_bg)
                tvAction?.text = context?.getString(R.string.expired)
            }
        }
        val alpha = if (status == 2) {
            .5f
        } else {
            1f
        }
        durationLayout?.alpha = alpha
        paymentLayout?.alpha = alpha
        tvTips?.alpha = alpha
        tvFreeTime?.alpha = alpha
        tvAction?.isSelected = status != 0

    }

    /**
     * `view` must be assigned before this runs; otherwise every lookup yields null and the card
     * stays empty and unclickable.
     */
    @SuppressLint("StringFormatMatches")
    fun bindAttachment(attachment: InviteChatAttachment?) {
        ivTopBg = view?.findViewById(R.id.ivTopBg)
        durationLayout = view?.findViewById(R.id.durationLayout)
        val tvDuration = view?.findViewById<TextView>(R.id.tvDuration)
        paymentLayout = view?.findViewById(R.id.paymentLayout)
        tvPayment = view?.findViewById(R.id.tvPayment)
        tvTips = view?.findViewById(R.id.tvTips)
        tvAction = view?.findViewById(R.id.tvAction)
        tvFreeTime = view?.findViewById(R.id.tvFreeTime)
        val info = attachment?.customChatInfo
        info?.let {
            tvDuration?.text = context?.let { ctx ->
                String.format(ctx.getString(R.string.minute), it.time)
            }

            // Only the non-free minutes are charged: time 30, free_time 5 and price 200 give 25 ×
            // 200 × 0.01 = 50.0.
            totalPrice = (it.time - it.free_time) * info.price * 0.01
            // 去掉尾部的0
            var result = totalPrice.toString()
            // Trailing zeros are stripped and then a dangling dot is removed, so "50.0" becomes
            // "50" and "12.50" becomes "12.5"; values without a dot are left untouched.
            if (result.indexOf(".") > 0) {
                result = result.replace("0+?$".toRegex(), "")//去掉多余的0
                result = result.replace("[.]$".toRegex(), "")//如最后一位是.则去掉
            }
            tvPayment?.text = context?.let { ctx ->
                String.format(ctx.getString(R.string.costs), result)
            }
            tvFreeTime?.text = context?.let { ctx ->
                String.format(
                    ctx.getString(R.string.includes_5_minutes_of_free_calls),
                    it.free_time
                )
            }
            val contentList = it.content
            if (!contentList.isNullOrEmpty()) {
                tvTips?.text = contentList[0]
            }
        }
        // The current time is expressed in whole seconds, rounded up, so 1500 ms becomes 2.
        val currentTime = BigDecimal(System.currentTimeMillis()).divide(BigDecimal(1000))
            .setScale(0, RoundingMode.UP).toInt()
        // When expire_time is null, no status is applied and the card keeps its previous
        // appearance.
        attachment?.expire_time?.let {
            if (it - currentTime > 0) {
                val create_time = attachment?.create_time?.toInt()
                if (create_time != null) {
                    // Accepted invitations are stored as one string under the key "create_time",
                    // with entries joined by "..."; a substring match against that string decides
                    // whether the card shows as accepted.
                    val userPrefs = UserPrefs.getSharedPrefs("create_time")
                    val times =
                        userPrefs.getString("create_time", "") ?: ""
                    if (times.contains(create_time.toString())) {
                        setChatStatus(1)
                    } else {
                        setChatStatus(0)
                    }
                } else {
                    setChatStatus(0)
                }
            } else {
                setChatStatus(2)
            }
        }

        view?.setOnClickListener {
            // If the balance falls short, only a toast is shown; nothing is stored and the status
            // does not change.
            if (UserInfo.getBalance() >= totalPrice) {
                val create_time = attachment?.create_time?.toInt()
                if (create_time != null) {
                    val userPrefs = UserPrefs.getSharedPrefs("create_time")
                    val times =
                        userPrefs.getString("create_time", "") ?: ""
                    if (!times.contains(create_time.toString())) {
                        // The first entry is written on its own and later ones are appended with
                        // the separator, so "" becomes "100" and then "100...200".
                        if (times.isEmpty()) {
                            userPrefs.edit {
                                putString("create_time", create_time.toString())
                            }
                        } else {
                            userPrefs.edit {
                                putString(
                                    "create_time",
                                    "$times...$create_time"
                                )
                            }
                        }
                    }
                }
                attachment?.uri?.let {
                    // The view's context must be an Activity here, or the cast throws.
                    AppUtils.openUri(context as Activity, it)
                }
                // The card is marked accepted even when create_time is null and nothing was
                // recorded.
                setChatStatus(1)
            } else {
                Toast.makeText(
                    context,
                    context?.getString(R.string.please_top_up_first),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }


}
