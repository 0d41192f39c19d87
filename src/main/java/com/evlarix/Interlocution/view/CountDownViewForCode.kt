/*
 * Shows a fixed label and, once startCountDown runs, a 60-second countdown that blocks clicks and
 * shows the remaining seconds with the resend text. The timer field is the shared state: null
 * means idle, and both onFinish and resetCounting set it back to null and make the view clickable
 * showing resendText. Only a natural finish runs the callbacks, meaning the Runnable and, when
 * set, the FinishListener.
 */
package com.evlarix.Interlocution.view

import android.content.Context
import android.os.CountDownTimer
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.View

import androidx.appcompat.widget.AppCompatTextView

import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.activity.NewAuthCodeListener
import com.evlarix.Interlocution.utils.text.TextFormatter

import app.text.TextConverter2

open class CountDownViewForCode : AppCompatTextView {
    var timer: CountdownTimer? = null
    private var listener: FinishListener? = null
    /**
     * Converted once at construction, with TextConverter2 mode 0 when TextFormatter reports
     * Traditional Chinese and mode 1 otherwise. The literal is kept if conversion fails or returns
     * null.
     */
    val resendText: String
    constructor(context: Context,attrs:AttributeSet): super(context, attrs) {
        var resend = "重新发送"
        if (TextUtils.isEmpty(resend)) {
            resend = ""
        } else {
            val res = TextFormatter.isTraditionalChinese()
            if (res) {
                val convertString2: String? = try {
                    TextConverter2.convert(0, resend)
                } catch (e: Exception) {
                    null
                }
                if (convertString2 != null) {
                    resend = convertString2
                }
            } else {
                val convertString2: String? = try {
                    TextConverter2.convert(1, resend)
                } catch (e: Exception) {
                    null
                }
                if (convertString2 != null) {
                    resend = convertString2
                }
            }
        }
        resendText = resend

        val text = "获取"
        // setTextSize(float) takes sp units.
        setTextSize(16f)
        gravity = Gravity.CENTER

        setTextColor(resources.getColor(R.color.yellow_gold))


        var displayText = text
        if (!TextUtils.isEmpty(displayText)) {
            var res = TextFormatter.isTraditionalChinese()
            if (res) {
                val convertString2: String? = try {
                    TextConverter2.convert(0, displayText)
                } catch (e: Exception) {
                    null
                }
                if (convertString2 != null) {
                    displayText = convertString2
                }
            } else {
                val convertString2: String? = try {
                    TextConverter2.convert(1, displayText)
                } catch (e: Exception) {
                    null
                }
                if (convertString2 != null) {
                    displayText = convertString2
                }
            }
        }

        setText(displayText)
    }

    /**
     * A second call while a countdown runs does nothing, because timer is then non-null.
     */
    fun startCountDown() {
        if (timer == null) {
            Log.e("CountDownViewForCode", "start: null")
            isClickable = false
            timer = CountdownTimer()
            timer?.start()
        }
    }

    /**
     * Stops a running countdown and shows the resend text again, clickable.
     */
    fun resetCounting() {
        // cancel stops the ticks without running onFinish, so neither finish callback fires on
        // reset.
        timer?.cancel()
        timer = null
        isClickable = true
        setTextColor(resources.getColor(R.color.yellow_gold))
        text = resendText
    }

    fun setListener(listener: FinishListener?) {
        this.listener = listener
    }

    // The older login screens' names for these, and their own finish callback.
    private var onFinished: Runnable? = null
    fun start() = startCountDown()
    fun stop() = resetCounting()
    fun reset() = resetCounting()
    /**
     * A Kotlin caller passing null resolves to the FinishListener overload, not this one.
     */
    fun setListener(onFinished: Runnable) {
        this.onFinished = onFinished
    }

    /**
     * Declares no methods; onFinish casts any listener set here to NewAuthCodeListener, so any
     * other implementation throws ClassCastException.
     */
    interface FinishListener {}

    inner class CountdownTimer : CountDownTimer(60000L, 990L) {
        override fun onFinish() {
            setTextColor(resources.getColor(R.color.yellow_gold))
            text = resendText
            postInvalidate()
            // Clearing timer lets startCountDown begin a new countdown.
            timer = null
            isClickable = true
            Log.e("CountDownViewForCode", "onFinish: ")
            onFinished?.run()
            val finishListener = listener
            if (finishListener != null) {
                // The !! throws if the activity's binding is null.
                val binding = (finishListener as NewAuthCodeListener).activity.binding!!
                binding.tvVoiceCode.visibility = View.VISIBLE
            }
        }

        override fun onTick(millisUntilFinished: Long) {
            Log.e("CountDownViewForCode", "onTick: $millisUntilFinished")
            setTextColor(resources.getColor(R.color.white_al_50))
            // Adds 15 ms before dividing, so a tick that arrives just under a whole second still
            // shows that second: 59,990 ms gives 60 s and 59,010 ms gives 59 s.
            var tickText = "${(millisUntilFinished + 15L) / 1000L}s重新发送"
            if (TextUtils.isEmpty(tickText)) {
                tickText = ""
            } else {
                val res = TextFormatter.isTraditionalChinese()
                if (res) {
                    val convertString2: String? = try {
                        TextConverter2.convert(0, tickText)
                    } catch (e: Exception) {
                        null
                    }
                    if (convertString2 != null) {
                        tickText = convertString2
                    }
                } else {
                    val convertString2: String? = try {
                        TextConverter2.convert(1, tickText)
                    } catch (e: Exception) {
                        null
                    }
                    if (convertString2 != null) {
                        tickText = convertString2
                    }
                }
            }
            text = tickText
        }
    }

}
