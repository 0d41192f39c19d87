/*
 * Displays category labels from PostTypeEntity. The label at selectedIndex gets the selected
 * colour and background, and all others get the unselected style. A tap only reports the row's
 * position to OnCategorySelectListener. The highlight moves only when setSelectedIndex is called,
 * which rebinds every row.
 */
package com.evlarix.Interlocution.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.entity.PostTypeEntity
import com.evlarix.Interlocution.utils.DeepLinkUtils

/**
 * 分类适配器
 * 展示分类标签，纯UI组件展示
 */
class PostTypeAdapter(private val context: Context) : RecyclerView.Adapter<PostTypeAdapter.PostTypeViewHolder>() {


    /**
     * Starts at 0, so the first row is highlighted until setSelectedIndex is called. An index
     * outside the item range highlights no row.
     */
    private var selectedIndex = 0 // 记录被选择的下标
    /**
     * Owned by this adapter; setItems copies elements in, so later adds to or removals from the
     * caller's list do not show here.
     */
    private val items = ArrayList<PostTypeEntity>()
    private var listener: OnCategorySelectListener? = null



    class PostTypeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val categoryView: TextView = itemView.findViewById(R.id.tv_category)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): PostTypeViewHolder {
        val itemView = View.inflate(context, R.layout.item_chat_type, null)
        return PostTypeViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: PostTypeViewHolder, i: Int) {
        val image = items[i]
        // The cast needs tv_category's parent in item_chat_type to be a LinearLayout. The first
        // row gets a 20 dp left margin and the others 14 dp, and the params are set back so the
        // margin takes effect.
        val categoryTextViewLayoutParams = holder.categoryView.layoutParams as LinearLayout.LayoutParams
        categoryTextViewLayoutParams.leftMargin = if (i == 0) DeepLinkUtils.dipToPx(context, 20.00f) else DeepLinkUtils.dipToPx(context, 14.00f)
        holder.categoryView.layoutParams = categoryTextViewLayoutParams
        holder.categoryView.text = image.category
        if (selectedIndex == i) {
            holder.categoryView.setTextColor(ContextCompat.getColor(context, R.color.color_C14264))
            holder.categoryView.setBackgroundResource(R.drawable.bg_post_type_selected)
        } else {
            holder.categoryView.setTextColor(ContextCompat.getColor(context, R.color.color_8F93A5))
            holder.categoryView.setBackgroundResource(R.drawable.bg_post_type_unselect)
        }
        // Reports the position i captured at bind time. Rows are rebound by notifyDataSetChanged
        // whenever items or the selection change.
        holder.categoryView.setOnClickListener { view ->
            if (listener != null) {
                listener!!.onCategorySelected(i)
            }
        }
    }

    /**
     * 设置选中下标
     */
    fun setSelectedIndex(index: Int) {
        selectedIndex = index
        notifyDataSetChanged()
    }

    /**
     * 设置展示的数据
     */
    fun setItems(list: ArrayList<PostTypeEntity>?) {
        // Clears first, so a null list throws at list!! with the adapter already emptied and no
        // notify sent.
        items.clear()
        items.addAll(list!!)
        notifyDataSetChanged()
    }

    /**
     * 分类选择回调监听器
     */
    fun setOnCategorySelectListener(listener: OnCategorySelectListener) {
        this.listener = listener
    }

    override fun getItemCount(): Int {
        return items.size
    }

    interface OnCategorySelectListener {
        fun onCategorySelected(index: Int)
    }
}
