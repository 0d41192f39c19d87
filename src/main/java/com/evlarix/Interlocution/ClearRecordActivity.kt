/*
 * Lets the user pick categories of records and wipe them, combining server-side record deletion
 * with removal of instant-messaging sessions. Record counts come from ApiClient, and each category
 * with records becomes an adapter row. The divination contact ids in that response decide how
 * recent NIM sessions are split, and sessions outside that id set form an extra row keyed by the
 * empty string. Each adapter selection replaces selectedTypes and turns the confirm button on or
 * off. Confirming deletes the private sessions directly, sends the other keys to the server, and
 * then fetches the counts again.
 */
package com.evlarix.Interlocution

import android.os.Bundle
import android.text.SpannableString
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.gyf.barlibrary.ImmersionBar
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.model.RecentContact
import com.evlarix.Interlocution.adapter.TypeRecordAdapter
import com.evlarix.Interlocution.api.ApiCallback
import com.evlarix.Interlocution.api.ApiClient
import com.evlarix.Interlocution.net.ApiException
import com.evlarix.Interlocution.api.ApiResponse
import com.evlarix.Interlocution.api.RecordCountsResponse
import com.evlarix.Interlocution.utils.DialogHelper
import com.evlarix.Interlocution.utils.NotificationText.TextFormatter

import kotlinx.android.synthetic.main.activity_clear_record.*

import org.litepal.Operator

class ClearRecordActivity : BaseActivity() {

    private var adapter: TypeRecordAdapter? = null
    /**
     * Row keys shown by the adapter: "ask", "chat" and "divination", plus "" once private sessions
     * are found. Rebuilt from scratch on every count fetch.
     */
    private val typeList = ArrayList<String>()
    /**
     * Replaced by the adapter's list on each selection change, so it holds whatever the adapter
     * last reported.
     */
    private var selectedTypes = ArrayList<String>()
    /**
     * Sessions whose contact id is in excludedIds; they are removed only after a successful server
     * delete that included "divination".
     */
    private var selectedContacts: ArrayList<RecentContact>? = null
    /**
     * Sessions whose contact id is not in excludedIds; they are deleted when the "" row is
     * confirmed.
     */
    private var unselectedContacts: ArrayList<RecentContact>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .statusBarColor(R.color.white)
            .statusBarDarkFont(true)
            .keyboardEnable(false)
            .init()
        setContentView(R.layout.activity_clear_record)
        
