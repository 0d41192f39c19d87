package adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.entity.PostTypeEntity
import com.evlarix.Interlocution.utils.DeepLinkUtils

/**
 * The consult list's horizontal row of filter categories. A tap hands its index to the listener;
 * the screen then marks it with setSelectedIndex.
 */
class TypeFilterAdapter(private val context: Context) : RecyclerView.Adapter<TypeFilterAdapter.Holder>() {

    interface TypeSelectListener {
        fun onTypeSelected(index: Int)
    }

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    private val items = ArrayList<PostTypeEntity>()
    private var selectedIndex = 0
    private var listener: TypeSelectListener? = null

    fun setItems(list: List<PostTypeEntity>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    fun setOnTypeSelectListener(listener: TypeSelectListener) {
        this.listener = listener
    }

    fun setSelectedIndex(index: Int) {
        selectedIndex = index
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val text = TextView(context)
        val pad = DeepLinkUtils.dp2px(context, 12f)
        text.setPadding(pad, pad / 2, pad, pad / 2)
        return Holder(text)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.text.text = items[position].category
        val selected = position == selectedIndex
        holder.text.isSelected = selected
        holder.text.setTextColor(ContextCompat.getColor(context, if (selected) R.color.color_eeeef1 else R.color.color_898ba0))
        holder.itemView.setOnClickListener { listener?.onTypeSelected(holder.adapterPosition) }
    }
}
