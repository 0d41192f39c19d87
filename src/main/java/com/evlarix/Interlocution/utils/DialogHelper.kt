/*
 * Builds and shows the app's dialogs and bottom popups from static companion functions, each
 * taking the host Activity and, usually, one of the listener interfaces declared at the end to
 * hand the user's choice back. Many entry points return early when the Activity is finishing,
 * inflate a layout into a Dialog styled M_Dialog, bind clicks to private helpers, and show it.
 * Clickable spans inside the agreement texts open document pages in in-app web activities. The
 * impression dialog's helpers share its views through captured references, and the warn-tip dialog
 * keeps its checkbox state in one Ref.BooleanRef shared by two handlers. A pending recommendation
 * waits in a companion property until show(activity) takes it.
 */
package com.evlarix.Interlocution.utils

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.Editable
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.webkit.SslErrorHandler
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.google.gson.JsonObject
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.activity.InitWebViewActivity
import com.evlarix.Interlocution.activity.LiveRoomActivity
import com.evlarix.Interlocution.activity.MyApplication
import com.evlarix.Interlocution.activity.WebBrowserActivity
import com.evlarix.Interlocution.net.ApiException
import com.evlarix.Interlocution.net.BaseObserver
import com.evlarix.Interlocution.net.ServiceCreator
import com.evlarix.Interlocution.view.ColoredRatingBar
import de.hdodenhof.circleimageview.CircleImageView
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlin.jvm.internal.Ref

/**
 * Holds no instance state: the functions and the span, watcher and callback classes live in the
 * companion object, while the listener interfaces sit directly in this class, so callers use
 * DialogHelper.name directly.
 */
class DialogHelper {

    /**
     * pendingRecommend is the only mutable state here; it lives in the companion, so it outlasts
     * any one Activity until show(context) clears it.
     */
    companion object {

        /**
         * 弹出隐私政策协议弹窗
         */
        fun showAgreementPopup(context: Activity, listener: AgreementListener) {
            // Nothing is inflated once AppPrefs reports agreement, so the popup reappears on each
            // call until that flag is set; this function never sets it, because accept only
            // dismisses and calls onAgree.
            if (AppPrefs.isPrivacyAgreed()) return
            if (context.isFinishing) return

            val view = View.inflate(context, R.layout.layout_document_bottom, null)
            val popupWindow = PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            // Non-focusable, so the popup takes no key input and keys such as back still reach the
            // Activity; it spans the full width, anchored to the bottom of the decor view.
            popupWindow.isFocusable = false
            popupWindow.showAtLocation(context.window.decorView, Gravity.BOTTOM, 0, 0)

            val tv = view.findViewById<TextView>(R.id.tv_tips)
            val notAccept = view.findViewById<TextView>(R.id.not_accept)
            val accept = view.findViewById<TextView>(R.id.accept)

            val text1 = context.resources.getString(R.string.agreement_str1)
            val text2 = context.resources.getString(R.string.agreement_str2)
            val text4 = context.resources.getString(R.string.agreement_str4)
            val text5 = context.resources.getString(R.string.agreement_str5)

            // Joins the four strings with a single '、' between the second and third, which is why
            // the second span's offsets add 1. Example: with text1 of 10 chars and text2 of 6, the
            // first link covers [10,16), the separator sits at 16, and the second link starts at
            // 17 and runs for text4's length; text5 stays plain.
            val str = "$text1$text2、$text4$text5"
            val spannable = SpannableString(str)
            spannable.setSpan(DocumentLinkSpan(context), text1.length, text1.length + text2.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannable.setSpan(SecondDocumentLinkSpan(context), text1.length + text2.length + 1, text1.length + text2.length + 1 + text4.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            tv.text = spannable
            // A fully transparent highlight hides the press flash LinkMovementMethod draws over a
            // tapped span; the movement method is what routes taps on the text to the spans'
            // onClick.
            tv.highlightColor = Color.parseColor("#00FFFFFF")
            tv.movementMethod = LinkMovementMethod.getInstance()

            // Declining broadcasts the exit action and finishes this Activity; accepting dismisses
            // the popup first, so onAgree runs with the popup already gone.
            notAccept.setOnClickListener { exitActivity(context, it) }
            accept.setOnClickListener { dismissPopupAndAgree(popupWindow, listener, it) }
        }

        /**
         * When the Activity is already finishing, both the broadcast and finish() are skipped, so
         * a repeated tap does nothing.
         */
        private fun exitActivity(context: Activity, view: View) {
            val intent = Intent("com.evlarix.exit")
            if (context.isFinishing) return
            context.sendBroadcast(intent)
            context.finish()
        }

        private fun dismissPopupAndAgree(popupWindow: PopupWindow, listener: AgreementListener, view: View) {
            popupWindow.dismiss()
            listener.onAgree()
        }

        /**
         * Opens the first linked document in InitWebViewActivity, passing its address under the
         * 'url' extra; SINGLE_TOP reuses that activity if it is already on top, and NO_USER_ACTION
         * keeps this Activity's onUserLeaveHint from firing.
         */
        class DocumentLinkSpan(private val activity: Activity) : ClickableSpan() {
            override fun onClick(widget: View) {
                if (activity.isFinishing) return
                val intent = Intent()
                intent.setClass(activity, InitWebViewActivity::class.java)
                intent.putExtra("url", "https://m.docs.example/document/preview/e72eaara")
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION)
                activity.startActivity(intent)
            }

            /**
             * Runs after the superclass defaults, so the theme text color and underline replace
             * the standard link styling.
             */
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ContextCompat.getColor(activity, R.color.text_theme_color)
                ds.isUnderlineText = true
            }
        }

        /**
         * Same as DocumentLinkSpan except for the page it opens; it is set on text4 in the
         * agreement popup.
         */
        class SecondDocumentLinkSpan(private val activity: Activity) : ClickableSpan() {
            override fun onClick(widget: View) {
                if (activity.isFinishing) return
                val intent = Intent()
                intent.setClass(activity, InitWebViewActivity::class.java)
                intent.putExtra("url", "https://m.docs.example/document/preview/4vrk59r0")
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION)
                activity.startActivity(intent)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ContextCompat.getColor(activity, R.color.text_theme_color)
                ds.isUnderlineText = true
            }
        }

