/*
 * Holds three reactions to a value from the question list, chosen by index. Index 0 marks the
 * welfare reward as shown, hides its entry and displays a claim dialog that cannot be cancelled.
 * Index 1 refreshes the list and, while the guide flag is still true, posts delayed guide steps
 * chosen from the string's contents. Any other index appends a list of entities to the adapter.
 * The argument's type must match the index: it is unused for 0, a String for 1 and an ArrayList
 * otherwise.
 */
package com.evlarix.Interlocution.fragment

import android.app.Dialog
import android.content.SharedPreferences
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.utils.DialogClickListener
import com.evlarix.Interlocution.utils.UserPrefs

class QuestionListHandler(
    val fragment: QuestionListFragment,
    val index: Int
) : Function1<Any?, Unit> {

    override fun invoke(t: Any?) {
        when (index) {
            0 -> {
                // The handler returns early when the fragment is detached or its activity is
                // finishing, before any preference or view is touched.
                val activity = fragment.activity ?: return
                if (activity.isFinishing) return
                val sharedPreferences: SharedPreferences =
                    UserPrefs.getSharedPrefs("isShowWelfare")
                // The flag is stored as false before the dialog is built, and apply() writes it
                // asynchronously.
                sharedPreferences.edit()
                    .putBoolean("isShowWelfare", false).apply()
                val fragmentActivity = fragment.activity ?: return
                fragment.normalBinding.welfareEntry.visibility = View.GONE
                val dialog = Dialog(
                    fragmentActivity,
                    R.style.dialog
                )
                val view = LayoutInflater.from(fragmentActivity)
                    .inflate(R.layout.dialog_claim_successfully, null, false)
                // Each required view is looked up separately, and a missing one throws
                // NullPointerException naming its resource id.
                val iv_close = view.findViewById<ImageView>(R.id.iv_close)
                    ?: throw NullPointerException(
                        "Missing required view with ID: ".plus(
                            view.resources.getResourceName(
                                R.id.iv_close
                            )
                        )
                    )
                val iv_title_bg = view.findViewById<ImageView>(R.id.iv_title_bg)
                    ?: throw NullPointerException(
                        "Missing required view with ID: ".plus(
                            view.resources.getResourceName(
                                R.id.iv_title_bg
                            )
                        )
                    )
                val layout = view.findViewById<ConstraintLayout>(R.id.layout)
                    ?: throw NullPointerException(
                        "Missing required view with ID: ".plus(
                            view.resources.getResourceName(
                                R.id.layout
                            )
                        )
                    )
                val tv_ask = view.findViewById<TextView>(R.id.tv_ask)
                    ?: throw NullPointerException(
                        "Missing required view with ID: ".plus(
                            view.resources.getResourceName(
                                R.id.tv_ask
                            )
                        )
                    )
                val tv_content = view.findViewById<TextView>(R.id.tv_content)
                    ?: throw NullPointerException(
                        "Missing required view with ID: ".plus(
                            view.resources.getResourceName(
                                R.id.tv_content
                            )
                        )
                    )
                val tv_title = view.findViewById<TextView>(R.id.tv_title)
                    ?: throw NullPointerException(
                        "Missing required view with ID: ".plus(
                            view.resources.getResourceName(
                                R.id.tv_title
                            )
                        )
                    )
                // The inflated root is the dialog's content, not the inner "layout" child
                dialog.setContentView(view)
                // Back presses and outside taps cannot dismiss the dialog; only the close icon and
                // tv_ask close it, through the listener below.
                dialog.setCancelable(false)
                // The window is asserted non-null, then given full width and a height that wraps
                // its content.
                val window = dialog.window!!
                window.setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                dialog.show()
                // One DialogClickListener in mode 2 is shared by both clickable views.
                val closeListener = DialogClickListener(dialog, 2)
                iv_close.setOnClickListener(closeListener)
                tv_ask.setOnClickListener(closeListener)
            }
            1 -> {
                val str = t as String
                fragment.refreshData()
                // The default is true, so guide steps keep being posted until false is stored
                // under isShowGuide.
                val show = UserPrefs.getSharedPrefs("isShowGuide").getBoolean("isShowGuide", true)
                if (show) {
                    // The two checks are independent. A string containing both keys posts both
                    // runnables, one at 800 ms and one at 500 ms, so the tarotdisabuse step runs
                    // first.
                    if (str.contains("userquestion")) {
                        // When handler is null, nothing is posted.
                        val handler: Handler? = fragment.handler
                        handler?.postDelayed(
                            DelayedActionRunnable(fragment, 1),
                            800
                        )
                    }
                    if (str.contains("tarotdisabuse")) {
                        fragment.handler?.postDelayed(
                            QuestionRefreshRunnable(fragment, 1),
                            500
                        )
                    }
                }
            }
            else -> {
                // Without an adapter the items are dropped. If t is not an ArrayList, the cast
                // throws.
                val baseQuickAdapter = fragment.questionAdapter
                if (baseQuickAdapter != null) {
                    baseQuickAdapter.appendItems(
                        t as ArrayList<com.evlarix.Interlocution.entity.ForumInterlocutionEntity>
                    )
                }
            }
        }
    }
}
