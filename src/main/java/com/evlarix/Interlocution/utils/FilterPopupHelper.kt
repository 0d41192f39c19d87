package com.evlarix.Interlocution.utils

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evlarix.Interlocution.api.FilterListResp
import com.evlarix.Interlocution.fragment.HomeFragment
import org.json.JSONObject

/**
 * The home tab's filter popup (HomeFilterCallback kind 2): one row per filter group, a tap on an
 * option picks it for the group's key in the fragment's statusMap (a second tap clears it to
 * [DEFAULT_INDEX]); confirm saves the choice for this user and reloads the list from page 0.
 */
class FilterPopupHelper(val fragment: HomeFragment, val resp: FilterListResp) {
    companion object {
        /** "Any": the key is sent without a choice. */
        const val DEFAULT_INDEX = -1
    }

    fun bind(list: RecyclerView) {
        list.layoutManager = LinearLayoutManager(list.context)
        list.adapter = GroupAdapter()
    }

    fun confirm() {
        val json = JSONObject()
        for (key in fragment.filterKeys) json.put(key, fragment.statusMap[key] ?: DEFAULT_INDEX)
        PrefsManager.getSharedPrefs(PrefsManager.getUid2() + "filterJson").edit()
            .putString(PrefsManager.getUid2() + "filterJson", json.toString()).apply()
        fragment.page = 0
        fragment.showLoadingDialog("")
        fragment.loadPage(0, true)
    }

    /** The popup closed: the next full collapse of the app bar may open it again. */
    fun onDismiss() {
        fragment.loading = false
    }

    private inner class GroupAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        val groups = resp.items ?: ArrayList()

        override fun getItemCount() = groups.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val row = LinearLayout(parent.context)
            row.orientation = LinearLayout.VERTICAL
            row.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
            return object : RecyclerView.ViewHolder(row) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val row = holder.itemView as LinearLayout
            row.removeAllViews()
            val group = groups[position]
            row.addView(TextView(row.context).apply { text = group.title })
            val options = LinearLayout(row.context)
            row.addView(options)
            for (option in group.info ?: ArrayList()) {
                val chip = TextView(row.context)
                chip.text = option.name
                chip.gravity = Gravity.CENTER
                chip.setPadding(16, 8, 16, 8)
                chip.isSelected = fragment.statusMap[option.alias] == option.value
                chip.setOnClickListener { _: View ->
                    val chosen = fragment.statusMap[option.alias] == option.value
                    fragment.statusMap[option.alias] = if (chosen) DEFAULT_INDEX else option.value
                    notifyItemChanged(holder.bindingAdapterPosition)
                }
                options.addView(chip)
            }
        }
    }
}