        /**
         * 通用确认弹窗（title + content 动态传入）
         */
        fun showConfirmDialog(context: Activity, title: String, content: String, listener: ConfirmListener) {
            // FLAG_SECURE keeps the dialog's content out of screenshots and non-secure displays;
            // the dialog is non-cancelable, so only the close icon, cancel or confirm ends it.
            if (context.isFinishing) return
            val dialog = Dialog(context, R.style.M_Dialog)
            val window = dialog.window
            window?.addFlags(WindowManager.LayoutParams.FLAG_SECURE)

            val layoutInflater = LayoutInflater.from(context)
            val v = layoutInflater.inflate(R.layout.layout_com_dialog, null)
            dialog.setContentView(v)
            dialog.setCancelable(false)
            // Full screen width, content height; set after setContentView, once the window has its
            // content.
            dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // Shown before the views are filled; v is already the content view, so the texts and
            // listeners set below apply to the visible dialog.
            dialog.show()

            val cancelImg = v.findViewById<ImageView>(R.id.iv_close)
            val titleTv = v.findViewById<TextView>(R.id.tv_title)
            val tip = v.findViewById<TextView>(R.id.tv_content)
            val cancel = v.findViewById<TextView>(R.id.tv_cancel)
            val confirm = v.findViewById<TextView>(R.id.tv_confirm)

            titleTv.text = title
            tip.text = content

            cancelImg.setOnClickListener { dialog.dismiss() }
            cancel.setOnClickListener { dialog.dismiss() }
            // The listener runs before dismiss, so onConfirm sees the dialog still showing; the
            // close icon and cancel dismiss without telling the listener.
            confirm.setOnClickListener {
                listener.onConfirm()
                dialog.dismiss()
            }
        }

        /** The older screens' confirm and choice dialogs (DialogUtils2 shows them). */
        fun showConfirmDialog(context: Activity, message: String, listener: DialogUtils.DialogClickListener?) =
            DialogUtils2.showConfirmDialog(context, message, listener)

        /**
         * Passes an empty title, so the title TextView shows blank text rather than being hidden.
         */
        fun showConfirmDialog(context: Activity, content: String, listener: ConfirmListener) =
            showConfirmDialog(context, "", content, listener)

        fun showDialog(context: Activity, title: String, message: String?, choiceText: String, choiceListener: DialogUtils.DialogClickListener?,
                       cancelText: String, cancelListener: DialogUtils.DialogClickListener?) =
            DialogUtils2.showDialog(context, title, message, choiceText, choiceListener, cancelText, cancelListener)

        /**
         * 创建全屏无标题 Dialog
         */
        fun createFullScreenDialog(context: Activity, contentView: View): Dialog? {
            // Returns null for a finishing Activity, so callers must handle null; the dialog is
            // built but not shown, leaving show() to the caller.
            if (context.isFinishing) return null
            val dialog = Dialog(context, android.R.style.Theme_Translucent_NoTitleBar)
            val window = dialog.window!!
            val layoutParams = window.attributes
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT
            layoutParams.x = 0
            layoutParams.y = 0
            // CENTER_HORIZONTAL and CENTER_VERTICAL occupy separate bits, so adding them gives the
            // same value as OR-ing them, Gravity.CENTER.
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL + Gravity.CENTER_VERTICAL
            // dimAmount takes effect only together with FLAG_DIM_BEHIND, added below; the edited
            // attributes are assigned back so the window applies them.
            layoutParams.dimAmount = 0.7f
            dialog.window?.attributes = layoutParams
            dialog.window!!.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            dialog.setContentView(contentView)
            dialog.setCanceledOnTouchOutside(true)
            return dialog
        }

