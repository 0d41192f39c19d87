/*
 * Renders the result of a tarot sign-in request, or shares a generated image, depending on kind.
 * For kind 0 the record list drives everything. When the activity is signed, the first entry
 * becomes today's card; otherwise an unsigned date line is shown. The list size feeds the streak
 * tip and the ticket button, and at exactly seven it triggers a ticket dialog limited to one
 * showing per day through a date string kept in the data preferences. Any other kind treats the
 * argument as an image Uri and opens a share chooser for it, or toasts a failure when it is null.
 */
package com.evlarix.Interlocution.activity

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.bumptech.glide.Glide
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.api.TarotDetailResp
import com.evlarix.Interlocution.date.SolarDate
import com.evlarix.Interlocution.utils.AppUtils
import com.evlarix.Interlocution.utils.UserPrefs
import text.TextConverter
import app.text.TextConverter2
import java.util.Calendar

@Suppress("UNCHECKED_CAST")
class TarotSignResultHandler(
    private val activity: TarotSignActivity,
    private val kind: Int
) : Function1<Any?, Any?> {

    /**
     * Both branches return Unit; the argument is a list for kind 0 and a nullable Uri otherwise.
     */
    operator override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                val results = p1 as java.util.ArrayList<*>
                activity.dismissLoading()
                // Both conditions are needed: a signed activity with an empty list falls to the
                // unsigned branch, since first() would throw on an empty list.
                if (activity.isSigned && !results.isEmpty()) {
                    val detail = results.first() as TarotDetailResp
                    activity.binding.tvGood.setVisibility(View.VISIBLE)
                    activity.binding.btnSign.setVisibility(View.GONE)
                    // When the activity is gone, only the image and texts are skipped; the
                    // visibility changes and the card click are still applied.
                    if (!AppUtils.isActivityGone(activity)) {
                        Glide.with(activity).load(detail.image).into(activity.binding.ivCard)
                        activity.binding.tvCardInfo.setText(TextConverter.convert("牌面：${detail.name}    方位：${detail.positionName}"))
                        activity.binding.tvGood.setText(TextConverter.convert("“ ${detail.good} ”"))
                    }
                    // DispatchClickListener kind 6's body, here while that dispatcher is out
                    activity.binding.ivCard.setOnClickListener {
                        activity.startActivity(Intent(activity, TarotDetailActivity::class.java).putExtra("detail", detail))
                    }
                } else {
                    activity.binding.tvGood.setVisibility(View.GONE)
                    activity.binding.btnSign.setVisibility(View.VISIBLE)
                    // The unsigned line is today's date without the year, plus a fixed suffix,
                    // passed through convertText.
                    val todayText = SolarDate.today().formatStringWithoutYear() + " \u672a\u7b7e"
                    activity.binding.tvCardInfo.setText(convertText(todayText))
                }
                // After seven draws in a row, the ticket dialog is shown at most once per day
                if (results.size == 7) {
                    val ctx = AppUtils.appContext
                    val today = Calendar.getInstance()
                    val year = today.get(Calendar.YEAR)
                    val month = today.get(Calendar.MONTH)
                    val day = today.get(Calendar.DAY_OF_MONTH)
                    // The default stands for never shown; each of its parts parses to 0, so any
                    // real date passes the comparison below.
                    val lastShown = UserPrefs.getSharedPrefs("data").getString("show_tarotsignticket_dialog", "0000-00-00")
                    if (!TextUtils.isEmpty(lastShown)) {
                        val pieces = lastShown!!.split("-")
                        val shownYear = pieces[0].toInt()
                        val shownMonth = pieces[1].toInt()
                        val shownDay = pieces[2].toInt()
                        // The check passes when any of year, month or day is greater than the
                        // stored value. When all three are equal, as on a second call the same
                        // day, the dialog is skipped.
                        if (year > shownYear || month > shownMonth || day > shownDay) {
                            // month comes from Calendar and is zero-based, and it is stored in
                            // that same unpadded form, so stored and current values compare alike.
                            val todayStr = "$year-$month-$day"
                            // The day is recorded before the finishing and destroyed checks, so a
                            // closing activity still uses up that day's showing.
                            UserPrefs.getSharedPrefs("data").edit().putString("show_tarotsignticket_dialog", todayStr).apply()
                            if (!activity.isFinishing()) {
                                if (!activity.isDestroyed()) {
                                    // A new dialog is built on each qualifying call; it is not
                                    // kept on the activity.
                                    val dialog = Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar)
                                    dialog.getWindow()?.let { win ->
                                        val params = win.getAttributes()
                                        // The dialog fills the window.
                                        params.width = WindowManager.LayoutParams.MATCH_PARENT
                                        params.height = WindowManager.LayoutParams.MATCH_PARENT
                                        params.x = 0
                                        params.y = 0
                                        params.gravity = Gravity.CENTER
                                        params.dimAmount = 0.7f
                                        win.setAttributes(params)
                                    }
                                    // FLAG_DIM_BEHIND makes the 0.7 dimAmount take effect.
                                    dialog.getWindow()?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                                    dialog.setContentView(R.layout.dialog_ask_ticket)
                                    // Outside taps do not close it. ivClose dismisses it, and
                                    // btnAsk opens the main screen's second tab (the body of
                                    // DispatchClickListener kind 5, here while that dispatcher is out).
                                    dialog.setCanceledOnTouchOutside(false)
                                    (dialog.findViewById<ImageView>(R.id.ivClose) as ImageView).setOnClickListener(DialogDismissClickListener(dialog, 0))
                                    (dialog.findViewById<TextView>(R.id.btnAsk) as TextView).setOnClickListener {
                                        // The dialog is dismissed before the activity finishes, so
                                        // its window is not left attached to a finished activity.
                                        activity.startActivity(Intent(activity, MainFrameActivity::class.java).putExtra("position", 1))
                                        dialog.dismiss()
                                        activity.finish()
                                    }
                                    if (!dialog.isShowing()) {
                                        dialog.show()
                                    }
                                }
                            }
                        }
                    }
                }
                val adapterCtx = activity
                // The adapter is replaced on every call, and the list's elements are taken as
                // TarotDetailResp without a check.
                activity.binding.rvSignRecord.setAdapter(TarotSignActivity.CardAdapter(adapterCtx, results as java.util.ArrayList<TarotDetailResp>))
                // The tip counts each record as one day of the run; for example, 3 records read as
                // three days.
                activity.binding.tvContinuousTip.setText(convertText("您已连续抽取${results.size}天，连续7天得免费提问券一张"))
                activity.binding.btnSign.setOnClickListener(TarotSignClickListener(activity, 0))
                // the ticket button: a run
                // of seven days has won the ticket, which is asked with from the main screen's
                // second tab; a shorter run tells the days still to go
                activity.binding.btnTicket.setOnClickListener {
                    // The listener reads the list captured at this call. With 7 or more it opens
                    // the second tab; a list of 4 toasts that 3 more days are needed.
                    if (results.size >= 7) {
                        activity.startActivity(Intent(activity, MainFrameActivity::class.java).putExtra("position", 1))
                    } else {
                        activity.showToast(convertText("再连续抽取${7 - results.size}天得免费提问券一张"))
                    }
                }
                return Unit
            }
            else -> {
                // Every kind other than 0 lands here.
                val uri = p1 as Uri?
                if (uri != null) {
                    val intent = Intent("android.intent.action.SEND")
                    intent.setType("image/png")
                    intent.putExtra("android.intent.extra.STREAM", uri)
                    // Request code 2 is what the activity's result handling receives when the
                    // chooser returns.
                    activity.startActivityForResult(Intent.createChooser(intent, "分享图片"), 2)
                } else {
                    // A null Uri shows the share_fail string instead of opening anything.
                    Toast.makeText(activity, activity.getString(R.string.share_fail), Toast.LENGTH_SHORT).show()
                }
                return Unit
            }
        }
    }
}

// Runs the text through TextConverter2; empty text gives "", a failed conversion keeps the text.
private fun convertText(fy: String): String {
    // Being private, this copy is visible only in this file, so it does not clash with the
    // same-named helper elsewhere in the package.
    if (TextUtils.isEmpty(fy)) {
        return ""
    }
    var text = fy
    val traditional = AppUtils.isTraditionalChinese()
    try {
        val converted = if (traditional) TextConverter2.convert(0, fy) else TextConverter2.convert(1, fy)
        if (converted != null) {
            text = converted
        }
    } catch (e: Exception) {
    }
    return text
}
