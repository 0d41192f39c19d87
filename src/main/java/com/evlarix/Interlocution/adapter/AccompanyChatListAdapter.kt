/*
 * Shows a list of chat partners, one row each with an avatar, the nickname followed by a gender
 * symbol, a row of coloured master tags and a chat button. Tapping the row or the button passes
 * the item's uri and the source given at construction to DeepLinkUtils.openUriWithParam. All rows
 * read from one internal list. setItems replaces that list and addItems appends to it, and both
 * then rebind every row through notifyDataSetChanged. The tag row is rebuilt on every bind because
 * holders are recycled between items.
 */
package com.evlarix.Interlocution.adapter

import android.app.Activity
import android.graphics.Color
import android.text.Html
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.aspsine.irecyclerview.IViewHolder
import com.bumptech.glide.Glide
import com.noober.background.drawable.DrawableCreator
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.entity.AccompanyChatEntity
import com.evlarix.Interlocution.entity.MasterEntity
import com.evlarix.Interlocution.utils.DeepLinkUtils
import de.hdodenhof.circleimageview.CircleImageView

class AccompanyChatListAdapter(private var activity: Activity, private var source: String) :
    RecyclerView.Adapter<AccompanyChatListAdapter.AccompanyChatViewHolder>() {
    /**
     * Owned by the adapter. Incoming lists are copied in with addAll, so later changes to a
     * caller's list do not reach the rows.
     */
    private val items: ArrayList<AccompanyChatEntity> = ArrayList()
    inner class AccompanyChatViewHolder(itemView: View) : IViewHolder(itemView) {
        val avatar = itemView.findViewById<CircleImageView>(R.id.avatar)
        val name = itemView.findViewById<TextView>(R.id.name)
        val masterTags = itemView.findViewById<LinearLayout>(R.id.master_tags)
        val chatButton = itemView.findViewById<ImageView>(R.id.chat)
    }

    /**
     * Empties the tag container first, because a recycled holder still holds the previous item's
     * tags, and then adds one TextView per master in list order.
     */
    private fun addMasterTags(holder: AccompanyChatViewHolder, masterList: ArrayList<MasterEntity>) {
        holder.masterTags.removeAllViews()
        for (master in masterList) {
            val masterTag = TextView(activity)
            masterTag.maxLines = 1
            holder.masterTags.addView(masterTag)
            // The cast works only after addView, because the LinearLayout then gives the child its
            // LayoutParams. Reading them before adding would give null and the cast would throw.
            val ll = masterTag.layoutParams as LinearLayout.LayoutParams
            ll.height = DeepLinkUtils.dipToPx(masterTag.context, 20f)
            ll.rightMargin = DeepLinkUtils.dipToPx(masterTag.context, 5f)
            masterTag.setPadding(DeepLinkUtils.dipToPx(masterTag.context, 7f), 0, DeepLinkUtils.dipToPx(masterTag.context, 7f), 0)
            masterTag.gravity = Gravity.CENTER
            masterTag.textSize = 12f
            // master.color must be a string that Color.parseColor accepts, such as "#RRGGBB".
            // Otherwise the bind throws IllegalArgumentException, and the same value is parsed
            // again for the fill below.
            masterTag.setTextColor(Color.parseColor(master.color))
            // The level is wrapped in <b>, so a name "A" with level 3 shows as "A 3" with only the
            // 3 in bold.
            masterTag.text = Html.fromHtml(
                master.name + " " + "<b>" + master.level + "</b>"
            )
            // A corner radius of 10dp on a 20dp-high tag gives fully rounded ends, and a 0.5dp
            // white stroke outlines it.
            masterTag.background =
                DrawableCreator.Builder().setCornersRadius(DeepLinkUtils.dipToPx(masterTag.context, 10f).toFloat()).setSolidColor(Color.parseColor(master.color))
                    .setStrokeWidth(DeepLinkUtils.dpToPx(masterTag.context, 0.5f).toFloat()).setStrokeColor(activity.resources.getColor(R.color.white))
                    .build()
        }
    }

    /**
     * Appends to the list for paged loading. notifyDataSetChanged rebinds all rows, not only the
     * new ones.
     */
    fun addItems(items: ArrayList<AccompanyChatEntity>) {
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: AccompanyChatViewHolder, position: Int) {
        val item = items[position]
        Glide.with(activity)
            .load(item.avatar)
            .centerCrop()
            .into(holder.avatar)
        val nameStringBuilder = java.lang.StringBuilder()
        nameStringBuilder.append(item.nickname)
        nameStringBuilder.append(" ")
        // Only gender 1 gives ♂. Any other value, 0 included, gives ♀, so nickname "X" with gender
        // 2 shows "X ♀".
        if (item.gender == 1) {
            nameStringBuilder.append("♂")
        } else {
            nameStringBuilder.append("♀")
        }
        holder.name.text = nameStringBuilder.toString()
        // Visibility is set in both branches because a recycled holder keeps whatever the previous
        // item left.
        if (item.masterList.size > 0) {
            holder.masterTags.visibility = View.VISIBLE
            addMasterTags(holder, item.masterList)
        } else {
            holder.masterTags.visibility = View.GONE
        }
        // TextUtils.isEmpty treats both null and "" as empty, so the chat button is hidden in
        // either case.
        if (TextUtils.isEmpty(item.uri)) {
            holder.chatButton.visibility = View.GONE
        } else {
            holder.chatButton.visibility = View.VISIBLE
        }
        // Both listeners are reassigned on every bind, so a recycled row never keeps the previous
        // item's uri.
        holder.chatButton.setOnClickListener {
            DeepLinkUtils.openUriWithParam(activity, item.uri, source)
        }
        holder.itemView.setOnClickListener {
            DeepLinkUtils.openUriWithParam(activity, item.uri, source)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AccompanyChatViewHolder {
        // Inflating with a null parent ignores the root layout params from the XML, so
        // RecyclerView applies its default params.
        val viewHolder = View.inflate(activity, R.layout.item_my_follow, null)
        return AccompanyChatViewHolder(viewHolder)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Replaces the whole list. Passing an empty list clears the screen.
     */
    fun setItems(items: ArrayList<AccompanyChatEntity>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }
}
