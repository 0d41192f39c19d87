/*
 * Fills a ListView-style list of dice explanations. Each row shows a converted name, an optional
 * description and a line of hashtag keywords. items and activity are lateinit and must both be set
 * before the list first asks for its count or a view. Rows are recycled through the view tag,
 * which holds a DiceViewHolder.
 */
package app.ui.adapter

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import app.text.TextConverter
import app.text.TextConverter2
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.entity.DiceDetailEntity
import com.evlarix.Interlocution.utils.AppUtils

class DiceDetailAdapter : BaseAdapter() {
    lateinit var items: ArrayList<DiceDetailEntity>
    lateinit var activity: Activity
    override fun getCount(): Int {
        return items.size
    }

    override fun getItem(position: Int): Any {
        return items[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var convertView = convertView
        var holder: DiceViewHolder
        // On first use the row is inflated and its views are stored in a holder on the tag.
        // Recycled rows reuse that holder instead of calling findViewById again.
        if (convertView == null) {
            holder = DiceViewHolder()
            convertView = View.inflate(activity, R.layout.item_dice_explain, null)
            holder.nameView = convertView.findViewById(R.id.tv_name)
            holder.contentView = convertView.findViewById(R.id.tv_desc)
            holder.wordsView = convertView.findViewById(R.id.tv_words)
            convertView.tag = holder
        } else {
            holder = convertView.tag as DiceViewHolder
        }
        val entity = items[position]
        holder.nameView.text = TextConverter.convert(entity.name)
        holder.contentView.text = TextConverter.convert(entity.content)
        val builder = StringBuilder()
        // Each keyword becomes "#word" plus two spaces, so ["luck","love"] gives "#luck  #love  ".
        // An empty list gives an empty string and skips the conversion.
        for (word in entity.keywords) {
            builder.append("#$word  ")
        }
        var keywords = builder.toString()
        if (TextUtils.isEmpty(keywords)) {
            keywords = ""
        } else {
            val useTraditional = AppUtils.isTraditionalChinese()
            // Mode 0 is used when AppUtils.isTraditionalChinese() is true and mode 1 otherwise. A
            // null result or any exception keeps the unconverted text.
            try {
                if (useTraditional) {
                    val result = TextConverter2.convert(0, keywords)
                    if (result != null) keywords = result
                } else {
                    val result = TextConverter2.convert(1, keywords)
                    if (result != null) keywords = result
                }
            } catch (e: Exception) {
            }
        }
        holder.wordsView.text = keywords
        // Empty content hides the description completely, so it takes no space in the row.
        holder.contentView.visibility =
            if (TextUtils.isEmpty(entity.content)) View.GONE else View.VISIBLE
        return convertView
    }

    inner class DiceViewHolder {
        lateinit var nameView: TextView
        lateinit var contentView: TextView
        lateinit var wordsView: TextView
    }
}
