/*
 * Binds recommend rows as one fixed-size card, sized from the screen width and showing the entity
 * at the row's position in its list. Avatars load only while the hosting activity is alive. The
 * live_chating flag chooses between a live look with a watcher count and an idle look with a
 * rating-style text. The card then starts the voice animation on the play icon and, on click,
 * opens live_uri when it is not empty.
 */
package app.ui.adapter

import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.adapter.LiveListAdapter.RecommendViewHolder
import databinding.RecommendItemBinding
import app.imagepicker.UriFileHelper
import app.lifecycle.callbacks.ColorCompat
import com.bumptech.glide.Glide
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.entity.NewLiveListEntity
import com.evlarix.Interlocution.utils.AppUtils
import delegation.ListDelegationAdapter.AdapterDelegate

class RecommendLiveDelegate(val adapter: LiveListAdapter) : AdapterDelegate {
    override fun onCreateViewHolder(context: Context, parent: ViewGroup): RecyclerView.ViewHolder {
        return RecommendViewHolder(RecommendItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, item: Any?) {
        val viewHolder = holder as RecommendViewHolder

        @Suppress("UNCHECKED_CAST")
        val liveList: List<NewLiveListEntity>? = item as List<NewLiveListEntity>?
        val binding = viewHolder.binding
        val context: Context = adapter.activity
        // Twice the live-row picture height, in integer maths left to right: at 1080px and 3×
        // density, (1080 − 189) × 109 / 312 = 311, so 622.
        val baseSize = (AppUtils.getScreenWidth(context) - AppUtils.dpToPx(context, 63f)) * 109/312*2
        val liveHeight = AppUtils.dpToPx(context, 10f) + baseSize
        // Keeps a 162:228 width-to-height ratio; with a height of 622 + 30 = 652, the width is 652
        // × 162 / 228 = 463.
        binding.liveLayout.layoutParams.width = liveHeight * 162/228
        binding.liveLayout.layoutParams.height = liveHeight
        // A null list skips all content binding, leaving only the size set.
        liveList?.let {
            // Indexed by adapter position rather than taking the first entry, so the list must
            // hold more than position entries or this throws.
            val entity = liveList[position]
            val url = entity.avatar
            val activity = UriFileHelper.findActivity(context)
            // Glide.with throws for a destroyed activity, hence the check before each load; when
            // the check fails, the old image stays.
            if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
                Glide.with(context).load(url).into(binding.civAvatarMater)
            }
            val isLiving = "1" == entity.live_chating
            val watchNum = binding.tvWatchNum
            val liveDesc = binding.tvDesc
            val tvBottom = binding.tvBottom
            val state = binding.viewStatus
            if (isLiving) {
                val userAvatarUrl = entity.user_avatar
                val hostActivity = UriFileHelper.findActivity(context)
                if (hostActivity != null && !hostActivity.isFinishing && !hostActivity.isDestroyed) {
                    Glide.with(context).load(userAvatarUrl).into( binding.civAvatarUser)
                }
                state.setBackgroundResource(R.drawable.shape_circle_red)
                tvBottom.text = context.getString(R.string.come_and_watch)
                liveDesc.setBackgroundResource(R.drawable.icon_mike_text)
                binding.ivPlay.imageTintList = ColorStateList.valueOf(ColorCompat.getColor(context, R.color.color_0ffff0))
                val countStr = context.getString(R.string.watch)
                // The watch string is formatted with look_num as its argument.
                watchNum.text = String.format(countStr, entity.look_num)
            } else {
                // The idle branch resets the user avatar to a fixed image, since a recycled holder
                // may still show one from a live binding.
                binding.civAvatarUser.setImageResource(R.drawable.icon_live_empty)
                state.setBackgroundResource(R.drawable.shape_2eff4f_circle_bg)
                tvBottom.text = context.getString(R.string.get_on_the_mike_now)
                liveDesc.setBackgroundResource(R.drawable.icon_read_text)
                binding.ivPlay.imageTintList = ColorStateList.valueOf(ColorCompat.getColor(context, R.color.white))
                var match =""
                match = if (entity.gender == 0 || entity.gender == -1) {
                    context.resources.getString(R.string.she)
                } else {
                    context.resources.getString(R.string.he)
                }

                // Fills good_evaluate_count with look_num as text and the pronoun chosen above.
                val count_str_rating = java.lang.String.format(context.resources.getString(R.string.good_evaluate_count), entity.look_num.toString(), match)
                watchNum.setText(count_str_rating)
            }
           // Replaces the play icon's image with the animation; the tint set in either branch
           // still applies.
           LiveListAdapter. startVoiceAnimation(adapter, binding.ivPlay)
            // The recommended room opens by its link, as a live row does (FailListClickHandler kind 12).
            binding.root.setOnClickListener { if (entity.live_uri.isNotEmpty()) AppUtils.openUri(adapter.activity, entity.live_uri) }
        }
    }

    /**
     * Payloads are ignored; the card is fully rebound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, item: Any?, payloads: MutableList<Any?>) {
        onBindViewHolder(holder,position,item)
    }

    /**
     * This and the hooks below do nothing.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {

    }

    override fun onFailedToRecycleView(holder: RecyclerView.ViewHolder) {

    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {

    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {

    }

}
