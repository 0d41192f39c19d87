/*
 * Lists record categories as toggleable rows and reports the current selection after each tap.
 * records holds keys, each mapped to a label string. selectedItems is the shared selection list
 * that taps add to and remove from. records, selectedItems and activity are lateinit and must be
 * set by the host before binding.
 */
package app.ui.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evlarix.Interlocution.R

class RecordAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    lateinit var records: ArrayList<String>
    lateinit var selectedItems: ArrayList<String>
    var listener: RecordSelectListener? = null
    lateinit var activity: Activity
    override fun getItemCount(): Int {
        return records.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val h = holder as RecordViewHolder
        val record = records[position]
        // Only the four keys divination, ask, chat and message set a label; any other key leaves
        // nameView's text untouched.
        when (record) {
            "divination" -> {
                h.nameView.text = activity.resources.getString(R.string.master_ask_record)
            }
            "ask" -> {
                h.nameView.text = activity.resources.getString(R.string.qa_record)
            }
            "chat" -> {
                h.nameView.text = activity.resources.getString(R.string.chat_record)
            }
            "message" -> {
                h.nameView.text = activity.resources.getString(R.string.private_chat_record)
            }
        }
        // A tap toggles membership. A record already present is removed and the check image shows
        // gender_gray_bg; an absent one is added and shows ic_star_select. The check image changes
        // only here, not during binding.
        h.itemView.setOnClickListener {
            val index = selectedItems.indexOf(record)
            if (index > -1) {
                selectedItems.remove(record)
                h.checkView.setImageResource(R.drawable.gender_gray_bg)
            } else {
                selectedItems.add(record)
                h.checkView.setImageResource(R.drawable.ic_star_select)
            }
            // The listener receives selectedItems itself, so later taps change the same list it
            // was given.
            listener?.onSelected(selectedItems)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_clear_record, parent, false)
        return RecordViewHolder(view)
    }

    class RecordViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nameView: TextView = view.findViewById(R.id.tvName)
        val checkView: ImageView = view.findViewById(R.id.ivCheck)

    }

    interface RecordSelectListener {
        fun onSelected(selectedItems: ArrayList<String>)
    }
}
