/*
 * Caches the views of a row with an action area and a state area. These include an icon, state and
 * name texts, an action label, a grade icon and a fans level view, each found once at
 * construction.
 */
package com.evlarix.Interlocution.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.view.SixTextView

class StarStateHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var actionLayout = itemView.findViewById(R.id.actionLayout) as LinearLayout
    var stateLayout = itemView.findViewById(R.id.stateLayout) as LinearLayout
    var iconView = itemView.findViewById(R.id.iv_icon) as ImageView
    var stateText = itemView.findViewById(R.id.tv_state) as TextView
    var starNameText = itemView.findViewById(R.id.tv_starName) as TextView
    var actionText = itemView.findViewById(R.id.tv_action) as TextView
    var gradeIcon = itemView.findViewById(R.id.iv_grade) as ImageView
    /**
     * Must be a SixTextView in the layout, while ChannelRoleHolder reads the same v_fans_level id
     * as a TextView.
     */
    var fansLevelView = itemView.findViewById(R.id.v_fans_level) as SixTextView
}
