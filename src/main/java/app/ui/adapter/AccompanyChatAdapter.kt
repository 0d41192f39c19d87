/*
 * Shows at most five entries of the given list, each with a name, an avatar and a last-message
 * label. Taps are reported only as fixed codes through onResult: the "more" text passes 1, and the
 * avatar and last-message label both pass 3. The row position is never passed. The "more" text
 * appears only on the final row, and only when the list is longer than five. Each row's margins
 * depend on its position.
 */
package app.ui.adapter

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.entity.AccompanyChatEntity
import com.evlarix.Interlocution.utils.AppUtils
import app.text.TextConverter2
import de.hdodenhof.circleimageview.CircleImageView
import org.jetbrains.anko.dip

class AccompanyChatAdapter(
    private val context: FragmentActivity,
    private val list: ArrayList<AccompanyChatEntity>,
    private val onResult: (Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Cap on the rows shown. A list of 8 shows rows 0 to 4, and row 4 carries the "more" text.
     */
    private val maxVisibleCount = 5

    /** The screen the rows open their links from (FailListClickHandler kind 11). */
    val activity: FragmentActivity get() = context

    /**
     * Returns the smaller of list.size and the cap. For example, a size of 3 gives 3 and a size of
     * 7 gives 5.
     */
    override fun getItemCount(): Int {
        return if (list.size <= maxVisibleCount) {
            list.size
        } else {
            // 加入一个更多
            maxVisibleCount
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val view: View =
            View.inflate(context, R.layout.item_master_follow, null)
        return AccompanyChatViewHolder(view)
    }

    var label: String = ""
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val chatViewHolder = holder as AccompanyChatViewHolder
        chatViewHolder.let {
            // Assumes masterLayout sits inside a LinearLayout. Any other parent makes this cast
            // throw.
            val params = it.layout.layoutParams as LinearLayout.LayoutParams
            // The right margin and the "more" text are reset before the when because holders are
            // recycled. Without the reset, a holder last used as the final row would keep its 5dp
            // right margin and its visible "more" text.
            params.rightMargin = it.itemView.context.dip(0)
            it.moreText.visibility = View.GONE
            // Branches are tried in order. With a single row, position 0 is also itemCount - 1, so
            // the first branch wins and gives a 0 left margin.
            when (position) {
                0 -> {
                    params.leftMargin = it.itemView.context.dip(0)
                }
                itemCount - 1 -> {
                    params.leftMargin = it.itemView.context.dip(5)
                    params.rightMargin = it.itemView.context.dip(5)
                    if (list.size > maxVisibleCount) {
                        it.moreText.visibility = View.VISIBLE
                        it.moreText.setOnClickListener {
                            onResult(1)
                        }
                    } else {
                        it.moreText.visibility = View.GONE
                    }
                }
                else -> {
                    params.leftMargin = it.itemView.context.dip(10)
                }
            }
            // The params are set back on the view so the new margins take effect.
            it.layout.layoutParams = params
            val item = list[position]
            //convert
            val needConvert = item.nickname.toString()
            // An empty nickname gives an empty name. Otherwise mode 0 is passed when
            // AppUtils.isTraditionalChinese() is true and 1 when it is false. A null result or an
            // exception falls back to the unconverted nickname.
            val name = if (TextUtils.isEmpty(needConvert)) {
                ""
            } else {
                val isTraditional = AppUtils.isTraditionalChinese()
                try {
                    if (isTraditional) {
                        TextConverter2.convert(0, needConvert) ?: needConvert
                    } else {
                        TextConverter2.convert(1, needConvert) ?: needConvert
                    }
                } catch (e: Exception) {
                    needConvert
                }
            }
            it.nameText.text = name
            Glide.with(context).load(item.avatar.toString()).centerCrop().into(it.avatar)
            // An empty uri leaves the label INVISIBLE, not GONE, so it still takes up its space.
            if (TextUtils.isEmpty(item.uri)) {
                it.lastMessage.visibility = View.INVISIBLE
            } else {
                it.lastMessage.visibility = View.VISIBLE
            }
            it.avatar.setOnClickListener {
                onResult(3)
            }
            it.lastMessage.setOnClickListener {
                onResult(3)
            }
        }
    }


    inner class AccompanyChatViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val layout: LinearLayout = itemView.findViewById(R.id.masterLayout)
        val avatar: CircleImageView = itemView.findViewById(R.id.avatar)
        val nameText: TextView = itemView.findViewById(R.id.tvName)
        val lastMessage: TextView = itemView.findViewById(R.id.tvLm)
        val moreText: TextView = itemView.findViewById(R.id.tvMore)
    }
}
