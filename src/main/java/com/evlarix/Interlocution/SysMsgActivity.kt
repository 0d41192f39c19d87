/*
 * Shows the signed-in user's system messages as a paged list with pull-to-refresh, load-more,
 * tap-to-open and long-press delete. The activity asks ApiClient for a page of messages, and its
 * callback either replaces or extends the items held by the inner MsgAdapter, then sets the
 * footer's status from the result. The adapter's lastId is the paging cursor: onLoadMore sends it
 * back as maxId to fetch the next page. Deletion goes through deleteMessage in both directions:
 * the clear button sends an empty id, and a long-press on a row sends that message's id after
 * removing the row locally. The adapter is an inner class, so its click handlers reach the
 * activity's deleteMessage and startActivity directly.
 */
package com.evlarix.Interlocution

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.aspsine.irecyclerview.IRecyclerView
import com.aspsine.irecyclerview.IViewHolder
import com.aspsine.irecyclerview.OnLoadMoreListener
import com.aspsine.irecyclerview.OnRefreshListener
import com.evlarix.Interlocution.api.ApiCallback
import com.evlarix.Interlocution.api.ApiResponse
import com.evlarix.Interlocution.api.ApiClient
import com.evlarix.Interlocution.net.ApiException
import com.evlarix.Interlocution.api.MessageListResponse
import com.evlarix.Interlocution.activity.WebBrowserActivity
import com.evlarix.Interlocution.entity.SysMessage
import com.evlarix.Interlocution.utils.TimeUtils
import com.evlarix.Interlocution.utils.DensityUtils
import com.evlarix.Interlocution.utils.DialogUtils
import com.evlarix.Interlocution.utils.DialogUtils2
import com.evlarix.Interlocution.utils.NotificationText.TextFormatter
import com.evlarix.Interlocution.view.FavouriteLoadFooterView
import com.evlarix.Interlocution.view.FavouriteRefreshHeaderView
import com.evlarix.session.AppInitializer

/**
 * Implements both IRecyclerView listeners itself, so refresh and load-more gestures come back to
 * onRefresh and onLoadMore.
 */
