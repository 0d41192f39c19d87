/*
 * Wraps an item view without looking up or caching any child views.
 */
package com.evlarix.Interlocution.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SimpleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
}
