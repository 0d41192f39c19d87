/*
 * Binds recommended profiles into cards showing avatar, name, recommendation text, a followed
 * badge, a price, a coloured good-count/rate line and a row of skill chips. Text fields go through
 * TextConverter2 in mode 0 or 1, picked by AppUtils.isTraditionalChinese(); the original text is
 * kept when the result is null or an exception is thrown. activity and onItemClick are lateinit
 * and must be assigned by the host. recommendList may stay null, which shows no rows. Taps are
 * delegated: the card goes to a DispatchingClickListener and the price to a FailListClickHandler,
 * both of which receive the entity and this adapter.
 */
package app.ui.adapter

import android.app.Activity
import com.evlarix.Interlocution.mvp.FailList.FailListClickHandler
import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.imagepicker.UriFileHelper
import app.lifecycle.callbacks.ColorCompat
import app.text.TextConverter2
import com.bumptech.glide.Glide
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.entity.RecommendResp
import com.evlarix.Interlocution.utils.AppUtils
import com.evlarix.Interlocution.view.RoundImageView
import java.math.BigDecimal

class RecommendAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    lateinit var activity: Activity
    lateinit var onItemClick: (String) -> Unit
    var recommendList: ArrayList<RecommendResp.RecommendEntity>? = null
    override fun getItemCount(): Int {
        return recommendList?.size ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val h = holder as RecommendViewHolder
        // When the list is null, get yields null and nothing is bound.
        val entity = recommendList?.get(position)
        if (entity != null) {
            val avatar = entity.avatar
            val context: Context = activity
            // Load the avatar only while the hosting activity is still alive
            val hostActivity = UriFileHelper.findActivity(context)
            // Glide.with throws for a destroyed Activity, so the load is skipped instead of
            // crashing.
            if (hostActivity != null && !hostActivity.isFinishing && !hostActivity.isDestroyed) {
                Glide.with(context).load(avatar).into(h.avatarView)
            }
            var name = entity.nickname
            // A null nickname stays null and is set as it is; only non-null text is converted.
            if (name != null) {
                if (TextUtils.isEmpty(name)) {
                    name = ""
                } else {
                    val useTraditional = AppUtils.isTraditionalChinese()
                    try {
                        if (useTraditional) {
                            val result = TextConverter2.convert(0, name)
                            if (result != null) name = result
                        } else {
                            val result = TextConverter2.convert(1, name)
                            if (result != null) name = result
                        }
                    } catch (e: Exception) {
                    }
                }
            }
            h.nameView.text = name
            var desc = entity.recommend_content
            if (desc != null) {
                if (TextUtils.isEmpty(desc)) {
                    desc = ""
                } else {
                    val useTraditional = AppUtils.isTraditionalChinese()
                    try {
                        if (useTraditional) {
                            val result = TextConverter2.convert(0, desc)
                            if (result != null) desc = result
                        } else {
                            val result = TextConverter2.convert(1, desc)
                            if (result != null) desc = result
                        }
                    } catch (e: Exception) {
                    }
                }
            }
            h.descView.text = desc
            val followed = entity.is_follow
            // Only is_follow equal to exactly 1 shows the badge. Null or any other value hides it,
            // which also clears a badge left over from a recycled row.
            if (followed != null && followed == 1) {
                h.followedView.visibility = View.VISIBLE
            } else {
                h.followedView.visibility = View.GONE
            }
            // price is in hundredths: 1250 becomes 1250/100 = 12.5, and "12.5" is passed through
            // AppUtils.trimTrailingZeros into lm_price. A null price leaves the text empty.
            val price = entity.price
            var lm: Double? = null
            if (price != null) {
                // price.toInt() drops any fraction first. Dividing by 100 always gives a finite
                // decimal, so BigDecimal.divide needs no rounding mode here.
                val bigDecimal = BigDecimal(price.toInt())
                lm = bigDecimal.divide(BigDecimal(100)).toDouble()
            }
            val lmPriceText = if (lm != null) String.format(activity.getString(R.string.lm_price), AppUtils.trimTrailingZeros(lm.toString())) else ""
            h.lmView.text = lmPriceText
            // good_rate gets a percent sign appended, so 98 becomes "98%", before both values fill
            // recharge_fans.
            val fans = String.format(activity.getString(R.string.recharge_fans), entity.good_num, "${entity.good_rate}%")
            val span = SpannableString(fans)
            // Colour the text before, at and after the "|" separator differently
            val splitterIndex = span.indexOf("|")
            val yellow = ForegroundColorSpan(ColorCompat.getColor(activity, R.color.color_FFDD17))
            span.setSpan(yellow, 0, splitterIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            val white = ForegroundColorSpan(ColorCompat.getColor(activity, R.color.white_50))
            span.setSpan(white, splitterIndex, splitterIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            val purple = ForegroundColorSpan(ColorCompat.getColor(activity, R.color.color_ED85FF))
            span.setSpan(
                purple,
                splitterIndex + 1,
                span.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            h.fansView.text = span
            val skills = entity.tags
            // Chips are cleared first because a recycled holder still holds the chips of the row
            // it showed before.
            h.skillLayout.removeAllViews()
            if (!skills.isNullOrEmpty()) {
                // Each tag inflates its own item_skill view. An empty tag string is shown as empty
                // instead of being converted.
                for (index in 0 until entity.tags!!.size) {
                    val view = View.inflate(activity, R.layout.item_skill, null)
                    val skillNameView = view.findViewById<TextView>(R.id.tv_skill_name)
                    var s = entity.tags!!.get(index)
                    if (TextUtils.isEmpty(s)) {
                        s = ""
                    } else {
                        val useTraditional = AppUtils.isTraditionalChinese()
                        try {
                            if (useTraditional) {
                                val result = TextConverter2.convert(0, s)
                                if (result != null) s = result
                            } else {
                                val result = TextConverter2.convert(1, s)
                                if (result != null) s = result
                            }
                        } catch (e: Exception) {
                        }
                    }
                    skillNameView.text = s
                    h.skillLayout.addView(view)
                }
            }
            // Listeners are set on every bind, so each tap refers to the entity currently in this
            // holder. The numbers 26 and 15 are passed to the handlers unchanged.
            h.itemView.setOnClickListener(DispatchingClickListener(26, entity, this))
            h.lmView.setOnClickListener(FailListClickHandler(15, entity, this))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Inflating with the parent but with attachToRoot false keeps the root's layout params and
        // leaves attaching the view to RecyclerView.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_recommend, parent, false)
        return RecommendViewHolder(view)
    }

    class RecommendViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val avatarView = view.findViewById<RoundImageView>(R.id.iv_avatar)
        val nameView = view.findViewById<TextView>(R.id.tv_name)
        val skillLayout = view.findViewById<LinearLayout>(R.id.ll_skill)
        val fansView = view.findViewById<TextView>(R.id.tv_fans)
        val descView = view.findViewById<TextView>(R.id.tv_desc)
        val lmView = view.findViewById<TextView>(R.id.tv_lm)
        val followedView = view.findViewById<TextView>(R.id.tv_followed)
    }
}
