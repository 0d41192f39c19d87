/*
 * Applies a system-message list response to SysMsgActivity, with keyword telling a refresh from a
 * load-more. An empty or null keyword means refresh: the adapter list is replaced and
 * finishRefresh ends the pull. A non-empty keyword means load-more: results are appended and
 * finishLoadMore ends it. Responses that arrive while the activity is finishing are dropped, and a
 * null parse result leaves the layout untouched.
 */
package com.evlarix.Interlocution.activity

import android.text.TextUtils
import app.api.ApiCallback
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.evlarix.Interlocution.api.SysMsgListResp
import com.evlarix.Interlocution.api.parser.SysMsgListRespParser
import com.evlarix.Interlocution.entity.SysMessage
import com.evlarix.Interlocution.net.MyException

class SysMsgListCallback(val activity: SysMsgActivity, val keyword: String?) : ApiCallback<JsonArray>() {

    override fun onStart() {
    }

    public override fun onSuccess(response: JsonArray) {
        val element: JsonElement = response as JsonArray
        if (!activity.isFinishing) {
            val resp: SysMsgListResp? = SysMsgListRespParser().parse(element.toString())
            if (resp != null) {
                // The no-more-data flag is cleared on every parsed result, so a refresh after the
                // end was reached lets load-more run again, while an empty page below sets the
                // flag back.
                activity.binding.refreshLayout.setNoMoreData(false)
                if (TextUtils.isEmpty(keyword)) {
                    activity.binding.refreshLayout.finishRefresh()
                } else {
                    activity.binding.refreshLayout.finishLoadMore()
                }
                if (resp.messages != null && resp.messages.size > 0) {
                    if (TextUtils.isEmpty(keyword)) {
                        activity.adapter?.let { adapter ->
                            val messages: ArrayList<SysMessage> = resp.messages
                            adapter.messages.clear()
                            adapter.messages.addAll(0, messages)
                            adapter.notifyDataSetChanged()
                        }
                    } else {
                        activity.adapter?.let { adapter ->
                            val messages: ArrayList<SysMessage> = resp.messages
                            adapter.messages.addAll(messages)
                            adapter.notifyDataSetChanged()
                        }
                    }
                } else if (!TextUtils.isEmpty(keyword)) {
                    activity.binding.refreshLayout.finishLoadMoreWithNoMoreData()
                } else {
                    activity.binding.refreshLayout.finishRefreshWithNoMoreData()
                }
            }
        }
    }

    /**
     * Errors stop the same refresh or load-more animation as success does, so the list does not
     * stay loading, then the error message is shown.
     */
    override fun onError(e: MyException) {
        if (TextUtils.isEmpty(keyword)) {
            activity.binding.refreshLayout.finishRefresh()
        } else {
            activity.binding.refreshLayout.finishLoadMore()
        }
        activity.showToast(e.msg)
    }
}
