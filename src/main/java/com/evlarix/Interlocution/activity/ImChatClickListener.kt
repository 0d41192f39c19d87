/*
 * Handles clicks on the chat screen. An integer action code is fixed at construction, so one
 * listener class serves the consult button, the panel and record toggles, the action popup,
 * blacklist and follow requests, and history paging. Each branch reads and writes state held on
 * the NewImChatActivity it was given, such as binding views, orderId, userInfo, sessionId,
 * pendingFlag, popupWindow and pageSize. The popup opened by code 3 attaches a listener with code
 * 4, which relies on the pendingFlag that code 3 has just set. Network branches build a Retrofit
 * service on each click, run the call on the io scheduler and deliver the result on the main
 * thread.
 */
package com.evlarix.Interlocution.activity

import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import android.app.Dialog
import android.content.Intent
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.PopupWindow
import android.widget.TextView
import app.lifecycle.callbacks.ColorCompat
import retrofit2.converter.gson.GsonConverterFactory
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.friend.FriendService
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.entity.LimitDeleteBody
import com.evlarix.Interlocution.utils.ChatViewHelper
import com.evlarix.Interlocution.utils.DialogDismissListener
import app.api.ApiClient
import app.api.ApiService
import retrofit2.Retrofit
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

/**
 * The action value picks one branch of onClick, and codes above 6 fall through to history paging.
 */