class SysMsgActivity : BaseActivity(), OnLoadMoreListener, OnRefreshListener {
    private var adapter: MsgAdapter? = null
    private var loadMoreFooter: FavouriteLoadFooterView? = null
    /**
     * Sent as the page size on every load request.
     */
    private val pageSize = 15

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sys_msg)
        this.initViews()
        // Empty cursors make this first load replace the list rather than append to it.
        this.loadMessages("", "")
    }

    fun initViews() {
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        this.findViewById<IRecyclerView>(R.id.listMsg).layoutManager = layoutManager
        val headerView = FavouriteRefreshHeaderView(this)
        // The header is 80dp tall, converted to pixels.
        headerView.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(this, 80.0f))
        this.findViewById<IRecyclerView>(R.id.listMsg).setRefreshHeaderView(headerView)
        // The cast requires the list's built-in load-more footer to be a FavouriteLoadFooterView;
        // any other footer type throws ClassCastException here.
        this.loadMoreFooter = this.findViewById<IRecyclerView>(R.id.listMsg).loadMoreFooterView as FavouriteLoadFooterView
        this.findViewById<IRecyclerView>(R.id.listMsg).setOnRefreshListener(this)
        this.findViewById<IRecyclerView>(R.id.listMsg).setOnLoadMoreListener(this)
        val adapter = MsgAdapter(this)
        this.adapter = adapter
        this.findViewById<IRecyclerView>(R.id.listMsg).setIAdapter(adapter)
        this.findViewById<ImageView>(R.id.ivBack).setOnClickListener { this.close() }
        // An empty id clears all system messages
        this.findViewById<TextView>(R.id.tvClear).setOnClickListener { this.deleteMessage("") }
    }

    /**
     * maxId and sinceId are paging cursors passed straight to the request. The callback drives the
     * footer through LOADING, then ERROR, GONE or THE_END, and hands returned rows to the adapter.
     */
    fun loadMessages(maxId: String, sinceId: String) {
        ApiClient.loadSysMessages(maxId, sinceId, this.pageSize, object : ApiCallback<MessageListResponse> {
            override fun onPreExecute() {
                // The footer is set to LOADING for refreshes as well as for load-more requests.
                if (loadMoreFooter != null) {
                    loadMoreFooter!!.setStatus(FavouriteLoadFooterView.LoadStatus.LOADING)
                }
            }

            override fun onException(ex: ApiException) {
                if (loadMoreFooter != null) {
                    loadMoreFooter!!.setStatus(FavouriteLoadFooterView.LoadStatus.ERROR)
                }
                // Stops the refresh spinner on failure as well, so a failed pull does not leave it
                // running.
                findViewById<IRecyclerView>(R.id.listMsg).setRefreshing(false)
                showToast(ex.message)
            }

            override fun onComplete(taskId: Int, data: MessageListResponse) {
                // Skips all view updates once the activity is finishing, since the response can
                // arrive after the user has left.
                if (!isFinishing) {
                    findViewById<IRecyclerView>(R.id.listMsg).setRefreshing(false)
                    if (data.messages != null && data.messages.size > 0) {
                        // A request with a non-empty maxId or sinceId appends the page to the
                        // list. A request with both empty replaces the current items with the
                        // returned page.
                        if (!TextUtils.isEmpty(maxId) || !TextUtils.isEmpty(sinceId)) {
                            if (adapter != null) {
                                adapter!!.updateItems(false, data.messages)
                            }
                        } else if (adapter != null) {
                            adapter!!.updateItems(true, data.messages)
                        }

                        if (loadMoreFooter != null) {
                            loadMoreFooter!!.setStatus(FavouriteLoadFooterView.LoadStatus.GONE)
                        }
                    } else if (loadMoreFooter != null) {
                        loadMoreFooter!!.setStatus(FavouriteLoadFooterView.LoadStatus.THE_END)
                    }

                }
            }
        })
    }

    override fun onRefresh() {
        // The adapter is only null before initViews runs, so refresh does nothing that early.
        if (this.adapter != null) {
            this.loadMessages("", "")
        }

    }

    override fun onLoadMore() {
        // Example: with 15 rows loaded, this sends the id of row 14 as maxId. With no rows, lastId
        // is "", so the request has both cursors empty and replaces the list instead of appending.
        if (this.adapter != null && this.loadMoreFooter!!.canLoadMore()) {
            this.loadMessages(this.adapter!!.lastId, "")
        }

    }

    /**
     * The list only changes here for the clear-all case, an empty id. Single deletions have
     * already removed their row in the adapter before the request completes.
     */
    private fun deleteMessage(id: String) {
        ApiClient.deleteSysMessage(id, object : ApiCallback<ApiResponse> {
            override fun onPreExecute() {
                showProgress()
            }

            override fun onException(ex: ApiException) {
                // Failure only hides the progress and shows the error; rows removed locally are
                // not restored.
                hideProgress()
                showToast(ex.message)
            }

            override fun onComplete(taskId: Int, data: ApiResponse) {
                hideProgress()
                if (!isFinishing) {
                    if (TextUtils.isEmpty(id) && adapter != null) {
                        adapter!!.clearItems()
                    }

                }
            }
        })
    }

    fun close() {
        this.finish()
    }

    inner class MsgAdapter(val activity: Activity) :
        RecyclerView.Adapter<MsgViewHolder>() {
        private val items = ArrayList<SysMessage>()
        private val pageName = "sysMsg"

        /**
         * Example: with 3 items, this is items[2].id, or "" if that id is null. An empty list
         * gives "".
         */
        val lastId: String
            get() = if (this.itemCount == 0) {
                ""
            } else {
                items[this.itemCount - 1].id ?: ""
            }

        /**
         * first = true drops every existing row before inserting the page; false appends the page
         * after the current rows.
         */
        fun updateItems(first: Boolean, newItems: ArrayList<SysMessage>) {
            if (first) {
                this.items.clear()
                this.items.addAll(0, newItems)
            } else {
                this.items.addAll(newItems)
            }

            this.notifyDataSetChanged()
        }

        fun clearItems() {
            this.items.clear()
            this.notifyDataSetChanged()
        }

        /**
         * Expects a valid index; callers look it up just before calling.
         */
        fun removeItem(index: Int) {
            this.items.removeAt(index)
            this.notifyDataSetChanged()
        }

        override fun getItemCount(): Int {
            return this.items.size
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): MsgViewHolder {
            // Inflated with no parent, so the row's root layout params come from defaults rather
            // than the RecyclerView.
            val itemView = View.inflate(this.activity, R.layout.item_sys_msg, null)
            return MsgViewHolder(itemView)
        }

        override fun onBindViewHolder(msgViewHolder: MsgViewHolder, i: Int) {
            val msg = this.items[i]
            // A time of zero or less hides the date line.
            if (msg.time > 0L) {
                msgViewHolder.dateView.visibility = View.VISIBLE
                msgViewHolder.dateView.text = TimeUtils.formatTime(msg.time)
            } else {
                msgViewHolder.dateView.visibility = View.GONE
            }

            msgViewHolder.titleView.text = TextFormatter.translate(msg.title)
            msgViewHolder.contentView.text = TextFormatter.translate(msg.content)

            // The body is parsed as HTML and reduced to plain text with toString before
            // translation. API 24 and later use the legacy mode flag; older versions use the
            // one-argument overload.
            if (Build.VERSION.SDK_INT >= 24) {
                msgViewHolder.contentView.text =
                    TextFormatter.translate(Html.fromHtml(msg.content, Html.FROM_HTML_MODE_LEGACY).toString())
            } else {
                msgViewHolder.contentView.text =
                    TextFormatter.translate(Html.fromHtml(msg.content).toString())
            }

            msgViewHolder.itemLayout.setOnClickListener {
                // Rows without a uri ignore taps.
                if (!TextUtils.isEmpty(msg.uri)) {
                    // Appeal links open in the in-app browser with the session's parameters
                    if (msg.uri!!.contains("appeal")) {
                        val acInfo = AppInitializer.getSessionInfo(null)
                        val url = DensityUtils.buildAppealUrl(acInfo.userId, acInfo.token, acInfo.phone, acInfo.deviceId)
                        val intent = Intent()
                        intent.setClass(this@SysMsgActivity, WebBrowserActivity::class.java)
                        intent.putExtra("url", url)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION)
                        this@SysMsgActivity.startActivity(intent)
                    } else {
                        // Any other link gets this page's source tag, pageName, added by
                        // appendSource and is then opened through DensityUtils.openUrl.
                        val uri = Uri.parse(DensityUtils.appendSource(msg.uri, this.pageName))
                        DensityUtils.openUrl(this.activity, uri.toString())
                    }
                }

            }

            msgViewHolder.itemLayout.setOnLongClickListener {
                // The deletion only runs from the confirmation dialog's click callback, not on the
                // long-press itself.
                DialogUtils2.showConfirmDialog(this.activity, "提示", "确定要删除这条消息吗？", "确定", object : DialogUtils.DialogClickListener {
                    override fun onClick(which: Int) {
                        // The row is removed locally without waiting for the server. A message
                        // without an id is not sent, since an empty id is the clear-all id.
                        if (!TextUtils.isEmpty(msg.id)) {
                            deleteMessage(msg.id ?: "")
                            // Looks the row up by identity at click time rather than reusing
                            // position i, which can be stale after earlier removals.
                            val index = items.indexOfFirst { it === msg }
                            if (index >= 0) {
                                removeItem(index)
                            }
                        }

                    }
                }, null, null)
                // Returning true consumes the long-press, so a normal click does not also fire.
                true
            }
        }
    }

    /**
     * Caches the four row views once per holder so binding does not repeat the lookups.
     */
    class MsgViewHolder(itemView: View) : IViewHolder(itemView) {
        val dateView: TextView
        val titleView: TextView
        val contentView: TextView
        val itemLayout: LinearLayout

        init {
            this.dateView = itemView.findViewById<View>(R.id.tvDate) as TextView
            // The title id comes from the uikit module's R class, not this app's R, so the row
            // layout must use that id.
            this.titleView = itemView.findViewById<View>(com.netease.nim.uikit.R.id.tvTitle) as TextView
            this.contentView = itemView.findViewById<View>(R.id.tvMsg) as TextView
            this.itemLayout = itemView.findViewById(R.id.itemLayout)
        }
    }
}
