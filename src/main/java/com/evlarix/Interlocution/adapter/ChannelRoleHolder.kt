/*
 * Caches the child views of a row with a channel section and a role section. Each view is looked
 * up once when the holder is created, so binding code reuses the references.
 */
package com.evlarix.Interlocution.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evlarix.Interlocution.R

class ChannelRoleHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Each cast throws if the id is missing or the view is of another type.
     */
    var channelLayout = itemView.findViewById(R.id.channelLayout) as RelativeLayout
    var roleLayout = itemView.findViewById(R.id.roleLayout) as LinearLayout
    var roleIcon = itemView.findViewById(R.id.iv_roleIcon) as ImageView
    var roleText = itemView.findViewById(R.id.tv_role) as TextView
    var channelText = itemView.findViewById(R.id.tv_channel) as TextView
    var gradeIcon = itemView.findViewById(R.id.iv_grade) as ImageView
    var fansLevelView = itemView.findViewById(R.id.v_fans_level) as TextView
}
