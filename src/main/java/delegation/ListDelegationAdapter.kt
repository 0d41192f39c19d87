package delegation

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * A RecyclerView adapter over a list of items, each drawn by a delegate: a row's view type
 * (from [getItemViewType]) is the index of its delegate in [delegates].
 */
open class ListDelegationAdapter<T>(val owner: Any) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /** The rows, in order. */
    var items: List<T?> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /** The delegates, by view type. */
    val delegates = ArrayList<AdapterDelegate>()

    open fun getItemViewType(position: Int, items: List<Any?>): Int = 0

    override fun getItemViewType(position: Int): Int = getItemViewType(position, items)

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        delegates[viewType].onCreateViewHolder(parent.context, parent)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
        delegates[holder.itemViewType].onBindViewHolder(holder, position, items[position])

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) =
        delegates[holder.itemViewType].onBindViewHolder(holder, position, items[position], ArrayList<Any?>(payloads))

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) = delegates[holder.itemViewType].onViewRecycled(holder)

    override fun onFailedToRecycleView(holder: RecyclerView.ViewHolder): Boolean {
        delegates[holder.itemViewType].onFailedToRecycleView(holder)
        return false
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) = delegates[holder.itemViewType].onViewAttachedToWindow(holder)

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) = delegates[holder.itemViewType].onViewDetachedFromWindow(holder)

    /** Creates and binds the rows of one view type. */
    interface AdapterDelegate {
        fun onCreateViewHolder(context: Context, parent: ViewGroup): RecyclerView.ViewHolder
        fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, item: Any?)
        fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, item: Any?, payloads: MutableList<Any?>)
        fun onViewRecycled(holder: RecyclerView.ViewHolder)
        fun onFailedToRecycleView(holder: RecyclerView.ViewHolder)
        fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder)
        fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder)
    }
}
