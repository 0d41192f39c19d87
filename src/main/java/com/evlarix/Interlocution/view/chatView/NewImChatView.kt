/*
 * Shows a chat invite card whose accept label counts down the seconds left until a deadline, then
 * swaps to an expired label once time runs out. Tapping the card opens a URI. bindInvite stores
 * the deadline in expireAt, works out the seconds remaining and starts a main-thread handler that
 * ticks once per second. Detaching from the window cancels pending ticks. Reattaching recomputes
 * the remaining time from expireAt, so time spent off-screen still counts. The labels are looked
 * up only in bindInvite, so until that call the attach logic does nothing.
 */
package com.evlarix.Interlocution.view.chatView

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.utils.AppUtils
import java.math.BigDecimal
import java.math.RoundingMode

class NewImChatView @JvmOverloads constructor(context: Context?) : LinearLayout(context) {
    /**
     * Message code for a countdown tick; it is the only code the handler reacts to or removes.
     */
    private val countdownMessage = 1
    private val rootView: View?
    private var expiredView: TextView? = null
    private var acceptView: TextView? = null
    private var countdown = 0
    private var expireAt = 0


    /**
     * Each tick writes the current countdown into the accept text, then either shows the expired
     * label (at zero) or decrements and reposts itself after 1000 ms. With countdown 3 the label
     * reads 3, 2, 1, 0 and then expires.
     */
    @SuppressLint("StringFormatMatches", "HandlerLeak")
    var mHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == countdownMessage) {
                acceptView?.text = String.format(context!!.resources.getString(R.string.accept), countdown)
                if (countdown == 0) {
                    expiredView?.visibility = VISIBLE
                    acceptView?.visibility = GONE
                    this.removeMessages(countdownMessage)
                } else {
                    countdown--
                    this.sendEmptyMessageDelayed(countdownMessage, 1000)
                }
            }
        }
    }

    init {
        rootView = inflate(context, R.layout.new_im_chat_view, this)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (acceptView?.visibility == VISIBLE && !mHandler.hasMessages(countdownMessage)) {
            // Rebuilds the count from the stored deadline rather than resuming the old value. With
            // expireAt 1000 and a current time of 1010 it becomes 0, so the first tick shows 0 and
            // expires at once.
            countdown = maxOf(expireAt - nowSeconds(), 0)
            mHandler.sendEmptyMessage(countdownMessage)
        }
    }

    override fun onDetachedFromWindow() {
        mHandler.removeMessages(countdownMessage)
        super.onDetachedFromWindow()
    }

    /**
     * Converts epoch milliseconds to seconds, rounding up, so 1500 ms gives 2.
     */
    private fun nowSeconds() = BigDecimal(System.currentTimeMillis()).divide(BigDecimal(1000)).setScale(0, RoundingMode.UP).toInt()

    fun bindInvite(expireTimes: Int, title: String, uri: String) {
        val tvTitle = rootView?.findViewById<TextView>(R.id.tvChatTitle)
        expiredView = rootView?.findViewById(R.id.tvExpired)
        acceptView = rootView?.findViewById(R.id.tvAccept)
        tvTitle?.text = title
        // 当前时间（秒，向上取整）
        val serverTime = nowSeconds()
        // Drops any pending tick from an earlier bind, so rebinding never runs two tick chains at
        // once and never counts down at double speed.
        mHandler.removeMessages(countdownMessage)
        expireAt = expireTimes
        countdown = expireTimes - serverTime
        // A deadline at or before the current second shows expired directly, and no tick is
        // started.
        if (countdown <= 0) {
            expiredView!!.visibility = VISIBLE
            acceptView!!.visibility = GONE
        } else {
            expiredView!!.visibility = GONE
            acceptView!!.visibility = VISIBLE
            acceptView!!.layoutParams.width = AppUtils.dpToPx(context, 87f)
            acceptView!!.layoutParams.height = AppUtils.dpToPx(context, 30f)
            mHandler.sendEmptyMessage(countdownMessage)
        }
        rootView?.setOnClickListener {
            // An empty uri makes the click do nothing.
            if (!TextUtils.isEmpty(uri)) context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uri)))
        }
    }
}
