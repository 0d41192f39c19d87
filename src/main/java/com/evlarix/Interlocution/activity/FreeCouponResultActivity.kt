/*
 * Shows the result of a free question-coupon request: a success screen or a "today's coupons are
 * all given out" screen, picked by the boolean intent extra "isSuc". onCreate checks and binds the
 * layout's views, attaches click handlers to the close icon and the ask button, then sets the
 * button text, the result icon and the HTML message for the chosen outcome. onCloseRequested
 * records a preference entry and finishes the screen.
 */
package com.evlarix.Interlocution.activity

import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.binding.CouponResultBinding
import textconvert.ChineseConverter
import textconvert.TextConverter
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.utils.LanguageUtils
import com.evlarix.Interlocution.utils.PreferenceUtils

class FreeCouponResultActivity : BaseActivity() {
    lateinit var binding: CouponResultBinding
    var isSuccess = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On every SDK level except 26, the screen is fixed to portrait (1 is
        // ActivityInfo.SCREEN_ORIENTATION_PORTRAIT).
        if (Build.VERSION.SDK_INT != 26) {
            setRequestedOrientation(1)
        }
        // bind the required views of the layout; a missing one fails below
        val view = layoutInflater.inflate(R.layout.activity_coupon_result, null, false)
        var id = R.id.btn_ask
        val btnAsk = kotlin.reflect.p_2.y(id, view) as Button?
        if (btnAsk != null) {
            // itemLayout and iv_bg are only checked for presence; neither is kept in the binding.
            id = R.id.itemLayout
            if ((kotlin.reflect.p_2.y(id, view) as RelativeLayout?) != null) {
                id = R.id.iv_bg
                if ((kotlin.reflect.p_2.y(id, view) as ImageView?) != null) {
                    id = R.id.iv_close
                    val ivClose = kotlin.reflect.p_2.y(id, view) as ImageView?
                    if (ivClose != null) {
                        id = R.id.iv_result
                        val ivResult = kotlin.reflect.p_2.y(id, view) as ImageView?
                        if (ivResult != null) {
                            id = R.id.tv_result
                            val tvResult = kotlin.reflect.p_2.y(id, view) as TextView?
                            if (tvResult != null) {
                                val rootLayout = view as LinearLayout
                                binding = CouponResultBinding(rootLayout, btnAsk, ivClose, ivResult, tvResult)
                                setContentView(rootLayout)

                                val trace = if (intent != null) intent.getStringExtra("trace") else ""
                                val isTest = !TextUtils.isEmpty(trace)
                                if (intent != null) {
                                    // Without the extra, isSuccess stays false and the failure
                                    // screen is shown.
                                    isSuccess = intent.getBooleanExtra("isSuc", false)
                                }

                                val jsonObject = getIntentJson()
                                var erroCode = ""
                                if (jsonObject != null) {
                                    if (jsonObject.has("r")) {
                                        erroCode = jsonObject.optString("r")
                                    }
                                }

                                binding.ivClose.setOnClickListener(com.google.android.material.datepicker.f_2(this, 6))
                                binding.btnAsk.setOnClickListener(ActivityClickDispatcher(this, 6))

                                if (isSuccess) {
                                    var askText = "去提问"
                                    if (TextUtils.isEmpty("去提问")) {
                                        askText = ""
                                    } else {
                                        // LanguageUtils.isSimplified() picks the converter mode, 0
                                        // when it is true and 1 otherwise; a null result or any
                                        // exception keeps the original button text.
                                        val simplified = LanguageUtils.isSimplified()
                                        try {
                                            if (simplified) {
                                                val converted = ChineseConverter.convert(0, "去提问")
                                                if (converted != null) {
                                                    askText = converted
                                                }
                                            } else {
                                                val converted = ChineseConverter.convert(1, "去提问")
                                                if (converted != null) {
                                                    askText = converted
                                                }
                                            }
                                        } catch (e: Exception) {
                                            // keep the unconverted text
                                        }
                                    }
                                    binding.btnAsk.setText(askText)
                                    binding.ivResult.setImageResource(R.drawable.icon_coupon_success)
                                    binding.tvResult.setText(Html.fromHtml("<font color='#FFDD17'>恭喜获得一张提问券，24小时内有效。<br/></font><br/>赶紧去使用吧"))
                                } else {
                                    // The failure branch passes both the button text and the HTML
                                    // message through TextConverter before they are shown.
                                    binding.btnAsk.setText(TextConverter.convert("去提问"))
                                    binding.ivResult.setImageResource(R.drawable.icon_coupon_fail)
                                    binding.tvResult.setText(Html.fromHtml(TextConverter.convert("<big><b>今日限量提问券已分配完</b></big><br/>明天早点来哦~")))
                                }
                                return
                            }
                        }
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    /**
     * Stores a string preference whose key and value are both "com.free.coupon", then finishes the
     * activity and returns true.
     */
    override fun onCloseRequested(): Boolean {
        PreferenceUtils.setString("com.free.coupon", "com.free.coupon")
        finish()
        return true
    }
}