        /**
         * HTML 内容弹窗
         */
        fun showHtmlDialog(context: Activity, content: String, listener: ConfirmListener) {
            // The dialog stays cancelable (the Dialog default), so back dismisses it without
            // calling the listener.
            val dialog = Dialog(context, R.style.M_Dialog)
            val v = LayoutInflater.from(context).inflate(R.layout.layout_html_com_diaog, null)
            dialog.setContentView(v)
            dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

            val cancel = v.findViewById<TextView>(R.id.cancel)
            val confirm = v.findViewById<TextView>(R.id.confirm)
            val close = v.findViewById<ImageView>(R.id.img_cancel)
            val tip = v.findViewById<TextView>(R.id.btn_tip)
            // Parses content as HTML, so tags become styled spans instead of visible text.
            tip.text = Html.fromHtml(content)

            cancel.setOnClickListener { dialog.dismiss() }
            close.setOnClickListener { dialog.dismiss() }
            // Here dismiss comes before onConfirm, the reverse of the four-argument
            // showConfirmDialog, so the listener sees the dialog already closed.
            confirm.setOnClickListener {
                dialog.dismiss()
                listener.onConfirm()
            }
            dialog.show()
        }

        /**
         * 咨询评价弹窗（头像、关注、星级评分）
         */
        fun showRatingDialog(context: Activity, lmAvatar: String, isFollow: Boolean, userId: Int, listener: RatingListener) {
            if (context.isFinishing) return
            val dialog = Dialog(context, R.style.M_Dialog)
            val view = LayoutInflater.from(context).inflate(R.layout.dialog_live_chat_evaluate, null)
            dialog.setContentView(view)
            dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // With FLAG_NOT_FOCUSABLE the dialog takes no key focus, so the Activity behind keeps
            // key input and the keyboard, and touches outside the dialog pass through to it.
            dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            dialog.setCancelable(false)
            // A Dialog built a few lines earlier is not showing yet, so this check passes and the
            // dialog is shown.
            if (!dialog.isShowing) dialog.show()

            val lmTeacherHeadImg = dialog.findViewById<CircleImageView>(R.id.lm_teacher_head_img)
            val lmTeacherNameFollowText = dialog.findViewById<TextView>(R.id.lm_teacher_nameFollow_text)
            val satisfactionText = dialog.findViewById<TextView>(R.id.satisfaction_text)
            val customRatingBar = dialog.findViewById<ColoredRatingBar>(R.id.custom_rating_bar)
            val submitBtn = dialog.findViewById<TextView>(R.id.submit_btn)

            // Glide.with(activity) ties the avatar load to the Activity's lifecycle; when the user
            // is already followed the follow text is hidden, which also removes its tap target.
            Glide.with(context).load(lmAvatar).into(lmTeacherHeadImg)
            if (isFollow) lmTeacherNameFollowText.visibility = View.GONE

            // Submit reads the bar's rating at tap time, while the change listener only restyles
            // the button and label; neither closes the dialog, leaving that to the onRate
            // receiver, which gets the dialog.
            submitBtn.setOnClickListener { submitRating(customRatingBar, listener, dialog, it) }
            customRatingBar?.onRatingBarChangeListener = ColoredRatingBar.OnRatingBarChangeListener { ratingBar, rating, fromUser ->
                updateRatingText(submitBtn, context, satisfactionText, ratingBar, rating, fromUser)
            }
            lmTeacherNameFollowText.setOnClickListener { followUser(userId, lmTeacherNameFollowText, context, it) }
        }

        /**
         * A zero rating does nothing, so submit stays inert until a star is picked; otherwise the
         * rating is truncated to Int (4.5 becomes 4) and sent with empty text and the open dialog.
         */
        private fun submitRating(customRatingBar: ColoredRatingBar, listener: RatingListener, dialog: Dialog, view: View) {
            if (customRatingBar.rating > 0.0f) {
                listener.onRate(customRatingBar.rating.toInt(), "", dialog)
            }
        }

        /**
         * Any positive rating gives the submit button its active background and color, but only
         * whole values 1 to 5 set a label, so 3.5 keeps whatever label was there; zero restores
         * the inactive look and the default prompt.
         */
        private fun updateRatingText(customTv: TextView, context: Activity, text: TextView, ratingBar: ColoredRatingBar, rating: Float, fromUser: Boolean) {
            if (rating > 0.0) {
                customTv.setBackgroundResource(R.drawable.custom_not_null_bg)
                customTv.setTextColor(ContextCompat.getColor(context, R.color.main_bg_null))
                when {
                    rating == 1.0f -> text.text = "很差！"
                    rating == 2.0f -> text.text = "差"
                    rating == 3.0f -> text.text = "一般"
                    rating == 4.0f -> text.text = "好评！"
                    rating == 5.0f -> text.text = "棒极了！"
                }
            } else {
                customTv.setBackgroundResource(R.drawable.custom_bg)
                customTv.setTextColor(ContextCompat.getColor(context, R.color.main_bg))
                text.text = context.resources.getString(R.string.custom_service_rating_com_str)
            }
        }

