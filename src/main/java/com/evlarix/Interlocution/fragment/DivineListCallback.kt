/*
 * Applies a list response to a DivineListFragment. On success it parses the JSON into tab entities
 * that replace the adapter's list in place, and both success and error stop the pull-to-refresh.
 * Each path returns early while the host activity is missing or finishing.
 */
package com.evlarix.Interlocution.fragment

import app.api.ApiCallback
import com.google.gson.JsonObject
import com.evlarix.Interlocution.api.DivineTabResp
import com.evlarix.Interlocution.api.parser.DivineListParser
import com.evlarix.Interlocution.entity.DivineTabEntity
import com.evlarix.Interlocution.net.MyException

/**
 * 请求回调具体实现
 */
class DivineListCallback(fragment: DivineListFragment) : ApiCallback<Any>() {
    val fragment: DivineListFragment = fragment

    override fun onStart() {}

    override fun onError(e: MyException) {
        if (fragment.getActivity() == null || fragment.getActivity()!!.isFinishing) {
            return
        }
        val binding = fragment.binding
        binding.refreshLayout.finishRefresh()
    }

    override fun onSuccess(respObj: Any) {
        val json = respObj as JsonObject
        if (fragment.getActivity() == null || fragment.getActivity()!!.isFinishing) {
            return
        }
        val resp: DivineTabResp = DivineListParser().parse(json.toString())
        val binding = fragment.binding
        binding.refreshLayout.finishRefresh()
        val adapter = fragment.adapter
        // Without an adapter the refresh still ends, but the parsed items are dropped.
        if (adapter == null) {
            return
        }
        val items: ArrayList<DivineTabEntity> = resp.items
        val dataList: ArrayList<DivineTabEntity> = adapter.tabs
        // Clearing and refilling the adapter's own list keeps the same list object, so
        // notifyDataSetChanged sees the new items.
        dataList.clear()
        dataList.addAll(items)
        adapter.notifyDataSetChanged()
    }
}
