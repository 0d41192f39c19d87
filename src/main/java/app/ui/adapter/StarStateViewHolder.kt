/*
 * Keeps references to one row's state, name, action, grade and fan-level views. Each is looked up
 * by id once when the holder is built, so binding code can set them directly.
 */
package app.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.view.SixTextView

/**
 * Lookups run in declaration order, including the init block. A missing id leaves a null in a
 * non-null property, and a view of the wrong type at v_fans_level throws a ClassCastException.
 */
class StarStateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    // 状态Layout
    val stateLayout: LinearLayout = itemView.findViewById(R.id.stateLayout)

    // 状态图标
    val stateIcon: ImageView = itemView.findViewById(R.id.iv_icon)

    //状态文字
    val stateText: TextView = itemView.findViewById(R.id.tv_state)

    // 动态Layout
    init {
        val actionLayout: LinearLayout = itemView.findViewById(R.id.actionLayout)
    }

    //名称
    val starNameText: TextView = itemView.findViewById(R.id.tv_starName)

    //动态文字
    val actionText: TextView = itemView.findViewById(R.id.tv_action)

    //等级
    val gradeIcon: ImageView = itemView.findViewById(R.id.iv_grade)

    //粉丝团等级
    val fansLevelView: SixTextView = itemView.findViewById(R.id.v_fans_level)

}
