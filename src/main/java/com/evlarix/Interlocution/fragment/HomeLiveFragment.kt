/*
 * Shows a fragment that turns a serialized list of live items, passed in its arguments by
 * newInstance, into one inflated row per item inside a LinearLayout. populateChatList runs from
 * onActivityCreated, clears the container, then fills each row's avatar, texts, hot count, status
 * tint, tag and evaluation badge, and wires a click that opens the item's link. Each row's voice
 * icon gets a frame animation, but the field keeps only the last one started, and
 * stopLivingAnimation resets that one on destroy. findCachedView memoizes view lookups by id and
 * is cleared in onDestroyView, so a new view hierarchy is looked up fresh.
 */
package com.evlarix.Interlocution.fragment

import android.content.res.ColorStateList
import android.graphics.drawable.AnimationDrawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.api.LiveListResponse
import com.evlarix.Interlocution.utils.DensityUtils
import com.evlarix.Interlocution.utils.NotificationText
import de.hdodenhof.circleimageview.CircleImageView

class HomeLiveFragment : BaseFragment() {

    /**
     * Overwritten by every startLivingAnimation call, so after populateChatList it refers to the
     * last row's drawable only.
     */
    private var livingAnimation: AnimationDrawable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_home_live, null)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        populateChatList()
    }

    private fun populateChatList() {
        // Expects the list stored under "chatEntities" by newInstance.
        var list = arguments?.getSerializable("chatEntities") as ArrayList<LiveListResponse.LiveItem>
        val baseChatEntity = list

        (findCachedView(R.id.llContainer) as LinearLayout).removeAllViews()
        for (item: LiveListResponse.LiveItem in baseChatEntity) {
            val view = View.inflate(activity, R.layout.view_home_list, null)
            val ivHead = view.findViewById<CircleImageView>(R.id.ivHead)
            val tvUsername = view.findViewById<TextView>(R.id.tvUsername)
            val tvContent = view.findViewById<TextView>(R.id.tvContent)
            val tvEvaluate = view.findViewById<TextView>(R.id.tvEvaluate)
            val hot = view.findViewById<TextView>(R.id.tvHot)
            val ivLive = view.findViewById<ImageView>(R.id.ivLive)
            val ivLiving = view.findViewById<ImageView>(R.id.ivLiving)
            val rlLive = view.findViewById<RelativeLayout>(R.id.rlLive)
            val ivTag = view.findViewById<ImageView>(R.id.ivTag)

            // Item height follows a 312:109 aspect ratio of the available width
            var itemViewWidth = DensityUtils.screenWidth(activity) - DensityUtils.dp2px(activity, 48f)
            // Integer math, e.g. 1080 px screen minus 144 px (48 dp at density 3) gives 936, and
            // 936 * 109 / 312 gives 327 px.
            var itemViewHeight = itemViewWidth * 109 / 312
            rlLive.layoutParams.height = itemViewHeight
            //头像赋值
            Glide.with(activity!!).load(item.avatar).placeholder(R.drawable.default_avatar).into(ivHead)
            //昵称赋值
            tvUsername.text = NotificationText.TextFormatter.format(item.nickname)
            tvContent.text = NotificationText.TextFormatter.format(item.description)
            hot.text = item.hotCount.toString()
            // Status fields are compared as the string "1"; any other value, including null, hides
            // the indicator or takes the else branch.
            ivLiving.visibility = if ("1" == item.livingStatus) View.VISIBLE else View.GONE
            if ("1" == item.liveStatus) {
                // Image tinting is only applied on API 21 and above; older devices keep the
                // untinted icon.
                if (Build.VERSION.SDK_INT >= 21) {
                    ivLive.setImageTintList(if (activity != null) ColorStateList.valueOf(ContextCompat.getColor(activity!!, R.color.color_0ffff0)) else null);
                }
            } else {
                if (Build.VERSION.SDK_INT >= 21) {
                    ivLive.setImageTintList(if (activity != null) ColorStateList.valueOf(ContextCompat.getColor(activity!!, R.color.white)) else null);
                }
            }
            // When tagStatus is not 1 the tag view keeps whatever visibility the layout gives it.
            if (item.tagStatus == 1) {
                ivTag.visibility = View.VISIBLE
                if (DensityUtils.useAlternateTag()) {
                    Glide.with(context!!).load(item.alternateTagImage).into(ivTag)
                } else {
                    Glide.with(context!!).load(item.tagImage).into(ivTag)
                }

            }
            // Counts below 100 show the new-anchor badge, e.g. 99; from 100 up the count is
            // formatted into the good_evaluate_count string.
            if (item.goodEvaluateCount < 100) {
                tvEvaluate.text = activity!!.resources.getString(R.string.new_anchor)
                tvEvaluate.setBackgroundResource(R.drawable.shape_ffdd17_9_bg)
                tvEvaluate.setTextColor(ContextCompat.getColor(activity!!, R.color.yellow_gold_70))
            } else {
                // Gender 0 or -1 selects the "she" string; every other value selects "he".
                val sex = if (item.gender == 0 || item.gender == -1) activity!!.resources.getString(R.string.she) else activity!!.resources.getString(R.string.he)
                val deno = activity!!.resources.getString(R.string.good_evaluate_count)
                val text = String.format(
                        deno,
                        item.goodEvaluateCount.toString(), sex
                )
                tvEvaluate.text = text
                tvEvaluate.setBackgroundResource(R.drawable.shape_4dfff9_9_bg)
                tvEvaluate.setTextColor(ContextCompat.getColor(activity!!, R.color.color_4dfff9_70))
            }
            // Replaces ivLive's image with the animation drawable, keeping the tint set above.
            startLivingAnimation(ivLive)
            view.setOnClickListener { e -> DensityUtils.openLink(activity, item.link) }

            (findCachedView(R.id.llContainer) as LinearLayout).addView(view)
        }
    }

    private fun startLivingAnimation(liveView: ImageView) {
        liveView.setImageResource(R.drawable.anim_living_voice)
        // The cast holds only if anim_living_voice is an animation-list drawable.
        livingAnimation = liveView.drawable as AnimationDrawable
        if (livingAnimation!!.isRunning == false) {
            livingAnimation!!.start()
        }
    }

    public fun stopLivingAnimation() {
        if (livingAnimation != null) {
            // Showing frame 0 before stopping leaves the icon at its first frame rather than
            // mid-cycle.
            livingAnimation!!.selectDrawable(0)
            livingAnimation!!.stop()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        stopLivingAnimation()
    }

    companion object {

        fun newInstance(chatEntities: ArrayList<LiveListResponse.LiveItem>): Fragment {
            val fragment = HomeLiveFragment()
            val args = Bundle()
            args.putSerializable("chatEntities", chatEntities)
            fragment.setArguments(args)
            return fragment
        }
    }

    private var viewCache: HashMap<Int, View?>? = null
    /**
     * Looks up by id once and reuses the result; returns null without caching when the fragment
     * has no view yet.
     */
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap();
        }
        var view = viewCache!![id]
        // A cached null also lands here, so ids that were not found are retried on the next call.
        if (view == null) {
            val root = getView() ?: return null
            view = root.findViewById(id)
            viewCache!![id] = view;
        }
        return view;
    }

    fun clearViewCache() {
        viewCache?.clear();
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping cached views here keeps references to the destroyed hierarchy from being
        // returned after the view is recreated.
        clearViewCache()
    }
}