        private fun followUser(userId: Int, followText: TextView, context: Activity, view: View) {
            requestFollow(userId, followText, context)
        }

        /**
         * Builds a new service each call, runs the follow request on the IO scheduler and delivers
         * the result on the main thread, since FollowCallback touches views and shows toasts.
         */
        private fun requestFollow(userId: Int, followText: TextView, activity: Activity) {
            val service = ServiceCreator().service
            service.followUser(userId.toString())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(FollowCallback(activity, followText))
        }

        /**
         * Treats a 'status' of "0" as success, toasting and hiding the follow text; any other
         * status toasts the response's 'message' field. Every path does nothing once the Activity
         * is finishing.
         */
        class FollowCallback(private val activity: Activity, private val followText: TextView) : BaseObserver<JsonObject>() {
            override fun onApiError(e: ApiException) {
                if (activity.isFinishing) return
                val msg = e.errorMsg
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
            }

            override fun onSuccess(followResponseBean: JsonObject) {
                if (activity.isFinishing) return
                val code = followResponseBean.get("status").asString
                if ("0" == code) {
                    Toast.makeText(activity, "关注成功", Toast.LENGTH_SHORT).show()
                    followText.visibility = View.GONE
                } else {
                    Toast.makeText(activity, followResponseBean.get("message").asString, Toast.LENGTH_SHORT).show()
                }
            }

            /**
             * Empty, so this observer adds no loading display of its own.
             */
            override fun showLoading() {}
        }

        /**
         * 咨询结束评价弹窗（带推荐印象输入）
         */
        fun showLiveChatImpression(context: Activity, serviceStatus: Int, contentStr: String, listener: RatingListener) {
            if (context.isFinishing) return
            val dialog = Dialog(context, R.style.M_Dialog)
            val view = LayoutInflater.from(context).inflate(R.layout.dialog_live_chat_impression, null)
            dialog.setContentView(view)
            dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            dialog.setCancelable(false)
            if (!dialog.isShowing) dialog.show()

            val cancel = dialog.findViewById<ImageView>(R.id.img_cancel)
            val endTip = dialog.findViewById<RelativeLayout>(R.id.end_tip)
            val satisfactionText = dialog.findViewById<TextView>(R.id.impression_title)
            val tv3 = dialog.findViewById<TextView>(R.id.tv_3)
            val oneStar = dialog.findViewById<TextView>(R.id.one_star_txt)
            val returnSubmitTv = dialog.findViewById<TextView>(R.id.return_submit_tv)
            val editTextLayout = dialog.findViewById<RelativeLayout>(R.id.editText_layout)
            val editText = dialog.findViewById<EditText>(R.id.editText_)
            val footerTip = dialog.findViewById<TextView>(R.id.confirm)
            val restoreTv = dialog.findViewById<TextView>(R.id.restore_tv)
            val textNum = dialog.findViewById<TextView>(R.id.text_num)
            val leftEvaluationTx = dialog.findViewById<TextView>(R.id.left_evaluation_tx)
            val submitBtn = dialog.findViewById<TextView>(R.id.submit_btn)

            // A non-empty contentStr switches the title to the recommended-impression string,
            // shows contentStr in tv3 and reveals oneStar, which loads that text into the editor;
            // with an empty one, tv3 instead opens a blank editor.
            if (contentStr.isNotEmpty()) {
                satisfactionText?.text = context.resources.getString(R.string.recommended_impression)
                tv3?.text = contentStr
                oneStar?.visibility = View.VISIBLE
            }

            // 触摸输入框时允许窗口获取焦点
            editText.setOnTouchListener { v, event -> clearWindowFlag(dialog, v, event) }

            // These three handlers do the same: hide the keyboard, report leaving through
            // LiveRoomActivity's static activityCallback, then dismiss.
            cancel.setOnClickListener { leaveLiveRoom(context, editText, dialog, it) }
            returnSubmitTv.setOnClickListener { leaveLiveRoomFromEdit(context, editText, dialog, it) }
            leftEvaluationTx.setOnClickListener { leaveLiveRoomFromInput(context, editText, dialog, it) }
            if (contentStr.isEmpty()) {
                tv3.setOnClickListener { showInputField(endTip, editTextLayout, editText, context, it) }
            }
            // showEditWithContent's third parameter is named footerTip but receives restoreTv,
            // which it makes visible next to the editor.
            oneStar.setOnClickListener { showEditWithContent(endTip, editTextLayout, restoreTv, editText, contentStr, textNum, context, it) }
            footerTip.setOnClickListener { confirmClearText(context, editText, it) }
            submitBtn.setOnClickListener { submitEvaluation(editText, context, serviceStatus, dialog, listener, it) }
            restoreTv.setOnClickListener { restoreText(editText, contentStr, textNum, it) }
            // The watcher receives submitBtn as its footerTip, so typing restyles the submit
            // button and updates the n/300 counter.
            editText.addTextChangedListener(CharCountWatcher(submitBtn, textNum))
        }

