/*
 * Binds live rows. For each entity in the row's list, it inflates a view_home_list view into the
 * row container and fills it with avatar, name, title, view count, status icons and a rating
 * badge. It then starts the voice animation and attaches a click handler. The container is emptied
 * first and every child view is inflated afresh on each bind, so nothing carries over between
 * bindings. Payload binds repeat the full bind, and the lifecycle hooks do nothing.
 */
package app.ui.adapter

import android.content.Context
import com.evlarix.Interlocution.mvp.FailList.FailListClickHandler
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.adapter.LiveListAdapter.LiveViewHolder
import databinding.LiveItemBinding
import app.lifecycle.callbacks.ColorCompat
import com.bumptech.glide.Glide
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.entity.NewLiveListEntity
import com.evlarix.Interlocution.utils.AppUtils
import de.hdodenhof.circleimageview.CircleImageView
import text.TextConverter
import delegation.ListDelegationAdapter.AdapterDelegate

class LiveListDelegate(val adapter: LiveListAdapter) : AdapterDelegate {
    override fun onCreateViewHolder(context: Context, parent: ViewGroup): RecyclerView.ViewHolder {
        return LiveViewHolder(LiveItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, item: Any?) {
        // The cast holds because onCreateViewHolder here only ever makes LiveViewHolder.
        val viewHolder = holder as LiveViewHolder

        @Suppress("UNCHECKED_CAST")
        val liveList: List<NewLiveListEntity>? = item as List<NewLiveListEntity>?

        viewHolder.binding.container.removeAllViews()
        // A null list leaves the row with an empty container.
        liveList?.forEach { liveItem ->
            viewHolder.binding.container.addView(View.inflate(adapter.activity, R.layout.view_home_list, null).apply {
                val ivHead=findViewById<CircleImageView>(R.id.ivHead)
                val tvName=findViewById<TextView>(R.id.tvUsername)
                val tvDesc=findViewById<TextView>(R.id.tvContent)
                val tvEvaluate=findViewById<TextView>(R.id.tvEvaluate)
                val tvHot=findViewById<TextView>(R.id.tvHot)
                val ivLive=findViewById<ImageView>(R.id.ivLive)
                val ivLiving=findViewById<ImageView>(R.id.ivLiving)
                val rlLive=findViewById<RelativeLayout>(R.id.rlLive)
                val ivTag=findViewById<ImageView>(R.id.ivTag)
                val context = adapter.activity
                // Height is (screen width − 63dp) × 109 / 312 in integer maths, multiplied before
                // dividing. For example, 1080px wide at 3× density gives (1080 − 189) × 109 / 312
                // = 311px.
                rlLive.layoutParams.height = (AppUtils.getScreenWidth(context) - AppUtils.dpToPx(context, 63f)) * 109/312
                Glide.with(context).load(liveItem.avatar).placeholder(R.drawable.default_avator).into(ivHead)
                tvName.text = TextConverter.convert(liveItem.nickname)
                tvDesc.text = TextConverter.convert(liveItem.title)
                tvHot.text = liveItem.look_num.toString()
                if ("1" == liveItem.live_type) {
                    ivLiving.visibility = View.VISIBLE
                } else {
                    ivLiving.visibility = View.GONE
                }
                // live_chating "1" tints the voice icon color_0ffff0, and anything else tints it
                // white; the tint stays after startVoiceAnimation swaps the image below.
                if ("1" == liveItem.live_chating) {
                    ivLive.imageTintList = ColorStateList.valueOf(ColorCompat.getColor(context, R.color.color_0ffff0))
                } else {
                    ivLive.imageTintList = ColorStateList.valueOf(ColorCompat.getColor(context, R.color.white))
                }

                // Only chat_type 1 touches ivTag; otherwise it keeps the visibility the freshly
                // inflated layout gives it.
                if (liveItem.chat_type == 1) {
                    ivTag.visibility = View.VISIBLE
                    if (AppUtils.isTraditionalChinese()) {
                        Glide.with(context.applicationContext).load(liveItem.live_short_icon_traditional).into(ivTag)
                    } else {
                        Glide.with(context.applicationContext).load(liveItem.live_short_icon).into(ivTag)
                    }
                }
                var match = ""
                // Fewer than 100 good ratings shows the new-anchor badge. Otherwise, for example,
                // 250 with gender 1 fills good_evaluate_count with "250" and the he string, while
                // gender 0 or -1 picks she.
                if (liveItem.good_evaluate_count < 100) {
                    tvEvaluate.text = context.resources.getString(R.string.new_anchor)
                    tvEvaluate.setBackgroundResource(R.drawable.shape_ffdd17_9_bg)
                    tvEvaluate.setTextColor(ColorCompat.getColor(context, R.color.yellow_gold_70))
                } else {
                    if (liveItem.gender == 0 || liveItem.gender == -1) {
                        match = context.resources.getString(R.string.she)
                    } else {
                        match = context.resources.getString(R.string.he)
                    }
                    val count_str_rating =
                        java.lang.String.format(context.resources.getString(R.string.good_evaluate_count), liveItem.good_evaluate_count.toString(), match)
                    tvEvaluate.text = count_str_rating
                    tvEvaluate.setBackgroundResource(R.drawable.shape_4dfff9_9_bg)
                    tvEvaluate.setTextColor(ColorCompat.getColor(context, R.color.color_4dfff9_70))
                }
                // Each entity's call overwrites adapter.voiceAnimation, so after the loop it holds
                // the last entity's animation.
                LiveListAdapter.startVoiceAnimation(adapter, ivLive)
                // The whole inflated entity view is clickable, handled by a FailListClickHandler
                // built with 12, the entity and the adapter.
                setOnClickListener(FailListClickHandler(12, liveItem, adapter))
            })
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, item: Any?, payloads: MutableList<Any?>) {
        // Payloads are ignored; the row is rebuilt entirely.
        onBindViewHolder(holder,position,item)
    }

    /**
     * This and the three hooks below are empty, so recycling leaves the container's views in place
     * until the next bind clears them.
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
