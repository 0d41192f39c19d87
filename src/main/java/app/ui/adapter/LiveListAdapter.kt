/*
 * Serves rows that are each a list of NewLiveListEntity: type 0 for recommend rows, type 1 for
 * live rows, bound by the delegates through the nested holders. The delegates read activity, so it
 * must be set before any bind. startVoiceAnimation keeps the most recently started animation in
 * voiceAnimation.
 */
package app.ui.adapter

import android.app.Activity
import android.graphics.drawable.AnimationDrawable
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import databinding.LiveItemBinding
import databinding.RecommendItemBinding
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.entity.NewLiveListEntity
import delegation.ListDelegationAdapter

class LiveListAdapter(any: Any) : ListDelegationAdapter<Any>(any) {
    lateinit var activity: Activity
    /**
     * Overwritten by each startVoiceAnimation call, so only the last started animation is kept.
     */
    var voiceAnimation: AnimationDrawable? = null

    companion object {
        fun startVoiceAnimation(
            adapter: LiveListAdapter,
            imageView: ImageView,
        ) {
            imageView.setImageResource(R.drawable.anim_living_voice)
            adapter.voiceAnimation = imageView.drawable as AnimationDrawable
            if (!adapter.voiceAnimation!!.isRunning) {
                adapter.voiceAnimation!!.start()
            }
        }
    }

    // 0: recommend row, 1: live list row
    override fun getItemViewType(position: Int, items: List<Any?>): Int {
        @Suppress("UNCHECKED_CAST")
        val list = items.getOrNull(position) as List<NewLiveListEntity>?
        val entity=list?.firstOrNull()
        // A missing position, a null or empty inner list, or any other viewType gives 1; only a
        // first entity whose viewType is "recommend" gives 0.
        return if ("recommend" == entity?.viewType) 0 else 1
    }

    class RecommendViewHolder(val binding: RecommendItemBinding) : RecyclerView.ViewHolder(binding.root)

    class LiveViewHolder(val binding: LiveItemBinding) : RecyclerView.ViewHolder(binding.root)
}
