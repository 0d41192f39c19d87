/*
 * Lists problem entries and marks one as selected. With more than three entries it reports
 * Int.MAX_VALUE rows and maps each position back modulo the size, so the list repeats without end.
 * The selection is kept as an index into problems, so every repeat of that entry shows as
 * selected.
 */
package app.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.entity.ProblemEntity

class ProblemAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Both lateinit members must be set before the adapter is attached; reading either one earlier
     * throws.
     */
    lateinit var problems: ArrayList<ProblemEntity.ProblemBean>
    lateinit var onItemClick: (String?) -> Unit
    /**
     * Starts at 0, so the first entry looks selected before any tap.
     */
    var selectedIndex: Int = 0
    private val itemLimit = 3
    override fun getItemCount(): Int {
        return when {
            problems.isNullOrEmpty() -> 0
            problems.size <= itemLimit -> problems.size
            else -> Int.MAX_VALUE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_problem, parent, false)
        return ProblemViewHolder(view)
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as ProblemViewHolder
        // With 5 entries, position 12 maps to 12 % 5 = 2. With three or fewer, the position is
        // used as is.
        val index = if (problems.size > itemLimit) position % problems.size else position
        val item = problems[index]
        viewHolder.contentText.text = item.content
        viewHolder.itemView.isSelected = index == selectedIndex
        val drawResId =
            if (index == selectedIndex) R.drawable.icon_ask_question_add_selected else R.drawable.icon_ask_question_add_normal
        viewHolder.checkIcon.setImageResource(drawResId)
        // Records the index, redraws every row, then passes the entry's content on.
        viewHolder.itemView.setOnClickListener {
            selectedIndex = index
            notifyDataSetChanged()
            onItemClick(item.content)
        }
    }


    class ProblemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val contentText: TextView = itemView.findViewById(R.id.textView)
        val checkIcon: ImageView = itemView.findViewById(R.id.imageView)
    }
}
