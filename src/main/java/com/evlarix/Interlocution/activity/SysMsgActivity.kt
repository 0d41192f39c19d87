/*
 * Shows the user's system messages as a vertical RecyclerView list, loaded page by page from the
 * API, and lets the user wipe them all. onCreate builds the list, hands pull-to-refresh and
 * load-more to separate handler objects, and requests the first page with an empty maxId.
 * loadMoreMessages sends the paging query and passes the reply to SysMsgListCallback. Tapping the
 * title and confirming calls refreshMessages, which sends deleteSysMessage and, on success,
 * empties the adapter's messages. Each row gets tap and long-press listeners that carry its bound
 * message.
 */
package com.evlarix.Interlocution.activity

import android.app.Activity
import android.net.Uri
import com.evlarix.Interlocution.utils.AppUtils
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.ApiCallback
import app.api.ApiClient
import app.api.ApiService
import app.binding.SmartListBinding
import cn.pedant.SweetAlert.SweetAlertDialog
import com.google.gson.JsonObject
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.entity.SysMessage
import com.evlarix.Interlocution.net.MyException
import com.evlarix.Interlocution.utils.setString
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import text.TextConverter
import java.text.SimpleDateFormat
import java.util.Date

//系统消息列表页面
class SysMsgActivity : BaseActivity() {
    //列表适配器
    var adapter: MessageAdapter? = null
    /**
     * Sent with every page request as the "num" query value, as the string "15".
     */
    val pageSize = 15
    /**
     * Assigned first thing in onCreate; any earlier access throws because the property is
     * lateinit.
     */
    lateinit var binding: SmartListBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding =
            SmartListBinding.inflate(layoutInflater)


        setContentView(binding.root)
        val orientation = LinearLayoutManager(this@SysMsgActivity)
        orientation.orientation = LinearLayoutManager.VERTICAL
        this.binding.recyclerView.layoutManager = orientation
        adapter =
            MessageAdapter(this@SysMsgActivity)
        binding.recyclerView.adapter = adapter

        // The back icon simply closes the page.
        this.binding.iconImage.setOnClickListener { finish() }
        // Confirming dismisses the dialog first, then calls refreshMessages with an empty type.
        // That becomes the "all" request and, on success, clears the local list.
        this.binding.titleText.setOnClickListener {
            SweetAlertDialog(this@SysMsgActivity, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("清空消息记录？")
                .setConfirmText("确定")
                .showCancelButton(true)
                .setCancelText("取消")
                .setConfirmClickListener {
                    it.dismiss()
                    refreshMessages("")
                }
                .setCancelClickListener(null)
                .show()
        }
        binding.refreshLayout.setOnRefreshListener(ActivityClickHandler(
            this@SysMsgActivity, 5
        ))
        binding.refreshLayout.setOnLoadMoreListener(BaseActivityCallback(this@SysMsgActivity, 3))
        // An empty maxId means no max_id key is sent, so the first page is requested.
        loadMoreMessages("")
    }


    override fun onDestroy() {
        super.onDestroy()
        // Stores the key "refresh_system_message_data" with that same text as its value each time
        // the page is destroyed.
        setString("refresh_system_message_data", "refresh_system_message_data")
    }

    //创建接口服务
    private fun <T> createService(cls: Class<T>): T {
        // A new Retrofit instance is built on every call. It reuses the shared ApiClient's OkHttp
        // client, Gson and base URL, and adds the RxJava3 adapter so service methods return
        // reactive streams.
        val apiClient = ApiClient.instance
        val builder = Retrofit.Builder()
            .client(apiClient.okHttpClient)
            .addConverterFactory(GsonConverterFactory.create(apiClient.gson))
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .baseUrl(ApiClient.BASE_URL)
        return builder.build().create(cls)
    }

    /**
     * 提交系统消息请求，type为空时按"all"处理，成功后清空列表
     */
    fun refreshMessages(type: String?) {
        (if (TextUtils.isEmpty(type)) "all" else type)?.let { requestType ->
            createService(ApiService::class.java)
                .deleteSysMessage(requestType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ApiCallback<JsonObject>() {
                    // hideLoading runs before the isFinishing check, so the spinner from onStart
                    // is removed even when the page is closing. The adapter is left alone after
                    // finish.
                    override fun onSuccess(response: JsonObject) {
                        hideLoading()
                        if (isFinishing) {
                            return
                        }
                        // A null or empty type both count as empty here, matching the "all"
                        // request. A specific type deletes on the server but leaves the local list
                        // unchanged.
                        if (TextUtils.isEmpty(type)) {
                            adapter?.run {
                                messages.clear()
                                notifyDataSetChanged()
                            }
                        }
                    }

                    // Every failure clears the spinner and shows the message carried by
                    // MyException.
                    override fun onError(e: MyException) {
                        hideLoading()
                        showToast(e.msg)

                    }

                    // Paired with hideLoading in both onSuccess and onError, so every request ends
                    // with the spinner hidden.
                    override fun onStart() {
                        showLoading()
                    }

                })
        }
    }

