/*
 * Shows queued gift notifications one at a time in a container, animating each new row and keeping
 * at most three rows visible. showNextGift polls the queue, fills and adds a row, then one second
 * later removes it and calls scheduleDequeue. scheduleDequeue posts message 1 to the main-thread
 * handler to run showNextGift again, so the cycle keeps repeating and keeps polling even while the
 * queue is empty. Message 2 separately removes rows older than five seconds and reschedules itself
 * every second. Queue and container changes lock on the manager, and setupLayoutAnimations
 * configures layoutTransition's slide and scale animators.
 */
package app.dispatch

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.Keyframe
import android.animation.LayoutTransition
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.opensource.svgaplayer.SVGAImageView
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.mvp.liveGift.Model.GiftQueueItemBean
import com.evlarix.Interlocution.utils.AppUtils

import de.hdodenhof.circleimageview.CircleImageView

import java.util.LinkedList

/**
 * 礼物队列管理器
 */
class GiftQueueManager(val container: ViewGroup) {
    val tag = "GiftQueueManager"
    /**
     * FIFO of pending gifts. showNextGift polls it from the head while holding the manager's lock.
     */
    val queue = LinkedList<GiftQueueItemBean>()
    var currentView: View? = null
    /**
     * Message 1 shows the next gift and message 2 sweeps stale rows. Because the handler uses the
     * main looper, both run on the UI thread. Inside this lambda, synchronized(this) locks the
     * GiftQueueManager, the same lock that showNextGift uses.
     */
    val handler: Handler = Handler(Looper.getMainLooper()) { msg ->
        when (msg.what) {
            1 -> try { showNextGift() } catch (e: Exception) { Log.e(tag, e.toString()) }
            2 -> synchronized(this) {
                // Each view's tag holds the time it was added; remove the first one older than five seconds.
                for (i in 0 until container.childCount) {
                    // This relies on every child's tag being a millisecond timestamp, as
                    // showNextGift sets it. A tag of 1000 with a current time of 6000 gives a
                    // difference of 5000, which is old enough to be removed.
                    if (System.currentTimeMillis() - container.getChildAt(i).tag.toString().toLong() >= 5000L) {
                        try { container.removeViewAt(i); break } catch (e: Exception) { Log.e(tag, e.toString()) }
                    }
                }
                // The sweep re-posts itself, so once message 2 has been sent it repeats every
                // second.
                handler.sendEmptyMessageDelayed(2, 1000L)
            }
        }
        // Returning false lets Handler.handleMessage run as well.
        false
    }
    var svgaImageView: SVGAImageView? = null
    val layoutTransition = LayoutTransition()

    init {
        // Inflates one row up front so currentView is non-null before any gift is shown. Each
        // showNextGift call replaces it.
        currentView =
            LayoutInflater.from(container.context).inflate(R.layout.item_gift_get_layout, null, false)
    }

    fun scheduleDequeue() {
        // With 12 items waiting, the next dequeue fires after 500 ms instead of 1000 ms. The
        // runnable sends message 1, so showNextGift runs through the handler.
        if (queue.size < 10) { //队列长度达到10时缩短切换间隔
            handler.postDelayed({ handler.sendEmptyMessage(1) }, 1000L)
        } else {
            handler.postDelayed({ handler.sendEmptyMessage(1) }, 500L)
        }
    }

    /**
     * 显示下一个礼物
     */
    fun showNextGift() {
        if (container.context == null) return
        synchronized(this) {
            // When the queue is empty, this schedules another attempt, and the poll below returns
            // null and exits. Polling therefore continues every second.
            if (queue.isEmpty()) scheduleDequeue()
            // Keeps at most three rows: when three are shown, the oldest at index 0 is dropped
            // before the new one is added.
            if (container.childCount == 3) {
                container.removeViewAt(0)
            }
            val item = queue.poll() ?: return
            currentView =
                LayoutInflater.from(container.context).inflate(R.layout.item_gift_get_layout, null, false)
            currentView?.let {
                val tvGive = it.findViewById<TextView>(R.id.tv_give)
                val civAvatar = it.findViewById<CircleImageView>(R.id.civ_avatar)
                val tvCount = it.findViewById<TextView>(R.id.tv_count)
                val tvName = it.findViewById<TextView>(R.id.tv_name)
                val ivGift = it.findViewById<ImageView>(R.id.iv_gift)
                tvGive.text = "送给主播"
                // Timestamp read by the message 2 sweep.
                it.tag = System.currentTimeMillis()
                Glide.with(container.context).load(item.liveUserInfo.avatar).dontAnimate().centerCrop().into(civAvatar)
                Glide.with(container.context).load(item.liveGiftBean.img).centerCrop().dontAnimate().into(ivGift)
                tvCount.text = item.liveGiftBean.count.toString()
                tvName.text = item.liveUserInfo.nickname
                container.addView(it)
                //礼物xy放大效果
                val animator = ObjectAnimator.ofPropertyValuesHolder(
                    ivGift, PropertyValuesHolder.ofFloat("scaleX", 1f, 1.2f, 1f),
                    PropertyValuesHolder.ofFloat("scaleY", 1f, 1.2f, 1f),
                    PropertyValuesHolder.ofFloat("rotation", -15f, 0f, 15f, 0f),
                ).setDuration(500)
                // Over 500 ms the gift icon scales 1 → 1.2 → 1 and wobbles through -15° → 0° → 15°
                // → 0°.
                animator.start()
            }
            try {
                // One second later, this removes whatever currentView refers to at that time and
                // schedules the next dequeue, which keeps the showNextGift loop going.
                handler.postDelayed(Runnable {
                    container.removeView(currentView)
                    scheduleDequeue()
                }, 1000L)
            } catch (e: Exception) {
                Log.e(tag, e.toString())
                // Schedules the next dequeue even if posting fails, so the loop does not stop.
                scheduleDequeue()
            }
        }
    }

