/*
 * Binds AccompanyChatEntity items to avatar cards inflated from item_master_follow. Each bind
 * sizes the avatar box from the display width and sets the card's left margin by position. It
 * shows a more button only on the last card of a list with at least ten items. Taps open deep
 * links through DeepLinkUtils or start AccompanyFollowActivity, and each of these carries
 * pageSource.
 */
package com.evlarix.Interlocution.adapter

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.activity.AccompanyFollowActivity
import com.evlarix.Interlocution.entity.AccompanyChatEntity
import com.evlarix.Interlocution.utils.DeepLinkUtils
import de.hdodenhof.circleimageview.CircleImageView
import org.jetbrains.anko.dip
import java.util.ArrayList
import java.util.HashMap

class AccompanyChatAdapter(private val activity: Activity, private val items: ArrayList<AccompanyChatEntity>) :
    RecyclerView.Adapter<AccompanyChatAdapter.AccompanyChatHolder>() {
    /**
     * Tag sent as the r extra and to DeepLinkUtils. Each click listener reads it when the tap
     * happens, so a value set after binding still applies.
     */
    var pageSource: String = ""

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): AccompanyChatHolder {
        val accompanyChat =
            View.inflate(activity, R.layout.item_master_follow, null)
        return AccompanyChatHolder(accompanyChat)
    }


    override fun onBindViewHolder(holder: AccompanyChatHolder, position: Int) {
        // Four boxes share the display width left after 149 dip. For example, if the display is
        // 1080 px and 149 dip converts to 447 px, each box is (1080 - 447) / 4 = 158 px. That
        // value is used for both width and height, so the box is square.
        val viewWidth = (DeepLinkUtils.getDisplayWidth(activity) - DeepLinkUtils.dipToPx(
            activity,
            139 + 10F
        )) / 4
        holder.avatarLayout.layoutParams.width = viewWidth
        holder.avatarLayout.layoutParams.height = viewWidth
        // The cast needs the root's layout params to be LinearLayout.LayoutParams. The margin is
        // changed on that object and reassigned at the end so the view picks up the new value.
        var params = holder.root.layoutParams as LinearLayout.LayoutParams
        // Holders are reused, so every branch sets both the margin and the more button's
        // visibility. A one-item list takes this first branch, so its more button stays hidden.
        if(position == 0){
            params.leftMargin = holder.itemView.context.dip(15)
            holder.moreView.visibility = View.GONE
        }else if(position == itemCount - 1){
            params.leftMargin =  holder.itemView.context.dip(16)
            // With 12 items, the card at position 11 shows the more button; with 9 items it stays
            // hidden.
            if(items.size < 10){
                holder.moreView.visibility = View.GONE
            }else{
                holder.moreView.visibility = View.VISIBLE
            }
            holder.moreView.setOnClickListener(View.OnClickListener{
                org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(activity, AccompanyFollowActivity::class.java, arrayOf("r" to pageSource))
            })
        } else{
            params.leftMargin =  holder.itemView.context.dip(16)
            holder.moreView.visibility = View.GONE
        }
        holder.root.layoutParams = params
        val item = items[position]
        holder.nicknameView.text = item.nickname.toString()
        Glide.with(activity).load(item.avatar.toString()).dontAnimate()
            .into(holder.avatar)
        if(TextUtils.isEmpty(item.uri)){
            holder.linkView.visibility = View.GONE
        }else{
            holder.linkView.visibility = View.VISIBLE
        }
        holder.avatar.setOnClickListener(View.OnClickListener {
            val intent = HashMap<String, String>().apply {
                this["uid"] = item.uid.toString()
            }
            val uri = activity.getString(R.string.deeplink_scheme) + "://homepage?intent=${DeepLinkUtils.encodeMapToJson(intent)}"
            DeepLinkUtils.openUriWithParam(activity,uri, pageSource)
        })
        holder.linkView.setOnClickListener(View.OnClickListener {
            val url = DeepLinkUtils.appendRefParam(item.uri, pageSource)
            DeepLinkUtils.openUri(activity, url)
        })
    }

    override fun getItemCount(): Int {
        return items.size
    }

    inner class AccompanyChatHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val root = itemView.findViewById(R.id.root) as LinearLayout
        val avatarLayout = itemView.findViewById(R.id.avatar_layout) as RelativeLayout
        val avatar = itemView.findViewById(R.id.avatar) as CircleImageView
        val nicknameView = itemView.findViewById(R.id.tvName) as TextView
        val linkView = itemView.findViewById(R.id.audio_link) as TextView
        val moreView = itemView.findViewById(R.id.more) as TextView
    }
}
