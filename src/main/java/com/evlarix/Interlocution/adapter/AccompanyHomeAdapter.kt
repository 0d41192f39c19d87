/*
 * Shows recommended partners as fixed-ratio cards scaled to the screen width. The entries come
 * from a map keyed by adapter position. Tapping a card opens a homepage deep link built from the
 * card's uid. Only the last card shows a home button, and that button calls the registered
 * OnMoreClickListener. The card's label reads "N分钟免费" (N free minutes) when freeMinutes is
 * positive and "主页看看" otherwise.
 */
package com.evlarix.Interlocution.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.entity.AccompanyChatEntity
import com.evlarix.Interlocution.utils.DeepLinkUtils
import de.hdodenhof.circleimageview.CircleImageView

class AccompanyHomeAdapter(private var activity: Activity) :
    RecyclerView.Adapter<AccompanyHomeAdapter.AccompanyHomeViewHolder>() {
    /**
     * Keys must be exactly 0 to size-1, because binding looks up each row by its position.
     */
    private var items: HashMap<Int, AccompanyChatEntity> = HashMap()
    private var listener: OnMoreClickListener? = null

    /**
     * Called when the home button on the last card is tapped. Nothing happens if no listener has
     * been set.
     */
    interface OnMoreClickListener {
        fun onClick()
    }

    fun setListener(l: OnMoreClickListener) {
        listener = l
    }

    /**
     * setFreeMinutes does not notify the adapter, so rows already on screen keep their old label
     * until they are next bound.
     */
    private var freeMinutes = 0

    fun setFreeMinutes(m: Int) {
        freeMinutes = m
    }

    /**
     * Builds "<scheme>://homepage?intent=<json>" from the uid and the r value, using
     * DeepLinkUtils.encodeMapToJson.
     */
    private fun openHomepage(uid: String, r: String) {
        val params = HashMap<String, Any>()
        params["uid"] = uid
        params["r"] = r
        val uri = activity.resources?.getString(R.string.scheme) + "://homepage?intent=" +
                DeepLinkUtils.encodeMapToJson(params)
        DeepLinkUtils.openUri(activity, uri)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: AccompanyHomeViewHolder, position: Int) {
        // The !! throws NullPointerException if the map has no entry for this position.
        val item = items[position]!!
        // item size is scaled from a 375-wide design (220 x 186)
        val width = DeepLinkUtils.getDisplayWidth(activity) * 220 / 375
        // The height keeps the 220:186 ratio. On a 1080px-wide display, width = 1080*220/375 = 633
        // and height = 186*633/220 = 535 after integer division.
        val height = 186 * width / 220

        // New params are made on each bind. Only the first card has no left margin, and the others
        // get 8dp.
        val params = RelativeLayout.LayoutParams(width, height)
        Glide.with(activity)
            .load(item.avatar)
            .into(holder.avatar)
        holder.nickname?.text = item.nickname
        holder.introduce?.text = item.introduce
        if (position != 0) {
            params.leftMargin = DeepLinkUtils.dipToPx(activity, 8f)
        }
        holder.layout.layoutParams = params
        // Appends "粉丝" (fans) to the follower count.
        holder.fans.text = "${item.follower_cnt}粉丝"
        if (freeMinutes > 0) {
            holder.freeText?.text = "${freeMinutes}分钟免费"
        } else {
            holder.freeText?.text = "主页看看"
        }
        // Only the last position shows the home button.
        if (position == items.size - 1) {
            holder.homeButton?.visibility = View.VISIBLE
        } else {
            holder.homeButton?.visibility = View.GONE
        }
        holder.itemView.setOnClickListener {
            openHomepage(item.uid.toString(), "message...msgRecommend")
        }
        holder.homeButton?.setOnClickListener {
            listener?.onClick()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AccompanyHomeViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_home_accompany_chat_list, parent, false)
        return AccompanyHomeViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun setItems(items: HashMap<Int, AccompanyChatEntity>) {
        if (this.items !== items) this.items.clear()
        // The passed map is kept by reference and not copied. clear() empties the map that was
        // held before, unless the same map is passed again.
        this.items = items
        notifyDataSetChanged()
    }

    /**
     * Some fields are read with ?. when bound, so a layout without those ids skips them instead of
     * failing.
     */
    class AccompanyHomeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val avatar = itemView.findViewById<CircleImageView>(R.id.avatar)
        val nickname = itemView.findViewById<TextView>(R.id.nickname)
        val introduce = itemView.findViewById<TextView>(R.id.introduce)
        val layout = itemView.findViewById<RelativeLayout>(R.id.layout)
        val fans = itemView.findViewById<TextView>(R.id.tvFans)
        val freeText = itemView.findViewById<TextView>(R.id.free_minutes)
        val homeButton = itemView.findViewById<TextView>(R.id.home)
    }
}
