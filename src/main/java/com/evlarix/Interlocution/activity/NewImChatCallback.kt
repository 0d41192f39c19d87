package com.evlarix.Interlocution.activity

import android.view.View
import app.api.ApiCallback
import com.evlarix.Interlocution.entity.AccompanyChatEntity
import com.evlarix.Interlocution.net.MyException
import com.google.gson.Gson
import com.google.gson.JsonObject

/**
 * Fills the chat screen's recommendation grid from recommends_for_msg. As in the older chat screen,
 * the grid shows only with at least 3 results, and then only the last 3.
 */
class NewImChatCallback(val activity: NewImChatActivity) : ApiCallback<JsonObject>() {

    override fun onSuccess(t: JsonObject) {
        if (activity.isFinishing) return
        val array = t.getAsJsonArray("list") ?: return
        val all = array.map { Gson().fromJson(it, AccompanyChatEntity::class.java) }
        val adapter = activity.giftAdapter ?: return
        if (all.size >= 3) {
            activity.binding.toolbarLayout.visibility = View.VISIBLE
            val list = all.subList(all.size - 3, all.size)
            // Every uid shown must have its follow state first; the rows read it when bound.
            for (chat in list) {
                adapter.followStates[chat.uid] = chat.is_follow
            }
            adapter.entities.clear()
            adapter.entities.addAll(list)
            adapter.notifyDataSetChanged()
        }
    }

    override fun onError(apiException: MyException) {}

    override fun onStart() {}
}
