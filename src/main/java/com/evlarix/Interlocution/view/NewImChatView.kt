/*
 * Shows an invitation card with a title and either a live countdown button or an expired label,
 * based on an expiry time in epoch seconds. showChat works out the remaining seconds and starts
 * mHandler, which rewrites the button text each second and lowers remaining until it reaches zero.
 * Attaching to a window recomputes remaining from the clock, and detaching stops the ticks, so the
 * count stays tied to real time. Taps open the uri only while remaining is above zero.
 */
package com.evlarix.Interlocution.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.evlarix.Interlocution.R
import util.AppUtils
import java.math.BigDecimal
import java.math.RoundingMode

class NewImChatView : LinearLayout {
    private var rootView: View? = null
    private val countdownMessage = 0x01
    private var remaining = 0
    private var expiredAt = 0
    private var expiredView: TextView? = null
    private var acceptView: TextView? = null

    fun showChat(isTips: Boolean, title: String, expiredTime: Int, uri: String) {
        val tvChatTitle = rootView?.findViewById<TextView>(R.id.tvChatTitle)
        expiredView = rootView?.findViewById<TextView>(R.id.tvExpired)
        acceptView = rootView?.findViewById<TextView>(R.id.tvAccept)
        tvChatTitle?.text = title
        expiredAt = expiredTime
        // Seconds left until expiredTime (in seconds), rounded up.
        remaining = expiredTime - nowSeconds()
        // Cancels any countdown left from an earlier bind, so a rebound view does not run two tick
        // chains and count down twice as fast.
        mHandler.removeMessages(countdownMessage)
        if (remaining <= 0) {
            expiredView!!.visibility = VISIBLE
            acceptView!!.visibility = GONE
        } else {
            expiredView!!.visibility = GONE
            acceptView!!.visibility = VISIBLE
            acceptView!!.layoutParams.width = AppUtils.dp2px(context, 87f)
            acceptView!!.layoutParams.height = AppUtils.dp2px(context, 30f)
            mHandler.sendEmptyMessage(countdownMessage)
        }

        rootView?.setOnClickListener {
            // remaining stays at 0 once the countdown ends, so taps on an expired card do nothing.
            if (remaining > 0) {
                AppUtils.openUri(context as Activity, uri)
            }
        }
    }

    // Counts the remaining seconds down once per second and shows the expired state at zero.
    @SuppressLint("HandlerLeak")
    var mHandler: Handler = object : Handler(Looper.getMainLooper()) {
        @SuppressLint("StringFormatMatches")
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Each tick shows the current value before lowering it. With remaining 3 the button
            // reads 3, 2, 1 and then 0, and on that tick the expired label replaces it.
            if (msg.what == countdownMessage) {
                val message = acceptView?.let {
                    val format = context.resources.getString(R.string.accept)
                    String.format(format, remaining)
                }
                acceptView?.text = message
                if (remaining == 0) {
                    expiredView?.visibility = VISIBLE
                    acceptView?.visibility = GONE
                    removeMessages(countdownMessage)
                } else {
                    remaining--
                    sendEmptyMessageDelayed(countdownMessage, 1000)
                }
            }
        }
    }

    constructor(context: Context?) : super(context) {
        rootView = inflate(context, R.layout.new_im_chat_view, this)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (acceptView?.visibility == VISIBLE) {
            // Recomputed from expiredAt because no ticks run while the view is detached. It is
            // clamped at 0, so a card that expired off-screen switches to the expired state on the
            // first tick.
            remaining = maxOf(expiredAt - nowSeconds(), 0)
            mHandler.removeMessages(countdownMessage)
            mHandler.sendEmptyMessage(countdownMessage)
        }
    }

    override fun onDetachedFromWindow() {
        mHandler.removeMessages(countdownMessage)
        super.onDetachedFromWindow()
    }

    /**
     * Divides the millisecond time by 1000 and rounds up: 12001 ms gives 13 and 12000 ms gives 12,
     * so remaining is measured from the next whole second.
     */
    private fun nowSeconds() = BigDecimal(System.currentTimeMillis()).divide(BigDecimal(1000)).setScale(0, RoundingMode.UP).toInt()

}