        setupRecyclerView()
        refreshRecords()
        setupListeners()
    }

    private fun setupRecyclerView() {
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = layoutManager
        
        adapter = TypeRecordAdapter(this)
        recyclerView.adapter = adapter
    }

    private fun refreshRecords() {
        fetchRecordCounts()
    }

    /**
     * Rebuilds typeList from the counts response; a null result leaves the list and the loading
     * indicator as they are.
     */
    private fun fetchRecordCounts() {
        ApiClient.getRecordCounts(object : ApiCallback<Any?> {
            override fun onComplete(action: Int, result: Any?) {
                if (isFinishing || result == null) return
                hideLoading()
                val response = result as RecordCountsResponse

                // 根据返回的数据更新列表
                typeList.clear()
                response.getAskInfo()?.let { if (it.getCount() > 0) typeList.add("ask") }
                response.getChatInfo()?.let { if (it.getCount() > 0) typeList.add("chat") }
                response.getDivinationInfo()?.let {
                    if (it.getCount() > 0) typeList.add("divination")
                    // excludedIds is overwritten only when the response carries ids; otherwise the
                    // previous set is still used by splitContacts.
                    it.getContactIds()?.let { ids -> excludedIds = ids }
                }
                // The contact query runs 250 ms later, so the empty-state check and setTypeList
                // below run first. splitContacts may then add the "" row and show the content even
                // when no server category had records.
                loadRecentContacts()
                // 如果列表为空，显示空状态
                if (typeList.size == 0) {
                    contentLayout.visibility = View.GONE
                    tvEmpty.visibility = View.VISIBLE
                } else {
                    contentLayout.visibility = View.VISIBLE
                    tvEmpty.visibility = View.GONE
                }

                // 更新adapter数据
                adapter?.setTypeList(typeList)
            }

            override fun onPreExecute() {
                showLoading("")
            }

            override fun onException(e: ApiException?) {
                if (isFinishing) return
                hideLoading()
                showToast(e?.message)
            }
        })
    }

    private fun setupListeners() {
        ivClose.setOnClickListener { finish() }

        adapter?.setSelectionListener(object : TypeRecordAdapter.OnSelectionChangeListener {
            override fun onSelectionChanged(types: ArrayList<String>) {
                updateSelectedTypes(types)
            }
        })


        tvConfirm.setOnClickListener {
            // isSelected doubles as the enabled flag, set by updateConfirmButtonState whenever the
            // selection is non-empty.
            if (tvConfirm.isSelected) {
                showConfirmDialog()
            }
        }
    }

    /**
     * Builds the confirmation text: a warning line, then one string-resource label per selected
     * category in red font markup. For the selection ["chat", ""] the red part lists the chat and
     * private chat labels.
     */
    private fun showConfirmDialog() {
        val stringBuilder = StringBuilder()
        if (selectedTypes.contains("ask")) {
            stringBuilder.append(getResources().getString(R.string.qa_record)+"<br>")
        }
        if (selectedTypes.contains("chat")) {
            stringBuilder.append(getResources().getString(R.string.chat_record)+"<br>")
        }
        if (selectedTypes.contains("divination")) {
            stringBuilder.append(getResources().getString(R.string.master_ask_record)+"<br>")
        }
        // "" 代表私聊记录
        if (selectedTypes.contains("")) {
            stringBuilder.append(getResources().getString(R.string.private_chat_record)+"<br>")
        }
        val spannableString = SpannableString(stringBuilder)

        DialogHelper.showConfirmDialog(
            this@ClearRecordActivity,
            TextFormatter.format("您将不可逆的删除以下记录,请再次确认<br>")
                + "<font color='red'>" + spannableString + "</font>",
            object : DialogHelper.ConfirmListener {
                override fun onConfirm() {
                    // The private-chat row is handled locally. "" is stripped from both lists so
                    // it never reaches the server, and the unselected sessions are deleted. For
                    // example, the selection ["chat", ""] deletes the private sessions and then
                    // calls deleteRecords(["chat"]).
                    if (selectedTypes.contains("")) {
                        typeList.remove("")
                        selectedTypes.remove("")
                        deleteRecentContacts(unselectedContacts)
                    }
                    if (selectedTypes.size > 0) {
                        deleteRecords(selectedTypes)
                    } else if (typeList.size == 0) {
                        contentLayout.visibility = View.GONE
                        tvEmpty.visibility = View.VISIBLE
                    }
                }
            }
        )
    }

    /**
     * Contact ids from the divination count; splitContacts uses them to decide which sessions are
     * cleared together with the server-side divination records.
     */
    private var excludedIds: ArrayList<String>? = ArrayList()
    /**
     * The parameter shadows the selectedTypes field, so the checks below read the list that was
     * sent.
     */
    private fun deleteRecords(selectedTypes: ArrayList<String>) {
        ApiClient.deleteRecords(selectedTypes, object : ApiCallback<Any?> {
            override fun onComplete(action: Int, result: Any?) {
                if (isFinishing || result == null) return
                hideLoading()
                val response = result as ApiResponse
                // Status 0 means success, 1 carries a server message to show, and any other value
                // gets a generic failure toast.
                if (Integer.parseInt(response["status"]) == 0) {
                    showToast("清除成功")
                    // Divination sessions are deleted only after the server confirms, and only
                    // when divination was part of this request.
                    if (selectedTypes.contains("divination") && (selectedContacts?.size ?: 0) > 0) {
                        deleteRecentContacts(selectedContacts)
                    }
                    // Refetching the counts rebuilds typeList and runs the contact split again.
                    fetchRecordCounts()
                } else if (Integer.parseInt(response["status"]) == 1) {
                    showToast(response["message"])
                } else {
                    showToast("清除失败")
                }
            }

            override fun onPreExecute() {
                showLoading("")
            }

            override fun onException(e: ApiException?) {
                if (isFinishing) return
                hideLoading()
                showToast(e?.message)
            }
        })
    }

    private fun updateSelectedTypes(types: ArrayList<String>) {
        selectedTypes = types
        updateConfirmButtonState(types.size > 0)
    }

    private fun updateConfirmButtonState(enabled: Boolean) {
        tvConfirm.isSelected=enabled
    }


    /**
     * Queries NIM recent sessions after a 250 ms delay on the LitePal Operator handler. A non-200
     * code or a null list leaves the previous split in place.
     */
    private fun loadRecentContacts() {
        Operator.getHandler().postDelayed({
            NIMClient.getService(MsgService::class.java).queryRecentContacts()
                .setCallback(object : RequestCallbackWrapper<List<RecentContact>>() {
                    override fun onResult(code: Int, recents: List<RecentContact>?, exception: Throwable?) {
                        if (code == 200 && recents != null) {
                            splitContacts(recents)
                        }
                    }

                })
        }, 250)
    }

    /**
     * Clears and reuses the two lists, then sorts each non-null contact by membership of its id in
     * excludedIds. For example, excludedIds ["a"] with contacts a and b gives selected [a] and
     * unselected [b], and the "" row is appended.
     */
    private fun splitContacts(contacts: List<RecentContact?>?) {
        if (selectedContacts == null) {
            this.selectedContacts = ArrayList<RecentContact>()
        } else {
            this.selectedContacts!!.clear()
        }
        if (this.unselectedContacts == null) {
            this.unselectedContacts = ArrayList<RecentContact>()
        } else {
            this.unselectedContacts!!.clear()
        }
        if (this.excludedIds == null) {
            this.excludedIds = ArrayList<String>()
        }
        // excludedIds 中的会话随服务端记录一起清除，其余归入私聊记录
        if (contacts != null) {
            for (contact in contacts) {
                if (contact != null) {
                    if (this.excludedIds!!.contains(contact.getContactId())) {
                        this.selectedContacts?.add(contact)
                    } else {
                        this.unselectedContacts?.add(contact)
                    }
                }
            }
        }
        if(unselectedContacts!!.size>0){
            contentLayout.visibility = View.VISIBLE
            tvEmpty.visibility = View.GONE
            // Each call follows the typeList.clear() in fetchRecordCounts, so "" is added once per
            // fetch.
            typeList.add("")
            adapter?.setTypeList(typeList)
        }
    }

    /**
     * For each session, removes the recent-contact entry, then clears local and server history for
     * that contact id and session type; null input does nothing.
     */
    fun deleteRecentContacts(contacts: List<RecentContact>?) {
        if (contacts == null) {
            return
        }
        for (contact in contacts) {
            NIMClient.getService(MsgService::class.java).deleteRecentContact(contact)

            NIMClient.getService(MsgService::class.java)
                .clearChattingHistory(contact.getContactId(), contact.getSessionType())
            NIMClient.getService(MsgService::class.java)
                .clearServerHistory(contact.getContactId(), contact.getSessionType())
        }
    }
}
