/*
 * Shows ask tools as a grid of fixed-size cells, followed by a "更多" (more) tile when there are one
 * to nine tools. setAskList stores the list, saves it as JSON in AppPrefs and rebinds every cell.
 * getItemCount sets the number of cells, and onBindViewHolder fills each one with either a tool or
 * the more tile. Every click goes to the single OnAskClickListener as a URI and an id string. The
 * id is "-1" unless a new tool was tapped.
 */
package com.evlarix.Interlocution.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.entity.AskToolsEntity.AskEntity
import com.evlarix.Interlocution.utils.AppPrefs
import com.evlarix.Interlocution.utils.DeepLinkUtils
import com.evlarix.Interlocution.utils.imageselect.ImageLoader
import com.umeng.analytics.MobclickAgent

class AskToolsAdapter(private val mContext: Activity) :
    RecyclerView.Adapter<AskToolsAdapter.AskViewHolder>() {
    /**
     * Null until setAskList runs; every method treats null and empty alike, and both give zero
     * cells.
     */
    private var askList: List<AskEntity>? = null
    
    private var listener: OnAskClickListener? = null

    fun setOnItemClickListener(listener: OnAskClickListener?) {
        this.listener = listener
    }

    /**
     * Saves only non-empty lists. Passing null or an empty list clears the grid but keeps the JSON
     * saved earlier, which the more tile still sends on click.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setAskList(tips: List<AskEntity>?) {
        askList = tips
        if (tips != null && !tips.isEmpty()) {
            AppPrefs.setAskToolsList(Gson().toJson(tips))
        }
        notifyDataSetChanged()
    }

    class AskViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iconView: ImageView = itemView.findViewById(R.id.home_tools_item_icon)
        val badgeView: ImageView = itemView.findViewById(R.id.home_tools_item_red_point_icon)
        val container: ConstraintLayout = itemView.findViewById(R.id.layout)
        val titleView: TextView = itemView.findViewById(R.id.home_tools_item_title)
        
        
        val overlayView: View = itemView.findViewById(R.id.view_ask_overlay)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AskViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.item_ask,
            parent, false
        )
        return AskViewHolder(view)
    }

    override fun onBindViewHolder(holder: AskViewHolder, position: Int) {
        if (askList == null || askList!!.isEmpty()) {
            return
        }
        // Positions up to and including size get past this check, because index size is the more
        // tile.
        if (position > askList!!.size) return

        // 计算统一的item尺寸
        val displayWidth = DeepLinkUtils.getDisplayWidth(mContext)
        val padding = DeepLinkUtils.dipToPx(mContext, 40f)
        // Example: on a 1080 px display where 40 dp comes to 120 px, each cell is (1080 - 120) / 5
        // = 192 px wide.
        val itemWidth = (displayWidth - padding) / 5
        
        // 保持小图标原有的比例
        val itemHeight = itemWidth * 73 / 67
        
        // The height above uses integer division, so a 192 px width gives 192 * 73 / 67 = 209 px.
        val layoutParams = holder.container.layoutParams
        layoutParams.width = itemWidth
        layoutParams.height = itemHeight
        
        // The more tile counts the saved ids by splitting on ';', so "a;b;c" counts as 3. Its
        // overlay is hidden only when that count equals AppPrefs.getToolsNum().
        if (position == askList!!.size) {
            // 更多按钮
            val selectedIds = AppPrefs.getAskIds()
            holder.titleView.text = "更多"
            
            // 已选择的工具数量达到上限时隐藏该视图
            holder.overlayView.visibility = if (selectedIds.split(";").size == AppPrefs.getToolsNum()) View.GONE else View.VISIBLE
            holder.badgeView.visibility = View.GONE
            holder.iconView.setImageResource(R.drawable.icon_ask_tools_bottom_more)
            
            // Sends the saved tool-list JSON and the id string, encoded into
            // "<topappLink>://tools?intent=<map>", with id "-1".
            holder.itemView.setOnClickListener { view: View ->
                val map = HashMap<String, String>()
                map["ask_tools_list"] = AppPrefs.getAskToolsList()
                map["id_list"] = AppPrefs.getAskIds()
                listener?.onItemClick(
                    mContext.getString(R.string.topappLink) + "://tools?intent=" + DeepLinkUtils.encodeMapToJson(
                        map
                    ), "-1"
                )
            }
            return
        }
        
        // 常规工具项
        val entity = askList!![position]
        ImageLoader.getInstance().loadImage(
            mContext,
            entity.icon, holder.iconView
        )
        holder.titleView.text = entity.card_name
        holder.badgeView.visibility = View.VISIBLE
        holder.overlayView.visibility = View.GONE
        // Overrides the VISIBLE set just above: the badge shows only when AppPrefs.isAskIdNew(id)
        // is true and is_new is 1.
        holder.badgeView.visibility =
            if (AppPrefs.isAskIdNew(entity.id)) if (entity.is_new == 1) View.VISIBLE else View.GONE else View.GONE
        
        // Logs an analytics event named by entity.name, then passes the tool's uri, with its id
        // only when is_new is 1.
        holder.itemView.setOnClickListener { view: View ->
            MobclickAgent.onEvent(mContext, entity.name)
            listener?.onItemClick(
                entity.uri,
                if (entity.is_new == 1) entity.id else "-1"
            )
        }
    }

    override fun getItemCount(): Int {
        if (askList == null || askList!!.isEmpty()) return 0
        // Example: 5 tools give 6 cells, with the more tile at position 5. Ten or more tools give
        // exactly 10 cells, all of them tools, so the more tile is not shown and tools past the
        // tenth are not displayed.
        return if (askList!!.size > 9) 10 else if (!askList!!.isEmpty()) askList!!.size + 1 else askList!!.size
    }

    interface OnAskClickListener {
        fun onItemClick(uri: String?, id: String?)
    }
}
