/*
 * Binds recommended-expert cards in a RecyclerView list. Each item is cast to RecommendExpertInfo,
 * and its avatar, name, highlighted fan counts, reason, skill labels and chat button are written
 * into the ExpertViewHolder's binding. Work that depends on layout is deferred with view.post.
 * GradientBackgroundTask paints the card gradient once the view has a size, and
 * LabelTrimOrIndexingTask in mode 0 tidies the skill separators after the FlexboxLayout has
 * wrapped its rows. Every bind shares the activity property, which must be assigned before the
 * first item is bound.
 */
package app.ui.adapter

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings

import app.binding.ExpertItemBinding
import app.imagepicker.UriFileHelper
import app.lifecycle.callbacks.ColorCompat
import com.bumptech.glide.Glide
import com.chad.library.adapter4.BaseQuickAdapter
import com.google.android.flexbox.FlexboxLayout
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.entity.RecommendExpertInfo
import com.evlarix.Interlocution.utils.DeepLinkUtils

import de.hdodenhof.circleimageview.CircleImageView

class ExpertAdapter :
    BaseQuickAdapter<Any, RecyclerView.ViewHolder>() {
    /**
     * Used for resources, colors, Glide and the chat deep link. Reading it before assignment
     * throws UninitializedPropertyAccessException, so the owner must set it before any item binds.
     */
    lateinit var activity: Activity

    /**
     * Inflates item_chat_recommend without attaching it and builds the binding once per holder, so
     * a recycled holder keeps reusing the same child references.
     */
    class ExpertViewHolder(parent: ViewGroup) :
        RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_chat_recommend, parent, false)
        ) {
        val binding: ExpertItemBinding

        init {
            val root = itemView
            // Every required child must exist; the id looked up last names the missing one.
            var missingId = R.id.btnChat
            var result: ExpertItemBinding? = null
            val btnChat = ViewBindings.findChildViewById<View>(root, missingId) as TextView?
            if (btnChat != null) {
                missingId = R.id.flexSkills
                val flexSkills = ViewBindings.findChildViewById<View>(root, missingId) as FlexboxLayout?
                if (flexSkills != null) {
                    missingId = R.id.ivAvatar
                    val ivAvatar = ViewBindings.findChildViewById<View>(root, missingId) as CircleImageView?
                    if (ivAvatar != null) {
                        missingId = R.id.tvInfo
                        val tvInfo = ViewBindings.findChildViewById<View>(root, missingId) as TextView?
                        if (tvInfo != null) {
                            missingId = R.id.tvName
                            val tvName = ViewBindings.findChildViewById<View>(root, missingId) as TextView?
                            if (tvName != null) {
                                missingId = R.id.tvReason
                                val tvReason = ViewBindings.findChildViewById<View>(root, missingId) as TextView?
                                if (tvReason != null) {
                                    missingId = R.id.tv_status
                                    // tv_status must exist in the layout, but it is not kept in
                                    // the binding.
                                    if (ViewBindings.findChildViewById<View>(root, missingId) as TextView? != null) {
                                        missingId = R.id.view
                                        val view = ViewBindings.findChildViewById<View>(root, missingId) as View?
                                        if (view != null) {
                                            // The root must be a ConstraintLayout; otherwise this
                                            // cast throws ClassCastException instead of the
                                            // missing-view error.
                                            result = ExpertItemBinding(
                                                root as ConstraintLayout,
                                                btnChat,
                                                flexSkills,
                                                ivAvatar,
                                                tvInfo,
                                                tvName,
                                                tvReason,
                                                view
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // result is still null only when a lookup failed. getResourceName turns the last
            // missingId into a readable resource name for the message.
            binding = result ?: throw NullPointerException(
                "Missing required view with ID: " + root.resources.getResourceName(missingId)
            )
        }
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, item: Any?) {
        val viewHolder = holder as ExpertViewHolder
        // An item of any other type fails this cast with ClassCastException. A null item leaves
        // the holder showing its previous content.
        val data = item as RecommendExpertInfo?
        if (data != null) {
            val url = data.avatar
            val imageView = viewHolder.binding.ivAvatar
            val context: Context = activity
            // Glide is skipped when the host activity resolved from the context is missing,
            // finishing or destroyed. In that case the avatar keeps whatever image it held before.
            val hostActivity = UriFileHelper.findActivity(context)
            if (hostActivity != null && !hostActivity.isFinishing && !hostActivity.isDestroyed) {
                Glide.with(context)
                    .load(url).into(imageView)
            }

            viewHolder.binding.tvName.text = data.nickname
            // The formatted fans_info text gets a white span from index 2 to follower_cnt's digit
            // count plus 4. This assumes the follower count starts at index 2 and is followed by
            // two more characters. For example, follower_cnt 1234 gives an end of 8, coloring
            // characters 2 to 7.
            val spanBuilder = SpannableString(
                activity.resources.getString(R.string.fans_info).format(data.follower_cnt, data.good_evaluate_count)
            )
            spanBuilder.setSpan(
                ForegroundColorSpan(ColorCompat.getColor(activity, R.color.white)),
                2,
                data.follower_cnt.toString().length + 4,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // Colors the trailing digits of good_evaluate_count, which assumes the formatted
            // string ends with that number. For example, 56 colors the last two characters.
            spanBuilder.setSpan(
                ForegroundColorSpan(ColorCompat.getColor(activity, R.color.white)),
                spanBuilder.length - data.good_evaluate_count.toString().length,
                spanBuilder.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            viewHolder.binding.tvInfo.text = spanBuilder
            // Posted so it runs after layout, when the view's size is known. A 0.35 stop keeps the
            // top 65% transparent and fades to color_9239FF at the bottom, drawn as an oval.
            viewHolder.binding.view.post(
                GradientBackgroundTask(
                    viewHolder.binding.view,
                    ColorCompat.getColor(activity, R.color.color_9239FF),
                    0.35f,
                    true,
                    0.0f
                )
            )
            viewHolder.binding.tvReason.text = activity.resources.getString(R.string.recommended_reasons).format(data.recommend_reason)
            val certs = data.certs
            if (certs != null) {
                val flexboxLayout = viewHolder.binding.flexSkills
                val label = activity.getString(R.string.specialize) + " "
                val color = ColorCompat.getColor(activity, R.color.white_al_60)
                // Clearing first matters because holders are recycled; without it, labels from
                // earlier items would pile up after the new ones.
                flexboxLayout.removeAllViews()
                val textView = TextView(flexboxLayout.context)
                textView.text = label
                textView.setTextColor(color)
                textView.setTextSize(12.0f)
                flexboxLayout.addView(textView)

                // Every cert except the last gets a trailing " | " separator. For example, certs
                // A, B and C become "A | ", "B | " and "C".
                for ((index, cert) in certs.withIndex()) {
                    val displayText: String =
                        if (index != certs.size - 1) {
                            cert.name + " | "
                        } else {
                            cert.name.toString()
                        }
                    val tv = TextView(flexboxLayout.context)
                    tv.text = displayText
                    tv.setTextColor(Color.WHITE)
                    tv.setTextSize(12.0f)
                    flexboxLayout.addView(tv)
                }
                // Posted so it runs after the flexbox has placed its rows. It then strips a
                // separator left at the end of a wrapped row, so "B | " becomes "B" when C starts
                // the next row.
                flexboxLayout.post(LabelTrimOrIndexingTask(flexboxLayout, 0))
            }
            // The listener captures this bind's data, so rebinding the holder replaces it with the
            // new item's chat_uri.
            viewHolder.binding.btnChat.setOnClickListener {
                DeepLinkUtils.openUri(activity, data.chat_uri)
            }
        }
    }

    /**
     * viewType is ignored. Every row is an ExpertViewHolder, which the unconditional cast in
     * onBindViewHolder relies on.
     */
    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return ExpertViewHolder(parent)
    }
}
