/*
 * Handles the live room queue response. If the activity is still alive, it shows the queue panel,
 * parses the JSON with QueueListParser, stores the items in fragment.queueList and rebuilds the
 * row of avatar slots. It then runs LiveChannelIndexAction when the queue has entries and
 * LiveChannelEmptyAction when it does not. Errors appear as a channelHelper tip.
 */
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
import com.evlarix.Interlocution.utils.DensityUtils as DisplayUtil
import de.hdodenhof.circleimageview.CircleImageView
import app.api.ApiCallback

class QueueListCallback(val fragment: LiveChannelFragment) : ApiCallback<JsonObject>() {
    override fun onStart() {}

    override fun onSuccess(response: JsonObject) {
        if (!fragment.isActivityAlive()) return
        LiveRoomActivity.cacheLimit.handle(fragment.hostActivity)
        fragment.binding.layoutQueue.queuePanel.visibility = View.VISIBLE
        val queueListRespParser = QueueListParser().parse(response.toString())
        // Null items become an empty list, so the code below treats a missing list like an empty
        // one.
        val items = queueListRespParser.items ?: ArrayList<QueueListResp.QueueListBean>()
        fragment.queueList = items
        // Clearing the row first keeps repeated responses from stacking avatar slots.
        fragment.binding.layoutQueue.queueAvatars.removeAllViews()
        // A non-empty queue gets 2 slots and an empty queue gets 3 placeholder slots.
        val count = if (items.isNotEmpty()) {
            2
        } else {
            3
        }
        for (i in 0 until count) {
            val inflate = View.inflate(fragment.hostActivity, R.layout.item_chat_queue, null)
            val careerAvatar = inflate.findViewById<CircleImageView>(R.id.civChatHead)
            // Each slot is a 35 dp square.
            val layoutParams = LinearLayout.LayoutParams(
                DisplayUtil.dp2px(fragment.hostActivity, 35.0f),
                DisplayUtil.dp2px(fragment.hostActivity, 35.0f)
            )
            //设置头像
            if (items.isNotEmpty()) {
                // Slot i shows items[i + 1], skipping item 0. With 3 items, slot 0 shows items[1]
                // and slot 1 shows items[2]. With only 1 item, neither slot loads an avatar.
                if (i + 1 < items.size) {
                    val queueListBean = items[i + 1]
                    Glide.with(fragment)
                        .load(queueListBean.avatar)
                        .placeholder(R.drawable.default_avatar)
                        .into(careerAvatar)
                }
                // In the non-empty layout, only the second slot gets a 15 dp start margin.
                if (i == 1) {
                    layoutParams.marginStart = DisplayUtil.dp2px(fragment.hostActivity, 15.0f)
                }
            } else if (i == 1) {
                // In the empty layout, the middle of the three slots gets 15 dp margins on both
                // sides.
                layoutParams.marginStart = DisplayUtil.dp2px(fragment.hostActivity, 15.0f)
                layoutParams.marginEnd = DisplayUtil.dp2px(fragment.hostActivity, 15.0f)
            }
            careerAvatar.layoutParams = layoutParams
            // Every slot, filled or not, opens LiveChannelClickListener mode 2 when tapped.
            inflate.setOnClickListener(LiveChannelClickListener(fragment, 2))
            fragment.binding.layoutQueue.queueAvatars.addView(inflate)
        }
        // Item 0 is the one on the mic. Call status 0 passes 0 to updateMicState, and any other
        // status passes 1.
        if (items.isNotEmpty()) {
            LiveChannelIndexAction(LiveChannelFragment.HostFetchCallback(fragment), 0).invoke()
        } else LiveChannelEmptyAction.INSTANCE.invoke()
    }

    override fun onError(e: MyException) {
        // Errors that arrive after the activity is gone are dropped.
        if (!fragment.isActivityAlive()) return
        val liveChannelHelper = fragment.channelHelper
        liveChannelHelper?.Tips(e.msg)
    }
}