class ImChatClickListener(val activity: NewImChatActivity, val action: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        val act = activity
        when (action) {
            0 -> { // Consult button
                val btnText = act.binding.sendButton.text
                // The branch is chosen by comparing the send button's current label with string
                // resources, so the label serves as the consult state; a label matching none of
                // the three does nothing.
                when (btnText) {
                    act.getString(R.string.finish_consult) -> {
                        val loader = ImChatLoader(act)
                        val dialog = Dialog(act, R.style.dialog)
                        val view = LayoutInflater.from(act).inflate(R.layout.dialog_finish_server, null)
                        dialog.setContentView(view)
                        // The dialog cannot be cancelled with back or an outside touch, so it
                        // closes only through its two buttons.
                        dialog.setCancelable(false)
                        dialog.window!!.setLayout(android.view.WindowManager.LayoutParams.MATCH_PARENT, android.view.WindowManager.LayoutParams.WRAP_CONTENT)
                        dialog.show()
                        val btnCancel = view.findViewById<Button>(R.id.btn_cancel)
                        val btnConfirm = view.findViewById<Button>(R.id.btn_confirm)
                        btnConfirm.setTextColor(ColorCompat.getColor(act, R.color.dark_light))
                        btnConfirm.text = "结束并评价"
                        btnConfirm.setOnClickListener(null)
                        btnCancel.setOnClickListener(DialogDismissListener(dialog, 3))
                        // Confirm dismisses the dialog first and then runs the loader's action.
                        btnConfirm.setOnClickListener { dialog.dismiss(); loader.onAction() }
                    }
                    act.getString(R.string.go_evaluate) -> {
                        // Evaluation opens only when an order id is known; the result comes back
                        // under request code 1.
                        if (!act.orderId.isNullOrEmpty()) {
                            val intent = Intent(act, MasterEvaluateActivity::class.java)
                            intent.putExtra("orderId", act.orderId)
                            act.startActivityForResult(intent, 1)
                        }
                    }
                    act.getString(R.string.again_consult) -> {
                        val userInfo = act.userInfo
                        if (userInfo != null) {
                            val intent = Intent(act, MasterDivinationDetailActivity::class.java)
                            intent.putExtra("uid", userInfo.uid.toString())
                            act.startActivity(intent)
                            // This chat finishes after the detail screen starts, so back does not
                            // return to it.
                            act.finish()
                        }
                    }
                }
            }
            1 -> { // Toggle the more panel
                val helper = ChatViewHelper.instance
                helper.hideKeyboard(act, act.binding.messageInput)
                act.binding.emojiPicker.visibility = View.GONE
                // A tap on an open panel only hides it. Otherwise the panel is handed to the
                // handler and shown later by ImChatRunnable code 1. If handler is null, nothing
                // happens.
                if (act.binding.attachPanel.visibility == View.VISIBLE) {
                    act.binding.attachPanel.visibility = View.GONE
                } else {
                    act.handler?.tipView = act.binding.attachPanel
                    act.handler?.postDelayed(ImChatRunnable(act, 1), 350L)
                }
            }
            2 -> { // Toggle record mode
                // A selected icon means text input is showing: the tap switches to the record
                // label and hides the input, second panel, emoji picker and keyboard. The other
                // path restores text input and refreshes the send button.
                if (act.binding.recordIcon.isSelected) {
                    act.binding.recordIcon.isSelected = false
                    act.binding.recordText.visibility = View.VISIBLE
                    act.binding.messageInput.visibility = View.GONE
                    act.binding.secondPanelIcon.visibility = View.GONE
                    act.binding.emojiPicker.visibility = View.GONE
                    val helper = ChatViewHelper.instance
                    helper.hideKeyboard(act, act.binding.messageInput)
                } else {
                    act.binding.recordIcon.isSelected = true
                    act.binding.recordText.visibility = View.GONE
                    act.binding.messageInput.visibility = View.VISIBLE
                    act.updateSendButton()
                }
            }
            3 -> { // Action popup
                // pendingFlag is read again from the NIM blacklist each time the popup opens. It
                // sets the item label here and decides which request code 4 sends.
                act.pendingFlag = NIMClient.getService(FriendService::class.java).isInBlackList(act.sessionId)
                val view = View.inflate(act, R.layout.pop_action_im, null)
                act.popupWindow = PopupWindow(view, android.view.WindowManager.LayoutParams.WRAP_CONTENT, android.view.WindowManager.LayoutParams.WRAP_CONTENT)
                act.popupWindow!!.isOutsideTouchable = false
                act.popupWindow!!.isFocusable = true
                view.isFocusableInTouchMode = true
                val tvBlack = view.findViewById<TextView>(R.id.tv_black)
                tvBlack.text = if (act.pendingFlag) "取消拉黑" else "拉黑"
                view.findViewById<View>(R.id.tv_black).setOnClickListener(ImChatClickListener(act, 4))
                view.findViewById<View>(R.id.tv_abuse).setOnClickListener(ChatActionClickListener(act, 2))
                if (act.popupWindow!!.isShowing) {
                    act.popupWindow!!.dismiss()
                } else {
                    // Only on API 24 is the popup placed with showAtLocation in screen
                    // coordinates; other versions use showAsDropDown under the icon.
                    if (Build.VERSION.SDK_INT == 24) {
                        val location = IntArray(2)
                        act.binding.attachIcon.getLocationOnScreen(location)
                        // getLocationOnScreen fills index 0 with the horizontal position and index
                        // 1 with the vertical one, so y carries the horizontal offset and x the
                        // vertical one. An icon at (40, 900) with height 60 puts the popup at (40,
                        // 960).
                        val x = location[1]
                        val y = location[0]
                        act.popupWindow!!.showAtLocation(act.binding.attachIcon, 0, y, x + act.binding.attachIcon.height)
                    } else {
                        act.popupWindow!!.showAsDropDown(act.binding.attachIcon, 0, 0)
                    }
                }
            }
            4 -> { // Black/unblack
                // When the user is already blacklisted, the limit-delete call removes the block
                // and reports to ApiResponseCallback code 5. Otherwise the limit call adds it and
                // reports to ImChatResultObserver code 1. Both send a LimitDeleteBody built from
                // sessionId, and a null sessionId sends nothing.
                if (act.pendingFlag) {
                    val sessionId = act.sessionId
                    if (sessionId != null) {
                        val request = LimitDeleteBody(sessionId)
                        val apiClient = ApiClient.instance
                        Retrofit.Builder()
                            .client(apiClient.okHttpClient)
                            .addConverterFactory(GsonConverterFactory.create(apiClient.gson))
                            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                            .baseUrl(ApiClient.BASE_URL)
                            .build()
                            .create(ApiService::class.java)
                            .postQiyiUserLimitDelete(request)
                            .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(ApiResponseCallback(act, 5))
                    }
                } else {
                    val sessionId = act.sessionId
                    if (sessionId != null) {
                        val request = LimitDeleteBody(sessionId)
                        val apiClient = ApiClient.instance
                        Retrofit.Builder()
                            .client(apiClient.okHttpClient)
                            .addConverterFactory(GsonConverterFactory.create(apiClient.gson))
                            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                            .baseUrl(ApiClient.BASE_URL)
                            .build()
                            .create(ApiService::class.java)
                            .postQiyiUserLimit(request)
                            .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(ImChatResultObserver(act, 1))
                    }
                }
                // The popup closes at once, without waiting for the request to finish.
                act.popupWindow?.dismiss()
            }
            5 -> { // Scroll to bottom
                act.scrollToBottom()
            }
            6 -> { // Follow user
                val userInfo = act.userInfo
                if (userInfo != null) {
                    val uid = userInfo.uid
                    // A uid of 0 is treated as no user, and no follow request is sent.
                    if (uid != 0) {
                        val apiClient = ApiClient.instance
                        Retrofit.Builder()
                            .client(apiClient.okHttpClient)
                            .addConverterFactory(GsonConverterFactory.create(apiClient.gson))
                            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                            .baseUrl(ApiClient.BASE_URL)
                            .build()
                            .create(ApiService::class.java)
                            .postFollowUser(uid.toString())
                            .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(ImChatResultObserver(act, 0))
                    }
                }
            }
            else -> { // Load more history
                // Each tap raises pageSize by 3 and wraps it back to 3 once it passes 30. For
                // example, 27 becomes 30 and is kept, while 30 becomes 33 and resets to 3. Then
                // history is fetched again.
                act.pageSize += 3
                if (act.pageSize > 30) {
                    act.pageSize = 3
                }
                NewImChatActivity.fetchChatHistory(act)
            }
        }
    }
}
