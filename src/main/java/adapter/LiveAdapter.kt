package adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.entity.NewLiveListEntity
import com.evlarix.Interlocution.utils.DeepLinkUtils

/**
 * The live rooms grid: host avatar, name, room title and watchers; a tap opens the room's link.
 */
class LiveAdapter(private val activity: Activity?, private val items: ArrayList<NewLiveListEntity>) :
    RecyclerView.Adapter<LiveAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val avatar: ImageView = view.findViewById(R.id.iv_live_avatar)
        val name: TextView = view.findViewById(R.id.tv_live_name)
        val title: TextView = view.findViewById(R.id.tv_live_title)
        val watchers: TextView = view.findViewById(R.id.tv_live_watchers)
    }

    fun clear() {
        items.clear()
    }

    fun addItems(rows: List<NewLiveListEntity>) {
        val start = items.size
        items.addAll(rows)
        notifyItemRangeInserted(start, rows.size)
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_live_list, parent, false))
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val row = items[position]
        holder.name.text = row.nickname
        holder.title.text = row.title
        holder.watchers.text = row.look_num.toString()
        if (activity != null && !activity.isFinishing) {
            Glide.with(activity).load(row.avatar).into(holder.avatar)
        }
        holder.itemView.setOnClickListener {
            if (activity != null) DeepLinkUtils.open(activity, row.live_uri)
        }
    }
}
