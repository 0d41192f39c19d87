/*
 * Dispatches a row click by the type given at construction. Type 0 selects a voice-changer entry
 * in the magic voice dialog and updates the live fragment's channel and icon. Any other type opens
 * the master detail screen for the tapped row. The position is fixed when the listener is built,
 * so the listener must be rebuilt whenever rows move.
 */
package com.evlarix.Interlocution.fragment

import app.ui.adapter.MasterListAdapter
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.activity.MasterDivinationDetailActivity
import com.evlarix.Interlocution.entity.MasterListItem

class ItemClickListener(
    private val adapter: RecyclerView.Adapter<*>,
    private val position: Int,
    private val type: Int,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (type) {
            0 -> {
                val adapter2 = adapter as LiveMagicVoieDialog.MagicVoiceAdapter
                // Selection is reset with -1 before the tapped entry is flagged, and the whole
                // adapter is redrawn afterwards so every row shows the new flags.
                adapter2.dialog.selectMagic(-1)
                adapter2.dialog.items[position]["type"] = "checked"
                val listener2 =
                    adapter2.dialog.itemClickListener as LiveMagicVoiceListener
                val fragment = listener2.fragment
                fragment.channelHelper?.setLocalVoiceChanger(position)
                // Position 0 gets the off icon and every other position the on icon.
                val `object`: Int = if (position == 0) R.drawable.icon_biansheng_off else R.drawable.icon_biansheng_on
                fragment.binding.layoutBottomTools.ivMagicVoice
                    .setImageResource(`object`)

                adapter2.notifyDataSetChanged()

            }

            else -> {
                val adapter3 = adapter as MasterListAdapter
                val context = adapter3.context
                val intent = Intent(
                    context,
                    MasterDivinationDetailActivity::class.java
                )
                intent.putExtra("r", adapter3.keyword)
                intent.putExtra("uid", "" + (adapter3.items[position] as MasterListItem).user.id)
                val cat = adapter3.listType
                // serviceId is added only for a positive list type; with listType 0 the detail
                // screen gets just r and uid.
                if (cat > 0) {
                    intent.putExtra("serviceId", cat)
                }

                context.startActivity(intent)
            }
        }

    }
}
