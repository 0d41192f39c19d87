/*
 * Shows a scrolling list of system messages and loads more of them in pages as the user scrolls.
 * onCreate may prefix sourceTag from the launch URI's query, sets up the list and its listeners,
 * shows the pull header as refreshing and calls fetchMessages on the list view. onScroll pages
 * with lastMessageId as the max_id cursor, asking for 15 items at a time, and appends each page to
 * messages. SysMsgAdapter draws rows from messages. The messages, lastMessageId, hasMore and
 * loading fields are shared by the scroll handler, its network callback and the adapter.
 */
package com.evlarix.Interlocution.activity

import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.google.gson.JsonArray
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.api.parser.SysMsgListRespParser
import com.evlarix.Interlocution.entity.SysMessage
import com.evlarix.Interlocution.net.MyException
import com.evlarix.Interlocution.view.PullRefreshListView
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import app.api.ApiCallback
import app.api.ApiClient
import app.api.ApiService
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Date
import org.json.JSONException
import org.json.JSONObject

class SystemMessageActivity : BaseActivity(), AbsListView.OnScrollListener {
    lateinit var listView: PullRefreshListView
    lateinit var adapter: SysMsgAdapter
    /**
     * Backing list read by SysMsgAdapter; pages from onScroll are appended here in arrival order.
     */
    @JvmField var messages: ArrayList<SysMessage> = arrayListOf()
    /**
     * Paging cursor sent as max_id; set only from the id of the last item of a non-empty page.
     */
    @JvmField var lastMessageId: String? = null
    /**
     * Cleared once a page holds other than 15 items, which stops further paging requests.
     */
    @JvmField var hasMore = true
    /**
     * True while a paging request is in flight, so repeated scroll events don't start overlapping
     * requests.
     */
    var loading = false
    @JvmField var filterText: String? = null
    @JvmField var pageIndex = 0
    /**
     * Launch links can prefix this, e.g. r=push gives "push...msg".
     */
    var sourceTag = "msg"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.sysmessage_layout)
        findViewById<View>(R.id.topHint).visibility = View.GONE

        val uri = intent.data
        if (uri != null) {
            // The "intent" parameter is URL-decoded and parsed as JSON. If it is absent, the
            // decode throws, and so does malformed JSON; the catch then falls back to the plain
            // "r" query parameter.
            val intent = uri.getQueryParameter("intent")
            try {
                val rv = URLDecoder.decode(intent, "utf-8")
                val json = JSONObject(rv)
                if (json.has("r")) {
                    // An "r" key inside the JSON wins over the "r" query parameter.
                    sourceTag = json.optString("r") + "..." + sourceTag
                } else if (uri.getQueryParameter("r") != null) {
                    sourceTag = uri.getQueryParameter("r") + "..." + sourceTag
                }
            } catch (e: Exception) {
                e.printStackTrace()
                if (uri.getQueryParameter("r") != null) {
                    sourceTag = uri.getQueryParameter("r") + "..." + sourceTag
                }
            }
        }
        title = "系统消息"
        listView = findViewById<PullRefreshListView>(R.id.listView)
        // Replaced before the adapter is created, so the adapter always reads this list.
        messages = arrayListOf<SysMessage>()
        listView.onItemClickListener = SystemMessageItemClickListener(this)
        listView.setonRefreshListener(BaseActivityCallback(this, 4))
        // Put the header into its refreshing state and start loading
        listView.headerView.setPadding(0, 0, 0, 0)
        listView.progressBar.visibility = View.VISIBLE
        listView.arrowImageView.clearAnimation()
        listView.arrowImageView.visibility = View.GONE
        listView.tipsTextView.text = "正在获取新内容..."
        listView.fetchMessages()
        adapter = SysMsgAdapter()
        listView.adapter = adapter
        listView.onItemLongClickListener = SystemMessageLongClickListener(this)
        // Sends the list's scroll events to onScroll below, which drives paging.
        listView.scrollListener = this
    }

    /**
     * Required by OnScrollListener; paging only needs onScroll.
     */
    override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {

    }

    override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
        // Fires once at most one item lies past the visible rows, e.g. first 5 + visible 10 +
        // 1 >= total 16, including a short list that fits on screen, once the first page has
        // given the cursor.
        if (lastMessageId != null && (firstVisibleItem + visibleItemCount + 1 >= totalItemCount)) {
            if (loading.not() && hasMore) {
                loading = true
                // The request map carries the cursor and a page size of "15". The cast is
                // unchecked; lastMessageId was already checked non-null above.
                val param = HashMap<String, Any?>()
                param["max_id"] = lastMessageId
                param["num"] = (15).toString()
                val apiClient = ApiClient.instance
                // A Retrofit instance is built for each page request, reusing ApiClient's shared
                // HTTP client, Gson and base URL.
                val retrofit = Retrofit.Builder()
                    .client(apiClient.client)
                    .addConverterFactory(GsonConverterFactory.create(apiClient.gson))
                    .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                    .baseUrl(ApiClient.BASE_URL)
                    .build()
                // The request runs on the IO scheduler and results are delivered on the main
                // thread, so messages and the adapter are only touched on the UI thread.
                retrofit.create(ApiService::class.java).getSysMessages(param as HashMap<String, Any>)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : ApiCallback<JsonArray>() {
                        override fun onError(e: MyException) {
                            loading = false
                            showMessage(e.msg)
                        }

                        override fun onStart() {}

                        override fun onSuccess(response: JsonArray) {
                            // Cleared first, so the next scroll can request again even if parsing
                            // or the page yields nothing.
                            loading = false
                            val lastMessageResp = try {
                                SysMsgListRespParser().parse(response.toString())
                            } catch (e: JSONException) {
                                // A parse failure is rethrown unchecked from onSuccess rather than
                                // going through onError.
                                throw RuntimeException(e)
                            }
                            if (null != lastMessageResp) {
                                val list = lastMessageResp.messages
                                // A null or empty page changes nothing except clearing loading.
                                if (null != list && list.isNotEmpty()) {
                                    lastMessageId = list.last().id
                                    // A full page of 15 keeps paging on; a page of 9 sets hasMore
                                    // false.
                                    hasMore = list.size == 15
                                    messages.addAll(list)
                                    adapter.notifyDataSetChanged()
                                }
                            }
                        }
                    })
            }
        }
    }

    inner class SysMsgAdapter : BaseAdapter() {

        override fun getCount(): Int {
            return messages.size
        }

        override fun getItem(position: Int): Any {
            return messages[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * Reuses a recycled row and its ViewHolder from the view tag when one is given; otherwise
         * it inflates a new row and caches its child views.
         */
        override fun getView(position: Int, v: View?, parent: ViewGroup?): View {
            val view: View
            val holder: ViewHolder
            if (null == v) {
                holder = ViewHolder()
                view = layoutInflater.inflate(R.layout.sysmsg_item, null)
                holder.titleView = view.findViewById(R.id.title)
                holder.detailsView = view.findViewById(R.id.tv_details)
                holder.contentView = view.findViewById(R.id.content)
                holder.timeView = view.findViewById(R.id.time)
                holder.imageLayout = view.findViewById(R.id.image_layout)
                holder.imageView = view.findViewById(R.id.image)
                holder.footerView = view.findViewById(R.id.footer)
                view.tag = holder
            } else {
                view = v
                holder = view.tag as ViewHolder
            }
            // Only the last row shows the footer, e.g. position 19 of 20 messages.
            holder.footerView.visibility = if (position == messages.size - 1) View.VISIBLE else View.GONE

            val message = messages[position]
            holder.titleView.text = message.title
            // Content is treated as HTML and set as spannable text.
            holder.contentView.setText(Html.fromHtml(message.content), TextView.BufferType.SPANNABLE)

            // add_time holds seconds. 0 shows no time; otherwise it is multiplied by 1000 to
            // milliseconds, e.g. 1700000000 becomes 1700000000000, and formatted in the default
            // time zone.
            holder.timeView.text = if (message.add_time == 0L) {
                ""
            } else {
                SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(Date(message.add_time * 1000))
            }
            // The details label appears only for messages with a non-empty uri.
            holder.detailsView.visibility = if (!TextUtils.isEmpty(message.uri)) {
                View.VISIBLE
            } else {
                View.GONE
            }

            if (TextUtils.isEmpty(message.pic)) {
                holder.imageLayout.visibility = View.GONE
            } else {
                holder.imageLayout.visibility = View.VISIBLE
                // A fixed query string with w/140 and h/140 parameters is appended to the pic URL
                // before Glide loads it into the row's ImageView.
                Glide.with(this@SystemMessageActivity).load(message.pic + "?imageView/1/w/140/h/140/q/85/format/jpg").into(holder.imageView)
            }
            return view
        }

    }

    /**
     * Holds one row's child views, looked up once when the row is inflated and stored in its tag.
     */
    class ViewHolder {
        lateinit var titleView: TextView
        lateinit var contentView: TextView
        lateinit var timeView: TextView
        lateinit var detailsView: TextView
        lateinit var imageView: ImageView
        lateinit var imageLayout: LinearLayout
        lateinit var footerView: View
    }

}