        /**
         * Returns false so the touch still reaches the EditText's own handling; the window was
         * created with FLAG_NOT_FOCUSABLE, and clearing it is what allows focus and the keyboard
         * to reach the field.
         */
        private fun clearWindowFlag(dialog: Dialog, v: View, event: MotionEvent): Boolean {
            val window = dialog.window
            window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            return false
        }

        /**
         * The keyboard is hidden first, while the EditText's window is still showing, then leaving
         * is reported before the dialog closes.
         */
        private fun leaveLiveRoom(context: Activity, editText: EditText, dialog: Dialog, v: View) {
            DeepLinkUtils.hideKeyboardForView(context, editText)
            LiveRoomActivity.activityCallback.onLeave(context)
            dialog.dismiss()
        }

        private fun leaveLiveRoomFromEdit(context: Activity, editText: EditText, dialog: Dialog, v: View) {
            DeepLinkUtils.hideKeyboardForView(context, editText)
            LiveRoomActivity.activityCallback.onLeave(context)
            dialog.dismiss()
        }

        private fun leaveLiveRoomFromInput(context: Activity, editText: EditText, dialog: Dialog, v: View) {
            DeepLinkUtils.hideKeyboardForView(context, editText)
            LiveRoomActivity.activityCallback.onLeave(context)
            dialog.dismiss()
        }

        /**
         * Swaps the end tip for an empty editor, focuses it and requests the keyboard;
         * SHOW_IMPLICIT is a request the input method may ignore.
         */
        private fun showInputField(endTip: RelativeLayout, editTextLayout: RelativeLayout, editText: EditText, context: Activity, v: View) {
            endTip.visibility = View.GONE
            editTextLayout.visibility = View.VISIBLE
            editText.requestFocus()
            val inputManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
        }

        /**
         * Loads contentStr with the cursor at its end and sets the counter, so a 12-character text
         * shows '12/300'.
         */
        private fun showEditWithContent(endTip: RelativeLayout, editTextLayout: RelativeLayout, footerTip: TextView, editText: EditText, contentStr: String, textNum: TextView, context: Activity, v: View) {
            endTip.visibility = View.GONE
            editTextLayout.visibility = View.VISIBLE
            footerTip.visibility = View.VISIBLE
            editText.setText(contentStr)
            editText.setSelection(contentStr.length)
            textNum.text = "${contentStr.length.toString().trim()}/300"
            editText.requestFocus()
            val inputManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
        }

        /**
         * Asks before clearing: confirm uses the resource label and calls clearText, while cancel
         * is given a null listener.
         */
        private fun confirmClearText(context: Activity, editText: EditText, v: View) {
            DialogUtils.showDualButtonDialog(context, "提示", "是否清空内容?",
                    context.resources.getString(R.string.confirm), { clearText(editText, it) }, "取消", null)
        }

        /**
         * Setting empty text also fires CharCountWatcher, which gives the submit button its empty
         * background and resets the counter to 0/300.
         */
        private fun clearText(editText: EditText, which: Int) {
            editText.setText("")
        }

        /**
         * Trims before checking: blank input is ignored silently, 1 or 2 characters show the
         * submit_tip toast, and 3 or more pass; '  ab ' trims to 'ab' (length 2) and is rejected.
         * serviceStatus, not a star count, fills onRate's rating argument.
         */
        private fun submitEvaluation(editText: EditText, context: Activity, serviceStatus: Int, dialog: Dialog, listener: RatingListener, v: View) {
            val text = editText.text.toString().trim()
            if (text.isEmpty()) return
            if (text.length < 3) {
                Toast.makeText(context, context.resources.getString(R.string.submit_tip), Toast.LENGTH_SHORT).show()
                return
            }
            DeepLinkUtils.hideKeyboardForView(context, editText)
            notifyRating(serviceStatus, text, dialog, listener)
        }

        private fun notifyRating(serviceStatus: Int, text: String, dialog: Dialog, listener: RatingListener) {
            listener.onRate(serviceStatus, text, dialog)
        }

