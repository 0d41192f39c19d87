package com.evlarix.Interlocution.fragment

import android.view.View
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.google.gson.JsonObject
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.activity.LiveRoomActivity
import com.evlarix.Interlocution.api.QueueListResp
import com.evlarix.Interlocution.api.parser.QueueListParser
import com.evlarix.Interlocution.net.MyException
import com.evlarix.Interlocution.utils.DisplayUtil
import de.hdodenhof.circleimageview.CircleImageView
import app.api.ApiCallback

class QueueListCallback(val fragment: LiveChannelFragment) : ApiCallback<JsonObject>() {
    override fun onFinish() {}

    override fun onSuccess(response: JsonObject) {
        // The response can arrive after the fragment is gone, so all UI work is skipped then.
        if (!fragment.isAlive()) return
        LiveRoomActivity.onQueueLoaded(fragment.callback)
        fragment.binding.layoutQueue.queuePanel.visibility = View.VISIBLE
        val queueListRespParser = QueueListParser().parse(response.toString())
        // A null item list is treated as empty, so the panel still shows with placeholders.
        val items = queueListRespParser.items ?: ArrayList<QueueListResp.QueueListBean>()
        fragment.queueItems = items
        // Clear earlier avatars so repeated loads do not stack views.
        fragment.binding.layoutQueue.queueAvatars.removeAllViews()
        // Two slots when the queue has entries, three empty slots when it has none.
        val count = if (items.isNotEmpty()) {
            2
        } else {
            3
        }
        for (i in 0 until count) {
            val inflate = View.inflate(fragment.callback, R.layout.item_chat_queue, null)
            val careerAvatar = inflate.findViewById<CircleImageView>(R.id.civChatHead)
            val layoutParams = LinearLayout.LayoutParams(
                DisplayUtil.dp2px(fragment.callback, 35.0f),
                DisplayUtil.dp2px(fragment.callback, 35.0f)
            )
            //设置头像
            if (items.isNotEmpty()) {
                // Slot i shows item i + 1 because item 0 is the queue head, handled below. With 2
                // items, only slot 0 gets an avatar.
                if (i + 1 < items.size) {
                    val queueListBean = items[i + 1]
                    Glide.with(fragment)
                        .load(queueListBean.avatar)
                        .g(R.drawable.default_avatar)
                        .into(careerAvatar)
                }
                // The second slot gets a 15dp start margin. With an empty queue it gets a 15dp end
                // margin as well.
                if (i == 1) {
                    layoutParams.marginStart = DisplayUtil.dp2px(fragment.callback, 15.0f)
                }
            } else if (i == 1) {
                layoutParams.marginStart = DisplayUtil.dp2px(fragment.callback, 15.0f)
                layoutParams.marginEnd = DisplayUtil.dp2px(fragment.callback, 15.0f)
            }
            careerAvatar.layoutParams = layoutParams
            inflate.setOnClickListener(OpenQueueRunnable(fragment, 8))
            fragment.binding.layoutQueue.queueAvatars.addView(inflate)
        }
        // Item 0 becomes the queue head. Room mode 0 passes 0 to updateQueueHead, and any other
        // mode passes 1.
        if (items.isNotEmpty()) {
            fragment.queueHeadUid = items[0].rtm_uid
            fragment.queueHeadAvatar = items[0].avatar
            if (fragment.roomMode == 0) {
                fragment.updateQueueHead(fragment.queueHeadUid, 0)
            } else {
                fragment.updateQueueHead(fragment.queueHeadUid, 1)
            }
        }
    }

    override fun onError(e: MyException) {
        if (!fragment.isAlive()) return
        val liveChannelHelper = fragment.channelHelper
        // No tip is shown if channelHelper is null.
        liveChannelHelper?.Tips(e.msg)
    }
}
