/*
 * Fetches a per-type record summary from the server, lists the types whose count is above zero,
 * and on confirm deletes matching chat sessions through the NIM message service. onCreate sets up
 * the list and listeners, then calls loadRecords. Its success callback fills typeList and
 * accountIds, then after 250 ms takes a snapshot of the local recent contacts into
 * pendingContacts. The confirm handler reads typeNames, which the adapter listener keeps in sync,
 * and deletes only when "divination" is among them. Until the delayed snapshot has run,
 * pendingContacts is null and confirming deletes nothing.
 */
package com.evlarix.Interlocution.activity

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.evlarix.Interlocution.adapter.TypeRecordAdapter
import app.api.ApiCallback
import app.api.ApiClient
import app.api.ApiService
import app.binding.ActivityClearRecordBinding

import com.google.gson.JsonObject
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.model.RecentContact
import com.evlarix.Interlocution.api.RecordResp
import com.evlarix.Interlocution.api.parser.RecordParser
import com.evlarix.Interlocution.net.MyException
import com.evlarix.Interlocution.utils.StatusBarUtils

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Screen that lists the record types with data on the server and deletes the local chat sessions
 * of the divination accounts once that type is selected.
 */
class ClearRecordActivity : BaseActivity() {

    lateinit var binding: ActivityClearRecordBinding
    var adapter: TypeRecordAdapter? = null
    /**
     * Replaced with a new list on each successful load and then handed to the adapter.
     */
    var typeList: ArrayList<String> = ArrayList() // 聊天记录类型（用于数据对接）
    /**
     * Replaced in full on every selection change, so it mirrors the adapter's current selection;
     * when it is empty, confirm only shows a toast.
     */
    var typeNames: ArrayList<String> = ArrayList() // 已选择的聊天记录类型
    /**
     * Stays empty when the response has no divination accids, and then the confirm filter matches
     * no contact.
     */
    var accountIds: ArrayList<String> = ArrayList()
    var recentContacts: ArrayList<RecentContact>? = null // 本地全部会话
    /**
     * Holds the same list object as recentContacts, not a copy.
     */
    var pendingContacts: ArrayList<RecentContact>? = null // 暂存要删除的会话

    companion object {
        const val DEFAULT_INDEX: Int = 0

        //删除聊天列表数据（Interlocution）
        fun deleteRecentContacts(msgList: List<RecentContact>?) {
            // A null list is ignored, and an empty list runs the loop zero times.
            if (msgList == null) return
            // Each session gets three calls in turn, all keyed by its contactId and sessionType:
            // remove it from the recent list, clear its local history, then clear its server
            // history.
            for (msg in msgList) {
                // 删除会话列表的会话
                NIMClient.getService(MsgService::class.java).deleteRecentContact(msg)

                // 删除该会话下所有的聊天记录
                NIMClient.getService(MsgService::class.java).clearChattingHistory(msg.contactId, msg.sessionType)

                // 清除服务器端聊天记录
                NIMClient.getService(MsgService::class.java).clearServerHistory(msg.contactId, msg.sessionType)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //状态栏设置浅色字体和icon
        StatusBarUtils.setStatusBarDarkIconByRom(window, false)
        binding = ActivityClearRecordBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        binding.recyclerView.layoutManager = linearLayoutManager
        // The adapter must exist before loadRecords runs, because onSuccess passes typeList to it.
        adapter = TypeRecordAdapter(this)
        binding.recyclerView.adapter = adapter
        loadRecords() //加载列表

        //关闭当前页面
        binding.ivClose.setOnClickListener {
            finish()
        }

        //选择聊天记录类型
        adapter?.setSelectionListener(object : TypeRecordAdapter.OnSelectionChangeListener {
            override fun onSelectionChanged(selectedRecordTypes: ArrayList<String>) {
                typeNames.clear()
                typeNames.addAll(selectedRecordTypes)
            }
        })

        //确定删除历史消息
        binding.tvConfirm.setOnClickListener {
            // typeNames decides whether to show the toast, and divination alone deletes contacts:
            // those in pendingContacts whose IDs are in accountIds.
            if (typeNames.size == 0) {
                showToast("请选择要删除的聊天记录")
            } else {
                // For example, with "ask" and "divination" selected, accountIds [a, b] and pending
                // contacts a and c, only a is deleted; with only "chat" selected, nothing is
                // deleted.
                if (typeNames.contains("divination") && pendingContacts != null && pendingContacts!!.size > 0) {
                    deleteRecentContacts(pendingContacts!!.filter { accountIds.contains(it.contactId) })
                }
            }
        }
    }

    //拉取聊天记录类型列表
    fun loadRecords() {
        val mApiService: ApiService =
            ApiClient.instance.create(
                ApiService::class.java
            )
        mApiService.getXinyuRecordList().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiCallback<JsonObject>() {
                override fun onStart() {
                    showLoading("")
                }

                //成功
                override fun onSuccess(response: JsonObject) {
                    // If the activity is finishing when the response arrives, all UI work is
                    // skipped, including hiding the loading view.
                    if (isFinishing) {
                        return
                    }
                    hideLoading()

                    //解析返回的记录信息
                    val recordResp: RecordResp = RecordParser().parse(response.toString())

                    //开始对数据进行循环分析
                    typeList = ArrayList()
                    // A type is listed only when it is present with a count above zero. For
                    // example, ask 3, chat 0 and divination 2 give ["ask", "divination"].
                    if (recordResp.ask != null && recordResp.ask!!.count > 0) {
                        typeList.add("ask")
                    }
                    if (recordResp.chat != null && recordResp.chat!!.count > 0) {
                        typeList.add("chat")
                    }
                    if (recordResp.divination != null) {
                        if (recordResp.divination!!.count > 0) {
                            typeList.add("divination")
                        }
                        // The accids are taken even when the divination count is 0, so accountIds
                        // can be filled while divination is not offered in the list.
                        if (recordResp.divination!!.accids != null) {
                            //获取需要删除对比的占卜的用户ID
                            accountIds = recordResp.divination!!.accids!!
                        }
                    }
                    //延迟读取本地会话列表
                    Handler(Looper.getMainLooper()).postDelayed({
                        // This synchronous query runs on the main looper. A null result becomes an
                        // empty list; any other result is copied into a new ArrayList.
                        val contacts = NIMClient.getService(MsgService::class.java).queryRecentContactsBlock()
                        recentContacts = if (contacts == null) ArrayList() else ArrayList(contacts)
                        pendingContacts = recentContacts
                    }, 250)

                    //显示
                    if (typeList.size == 0) {
                        binding.contentLayout.visibility = View.GONE
                        binding.tvEmpty.visibility = View.VISIBLE
                    } else {
                        binding.contentLayout.visibility = View.VISIBLE
                        binding.tvEmpty.visibility = View.GONE
                    }
                    adapter?.setTypeList(typeList)
                }

                // On error, typeList, accountIds and pendingContacts keep their earlier values, so
                // if no load has succeeded, confirm cannot delete anything.
                override fun onError(e: MyException) {
                    if (isFinishing) {
                        return
                    }
                    hideLoading()
                    // 给出错误提示
                    showToast(e.msg)
                }
            })
    }
}
