package com.telvito.livelist.View

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.RequestManager
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.utils.DeepLinkUtils
import com.telvito.livelist.model.LiveItem

// The rows of the recommended room list (LiveListRecFragment.ItemAdapter), one holder per kind of
// module. A tap opens the module's link with the list's module name as the referrer.

private fun open(activity: Activity, uri: String, moduleName: String) {
    if (uri.isNotEmpty()) DeepLinkUtils.openUriWithParam(activity, uri, moduleName)
}

/** A room: its cover, host, title and watchers. */
class LiveViewHolder(view: View, private val activity: Activity, private val requestManager: RequestManager) :
    LiveListRecFragment.ItemViewHolder(view) {
    private val cover: ImageView = view.findViewById(R.id.iv_live_avatar)
    private val name: TextView = view.findViewById(R.id.tv_live_name)
    private val title: TextView = view.findViewById(R.id.tv_live_title)
    private val watchers: TextView = view.findViewById(R.id.tv_live_watchers)

    override fun bindItem(item: LiveItem, position: Int) {
        name.text = item.name
        title.text = item.title
        watchers.text = item.watch_number.toString()
        if (item.image.isNotEmpty()) requestManager.load(item.image).into(cover) else requestManager.clear(cover)
        itemView.setOnClickListener { open(activity, item.uri, moduleName) }
    }
}

/** The rooms of the hosts the user follows, one line each. */
class FollowViewHolder(view: View, private val requestManager: RequestManager, private val activity: Activity) :
    LiveListRecFragment.ItemViewHolder(view) {
    private val title: TextView = view.findViewById(R.id.tv_live_title)
    private val rooms: LinearLayout = view.findViewById(R.id.ll_follow_rooms)

    override fun bindItem(item: LiveItem, position: Int) {
        title.text = item.title
        rooms.removeAllViews()
        for (room in item.items ?: emptyList()) {
            val line = TextView(activity)
            line.text = room.name
            line.setOnClickListener { open(activity, room.uri, moduleName) }
            rooms.addView(line)
        }
    }
}

/** A banner picture. */
class BannerViewHolder(view: View, private val requestManager: RequestManager, private val activity: Activity) :
    LiveListRecFragment.ItemViewHolder(view) {
    private val image: ImageView = view.findViewById(R.id.iv_live_avatar)

    override fun bindItem(item: LiveItem, position: Int) {
        if (item.image.isNotEmpty()) requestManager.load(item.image).into(image) else requestManager.clear(image)
        itemView.setOnClickListener { open(activity, item.uri, moduleName) }
    }
}

/** A host of honour: the honour's title and the host's name. */
class HonorViewHolder(view: View, private val activity: Activity, private val requestManager: RequestManager) :
    LiveListRecFragment.ItemViewHolder(view) {
    private val title: TextView = view.findViewById(R.id.tv_live_title)
    private val name: TextView = view.findViewById(R.id.tv_live_name)

    override fun bindItem(item: LiveItem, position: Int) {
        title.text = item.title
        name.text = item.name
        itemView.setOnClickListener { open(activity, item.uri, moduleName) }
    }
}

/** A row of no known kind: shows nothing. */
class DefaultViewHolder(view: View) : LiveListRecFragment.ItemViewHolder(view) {
    override fun bindItem(item: LiveItem, position: Int) {
    }
}
