/*
 * Wraps a bare row view with no fields; a null view throws.
 */
package app.ui.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

internal class EmptyViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!)
