/*
 * Keeps references to one row's role, channel, grade and fan-level views. Each is looked up by id
 * once when the holder is built, so binding code can set them directly.
 */
package app.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evlarix.Interlocution.R

/**
 * Properties and the init block run in declaration order. A missing id leaves a null in a non-null
 * property and throws at construction.
 */
class ChannelRoleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    //角色Layout
    val roleLayout: LinearLayout = itemView.findViewById(R.id.roleLayout)

    // 角色图标
    val roleIcon: ImageView = itemView.findViewById(R.id.iv_roleIcon)

    //角色
    val roleText: TextView = itemView.findViewById(R.id.tv_role)

    // 频道
    init {
        val channelLayout: RelativeLayout = itemView.findViewById(R.id.channelLayout)
    }

    //频道字
    val channelText: TextView = itemView.findViewById(R.id.tv_channel)

    //等级
    val gradeIcon: ImageView = itemView.findViewById(R.id.iv_grade)

    //粉丝团等级
    val fansLevelText: TextView = itemView.findViewById(R.id.v_fans_level)

}
