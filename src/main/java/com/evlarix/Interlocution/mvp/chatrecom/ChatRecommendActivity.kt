/*
 * Shows recommended chats and live rooms in two lists loaded through ChatRecommendRepository.
 * resolveSource builds a source tag that is handed to the repository and both adapters. One
 * observer handles every recommendation result: it fills ChatRecommendAdapter and then observes
 * the live list to build a ChatLiveAdapter. The change button reloads recommendations through that
 * same observer, and the page finishes when both lists come back empty.
 */
package com.evlarix.Interlocution.mvp.chatrecom

import android.os.Bundle
import android.util.Log

import androidx.lifecycle.Observer

import com.evlarix.Interlocution.BaseFragmentActivity
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.adapter.ChatLiveAdapter
import com.evlarix.Interlocution.data.remote.repository.ChatRecommendRepository
import com.evlarix.Interlocution.mvp.chatrecom.viewModels.ItemsBean
import com.evlarix.Interlocution.utils.DeepLinkUtils
import com.evlarix.Interlocution.utils.EventUtils
import com.evlarix.Interlocution.utils.PrefUtils
import kotlinx.android.synthetic.main.activity_chat_recommend.*

class ChatRecommendActivity : BaseFragmentActivity() {

    // This is always "<r>...chatrecom" after resolveSource. With no "r" anywhere it becomes
    // "chatrecom...chatrecom".
    var source = "chatrecom"
        private set
    private var defaultSource = "chatrecom"
    val adapter = ChatRecommendAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat_recommend)
        val repository = ChatRecommendRepository()
        // This must run before the setters below, because each of them receives the source value
        // at this point.
        resolveSource()
        repository.setRecommendSource(source)
        repository.setLiveSource(source)
        adapter.setSource(source)
        rcy_recom.adapter = adapter
        // This observer is shared by the first load and the change button. Each emission replaces
        // the recommendation data and observes getLiveList again, and every live result builds and
        // sets a fresh ChatLiveAdapter.
        val observer = Observer<List<ItemsBean>> { list ->
            adapter.setData(list as ArrayList<ItemsBean>)
            adapter.notifyDataSetChanged()
            PrefUtils.markRecommendShown()
            repository.getLiveList().observe(this@ChatRecommendActivity, Observer {
                val adapter = ChatLiveAdapter(this@ChatRecommendActivity, it.commonArrayResp.items)
                adapter.setViewType(ChatLiveAdapter.ViewType.CHAT.ordinal)
                adapter.setSource(source)
                rcy_live.adapter = adapter
                adapter.notifyDataSetChanged()
                PrefUtils.markRecommendShown()
                // close the page only when neither list has anything to show
                if (list.isNullOrEmpty() && it.commonArrayResp?.items.isNullOrEmpty()) {
                    finish()
                }
            })
        }
        iv_closes.setOnClickListener {
            finish()
        }
        tv_change.setOnClickListener {
            // A tap that isFastClick(1000) reports as too quick only shows a toast, so no reload
            // is requested.
            if (DeepLinkUtils.isFastClick(1000)) {
                showToast("操作过快")
            } else {
                repository.changeRecommendList().observe(this@ChatRecommendActivity, observer)
            }

        }
        // This starts the first recommendation load. The live list is only requested after it
        // arrives.
        repository.getRecommendList().observe(this, observer)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the recommendation adapter when the activity is destroyed. An analytics event
        // is logged afterwards.
        adapter.release()
        EventUtils.onEvent("chat_rec_destroy", "chat_rec_destroy")
    }

    // "r" comes from the intent extra, then the parsed json, then the uri query
    private fun resolveSource() {
        // A non-null extra wins outright. Otherwise a parsed JSON containing "r" is used, and if
        // it lacks "r" or is null the uri query is tried. For example, with no extra and JSON
        // {"r":"push"}, the result is "push...chatrecom".
        if (intent.getStringExtra("r") == null) {
            parseJson()?.run {
                if (this.has("r")) {
                    source = this.optString("r")
                } else {
                    intent.data?.run {
                        if (getQueryParameter("r") != null) {
                            source = getQueryParameter("r").toString()
                        }
                    }
                }
            } ?: run {
                intent.data?.run {
                    if (getQueryParameter("r") != null) {
                        source = getQueryParameter("r").toString()
                    }
                }
            }
        } else {
            source = intent.getStringExtra("r")!!
        }
        source = "$source...$defaultSource"
        Log.e("rrrrrr", source)
    }

    companion object {
    }
}