        /**
         * footerTip is whichever view should mark whether any text exists; s is counted untrimmed,
         * so spaces count toward the figure before /300.
         */
        class CharCountWatcher(private val footerTip: TextView, private val textNum: TextView) : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null) {
                    if (s.isNotEmpty()) {
                        footerTip.setBackgroundResource(R.drawable.btn_submit_theme_bg)
                    } else {
                        footerTip.setBackgroundResource(R.drawable.btn_submit_theme_bg_null)
                    }
                    textNum.text = "${s.length.toString().trim()}/300"
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        }

        /**
         * Puts contentStr back, dropping any edits, with the cursor at its end and the counter
         * matching its length.
         */
        private fun restoreText(editText: EditText, contentStr: String, textNum: TextView, v: View) {
            editText.setText(contentStr)
            editText.setSelection(contentStr.length)
            textNum.text = "${contentStr.length.toString().trim()}/300"
        }

        /**
         * This span and the three after it differ only in the page they open; each starts
         * WebBrowserActivity with 'url' and forceClose=true and draws underlined in main_bg_null.
         * This one is set on text5 in showWarnTip.
         */
        class LiveRuleSpan(private val activity: Activity) : ClickableSpan() {
            override fun onClick(widget: View) {
                if (activity.isFinishing) return
                val intent = Intent()
                intent.setClass(activity, WebBrowserActivity::class.java)
                intent.putExtra("url", "https://supplier.partner.example/agreement/ww_live_rule.html")
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION)
                intent.putExtra("forceClose", true)
                activity.startActivity(intent)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ContextCompat.getColor(activity, R.color.main_bg_null)
                ds.isUnderlineText = true
            }
        }

        /**
         * Set on text1 in showWarnTip, the first bracketed title after text0.
         */
        class UserAgreementSpan(private val activity: Activity) : ClickableSpan() {
            override fun onClick(widget: View) {
                if (activity.isFinishing) return
                val intent = Intent()
                intent.setClass(activity, WebBrowserActivity::class.java)
                intent.putExtra("url", "https://supplier.partner.example/agreement/xy_user.html")
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION)
                intent.putExtra("forceClose", true)
                activity.startActivity(intent)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ContextCompat.getColor(activity, R.color.main_bg_null)
                ds.isUnderlineText = true
            }
        }

        /**
         * Set on text3 in showWarnTip, between the first two '、' separators.
         */
        class VoiceRuleSpan(private val activity: Activity) : ClickableSpan() {
            override fun onClick(widget: View) {
                if (activity.isFinishing) return
                val intent = Intent()
                intent.setClass(activity, WebBrowserActivity::class.java)
                intent.putExtra("url", "https://supplier.partner.example/agreement/ww_voice_rule.html")
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION)
                intent.putExtra("forceClose", true)
                activity.startActivity(intent)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ContextCompat.getColor(activity, R.color.main_bg_null)
                ds.isUnderlineText = true
            }
        }

        /**
         * Set on text7 in showWarnTip; its range runs to str.length, so the closing '。' is part of
         * the link too.
         */
        class PrivacyPolicySpan(private val activity: Activity) : ClickableSpan() {
            override fun onClick(widget: View) {
                if (activity.isFinishing) return
                val intent = Intent()
                intent.setClass(activity, WebBrowserActivity::class.java)
                intent.putExtra("url", "https://supplier.partner.example/agreement/xy_privacy.html")
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION)
                intent.putExtra("forceClose", true)
                activity.startActivity(intent)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ContextCompat.getColor(activity, R.color.main_bg_null)
                ds.isUnderlineText = true
            }
        }

        /**
         * 警告提示对话框（含服务政策文字交互）
         */
        fun showWarnTip(context: Activity) {
            // Skipped when the QA-service flag is set and the stored uid matches the current
            // account, so after an account change the dialog appears again.
            if (AppPrefs.isQaService() && AppPrefs.getUid() == MyApplication.getInstance().getAccountInfo().getUid()) return
            if (context.isFinishing) return
            // A Ref.BooleanRef is a mutable box, letting the checkbox toggle and the confirm
            // handler share one flag; it starts false, so confirm is refused until the box is
            // ticked.
            val isClick = Ref.BooleanRef()
            val dialog = Dialog(context, R.style.M_Dialog)
            val v = LayoutInflater.from(context).inflate(R.layout.dialog_warn_tip, null)
            dialog.setContentView(v)
            // Fills the screen both ways, unlike the other dialogs here, and is non-cancelable, so
            // a ticked confirm is the only way to close it.
            dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            dialog.setCancelable(false)
            dialog.show()

            val btnTip = dialog.findViewById<TextView>(R.id.tv_tips)
            val confirm = dialog.findViewById<TextView>(R.id.btn_agree)
            val imgClick = dialog.findViewById<ImageView>(R.id.img_click)

            val text0 = "我已成年，且已阅读并同意"
            val text1 = "《咨询问答服务用户协议》"
            val text2 = "、"
            val text3 = "《连麦服务规则》"
            val text4 = "、"
            val text5 = "《直播服务规则》"
            val text6 = "、"
            val text7 = "《咨询问答服务隐私政策》"
            val text8 = "。"
            val str = "$text0$text1$text2$text3$text4$text5$text6$text7$text8"
            val spannableString = SpannableString(str)
            // Each separator is one character, hence every '+ 1'. With these texts: text0 and
            // text1 are 12 each, text3 and text5 are 8, text7 is 12, str is 56; the spans cover
            // [12,24), [25,33), [34,42) and [43,56), with the separators at 24, 33 and 42 left
            // plain.
            spannableString.setSpan(UserAgreementSpan(context), text0.length, text0.length + text1.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableString.setSpan(VoiceRuleSpan(context), text0.length + text1.length + 1, text0.length + text1.length + 1 + text3.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableString.setSpan(LiveRuleSpan(context), text0.length + text1.length + 1 + text3.length + 1, text0.length + text1.length + 1 + text3.length + 1 + text5.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableString.setSpan(PrivacyPolicySpan(context), text0.length + text1.length + 1 + text3.length + 1 + text5.length + 1, str.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // Appends rather than replacing, so the spans follow any text the layout already put
            // in tv_tips.
            btnTip.append(spannableString)
            btnTip.highlightColor = Color.parseColor("#00FFFFFF")
            btnTip.movementMethod = LinkMovementMethod.getInstance()

            imgClick.setOnClickListener { toggleAgreementCheck(isClick, imgClick, confirm, it) }
            confirm.setOnClickListener { confirmAgreement(isClick, context, dialog, it) }
        }

        /**
         * Flips the shared flag and mirrors it: selected icon and full opacity when ticked,
         * unselected icon and half opacity otherwise; confirm stays clickable at 0.5 and only
         * looks disabled.
         */
        private fun toggleAgreementCheck(isClick: Ref.BooleanRef, imgClick: ImageView, confirm: TextView, v: View) {
            isClick.element = !isClick.element
            if (isClick.element) {
                imgClick.setImageResource(R.drawable.icon_selected)
            } else {
                imgClick.setImageResource(R.drawable.icon_select)
            }
            confirm.alpha = if (isClick.element) 1.0f else 0.5f
        }

        /**
         * Stores the flag together with the current account's uid, the pair showWarnTip compares,
         * so later calls skip the dialog for this account.
         */
        private fun confirmAgreement(isClick: Ref.BooleanRef, context: Activity, dialog: Dialog, v: View) {
            if (!isClick.element) {
                Toast.makeText(context, "请先同意咨询问答服务协议", Toast.LENGTH_SHORT).show()
                return
            }
            if (context.isFinishing) return
            AppPrefs.setQaService(true)
            AppPrefs.setUid(MyApplication.getInstance().getAccountInfo().getUid())
            dialog.dismiss()
        }

        /**
         * 充值提示 Dialog
         */
        fun showRechargeDialog(context: Activity, coin: Int, tip: String, listener: RechargeListener) {
            if (context.isFinishing) return
            val dialog = Dialog(context, R.style.M_Dialog)
            val view = LayoutInflater.from(context).inflate(R.layout.dialog_live_chat_recahrge, null)
            dialog.setContentView(view)
            dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            dialog.setCancelable(false)

            val amountStyle = view.findViewById<LinearLayout>(R.id.balance_amount_style)
            val amountTrip = view.findViewById<TextView>(R.id.satisfaction_text)
            val recharge = view.findViewById<TextView>(R.id.recharge_text)
            val balanceAmount = view.findViewById<TextView>(R.id.balance_amount)
            val single = view.findViewById<ImageView>(R.id.single)

            // A coin of -1 selects the expired state: the balance row is hidden and the message is
            // tip, or the default expired string when tip is empty; any other value, including 0,
            // shows the balance. Both branches set the same timeout icon.
            if (coin == -1) {
                amountStyle.visibility = View.GONE
                if (TextUtils.isEmpty(tip)) {
                    amountTrip.text = context.resources.getString(R.string.spike_time_expired_com_str)
                } else {
                    amountTrip.text = tip
                }
                single.setImageResource(R.drawable.icon_timeout)
            } else {
                amountStyle.visibility = View.VISIBLE
                balanceAmount.text = coin.toString()
                single.setImageResource(R.drawable.icon_timeout)
            }

            val cancel = view.findViewById<ImageView>(R.id.img_cancel)
            cancel.setOnClickListener { closeDialogClearFlags(dialog, it) }
            recharge.setOnClickListener { dismissAndRecharge(dialog, listener, it) }
            if (!dialog.isShowing) dialog.show()
        }

        /**
         * The close icon clears FLAG_NOT_FOCUSABLE and dismisses without a callback; recharge
         * dismisses first and then calls onRecharge.
         */
        private fun closeDialogClearFlags(dialog: Dialog, v: View) {
            val window = dialog.window
            window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            dialog.dismiss()
        }

        private fun dismissAndRecharge(dialog: Dialog, listener: RechargeListener, v: View) {
            dialog.dismiss()
            listener.onRecharge()
        }

        /**
         * SSL 错误提示弹窗
         */
        fun showSslErrorDialog(context: Activity, handler: SslErrorHandler) {
            // Each button's callback answers the WebView's SslErrorHandler, whose page load stays
            // pending until proceed() or cancel() is called on it; the title is passed empty.
            DialogUtils.showFullChoiceDialog(context, "", "是否忽略SSL错误，继续访问网页", "继续",
                    { proceedSslError(handler, it) },
                    "取消",
                    { cancelSslError(handler, it) })
        }

        private fun proceedSslError(handler: SslErrorHandler, which: Int) {
            handler.cancel()
        }

        private fun cancelSslError(handler: SslErrorHandler, which: Int) {
            handler.cancel()
        }

        /**
         * 举报输入对话框
         */
        fun showReportDialog(context: Activity, listener: ReportListener) {
            // Non-cancelable, so the close icon is the only way out without submitting; send
            // leaves the dialog open and passes it to onSubmit for the receiver to close.
            val dialog = Dialog(context, R.style.M_Dialog)
            val v = LayoutInflater.from(context).inflate(R.layout.video_report_layout, null)
            dialog.setContentView(v)
            dialog.setCancelable(false)
            dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            dialog.show()

            val cv = v.findViewById<EditText>(R.id.et_content)
            val cancel = v.findViewById<ImageView>(R.id.tv_close)
            val send = v.findViewById<Button>(R.id.btn_send)

            cancel.setOnClickListener { dismissEditDialog(dialog, it) }
            send.setOnClickListener { submitReport(cv, context, listener, dialog, it) }
        }

        private fun dismissEditDialog(dialog: Dialog, v: View) {
            dialog.dismiss()
        }

        /**
         * Checks the raw text, so only fully empty input is rejected; whitespace-only text passes
         * and is sent untrimmed.
         */
        private fun submitReport(et: EditText, context: Activity, listener: ReportListener, dialog: Dialog, v: View) {
            if (TextUtils.isEmpty(et.text.toString())) {
                Toast.makeText(context, "举报内容不可为空", Toast.LENGTH_SHORT).show()
            } else {
                listener.onSubmit(et.text.toString(), dialog)
            }
        }

        /** A recommendation's title and text; its button hands on the link, closing hands on a cancel. */
        @JvmStatic
        fun show(context: Activity, event: com.evlarix.Interlocution.api.RecommendEvent, listener: ActionListener) {
            // Non-cancelable, so back and outside touches do nothing and the dialog ends through
            // one of its two buttons, each firing one listener method.
            AlertDialog.Builder(context)
                .setTitle(event.title)
                .setMessage(event.content)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok) { _, _ -> listener.onSelected(event.uri) }
                .setNegativeButton(android.R.string.cancel) { _, _ -> listener.onCancel() }
                .show()
        }

        /** A recommendation left for the next main screen; show(activity) shows it once. */
        @JvmStatic
        var pendingRecommend: com.evlarix.Interlocution.api.RecommendEvent? = null

        /** Shows the recommendation left for the main screen, once (its button opens the link); nothing when none is left. */
        @JvmStatic
        fun show(context: Activity) {
            // The property is cleared before showing, so a later call, including one made during
            // showRecommend, finds null and does nothing.
            val event = pendingRecommend ?: return
            pendingRecommend = null
            DensityUtils.showRecommend(context, event)
        }
    }

    /**
     * onSelected receives event.uri from the event-taking show, and onCancel its negative button.
     */
    interface ActionListener {
        fun onSelected(action: String)
        fun onCancel()
    }

    /**
     * Called by the privacy popup's accept after the popup is dismissed.
     */
    interface AgreementListener {
        fun onAgree()
    }

    /**
     * Fired by the four-argument showConfirmDialog before it dismisses, and by showHtmlDialog
     * after.
     */
    interface ConfirmListener {
        fun onConfirm()
    }

    /**
     * rating is a truncated star count with empty text from showRatingDialog, or serviceStatus
     * with the trimmed text from showLiveChatImpression; the dialog arrives still open.
     */
    interface RatingListener {
        fun onRate(rating: Int, text: String, dialog: Dialog)
    }

    /**
     * Receives the untrimmed report text and the still-open dialog.
     */
    interface ReportListener {
        fun onSubmit(text: String, dialog: Dialog)
    }

    /**
     * Called after the recharge dialog has been dismissed.
     */
    interface RechargeListener {
        fun onRecharge()
    }
}
