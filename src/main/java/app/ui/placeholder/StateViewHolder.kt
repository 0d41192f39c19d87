/*
 * Holds a new FrameLayout that fills the parent as the item view and exposes it as container. The
 * init block empties the container through ViewHelper.
 */
package app.ui.placeholder

import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import app.ui.state.StateAware

class StateViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    FrameLayout(
        parent.context
    ).apply {
        /**
         * Both dimensions use MATCH_PARENT, so the holder fills the RecyclerView's space in each
         * direction.
         */
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }),
    StateAware {
    // The cast always succeeds because the constructor passes a FrameLayout as itemView.
    val container = itemView as FrameLayout

    init {
        ViewHelper.clearChildViews(container)
    }

    object ViewHelper {
        @JvmStatic
        fun clearChildViews(container: ViewGroup) {
            container.removeAllViews()
        }
    }

    companion object {
        @JvmField
        val defaultType = 0
    }
}