    /**
     * 分页加载系统消息数据
     */
    fun loadMoreMessages(maxId: String) {
        // Query map. For example, maxId "" gives {num="15"}, and maxId "120" gives {max_id="120",
        // num="15"}.
        val map = HashMap<String, Any>()
        if (!TextUtils.isEmpty(maxId)) {
            map["max_id"] = maxId
        }
        if (!TextUtils.isEmpty("")) {
            map["since_id"] = ""
        }
        map["num"] = pageSize.toString()
        // No loading indicator is shown here. The reply goes to SysMsgListCallback together with
        // the maxId this call was made with.
        createService(ApiService::class.java)
            .getSysMessages(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                SysMsgListCallback(
                    this,
                    maxId
                )
            )

    }

    /**
     * 消息列表适配器
     */
    inner class MessageAdapter(@JvmField val activity: Activity) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        //消息集合
        @JvmField val messages = ArrayList<SysMessage>()
        //获取消息类型
        val msgType: String
            get() = "sysMsg"

        //创建ViewHolder
        override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
            //创建item布局
            val itemView = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.item_sys_msg, viewGroup, false)
            //创建ViewHolder
            return MessageViewHolder(itemView)
        }

        //绑定ViewHolder事件
        override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, i: Int) {
            // The cast holds because onCreateViewHolder only ever creates MessageViewHolder.
            val viewHoler = viewHolder as MessageViewHolder
            //获取消息
            val chatMsg = messages[i]
            //设置消息时间
            if (chatMsg.add_time > 0) {
                viewHoler.dateView.visibility = View.VISIBLE
                viewHoler.dateView.text =
                    SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(Date(chatMsg.add_time * 1000))
            } else {
                // Rows are recycled, so both branches set visibility. GONE also removes the date's
                // space when add_time is 0 or less.
                viewHoler.dateView.visibility = View.GONE
            }
            viewHoler.titleView.text = TextConverter.convert(chatMsg.title)
            viewHoler.contentView.text = TextConverter.convert(chatMsg.content)
            // Both branches parse the content as HTML and keep only its plain text before
            // TextConverter.convert, so styles and links are dropped. API 24 and up use HtmlCompat
            // in compact mode.
            viewHoler.contentView.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                val spanned =
                    HtmlCompat.fromHtml(chatMsg.content, HtmlCompat.FROM_HTML_MODE_COMPACT)
                TextConverter.convert(spanned.toString())
            } else {
                TextConverter.convert(Html.fromHtml(chatMsg.content).toString())
            }
            //消息点击事件处理
            val dispatchClickListener = DispatchClickListener(4, chatMsg, this)
            // A tap dispatches through DispatchClickListener with code 4 and the bound message.
            viewHoler.itemLayout.setOnClickListener(dispatchClickListener)
            //设置消息长按事件
            viewHoler.itemLayout.setOnLongClickListener(
                SysMsgDeleteClickListener(
                    i,
                    this,
                    this@SysMsgActivity,
                    chatMsg
                )
            )
        }

        /**
         * Counts whatever is in messages. refreshMessages clears that list directly and then calls
         * notifyDataSetChanged.
         */
        override fun getItemCount(): Int {
            return messages.size
        }
    }

    /**
     * A nested, not inner, class: it needs no activity reference. It looks up the row's four views
     * once per inflated item.
     */
    class MessageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        //时间
        var dateView: TextView
        var titleView: TextView
        //消息内容
        var contentView: TextView
        //根布局
        var itemLayout: LinearLayout

        /**
         * The ids must exist in item_sys_msg. findViewById returns a platform type, so a missing
         * id fails with a NullPointerException when assigned to these non-null properties.
         */
        init {
            this.dateView = itemView.findViewById(R.id.tvDate)
            this.titleView = itemView.findViewById(R.id.tvTitle)
            this.contentView = itemView.findViewById(R.id.tvMsg)
            this.itemLayout = itemView.findViewById(R.id.itemLayout)
        }
    }

    /**
     * INITIAL_PAGE is an ordinary val read through a getter, while DEFAULT_STATE is a compile-time
     * constant. Both hold 0.
     */
    companion object {
        val INITIAL_PAGE = 0
        const val DEFAULT_STATE = 0
    }
}
