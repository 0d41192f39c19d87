/*
 * Dispatches the chat screen's clicks by the action code fixed at construction. Code 0 sends the
 * typed text through the server's filter and then runs ActivityInvokeAction mode 1. Code 1 offers
 * camera or gallery, and code 2 opens the report dialog wired to AbuseReportListener. Any other
 * code logs an analytics event and opens the peer's uri. Each instance serves one code, and the
 * branches share nothing but the activity.
 */
package com.evlarix.Interlocution.activity

import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import android.app.Dialog
import android.view.LayoutInflater
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import app.api.ApiCallback
import app.api.ApiClient
import app.api.ApiService
import com.google.firebase.analytics.FirebaseAnalytics
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.entity.FilterContent
import com.evlarix.Interlocution.entity.FilterMessage
import com.evlarix.Interlocution.net.MyException
import com.evlarix.Interlocution.utils.AppUtils
import com.evlarix.Interlocution.utils.DialogDismissListener
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.Retrofit
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

/**
 * Handles the chat screen's clicks; [action] selects which one.
 */
class ChatActionClickListener(
    private val chatActivity: NewImChatActivity,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                // send the typed text to the server for filtering
                val activityAction = ActivityInvokeAction(chatActivity, 1)
                val apiClient = ApiClient.instance
                // A new Retrofit service is built on every click from the shared client, Gson and
                // base URL.
                val apiService = Retrofit.Builder()
                    .client(apiClient.okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create(apiClient.gson))
                    .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                    .baseUrl(ApiClient.BASE_URL)
                    .build()
                    .create(ApiService::class.java)
                // Trimmed first, so "  hi  " is submitted as "hi".
                val content = chatActivity.binding.messageInput.text.toString().trim()
                // A null sessionId is sent as an empty string.
                apiService.postLiveFilterMessage(FilterMessage(content, "", "text", chatActivity.sessionId.orEmpty()))
                    .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : ApiCallback<FilterContent>() {
                        // The server's filtered text replaces the typed one, which is then sent.
                        override fun onSuccess(t: FilterContent) {
                            // If the server returns no filtered text, the typed input stays
                            // unchanged and is still sent.
                            t.filter_content?.let { chatActivity.binding.messageInput.setText(it) }
                            activityAction()
                        }
                        override fun onError(apiException: MyException) {
                            // On failure nothing is sent and the input is left in place, so the
                            // user can press send again.
                            Toast.makeText(chatActivity, "发送失败，请重试", Toast.LENGTH_SHORT).show()
                        }
                        override fun onStart() {}
                    })
            }
            1 -> {
                // pick image from camera or gallery
                val items = arrayOf<CharSequence>("拍照", "从相册选择")
                // Android passes the tapped index to DialogClickListener, so index 0 is the camera
                // entry and 1 the gallery entry.
                AlertDialog.Builder(chatActivity)
                    .setTitle("选择图片")
                    .setItems(items, DialogClickListener(chatActivity))
                    .show()
            }
            2 -> {
                // show the tip-off dialog
                if (chatActivity.userInfo != null) {
                    val activity = chatActivity
                    val listener = AbuseReportListener(activity)
                    val dialog = Dialog(activity, R.style.dialog)
                    val view: View = LayoutInflater.from(activity).inflate(R.layout.dialog_tip_off, null)
                    dialog.setContentView(view)
                    // Back presses and outside taps don't close it; the close icon below is the
                    // only control here that dismisses it directly.
                    dialog.setCancelable(false)
                    // Full-width window, height fitted to the layout.
                    dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    dialog.show()
                    val editTipOff: EditText = view.findViewById(R.id.edit_tip_off)
                    val closeIcon: ImageView = view.findViewById(R.id.tv_close)
                    val btnTipOff: Button = view.findViewById(R.id.btn_tip_off)
                    closeIcon.setOnClickListener(DialogDismissListener(dialog, 1))
                    // ClickActionListener's report branch, written in place: that class's mode 0 opens the
                    // tarot card preview, which stays out. Only empty text is refused; the callback decides
                    // on the dialog.
                    btnTipOff.setOnClickListener {
                        if (TextUtils.isEmpty(editTipOff.text.toString())) {
                            Toast.makeText(activity, "举报内容不可为空", Toast.LENGTH_SHORT).show()
                        } else {
                            listener.onStringConfirm(editTipOff.text.toString(), dialog)
                        }
                    }
                    // Any open popup is dismissed once the dialog is shown; a null popup is
                    // skipped.
                    chatActivity.popupWindow?.dismiss()
                }
            }
            else -> {
                // Same non-null guard as the report branch; the let re-reads userInfo, and a null
                // uri is passed to openUri as an empty string.
                if (chatActivity.userInfo != null) {
                    FirebaseAnalytics.getInstance(chatActivity).logEvent("chat_lianmai_clicked", null)
                    chatActivity.userInfo?.let {
                        AppUtils.openUri(chatActivity, it.uri.orEmpty())
                    }
                }
            }
        }
    }
}
