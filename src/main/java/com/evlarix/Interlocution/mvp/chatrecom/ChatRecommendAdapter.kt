package com.evlarix.Interlocution.mvp.chatrecom

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.mvp.chatrecom.viewModels.ItemsBean
import com.evlarix.Interlocution.utils.AppUtils

/** The recommended diviners: avatar, name and intro; a tap opens the chat with the page's source. */
class ChatRecommendAdapter : RecyclerView.Adapter<ChatRecommendAdapter.Holder>() {
    private var source = ""
    private val items = ArrayList<ItemsBean>()

    fun setSource(source: String) {
        this.source = source
    }

    fun setData(list: ArrayList<ItemsBean>) {
        items.clear()
        items.addAll(list)
    }

    /** The page is gone: the rows are dropped. */
    fun release() {
        items.clear()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_chat_recommend_diviner, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.name.text = item.nickname
        holder.intro.text = item.introduce
        if (!item.avatar.isNullOrEmpty()) Glide.with(holder.itemView).load(item.avatar).into(holder.avatar)
        else { Glide.with(holder.itemView).clear(holder.avatar); holder.avatar.setImageDrawable(null) }
        holder.itemView.setOnClickListener {
            val uri = item.uri
            if (!uri.isNullOrEmpty()) AppUtils.openUri(it.context as Activity, AppUtils.appendRefParam(uri, source))
        }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val avatar: ImageView = view.findViewById(R.id.civ)
        val name: TextView = view.findViewById(R.id.tv_name)
        val intro: TextView = view.findViewById(R.id.tv_introduce)
    }
}