    /**
     * 配置布局切换动画
     * 0：xy缩放，2：进入动画，3：退出动画
     */
    @SuppressLint("ObjectAnimatorBinding")
    fun setupLayoutAnimations() {

        // LayoutTransition change animators need left/top/right/bottom holders. The 0 → 1 values
        // are placeholders that the transition replaces with each child's real bounds, and the
        // animator target is likewise replaced by the animated child.
        val phl = PropertyValuesHolder.ofInt("left", 0, 1)
        val pht = PropertyValuesHolder.ofInt("top", 0, 1)
        val phr = PropertyValuesHolder.ofInt("right", 0, 1)
        val phb = PropertyValuesHolder.ofInt("bottom", 0, 1)
        // The scale goes 1 → 0 → 1 over that transition's duration.
        layoutTransition.setAnimator(
            LayoutTransition.CHANGE_APPEARING,
            ObjectAnimator.ofPropertyValuesHolder(
                this@GiftQueueManager, phl, pht, phr, phb,
                PropertyValuesHolder.ofFloat("scaleX", 1f, 0f, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 1f, 0f, 1f)
            ).setDuration(layoutTransition.getDuration(LayoutTransition.CHANGE_APPEARING))
                .apply {
                    // Restores full scale when the animation ends, including on cancel, so a row
                    // is not left shrunk mid-animation.
                    addListener(ScaleResetListener())
                })


        ObjectAnimator.ofPropertyValuesHolder(
            this@GiftQueueManager, phl, pht, phr, phb,
            PropertyValuesHolder.ofKeyframe(
                "rotation", Keyframe.ofFloat(0f, 0f), Keyframe.ofFloat(0.9999f, 360f),
                Keyframe.ofFloat(1f, 0f)
            )
        ).setDuration(layoutTransition.getDuration(LayoutTransition.CHANGE_DISAPPEARING))
            .apply {
                addListener(RotateResetListener())
            }

        val view =
            LayoutInflater.from(container.context).inflate(R.layout.item_gift_get_layout, null, false)
        currentView = view
        // A view inflated with a null parent has no layoutParams, so the 250 dp fallback from
        // AppUtils.dpToPx applies here.
        val width = view.layoutParams?.width ?: AppUtils.dpToPx(container.context, 250f)
        val startX = (-width).toFloat()
        // New rows slide in from one full row width to the left. For a width of 500 px,
        // translationX goes from -500 to 0.
        layoutTransition.setAnimator(
            LayoutTransition.APPEARING, ObjectAnimator.ofFloat(null, "translationX", startX, 0f)
                .setDuration(layoutTransition.getDuration(LayoutTransition.APPEARING))
                .apply {
                    PropertyValuesHolder.ofFloat("alpha", 0f, 1f)
                    PropertyValuesHolder.ofFloat("translationX", startX, 0f)
                    addListener(EnterEndListener())

                })

        // Removed rows slide right by one row width and decelerate as they leave.
        layoutTransition.setAnimator(
            LayoutTransition.DISAPPEARING, ObjectAnimator.ofFloat(null, "translationX", 0f, width.toFloat())
                .setDuration(layoutTransition.getDuration(LayoutTransition.DISAPPEARING)).apply {
                    interpolator = android.view.animation.DecelerateInterpolator()
                    addListener(ExitEndListener())
                })
    }


    /**
     * Casts the animator to ObjectAnimator and its target to View. This only holds for
     * view-targeted ObjectAnimators such as the ones LayoutTransition runs.
     */
    class ScaleResetListener : AnimatorListenerAdapter() {
        override fun onAnimationEnd(anim: Animator) {
            // 动画结束后重置缩放属性
            val animator = anim as ObjectAnimator
            val view = animator.target as View
            view.scaleX = 1f
            view.scaleY = 1f
        }
    }

    class RotateResetListener : AnimatorListenerAdapter() {
        override fun onAnimationEnd(anim: Animator) {
            val animator = anim as ObjectAnimator
            // Clears any leftover rotation when the animation ends or is cancelled.
            val view = animator.target as View
            view.rotation = 0f
        }
    }

    class EnterEndListener : AnimatorListenerAdapter() {
        override fun onAnimationEnd(anim: Animator) {
        }
    }

    class ExitEndListener : AnimatorListenerAdapter() {
        override fun onAnimationEnd(anim: Animator) {
        }
    }

}
