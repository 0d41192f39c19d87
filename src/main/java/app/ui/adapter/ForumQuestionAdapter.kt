/*
 * Binds forum question rows. Each item is cast to ForumInterlocutionEntity, and its category,
 * creation time, content, answer count, price and image are written into the
 * ForumQuestionViewHolder's binding. The answer-count badge is drawn as a gradient when replies
 * exist and as a translucent block otherwise. Row taps go to listener.onQuestionClick. The report
 * button opens a report dialog whose PostReportCallback later calls listener.reportPost with the
 * post id. All binds share activity and listener; activity must be set before binding, and a null
 * listener turns both actions into no-ops.
 */
package app.ui.adapter

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.binding.ItemQuestionBinding
import app.text.TextConverter
import callbacks.CallbackDelegate
import com.bumptech.glide.Glide
import com.chad.library.adapter4.BaseQuickAdapter
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.entity.ForumInterlocutionEntity
import com.evlarix.Interlocution.utils.PrefsManager
import com.evlarix.Interlocution.utils.RechargeDialogHelper
import org.jetbrains.anko.dip

/**
 * The data list is handed to BaseQuickAdapter as its initial items.
 */
class ForumQuestionAdapter(data: List<Any>, itemLayoutId: Int) :
    BaseQuickAdapter<Any, RecyclerView.ViewHolder>(data) {
    /**
     * Needed by Glide and the report dialog, so it must be assigned before the first bind.
     */
    lateinit var activity: Activity
    /**
     * Read when a click or confirmation happens, not at bind time, so replacing it later also
     * affects rows already on screen.
     */
    var listener: CallbackDelegate? = null


    /**
     * Inflates item_question_list and checks its children once per holder.
     */
    class ForumQuestionViewHolder(parent: ViewGroup) :
        RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_question_list, parent, false)
        ) {
        val binding: ItemQuestionBinding

        init {
            val view = itemView
            // Every required child must exist; the id looked up last names the missing one.
            var missingId = R.id.gifLayout
            var result: ItemQuestionBinding? = null
            // gifLayout, iv_finger, layout, questionLayout, tipLayout and viewLayout are only
            // checked for presence. They are not kept in the binding.
            if (androidx.viewbinding.ViewBindings.findChildViewById<View>(view, missingId) as RelativeLayout? != null) {
                missingId = R.id.icon
                val icon = androidx.viewbinding.ViewBindings.findChildViewById<View>(view, missingId) as ImageView?
                if (icon != null) {
                    missingId = R.id.iv_finger
                    if (androidx.viewbinding.ViewBindings.findChildViewById<View>(view, missingId) as ImageView? != null) {
                        missingId = R.id.layout
                        if (androidx.viewbinding.ViewBindings.findChildViewById<View>(view, missingId) as RelativeLayout? != null) {
                            missingId = R.id.questionLayout
                            if (androidx.viewbinding.ViewBindings.findChildViewById<View>(view, missingId) as LinearLayout? != null) {
                                missingId = R.id.tipLayout
                                if (androidx.viewbinding.ViewBindings.findChildViewById<View>(view, missingId) as RelativeLayout? != null) {
                                    missingId = R.id.tvAnswerCnt
                                    val tvAnswerCnt = androidx.viewbinding.ViewBindings.findChildViewById<View>(view, missingId) as TextView?
                                    if (tvAnswerCnt != null) {
                                        missingId = R.id.tvDate
                                        val tvDate = androidx.viewbinding.ViewBindings.findChildViewById<View>(view, missingId) as TextView?
                                        if (tvDate != null) {
                                            missingId = R.id.tvPrice
                                            val tvPrice = androidx.viewbinding.ViewBindings.findChildViewById<View>(view, missingId) as TextView?
                                            if (tvPrice != null) {
                                                missingId = R.id.tvQuestion
                                                val tvQuestion = androidx.viewbinding.ViewBindings.findChildViewById<View>(view, missingId) as TextView?
                                                if (tvQuestion != null) {
                                                    missingId = R.id.tv_report
                                                    val tvReport = androidx.viewbinding.ViewBindings.findChildViewById<View>(view, missingId) as TextView?
                                                    if (tvReport != null) {
                                                        missingId = R.id.tvTime
                                                        val tvTime = androidx.viewbinding.ViewBindings.findChildViewById<View>(view, missingId) as TextView?
                                                        if (tvTime != null) {
                                                            missingId = R.id.viewLayout
                                                            if (androidx.viewbinding.ViewBindings.findChildViewById<View>(view, missingId) as RelativeLayout? != null) {
                                                                // The root must be a LinearLayout for this cast to
                                                                // succeed.
                                                                result = ItemQuestionBinding(
                                                                    view as LinearLayout,
                                                                    icon,
                                                                    tvAnswerCnt,
                                                                    tvDate,
                                                                    tvPrice,
                                                                    tvQuestion,
                                                                    tvReport,
                                                                    tvTime
                                                                )
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // missingId holds the id whose lookup returned null, so the message names exactly the
            // absent view.
            binding = result ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(missingId)
            )
        }
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, item: Any?) {
        val viewHolder = holder as ForumQuestionViewHolder
        // A null item leaves the holder unchanged, including any click listeners set by an earlier
        // bind.
        val data = item as ForumInterlocutionEntity?
        if (data != null) {
            viewHolder.binding.run {
                tvTime.visibility = View.VISIBLE
                val auditingStatus: Boolean = PrefsManager.getAuditingStatus()
                // The report button shows when auditing status is off, or for the single uid
                // compared here even while auditing is on. Otherwise it is GONE and takes no
                // space.
                if (!auditingStatus || (PrefsManager.getUid2() == "36269443")) {
                    tvReport.visibility = View.VISIBLE
                } else {
                    tvReport.visibility = View.GONE
                }
                // Category, creation time and content all pass through TextConverter.convert
                // before display.
                tvDate.text =
                    TextConverter.convert(
                        data.category
                    )

                val spannableString = TextConverter.convert(
                    data.creatTime,
                )

                tvTime.text = spannableString

                tvQuestion.text =
                    TextConverter.convert(data.content)

                val drawable: GradientDrawable

                // Zero replies shows a fixed label. Any other count shows the number followed by a
                // fixed suffix; for example, 3 becomes "3" plus that suffix.
                if (data.replyTimes == 0) {
                    tvAnswerCnt.text = TextConverter.convert("等待解答")
                } else {
                    val text = data.replyTimes.toString() + "解答"
                    tvAnswerCnt.text = TextConverter.convert(text)
                }

                // The stored price is divided by 100 before display.
                tvPrice.text = (data.price / 100).toString()
                val fullUrl = data.image
                // centerCrop fills the icon. dontAnimate stops Glide from cross-fading when a
                // recycled row reloads.
                Glide.with(activity).load(fullUrl).centerCrop().dontAnimate().into(icon)
                // dip converts 10 dp to pixels for the current density; for example, 30 px at
                // density 3.0.
                val radius = tvDate.context.dip(10).toFloat()
                // Answered questions get a horizontal two-color gradient badge at angle 0;
                // unanswered ones get a solid translucent black badge. Both keep one corner square
                // and round the other three by radius.
                if (data.replyTimes > 0) {
                    val shapeBuilder = com.noober.background.drawable.DrawableCreator.Builder()
                    shapeBuilder.setCornersRadius(radius, 0.0f, radius, radius)
                    shapeBuilder.setGradientAngle(0)
                    shapeBuilder.setGradientColor(Color.parseColor("#9262F2"), Color.parseColor("#5933E0"))
                    // build() returns a Drawable, and this cast assumes it is a GradientDrawable.
                    drawable = shapeBuilder.build() as GradientDrawable
                } else {
                    val shapeBuilder = com.noober.background.drawable.DrawableCreator.Builder()
                    shapeBuilder.setCornersRadius(radius, 0.0f, radius, radius)
                    shapeBuilder.setSolidColor(Color.parseColor("#34000000"))
                    drawable = shapeBuilder.build() as GradientDrawable
                }
                tvAnswerCnt.background = drawable
            }

            // Set on every bind so a recycled row always reports the item it now shows.
            viewHolder.itemView.setOnClickListener {
                listener?.onQuestionClick(data)
            }
            viewHolder.binding.tvReport.setOnClickListener {
                // Confirmation goes through PostReportCallback, which carries this adapter and the
                // entity through to the listener.
                RechargeDialogHelper.showReportContentDialog(
                    activity,
                    PostReportCallback(this@ForumQuestionAdapter, data)
                )
            }
        }
    }

    /**
     * viewType is ignored. Every row is a ForumQuestionViewHolder, which the cast in
     * onBindViewHolder depends on.
     */
    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return ForumQuestionViewHolder(parent)
    }
}
